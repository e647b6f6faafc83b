/*
 * Builds the acknowledgement frame for one push, naming it by message id and sending the client's
 * aid with it.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Acknowledges a push the server asked feedback for.
 */
public class MsgAckMessage extends BaseMessage {
    private String msgId;
    private String aid;

    public MsgAckMessage(String msgId, String aid) {
        super(MessageType.MSG_ACK);
        this.msgId = msgId;
        this.aid = aid;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // The body is just the two strings, msgId first, matching the MSG_ACK layout.
        builder.writeString(msgId).writeString(aid);
    }

    @Override
    public String toString() {
        return "MsgAckMessage[msgId=" + msgId + "]";
    }
}
