// Stand-in for Minecraft: a crop that grows through ages 0 to 7.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock() {
        super(0, false);
    }

    @Override
    protected Map<String, Integer> defaultValues() {
        return Map.of(AGE.name(), 0);
    }

    public int getMaxAge() {
        return AGE.max();
    }

    public int getAge(BlockState state) {
        return state.getValue(AGE);
    }

    public boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }
}
