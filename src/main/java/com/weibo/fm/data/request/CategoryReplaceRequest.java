/*
 * POST request that sends the chosen categories' ids in the body as one comma-separated string
 * under category_ids. It has no query parameters beyond the common ones.
 */
package com.weibo.fm.data.request;

import android.os.Bundle;

import com.weibo.fm.data.model.Category;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;

public class CategoryReplaceRequest extends BaseRequest {

    ArrayList<Category> categories;

    public CategoryReplaceRequest(ArrayList<Category> categories) {
        super("POST");
        this.categories = categories;
    }

    @Override
    protected Bundle buildParams() {
        return null;
    }

    @Override
    protected Bundle buildBodyParams() {
        Bundle params = new Bundle();
        if(CollectionUtils.isNotEmpty(categories)) {
            StringBuilder sb = new StringBuilder();
            for(Category c : categories) {
                sb.append(c.getItemId());
                sb.append(",");
            }
            String list = sb.toString();
            // Drops the trailing comma the loop leaves, so ids 3, 7 and 12 become "3,7,12".
            if(list.endsWith(",")) {
                list = list.substring(0, list.length() - 1);
            }
            params.putString("category_ids", list);
        } else {
            // With no categories the key is still sent, carrying this fixed literal instead of an
            // id list.
            params.putString("category_ids", "00000");
        }
        return params;
    }

    @Override
    public String getUrlPath() {
        return "v1/album/category_replace";
    }
}
