package com.weibo.fm.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * Tab host whose tabs are fragments.
 */
public class CustomFragmentTabHost extends FragmentTabHost {

    /**
     * Only the XML constructor exists, so it must come from a layout.
     */
    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
