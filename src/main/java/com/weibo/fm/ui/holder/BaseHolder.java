/*
 * Base for list row holders. Subclasses override createView to inflate and find their views and
 * bindData to fill them from a data object. viewType stays -1 unless a subclass sets it.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.weibo.fm.data.model.JsonDataObject;

public class BaseHolder {

    public int viewType = -1;

    public View createView(Context context) {
        return null;
    }

    public View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void bindData(JsonDataObject jsonDataObject) {
    }

}
