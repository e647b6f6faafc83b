/*
 * Announces the client's protocol version, with VERSION_NUMBER as the body written as a 4-byte
 * big-endian int.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

public class VersionMessage extends BaseMessage {

    public VersionMessage() {
        super(MessageType.VERSION);
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        builder.writeIntOfSize(MessageType.VERSION_NUMBER, 4);
    }
}
