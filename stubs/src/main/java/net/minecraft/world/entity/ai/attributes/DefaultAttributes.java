// Stand-in for Minecraft: the attributes of each living entity kind: the game's own, plus those the loader
// collects with EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.WOLF, LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 8).add(Attributes.ATTACK_DAMAGE, 4).build());
        // Iron golems lack the full knockback resistance they have in Minecraft.
        SUPPLIERS.put(EntityType.IRON_GOLEM, LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.MAX_HEALTH, 100).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 15).build());
        SUPPLIERS.put(EntityType.BEE, LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 48)
                .add(Attributes.MAX_HEALTH, 10).add(Attributes.FLYING_SPEED, 0.6).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 2).build());
        SUPPLIERS.put(EntityType.VEX, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14).add(Attributes.ATTACK_DAMAGE, 4).build());
        AttributeSupplier zombie = Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3).add(Attributes.ARMOR, 2).build();
        SUPPLIERS.put(EntityType.ZOMBIE, zombie);
        SUPPLIERS.put(EntityType.DROWNED, zombie);
        // Zombified piglins share the zombie's values here, with 3 attack damage where Minecraft
        // gives them 5.
        SUPPLIERS.put(EntityType.ZOMBIFIED_PIGLIN, zombie);
        SUPPLIERS.put(EntityType.SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
    }

    public static void putAll(EntityAttributeCreationEvent event) {
        SUPPLIERS.putAll(event.getAttributes());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for entity type " + type);
        }
        return supplier;
    }
}
