/*
 * Drives the drone screens and key handlers end to end in a DroneWorld. Pressing bound keys opens
 * screens, clicks on buttons chosen by their label keys send commands, and the assertions read the
 * resulting state on the drone entity. Each test builds its own world in the shared temporary
 * directory. The scroll test reads and changes the static ClientDroneHandler.selectedMode, so its
 * expectations are counted from the value found at its start.
 */
package com.ixmemex.client.gui;

import static com.ixmemex.entity.DroneWorld.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.client.ClientDroneHandler;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.AbstractDroneEntity.DroneMode;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.entity.RepairDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneCommandPacket;
import com.ixmemex.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class DroneScreensTest {

    @TempDir
    Path dir;

    /**
     * Prefix of the management screen's button keys; click is given the full key of the button to
     * press.
     */
    private static final String MANAGER = "gui.veil_origins.drone_manager.";

    @Test
    void managementScreenByItsKeyCommandsTheOwnersDronesOrActivatesTheThirdAbility() {
        DroneWorld w = new DroneWorld(dir);
        UtilityDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 3, 0, DroneMode.STAY);
        // The drone starts in STAY with a waypoint one block east, so recall_all has both a mode
        // and a waypoint to clear.
        drone.setWaypoint(drone.blockPosition().east());
        w.press(GLFW.GLFW_KEY_M);
        DroneManagementScreen screen = assertInstanceOf(DroneManagementScreen.class, Minecraft.getInstance().screen);

        click(MANAGER + "recall_all");
        assertTrue(drone.isAlive());
        assertEquals(DroneMode.FOLLOW, drone.getMode());
        assertFalse(drone.hasWaypoint());
        click(MANAGER + "rally_to_player");
        assertEquals(DroneMode.STAY, drone.getMode());
        assertEquals(w.player.blockPosition(), drone.getWaypoint());
        click(MANAGER + "set_aggressive");
        assertEquals(DroneMode.AGGRESSIVE, drone.getMode());
        click(MANAGER + "set_passive");
        assertEquals(DroneMode.PASSIVE, drone.getMode());
        // The map's centre is the player, one block a pixel
        screen.mouseClicked(screen.width / 2 + 20 + 70 + 10, screen.height / 2 - 80 + 70, 0);
        // The last argument allows one block of slack. The click sits 10 pixels right of the map
        // centre, so the waypoint should be about 10 blocks east of the player.
        assertEquals(w.player.blockPosition().getX() + 10, drone.getWaypoint().getX(), 1);

        drone.discard();
        // The only drone is gone and the technomancer origin holds the drone skill. recall_all
        // then has nothing to recall and instead fires the ability in the third slot, which must
        // deploy exactly one utility drone.
        w.origin("technomancer", "drone");
        click(MANAGER + "recall_all");
        assertEquals(1, w.near(UtilityDroneEntity.class).size(), "the drone ability deployed one drone");
    }

    @Test
    void spawnMenuByItsKeySpawnsEachTypeForTheHandHoldingAController() {
        DroneWorld w = new DroneWorld(dir);
        // The scout_drone and repair_drone skills are granted so the scout and repair buttons have
        // something to spawn. The controller is held only in the off hand, so the menu must find
        // it there.
        w.origin("technomancer", "scout_drone,repair_drone");
        w.player.setItemInHand(InteractionHand.OFF_HAND, w.holdController());
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Map<String, Class<? extends AbstractDroneEntity>> buttons = Map.of("utility", UtilityDroneEntity.class,
                "combat", CombatDroneEntity.class, "scout", ScoutDroneEntity.class, "repair", RepairDroneEntity.class);
        // The menu is reopened for every button, and each check counts only drones of that
        // button's class, so the unspecified iteration order of Map.of does not matter.
        buttons.forEach((name, type) -> {
            w.press(GLFW.GLFW_KEY_N);
            assertInstanceOf(DroneSpawnMenuScreen.class, Minecraft.getInstance().screen);
            click("gui.veil_origins.drone_spawn." + name);
            assertEquals(1, w.near(type).size(), name);
        });
    }

    /**
     * action is the button label prefix and mode is the mode expected after pressing it. hereAbove
     * is how many blocks above the player the HERE waypoint lands; only the combat drone's is 3.
     */
    private record Kind(EntityType<? extends AbstractDroneEntity> type, String action, DroneMode mode, int hereAbove) {}

    @Test
    void controlMenuButtonsOfEachDroneKindChangeThatDrone() {
        DroneWorld w = new DroneWorld(dir);
        ItemStack controller = w.holdController();
        BlockPos typed = new BlockPos(5, 70, -5);
        for (Kind kind : List.of(new Kind(ModEntities.COMBAT_DRONE.get(), "SENTRY", DroneMode.AGGRESSIVE, 3),
                new Kind(ModEntities.UTILITY_DRONE.get(), "HARVEST", DroneMode.HARVEST, 0),
                new Kind(ModEntities.SCOUT_DRONE.get(), "PATROL", DroneMode.PATROL, 0),
                new Kind(ModEntities.REPAIR_DRONE.get(), "STAY", DroneMode.STAY, 0))) {
            AbstractDroneEntity drone = w.drone(kind.type, 2, 2, DroneMode.FOLLOW);
            // Using the controller on the drone while sneaking opens its control menu. The menu is
            // reopened before each of the three steps below.
            Runnable open = () -> {
                w.player.setShiftKeyDown(true);
                controller.getItem().interactLivingEntity(controller, w.player, drone, InteractionHand.MAIN_HAND);
                assertInstanceOf(DroneControlMenuScreen.class, Minecraft.getInstance().screen);
            };
            open.run();
            click(kind.action + " HERE");
            assertEquals(kind.mode, drone.getMode());
            assertEquals(w.player.blockPosition().above(kind.hereAbove), drone.getWaypoint());
            open.run();
            for (String axis : List.of("X", "Y", "Z")) {
                click(axis);
                // The Z value is -5, so the minus sign is typed as a character too.
                String value = String.valueOf(axis.equals("X") ? typed.getX() : axis.equals("Y") ? typed.getY() : typed.getZ());
                value.chars().forEach(c -> Minecraft.getInstance().charTyped(c, 0));
            }
            click(kind.action + " XYZ");
            assertEquals(typed, drone.getWaypoint());
            // Besides setting the waypoint, the XYZ action must turn on turret mode for the combat
            // drone and set a collection radius of 8 for the utility drone.
            if (drone instanceof CombatDroneEntity combat) assertTrue(combat.isTurretMode());
            if (drone instanceof UtilityDroneEntity utility) assertEquals(8, utility.getCollectionRadius());
            open.run();
            click("RELEASE");
            assertEquals(DroneMode.FOLLOW, drone.getMode());
            assertFalse(drone.hasWaypoint());
            assertFalse(drone instanceof CombatDroneEntity combat && combat.isTurretMode());
        }
    }

    @Test
    void scrollingWhileHoldingTheExtraAbilityKeyCyclesTheShownDroneMode() {
        DroneWorld w = new DroneWorld(dir);
        Minecraft mc = Minecraft.getInstance();
        DroneMode[] modes = DroneMode.values();
        DroneMode before = ClientDroneHandler.selectedMode;
        mc.keyPress(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onScroll(0, 1);
        // One scroll up moves to the next mode and wraps around, so from the last mode it goes to
        // ordinal 0.
        DroneMode next = modes[(before.ordinal() + 1) % modes.length];
        assertEquals(next, ClientDroneHandler.selectedMode);
        assertEquals("Drone Mode: " + next.name(), mc.player.messages.get(mc.player.messages.size() - 1).getString());
        mc.mouseHandler.onScroll(0, -1);
        mc.mouseHandler.onScroll(0, -1);
        // Two steps down from before+1 end one step below before. Adding modes.length keeps the
        // index non-negative when before has ordinal 0.
        assertEquals(modes[(before.ordinal() + modes.length - 1) % modes.length], ClientDroneHandler.selectedMode);
        mc.keyPress(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_RELEASE, 0);
        mc.mouseHandler.onScroll(0, 1);
        assertEquals(modes[(before.ordinal() + modes.length - 1) % modes.length], ClientDroneHandler.selectedMode);
        w.ticks(1);
    }

    @Test
    void commandCodesSetAClampedModeAndDespawn() {
        DroneWorld w = new DroneWorld(dir);
        UtilityDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 3, 0, DroneMode.FOLLOW);
        // Mode index 99 is out of range, and the drone must still end in MINE.
        ModPackets.sendToServer(new DroneCommandPacket(DroneCommandPacket.CMD_SET_MODE, BlockPos.ZERO, 99));
        assertEquals(DroneMode.MINE, drone.getMode());
        ModPackets.sendToServer(new DroneCommandPacket(DroneCommandPacket.CMD_DESPAWN, BlockPos.ZERO, 0));
        assertFalse(drone.isAlive());
    }
}
