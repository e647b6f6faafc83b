/*
 * Shared parser base holding code, which is 100000 until a subclass's parse sets it, and message,
 * which starts empty.
 */
package com.weibo.fm.data.parser;

public abstract class BaseParser implements ResponseParser {
    protected int code = 100000;
    protected String message = "";

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
