/*
 * Both buttons of the rating dialog act the same way: they open the store page, dismiss the dialog
 * and record the prompt as shown, so checkAndShowRating will not show it again.
 */
package com.weibo.fm.actions;

import android.content.Context;

import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.DialogActionListener;
import com.weibo.fm.util.AppPrefs;

class RatingDialogListener implements DialogActionListener {

    final RatingManager ratingManager;
    final Context context;
    final CommonDialog dialog;

    RatingDialogListener(RatingManager ratingManager, Context context, CommonDialog dialog) {
        this.ratingManager = ratingManager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        // openStoreForRating catches its own failures, so the flag is still set when no store app
        // can be found.
        ratingManager.openStoreForRating(this.context);
        this.dialog.dismiss();
        AppPrefs.setHasShowRating(true);
    }

    @Override
    public void onConfirm() {
        ratingManager.openStoreForRating(this.context);
        this.dialog.dismiss();
        AppPrefs.setHasShowRating(true);
    }


}
