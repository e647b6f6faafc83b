/*
 * Extends TextView to fix its line count once, from the height it was measured at, before the
 * first frame is drawn.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that sets its line count from its measured height on first draw.
 *
 */
public class CustomTextView extends TextView {
    private boolean fitted = false;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void fitLines() {
        // Integer division drops any partial line: a measured height of 100 pixels with a 30-pixel
        // line height gives 3 lines.
        setLines(getMeasuredHeight() / getLineHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flag keeps this to the first draw, since setLines would otherwise run on every
        // redraw.
        if (!fitted) {
            fitLines();
            fitted = true;
        }
        super.onDraw(canvas);
    }
}
