/*
 * Static front over the Universal Image Loader singleton. init sets it up once with an LRU disk
 * cache and a memory cache sized from the heap. The display overloads fill in defaults and pass
 * through DisplayOptionsBuilder, which calls back into the options-taking display, and that picks
 * an image wrapper by view type. The engine and context are static state set by init, and pause,
 * clearCache and display all use the engine, so init has to run first. Exceptions from display,
 * including OutOfMemoryError, are printed and swallowed.
 */
package com.weibo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weibo.imageloader.support.cache.disk.naming.CacheFileNameGenerator;
import com.weibo.imageloader.support.core.imageaware.ImageSwitcherAware;
import com.weibo.imageloader.support.core.imageaware.ViewImageAware;

import java.io.File;
import java.io.IOException;

public class ImageLoader {
	private static Context appContext;
	private static com.nostra13.universalimageloader.core.ImageLoader engine;
	
	/**
	 * The app cache directory from StorageUtils is always the reserve, and a non-empty cacheDir
	 * replaces it as the main directory.
	 */
	private static com.nostra13.universalimageloader.cache.disc.DiskCache createDiskCache(Context context, String cacheDir, com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator nameGenerator, long allowSize){
		com.nostra13.universalimageloader.cache.disc.DiskCache result = null;
		File reserveDir = StorageUtils.getCacheDirectory(context);
		File dir = reserveDir;
		if(!TextUtils.isEmpty(cacheDir)){
			dir = new File(cacheDir);
		}
		try {
			// Size-limited LRU cache of allowSize bytes with 0 as its file count. If the
			// constructor throws IOException, result stays null and the unlimited cache below is
			// used with the same directories.
			result = new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(dir, reserveDir, nameGenerator, allowSize, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(result == null){
			result = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(dir, reserveDir, nameGenerator);
		}
		return result;
	}
	
	/**
	 * size is a percentage of the maximum heap. For example, 25 with a 256 MB heap gives
	 * 268,435,456 * 0.25 = 67,108,864 bytes, and a float past int range becomes Integer.MAX_VALUE
	 * under the cast.
	 */
	private static com.nostra13.universalimageloader.cache.memory.MemoryCache createMemoryCache(int size){
		long maxSize = Runtime.getRuntime().maxMemory();
		return new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache((int) (maxSize * (size / 100f)));
	}
	
	public static DisplayOptionsBuilder load(String url){
		return new DisplayOptionsBuilder(url);
	}
	
	/**
	 * Dereferences the engine directly, so calling it before init throws NullPointerException.
	 */
	public static void pause(){
		engine.pause();
	}
	
	public static synchronized void init(Context context, String cacheDir){
		// 128 * 1024 * 1024 is 134,217,728 bytes, a 128 MB disk cache, which still fits in an int
		// before widening.
		init(context, cacheDir, 128 * 1024 * 1024);
	}
	
	/**
	 * Synchronized and guarded by isInited, so only the first call configures the engine. Later
	 * calls replace appContext and fetch the engine again, but their cacheDir and maxSize are
	 * ignored.
	 */
	public static synchronized void init(Context context, String cacheDir, long maxSize){
		appContext = context;
		engine = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!engine.isInited()) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			decodeOptions.inSampleSize = 1;
			// With 4 cores the pool has 5 threads, and LIFO order loads the most recently
			// requested images first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
		         .threadPriority(4)
		         .threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
		         .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
		         .diskCache(createDiskCache(context, cacheDir, new CacheFileNameGenerator(), maxSize))
		         .memoryCache(createMemoryCache(25))
		         .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .imageScaleType(ImageScaleType.EXACTLY)
		            .considerExifParams(true)
		            .decodingOptions(decodeOptions)
		            .build())
		         .build();
			engine.init(config);
		}
	}
	
	public static void display(String url, View view){
		display(url, view, 0);
	}
	
	public static void display(String url, View view, int defaultImage){
		// Type 1 matches no case in DisplayOptionsBuilder, so the shorter overloads use the plain
		// displayer, and a default image of 0 leaves no resource image in any slot.
		display(url, view, defaultImage, 1);
	}
	
	public static void display(String url, View view, int defaultImage, int type){
		display(url, view, defaultImage, type, null);
	}
	
	public static void display(String url, View view, int defaultImage, int type, ImageLoadingListener listener){
		display(url, view, defaultImage, type, listener, null);
	}
	
	public static void display(String url, View view, int defaultImage, int type, ImageLoadingListener listener, ImageLoadingProgressListener progressListener){
		// The overloads are written so that the failure image is always the default image.
		display(url, view, defaultImage, defaultImage, type, listener, progressListener);
	}
	
	public static void display(String url, View view, int defaultImage, int loadingImage, int type, ImageLoadingListener listener, ImageLoadingProgressListener progressListener){
		// In this chain the failure image passed on is the default image, not the loading image.
		display(url, view, defaultImage, loadingImage, defaultImage, type, listener, progressListener);
	}
	
	
	public static void display(String url, View view, int defaultImage, int loadingImage, int failImage, int type, ImageLoadingListener listener, ImageLoadingProgressListener progressListener){
		// The builder then replaces any loading or failure image that is 0 or less with the
		// default image.
		load(url).setDefaultImage(defaultImage).setLoadingImage(loadingImage).setFailImage(failImage).setTransformType(type).setLoadListener(listener).setProgressListener(progressListener).into(view);
	}
	
	public static void display(String url, View view, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener){
		// ImageView gets the library's ImageViewAware, ImageSwitcher gets ImageSwitcherAware, and
		// any other view gets ViewImageAware. Only errors thrown while the request is being
		// submitted on this thread are caught here.
		try {
			if(view instanceof ImageView){
				engine.displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware((ImageView) view), options, listener, progressListener);
			} else if(view instanceof ImageSwitcher){
				engine.displayImage(url, new ImageSwitcherAware(view), options, listener, progressListener);
			} else {
				engine.displayImage(url, new ViewImageAware(view), options, listener, progressListener);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearCache() {
		// Clears only the memory cache, so files already in the disk cache stay.
		engine.clearMemoryCache();
	}
}
