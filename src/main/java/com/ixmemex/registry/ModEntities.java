/*
 * Declares four drone entity types in the "veil_origins" namespace and registers their attribute
 * sets. Each type is queued on one deferred register as a lazy supplier. The supplier fixes the
 * drone's constructor, the MISC mob category, its hitbox size and how far away clients track it.
 * register must be called with the mod event bus. It attaches the deferred register and also adds
 * the attribute listener, and that listener reads each type through its holder. So the holders
 * only resolve after the entity registry event has run.
 */
package com.ixmemex.registry;

import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.RepairDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    /**
     * Each holder below stays empty until the registry event runs its supplier. sized takes width
     * then height in blocks, so the scout drone, at 0.5 by 0.4, is the smallest.
     * clientTrackingRange counts chunks, and the scout's 12 lets clients see it from farther off
     * than the other three, which use 8.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "veil_origins");

    // --- Utility Drone ---
    public static final DeferredHolder<EntityType<?>, EntityType<UtilityDroneEntity>> UTILITY_DRONE =
            ENTITIES.register("utility_drone",
                    () -> EntityType.Builder.<UtilityDroneEntity>of(UtilityDroneEntity::new, MobCategory.MISC)
                            .sized(0.7f, 0.6f)
                            .clientTrackingRange(8)
                            .build("utility_drone"));

    // --- Combat Drone ---
    public static final DeferredHolder<EntityType<?>, EntityType<CombatDroneEntity>> COMBAT_DRONE =
            ENTITIES.register("combat_drone",
                    () -> EntityType.Builder.<CombatDroneEntity>of(CombatDroneEntity::new, MobCategory.MISC)
                            .sized(0.8f, 0.8f)
                            .clientTrackingRange(8)
                            .build("combat_drone"));

    // --- Scout Drone ---
    public static final DeferredHolder<EntityType<?>, EntityType<ScoutDroneEntity>> SCOUT_DRONE =
            ENTITIES.register("scout_drone",
                    () -> EntityType.Builder.<ScoutDroneEntity>of(ScoutDroneEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.4f)
                            .clientTrackingRange(12)
                            .build("scout_drone"));

    // --- Repair Drone ---
    public static final DeferredHolder<EntityType<?>, EntityType<RepairDroneEntity>> REPAIR_DRONE =
            ENTITIES.register("repair_drone",
                    () -> EntityType.Builder.<RepairDroneEntity>of(RepairDroneEntity::new, MobCategory.MISC)
                            .sized(0.6f, 0.5f)
                            .clientTrackingRange(8)
                            .build("repair_drone"));

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
        // The attribute creation event is posted on the mod bus, so the listener goes on the same
        // bus as the deferred register.
        eventBus.addListener(ModEntities::registerAttributes);
    }

    /**
     * Each type gets the map built from its class's createAttributes builder. The call to get()
     * works here only because this event fires after the entity types have been registered.
     */
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(UTILITY_DRONE.get(), UtilityDroneEntity.createAttributes().build());
        event.put(COMBAT_DRONE.get(), CombatDroneEntity.createAttributes().build());
        event.put(SCOUT_DRONE.get(), ScoutDroneEntity.createAttributes().build());
        event.put(REPAIR_DRONE.get(), RepairDroneEntity.createAttributes().build());
    }
}
