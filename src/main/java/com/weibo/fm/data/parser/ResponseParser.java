/*
 * Contract for turning a response string into an object, exposing the code and message found.
 */
package com.weibo.fm.data.parser;

import org.json.JSONException;

public interface ResponseParser {
    public int getCode();

    public String getMessage();

    public Object parse(String json) throws JSONException;

}
