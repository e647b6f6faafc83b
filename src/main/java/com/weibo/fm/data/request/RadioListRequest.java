/*
 * GET request for the radio discovery list, optionally narrowed by a stored city.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.fm.util.AppPrefs;

public class RadioListRequest extends BaseRequest {

    public RadioListRequest(){

    }

    @Override
    protected Bundle buildParams() {
        Bundle params = new Bundle();

        String location = AppPrefs.getLocation();
        // city_code is included only when AppPrefs holds a non-empty location; otherwise only the
        // common keys are sent.
        if(!TextUtils.isEmpty(location)){
            params.putString("city_code", location);
        }

        return params;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v1/discovery/radio_list";
    }
}
