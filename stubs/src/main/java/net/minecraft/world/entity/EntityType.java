// Stand-in for Minecraft: a kind of entity and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>of(null, MobCategory.MISC).sized(0.6f, 1.8f).build("player");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).build("item");
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0, 0).build("lightning_bolt");
    public static final EntityType<Wolf> WOLF = Builder.<Wolf>of(Wolf::new, MobCategory.CREATURE).sized(0.6f, 0.85f).build("wolf");
    public static final EntityType<IronGolem> IRON_GOLEM = Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).sized(1.4f, 2.7f).build("iron_golem");
    public static final EntityType<Bee> BEE = Builder.<Bee>of(Bee::new, MobCategory.CREATURE).sized(0.7f, 0.6f).build("bee");
    public static final EntityType<Vex> VEX = Builder.<Vex>of(Vex::new, MobCategory.MONSTER).sized(0.4f, 0.8f).build("vex");
    public static final EntityType<Zombie> ZOMBIE = Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f).build("zombie");
    public static final EntityType<Drowned> DROWNED = Builder.<Drowned>of(Drowned::new, MobCategory.MONSTER).sized(0.6f, 1.95f).build("drowned");
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = Builder.<ZombifiedPiglin>of(ZombifiedPiglin::new, MobCategory.MONSTER).sized(0.6f, 1.95f).build("zombified_piglin");
    public static final EntityType<Skeleton> SKELETON = Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6f, 1.99f).build("skeleton");
    // Kinds the mod only compares against; none of them is made here.
    public static final EntityType<Monster> WITHER_SKELETON = Builder.<Monster>of(null, MobCategory.MONSTER).sized(0.7f, 2.4f).build("wither_skeleton");
    public static final EntityType<Monster> ZOMBIE_VILLAGER = Builder.<Monster>of(null, MobCategory.MONSTER).sized(0.6f, 1.95f).build("zombie_villager");
    public static final EntityType<Monster> PHANTOM = Builder.<Monster>of(null, MobCategory.MONSTER).sized(0.9f, 0.5f).build("phantom");
    public static final EntityType<Monster> WITHER = Builder.<Monster>of(null, MobCategory.MONSTER).sized(0.9f, 3.5f).build("wither");

    private final EntityFactory<T> factory;
    private final float width, height;
    private final String name;

    private EntityType(EntityFactory<T> factory, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** A new entity of this kind in the level, not yet added to it; null for kinds that cannot be made. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null ? "entity." + id.getNamespace() + "." + id.getPath() : "entity.minecraft." + name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        /**
         * The category argument is dropped in this stub, so built types carry no category, while
         * Minecraft's builder stores it and the type reports it through getCategory.
         */
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is ignored here; Minecraft's builder stores it as the type's client tracking
         * range.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, width, height, name);
        }
    }
}
