/*
 * Builds the report sent when a user taps a notification the SDK showed, identified by message id
 * and the client's aid.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Reports a tap on a notification the SDK showed.
 */
public class ClickFeedbackMessage extends BaseMessage {
    private String msgId;
    private String aid;
    private int time;

    public ClickFeedbackMessage(String msgId, String aid, int time) {
        super(MessageType.CLICK_FEEDBACK);
        this.msgId = msgId;
        this.aid = aid;
        this.time = time;
    }

    public String getMessageId() {
        return msgId;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // The field order is the CLICK_FEEDBACK wire layout. Time goes out as a 4-byte big-endian
        // int, in seconds per the type table.
        builder.writeString(msgId).writeString(aid).writeIntOfSize(time, 4);
    }

    @Override
    public String toString() {
        return "ClickFeedbackMessage[msgId=" + msgId + ",time=" + time + "]";
    }
}
