// Stand-in for Minecraft: a sound. Sounds play nothing here.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
