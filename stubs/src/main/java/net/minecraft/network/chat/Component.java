// Stand-in for Minecraft: chat text. A translatable component keeps its key and arguments, and getString()
// gives the key, as the game does when no language file holds it.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    String getString();

    List<ChatFormatting> getStyle();

    MutableComponent copy();
}
