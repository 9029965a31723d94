// Stand-in for Minecraft: the game's items: those the mod names, and one for each of the game's blocks.
package net.minecraft.world.item;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item BOW = register("bow", 1);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);

    static {
        Objects.requireNonNull(Blocks.AIR, "the game's blocks are registered first");
        // Unlike Minecraft, every vanilla block gets an item, even water, lava and fire, which
        // have none there.
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.BLOCK.keySet())) {
            if (id.getNamespace().equals("minecraft") && !BuiltInRegistries.ITEM.containsKey(id)) {
                Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
            }
        }
    }

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
