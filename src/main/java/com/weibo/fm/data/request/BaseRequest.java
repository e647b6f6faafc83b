/*
 * Template for API requests: subclasses supply query parameters, body parameters and a path, while
 * this class holds the HTTP method and adds the common query keys.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

import com.weibo.fm.WeiboFmApplication;

public abstract class BaseRequest {

    private String httpMethod = "GET";

    public BaseRequest(){
        init();
    }

    /**
     * Runs the no-argument constructor first, then replaces the default GET.
     */
    public BaseRequest(String httpMethod) {
        this();
        this.httpMethod = httpMethod;
    }

    private void init(){
    }

    private String getVersion() {
        return WeiboFmApplication.getVersionName();
    }

    private String getPlatform() {
        return "ANDROID";
    }

    protected abstract Bundle buildParams();

    protected void addCommonParams(Bundle params) {
        params.putString("platform", getPlatform());
        params.putString("version", getVersion());
    }

    protected abstract Bundle buildBodyParams();

    public abstract String getUrlPath();

    public final String getHttpMethod() {
        return httpMethod;
    }

    /**
     * Always returns a non-null Bundle: a null from buildParams is replaced by an empty one.
     * Platform and version are written last, so they override any same-named keys a subclass put
     * in.
     */
    public final Bundle getParams() {
        Bundle b = buildParams();
        if(b == null) {
            b = new Bundle();
        }
        addCommonParams(b);
        return b;
    }

    /**
     * Unlike getParams, this passes a null body straight through.
     */
    public final Bundle getBodyParams() {
        return buildBodyParams();
    }
}
