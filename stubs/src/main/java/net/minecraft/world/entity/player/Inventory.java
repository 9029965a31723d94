// Stand-in for Minecraft: a player's inventory: 36 main slots (0-8 the hotbar), 4 armour slots, the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getContainerSize() {
        return slots.size();
    }

    public ItemStack getItem(int slot) {
        return slots.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        slots.set(slot, stack);
    }

    public ItemStack getSelected() {
        return slots.get(selected);
    }

    public boolean isEmpty() {
        return slots.stream().allMatch(ItemStack::isEmpty);
    }

    public void clearContent() {
        Collections.fill(slots, ItemStack.EMPTY);
    }

    /** Merges into matching stacks, then fills empty main slots; the stack shrinks by what went in. True if any did. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack in = slots.get(i);
                // Minecraft tries the selected slot and offhand first; here only slots 0 to 35, in
                // order.
                if (pass == 0 && ItemStack.isSameItemSameComponents(in, stack)) {
                    int moved = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                    in.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && in.isEmpty()) {
                    slots.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                }
            }
        }
        return stack.getCount() < before;
    }

    public ListTag save(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isEmpty()) {
                CompoundTag tag = (CompoundTag) slots.get(i).save(registries);
                // Writes the raw index; Minecraft writes armour as 100 to 103 and offhand as 150.
                tag.putByte("Slot", (byte) i);
                list.add(tag);
            }
        }
        return list;
    }

    public void load(ListTag list, HolderLookup.Provider registries) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            slots.set(tag.getByte("Slot") & 255, ItemStack.parseOptional(registries, tag));
        }
    }
}
