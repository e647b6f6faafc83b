package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * The login of apps outside the internal id range, carrying the app version.
 */
public class VersionedLoginMessage extends LoginMessage {
    private String appVersion;

    public VersionedLoginMessage(String deviceKey, int appId, String aid, int reserved, String appVersion) {
        super(MessageType.LOGIN_VERSIONED, deviceKey, appId, aid, reserved);
        this.appVersion = appVersion;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // appVersion must come last: LOGIN's fields are read first, then this extra string.
        super.writeBody(builder);
        builder.writeString(appVersion);
    }
}
