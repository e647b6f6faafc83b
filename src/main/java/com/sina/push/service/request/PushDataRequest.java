/*
 * Request of type 1002 that wraps one PushDataPacket, which is null until setPacket is called.
 */
package com.sina.push.service.request;

import com.sina.push.response.PushDataPacket;

public class PushDataRequest extends BaseRequest {
    private PushDataPacket packet;

    public PushDataRequest() {
        this.setType(1002);
    }

    public PushDataPacket getPacket() {
        return packet;
    }

    public void setPacket(PushDataPacket packet) {
        this.packet = packet;
    }
}
