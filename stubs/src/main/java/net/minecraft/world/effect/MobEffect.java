// Stand-in for Minecraft: a status effect. Effects only count down here; they change nothing by themselves.
package net.minecraft.world.effect;

public record MobEffect(String name) {
    public String getDescriptionId() {
        return "effect.minecraft." + name;
    }
}
