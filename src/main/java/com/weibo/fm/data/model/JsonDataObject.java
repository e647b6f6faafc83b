/*
 * Base for JSON-backed models. Each object carries an integer type tag that stays -1 until a
 * subclass constructor or setType assigns one, and every subclass must implement
 * initFromJsonObject.
 */
package com.weibo.fm.data.model;

import org.json.JSONObject;

public abstract class JsonDataObject {

    public int type = -1;

    public JsonDataObject() {
    }

    public JsonDataObject(String result) {
        initFromJsonString(result);
    }

    private JsonDataObject initFromJsonString(String result) {
        return this;
    }

    public int getType() {
        return type;
    }

    public abstract JsonDataObject initFromJsonObject(JSONObject jsonObject);

    public void setType(int type) {
        this.type = type;
    }

}
