package com.sina.push.model;

import java.io.Serializable;

/**
 * Downstream wesync bytes passed on to the app.
 */
public class WesyncData implements Serializable {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the array itself, so later changes made by the caller show through.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
