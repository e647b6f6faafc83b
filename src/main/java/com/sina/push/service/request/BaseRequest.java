/*
 * Common base for the push service requests: each subclass fixes its numeric type in its
 * constructor, while the key and the inherited Bundle are filled by callers or by the subclass.
 */
package com.sina.push.service.request;

import android.os.Bundle;

public abstract class BaseRequest {
    /**
     * 请求类型
     */
    private int type;

    /**
     * 请求key
     */
    private String key;
    protected Bundle bundle = new Bundle();

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return this.type;
    }

    public String getKey() {
        return key;
    }
}
