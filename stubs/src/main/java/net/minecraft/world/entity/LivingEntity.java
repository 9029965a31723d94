// Stand-in for Minecraft: a living entity with health, attributes, timed effects and equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    protected boolean dead;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    protected Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void baseTick() {
        super.baseTick();
        tickEffects();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            aiStep();
        }
    }

    public void aiStep() {
        if (!level().isClientSide) {
            serverAiStep();
        }
        move();
    }

    protected void serverAiStep() {
    }

    // ---- attributes and health ----

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
        dead &= this.health <= 0;
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // No LivingHealEvent is posted here, unlike NeoForge, so listeners can neither change nor
        // cancel healing.
        if (health > 0) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Posts LivingDamageEvent.Pre, takes the event's damage off health, and dies at zero. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || isRemoved() || isInvulnerableTo(source)) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
            if (attacker instanceof Player p) {
                lastHurtByPlayer = p;
            }
        }
        LivingDamageEvent.Pre event = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = event.getNewDamage();
        if (damage > 0) {
            setHealth(health - damage);
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Posts the death, drops and experience events; a cancelled death leaves the entity as the handlers left it. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            List<ItemEntity> drops = new ArrayList<>();
            for (ItemStack stack : getDeathLoot()) {
                drops.add(new ItemEntity(serverLevel, getX(), getY(), getZ(), stack));
            }
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null)).isCanceled()) {
                drops.forEach(serverLevel::addFreshEntity);
            }
            LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(
                    new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward()));
            // The game drops orbs; here the attacking player gets the points at once.
            if (!xp.isCanceled() && lastHurtByPlayer != null) {
                lastHurtByPlayer.giveExperiencePoints(xp.getDroppedExperience());
            }
        }
        // Non-players are removed at once here, while Minecraft keeps a dead entity for its death
        // animation before removing it.
        if (!(this instanceof Player)) {
            remove(RemovalReason.KILLED);
        }
    }

    protected List<ItemStack> getDeathLoot() {
        // Drops a copy of every non-empty equipment stack, where Minecraft rolls the kind's loot
        // table and per-slot drop chances.
        List<ItemStack> loot = new ArrayList<>();
        for (ItemStack stack : equipment.values()) {
            if (!stack.isEmpty()) loot.add(stack.copy());
        }
        return loot;
    }

    protected int getExperienceReward() {
        return 0;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity mob) {
        lastHurtMob = mob instanceof LivingEntity l ? l : null;
        lastHurtMobTimestamp = tickCount;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    /** True when no non-air block stands on the line between the eyes. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double len = from.distanceTo(to);
        // Any non-air block on the sampled points blocks sight here, even one without collision,
        // while Minecraft traces against block collision shapes.
        for (double d = 0; d < len; d += 0.25) {
            Vec3 at = from.add(to.subtract(from).scale(d / len));
            if (!level().isEmptyBlock(BlockPos.containing(at))) {
                return false;
            }
        }
        return true;
    }

    public boolean isFallFlying() {
        return false;
    }

    /** Moves onto the first block found within 16 below the point, if feet and head are free there. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        BlockPos pos = BlockPos.containing(x, y, z);
        // Searches only 16 blocks down and checks just two blocks' replaceability, where Minecraft
        // searches to the world's bottom and tests the collision box and liquids.
        for (int i = 0; i < 16; i++, pos = pos.below()) {
            if (!level().isEmptyBlock(pos.below())) {
                if (level().getBlockState(pos).canBeReplaced() && level().getBlockState(pos.above()).canBeReplaced()) {
                    setPos(x, pos.getY(), z);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public float getMaxHeadXRot() {
        return 40;
    }

    // ---- effects ----

    protected void tickEffects() {
        effects.values().removeIf(e -> !e.tick());
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null || old.update(effect)) {
            if (old == null) effects.put(effect.getEffect(), new MobEffectInstance(effect));
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    @Override
    public boolean isInvisible() {
        return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        ListTag list = new ListTag();
        for (MobEffectInstance e : effects.values()) list.add(e.save());
        tag.put("active_effects", list);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            health = tag.getFloat("Health");
        }
        effects.clear();
        ListTag list = tag.getList("active_effects", 10);
        for (int i = 0; i < list.size(); i++) {
            MobEffectInstance e = MobEffectInstance.load(list.getCompound(i));
            if (e != null) effects.put(e.getEffect(), e);
        }
    }
}
