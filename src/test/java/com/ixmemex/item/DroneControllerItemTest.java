/*
 * Exercises the drone controller item in a DroneWorld. Plain use deploys the selected drone type,
 * sneak use cycles the type, and sneak use on blocks sets a port or a collection target. Use on a
 * drone shows its status, opens its menu or cycles its mode. The second test covers the resource
 * cost, the full mode cycle, the config packet that writes into the stack's custom data, and the
 * defaults and limits of the tag readers.
 */
package com.ixmemex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.client.gui.DroneControlMenuScreen;
import com.ixmemex.data.OriginData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.AbstractDroneEntity.DroneMode;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.item.DroneControllerItem.DroneSpawnType;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneControllerConfigPacket;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneControllerItemTest {

    @TempDir
    Path dir;

    /**
     * Copies the stack's custom data tag; the stack is expected to already carry custom data,
     * which this test sets just before reading.
     */
    private static CompoundTag tag(ItemStack stack) {
        return stack.get(DataComponents.CUSTOM_DATA).copyTag();
    }

    /**
     * Returns the text of the most recent chat message; the asserts compare it with translation
     * keys.
     */
    private static String lastMessage(DroneWorld w) {
        return w.player.messages.get(w.player.messages.size() - 1).getString();
    }

    @Test
    void rightClicksDeployCycleTypeSetPortAndTargetAndCommandTheDrone() {
        DroneWorld w = new DroneWorld(dir);
        OriginData.PlayerOriginData data = w.origin("technomancer", "");
        ItemStack stack = w.holdController();
        DroneControllerItem item = (DroneControllerItem) stack.getItem();

        // The first plain use deploys a utility drone owned by the player and takes 20 from the
        // full bar of 100, leaving 80.
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        UtilityDroneEntity utility = w.near(UtilityDroneEntity.class).get(0);
        assertEquals(w.player.getUUID(), utility.getOwnerUUID());
        assertEquals(80f, data.getResourceBar());

        // Sneak use moves the spawn type from utility to combat, and the next plain use deploys a
        // combat drone.
        w.player.setShiftKeyDown(true);
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        w.player.setShiftKeyDown(false);
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        assertEquals(1, w.near(CombatDroneEntity.class).size());

        // Scout needs its skill effect
        w.player.setShiftKeyDown(true);
        // Cycling once more selects scout, which is refused with the need_scout message until the
        // scout_drone skill is granted; the next use then deploys it.
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        w.player.setShiftKeyDown(false);
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        assertEquals("message.veil_origins.drone_controller.need_scout", lastMessage(w));
        w.origin("technomancer", "scout_drone");
        item.use(w.player.level(), w.player, InteractionHand.MAIN_HAND);
        assertEquals(1, w.near(ScoutDroneEntity.class).size());

        // Sneak-use on a lodestone sets the port, on another block the collection target
        BlockPos port = w.player.blockPosition().offset(3, 0, 0);
        BlockPos field = w.player.blockPosition().offset(-5, 0, 0);
        w.player.level().setBlock(port, Blocks.LODESTONE.defaultBlockState(), 3);
        w.player.level().setBlock(field, Blocks.STONE.defaultBlockState(), 3);
        w.player.setShiftKeyDown(true);
        // The lodestone block becomes the utility drone's port; the stone block becomes its
        // waypoint, which also puts it in HARVEST mode with collection on.
        item.useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, port));
        item.useOn(new UseOnContext(w.player, InteractionHand.MAIN_HAND, field));
        assertEquals(port, utility.getAssignedPort());
        assertEquals(field, utility.getWaypoint());
        assertEquals(DroneMode.HARVEST, utility.getMode());
        assertTrue(utility.isCollectionEnabled());

        // Sneak-use on the drone shows its status and opens its control menu; plain use cycles its mode
        item.interactLivingEntity(stack, w.player, utility, InteractionHand.MAIN_HAND);
        assertEquals("message.veil_origins.drone_controller.drone_status", lastMessage(w));
        assertInstanceOf(DroneControlMenuScreen.class, Minecraft.getInstance().screen);
        w.player.setShiftKeyDown(false);
        // Plain use on the drone moves its mode one step, from HARVEST to PATROL.
        item.interactLivingEntity(stack, w.player, utility, InteractionHand.MAIN_HAND);
        assertEquals(DroneMode.PATROL, utility.getMode());
    }

    @Test
    void resourceModeCycleAndTagRules() {
        DroneWorld w = new DroneWorld(dir);
        ItemStack stack = w.holdController();
        // Without origin data nothing is spent or refused; below the cost it is refused
        assertEquals(InteractionResult.SUCCESS, DroneControllerItem.createDrone(w.player.level(), w.player, stack, DroneSpawnType.UTILITY));
        OriginData.PlayerOriginData data = w.origin("technomancer", "");
        // Spending 90 leaves 10, below the combat drone's cost, so creation fails and the bar
        // stays at 10.
        data.consumeResource(90);
        assertEquals(InteractionResult.FAIL, DroneControllerItem.createDrone(w.player.level(), w.player, stack, DroneSpawnType.COMBAT));
        assertEquals(10f, data.getResourceBar());

        AbstractDroneEntity drone = w.near(UtilityDroneEntity.class).get(0);
        StringBuilder cycle = new StringBuilder();
        // Six plain uses walk the whole mode cycle; it ends on FOLLOW, so a fresh utility drone
        // starts in FOLLOW.
        for (int i = 0; i < 6; i++) {
            stack.getItem().interactLivingEntity(stack, w.player, drone, InteractionHand.MAIN_HAND);
            cycle.append(drone.getMode()).append(' ');
        }
        assertEquals("STAY AGGRESSIVE HARVEST PATROL PASSIVE FOLLOW ", cycle.toString());

        // The controller's config payload sets the radius and clears the stored target
        CompoundTag stored = new CompoundTag();
        // Stores a target first so the test can see the config packet clear it.
        DroneControllerItem.setTargetPos(stored, BlockPos.ZERO);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(stored));
        // The packet is sent as from the client and applied to the held controller, writing radius
        // 3 into its tag.
        ModPackets.sendToServer(new DroneControllerConfigPacket(3, true, false));
        assertEquals(3, DroneControllerItem.getRadius(tag(stack)));
        assertNull(DroneControllerItem.getTargetPos(tag(stack)));

        CompoundTag tag = new CompoundTag();
        // An empty tag reads as radius 6, no port and the UTILITY spawn type.
        assertEquals(6, DroneControllerItem.getRadius(tag));
        assertNull(DroneControllerItem.getPortPos(tag));
        assertEquals(DroneSpawnType.UTILITY, DroneControllerItem.getSpawnType(tag));
        tag.putInt(DroneControllerItem.TAG_RADIUS, 0);
        tag.putInt(DroneControllerItem.TAG_SPAWN_TYPE, 9);
        // A stored radius of 0 reads as 1 and spawn index 9 reads as REPAIR; REPAIR's next type
        // wraps around to UTILITY.
        assertEquals(1, DroneControllerItem.getRadius(tag));
        assertEquals(DroneSpawnType.REPAIR, DroneControllerItem.getSpawnType(tag));
        assertEquals(DroneSpawnType.UTILITY, DroneSpawnType.REPAIR.next());
    }
}
