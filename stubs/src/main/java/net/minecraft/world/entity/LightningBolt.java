// Stand-in for Minecraft: a lightning bolt. On its first tick it hurts and ignites living entities within 3 blocks.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !level().isClientSide) {
            // Unlike Minecraft's thunderHit on every nearby entity, only living ones are hurt and
            // set alight here, and none transform.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3))) {
                e.igniteForSeconds(8);
                e.hurt(damageSources().lightningBolt(), 5);
            }
        }
        if (tickCount > 2) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
