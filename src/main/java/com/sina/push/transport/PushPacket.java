/*
 * Wraps one framed packet: a 1–4 byte length field, three single bytes (version, message type,
 * flag, as PacketBuilder writes them), then the payload. Both constructors work out the payload
 * length from the buffer, and the accessors read the message type and copy the payload by offset.
 * getBuffer returns the live array, which SocketManager encrypts and decrypts in place.
 */
package com.sina.push.transport;

/**
 * 消息包
 */
public final class PushPacket {
    private int lengthFieldSize = 1;// 1-4字节
    private final int reservedB = 1;
    private final int reservedC = 1;
    private final int reservedD = 1;
    private int payloadLength = 0;
    private int trailerLength = 3;

    private byte[] buffer;

    PushPacket(int lengthFieldSize, byte[] buffer) {
        this.lengthFieldSize = lengthFieldSize;
        trailerLength = buffer.length - lengthFieldSize;
        // Example: a 2-byte length field on a 10-byte buffer gives trailerLength 8 and
        // payloadLength 5.
        payloadLength = trailerLength - reservedB - reservedC - reservedD;
        this.buffer = buffer;
    }

    public PushPacket(byte[] message, int headerSize, int allLength) {
        this.buffer = message;
        this.lengthFieldSize = headerSize;
        trailerLength = allLength;
        payloadLength = buffer.length - lengthFieldSize - reservedB - reservedC
                - reservedD;
    }

    /**
     * 读取包头中的包体长度
     */
    public int readHeaderValue() {
        int len = 0;
        for (int i = 0; i < lengthFieldSize; i++) {
            if (i == 0) {
                // The first byte's top two bits hold the field size, so only its low six bits
                // count toward the value.
                len |= (buffer[i] & 0x3f) << 8 * (lengthFieldSize - 1 - i);
            } else {
                len |= (buffer[i] & 0xff) << 8 * (lengthFieldSize - 1 - i);
            }
        }
        return len;
    }

    public int getMsgType() {
        return buffer[lengthFieldSize + reservedB];
    }

    /**
     * 从消息体中获取payload段的开始位置
     */
    public int getPayloadOffset() {
        return lengthFieldSize + reservedB + reservedC + reservedD;
    }

    public byte[] getPayloadSlice() {
        int start = buffer.length - payloadLength;
        byte[] data = null;
        // The start works out to lengthFieldSize + 3, so null comes only when the length field
        // size is below 1.
        if (start < 4) {
            return data;
        }
        data = new byte[payloadLength];
        System.arraycopy(buffer, start, data, 0, payloadLength);
        return data;
    }

    public byte[] getPayload() {
        int length = payloadLength;
        int start = getPayloadOffset();
        byte[] data = new byte[length];
        System.arraycopy(buffer, start, data, 0, length);
        return data;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
