/*
 * Holds the three ints of an OFFLINE frame, filled by PacketParser in the order type, disconnect
 * delay, reconnect delay.
 */
package com.sina.push.response;

/**
 * Tells the client to go offline: delays in seconds, a reconnect delay of -1 keeps it off.
 */
public class OfflinePacket extends BasePacket {
    /**
     * Stored as read; this class gives its values no meaning.
     */
    private int type;
    private int disconnectDelay;
    private int reconnectDelay;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisconnectDelay() {
        return disconnectDelay;
    }

    public void setDisconnectDelay(int disconnectDelay) {
        this.disconnectDelay = disconnectDelay;
    }

    public int getReconnectDelay() {
        // Returned raw, in seconds. A caller must handle -1 before using it as a delay: -1 times
        // 1000 would be a negative wait.
        return reconnectDelay;
    }

    public void setReconnectDelay(int reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }

    @Override
    public String toString() {
        return "OfflinePacket [type=" + type + ", disconnectDelay=" + disconnectDelay
                + ", reconnectDelay=" + reconnectDelay + "]";
    }
}
