package com.sina.push.response;

/**
 * An error answer of the push HTTP service.
 */
public class PushResponse {
    private int errorCode;
    private String reason;

    /**
     * reason is empty, not null, when the answer has no error text.
     */
    public PushResponse(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
