/*
 * Dismiss callback for the rating dialog: any dismissal marks the prompt as shown, so
 * checkAndShowRating stops offering it.
 */
package com.weibo.fm.actions;

import com.weibo.fm.ui.view.DialogCancelCallback;
import com.weibo.fm.util.AppPrefs;

class RatingSkipListener implements DialogCancelCallback {

    final RatingManager ratingManager;

    RatingSkipListener(RatingManager ratingManager) {
        this.ratingManager = ratingManager;
    }

    @Override
    public void onDismiss() {
        AppPrefs.setHasShowRating(true);
    }
}
