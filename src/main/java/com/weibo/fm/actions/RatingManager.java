/*
 * Shows a rating prompt once the app has been opened at least twice and the prompt is not yet
 * recorded as shown, and opens the app's store page on request. The dialog's confirm, cancel and
 * dismiss callbacks each set the shown flag, so the prompt appears until the user first acts on
 * it.
 */
package com.weibo.fm.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.ResourceUtils;

public class RatingManager {

    private static RatingManager instance = null;

    public synchronized static RatingManager getInstance() {
        if (instance == null) {
            instance = new RatingManager();
        }
        return instance;
    }

    private void showRatingDialog(Context context) {
        CommonDialog cd = new CommonDialog(context, R.layout.view_show_rating);
        cd.setActionListener(new RatingDialogListener(this, context, cd));
        cd.setCancelListener(new RatingSkipListener(this));
        cd.show();
    }

    public void checkAndShowRating(Context context) {
        int openTime = AppPrefs.getOpenTime();
        boolean show = AppPrefs.hasShowRating();
        // Example: an open count of 1 shows nothing; a count of 2 or more shows the dialog on each
        // check until the flag is set.
        if (openTime >= 2 && !show) {
            showRatingDialog(context);
        }
    }

    public void openStoreForRating(Context context) {
        // Any exception from startActivity, such as no app able to handle a market: URI, becomes a
        // short toast instead of a crash.
        try {
            Uri uri = Uri.parse("market://details?id=com.weibo.fm");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(context, ResourceUtils.getString(R.string.cannot_find_stores), Toast.LENGTH_SHORT).show();
        }
    }
}
