/*
 * Stacks one DiscoveryRecommendView per recommendation in a vertical LinearLayout that starts
 * hidden. setRecommends rebuilds the children from a non-empty list and shows the container;
 * refreshChildren asks each child to refresh, but only while the container is visible.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weibo.fm.data.model.Recommend;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;

public class DiscoveryRecommendListView extends LinearLayout {
    private Context context;

    public DiscoveryRecommendListView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryRecommendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Sets its own layout params to full width and content height, so it sizes the same
        // however it is created.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.setVisibility(GONE);
    }

    /**
     * Does nothing while hidden; children that are not DiscoveryRecommendView are skipped.
     */
    public void refreshChildren() {
        if (this.getVisibility() == VISIBLE) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = this.getChildAt(i);
                if (view instanceof DiscoveryRecommendView) {
                    ((DiscoveryRecommendView) view).refresh();
                }
            }
        }
    }

    public void setRecommends(ArrayList<Recommend> recommends,boolean fromCache) {
        // An empty or null list keeps the existing children and visibility.
        if (CollectionUtils.isNotEmpty(recommends)) {
            // Old children are removed first, so repeated calls replace the rows instead of
            // appending to them.
            this.removeAllViews();
            for (Recommend recommend : recommends) {
                DiscoveryRecommendView view = new DiscoveryRecommendView(this.context);
                // The fromCache flag is passed to each child unchanged, and children are added in
                // list order.
                view.setRecommend(recommend,fromCache);
                this.addView(view);
            }
            this.setVisibility(VISIBLE);
        }
    }
}
