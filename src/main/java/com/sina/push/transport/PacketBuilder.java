/*
 * Builds an outgoing packet in memory. The constructor writes the version, message type and flag
 * bytes, callers chain the write methods to add fields, and build puts a varint length of
 * everything written in front and wraps the result in a PushPacket. PushPacket's offsets and
 * SocketManager's encryption rely on this layout, with the payload starting right after the three
 * header bytes.
 */
package com.sina.push.transport;

import com.sina.push.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 包构建
 */
public class PacketBuilder {
    private ByteArrayOutputStream buffer;
    private int size;

    /**
     * @param version 消息版本,1个字节
     * @param msgType 消息类型,1个字节
     * @param flag 消息标志位,1个字节
     */
    public PacketBuilder(byte version ,byte msgType , byte flag) {
        buffer = new ByteArrayOutputStream();
        size = 0;
        writeVersion(version);
        writeMsgType(msgType);
        writeFlags(flag);
    }

    private PacketBuilder writeMsgType(byte msgType) {
        appendByte(msgType);
        return this;
    }

    private PacketBuilder writeFlags(byte flags) {
        appendByte(flags);
        return this;
    }

    /**
     * A failed write is only printed, and size is then not advanced.
     */
    private void writeRaw(byte[] buf) {
        int length = buf.length;
        try {
            buffer.write(buf);
            size += length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private PacketBuilder writeVersion(byte version) {
        appendByte(version);
        return this;
    }

    private void appendByte(byte b) {
        buffer.write(b);
        size++;
    }

    /**
     * 构建完整的包
     */
    public PushPacket build() {
        byte[] payload = buffer.toByteArray();
        int payloadLength = payload.length;

        // Example: the 3 header bytes plus a string field of a 1-byte length and 4 bytes give
        // payloadLength 8, encoded as the single byte 0x08.
        byte[] header = ByteEncoder.encodeVarInt(payloadLength);
        int headerLength = header.length;

        byte[] buffer = new byte[headerLength + payloadLength];
        System.arraycopy(header, 0, buffer, 0, headerLength);
        System.arraycopy(payload, 0, buffer, headerLength, payloadLength);
        try {
            this.buffer.close();
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        PushPacket pushPacket = new PushPacket(headerLength, buffer);
        return pushPacket;
    }

    public PacketBuilder writeIntOfSize(int value, int size) {
        writeRaw(ByteEncoder.encodeIntOfSize(value, size));
        return this;
    }

    public PacketBuilder writeLong(long value) {
        writeRaw(ByteEncoder.encodeLong(value));
        return this;
    }

    /**
     * A null array adds nothing at all, not even a length byte, unlike writeString.
     */
    public PacketBuilder writeBytes(byte[] value) {
        if (null != value) {
            writeRaw(ByteEncoder.encodeVarInt(value.length));
            writeRaw(value);
        }
        return this;
    }

    public PacketBuilder writeString(String value) {
        if (null == value || value.length() == 0) {
            appendByte((byte) 0);
        } else {
            // getBytes uses the platform default charset, so the length prefix counts encoded
            // bytes, not characters.
            byte[] buf = value.getBytes();
            writeRaw(ByteEncoder.encodeVarInt(buf.length));
            writeRaw(buf);
        }
        return this;
    }
}
