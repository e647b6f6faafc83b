/*
 * Draws a ring-shaped progress indicator: init turns styled attributes into two stroke paints and
 * an inset, setProgress converts a fraction into a sweep angle and requests a redraw, and onDraw
 * fits the arc to the measured size.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weibo.fm.R;

public class ProgressButton extends View {

    private Paint progressPaint;
    private Paint trackPaint;

    private int progressStrokeWidth;
    private int trackStrokeWidth;

    private int progressColor;
    private int trackColor;

    private int progressAngle = 0;

    private RectF arcBounds;
    private int arcInset = 0;

    public ProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read by raw index, and each read supplies its own default for when the
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBtn);

        // Stroke colors
        trackColor = a.getColor(0, 0xFFEBEBEB);
        progressColor = a.getColor(1, 0xFFC4C5C9);
        
    	// Stroke widths (both read from the same attribute index)
        progressStrokeWidth = a.getDimensionPixelOffset(3, 4);
        // With attribute 3 set both widths match; without it the progress stroke is 4px and the
        // track is 0, so onDraw skips the track ring.
        trackStrokeWidth = a.getDimensionPixelOffset(3, 0);

        // Positional
        arcInset = a.getDimensionPixelOffset(4, 1);

        a.recycle();

        // Init member variables
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackStrokeWidth);

        arcBounds = new RectF();

        // Only left and top are fixed here; right and bottom depend on the measured size, so
        // onDraw sets them on every draw.
        arcBounds.left = arcInset;
        arcBounds.top = arcInset;
    }

    /**
     * Progress is a fraction of a full turn, truncated to whole degrees: 0.5 gives 180 and 0.257
     * gives 92.
     */
    public void setProgress(float progress) {
        // Set the progress
        progressAngle = (int) (                  360 * progress);
        // Everything has changed, better redraw
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        arcBounds.bottom = getMeasuredHeight() - arcInset;
        arcBounds.right = getMeasuredWidth() - arcInset;

        if (trackStrokeWidth != 0)
            canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        // Starts at 270 degrees, the top of the oval, and sweeps clockwise by progressAngle.
        canvas.drawArc(arcBounds, 270, progressAngle, false, progressPaint);
    }
}
