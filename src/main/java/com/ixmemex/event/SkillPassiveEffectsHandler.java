/*
 * Applies skill and origin passives on the server in response to NeoForge events. Damage is
 * changed in LivingDamageEvent.Pre. The attacker branch runs skill procs and then
 * applyOriginRider, and the defender branch runs skill reactions and then applyOriginDefense, each
 * step multiplying the damage as left by the step before. A player tick hook runs once a second to
 * refresh short buffs, strip debuffs and give glowing through applyGlowInRadius. Death hooks
 * handle kill rewards and each origin's death burst. The drops and XP hooks store loot in the
 * player's persisted NBT, and the respawn hook gives it back and removes it. The only shared state
 * besides that NBT is the in-memory championCooldown map.
 */
package com.ixmemex.event;

import static com.ixmemex.progression.skill.SkillEffectHandler.hasSpecialEffect;

import com.ixmemex.api.Origin;
import com.ixmemex.api.IxmeMexAPI;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Passive skill effects driven by game events:
 *
 *  - rider tree  : pre-hit damage modification and on-hit procs when the player deals damage
 *  - defense tree: reactions when the player takes damage
 *  - context tree: ongoing state (night bonus, senses/detect, underwater, light)
 */
@EventBusSubscriber(modid = "veil_origins")
public class SkillPassiveEffectsHandler {

    /**
     * Remaining champion cooldown in ticks, keyed by player UUID. Only onPlayerTick reads and
     * writes it, lowering it by 20 on each one-second pass and setting it to 600 when the buffs
     * fire. It is held only in memory, so after a restart every player starts at zero, which means
     * ready. Entries here are overwritten but never removed.
     */
    private static final Map<java.util.UUID, Integer> championCooldown = new HashMap<>();

    // ------------------------------------------------------------------ rider / defense (pre-hit)

    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        // Only the server runs the passives; the client copy of the event returns here, so each
        // effect is applied once.
        if (event.getEntity().level().isClientSide()) return;

        // ---- attacker side: the player is dealing damage
        if (event.getSource().getEntity() instanceof Player player) {
            // The damage as it stands when this handler starts is the base for lifesteal and
            // execute below.
            float dmg = event.getNewDamage();
            // A hit that already does no damage returns from the whole method, so the defender
            // branch is skipped for it as well, which matters when the target is another player.
            if (dmg <= 0) return;

            // Lifesteal rates add together: with both effects the player heals 15% of the starting
            // damage, so 8 damage heals 1.2. Execute and pack bonuses applied later do not raise
            // this heal.
            double lifesteal = 0;
            if (SkillEffectHandler.hasSpecialEffect(player, "lifesteal")) lifesteal += 0.10;
            if (SkillEffectHandler.hasSpecialEffect(player, "aoe_lifesteal")) lifesteal += 0.05;
            if (lifesteal > 0) player.heal((float) (dmg * lifesteal));

            if (event.getEntity() instanceof LivingEntity target) {
                // on-hit procs
                if (SkillEffectHandler.hasSpecialEffect(player, "wither"))
                    target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
                // Durations are in ticks at 20 per second, so the wither above lasts 3 s and this
                // slowness 2 s, both at level I (amplifier 0).
                if (SkillEffectHandler.hasSpecialEffect(player, "slow_hit"))
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
                // Execute multiplies the damage captured at the top, not the current value, so it
                // must stay ahead of the other multipliers. For example, a target at 4 of 20
                // health (0.2 < 0.25) hit for 6 takes 9. At exactly a quarter of its health it
                // does not trigger.
                if (SkillEffectHandler.hasSpecialEffect(player, "execute")
                        && target.getHealth() / target.getMaxHealth() < 0.25f)
                    event.setNewDamage(dmg * 1.5f);
                // Compares the target's health with the damage after execute, as a test for a
                // killing blow: a target at 4 health facing 9 damage gives the player absorption
                // II (amplifier 1) for 600 ticks, 30 s.
                if (SkillEffectHandler.hasSpecialEffect(player, "bone_golem")
                        && target.getHealth() <= event.getNewDamage())
                    player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, 1, false, true));

                // Vamp charm puts both weakness and slowness on the target for 3 s each.
                if (SkillEffectHandler.hasSpecialEffect(player, "vamp_charm")) {
                    target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0));
                }
                if (SkillEffectHandler.hasSpecialEffect(player, "wolf_pack_tactics")) {
                    // Counts mobs in the player's box grown by 10 blocks on every side that are
                    // companions or tame animals owned by this player; pets owned by someone else
                    // are not counted.
                    int nearby = player.level().getEntitiesOfClass(Mob.class,
                            player.getBoundingBox().inflate(10),
                            m -> CompanionManager.isCompanion(m)
                                    || (m instanceof TamableAnimal t && t.isTame() && t.getOwner() == player)).size();
                    // Each ally adds 10%, capped at five: 3 allies give ×1.3 and 8 allies give
                    // ×1.5. This multiplies the current damage, so it stacks on execute, for
                    // example 9 × 1.3 = 11.7.
                    if (nearby > 0)
                        event.setNewDamage(event.getNewDamage() * (1 + 0.10f * Math.min(nearby, 5)));
                }

                // ---- origin rider passives
                applyOriginRider(player, target, event);
            }
        }

        // ---- defender side: the player is taking damage
        if (event.getEntity() instanceof Player defender
                && event.getSource().getEntity() instanceof LivingEntity attacker) {

            // Defender reactions run only when a living entity is behind the damage source, so
            // falls, fire and other environment damage trigger none of them. Thorns_cold returns a
            // fixed 2 freeze damage to the attacker.
            if (SkillEffectHandler.hasSpecialEffect(defender, "thorns_cold")) {
                attacker.hurt(defender.damageSources().freeze(), 2f);
                // ServerLevel.sendParticles takes the position, then the count, the x/y/z spread
                // and the speed. The level check is only there to get the ServerLevel type,
                // because the handler already runs on the server.
                if (defender.level() instanceof ServerLevel s)
                    s.sendParticles(ParticleTypes.SNOWFLAKE, attacker.getX(), attacker.getY() + 1, attacker.getZ(),
                            6, 0.3, 0.4, 0.3, 0.02);
            }
            if (SkillEffectHandler.hasSpecialEffect(defender, "static_field")) {
                // Static field's 2 damage is thorns damage caused by the defender, so the game
                // credits it to the player.
                attacker.hurt(defender.damageSources().thorns(defender), 2f);
                if (defender.level() instanceof ServerLevel s)
                    s.sendParticles(ParticleTypes.ELECTRIC_SPARK, attacker.getX(), attacker.getY() + 1, attacker.getZ(),
                            8, 0.3, 0.4, 0.3, 0.05);
            }
            // Light ward cuts the current damage by a quarter only against attackers that isUndead
            // accepts, then returns 2 magic damage.
            if (SkillEffectHandler.hasSpecialEffect(defender, "light_ward") && isUndead(attacker)) {
                event.setNewDamage(event.getNewDamage() * 0.75f);
                attacker.hurt(defender.damageSources().magic(), 2f);
                if (defender.level() instanceof ServerLevel s)
                    s.sendParticles(ParticleTypes.END_ROD, defender.getX(), defender.getY() + 1, defender.getZ(),
                            6, 0.4, 0.5, 0.4, 0.02);
            }
            // Myco spore poisons the attacker for 80 ticks (4 s); umbra_create below blinds it for
            // 3 s.
            if (SkillEffectHandler.hasSpecialEffect(defender, "myco_spore"))
                attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
            if (SkillEffectHandler.hasSpecialEffect(defender, "umbra_create"))
                attacker.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
            // Sky dodge applies whenever the defender is not on the ground, while jumping as well
            // as falling: 10 damage becomes 8.
            if (SkillEffectHandler.hasSpecialEffect(defender, "sky_dodge")
                    && !defender.onGround())
                event.setNewDamage(event.getNewDamage() * 0.80f);
            // A 20% roll sets the hit to zero. Every later step multiplies the current value, so
            // once zeroed the damage stays zero through the origin defense, while the effect-based
            // reactions still fire.
            if (SkillEffectHandler.hasSpecialEffect(defender, "veil_mirror")
                    && defender.getRandom().nextFloat() < 0.20f) {
                event.setNewDamage(0f);
                if (defender.level() instanceof ServerLevel s)
                    s.sendParticles(ParticleTypes.PORTAL, defender.getX(), defender.getY() + 1, defender.getZ(),
                            20, 0.4, 0.6, 0.4, 0.2);
            }
            if (SkillEffectHandler.hasSpecialEffect(defender, "rift_open") && defender.isCrouching()) {
                // While crouching, the defender is moved to a random point on a 4-block circle at
                // the same height. randomTeleport can fail and leave the defender in place, and
                // the hit is neither reduced nor cancelled.
                double a = defender.getRandom().nextDouble() * Math.PI * 2;
                defender.randomTeleport(defender.getX() + Math.cos(a) * 4, defender.getY(),
                        defender.getZ() + Math.sin(a) * 4, true);
            }

            // Origin defense comes last, so its multipliers act on the damage left after every
            // skill reduction.
            applyOriginDefense(defender, attacker, event);
        }
    }

    /** Applies each origin's rider passive when the player deals damage. */
    private static void applyOriginRider(Player p, LivingEntity t, LivingDamageEvent.Pre event) {
        Origin o = IxmeMexAPI.getPlayerOrigin(p);
        // A player without an origin gets no rider passive.
        if (o == null) return;
        // dmg is read once, and each case multiplies this value. Within one origin, a second
        // setNewDamage therefore replaces the first rather than stacking, as deepdweller shows.
        float dmg = event.getNewDamage();
        // Night is the second half of the 24000-tick day: a day time of 30000 gives 6000, which is
        // day, and 37000 gives 13000, which is night. Only the time value is checked, not the
        // dimension or the sky.
        boolean night = p.level().getDayTime() % 24000 >= 12000;
        // Origins are matched on the path of their id only, without the namespace; an id not
        // listed falls to default and gets nothing.
        switch (o.getId().getPath()) {
            // Veilborn gets +15% against targets below half health, so 10 becomes 11.5.
            case "veilborn" -> { if (t.getHealth() / t.getMaxHealth() < 0.5f) event.setNewDamage(dmg * 1.15f); }
            case "stoneheart" -> t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 0));
            case "feralkin" -> { if (p.isSprinting()) event.setNewDamage(dmg * 1.15f); }
            case "riftwalker" -> {
                // Riftwalker has a 5% chance to throw the target to a random point 4 blocks away
                // at the same height.
                if (p.getRandom().nextFloat() < 0.05f) {
                    double a = p.getRandom().nextDouble() * Math.PI * 2;
                    t.randomTeleport(t.getX() + Math.cos(a) * 4, t.getY(), t.getZ() + Math.sin(a) * 4, true);
                }
            }
            // Umbrakin at night deals +10% and gives the target 2 s of darkness.
            case "umbrakin" -> { if (night) {
                event.setNewDamage(dmg * 1.10f);
                t.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0)); } }
            // Voidtouched has a 10% chance of a ×1.5 hit.
            case "voidtouched" -> { if (p.getRandom().nextFloat() < 0.10f) event.setNewDamage(dmg * 1.50f); }
            case "frostborn" -> {
                // Adds 60 frozen ticks but never goes above twice the freeze threshold. If the
                // threshold is 140, the count caps at 280, so repeated hits keep the target frozen
                // longer without growing without limit.
                t.setTicksFrozen(Math.min(t.getTicksFrozen() + 60, t.getTicksRequiredToFreeze() * 2));
                t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 0));
            }
            case "cindersoul" -> t.igniteForSeconds(3f);
            // Tidecaller gets +20% when either the player or the target is in water.
            case "tidecaller" -> { if (t.isInWater() || p.isInWater()) event.setNewDamage(dmg * 1.20f); }
            case "starborne" -> { if (night) event.setNewDamage(dmg * 1.15f); }
            case "skyborn" -> { if (!p.onGround()) event.setNewDamage(dmg * 1.20f); }
            case "mycomorph" -> t.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
            // Crystalline gets +25% on glowing targets, which the glow scans in onPlayerTick can
            // supply.
            case "crystalline" -> { if (t.hasEffect(MobEffects.GLOWING)) event.setNewDamage(dmg * 1.25f); }
            case "technomancer" -> { if (t instanceof IronGolem || t instanceof SnowGolem) event.setNewDamage(dmg * 1.30f); }
            // Ethereal has a 15% chance of 2 extra magic damage as a separate hurt call. That
            // source has no causing entity, so it does not enter the attacker branch of this
            // handler again.
            case "ethereal" -> { if (p.getRandom().nextFloat() < 0.15f) t.hurt(p.damageSources().magic(), 2f); }
            // Vampire heals 6% and vampling 3% of the damage as it stood when this method began,
            // after the skill multipliers.
            case "vampire" -> p.heal(dmg * 0.06f);
            case "vampling" -> p.heal(dmg * 0.03f);
            case "werewolf" -> { if (night) event.setNewDamage(dmg * 1.20f); }
            case "wolfling" -> { if (night) event.setNewDamage(dmg * 1.10f); }
            case "dryad" -> { if (t instanceof Monster) event.setNewDamage(dmg * 1.15f); }
            // Necromancer withers only targets that isUndead rejects.
            case "necromancer" -> { if (!isUndead(t)) t.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0)); }
            case "emberling" -> { if (p.getRandom().nextFloat() < 0.30f) t.igniteForSeconds(2f); }
            case "stormborn" -> {
                // Thunder is checked first, so a storm gives ×1.15 and only plain rain gives
                // ×1.08.
                if (p.level().isThundering()) event.setNewDamage(dmg * 1.15f);
                else if (p.level().isRaining()) event.setNewDamage(dmg * 1.08f);
            }
            case "luminary" -> { if (isUndead(t)) event.setNewDamage(dmg * 1.20f); }
            case "sandstalker" -> { if (p.isCrouching()) event.setNewDamage(dmg * 1.25f); }
            case "deepdweller" -> {
                // Dark means the highest local raw brightness at the player's block is below 5 on
                // the 0 to 15 scale.
                boolean dark = p.level().getMaxLocalRawBrightness(p.blockPosition()) < 5;
                if (dark) event.setNewDamage(dmg * 1.10f);
                // Ambush replaces the darkness bonus instead of stacking with it, since both
                // multiply dmg: against a glowing target, 10 becomes 15 in the dark and 13.5 in
                // light.
                if (hasSpecialEffect(p, "deep_ambush") && t.hasEffect(MobEffects.GLOWING))
                    event.setNewDamage(dmg * (dark ? 1.50f : 1.35f));
            }
            case "blightborn" -> {
                boolean toxic = hasSpecialEffect(p, "toxic_strike");
                // Blightborn always poisons, for 4 s with toxic_strike and 2 s without it.
                t.addEffect(new MobEffectInstance(MobEffects.POISON, toxic ? 80 : 40, 0));
            }
            case "hexweaver" -> {
                boolean hexed = hasSpecialEffect(p, "hexed_strike");
                // Hexweaver weakens for 5 s with hexed_strike and 3 s without it. hex_bind adds 3
                // s of slowness, at level II only when hexed_strike is also held.
                t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, hexed ? 100 : 60, 0));
                if (hasSpecialEffect(p, "hex_bind"))
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, hexed ? 1 : 0));
            }
            default -> {}
        }
    }

    // ------------------------------------------------------------------ ongoing context effects

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // After the server check, the rest runs once every 20 ticks, about once a second. Buffs
        // below last 25 or 30 ticks, so each refresh lands before the previous one ends, and a
        // buff lapses within that time once its condition stops holding. They are ambient, show no
        // particles and keep their icon.
        if (player.tickCount % 20 != 0) return;

        // Mobs within 8 blocks whose current target is this player are weakened for 2 s, renewed
        // each second while they keep targeting the player.
        if (SkillEffectHandler.hasSpecialEffect(player, "fear_aura")) {
            AABB area = player.getBoundingBox().inflate(8);
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, area))
                if (mob.getTarget() == player) mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0));
        }
        if (SkillEffectHandler.hasSpecialEffect(player, "champion")) {
            // The cooldown drops by 20 on each one-second pass.
            int cd = championCooldown.getOrDefault(player.getUUID(), 0);
            if (cd > 0) {
                championCooldown.put(player.getUUID(), cd - 20);
            } else if (player.getHealth() / player.getMaxHealth() < 0.35f) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 1, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1, false, true));
                championCooldown.put(player.getUUID(), 600);
            }
        }

        // detect / sense tier (glows matching targets nearby every two seconds)
        if (player.tickCount % 40 == 0) {
            // Sense scans run only on every other pass, when tickCount is a multiple of 40. The
            // 45-tick glow therefore stays lit between scans and fades within about 2 s after the
            // entity leaves range.
            if (SkillEffectHandler.hasSpecialEffect(player, "death_sense"))
                applyGlowInRadius(player, 16, SkillPassiveEffectsHandler::isUndead);
            // Life sense makes non-player living entities that isUndead rejects glow.
            if (SkillEffectHandler.hasSpecialEffect(player, "life_sense"))
                applyGlowInRadius(player, 20, e -> e instanceof LivingEntity && !(e instanceof Player) && !isUndead(e));
        }

        // ---- static context tree
        boolean isDay = player.level().getDayTime() % 24000 < 12000;
        // Day is the opposite of the night test in the damage handlers: day time modulo 24000 is
        // below 12000.
        if (hasSpecialEffect(player, "night_bonus") && !isDay) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 25, 0, true, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 25, 0, true, false, true));
        }
        // Either effect name gives the same regeneration I, and holding both does not stack it.
        if (hasSpecialEffect(player, "regen_boost") || hasSpecialEffect(player, "regen"))
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 25, 0, true, false, true));
        // Slow falling is given only while the player is airborne and dropping faster than 0.1
        // blocks per tick, so a jump near its peak does not get it.
        if (hasSpecialEffect(player, "wind_glide") && !player.onGround() && player.getDeltaMovement().y < -0.1)
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 30, 0, true, false, true));
        // Storm avatar needs thunder and open sky above the player's block.
        if (hasSpecialEffect(player, "storm_avatar") && player.level().isThundering()
                && player.level().canSeeSky(player.blockPosition())) {
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 25, 0, true, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 25, 0, true, false, true));
        }
        // The multiple-of-40 test here, and for true_sight and vibration_sense, puts these scans
        // on the same two-second schedule as the sense block above.
        if (player.tickCount % 40 == 0 && hasSpecialEffect(player, "storm_sense")
                && (player.level().isRaining() || player.level().isThundering()))
            applyGlowInRadius(player, 14, e -> e instanceof Monster);
        // Inner glow removes blindness and darkness once a second, so either can still act for up
        // to 20 ticks before it is cleared.
        if (hasSpecialEffect(player, "inner_glow")) {
            player.removeEffect(MobEffects.BLINDNESS);
            player.removeEffect(MobEffects.DARKNESS);
        }
        // Light step needs a brightness of 12 or more at the player's block.
        if (hasSpecialEffect(player, "light_step")
                && player.level().getMaxLocalRawBrightness(player.blockPosition()) >= 12)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 25, 0, true, false, true));
        if (hasSpecialEffect(player, "solar_power") && isDay && player.level().canSeeSky(player.blockPosition()))
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 25, 0, true, false, true));
        // Night vision gets 260 ticks. Refreshed every 20 ticks, it always has more than 200 ticks
        // left, the range where the game starts to make the night vision screen effect flicker.
        if (hasSpecialEffect(player, "star_form") && player.level().canSeeSky(player.blockPosition()))
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 260, 0, true, false, true));
        if (player.tickCount % 40 == 0 && hasSpecialEffect(player, "true_sight"))
            applyGlowInRadius(player, 16, e -> e.isInvisible() || e instanceof Monster);
        // Checks the block directly below the player's position against the SAND tag; sand_hide
        // and burrow both use this result.
        boolean onSand = player.level().getBlockState(player.blockPosition().below())
                .is(net.minecraft.tags.BlockTags.SAND);
        if (hasSpecialEffect(player, "sand_hide") && player.isCrouching() && onSand)
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 45, 0, true, false, true));
        if (hasSpecialEffect(player, "burrow") && onSand)
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 25, 0, true, false, true));
        // Vibration sense makes every non-player living entity within 12 blocks glow, whatever its
        // kind.
        if (player.tickCount % 40 == 0 && hasSpecialEffect(player, "vibration_sense"))
            applyGlowInRadius(player, 12, e -> !(e instanceof Player));
        if (hasSpecialEffect(player, "pharaoh")) {
            // Pharaoh makes undead mobs drop this player as their target and weakens them. It runs
            // each second, so a mob that targets the player again is reset on the next pass.
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(10)))
                if (mob.getTarget() == player && isUndead(mob)) {
                    mob.setTarget(null);
                    mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
                }
        }
        if (hasSpecialEffect(player, "pestilence")) {
            // Pestilence adds wither to poison: each non-player living entity within 8 blocks that
            // is poisoned gets 3 s of wither, refreshed for as long as the poison lasts.
            for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                    player.getBoundingBox().inflate(8),
                    e -> e != player && !(e instanceof Player) && e.hasEffect(MobEffects.POISON)))
                e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
        }
        // Blight step needs a brightness below 8, the same threshold that umbra_sense and
        // deep_sense use below.
        if (hasSpecialEffect(player, "blight_step")
                && player.level().getMaxLocalRawBrightness(player.blockPosition()) < 8)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 0, true, false, true));
        if (hasSpecialEffect(player, "hex_prophet"))
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30, 0, true, false, true));

        // ---- vision tree: glow matching entities nearby
        if (player.tickCount % 40 == 0) {
            // Vision scans run on the same two-second schedule. Several scans may pick the same
            // entity, which only refreshes its glow.
            if (hasSpecialEffect(player, "crystal_sight"))
                applyGlowInRadius(player, 20, e -> e instanceof Monster);
            // Either name triggers the scan; holding both still runs it once.
            if (hasSpecialEffect(player, "ether_sense") || hasSpecialEffect(player, "void_sight"))
                applyGlowInRadius(player, 16, e -> !(e instanceof Player));
            if (hasSpecialEffect(player, "feral_track") || hasSpecialEffect(player, "sky_sight"))
                applyGlowInRadius(player, 24, e -> !(e instanceof Player));
            if (hasSpecialEffect(player, "myco_sense") || hasSpecialEffect(player, "tech_scan"))
                applyGlowInRadius(player, 14, e -> e instanceof Monster);
            // Stone sense works only below Y 50.
            if (hasSpecialEffect(player, "stone_sense") && player.getY() < 50)
                applyGlowInRadius(player, 16, e -> e instanceof Monster);
            if (hasSpecialEffect(player, "umbra_sense")
                    && player.level().getMaxLocalRawBrightness(player.blockPosition()) < 8)
                applyGlowInRadius(player, 14, e -> e instanceof Monster);
            if (hasSpecialEffect(player, "wolf_scent"))
                applyGlowInRadius(player, 18, e -> e instanceof Monster || e.isInvisible());
            if (hasSpecialEffect(player, "wling_senses"))
                applyGlowInRadius(player, 14, e -> !(e instanceof Player));
            if (hasSpecialEffect(player, "deep_sense")
                    && player.level().getMaxLocalRawBrightness(player.blockPosition()) < 8)
                applyGlowInRadius(player, 18, e -> !(e instanceof Player));
            // This filter, like the others, excludes only the player itself, so a poisoned or
            // withered player nearby also glows.
            if (hasSpecialEffect(player, "spore_sense"))
                applyGlowInRadius(player, 16, e -> e.hasEffect(MobEffects.POISON)
                        || e.hasEffect(MobEffects.WITHER) || e instanceof Monster);
            // Witch sight keeps anything that already glows glowing, so it extends glows from
            // other scans and effects while the entity stays in range.
            if (hasSpecialEffect(player, "witch_sight"))
                applyGlowInRadius(player, 16, e -> e.hasEffect(MobEffects.GLOWING) || e instanceof Monster);
        }

        // ---- more context reactions
        boolean skyVisible = player.level().canSeeSky(player.blockPosition());
        // Ember glow gives night vision at any time and star sight only at night; the 260-tick
        // duration keeps it steady, as with star_form.
        if (hasSpecialEffect(player, "ember_glow")
                || (hasSpecialEffect(player, "star_sight") && !isDay))
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 260, 0, true, false, true));
        if ((hasSpecialEffect(player, "ether_form") || hasSpecialEffect(player, "sky_wings"))
                && !player.onGround() && player.getDeltaMovement().y < -0.1)
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 30, 0, true, false, true));
        // Water breathing lasts 60 ticks, so it lingers for up to 3 s after the player leaves
        // water.
        if (hasSpecialEffect(player, "tide_breath") && player.isInWater())
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false, true));
        // Vling daylight clears weakness and slowness during the day.
        if (hasSpecialEffect(player, "vling_daylight") && isDay) {
            player.removeEffect(MobEffects.WEAKNESS);
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        }
        if (hasSpecialEffect(player, "star_guide") && !isDay && skyVisible)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 25, 0, true, false, true));
        if (hasSpecialEffect(player, "stone_shape"))
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 25, 0, true, false, true));
        // Feral instinct gives speed II (amplifier 1) below 30% health, for example at 5 of 20.
        if (hasSpecialEffect(player, "feral_instinct") && player.getHealth() / player.getMaxHealth() < 0.30f)
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 25, 1, true, false, true));
        // Stone meld gives invisibility while crouching on a block in the BASE_STONE_OVERWORLD
        // tag.
        if (hasSpecialEffect(player, "stone_meld") && player.isCrouching()
                && player.level().getBlockState(player.blockPosition().below())
                        .is(net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD))
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 45, 0, true, false, true));
        // Frost create turns the water block under the player into frosted ice with flag 3, which
        // means a block update plus client sync. Every pass runs on a multiple of 20, so the
        // multiple-of-5 test always passes here and this fires once a second.
        if (hasSpecialEffect(player, "frost_create")
                && player.level().getBlockState(player.blockPosition().below()).is(net.minecraft.world.level.block.Blocks.WATER)
                && player.tickCount % 5 == 0)
            player.level().setBlock(player.blockPosition().below(),
                    net.minecraft.world.level.block.Blocks.FROSTED_ICE.defaultBlockState(), 3);
        // Crystal grow runs on every tenth pass, every 10 s: crouching on a CRYSTAL_SOUND_BLOCKS
        // block adds one amethyst shard to the inventory.
        if (hasSpecialEffect(player, "crystal_grow") && player.isCrouching() && player.tickCount % 200 == 0
                && player.level().getBlockState(player.blockPosition().below())
                        .is(net.minecraft.tags.BlockTags.CRYSTAL_SOUND_BLOCKS))
            player.getInventory().add(new ItemStack(net.minecraft.world.item.Items.AMETHYST_SHARD));
        // Dryad commune heals each hurt animal within 10 blocks by 1 on every third pass, every 3
        // s.
        if (hasSpecialEffect(player, "dryad_commune") && player.tickCount % 60 == 0) {
            for (net.minecraft.world.entity.animal.Animal a : player.level()
                    .getEntitiesOfClass(net.minecraft.world.entity.animal.Animal.class,
                            player.getBoundingBox().inflate(10)))
                if (a.getHealth() < a.getMaxHealth()) a.heal(1f);
        }
        if (hasSpecialEffect(player, "ether_speak")) {
            // Ether speak scans each second but clears undead targeting only on passes where
            // tickCount is a multiple of 60, which is every 3 s.
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(8)))
                if (mob.getTarget() == player && isUndead(mob) && player.tickCount % 60 == 0)
                    mob.setTarget(null);
        }
    }

    /**
     * Gives glowing to each living entity in the player's box grown by r blocks on every side, so
     * the area is a box and its corners reach further than r. The player itself is always skipped,
     * and other entities pass or fail on filter. The glow lasts 45 ticks, is ambient and shows no
     * particles, and a new call refreshes it.
     */
    private static void applyGlowInRadius(Player p, double r, java.util.function.Predicate<LivingEntity> filter) {
        AABB area = p.getBoundingBox().inflate(r);
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, area))
            if (e != p && filter.test(e))
                e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 45, 0, true, false, true));
    }

    // ------------------------------------------------------------------ defense rider (pre-hit)

    /** Applies each origin's defensive reaction when the player takes a hit. */
    private static void applyOriginDefense(Player p, LivingEntity attacker, LivingDamageEvent.Pre event) {
        Origin o = IxmeMexAPI.getPlayerOrigin(p);
        // A player without an origin gets no defense reaction.
        if (o == null) return;
        // As in applyOriginRider, dmg is read once after every skill reduction. For example, after
        // sky_dodge cuts 10 to 8, a skyborn player takes 8 × 0.85 = 6.8.
        float dmg = event.getNewDamage();
        boolean night = p.level().getDayTime() % 24000 >= 12000;
        switch (o.getId().getPath()) {
            // Veilborn has a 10% chance to halve the hit.
            case "veilborn" -> { if (p.getRandom().nextFloat() < 0.10f) event.setNewDamage(dmg * 0.5f); }
            case "stoneheart" -> p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 15, 0, false, true));
            case "feralkin" -> p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, true));
            case "riftwalker" -> { if (p.getRandom().nextFloat() < 0.15f)
                attacker.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0)); }
            case "umbrakin" -> { if (night) attacker.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0)); }
            case "voidtouched" -> { if (p.getRandom().nextFloat() < 0.20f)
                attacker.hurt(p.damageSources().magic(), 1f); }
            case "cindersoul" -> attacker.igniteForSeconds(2f);
            case "tidecaller" -> { if (p.isInWater()) event.setNewDamage(dmg * 0.80f); }
            case "starborne" -> { if (night && p.getHealth() / p.getMaxHealth() < 0.5f) event.setNewDamage(dmg * 0.85f); }
            case "skyborn" -> { if (!p.onGround()) event.setNewDamage(dmg * 0.85f); }
            case "mycomorph" -> attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0));
            // Crystalline reduces only light hits of 3 or less: 3 becomes 1.8 and 4 stays 4.
            case "crystalline" -> { if (dmg <= 3f) event.setNewDamage(dmg * 0.60f); }
            case "technomancer" -> { if (p.getRandom().nextFloat() < 0.10f)
                attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0)); }
            // Ethereal has an 8% chance to cancel the hit's damage.
            case "ethereal" -> { if (p.getRandom().nextFloat() < 0.08f) event.setNewDamage(0f); }
            case "vampire" -> { if (night) event.setNewDamage(dmg * 0.90f); }
            case "vampling" -> { if (night) event.setNewDamage(dmg * 0.95f); }
            case "werewolf" -> { if (night) event.setNewDamage(dmg * 0.90f); }
            case "wolfling" -> { if (night) event.setNewDamage(dmg * 0.95f); }
            case "dryad" -> p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 15, 0, false, true));
            case "necromancer" -> { if (isUndead(attacker)) event.setNewDamage(dmg * 0.80f); }
            case "emberling" -> { if (p.getRandom().nextFloat() < 0.15f) attacker.igniteForSeconds(1f); }
            case "stormborn" -> { if (p.level().isThundering()) event.setNewDamage(dmg * 0.85f); }
            // Luminary reads the sky light layer at the player's block, 0 to 15, which is not
            // adjusted for time of day; 13 or more cuts damage by 10%.
            case "luminary" -> { int sky = p.level().getBrightness(net.minecraft.world.level.LightLayer.SKY, p.blockPosition());
                if (sky >= 13) event.setNewDamage(dmg * 0.90f); }
            case "sandstalker" -> {
                BlockState bs = p.level().getBlockState(p.blockPosition().below());
                // Sandstalker cuts 20% while crouching on a block in the SAND tag.
                if (bs.is(net.minecraft.tags.BlockTags.SAND) && p.isCrouching())
                    event.setNewDamage(dmg * 0.80f); }
            case "deepdweller" -> { if (p.level().getMaxLocalRawBrightness(p.blockPosition()) < 5)
                event.setNewDamage(dmg * 0.85f); }
            case "blightborn" -> attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
            // Hexweaver has a 20% chance to blind the attacker. Separately, hex_mirror always
            // returns 20% of dmg as magic damage, so 10 returns 2.
            case "hexweaver" -> { if (p.getRandom().nextFloat() < 0.20f)
                attacker.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
                if (hasSpecialEffect(p, "hex_mirror")) attacker.hurt(p.damageSources().magic(), dmg * 0.20f); }
            default -> {}
        }
    }

    /**
     * True only when the player has an origin whose id path equals id; with no origin it is false.
     */
    private static boolean isOrigin(Player p, String id) {
        Origin o = IxmeMexAPI.getPlayerOrigin(p);
        return o != null && id.equals(o.getId().getPath());
    }

    /**
     * Undead means an instance of one of these four classes. Nothing else, such as an entity type
     * tag, is consulted, so no other mob counts as undead anywhere in this handler.
     */
    private static boolean isUndead(LivingEntity e) {
        return e instanceof Zombie || e instanceof net.minecraft.world.entity.monster.AbstractSkeleton
                || e instanceof net.minecraft.world.entity.monster.ZombieVillager
                || e instanceof net.minecraft.world.entity.monster.ZombifiedPiglin;
    }

    // ------------------------------------------------------------------ death / respawn abilities

    /**
     * Keys of the drops and XP kept until respawn, in the part of the player's persistent data
     * that is saved with the player and kept when the player respawns.
     */
    private static final String VOID_STORAGE = "veil_void_storage";
    /**
     * Holds one int, the XP from the latest death; each new drop overwrites it.
     */
    private static final String POCKET_XP = "veil_pocket_xp";

    /**
     * Returns the compound under Player.PERSISTED_NBT_TAG, first creating and attaching an empty
     * one if it is missing, so writes to the returned tag land in the player's persistent data.
     */
    private static net.minecraft.nbt.CompoundTag persisted(Player player) {
        net.minecraft.nbt.CompoundTag data = player.getPersistentData();
        if (!data.contains(Player.PERSISTED_NBT_TAG))
            data.put(Player.PERSISTED_NBT_TAG, new net.minecraft.nbt.CompoundTag());
        return data.getCompound(Player.PERSISTED_NBT_TAG);
    }

    /** Effects triggered when the player kills an entity. */
    @SubscribeEvent
    public static void onLivingDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        // Only kills credited to a player on the server count; for projectiles, the source entity
        // is the shooter.
        if (!(event.getSource().getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        LivingEntity dead = event.getEntity();
        if (hasSpecialEffect(player, "necro_corpse")) {
            // Corpse burst: every other living mob within 4 blocks of the corpse takes 4 magic
            // damage, friendly mobs included. Players are not Mob instances and are spared.
            AABB box = dead.getBoundingBox().inflate(4);
            for (Mob mob : dead.level().getEntitiesOfClass(Mob.class, box))
                if (mob != dead && mob.isAlive()) mob.hurt(player.damageSources().magic(), 4f);
            if (dead.level() instanceof ServerLevel s)
                s.sendParticles(ParticleTypes.SOUL, dead.getX(), dead.getY() + 0.5, dead.getZ(),
                        15, 0.4, 0.4, 0.4, 0.05);
        }
        if (hasSpecialEffect(player, "myco_decompose")) {
            // Decompose gives one hunger point with a 0.5 saturation modifier per kill.
            player.getFoodData().eat(1, 0.5f);
        }
    }

    /** Each origin's finale when the player dies. */
    @SubscribeEvent
    public static void onPlayerDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        // This and onLivingDeath both listen to LivingDeathEvent, so a player killing a player
        // triggers both, one for each side.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        Origin o = IxmeMexAPI.getPlayerOrigin(player);
        if (o == null || !(player.level() instanceof ServerLevel sl)) return;
        String id = o.getId().getPath();
        AABB box = player.getBoundingBox().inflate(6);
        // foes is every other living entity alive within 6 blocks, so pets, villagers and other
        // players count as well as hostile mobs.
        var foes = sl.getEntitiesOfClass(LivingEntity.class, box, e -> e != player && e.isAlive());
        // killer is null for deaths with no living entity behind them, such as falls; only
        // stormborn and vampire use it.
        LivingEntity killer = event.getSource().getEntity() instanceof LivingEntity l ? l : null;

        switch (id) {
            case "stormborn" -> {
                // Stormborn calls lightning on the killer only during thunder; create can return
                // null, and then nothing spawns.
                if (killer != null && sl.isThundering()) {
                    net.minecraft.world.entity.LightningBolt bolt =
                            net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(sl);
                    if (bolt != null) { bolt.moveTo(killer.getX(), killer.getY(), killer.getZ()); sl.addFreshEntity(bolt); }
                }
            }
            case "blightborn", "mycomorph" -> {
                // Poison II (amplifier 1) for 8 s.
                for (LivingEntity e : foes) e.addEffect(new MobEffectInstance(MobEffects.POISON, 160, 1));
                sl.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, player.getX(), player.getY() + 0.5, player.getZ(),
                        60, 1.5, 0.8, 1.5, 0.05);
            }
            case "umbrakin", "deepdweller" -> {
                for (LivingEntity e : foes) {
                    e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120, 0));
                    e.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0));
                }
                sl.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + 0.5, player.getZ(),
                        50, 1.5, 0.8, 1.5, 0.05);
            }
            case "frostborn" -> {
                for (LivingEntity e : foes) {
                    // Sets frozen ticks to three times the freeze threshold outright, replacing
                    // any smaller count.
                    e.setTicksFrozen(e.getTicksRequiredToFreeze() * 3);
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                }
                sl.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 0.5, player.getZ(),
                        60, 1.5, 0.8, 1.5, 0.05);
            }
            case "cindersoul", "emberling" -> {
                for (LivingEntity e : foes) e.igniteForSeconds(4f);
                sl.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.5, player.getZ(),
                        60, 1.5, 0.8, 1.5, 0.05);
            }
            case "hexweaver", "necromancer", "voidtouched" -> {
                for (LivingEntity e : foes) {
                    e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160, 0));
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 160, 0));
                }
                sl.sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 0.5, player.getZ(),
                        50, 1.5, 0.8, 1.5, 0.05);
            }
            case "vampire", "vampling" -> {
                // Vampire and vampling hit only the killer, for 4 magic damage, and show crimson
                // spores even when there is no killer.
                if (killer != null) killer.hurt(player.damageSources().magic(), 4f);
                sl.sendParticles(ParticleTypes.CRIMSON_SPORE, player.getX(), player.getY() + 0.5, player.getZ(),
                        50, 1.5, 0.8, 1.5, 0.05);
            }
            case "luminary", "starborne" -> {
                for (LivingEntity e : foes) {
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0));
                    // Each foe glows for 10 s, and foes that isUndead accepts also take 6 magic
                    // damage.
                    if (isUndead(e)) e.hurt(player.damageSources().magic(), 6f);
                }
                sl.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.5, player.getZ(),
                        60, 1.5, 0.8, 1.5, 0.05);
            }
            // Any other origin, including an unlisted id, gets only a burst of soul particles.
            default -> sl.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.5, player.getZ(),
                    30, 1, 0.6, 1, 0.05);
        }
    }

    /** void_dimension: keep the player's drops until respawn. */
    @SubscribeEvent
    public static void onPlayerDrops(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        if (hasSpecialEffect(player, "void_dimension")) {
            // The drops are stored with the player, so they outlast a server stop, and the drop
            // list is cleared, so no items spawn in the world. A second death before respawn
            // replaces the stored list.
            net.minecraft.nbt.ListTag saved = new net.minecraft.nbt.ListTag();
            // Each drop is encoded with the player's registry access, the same access the respawn
            // handler uses to parse it back.
            for (net.minecraft.world.entity.item.ItemEntity drop : event.getDrops())
                saved.add(drop.getItem().save(player.registryAccess()));
            event.getDrops().clear();
            persisted(player).put(VOID_STORAGE, saved);
        }
    }

    /** rift_pocket: keep the player's dropped XP until respawn. */
    @SubscribeEvent
    public static void onPlayerXpDrop(net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        if (hasSpecialEffect(player, "rift_pocket")) {
            // Stores the XP this death would have dropped, replacing any stored value, then
            // cancels the event so no orbs spawn.
            persisted(player).putInt(POCKET_XP, event.getDroppedExperience());
            event.setCanceled(true);
        }
    }

    /**
     * Runs on every respawn. When nothing was stored, the missing list reads as empty and the XP
     * key is absent, so nothing changes.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        // Stored items and XP are removed from the player's data before use, so each is restored
        // exactly once. Items that do not fit in the inventory are dropped at the player.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        net.minecraft.nbt.CompoundTag data = persisted(player);
        net.minecraft.nbt.ListTag saved = data.getList(VOID_STORAGE, net.minecraft.nbt.Tag.TAG_COMPOUND);
        data.remove(VOID_STORAGE);
        for (net.minecraft.nbt.Tag tag : saved) {
            // An entry that fails to parse becomes the empty stack.
            ItemStack stack = ItemStack.parse(player.registryAccess(), tag).orElse(ItemStack.EMPTY);
            // Inventory.add shrinks the stack by what it places, so only what is left after a
            // partial fit is dropped, not the whole original stack.
            if (!player.getInventory().add(stack) || !stack.isEmpty()) player.drop(stack, false);
        }
        // Checking the key first skips the grant when nothing was stored; a stored 0 grants
        // nothing anyway.
        if (data.contains(POCKET_XP)) player.giveExperiencePoints(data.getInt(POCKET_XP));
        data.remove(POCKET_XP);
    }

}
