/*
 * Holds a fungal node's position, its editable display name and its creation time in wall-clock
 * milliseconds. Without a given name, it builds one from translated words for the height band and
 * dominant compass direction, plus a number from 0 to 99 taken from the position's hash.
 */
package com.ixmemex.data;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class FungalNode {
    public final BlockPos pos;
    public String name;
    public final long createdTime;

    public FungalNode(BlockPos pos, String name) {
        this.pos = pos;
        this.name = name;
        this.createdTime = System.currentTimeMillis();
    }

    public FungalNode(BlockPos pos) {
        this(pos, generateDefaultName(pos));
    }

    /**
     * For example, (200, 120, -50) gives the high hint, because 120 > 100, and east, because |200|
     * > |-50| and x > 0. When |x| equals |z|, z decides, so the origin column reads as north.
     * Heights from 0 to 100 get no hint.
     */
    private static String generateDefaultName(BlockPos pos) {
        String heightHint = "";
        if (pos.getY() < 0)
            heightHint = Component.translatable("gui.veil_origins.deep").getString();
        else if (pos.getY() > 100)
            heightHint = Component.translatable("gui.veil_origins.high").getString();
            
        String direction;
        if (Math.abs(pos.getX()) > Math.abs(pos.getZ())) {
            direction = pos.getX() > 0 ? Component.translatable("gui.veil_origins.east").getString() : Component.translatable("gui.veil_origins.west").getString();
        } else {
            direction = pos.getZ() > 0 ? Component.translatable("gui.veil_origins.south").getString() : Component.translatable("gui.veil_origins.north").getString();
        }
        return heightHint + direction + Component.translatable("gui.veil_origins.spore").getString() + (Math.abs(pos.hashCode()) % 100);
    }
}
