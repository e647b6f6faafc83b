/*
 * GET request that sends the device identifier from AppUtils.getDeviceId2 as app_id. BaseRequest
 * then appends platform and version, and there is no body.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

import com.weibo.fm.util.AppUtils;

public class AccessTokenRequest extends BaseRequest {


    @Override
    protected Bundle buildParams() {
        Bundle params = new Bundle();
        params.putString("app_id", AppUtils.getDeviceId2());
        return params;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v1/authorization/access_token";
    }
}
