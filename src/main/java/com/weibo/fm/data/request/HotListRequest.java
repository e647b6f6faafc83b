/*
 * GET request for one page of hot albums, 40 per page.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

public class HotListRequest extends BaseRequest {

    private int page;

    public HotListRequest(int page){
        // Pages below 1 become 1, so new HotListRequest(0) asks for page 1; the page cannot change
        // after construction.
        this.page = (page < 1) ? 1 : page;
    }

    @Override
    protected Bundle buildParams() {
        Bundle param = new Bundle();
        param.putInt("page", this.page);
        param.putInt("size", 40);
        return param;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v1/album/hot_list";
    }
}
