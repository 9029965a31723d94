// Stand-in for Minecraft: a player. Its UUID comes from its name. Chat and action-bar messages sent to it are
// kept in `messages`, so one can read what the player was shown.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    /** The key of the part of the persistent data that a respawn keeps (here the player itself is kept). */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final List<Component> messages = new ArrayList<>();
    public int experienceLevel, totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // The UUID here always comes from the name, as Minecraft does for offline players; the
        // game otherwise takes it from the player's profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Fewer attributes than Minecraft's player, which also adds attack speed and luck among
        // others.
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    /** Posts PlayerTickEvent.Pre and .Post around the tick; the player picks up items it touches. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        foodData.tick(this);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && isAlive()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1, 0.5, 1))) {
                item.playerTouch(this);
            }
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) {
            experienceLevel = totalExperience = 0;
            experienceProgress = 0;
        }
    }

    @Override
    protected List<ItemStack> getDeathLoot() {
        List<ItemStack> loot = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) loot.add(inventory.getItem(i));
        }
        inventory.clearContent();
        return loot;
    }

    @Override
    protected int getExperienceReward() {
        // Unlike Minecraft, neither spectator mode nor the keepInventory rule cancels the reward;
        // level 10 gives 70 points, and level 15 or more reaches the cap of 100.
        return Math.min(experienceLevel * 7, 100);
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The damage source is ignored: in Minecraft an invulnerable player can still be hurt by
        // sources that bypass invulnerability, such as the void.
        return abilities.invulnerable;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // The actionBar flag is ignored, so chat and action-bar messages land in the same list.
        messages.add(message);
    }

    /** Hits the target with the player's attack damage. */
    public void attack(Entity target) {
        // Only base attack damage is dealt, with none of Minecraft's cooldown, critical hit, sweep
        // or knockback.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        return item;
    }

    // ---- experience ----

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int xp) {
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + xp);
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
        while (experienceProgress < 0 && experienceLevel > 0) {
            giveExperienceLevels(-1);
            experienceProgress += 1;
        }
        experienceProgress = Math.max(0, experienceProgress);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    // ---- equipment is the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.getItem(40);
            default -> inventory.getItem(36 + slot.ordinal() - 2);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> 40;
            default -> 36 + slot.ordinal() - 2;
        }, stack);
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(registryAccess()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
        CompoundTag ab = new CompoundTag();
        ab.putBoolean("flying", abilities.flying);
        ab.putBoolean("mayfly", abilities.mayfly);
        ab.putBoolean("instabuild", abilities.instabuild);
        ab.putBoolean("invulnerable", abilities.invulnerable);
        tag.put("abilities", ab);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10), registryAccess());
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        if (tag.contains("foodLevel")) {
            foodData.setFoodLevel(tag.getInt("foodLevel"));
            foodData.setSaturation(tag.getFloat("foodSaturationLevel"));
        }
        CompoundTag ab = tag.getCompound("abilities");
        abilities.flying = ab.getBoolean("flying");
        abilities.mayfly = ab.getBoolean("mayfly");
        abilities.instabuild = ab.getBoolean("instabuild");
        abilities.invulnerable = ab.getBoolean("invulnerable");
    }
}
