/*
 * Builds the keep-alive frame, carrying the aid and app id.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

public class HeartBeatMessage extends BaseMessage {
    private String aid;
    private int appId;

    public HeartBeatMessage(String aid, int appId) {
        super(MessageType.HEARTBEAT);
        this.aid = aid;
        this.appId = appId;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        builder.writeString(aid).writeIntOfSize(appId, 4);
    }

    /**
     * Size of the whole frame in bytes.
     */
    public int getLength() {
        // Builds a whole new frame just to measure it. For example, a 3-character aid gives a body
        // of 4 + 4 = 8 bytes before the header and length prefix.
        return toPacket().getBuffer().length;
    }
}
