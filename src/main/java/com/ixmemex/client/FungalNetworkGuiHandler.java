/*
 * Opens the fungal network screen from a packet, converting each node record into a FungalNode and
 * passing the list together with the local player.
 */
package com.ixmemex.client;

import com.ixmemex.client.gui.FungalNetworkScreen;
import com.ixmemex.data.FungalNode;
import com.ixmemex.network.packet.OpenFungalNetworkGuiPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side handler for fungal network GUI.
 */
public class FungalNetworkGuiHandler {

    public static void openGui(OpenFungalNetworkGuiPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // With no local player, the packet is dropped and no screen opens.
        if (player == null) return;

        // Convert NodeData to FungalNode
        List<FungalNode> nodes = new ArrayList<>();
        // Nodes keep the packet's order, and the close callback given to the screen sets the
        // current screen to null, which returns to the game view.
        for (OpenFungalNetworkGuiPacket.NodeData nodeData : packet.nodes()) {
            nodes.add(new FungalNode(nodeData.pos(), nodeData.name()));
        }

        // Open the screen
        mc.setScreen(new FungalNetworkScreen(player, nodes, () -> {
            // On close callback
            mc.setScreen(null);
        }));
    }
}
