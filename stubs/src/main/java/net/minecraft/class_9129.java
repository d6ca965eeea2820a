// Stand-in for Minecraft 1.21's RegistryByteBuf (class_9129), a PacketByteBuf over Netty's ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

public class class_9129 {

    private final ByteBuf buf;

    /**
     * Minecraft's RegistryByteBuf also carries the game's registries; this one wraps only the
     * given bytes, with no registry access.
     */
    public class_9129(byte[] bytes) {
        buf = Unpooled.wrappedBuffer(bytes);
    }

    public class_9129() {
        buf = Unpooled.buffer();
    }

    public byte[] bytes() {
        return ByteBufUtil.getBytes(buf);
    }

    /** Seven bits a byte, low bits first, the high bit set on every byte but the last. */
    public class_9129 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_9129 method_52940(double value) {
        buf.writeDouble(value);
        return this;
    }

    public class_9129 method_52964(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public class_9129 method_52997(int value) {
        buf.writeByte(value);
        return this;
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public byte readByte() {
        return buf.readByte();
    }
}
