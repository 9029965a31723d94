// Stand-in for Minecraft: makes the level's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource magic() {
        return new DamageSource("magic", null);
    }

    public DamageSource freeze() {
        return new DamageSource("freeze", null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightningBolt", null);
    }

    public DamageSource indirectMagic(Entity source, Entity causing) {
        // The direct source is dropped here, while Minecraft's keeps it as the direct entity.
        return new DamageSource("indirectMagic", causing);
    }

    public DamageSource thorns(Entity causing) {
        return new DamageSource("thorns", causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }
}
