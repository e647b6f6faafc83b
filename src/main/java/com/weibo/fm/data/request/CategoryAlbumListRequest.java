/*
 * GET request for one category's album list, 20 per page. The page starts at 1, and setPage stores
 * any value unchanged, so a caller paging forward must supply 2, 3 and so on itself.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

/**
 *  首页-同类主题专辑列表
 *
 */
public class CategoryAlbumListRequest extends BaseRequest {

    private long categoryId;
    private int page = 1;

    public CategoryAlbumListRequest(long categoryId){
        this.categoryId = categoryId;
    }

    @Override
    protected Bundle buildParams() {
        Bundle b = new Bundle();
        b.putLong("category_id", categoryId);
        b.putInt("page", this.page);
        b.putInt("size", 20);
        return b;
    }

    public void setPage(int page){
        this.page = page;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v2/album/category_album_list";
    }
}
