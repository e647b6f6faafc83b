/*
 * Builds the dismissal report for an SDK notification. Its body layout is the same as the click
 * feedback's.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Reports that the user dismissed a notification the SDK showed.
 */
public class DeleteFeedbackMessage extends BaseMessage {
    private String msgId;
    private String aid;
    private int time;

    public DeleteFeedbackMessage(String msgId, String aid, int time) {
        super(MessageType.DELETE_FEEDBACK);
        this.msgId = msgId;
        this.aid = aid;
        this.time = time;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // Same order as CLICK_FEEDBACK: msgId, aid, then the 4-byte time in seconds. The two
        // frames differ only in their TYPE byte.
        builder.writeString(msgId).writeString(aid).writeIntOfSize(time, 4);
    }

    @Override
    public String toString() {
        return "DeleteFeedbackMessage[msgId=" + msgId + ",time=" + time + "]";
    }
}
