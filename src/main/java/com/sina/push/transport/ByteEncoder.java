/*
 * Turns integers into big-endian byte arrays for packet framing. It writes a 1–4 byte
 * variable-length form whose first byte's top two bits give the byte count, fixed-width ints, and
 * 8-byte longs.
 */
package com.sina.push.transport;

/**
 * 编码类
 */
public class ByteEncoder {
    /**
     * Example: 100 is above 0x3F, so it becomes 0x4064 in two bytes, {0x40, 0x64}.
     * SocketManager.headerLengthOf reads the tag bits 01 back as a length of 2.
     */
    public static byte[] encodeVarInt(int value) {
        int length = 1;
        if (value > 0x3FFFFF) {
            value |= 0xC0000000; // 11
            length = 4;
        } else if (value > 0x3FFF) {
            value |= 0x800000; // 10
            length = 3;
        } else if (value > 0x3F) {
            value |= 0x4000; // 01
            length = 2;
        } else {
            length = 1;
        }

        byte[] buf = new byte[length];
        for (int i = length - 1; i >= 0; --i) {
            buf[i] = (byte) ((value >> (8 * (length - 1 - i))) & 0xFF);
        }
        return buf;
    }

    public static byte[] encodeIntOfSize(int value, int size) {
        byte[] buf = new byte[size];
        for (int i = size - 1; i >= 0; --i) {
            buf[i] = (byte) ((value >> (8 * (size - 1 - i))) & 0xFF);
        }
        return buf;
    }

    public static byte[] encodeLong(long value) {
        byte[] buf = new byte[8];
        int sz = buf.length;
        for (int i = 0; i < sz; i++) {
            buf[i] = (byte) (value >>> ((sz - i - 1) * 8));
        }
        return buf;
    }
}
