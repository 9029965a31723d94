/*
 * Turns two kinds of client input into drone actions. Key presses read on each post-tick open the
 * drone management screen or the controller spawn menu. Scrolling while the extra-ability key is
 * held cycles a shared selected drone mode. selectedMode is public static state that starts at
 * FOLLOW and lasts for the session, and the scroll handler is the only code here that changes it.
 */
package com.ixmemex.client;

import com.ixmemex.client.gui.DroneManagementScreen;
import com.ixmemex.client.gui.DroneSpawnMenuScreen;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.item.DroneControllerItem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "veil_origins", value = Dist.CLIENT)
public class ClientDroneHandler {
    public static AbstractDroneEntity.DroneMode selectedMode = AbstractDroneEntity.DroneMode.FOLLOW;

    /** The drone keys open the management screen, and the spawn menu for the hand holding a controller. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        while (KeyBindings.DRONE_MANAGER.consumeClick()) mc.setScreen(new DroneManagementScreen());
        while (KeyBindings.DRONE_SPAWN_MENU.consumeClick()) {
            // The hands are checked in InteractionHand enum order, and the first one holding a
            // controller is passed to the spawn menu; if neither holds one, the click is used up
            // and nothing opens.
            for (InteractionHand hand : InteractionHand.values()) {
                if (mc.player.getItemInHand(hand).getItem() instanceof DroneControllerItem) {
                    mc.setScreen(new DroneSpawnMenuScreen(hand));
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Only handle if the custom EXTRA_ABILITY key is held
        if (KeyBindings.EXTRA_ABILITY.isDown()) {
            event.setCanceled(true); // Stop default hotbar scrolling

            double scroll = event.getScrollDeltaY();
            // Cancelling happens before this check, so a zero-delta scroll is still swallowed
            // while the key is held.
            if (scroll == 0) return;

            int currentOrdinal = selectedMode.ordinal();
            // Any positive delta moves one mode forward and any negative delta one back, whatever
            // the delta's size.
            if (scroll > 0) {
                currentOrdinal++;
            } else {
                currentOrdinal--;
            }

            // Wraps the ordinal at both ends; with N modes, ordinal N-1 plus one becomes 0, and 0
            // minus one becomes N-1.
            int max = AbstractDroneEntity.DroneMode.values().length;
            if (currentOrdinal < 0) currentOrdinal = max - 1;
            if (currentOrdinal >= max) currentOrdinal = 0;

            selectedMode = AbstractDroneEntity.DroneMode.values()[currentOrdinal];

            // Show an action bar message indicating the new mode
            mc.player.displayClientMessage(
                Component.literal("Drone Mode: " + selectedMode.name())
                .withStyle(ChatFormatting.GOLD), true);
        }
    }
}
