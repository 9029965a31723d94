package com.ixmemex.origins.deepdweller;

import com.ixmemex.api.OriginPassive;
import com.ixmemex.progression.skill.SkillEffectHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DeepdwellerPassive extends OriginPassive {

    private int tickCounter = 0;

    public DeepdwellerPassive() {
        super("deepdweller");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        // Haste and Speed last 80 ticks, twice this 40-tick interval, so they stay active without
        // gaps while the condition holds.
        if (tickCounter % 40 != 0) return;

        Level level = player.level();
        BlockPos pos = player.blockPosition();
        boolean underground = pos.getY() < level.getSeaLevel() || !level.canSeeSky(pos);
        // Raw brightness 0 through 4 counts as dark; underground means below sea level or with no
        // sky view at the block.
        boolean darkness = level.getMaxLocalRawBrightness(pos) < 5;

        if (underground || darkness) {
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 80, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 320, 0, true, false));
        }

        // Shadow Step: permanent Speed I in darkness
        if (darkness && SkillEffectHandler.hasSpecialEffect(player, "shadow_step")) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 80, 0, true, false));
        }
    }
}
