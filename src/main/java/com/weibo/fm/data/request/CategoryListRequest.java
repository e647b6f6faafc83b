/*
 * GET request with no parameters of its own; its query carries only the platform and version keys
 * that BaseRequest adds.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

public class CategoryListRequest extends BaseRequest {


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
        return "v1/album/category_list";
    }
}
