/*
 * Checks, for each of the four drone types, that the render dispatcher returns the expected
 * renderer and model classes. It also checks that the texture each renderer names exists on the
 * classpath as a 128 by 128 PNG.
 */
package com.ixmemex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixmemex.client.model.CombatDroneModel;
import com.ixmemex.client.model.UtilityDroneModel;
import com.ixmemex.client.renderer.CombatDroneRenderer;
import com.ixmemex.client.renderer.UtilityDroneRenderer;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.registry.ModEntities;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientModEventsTest {

    @Test
    void theFourDronesHaveRenderersWithBakedModelsAndTheirTextures(@TempDir Path dir) throws IOException {
        DroneWorld w = new DroneWorld(dir);
        for (EntityType<? extends AbstractDroneEntity> type : List.of(ModEntities.UTILITY_DRONE.get(),
                ModEntities.COMBAT_DRONE.get(), ModEntities.SCOUT_DRONE.get(), ModEntities.REPAIR_DRONE.get())) {
            AbstractDroneEntity drone = type.create(w.player.level());
            EntityRenderer<? super AbstractDroneEntity> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(drone);
            // Only the combat drone has its own renderer, model and texture. The utility, scout
            // and repair drones all expect the utility ones.
            boolean combat = type == ModEntities.COMBAT_DRONE.get();
            assertEquals(combat ? CombatDroneRenderer.class : UtilityDroneRenderer.class, renderer.getClass());
            assertEquals(combat ? CombatDroneModel.class : UtilityDroneModel.class, ((MobRenderer<?, ?>) renderer).getModel().getClass());
            ResourceLocation texture = combat ? CombatDroneRenderer.TEXTURE : UtilityDroneRenderer.TEXTURE;
            try (DataInputStream png = new DataInputStream(getClass().getResourceAsStream(
                    "/assets/" + texture.getNamespace() + "/" + texture.getPath()))) {
                // Sixteen bytes cover the eight-byte PNG signature and then the IHDR chunk's
                // four-byte length and four-byte type, so the next two reads land on the width and
                // the height.
                byte[] head = new byte[16];
                png.readFully(head);
                assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(head, 4));
                // readInt is big-endian, as PNG stores these fields, so this reads the width and
                // then the height.
                assertEquals(128, png.readInt());
                assertEquals(128, png.readInt());
            }
        }
    }
}
