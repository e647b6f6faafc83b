/*
 * Limits the feedback text to 500 characters and refreshes the "length/500" counter after every
 * edit.
 */
package com.weibo.fm.ui.page;

import android.text.Editable;
import android.text.TextWatcher;

class FeedBackTextWatcher implements TextWatcher {
    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            int length = s.length();
            // Longer text is cut back to 500, written back into the field, and the cursor is moved
            // to its end. For example, a paste that reaches 520 characters deletes 500 through
            // 519, and the counter then shows 500/500.
            if (length > 500) {
                s.delete(500, length);
                this.activity.feedbackEdit.setText(s);
                length = s.toString().length();
                this.activity.feedbackEdit.setSelection(length);
            }
            this.activity.textCounter.setText(length + "/500");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
