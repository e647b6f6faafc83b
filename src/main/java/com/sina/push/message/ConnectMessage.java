/*
 * Builds the client's first frame to the dispatcher. It identifies the device and user with aid,
 * device key, user agent, app id, gsid and uid, followed by an extra string and a reserved int.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Sent to the dispatcher; answered by the auth packet naming the gateway.
 */
public class ConnectMessage extends BaseMessage {
    private String aid;
    private String deviceKey;
    private String ua;
    private int appId;
    private String gsid;
    private long uid;
    private String extra;
    private int reserved;

    public ConnectMessage(String aid, String deviceKey, String ua, int appId, String gsid, long uid,
            String extra, int reserved) {
        super(MessageType.CONNECT);
        this.aid = aid;
        this.deviceKey = deviceKey;
        this.ua = ua;
        this.appId = appId;
        this.gsid = gsid;
        this.uid = uid;
        this.extra = extra;
        this.reserved = reserved;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // The server reads these fields by position, so this order must match the CONNECT layout
        // in MessageType. uid is the only 8-byte field; appId and reserved take 4 bytes each.
        builder.writeString(aid).writeString(deviceKey).writeString(ua).writeIntOfSize(appId, 4)
                .writeString(gsid).writeLong(uid).writeString(extra).writeIntOfSize(reserved, 4);
    }

    @Override
    public String toString() {
        // The log text leaves out ua, gsid, extra and reserved.
        return "ConnectMessage[aid=" + aid + ",deviceKey=" + deviceKey + ",appId=" + appId + ",uid=" + uid + "]";
    }
}
