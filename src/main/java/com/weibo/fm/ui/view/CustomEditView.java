/*
 * Subclasses EditText so that every construction path clears the cursor drawable as soon as the
 * base view is built.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomEditView extends EditText {

    public CustomEditView(Context context) {
        this(context, null);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so the cursor change applies however the view is
        // created, from code or from a layout.
        hideCursorDrawable();
    }

    // Clears the cursor drawable resource through reflection so the cursor falls back to the text color
    private void hideCursorDrawable() {
        try {
            // The lookup uses a private TextView field name; if the platform lacks it, the
            // exception is caught and the view keeps the default cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Writing 0 leaves the cursor drawable resource unset.
            f.setInt(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
