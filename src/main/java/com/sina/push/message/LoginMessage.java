/*
 * Builds the gateway login frame from device key, app id, aid and a reserved int. A protected
 * constructor lets a subclass reuse these fields and this body under another type code.
 */
package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Sent to the gateway; answered by the login packet.
 */
public class LoginMessage extends BaseMessage {
    private String deviceKey;
    private int appId;
    private String aid;
    private int reserved;

    public LoginMessage(String deviceKey, int appId, String aid, int reserved) {
        this(MessageType.LOGIN, deviceKey, appId, aid, reserved);
    }

    /**
     * Lets a subclass choose the TYPE byte while keeping this body, which it can extend after
     * calling super.writeBody.
     */
    protected LoginMessage(int type, String deviceKey, int appId, String aid, int reserved) {
        super(type);
        this.deviceKey = deviceKey;
        this.appId = appId;
        this.aid = aid;
        this.reserved = reserved;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // The order deviceKey, appId, aid, reserved is the LOGIN layout. Subclasses append after
        // it, so changing it moves their fields too.
        builder.writeString(deviceKey).writeIntOfSize(appId, 4).writeString(aid).writeIntOfSize(reserved, 4);
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so subclass instances log under their own name.
        return getClass().getSimpleName() + "[deviceKey=" + deviceKey + ",appId=" + appId + ",aid=" + aid + "]";
    }
}
