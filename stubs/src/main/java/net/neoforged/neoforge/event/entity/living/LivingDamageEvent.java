// Stand-in for NeoForge: posted before damage is taken off health; handlers may change the amount. getEntity() is
// typed Entity (the mod tests it with instanceof LivingEntity, which Java 17 rejects on a LivingEntity expression).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingDamageEvent extends EntityEvent {
    protected LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Pre extends LivingDamageEvent {
        private final DamageSource source;
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float damage) {
            super(entity);
            this.source = source;
            this.newDamage = damage;
        }

        public DamageSource getSource() {
            return source;
        }


        public float getNewDamage() {
            return newDamage;
        }

        public void setNewDamage(float damage) {
            newDamage = damage;
        }
    }
}
