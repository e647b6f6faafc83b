/*
 * Stores the index of the dialog item the user taps as the about screen's pending choice, which
 * the reset listener checks later.
 */
package com.weibo.fm.ui.page;

import android.content.DialogInterface;

class AboutSelectionListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutSelectionListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.pendingChoice = which;
    }
}
