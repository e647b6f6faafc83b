/*
 * GET request for liked items that passes the constructor's type unchanged as the type query
 * parameter, alongside the common keys.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

public class LikeGetRequest extends BaseRequest {

    private int type;

    public LikeGetRequest(int type){
        this.type = type;
    }

    @Override
    protected Bundle buildParams() {
        Bundle param = new Bundle();
        param.putInt("type", type);
        return param;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v2/like/get";
    }
}
