/*
 * GET request that searches podcasts by keyword.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

/**
 * 搜索节目列表
 *
 */
public class SearchPodcastRequest extends BaseRequest {

    private String keyWord;

    public SearchPodcastRequest(){
    }

    public SearchPodcastRequest(String key){
        this.keyWord = key;
    }

    @Override
    protected Bundle buildParams() {
        Bundle b = new Bundle();
        // key_word is always put, including the null that the no-argument constructor leaves.
        b.putString("key_word", this.keyWord);
        return b;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v2/search/podcast";
    }
}
