/*
 * Mutable holder for an APN's name and apn plus the proxy host and port, filled in by
 * NetworkUtils.getApnInfo.
 */
package com.weibo.fm.util;

public class ApnInfo {
    public String apn;
    public String name;
    public String proxyHost;
    public int proxyPort;

    /**
     * Package-private, so only classes in this package can create one.
     */
    ApnInfo() {
    }

    @Override
    public String toString() {
        return "{name=" + this.name + ";apn=" + this.apn + ";proxy=" + this.proxyHost + ";port=" + this.proxyPort + "}";
    }
}
