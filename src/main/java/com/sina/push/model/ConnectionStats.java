/*
 * Plain holder for the figures of one exchange: a type label, the request and response header
 * values, and the time taken. Nothing here computes them; they pass unchanged from setter to
 * getter.
 */
package com.sina.push.model;

/**
 * Figures of one connect or login exchange, for the statistics log.
 */
public class ConnectionStats {
    private String type;
    private int requestHeader;
    private int responseHeader;
    /**
     * Milliseconds. The setter accepts any long, including negative values.
     */
    private long elapsedMs;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(int requestHeader) {
        this.requestHeader = requestHeader;
    }

    public int getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(int responseHeader) {
        this.responseHeader = responseHeader;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public void setElapsedMs(long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }
}
