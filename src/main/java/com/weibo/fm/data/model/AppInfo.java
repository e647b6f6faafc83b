/*
 * Read-only holder with no setters; each getter returns one snake_case field under a camel-case
 * name, with isForce false and the strings null until set.
 */
package com.weibo.fm.data.model;

/**
 * The build offered by an upgrade check.
 */
public class AppInfo {

    private boolean is_force;
    private String new_version;
    private String current_version;
    private String description;
    private String download_url;

    public boolean isForce() {
        return is_force;
    }

    public String getNewVersion() {
        return new_version;
    }

    public String getCurrentVersion() {
        return current_version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return download_url;
    }
}
