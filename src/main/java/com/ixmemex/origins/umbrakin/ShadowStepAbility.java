/*
 * Teleports the player up to about 15 blocks into darkness and then grants skill-gated buffs.
 * onActivate runs its checks in a fixed order: server side, the umbra_step unlock, light at the
 * player, picking a target, light at the target, and finding a landing spot. Any failed check
 * returns early, before any particles, teleport or cooldown. findSafeTeleportPos probes candidate
 * blocks with isSafePosition, and canUse and getRequiredUnlocks gate on the same umbra_step key
 * that onActivate checks.
 */
package com.ixmemex.origins.umbrakin;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow Step Ability
 * Short-range teleport into darkness.
 * Only works when light level is below 8.
 */
public class ShadowStepAbility extends OriginAbility {

    private static final int MAX_DISTANCE = 15;
    /**
     * The checks use a strict greater-than, so light 7 passes and light 8 is rejected, both at the
     * player's block and at the target.
     */
    private static final int SHADOW_THRESHOLD = 7;  // Light level must be <= 7

    public ShadowStepAbility() {
        super("shadow_step", 60);
    }

    @Override
    public void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;

        // Check if Shadow Step is unlocked
        if (!SkillEffectHandler.hasSpecialEffect(player, "umbra_step")) {
            player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.you_havent_unlocked_shadow_step_skill"), false);
            return;
        }

        // Check if player is in shadow
        int currentLight = level.getMaxLocalRawBrightness(player.blockPosition());
        if (currentLight > SHADOW_THRESHOLD) {
            player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.you_must_be_in_shadows_to"), false);
            return;
        }

        // Find the target position
        HitResult hitResult = player.pick(MAX_DISTANCE, 0, false);

        BlockPos targetPos;
        // When the ray hits a block, relative() moves one block off the face that was struck, so
        // the target is the open space in front of that face. For example, hitting the top face of
        // a block at y=64 gives a target at y=65.
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            // Target the block next to the face we hit
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            targetPos = blockHit.getBlockPos().relative(blockHit.getDirection());
        } else {
            // Teleport in the direction we're looking
            Vec3 lookVec = player.getLookAngle();
            // This branch runs when nothing was hit within MAX_DISTANCE, so the player moves the
            // full distance along the look vector from their block position. The int casts
            // truncate toward zero: a look vector of (0.6, -0.2, 0.77) gives an offset of (9, -3,
            // 11).
            targetPos = player.blockPosition().offset(
                (int)(lookVec.x * MAX_DISTANCE),
                (int)(lookVec.y * MAX_DISTANCE),
                (int)(lookVec.z * MAX_DISTANCE)
            );
        }

        // Check if target location has darkness
        int targetLight = level.getMaxLocalRawBrightness(targetPos);
        // Only targetPos is light-checked here; a neighbour picked by findSafeTeleportPos below is
        // used without its own light check.
        if (targetLight > SHADOW_THRESHOLD) {
            player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.shadow_step_target_light", targetLight, SHADOW_THRESHOLD).withStyle(ChatFormatting.RED), false);
            return;
        }

        // Find a safe position near the target
        BlockPos safePos = findSafeTeleportPos(level, targetPos);
        if (safePos == null) {
            player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.no_safe_shadow_to_step_into"), false);
            return;
        }

        // Store effects to apply after teleport
        boolean grantInvisibility = SkillEffectHandler.hasSpecialEffect(player, "umbra_merge");
        // The three unlock flags are read before the teleport, and all effects and message tags
        // below come from these values.
        boolean grantDamageBuff = SkillEffectHandler.hasSpecialEffect(player, "umbra_assassin");
        boolean grantShadowRealmEffects = SkillEffectHandler.hasSpecialEffect(player, "shadow_realm");

        // Departure particles
        if (level instanceof ServerLevel serverLevel) {
            // Departure smoke
            serverLevel.sendParticles(ParticleTypes.SMOKE,
                player.getX(), player.getY() + 1, player.getZ(),
                30, 0.5, 1.0, 0.5, 0.05);
            serverLevel.sendParticles(ParticleTypes.WITCH,
                player.getX(), player.getY() + 1, player.getZ(),
                10, 0.5, 1.0, 0.5, 0.02);
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 0.5f);

        // Teleport!
        if (player instanceof ServerPlayer serverPlayer) {
            // Adding 0.5 centres the player on the block in X and Z, and using the block's own Y
            // puts the feet on top of the ground block that isSafePosition required. A player that
            // is not a ServerPlayer is not moved, but still gets the effects and the cooldown.
            serverPlayer.teleportTo(safePos.getX() + 0.5, safePos.getY(), safePos.getZ() + 0.5);
        }

        // Arrival particles
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                safePos.getX() + 0.5, safePos.getY() + 1, safePos.getZ() + 0.5,
                20, 0.5, 1.0, 0.5, 0.1);
        }

        // Apply upgrade effects AFTER teleport
        if (grantInvisibility || grantShadowRealmEffects) {
            // Shadow Realm: 4 seconds invisibility; normal: 2 seconds
            int duration = grantShadowRealmEffects ? 80 : 40;
            // If both umbra_merge and shadow_realm are unlocked, the shadow_realm duration of 80
            // ticks is used.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, duration, 0, false, false));
        }

        if (grantDamageBuff) {
            // "Shadow Strike": Strength II for 3 seconds
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, 1, false, false));
            player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.shadow_strike_ready_50_damage_for"), true);
        }

        // Build success message with active effects
        String effectsMsg = "";
        // The tags are appended in a fixed order; with no upgrades the appended literal is empty
        // and only the base message shows.
        if (grantInvisibility) effectsMsg += " [Invisible]";
        if (grantDamageBuff) effectsMsg += " [+Damage]";
        if (grantShadowRealmEffects) effectsMsg += " [Shadow Realm]";

        player.displayClientMessage(Component.translatable("message.veil_origins.umbrakin.shadow_step_success").withStyle(ChatFormatting.DARK_GRAY)
            .append(Component.literal(effectsMsg).withStyle(ChatFormatting.DARK_PURPLE)), false);

        // The cooldown is reached only on a successful step, so a failed check leaves the ability
        // ready to use again.
        startCooldown(player);
    }

    /**
     * Candidates are tried in a fixed order: exact, above, below, then north, south, east and
     * west. The first one that passes is returned, so there are at most seven probes. Diagonals
     * and positions two blocks away are never tried, and null means every candidate failed.
     */
    private BlockPos findSafeTeleportPos(Level level, BlockPos targetPos) {
        // Try the exact position first
        if (isSafePosition(level, targetPos)) {
            return targetPos;
        }

        // Try 1 block above
        if (isSafePosition(level, targetPos.above())) {
            return targetPos.above();
        }

        // Try 1 block below
        if (isSafePosition(level, targetPos.below())) {
            return targetPos.below();
        }

        // Try adjacent positions
        BlockPos[] adjacentPositions = {
            targetPos.north(),
            targetPos.south(),
            targetPos.east(),
            targetPos.west()
        };

        for (BlockPos adj : adjacentPositions) {
            if (isSafePosition(level, adj)) {
                return adj;
            }
        }

        return null;
    }

    /**
     * A position passes when the feet and head blocks are each air or replaceable and the block
     * below is anything but air. Because only air is rejected as ground, a fluid or a plant still
     * counts as ground.
     */
    private boolean isSafePosition(Level level, BlockPos pos) {
        // Need air/passable blocks at feet and head level, and solid ground below
        BlockState feetBlock = level.getBlockState(pos);
        BlockState headBlock = level.getBlockState(pos.above());
        BlockState groundBlock = level.getBlockState(pos.below());

        // Feet and head should be passable
        if (!feetBlock.isAir() && !feetBlock.canBeReplaced()) return false;
        if (!headBlock.isAir() && !headBlock.canBeReplaced()) return false;

        // Ground should be solid (not air)
        if (groundBlock.isAir()) return false;

        return true;
    }

    @Override
    public boolean canUse(Player player) {
        // This gate matches onActivate's unlock check but does not check light, so a usable
        // ability can still fail in bright areas.
        return !isOnCooldown(player) &&
               SkillEffectHandler.hasSpecialEffect(player, "umbra_step");
    }

    @Override
    public int getResourceCost() {
        return 10;  // 10 Veil per cast
    }

    @Override
    public Set<String> getRequiredUnlocks() {
        return Set.of("umbra_step");
    }
}
