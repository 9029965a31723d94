/*
 * Exercises the fungal network screen through real input: xdotool sends keys and mouse clicks to
 * the game window, and each xdotool call is followed by one server tick so the event is handled
 * before the next. One server and its first player are shared by every test, so positions are
 * taken relative to where the player stands when a test begins. The 500-block limit is checked
 * both on the screen and on the teleport packet.
 */
package com.ixmemex.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.FungalTeleportPacket;
import com.ixmemex.network.packet.OpenFungalNetworkGuiPacket;
import com.ixmemex.network.packet.OpenFungalNetworkGuiPacket.NodeData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs under xvfb-run: keys and clicks reach the game window through xdotool, as a person's would. */
class FungalNetworkScreenTest {
    /**
     * The same key is expected in the client's chat after a refused click and in the server
     * player's messages after a refused packet.
     */
    private static final String TOO_FAR = "message.veil_origins.gui.target_too_far_maximum_distance_500";
    private static final Minecraft mc = Minecraft.getInstance();
    private static MinecraftServer server;
    private static ServerPlayer player;

    @BeforeAll
    static void start(@TempDir Path world) {
        server = Main.startServer(world);
        player = server.getPlayerList().getPlayers().get(0);
    }

    @AfterAll
    static void stop() {
        server.stopServer();
        mc.stop();
    }

    @Test
    void openPayloadListsTheNodesAndClickThenEnterTeleportsOntoOne() throws Exception {
        BlockPos grove = player.blockPosition().offset(120, 5, -40);
        open(new NodeData(player.blockPosition().east(), "Cave"), new NodeData(grove, "Grove"));
        assertTrue(mc.frame.strings.containsAll(List.of("Cave", "Grove")), mc.frame.strings::toString);
        click(110); // second row
        press("Return");
        assertNull(mc.screen);
        // The teleport leaves the player one block above the node's position.
        assertEquals(grove.above(), player.blockPosition());
    }

    @Test
    void nodesPast500BlocksAreRefusedByTheScreenAndTheServer() throws Exception {
        BlockPos start = player.blockPosition();
        open(new NodeData(start.offset(501, 0, 0), "Far"));
        click(70);
        click(70); // a double click teleports
        assertInstanceOf(FungalNetworkScreen.class, mc.screen);
        assertEquals(TOO_FAR, mc.player.messages.get(mc.player.messages.size() - 1).getString());

        ModPackets.sendToServer(new FungalTeleportPacket(start.offset(501, 0, 0)));
        assertEquals(start, player.blockPosition());
        assertEquals(TOO_FAR, player.messages.get(player.messages.size() - 1).getString());
        // A node exactly 500 east and one block down is accepted, and the player ends on top of
        // it, back at the starting height.
        ModPackets.sendToServer(new FungalTeleportPacket(start.offset(500, -1, 0)));
        assertEquals(start.offset(500, 0, 0), player.blockPosition());
    }

    @Test
    void rTakesTypedNameAndDeleteRemovesKeepingSelectionOnTheLast() throws Exception {
        BlockPos at = player.blockPosition();
        FungalNetworkScreen screen = open(new NodeData(at.east(), "Cave"), new NodeData(at.west(), "Grove"),
                new NodeData(at.north(), "Peak"));
        press("Down");
        press("r");
        // The typed text starts with a space and is appended to the existing name, giving Cave
        // Den.
        xdotool("type", "--delay", "20", " Den");
        press("Return");
        assertTrue(mc.frame.strings.contains("Cave Den"), mc.frame.strings::toString);
        // Two more Downs move the selection from Cave to Peak, the third row, which the first
        // Delete removes.
        press("Down");
        press("Down");
        press("Delete");
        press("Delete"); // the selection moved to Grove, now last
        assertEquals(List.of("Cave Den"), screen.getNodes().stream().map(node -> node.name).toList());
        press("Delete");
        // Once the last node is deleted, the screen shows the empty-list message.
        assertTrue(mc.frame.strings.contains("gui.veil_origins.no_fungal_nodes_tagged_yet"));
    }

    private static FungalNetworkScreen open(NodeData... nodes) {
        ModPackets.sendToPlayer(player, new OpenFungalNetworkGuiPacket(List.of(nodes)));
        // One tick lets the client handle the payload and open the screen before it is checked.
        Main.tick(server);
        return assertInstanceOf(FungalNetworkScreen.class, mc.screen);
    }

    /** Holds the key for one tick, as the screen polls keys each tick. */
    private static void press(String key) throws Exception {
        xdotool("keydown", key);
        xdotool("keyup", key);
    }

    /** Clicks the panel's middle at the GUI (= window) height y, holding the button for one tick. */
    private static void click(int y) throws Exception {
        // %1 refers to the first window the search found, so the pointer moves within the game
        // window.
        xdotool("search", "--name", "^Minecraft$", "mousemove", "--window", "%1", "427", String.valueOf(y));
        xdotool("mousedown", "1");
        xdotool("mouseup", "1");
    }

    private static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        // Any nonzero exit fails the test, so a missing xdotool or display shows up at once.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        // Waits 30 ms and then ticks once, so a press and its release fall in separate ticks.
        Thread.sleep(30);
        Main.tick(server);
    }
}
