/*
 * Wraps an app's raw payload as a business frame whose whole body is that one length-prefixed byte
 * array.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

public class BusinessMessage extends BaseMessage {
    private byte[] data;

    public BusinessMessage(byte[] data) {
        super(MessageType.BUSINESS);
        this.data = data;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        builder.writeBytes(data);
    }
}
