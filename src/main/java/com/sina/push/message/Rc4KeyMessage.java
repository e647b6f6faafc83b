/*
 * Carries the client's RC4 key to the server as one length-prefixed byte array in the frame body.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

public class Rc4KeyMessage extends BaseMessage {
    private byte[] key;

    public Rc4KeyMessage(byte[] key) {
        super(MessageType.RC4_KEY);
        this.key = key;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        builder.writeBytes(key);
    }
}
