package com.sina.push.response;

/**
 * A packet from the server; the extra info is the frame's length field, kept for the log.
 */
public class BasePacket {
    /**
     * Stays 0 until PacketParser copies in the frame's header value.
     */
    private int extraInfo;

    public int getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(int extraInfo) {
        this.extraInfo = extraInfo;
    }
}
