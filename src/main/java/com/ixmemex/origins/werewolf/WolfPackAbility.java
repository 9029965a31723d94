/*
 * Summons a ring of tamed wolves around a player on the server side and tracks them per player in
 * one static map shared by all instances. onActivate checks the summon_wolves unlock, dismisses
 * any earlier pack, counts extra wolves from further skill effects, spawns and tames each wolf,
 * records the list and starts the cooldown. dismissWolves, hasActiveWolves and tick all read or
 * prune that same map, so a player's entry lasts from a summon until dismissal or until tick finds
 * every wolf dead.
 */
package com.ixmemex.origins.werewolf;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Werewolf ability: Wolf Pack.
 * Summons 2 friendly wolves (+2 with Wolf Pack Lord, +1 with Pack Master).
 * Guardian: summoned wolves are named as guardian wolves.
 * Requires 'summon_wolves' unlock.
 */
public class WolfPackAbility extends OriginAbility {

    private static final int RESOURCE_COST = 15;
    private static final int BASE_DURATION = 1200; // 60 seconds
    private static final int BASE_WOLVES = 2;

    // Tracked summoned wolves per player
    private static final Map<UUID, List<Wolf>> summonedWolves = new HashMap<>();

    public WolfPackAbility() {
        super("wolf_pack", 300);
    }

    @Override
    public void onActivate(Player player, Level world) {
        // Entities are spawned only on the server; the ServerLevel cast further down relies on
        // this early return.
        if (world.isClientSide()) return;

        if (!SkillEffectHandler.hasSpecialEffect(player, "summon_wolves")) {
            player.displayClientMessage(Component.translatable("message.veil_origins.werewolf.you_havent_unlocked_pack_alpha_skill"), false);
            return;
        }

        UUID uuid = player.getUUID();

        // Dismiss any existing wolves
        dismissWolves(player);

        int wolfCount = BASE_WOLVES;
        boolean hasPackLord = SkillEffectHandler.hasSpecialEffect(player, "wolf_pack_lord");
        boolean hasGuardian = SkillEffectHandler.hasSpecialEffect(player, "guardian");
        boolean hasPackMaster = SkillEffectHandler.hasSpecialEffect(player, "pack_master");

        if (hasPackLord) wolfCount += 2;
        // The count ranges from 2 to 5; with both effects it is 2 + 2 + 1 = 5.
        if (hasPackMaster) wolfCount += 1;

        // Summon wolves
        List<Wolf> wolves = new ArrayList<>();
        ServerLevel serverLevel = (ServerLevel) world;

        for (int i = 0; i < wolfCount; i++) {
            Wolf wolf = EntityType.WOLF.create(world);
            // A failed creation is skipped, so fewer wolves may spawn than the count reported in
            // the chat message.
            if (wolf == null) continue;

            // Position around player
            double angle = (2 * Math.PI / wolfCount) * i;
            double offsetX = Math.cos(angle) * 2.0;
            double offsetZ = Math.sin(angle) * 2.0;
            wolf.setPos(player.getX() + offsetX, player.getY(), player.getZ() + offsetZ);

            // Tame to player
            wolf.setTame(true, false);
            wolf.tame(player);
            wolf.setOrderedToSit(false);

            // Set custom name
            if (hasPackLord) {
                wolf.setCustomName(Component.translatable("message.veil_origins.werewolf.pack_wolf"));
                wolf.setCustomNameVisible(true);
            }
            // This name is set after the pack wolf name, so with both effects the guardian name is
            // the one kept.
            if (hasGuardian) {
                wolf.setCustomName(Component.translatable("message.veil_origins.werewolf.guardian_wolf"));
                wolf.setCustomNameVisible(true);
            }

            world.addFreshEntity(wolf);
            wolves.add(wolf);

            serverLevel.sendParticles(
                    ParticleTypes.SMOKE,
                    wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                    10, 0.3, 0.3, 0.3, 0.05
            );
        }

        summonedWolves.put(uuid, wolves);

        world.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.5f, 1.0f);

        player.displayClientMessage(
                Component.translatable("message.veil_origins.werewolf.wolf_pack_summon", wolfCount).withStyle(ChatFormatting.GOLD),
                false
        );

        startCooldown(player);
    }

    /**
     * Dismiss all summoned wolves for a player.
     */
    public static void dismissWolves(Player player) {
        List<Wolf> wolves = summonedWolves.remove(player.getUUID());
        if (wolves != null) {
            for (Wolf wolf : wolves) {
                // Only living wolves get the smoke effect and are discarded; dead ones are simply
                // dropped along with the removed list.
                if (wolf.isAlive()) {
                    if (wolf.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(
                                ParticleTypes.POOF,
                                wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                                10, 0.3, 0.3, 0.3, 0.05
                        );
                    }
                    wolf.discard();
                }
            }
        }
    }

    /**
     * Get all summoned wolves for a player.
     */
    public static List<Wolf> getSummonedWolves(Player player) {
        // Returns the stored list itself when one exists, or an immutable empty list when the
        // player has none.
        return summonedWolves.getOrDefault(player.getUUID(), Collections.emptyList());
    }

    /**
     * Check if a player has active summoned wolves.
     */
    public static boolean hasActiveWolves(Player player) {
        List<Wolf> wolves = summonedWolves.get(player.getUUID());
        if (wolves == null) return false;
        // Prune dead wolves
        wolves.removeIf(w -> !w.isAlive());
        return !wolves.isEmpty();
    }

    @Override
    public void tick(Player player) {
        // Prune dead wolves periodically
        List<Wolf> wolves = summonedWolves.get(player.getUUID());
        if (wolves != null) {
            wolves.removeIf(w -> !w.isAlive());
            // Removing the empty entry lets getSummonedWolves fall back to the empty list and
            // keeps players with no wolves out of the map.
            if (wolves.isEmpty()) {
                summonedWolves.remove(player.getUUID());
            }
        }
    }

    @Override
    public boolean canUse(Player player) {
        // Repeats the unlock check from onActivate and adds the cooldown test, which onActivate
        // itself does not make.
        return !isOnCooldown(player) && SkillEffectHandler.hasSpecialEffect(player, "summon_wolves");
    }

    @Override
    public int getResourceCost() {
        return RESOURCE_COST;
    }

    @Override
    public Set<String> getRequiredUnlocks() {
        return Set.of("summon_wolves");
    }
}
