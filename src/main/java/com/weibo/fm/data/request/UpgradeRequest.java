/*
 * GET request that checks for an app upgrade, sending version, platform and a fixed project name.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

import com.weibo.fm.WeiboFmApplication;

public class UpgradeRequest extends BaseRequest {

    @Override
    protected Bundle buildParams() {
        Bundle params = new Bundle();
        // BaseRequest.getParams later writes version and platform again, from the same version
        // name and the same platform string.
        params.putString("version", WeiboFmApplication.getVersionName());
        params.putString("platform", "ANDROID");
        params.putString("project", "weibofm_prod");
        return params;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        // Returns a full URL rather than a relative path: the fm.upgrade.url system property when
        // it is set, otherwise a built-in default.
        return System.getProperty("fm.upgrade.url", "https://ota.fmapp.example/api/app/version/upgrade");
    }
}
