/*
 * Request with no parameters of its own. Its path is built by filling the
 * ApiUrls.REGISTER_UPDATE_URL pattern with the device's Android ID and then the two ids, in that
 * order.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.config.ApiUrls;
import com.weibo.fm.util.DeviceUtils;

public class FormattedUrlAltRequest extends BaseRequest {

    private String firstId;
    private String secondId;

    public FormattedUrlAltRequest(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override
    protected Bundle buildParams() {
        return null;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        // DeviceUtils.getAndroidId is called with the application context each time the path is
        // requested.
        return String.format(ApiUrls.REGISTER_UPDATE_URL, DeviceUtils.getAndroidId(WeiboFmApplication.getContext()), firstId, secondId);
    }
}
