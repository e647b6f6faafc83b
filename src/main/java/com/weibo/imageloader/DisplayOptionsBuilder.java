/*
 * Fluent builder for displaying one image URL. Its setters record the images, scale type,
 * transform type, radius and listeners, and into(View) turns them into DisplayImageOptions and
 * passes the URL, view, options and listeners to ImageLoader.display. While building, any unset
 * loading or failure image, whether drawable or resource id, falls back to the default. The
 * transform type picks a bitmap displayer, and unknown values get a plain one. Decoding uses
 * RGB_565 at full size, and results are cached in memory and on disk.
 */
package com.weibo.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

public class DisplayOptionsBuilder {

	private int defaultImage;
	/**
	 * The default of 1 matches no case in build, so unless it is changed the plain
	 * SimpleBitmapDisplayer is used.
	 */
	private int transformType = 1;
	private int loadingImage;
	private int failImage;
	/**
	 * Border width passed to every border displayer; the builder offers no way to change it, so it
	 * is always 5.
	 */
	private int strength = 5;
	/**
	 * Corner radius for the rounded displayers, changed through setRadius.
	 */
	private int radius = 10;
	/**
	 * Passed to FadeInBitmapDisplayer as its duration in milliseconds, and to every fade-in
	 * displayer chosen in build.
	 */
	private int limit = 300;

	private Drawable loadingDrawable;
	private Drawable failDrawable;
	private Drawable stubDrawable;
	private ImageScaleType scaleType = ImageScaleType.EXACTLY;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private ImageLoadingListener loadListener;
	private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener;
	
	private String imageUrl;
	
	/**
	 * Package-private, so callers get instances through ImageLoader.load.
	 */
	DisplayOptionsBuilder(String url) {
		this.imageUrl = url;
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and an inSampleSize of 1
		// decodes at full resolution without downsampling.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inSampleSize = 1;
	}

	/**
	 * Writes the fallbacks back into the fields, so a later call keeps them even if the default
	 * image has changed since.
	 */
	private DisplayImageOptions build(){
		// An unset loading or failure image falls back to the default image.
		if (loadingImage <= 0) {
			loadingImage = defaultImage;
		}
		if (failImage <= 0) {
			failImage = defaultImage;
		}
		if(loadingDrawable == null){
			loadingDrawable = stubDrawable;
		}
		if(failDrawable == null){
			failDrawable = stubDrawable;
		}
		// Each of the loading, failure and empty-URI slots gets both a drawable and a resource id.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingDrawable)
				.showImageOnFail(failDrawable)
				.showImageForEmptyUri(stubDrawable)
				.showImageOnLoading(loadingImage)
				.showImageOnFail(failImage)
				.showImageForEmptyUri(defaultImage)
				.imageScaleType(scaleType)
				.cacheInMemory(true).cacheOnDisk(true)
				.decodingOptions(decodeOptions)
				.considerExifParams(true);
			DisplayImageOptions op;
			// the transform type selects the bitmap displayer
			switch (transformType) {
			case 2:
			case 3:
				op = builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(limit)).build();
				break;
			case 4:
				op = builder.displayer(new InnerBorderDisplayer(strength)).build();
				break;
			case 6:
				op = builder.displayer(new FadeInInnerBorderDisplayer(strength, limit)).build();
				break;
			case 8:
				op = builder.displayer(new OuterBorderDisplayer(strength)).build();
				break;
			case 10:
				op = builder.displayer(new FadeInOuterBorderDisplayer(strength, limit)).build();
				break;
			case 16:
				op = builder.displayer(new CircleDisplayer()).build();
				break;
			case 18:
				op = builder.displayer(new FadeInCircleDisplayer(limit)).build();
				break;
			case 32:
				op = builder.displayer(new OvalDisplayer()).build();
				break;
			case 64:
				op = builder.displayer(new RoundedDisplayer(radius)).build();
				break;
			case 66:
				op = builder.displayer(new FadeInRoundedDisplayer(radius, limit)).build();
				break;
			case 68:
				op = builder.displayer(new RoundedInnerBorderDisplayer(strength, radius)).build();
				break;
			case 72:
				op = builder.displayer(new RoundedOuterBorderDisplayer(strength, radius)).build();
				break;
			case 80:
				op = builder.displayer(new RoundedCircleDisplayer(radius)).build();
				break;
			default:
				op = builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
				break;
			}
		return op;
	}

	public DisplayOptionsBuilder setDefaultImage(int image){
		this.defaultImage = image;
		return this;
	}
	
	public DisplayOptionsBuilder setScaleType(ImageScaleType scaleType){
		this.scaleType = scaleType;
		return this;
	}
	
	public DisplayOptionsBuilder setLoadListener(ImageLoadingListener listener){
		this.loadListener = listener;
		return this;
	}
	
	public DisplayOptionsBuilder setProgressListener(com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener){
		this.progressListener = progressListener;
		return this;
	}
	
	public void into(View v){
		// Options are built only at this point, so a setter called after into has no effect on
		// this display.
		ImageLoader.display(imageUrl, v, build(), loadListener, progressListener);
	}

	public DisplayOptionsBuilder setLoadingImage(int loadingImage) {
		this.loadingImage = loadingImage;
		return this;
	}

	public DisplayOptionsBuilder setFailImage(int failImage) {
		this.failImage = failImage;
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
