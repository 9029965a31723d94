// Stand-in for Minecraft: a berry bush with ages 0 to 3.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public SweetBerryBushBlock() {
        super(0, false);
    }

    @Override
    protected Map<String, Integer> defaultValues() {
        return Map.of(AGE.name(), 0);
    }
}
