// Stand-in for Minecraft: the game's blocks the mod uses, plus a few common ones to build test worlds with.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.Tags;

public class Blocks {
    public static final Block AIR = register("air", new Block(0, false));
    /**
     * Stone has only this one tag; in Minecraft it is also in others such as mineable/pickaxe, so
     * isIn gives false for those here.
     */
    public static final Block STONE = register("stone", new Block(1.5f, false, BlockTags.BASE_STONE_OVERWORLD));
    public static final Block SAND = register("sand", new Block(0.5f, false, BlockTags.SAND));
    public static final Block IRON_ORE = register("iron_ore", new Block(3, false, Tags.Blocks.ORES));
    public static final Block WATER = register("water", new Block(100, false));
    public static final Block LAVA = register("lava", new Block(100, false));
    public static final Block FIRE = register("fire", new Block(0, false));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(0, false));
    public static final Block CAMPFIRE = register("campfire", new Block(2, true));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(2, true));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(0.5f, false));
    public static final Block BEACON = register("beacon", new Block(3, true));
    public static final Block LODESTONE = register("lodestone", new Block(3.5f, false));
    public static final Block MELON = register("melon", new Block(1, false));
    public static final Block PUMPKIN = register("pumpkin", new Block(1, false));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock());

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + name, block);
    }
}
