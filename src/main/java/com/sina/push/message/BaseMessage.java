package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;
import com.sina.push.transport.PushPacket;

/**
 * A client message; toPacket builds a new frame on each call, since sending encrypts it in place.
 */
public abstract class BaseMessage {
    private final int type;

    protected BaseMessage(int type) {
        this.type = type;
    }

    protected abstract void writeBody(PacketBuilder builder);

    public PushPacket toPacket() {
        // FLAG is always 0. The casts keep only the low byte, so a type above 255 would wrap.
        PacketBuilder builder = new PacketBuilder((byte) MessageType.VERSION_NUMBER, (byte) type, (byte) 0);
        // The subclass body follows the three header bytes directly.
        writeBody(builder);
        return builder.build();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + type + "]";
    }
}
