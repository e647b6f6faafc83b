/*
 * Wraps RelativeLayout to notify an optional listener when a touch goes down or comes up, then
 * falls through to the normal touch handling.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    /**
     * Null means no callbacks; it can be replaced at any time through setEvent.
     */
    private RelativeTouchListener event;

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTouchListener getEvent() {
        return event;
    }

    public void setEvent(RelativeTouchListener event) {
        this.event = event;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only press and release are forwarded; cancel and move events do not call the listener.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event != null) {
                    event.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (event != null) {
                    event.onTouchUp();
                }
                break;
        }
        // Consumption is still decided by RelativeLayout, so the listener cannot stop the event.
        return super.onTouchEvent(ev);
    }

}
