package com.sina.push.parser;

import com.sina.push.error.ProtocolException;
import com.sina.push.util.PushUtils;

import java.util.Arrays;

/**
 * Reads a frame body in the order it was written with transport.PacketBuilder.
 */
public class PacketReader {
    private final byte[] buf;
    private int pos;

    public PacketReader(byte[] buf) {
        this.buf = buf;
    }

    private void require(int n) throws ProtocolException {
        // Checked before every read, so a truncated body fails with ProtocolException instead of
        // an index error.
        if (pos + n > buf.length) {
            throw new ProtocolException("packet body too short");
        }
    }

    /**
     * The LEN-style length: the top two bits of the first byte give the field's size minus one.
     */
    private int readLength() throws ProtocolException {
        require(1);
        // Example: a first byte of 0x41 gives size 2 and the value 0x01 followed by the next byte.
        // Four bytes carry 30 bits, so the largest length is 2^30 - 1.
        int size = ((buf[pos] & 0xc0) >> 6) + 1;
        require(size);
        int value = buf[pos] & 0x3f;
        for (int i = 1; i < size; i++) {
            value = (value << 8) | (buf[pos + i] & 0xff);
        }
        pos += size;
        return value;
    }

    public int readInt() throws ProtocolException {
        require(4);
        pos += 4;
        return PushUtils.bytesToInt(Arrays.copyOfRange(buf, pos - 4, pos));
    }

    /**
     * A null byte array is written as nothing, so the end of the body reads as null.
     */
    public byte[] readBytes() throws ProtocolException {
        if (pos >= buf.length) {
            return null;
        }
        int length = readLength();
        require(length);
        byte[] value = new byte[length];
        System.arraycopy(buf, pos, value, 0, length);
        pos += length;
        return value;
    }

    public String readString() throws ProtocolException {
        int length = readLength();
        require(length);
        // Decodes with the platform default charset.
        String value = new String(buf, pos, length);
        pos += length;
        return value;
    }
}
