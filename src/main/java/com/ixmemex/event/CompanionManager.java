/*
 * Keeps each server player's summoned mobs in line with the companion skills they hold, using
 * static maps keyed by UUID that are held only in memory. On each post-tick for a player,
 * onPlayerTick prunes missing, dead or expired companions, sums the caps of the held skills, and
 * spawns up to that cap through spawnCompanion. It dismisses everything when no skill grants any,
 * and every ORDER_INTERVAL ticks it steers targets and movement. Spawned mobs carry
 * persistent-data tags, so onCompanionLoad can rebuild the maps when they load again. markDead
 * runs from the drop handler and starts the owner's respawn cooldown.
 */
package com.ixmemex.event;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.RepairDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.progression.skill.SkillEffectHandler;
import com.ixmemex.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-skill summoned companions. Each skill owns one companion type and a
 * small cap; all companions are dismissed when no skill grants them. Companions are
 * alliances: they never target the owner or other owned companions, they defend
 * the player, and their drops/xp are suppressed.
 */
@EventBusSubscriber(modid = "veil_origins")
public class CompanionManager {

    /**
     * One skill's grant: the mob kind to spawn, how many that skill adds to the owner's cap, and
     * whether the mob gets a permanent glow.
     */
    private record CompanionSpec(String skillId, CompanionType type, int count, boolean glow) {}

    /**
     * Spawn kinds; typeOf maps a live mob back to one of these so that countOfType can tell how
     * many of a spec's kind are already out.
     */
    private enum CompanionType {
        WOLF, GOLEM, BEE, VEX, ZOMBIE, DROWNED, SKELETON,
        DRONE_UTILITY, DRONE_COMBAT, DRONE_SCOUT, DRONE_REPAIR
    }

    /**
     * Checked in this order each tick, and a player holding several skills gets the sum of their
     * counts as the cap. Several skills share a kind, such as the four bee entries, and
     * countOfType counts every owned mob of that kind, so specs of the same kind fill from one
     * shared count.
     */
    private static final List<CompanionSpec> SPECS = List.of(
        new CompanionSpec("crystal_golem",  CompanionType.GOLEM, 1, false),
        new CompanionSpec("crystal_construct", CompanionType.VEX, 1, true),
        new CompanionSpec("dryad_summon",   CompanionType.GOLEM, 1, false),
        new CompanionSpec("ether_summon",   CompanionType.WOLF,  1, true),
        new CompanionSpec("sky_call",       CompanionType.BEE,   1, false),
        new CompanionSpec("sky_flock",      CompanionType.BEE,   3, false),
        new CompanionSpec("star_summon",    CompanionType.BEE,   1, true),
        new CompanionSpec("stone_golem",    CompanionType.GOLEM, 1, false),
        new CompanionSpec("tech_drone",     CompanionType.DRONE_UTILITY, 1, false),
        new CompanionSpec("tech_army",      CompanionType.DRONE_COMBAT,  2, false),
        new CompanionSpec("tech_scout",     CompanionType.DRONE_SCOUT,   1, false),
        new CompanionSpec("tech_repair",    CompanionType.DRONE_REPAIR,  1, false),
        new CompanionSpec("tide_call",      CompanionType.DROWNED, 1, false),
        new CompanionSpec("tide_shark",     CompanionType.DROWNED, 1, false),
        new CompanionSpec("umbra_minion",   CompanionType.ZOMBIE,  1, false),
        new CompanionSpec("umbra_army",     CompanionType.ZOMBIE,  2, false),
        new CompanionSpec("veil_army",      CompanionType.ZOMBIE,  2, true),
        new CompanionSpec("myco_colony",    CompanionType.BEE,    2, false),
        new CompanionSpec("wling_pack",     CompanionType.WOLF,   1, false),
        new CompanionSpec("frost_construct",CompanionType.GOLEM,  1, false),
        new CompanionSpec("necro_raise",    CompanionType.ZOMBIE, 1, false),
        new CompanionSpec("necro_skeleton", CompanionType.SKELETON, 1, false)
    );

    /** UUIDs of living companions per owner. */
    private static final Map<UUID, List<UUID>> companions = new HashMap<>();
    /** All living companions, tracked for drop/xp suppression. */
    private static final Set<UUID> companionIds = new HashSet<>();
    /** Spawn tick for despawn-on-timer. */
    private static final Map<UUID, Long> spawnTimes = new HashMap<>();
    /** Per-owner respawn cooldown set when a companion dies. */
    private static final Map<UUID, Long> respawnCooldowns = new HashMap<>();
    /**
     * Companions dropped while not loaded here (unloaded or in another dimension); they are kept
     * out if they load again.
     */
    private static final Set<UUID> released = new HashSet<>();

    /**
     * Measured against level game time stored in spawnTimes; a reloaded companion gets a fresh
     * start time in onCompanionLoad.
     */
    private static final long LIFETIME_TICKS = 6000; // 5 minutes
    /**
     * Added to the game time of a death in markDead; respawning waits until the current game time
     * reaches that value.
     */
    private static final long RESPAWN_COOLDOWN = 1200; // 60 seconds
    /**
     * Targets and movement are adjusted only on ticks where the player's tickCount is a multiple
     * of this.
     */
    private static final int ORDER_INTERVAL = 15;

    /** True if this mob is a managed companion. */
    public static boolean isCompanion(LivingEntity entity) {
        // The persistent-data tag lets this return true for a tagged mob even when its UUID is not
        // in the in-memory set.
        return companionIds.contains(entity.getUUID())
            || entity.getPersistentData().getBoolean("veil_companion");
    }

    /** True if the attacker must never harm the target (owner, owned pet/companion). */
    public static boolean isFriendlyTo(Player owner, LivingEntity target) {
        // Checks the owner itself by identity, then the owner's tracked list, then any tamed
        // animal whose owner is this same player object, which covers wolves from spawnCompanion
        // and ordinary pets.
        if (target == owner) return true;
        if (target.getUUID() != null) {
            List<UUID> owned = companions.get(owner.getUUID());
            if (owned != null && owned.contains(target.getUUID())) return true;
        }
        if (target instanceof TamableAnimal pet && pet.isTame() && pet.getOwner() == owner) return true;
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the server manages companions; the instanceof check below also gives the
        // ServerPlayer that serverLevel() needs.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID ownerId = player.getUUID();
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        // Creates the owner's list on the first tick, so later steps never see null.
        List<UUID> owned = companions.computeIfAbsent(ownerId, k -> new ArrayList<>());

        // despawn companions that are missing, dead or expired
        Iterator<UUID> it = owned.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            Entity e = level.getEntity(id);
            // An id with no recorded start defaults to now, so it cannot count as expired on this
            // pass.
            long spawnedAt = spawnTimes.getOrDefault(id, now);
            // Expiry example: spawned at tick 1000, at tick 7001 now - spawnedAt is 6001 > 6000,
            // so it is removed; at tick 7000 it stays.
            if (!(e instanceof Mob m) || !m.isAlive() || now - spawnedAt > LIFETIME_TICKS) {
                // Discarding, unlike killing, fires no death drops, so markDead is not reached and
                // no respawn cooldown is set for expiry. One that is not loaded here cannot be
                // discarded, so it is released and kept out if it loads again.
                if (e instanceof Mob m) m.discard();
                else released.add(id);
                // The id is forgotten in every map and removed through the iterator, which keeps
                // the loop valid and keeps later counts from seeing it.
                spawnTimes.remove(id);
                companionIds.remove(id);
                it.remove();
            }
        }

        // compute allowed count from active skill specs
        int live = owned.size();
        // The sum over held skills; with tech_drone and tech_army held it is 1 + 2 = 3.
        int allowed = 0;
        List<CompanionSpec> active = new ArrayList<>();
        for (CompanionSpec s : SPECS) {
            // A spec is active when SkillEffectHandler reports its skill id as a special effect
            // the player has.
            if (SkillEffectHandler.hasSpecialEffect(player, s.skillId)) {
                allowed += s.count;
                active.add(s);
            }
        }

        // respawn under cap when the skill is held (with death cooldown)
        if (live < allowed && now >= respawnCooldowns.getOrDefault(ownerId, 0L) && player.tickCount % 40 == 0) {
            // Also gated by tickCount % 40, so there is at most one refill pass every 40 ticks.
            // Example: live 0 and allowed 3 from tech_drone and tech_army gives deficit 3; the
            // utility spec finds 0 utility drones and spawns one, then the combat spec finds 0
            // combat drones and spawns two, leaving deficit 0.
            int deficit = allowed - live;
            for (CompanionSpec s : active) {
                // Recounted per spec after earlier specs in this pass have added to owned, so a
                // later spec of the same kind sees those new mobs.
                int current = countOfType(level, owned, s.type);
                for (int i = current; i < s.count && deficit > 0; i++) {
                    Mob spawned = spawnCompanion(s, player, level);
                    // A failed create leaves deficit unchanged, and the slot is tried again on a
                    // later pass.
                    if (spawned != null) {
                        owned.add(spawned.getUUID());
                        spawnTimes.put(spawned.getUUID(), now);
                        deficit--;
                    }
                }
            }
        }

        // if no skill grants companions, dismiss all (no drops, no xp)
        if (allowed == 0 && !owned.isEmpty()) {
            // Discarding rather than killing skips the drop event, so no cooldown is set; ids not
            // loaded in this level are only removed from the maps.
            for (UUID id : owned) {
                if (level.getEntity(id) instanceof Mob m) m.discard();
                spawnTimes.remove(id);
                companionIds.remove(id);
            }
            owned.clear();
        }

        if (player.tickCount % ORDER_INTERVAL == 0) {
            // Prefers the mob that last hurt the player, falling back to the mob the player last
            // hurt.
            LivingEntity threat = player.getLastHurtByMob() != null ? player.getLastHurtByMob() : player.getLastHurtMob();
            for (UUID id : owned) {
                // Skips ids that are not loaded in the player's current level.
                if (!(level.getEntity(id) instanceof Mob m) || !m.isAlive()) continue;

                // never target the owner or allies
                LivingEntity target = m.getTarget();
                // Clears a friendly target first, so the assist step below never inherits an ally
                // as target.
                if (target != null && isFriendlyTo(player, target)) m.setTarget(null);
                // Also forgets a friendly attacker recorded on the mob.
                if (m.getLastHurtByMob() != null && isFriendlyTo(player, m.getLastHurtByMob())) {
                    m.setLastHurtByMob(null);
                }

                // keep close to the owner
                double dist = m.distanceTo(player);
                // Distance is only acted on for companions that are neither wolves nor drones.
                if (m instanceof Wolf) {
                    // wolves keep vanilla tamed sit/follow AI
                } else if (m instanceof AbstractDroneEntity) {
                    // drones keep their own AI
                } else if (dist > 30.0) {
                    // Past 30 blocks the mob jumps to the owner, offset half a block on X and Z
                    // like the spawn point.
                    m.teleportTo(player.getX() + 0.5, player.getY(), player.getZ() + 0.5);
                } else if (dist > 5.0 && m.getTarget() == null) {
                    // Between 5 and 30 blocks it walks toward the owner at speed 1.15, but only
                    // while it has no target, so a fight is not interrupted.
                    m.getNavigation().moveTo(player, 1.15);
                }

                // assist: target whatever the player fought last; never an ally
                if (threat != null && threat.isAlive() && threat != m && !isFriendlyTo(player, threat)
                        && m.distanceTo(threat) < 20.0f) {
                    // Applies to wolves and drones too: the threat must be alive, not this mob,
                    // not friendly and closer than 20 blocks. Otherwise a target that has died is
                    // cleared.
                    m.setTarget(threat);
                } else if (m.getTarget() != null && !m.getTarget().isAlive()) {
                    m.setTarget(null);
                }
            }
        }
    }

    /**
     * Counts only owned mobs loaded in this level whose kind matches; with none loaded it returns
     * 0.
     */
    private static int countOfType(ServerLevel level, List<UUID> owned, CompanionType type) {
        int n = 0;
        for (UUID id : owned) {
            if (level.getEntity(id) instanceof Mob m && typeOf(m) == type) n++;
        }
        return n;
    }

    /**
     * ZOMBIE is the fallback, so any mob matching none of these checks, zombies included, is
     * counted as ZOMBIE.
     */
    private static CompanionType typeOf(Mob m) {
        if (m instanceof Wolf) return CompanionType.WOLF;
        if (m instanceof IronGolem) return CompanionType.GOLEM;
        if (m instanceof Bee) return CompanionType.BEE;
        if (m instanceof Vex) return CompanionType.VEX;
        if (m instanceof Drowned) return CompanionType.DROWNED;
        if (m instanceof Skeleton) return CompanionType.SKELETON;
        if (m instanceof CombatDroneEntity) return CompanionType.DRONE_COMBAT;
        if (m instanceof ScoutDroneEntity) return CompanionType.DRONE_SCOUT;
        if (m instanceof RepairDroneEntity) return CompanionType.DRONE_REPAIR;
        if (m instanceof UtilityDroneEntity) return CompanionType.DRONE_UTILITY;
        return CompanionType.ZOMBIE;
    }

    /**
     * Returns null when the entity type's create yields null, and onPlayerTick then skips that
     * slot.
     */
    private static Mob spawnCompanion(CompanionSpec spec, ServerPlayer player, ServerLevel level) {
        Mob companion = switch (spec.type) {
            case WOLF -> {
                // Taming to the player makes isFriendlyTo and vanilla tamed AI treat this player
                // as its owner; it is set standing so it can follow.
                Wolf wolf = EntityType.WOLF.create(level);
                if (wolf != null) {
                    wolf.tame(player);
                    wolf.setOrderedToSit(false);
                }
                yield wolf;
            }
            case GOLEM -> EntityType.IRON_GOLEM.create(level);
            case BEE -> EntityType.BEE.create(level);
            case VEX -> EntityType.VEX.create(level);
            case ZOMBIE -> EntityType.ZOMBIE.create(level);
            case DROWNED -> EntityType.DROWNED.create(level);
            case SKELETON -> {
                Skeleton skeleton = EntityType.SKELETON.create(level);
                // Given a bow so it has a ranged weapon.
                if (skeleton != null) skeleton.setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(Items.BOW));
                yield skeleton;
            }
            // A nested switch picks the drone entity type; its default branch serves
            // DRONE_UTILITY.
            case DRONE_UTILITY, DRONE_COMBAT, DRONE_SCOUT, DRONE_REPAIR -> {
                AbstractDroneEntity drone = switch (spec.type) {
                    case DRONE_COMBAT -> ModEntities.COMBAT_DRONE.get().create(level);
                    case DRONE_SCOUT -> ModEntities.SCOUT_DRONE.get().create(level);
                    case DRONE_REPAIR -> ModEntities.REPAIR_DRONE.get().create(level);
                    default -> ModEntities.UTILITY_DRONE.get().create(level);
                };
                if (drone != null) drone.setOwner(player);
                yield drone;
            }
        };
        if (companion == null) return null;
        // Placed half a block off the player on X and Z, at the player's height.
        companion.setPos(player.getX() + 0.5, player.getY(), player.getZ() + 0.5);
        if (companion instanceof Wolf) {
            // tamed wolves keep vanilla tamed-animal AI (sit, follow, defend); leave their targeting intact
        } else if (companion instanceof AbstractDroneEntity) {
            // drones keep their own AI
        } else {
            // Other mobs lose every target goal, so they only fight targets set by onPlayerTick.
            companion.targetSelector.removeAllGoals(goal -> true);
        }
        // Keeps vanilla distance despawning from removing it; removal is left to LIFETIME_TICKS
        // and the dismiss step.
        companion.setPersistenceRequired();
        if (spec.glow) {
            // A duration of -1 is infinite; amplifier 0, marked ambient, with no particles and no
            // icon.
            companion.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, true, false, false));
        }
        // These tags are saved with the entity, unlike the static maps, and are how isCompanion
        // and onCompanionLoad recognise it later.
        companion.getPersistentData().putBoolean("veil_companion", true);
        companion.getPersistentData().putUUID("veil_owner", player.getUUID());
        // Marked before adding to the world, so onCompanionLoad (fired by addFreshEntity) skips it
        // and only onPlayerTick adds the id to owned.
        companionIds.add(companion.getUUID());
        level.addFreshEntity(companion);
        // Twenty portal particles around the body, raised half a block.
        level.sendParticles(ParticleTypes.PORTAL, companion.getX(), companion.getY() + 0.5, companion.getZ(),
            20, 0.4, 0.6, 0.4, 0.05);
        return companion;
    }

    /** Enforce alliances once a companion enters the world (covers respawns & persistence). */
    @SubscribeEvent
    public static void onCompanionLoad(EntityJoinLevelEvent event) {
        // Runs for every mob joining a server level, not only companions.
        if (!(event.getEntity() instanceof Mob m) || event.getLevel().isClientSide()) return;
        // remove returns true only for a released id and clears it, so only one join of that mob
        // is blocked and a later load is not.
        if (released.remove(m.getUUID())) {
            // A released companion stays out, so its owner stays within the cap.
            event.setCanceled(true);
            return;
        }
        CompoundTag data = m.getPersistentData();
        // Untagged mobs are left alone, and so are ones already tracked, such as fresh spawns from
        // spawnCompanion.
        if (!data.getBoolean("veil_companion") || companionIds.contains(m.getUUID())) return;
        companionIds.add(m.getUUID());
        // Its lifetime restarts at load time, because no earlier start time is kept across loads.
        spawnTimes.put(m.getUUID(), event.getLevel().getGameTime());
        if (data.hasUUID("veil_owner")) {
            UUID owner = data.getUUID("veil_owner");
            // Added to its owner's list even if that player is offline; the owner's next tick
            // releases it if it is not loaded in the owner's level.
            companions.computeIfAbsent(owner, k -> new ArrayList<>()).add(m.getUUID());
            if (!(m instanceof Wolf) && !(m instanceof AbstractDroneEntity)) {
                // Same target-goal stripping as spawnCompanion, since a loaded mob starts again
                // with its type's default goals.
                m.targetSelector.removeAllGoals(goal -> true);
            }
        }
    }

    /** Companions never drop loot. */
    @SubscribeEvent
    public static void onCompanionDrops(LivingDropsEvent event) {
        // Drops are emptied, and this is also where a companion's death is recorded.
        if (isCompanion(event.getEntity())) {
            event.getDrops().clear();
            markDead(event.getEntity());
        }
    }

    /** Companions never drop xp. */
    @SubscribeEvent
    public static void onCompanionXp(LivingExperienceDropEvent event) {
        if (isCompanion(event.getEntity())) event.setCanceled(true);
    }

    /**
     * Forgets the id and starts a RESPAWN_COOLDOWN for the first owner whose list held it.
     * Example: a death at tick 5000 blocks respawns until tick 6200. A tagged mob that is in no
     * list still has its drops cleared but sets no cooldown.
     */
    private static void markDead(LivingEntity entity) {
        UUID id = entity.getUUID();
        spawnTimes.remove(id);
        companionIds.remove(id);
        for (var e : companions.entrySet()) {
            if (e.getValue().remove(id)) {
                respawnCooldowns.put(e.getKey(), entity.level().getGameTime() + RESPAWN_COOLDOWN);
                break;
            }
        }
    }
}
