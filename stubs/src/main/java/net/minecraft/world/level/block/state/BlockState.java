// Stand-in for Minecraft: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<String, Integer> values;

    public BlockState(Block block, Map<String, Integer> values) {
        this.block = block;
        this.values = new TreeMap<>(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    /** Air, fluids and fire may be built into. */
    public boolean canBeReplaced() {
        // Minecraft also lets plants such as tall grass be replaced; here only air, water, lava
        // and fire can be.
        return isAir() || !getFluidState().isEmpty() || block == Blocks.FIRE || block == Blocks.SOUL_FIRE;
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity();
    }

    public FluidState getFluidState() {
        return block == Blocks.WATER || block == Blocks.LAVA ? FluidState.SOURCE : FluidState.EMPTY;
    }

    public int getValue(IntegerProperty property) {
        Integer v = values.get(property.name());
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + block);
        }
        return v;
    }

    public BlockState setValue(IntegerProperty property, int value) {
        // Only checks that the property exists; an out-of-range value is stored, where Minecraft
        // throws.
        getValue(property);
        Map<String, Integer> copy = new TreeMap<>(values);
        copy.put(property.name(), value);
        // A fresh object, unlike Minecraft's shared states.
        return new BlockState(block, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values);
    }
}
