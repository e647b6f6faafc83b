/*
 * An overlay for a list area whose look setState picks from four codes: a picture with a message,
 * a running loading animation, fully hidden, or a picture with a message and a reload button. The
 * reload button calls onRetry on the registered EmptyLoadListener, if there is one. The loading
 * animation is the loading image's drawable; it is started only by the loading code and stopped by
 * the three other named codes.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;

/**
 * 出在列表区域中部的错误加载界面
 * 
 *
 */
public class EmptyLoadingView extends RelativeLayout {

    private ImageView emptyImage;
    private ImageView loadingImage;
    private TextView errorText;
    private Button reloadButton;
    private AnimationDrawable loadingAnimation; 

    EmptyLoadListener emptyLoadListener;
    
    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EmptyLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.view_empty_loading, this);
        emptyImage = (ImageView) v.findViewById(R.id.empty_img);
        loadingImage = (ImageView) v.findViewById(R.id.loading);
        errorText = (TextView) v.findViewById(R.id.error_text);
        reloadButton = (Button) v.findViewById(R.id.btn_reload);
        // The layout's loading image must hold an AnimationDrawable, or this cast fails.
        loadingAnimation = (AnimationDrawable)loadingImage.getDrawable();
        reloadButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(emptyLoadListener != null){
                    emptyLoadListener.onRetry();
                }        
            }
        });
    }
    
    /**
     * Any value other than the four codes only makes the whole view invisible and leaves its
     * children and a running animation as they were. tipString is shown only by 10001 and 10004.
     */
    public void setState(int aState, String tipString){
		switch (aState) {
		// Shows the picture and message, with no button and no animation.
		case 10001:
			this.setVisibility(View.VISIBLE);
			if(loadingAnimation.isRunning()){
			    loadingAnimation.stop();
			}
			emptyImage.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.INVISIBLE);
			reloadButton.setVisibility(View.INVISIBLE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(tipString);
			break;			
		// Only the animated image is shown; tipString is ignored.
		case 10002:
			this.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			reloadButton.setVisibility(View.INVISIBLE);
			errorText.setVisibility(View.INVISIBLE);
			loadingImage.setVisibility(View.VISIBLE);			
			loadingAnimation.start();
			break;
		// Resets the children, then hides the whole view with GONE so it takes no layout space.
		case 10003:
			emptyImage.setVisibility(View.GONE);
			reloadButton.setVisibility(View.INVISIBLE);
			errorText.setVisibility(View.INVISIBLE);
			if(loadingAnimation.isRunning()){
			    loadingAnimation.stop();
			}
			loadingImage.setVisibility(View.INVISIBLE);			
			this.setVisibility(View.GONE);
			break;
		// Same as 10001 but with the reload button visible, so the user can retry.
		case 10004:
			this.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.VISIBLE);
			reloadButton.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
            if(loadingAnimation.isRunning()){
                loadingAnimation.stop();
            }
            loadingImage.setVisibility(View.INVISIBLE);     
            errorText.setText(tipString);
			break;
		default:
			this.setVisibility(View.INVISIBLE);
			break;
		}
	}
    
    public void setEmptyLoadListener(EmptyLoadListener listener){
        this.emptyLoadListener = listener;
    }
}
