package com.weibo.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.b.a.b.a.e;
import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.weibo.imageloader.support.core.display.CircleDisplayer;
import com.weibo.imageloader.support.core.display.FadeInCircleDisplayer;
import com.weibo.imageloader.support.core.display.FadeInInnerBorderDisplayer;
import com.weibo.imageloader.support.core.display.FadeInOuterBorderDisplayer;
import com.weibo.imageloader.support.core.display.FadeInRoundedDisplayer;
import com.weibo.imageloader.support.core.display.InnerBorderDisplayer;
import com.weibo.imageloader.support.core.display.OuterBorderDisplayer;
import com.weibo.imageloader.support.core.display.OvalDisplayer;
import com.weibo.imageloader.support.core.display.RoundedCircleDisplayer;
import com.weibo.imageloader.support.core.display.RoundedDisplayer;
import com.weibo.imageloader.support.core.display.RoundedInnerBorderDisplayer;
import com.weibo.imageloader.support.core.display.RoundedOuterBorderDisplayer;

/**
 * Builds one display request; a builder is used once through into(), and build() fills in defaults
 * for any unset field.
 */
public class DisplayOptionsBuilder {

	private int defaultSize;
	/**
	 * The transform types are bit-like codes; the switch matches only the listed values, and any
	 * other value uses the plain displayer.
	 */
	private int transformType = 1;
	private int width;
	private int height;
	/**
	 * strength is a border width, radius a corner radius, and limit the value passed to the
	 * fade-in displayers; only radius has a setter.
	 */
	private int strength = 5;
	private int radius = 10;
	private int limit = 300;

	private Drawable loadingDrawable;
	private Drawable failDrawable;
	private Drawable stubDrawable;
	private com.b.a.b.a.e scaleType = e.EXACTLY;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private com.b.a.b.f.a_2 loadListener;
	private com.b.a.b.f.b_2 progressListener;
	
	private String imageUrl;
	
	DisplayOptionsBuilder(String url) {
		this.imageUrl = url;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inSampleSize = 1;
	}

	private d_2 build(){
		// A width or height of zero or less falls back to defaultSize, for example width 0 with
		// defaultSize 120 gives 120.
		if (width <= 0) {
			width = defaultSize;
		}
		if (height <= 0) {
			height = defaultSize;
		}
		// The stub drawable stands in for the loading and failure images when those are unset;
		// since neither has a setter here, the stub is always used.
		if(loadingDrawable == null){
			loadingDrawable = stubDrawable;
		}
		if(failDrawable == null){
			failDrawable = stubDrawable;
		}
		f_2 builder = new f_2()
				.c(loadingDrawable)
				.b(failDrawable)
				.a(stubDrawable)
				.c(width)
				.b(height)
				.a(defaultSize)
				.a(scaleType)
				.a(true).b(true)
				.a(decodeOptions)
				.c(true);
			d_2 op;
			// the transform type selects the bitmap displayer
			switch (transformType) {
			// Types 2 and 3 give the same displayer, built from limit.
			case 2:
			case 3:
				op = builder.a(new com.b.a.b.c.b_2(limit)).a();
				break;
			case 4:
				op = builder.a(new InnerBorderDisplayer(strength)).a();
				break;
			case 6:
				op = builder.a(new FadeInInnerBorderDisplayer(strength, limit)).a();
				break;
			case 8:
				op = builder.a(new OuterBorderDisplayer(strength)).a();
				break;
			case 10:
				op = builder.a(new FadeInOuterBorderDisplayer(strength, limit)).a();
				break;
			case 16:
				op = builder.a(new CircleDisplayer()).a();
				break;
			case 18:
				op = builder.a(new FadeInCircleDisplayer(limit)).a();
				break;
			case 32:
				op = builder.a(new OvalDisplayer()).a();
				break;
			case 64:
				op = builder.a(new RoundedDisplayer(radius)).a();
				break;
			case 66:
				op = builder.a(new FadeInRoundedDisplayer(radius, limit)).a();
				break;
			case 68:
				op = builder.a(new RoundedInnerBorderDisplayer(strength, radius)).a();
				break;
			case 72:
				op = builder.a(new RoundedOuterBorderDisplayer(strength, radius)).a();
				break;
			case 80:
				op = builder.a(new RoundedCircleDisplayer(radius)).a();
				break;
			default:
				op = builder.a(new com.b.a.b.c.c()).a();
				break;
			}
		return op;
	}

	public DisplayOptionsBuilder setDefaultSize(int size){
		this.defaultSize = size;
		return this;
	}
	
	public DisplayOptionsBuilder setScaleType(com.b.a.b.a.e scaleType){
		this.scaleType = scaleType;
		return this;
	}
	
	public DisplayOptionsBuilder setLoadListener(com.b.a.b.f.a_2 listener){
		this.loadListener = listener;
		return this;
	}
	
	public DisplayOptionsBuilder setProgressListener(com.b.a.b.f.b_2 progressListener){
		this.progressListener = progressListener;
		return this;
	}
	
	public void into(View v){
		// build() runs here, so setters called after into() have no effect on that request.
		ImageLoader.display(imageUrl, v, build(), loadListener, progressListener);
	}

	public DisplayOptionsBuilder setWidth(int width) {
		this.width = width;
		return this;
	}

	public DisplayOptionsBuilder setHeight(int height) {
		this.height = height;
		return this;
	}

	public DisplayOptionsBuilder setTransformType(int type) {
		this.transformType = type;
		return this;
	}
	
	public DisplayOptionsBuilder setRadius(int radius) {
		this.radius = radius;
		return this;
	}

}
