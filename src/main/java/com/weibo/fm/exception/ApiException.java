package com.weibo.fm.exception;

/**
 * A failed API call: no response, or a response whose status is not a success.
 */
public class ApiException extends Exception {

    public ApiException() {
    }

    public ApiException(int code, String message, String body) {
        // The message reads code, reason, then body, for example "404 Not Found: {}".
        super(code + " " + message + ": " + body);
    }
}
