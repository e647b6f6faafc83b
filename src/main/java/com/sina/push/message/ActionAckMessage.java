package com.sina.push.message;

import com.sina.push.transport.PacketBuilder;

/**
 * Acknowledges a server action: its type, the value applied and 1 when applying failed.
 */
public class ActionAckMessage extends BaseMessage {
    private int actionType;
    private int value;
    private int fail;

    public ActionAckMessage(int actionType, int value, int fail) {
        super(MessageType.ACTION_ACK);
        this.actionType = actionType;
        this.value = value;
        this.fail = fail;
    }

    @Override
    protected void writeBody(PacketBuilder builder) {
        // Three 4-byte big-endian ints in ACTION_ACK's order: type, value, fail. The server reads
        // them by position.
        builder.writeIntOfSize(actionType, 4).writeIntOfSize(value, 4).writeIntOfSize(fail, 4);
    }
}
