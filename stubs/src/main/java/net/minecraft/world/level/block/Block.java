// Stand-in for Minecraft: a kind of block: how hard it is, the tags it is in, and what it drops (its own item).
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float destroySpeed;
    private final boolean hasBlockEntity;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    @SafeVarargs
    public Block(float destroySpeed, boolean hasBlockEntity, TagKey<Block>... tags) {
        this.destroySpeed = destroySpeed;
        this.hasBlockEntity = hasBlockEntity;
        this.tags = Set.of(tags);
        this.defaultState = new BlockState(this, defaultValues());
    }

    protected Map<String, Integer> defaultValues() {
        return Map.of();
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public boolean hasBlockEntity() {
        return hasBlockEntity;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this));
        return item == null ? Items.AIR : item;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, Object blockEntity) {
        // Always the block's own item, ignoring tool and loot tables: stone gives a stone item
        // here, where Minecraft's loot table gives cobblestone; air gives no drop.
        ItemStack drop = new ItemStack(state.getBlock().asItem());
        return drop.isEmpty() ? List.of() : List.of(drop);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
