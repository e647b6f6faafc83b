/*
 * Result of an upgrade check: whether an upgrade is offered, and the version details as an
 * AppInfo. Both are plain fields filled through the setters.
 */
package com.weibo.fm.data.model;

public class UpdateInfo {

    private boolean is_upgrade;

    private AppInfo version_info;

    public boolean getIs_upgrade() {
        return is_upgrade;
    }

    public AppInfo getVersion_info() {
        return version_info;
    }

    public void setIs_upgrade(boolean is_upgrade) {
        this.is_upgrade = is_upgrade;
    }

    public void setVersion_info(AppInfo version_info) {
        this.version_info = version_info;
    }

}
