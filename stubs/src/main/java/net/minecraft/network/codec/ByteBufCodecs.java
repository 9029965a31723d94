// Stand-in for Minecraft: codecs for plain values over a netty buffer.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    /**
     * No length limit here, while Minecraft caps this codec at 32767 chars and throws past it.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> {
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VarInt.write(buffer, bytes.length);
                buffer.writeBytes(bytes);
            },
            buffer -> {
                byte[] bytes = new byte[VarInt.read(buffer)];
                buffer.readBytes(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            });
}
