/*
 * Declares six key mappings and registers them during RegisterKeyMappingsEvent on the mod bus. On
 * every client tick, presses of the three slot keys and the legendary key become
 * ActivateAbilityPacket sends. A slot number is the key's index in SLOTS, and the server treats it
 * as an index into the origin's ability list, so the array order decides which ability each key
 * starts.
 */
package com.ixmemex.client;

import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.ActivateAbilityPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's keys: one per ability slot of the origin (EXTRA_ABILITY is the third) and one for the
 * legendary. A press asks the server to activate that ability.
 */
@EventBusSubscriber(modid = "veil_origins", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeyBindings {

    private static final String CATEGORY = "key.categories.veil_origins";

    public static final KeyMapping ABILITY_1 = new KeyMapping("key.veil_origins.ability_1", GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping ABILITY_2 = new KeyMapping("key.veil_origins.ability_2", GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping EXTRA_ABILITY =
            new KeyMapping("key.veil_origins.extra_ability", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping LEGENDARY = new KeyMapping("key.veil_origins.legendary", GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping DRONE_MANAGER =
            new KeyMapping("key.veil_origins.drone_manager", GLFW.GLFW_KEY_M, CATEGORY);
    public static final KeyMapping DRONE_SPAWN_MENU =
            new KeyMapping("key.veil_origins.drone_spawn_menu", GLFW.GLFW_KEY_N, CATEGORY);

    /** The ability keys in slot order. */
    private static final KeyMapping[] SLOTS = {ABILITY_1, ABILITY_2, EXTRA_ABILITY};

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Registration order here has no effect on slot numbers, which come only from positions in
        // SLOTS.
        for (KeyMapping key : SLOTS) event.register(key);
        event.register(LEGENDARY);
        event.register(DRONE_MANAGER);
        event.register(DRONE_SPAWN_MENU);
    }

    /**
     * Registered on the game bus, where ClientTickEvent fires, while the outer class listens on
     * the mod bus for key registration.
     */
    @EventBusSubscriber(modid = "veil_origins", value = Dist.CLIENT)
    public static class Presses {

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // With no local player, such as on the title screen, nothing is sent and pending
            // clicks are left unconsumed.
            if (Minecraft.getInstance().player == null) return;
            // Default keys give slot 0 for R, 1 for V and 2 for G.
            for (int slot = 0; slot < SLOTS.length; slot++) {
                while (SLOTS[slot].consumeClick()) ModPackets.sendToServer(new ActivateAbilityPacket(slot));
            }
            while (LEGENDARY.consumeClick()) {
                // The legendary key sends the reserved value -1 rather than a list index.
                ModPackets.sendToServer(new ActivateAbilityPacket(ActivateAbilityPacket.LEGENDARY));
            }
        }
    }
}
