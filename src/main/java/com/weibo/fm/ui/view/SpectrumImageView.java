package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weibo.fm.util.MessageDispatcher;

public class SpectrumImageView extends ImageView{
    AnimationDrawable startFrames;
    AnimationDrawable stopFrames;
    AnimationDrawable resumeFrames;
    
    int frameIndex = 0;
    
    private boolean playing = false;
    MessageDispatcher controller = new MessageDispatcher(new SpectrumMessageCallback(this));

	public SpectrumImageView(Context context) {
		super(context);
	}

	public SpectrumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored while already playing, so repeated calls send at most one start message.
	 */
	public void startAnimation(){
	    if ( ! playing){
	        playing = true;
	        controller.dispatch(10001);
	    }

	}

	/**
	 * Always dispatches and clears the flag, even when already stopped, so stop requests are never
	 * swallowed.
	 */
	public void stopAnimation(){
		playing = false;
		controller.dispatch(10003);
	}

	/**
	 * Shares the playing flag with start, so resume after start sends nothing until a stop.
	 */
	public void resumeAnimation(){
	    if ( ! playing){
	        playing = true;
	        controller.dispatch(10002);
	    }
	}

}
