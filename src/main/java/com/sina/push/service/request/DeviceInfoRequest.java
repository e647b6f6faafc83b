/*
 * Request of type 1001 that carries a gdid and can copy its key, type and gdid into a Bundle and
 * back.
 */
package com.sina.push.service.request;

import android.os.Bundle;

public class DeviceInfoRequest extends BaseRequest {

    private String gdid;

    public DeviceInfoRequest() {
        this.setType(1001);
    }

    /**
     * 将对象转换为Bundle
     */
    public Bundle toBundle() {
        // The key is written under "appid", and fromBundle reads the same three names, so a
        // request survives the round trip; the values go into the inherited bundle field, so
        // repeated calls fill and return the same Bundle.
        bundle.putString("appid", this.getKey());
        bundle.putInt("type", this.getType());
        bundle.putString("key.gdid", this.getGdid());

        return bundle;
    }

    /**
     * 从Bundle中读取数据
     */
    public BaseRequest fromBundle(Bundle bundle) {
        // Reads from the Bundle passed in rather than the field, and a missing type comes back as
        // 0, overwriting the 1001 set by the constructor.
        this.setKey(bundle.getString("appid"));
        this.setType(bundle.getInt("type"));
        this.setGdid(bundle.getString("key.gdid"));
        return this;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getGdid() {
        return gdid;
    }
}
