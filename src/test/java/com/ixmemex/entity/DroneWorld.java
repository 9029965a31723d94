/*
 * Test fixture built on OriginWorld. It lays a stone floor under the player and adds helpers the
 * drone tests share: ticking until a condition holds, spawning owned drones in a mode, putting a
 * controller in the main hand, finding entities near the player, and clicking a screen widget by
 * its label. The floor is laid in the constructor, so drones spawned afterwards have ground within
 * reach.
 */
package com.ixmemex.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.origins.OriginWorld;
import com.ixmemex.registry.ModItems;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** The drone tests' world: the host's server and its player, with drone helpers. */
public class DroneWorld extends OriginWorld {

    /** A stone floor under the player, 24 blocks each way. */
    public DroneWorld(Path dir) {
        super(dir);
        // The floor is one block below the player's feet and runs from −24 to 24 on both axes, so
        // it is 49 × 49 = 2401 blocks. Flag 3 makes each placement update its neighbours and send
        // the change to clients.
        BlockPos floor = player.blockPosition().below();
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                player.level().setBlock(floor.offset(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
    }

    public void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, so one that already holds costs no ticks. The
        // final check fails with the limit in its message.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) ticks(1);
        assertTrue(done.getAsBoolean(), "condition not reached in " + max + " ticks");
    }

    public <T extends AbstractDroneEntity> T drone(EntityType<T> type, double dx, double dz, AbstractDroneEntity.DroneMode mode) {
        // The owner is set before the mode, so a mode that acts on the owner already has one.
        T drone = spawn(type, dx, dz);
        drone.setOwner(player);
        drone.setMode(mode);
        return drone;
    }

    public ItemStack holdController() {
        ItemStack stack = new ItemStack(ModItems.DRONE_CONTROLLER.get());
        // The stack returned is the one placed in the hand, so tests can call the item's
        // interactions on it.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** The entities of this class within 64 blocks of the player. */
    public <T extends Entity> List<T> near(Class<T> type) {
        // The player's bounding box grows by 64 blocks on every side, so height counts as well as
        // distance across the ground.
        return player.level().getEntitiesOfClass(type, player.getBoundingBox().inflate(64));
    }

    /** Left-clicks the open screen's widget whose label is this text, as the mouse would. */
    public static void click(String label) {
        Screen screen = Minecraft.getInstance().screen;
        // Every child is cast to AbstractWidget, and the first child whose label matches exactly
        // is used. If no child matches, orElseThrow fails.
        AbstractWidget widget = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // The click lands one pixel inside the widget's top-left corner, and button 0 is the left
        // button.
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }
}
