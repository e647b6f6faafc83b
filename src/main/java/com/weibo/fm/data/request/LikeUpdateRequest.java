/*
 * POST request that adds or removes a like. isAdd chooses between the add and delete paths, and
 * isAlbum chooses whether the id goes in the body as album_id or radio_id. For example, (42,
 * false, true) posts radio_id 42 to the add path.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

public class LikeUpdateRequest extends BaseRequest {

    private long id;
    private boolean isAlbum;
    private boolean isAdd;

    public LikeUpdateRequest(long id, boolean isAlbum, boolean isAdd){
        super("POST");
        this.id = id;
        this.isAdd = isAdd;
        this.isAlbum = isAlbum;
    }

    @Override
    protected Bundle buildParams() {
        return null;
    }

    @Override
    protected Bundle buildBodyParams() {
        Bundle param = new Bundle();
        if (isAlbum){
            param.putLong("album_id", this.id);
        } else {
            param.putLong("radio_id", this.id);
        }
        return param;
    }

    @Override
    public String getUrlPath() {
        return isAdd ? "v1/like/add" : "v1/like/delete";
    }

}
