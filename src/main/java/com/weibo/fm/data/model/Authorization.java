/*
 * Serializable holder pairing an access token with an fmid string; both start null and are set and
 * read only through plain accessors.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;

public class Authorization implements Serializable {

    private String access_token;
    private String fmid;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String token) {
        this.access_token = token;
    }

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }
}
