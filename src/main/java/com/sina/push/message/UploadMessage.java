/*
 * Builds an upload frame that pairs a message id with a raw payload.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

public class UploadMessage extends BaseMessage {
    private byte[] data;
    private String msgId;

    public UploadMessage(byte[] data, String msgId) {
        super(MessageType.UPLOAD);
        this.data = data;
        this.msgId = msgId;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // The constructor takes data first, but the wire puts msgId first, as the UPLOAD layout
        // requires.
        builder.writeString(msgId).writeBytes(data);
    }

    @Override
    public String toString() {
        return "UploadMessage[msgId=" + msgId + "]";
    }
}
