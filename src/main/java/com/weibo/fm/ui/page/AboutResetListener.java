/*
 * Dialog button handler that acts only when the about screen's pending choice is 1: it turns the
 * test setting off, clears the stored auth info and shows a short toast asking for a restart.
 */
package com.weibo.fm.ui.page;

import android.content.DialogInterface;
import android.widget.Toast;

import com.weibo.fm.util.AppPrefs;

class AboutResetListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutResetListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingChoice is the item index stored by the selection listener; any value other than 1
        // makes this click do nothing.
        if (this.activity.pendingChoice == 1) {
            AppPrefs.setTest(false);
            AppPrefs.setAuthInfo("", "");
            Toast.makeText(this.activity, "请重新启动客户端哈", 0).show();
        }
    }
}
