/*
 * GET request for one page of an album's program list, 20 per page, starting at page 1. The
 * optional program and category ids are sent only when positive, so leaving them at 0 omits those
 * keys.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

/**
 * 专辑主页
 *
 */
public class AlbumProgramListRequest extends BaseRequest {

    private long albumId;
    private long programId;
    private long categoryId;
    private int page = 1;

    public AlbumProgramListRequest(long albumId){
        this.albumId = albumId;
    }

    public AlbumProgramListRequest(long albumId, long programId){
        this.albumId = albumId;
        this.programId = programId;
    }

    @Override
    protected Bundle buildParams() {
        Bundle b = new Bundle();
        b.putLong("album_id", albumId);
        b.putInt("page", this.page);
        b.putInt("size",20);
        if (programId>0){
            b.putLong("program_id", this.programId);
        }
        if (categoryId>0){
            b.putLong("category_id", categoryId);
        }
        return b;
    }

    /**
     * The page is sent exactly as given, with no lower bound applied.
     */
    public void setPage(int page){
        this.page = page;
    }

    public void setCategoryId(long categoryId){
        this.categoryId = categoryId;
    }

    @Override
    protected Bundle buildBodyParams() {
        return null;
    }

    @Override
    public String getUrlPath() {
        return "v1/album/program_list";
    }
}
