/*
 * GET request for a category's program list, with page size fixed at 999 and the page starting at
 * 1.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

/**
 * 电台主题节目列表
 *
 */
public class CategoryProgramListRequest extends BaseRequest {

    private long categoryId;
    private int page = 1;

    public CategoryProgramListRequest(long categoryId){
        this.categoryId = categoryId;
    }

    @Override
    protected Bundle buildParams() {
        Bundle param = new Bundle();
        param.putLong("category_id", this.categoryId);
        param.putInt("page", page);
        param.putInt("size",999);
        return param;
    }

    /**
     * Pages below 1 are raised to 1, so setPage(0) and setPage(-3) both request page 1.
     */
    public void setPage(int page){
        if (page<1){
            this.page = 1;
        } else{
            this.page = page;
        }
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v1/radio/category_program_list";
    }
}
