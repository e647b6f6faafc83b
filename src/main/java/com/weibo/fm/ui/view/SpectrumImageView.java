/*
 * Forwards start, resume and stop requests as message codes to a handler whose callback holds this
 * view. The playing flag makes repeated start or resume calls send one message, while stop always
 * sends and clears it.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weibo.fm.util.SafeHandler;

public class SpectrumImageView extends ImageView{
    AnimationDrawable startFrames;
    AnimationDrawable stopFrames;
    AnimationDrawable resumeFrames;
    
    int frameIndex = 0;
    
    private boolean playing = false;
    /**
     * These methods only post codes here; the callback gets this view to act on them.
     */
    SafeHandler controller = new SafeHandler(new SpectrumMessageCallback(this));

	public SpectrumImageView(Context context) {
		super(context);
	}

	public SpectrumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation(){
	    if ( ! playing){
	        playing = true;
	        controller.sendMessage(10001);
	    }

	}

	public void stopAnimation(){
		playing = false;
		controller.sendMessage(10003);
	}

	public void resumeAnimation(){
	    if ( ! playing){
	        playing = true;
	        controller.sendMessage(10002);
	    }
	}

}
