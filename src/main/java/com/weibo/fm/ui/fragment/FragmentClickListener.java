/*
 * Gives a fragment's root view a click handler, which makes it clickable, so taps on its empty
 * areas stop there.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {


    final BaseFragment fragment;
    
    FragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Swallows clicks on the fragment's background.
    }

}
