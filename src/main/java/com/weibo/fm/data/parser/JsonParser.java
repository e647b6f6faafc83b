/*
 * Generic response parser. It reads code, msg and a payload, then returns the code, the payload
 * text, or an object that Gson maps from the payload into dataClass.
 */
package com.weibo.fm.data.parser;

import android.text.TextUtils;

import com.weibo.fm.data.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements ResponseParser {
    protected int code = 100000;
    protected String message = "";
    protected String data;
    private Class<?> dataClass;

    public JsonParser() {

    }

    public JsonParser(Class<?> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject responseJson = new JSONObject(json);
        this.code = responseJson.optInt("code", 100000);
        this.message = responseJson.optString("msg");
        // For UpdateInfo the payload sits under upgrade_info instead of data. optString returns a
        // nested object's JSON text, which Gson can then map.
        if (dataClass != null && dataClass.getName().equals(UpdateInfo.class.getName())) {
            this.data = responseJson.optString("upgrade_info");
        } else
            this.data = responseJson.optString("data");

        // An absent or empty payload returns the code, boxed as an Integer.
        if (TextUtils.isEmpty(data))
            return this.code;
        else {
            if (dataClass != null && dataClass != String.class) {
                return GsonUtil.fromJson(this.data, dataClass);
            } else {
                return data;
            }
        }
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
