/*
 * Dialog button listener whose click does nothing; it stores the about screen but its handler
 * never reads it.
 */
package com.weibo.fm.ui.page;

import android.content.DialogInterface;

class AboutDialogNoopListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutDialogNoopListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
