/*
 * Footer row for search results, with viewType 3; its single text view shows the SearchMore item's
 * text. setMoreGravity aligns that text and needs createView to have run first, since moreView is
 * null until then.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.SearchMore;

public class SearchMoreHolder extends BaseHolder {

    View    rootView;
    TextView moreView;

    public View createView(Context context) {
        rootView = inflateView(context, R.layout.view_search_more);
        moreView = (TextView) rootView.findViewById(R.id.search_more);
        viewType = 3;
        return rootView;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public void setMoreGravity(int gravity) {
        moreView.setGravity(gravity);
    }

    public void bindData(JsonDataObject jsonDataObject) {
        SearchMore searchMore = (SearchMore) jsonDataObject;
        moreView.setText(searchMore.getMore());
    }

}
