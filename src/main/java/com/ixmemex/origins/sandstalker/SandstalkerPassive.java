/*
 * Sandstalker passive: each tick it checks whether the player stands in a dry biome and keeps a
 * short speed effect running there. It also grants invisibility while the player crouches without
 * moving, in dry biomes or anywhere once the sand_mirage skill is held. Removing the passive
 * clears both effects.
 */
package com.ixmemex.origins.sandstalker;

import com.ixmemex.api.OriginPassive;
import com.ixmemex.progression.skill.SkillEffectHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SandstalkerPassive extends OriginPassive {

    private int tickCounter = 0;

    public SandstalkerPassive() {
        super("sandstalker");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();
        BlockPos pos = player.blockPosition();

        boolean inDryBiome = isDryBiome(level, pos);

        // Speed boost in dry biomes
        if (tickCounter % 30 == 0 && inDryBiome) {
            // Refreshed every 30 ticks for 50 ticks, so the 20-tick overlap keeps speed running
            // without a gap while the player stays in the biome.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 0, false, false));
        }

        // Invisibility while crouching still in dry biomes, or anywhere with the mirage skill
        boolean hasMirage = SkillEffectHandler.hasSpecialEffect(player, "sand_mirage");
        if ((inDryBiome || hasMirage) && player.isCrouching()
                && player.getDeltaMovement().lengthSqr() < 0.001) {
            // Reapplied on every qualifying tick for 30 ticks, so invisibility lasts at most 1.5 s
            // after the player stands or moves. The 0.001 squared-velocity bound allows about 0.03
            // blocks per tick of drift.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 30, 0, false, false));
        }
    }

    public static boolean isDryBiome(Level level, BlockPos pos) {
        // Check if biome is desert, badlands, or savanna
        String biomeId = level.getBiome(pos).toString().toLowerCase();
        // Substring match on the lowercased biome holder text, so any biome whose identifier
        // contains one of these words counts as dry.
        return biomeId.contains("desert")
            || biomeId.contains("badlands")
            || biomeId.contains("savanna");
    }

    @Override
    public void onEquip(Player player) {
        player.displayClientMessage(
            Component.literal(ChatFormatting.GOLD + " The dunes embrace you - crouch in the sands to vanish."),
            false);
    }

    @Override
    public void onRemove(Player player) {
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        player.removeEffect(MobEffects.INVISIBILITY);
    }
}
