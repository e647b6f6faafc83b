/*
 * Holds one instruction for the push service: a command code, a channel, a single or several
 * string parameters, an optional payload and a result string. The intent constructor reads these
 * from fixed extra keys. Afterwards a caller may set a result or replace the payload with an
 * upload or business message.
 */
package com.sina.push.model;

import android.content.Intent;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.util.PushUtils;

/**
 * A command for the push service, read from the extras of a service intent or built in code.
 */
public class Command {
    private int cmdCode;
    private int channel;
    private String param;
    private String[] params;
    private String result;
    private Object data;

    public Command() {
    }

    /**
     * A null intent gives command 0, which rebuilds a missing channel.
     */
    public Command(Intent intent) {
        if (intent != null) {
            // Missing extras fall back to 0 for the code and channel, and to null for param,
            // params and data.
            cmdCode = intent.getIntExtra("key.command", 0);
            channel = intent.getIntExtra("key.command.channel", 0);
            param = intent.getStringExtra("key.command.param");
            params = intent.getStringArrayExtra("key.command.params");
            // The payload read here is a byte array, but the setters below replace it with a
            // message object. So what getData holds depends on which path filled it.
            data = intent.getByteArrayExtra("key.command.data");
        }
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getParam() {
        return param;
    }

    public String[] getParams() {
        return params;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The intent's byte payload, or the message set by setUploadMessage/setBusinessMessage.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked. A caller asking for the wrong type gets a ClassCastException at
        // its own assignment, not inside this method.
        return (T) data;
    }

    public void setUploadMessage(UploadMessage message) {
        this.data = message;
    }

    public void setBusinessMessage(BusinessMessage message) {
        this.data = message;
    }

    @Override
    public String toString() {
        // The log text leaves out data and result.
        return "Command[cmdCode=" + cmdCode + ",channel=" + channel + ",param=" + param + ",params="
                + PushUtils.arrayToString(params) + "]";
    }
}
