package com.weibo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.b.a.b.a.e;
import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.j;
import com.b.a.c.h;
import com.weibo.imageloader.support.cache.disk.naming.CacheFileNameGenerator;
import com.weibo.imageloader.support.core.imageaware.ImageSwitcherAware;
import com.weibo.imageloader.support.core.imageaware.ViewImageAware;

import java.io.File;
import java.io.IOException;

/**
 * Static facade over a single shared engine; init must run before pause, clearCache or display, or
 * engine is null.
 */
public class ImageLoader {
	private static Context appContext;
	private static g_2 engine;
	
	private static com.b.a.a.a.b_2 createDiskCache(Context context, String cacheDir, com.b.a.a.a.b.a_2 nameGenerator, long allowSize){
		com.b.a.a.a.b_2 result = null;
		// The reserve directory is used when no cache directory is given, and is also passed as
		// the fallback location.
		File reserveDir = h.b(context);
		File dir = reserveDir;
		if(!TextUtils.isEmpty(cacheDir)){
			dir = new File(cacheDir);
		}
		try {
			// The size-limited disk cache can throw IOException; when it does, the unlimited cache
			// below is used instead, so this method never returns null.
			result = new com.b.a.a.a.a.a.h(dir, reserveDir, nameGenerator, allowSize, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(result == null){
			result = new com.b.a.a.a.a.b_2(dir, reserveDir, nameGenerator);
		}
		return result;
	}
	
	private static com.b.a.a.b.a_2 createMemoryCache(int size){
		long maxSize = Runtime.getRuntime().maxMemory();
		// size is a percentage of the heap limit, for example 25 of 512 MB gives 128 MB for the
		// memory cache.
		return new com.b.a.a.b.a.b_2((int) (maxSize * (size / 100f)));
	}
	
	public static DisplayOptionsBuilder load(String url){
		return new DisplayOptionsBuilder(url);
	}
	
	public static void pause(){
		engine.d();
	}
	
	public static synchronized void init(Context context, String cacheDir){
		// The default disk cache limit is 128 MB.
		init(context, cacheDir, 128 * 1024 * 1024);
	}
	
	public static synchronized void init(Context context, String cacheDir, long maxSize){
		appContext = context;
		engine = g_2.a();
		// The configuration is applied only once, so later init calls only replace appContext, and
		// their cacheDir and maxSize have no effect.
		if (!engine.b()) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, at the cost of losing alpha.
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			decodeOptions.inSampleSize = 1;
			com.b.a.b.h config = new j(appContext)
		         .b(4)
		         .a(Runtime.getRuntime().availableProcessors() + 1)
		         .a(com.b.a.b.a.h.LIFO)
		         .a(createDiskCache(context, cacheDir, new CacheFileNameGenerator(), maxSize))
		         .a(createMemoryCache(25))
		         .a(new f_2()
		            .a(true)
		            .b(true)
		            .a(e.EXACTLY)
		            .c(true)
		            .a(decodeOptions)
		            .a())
		         .a();
			engine.a(config);
		}
	}
	
	public static void display(String url, View view){
		display(url, view, 0);
	}
	
	public static void display(String url, View view, int defaultSize){
		display(url, view, defaultSize, 1);
	}
	
	public static void display(String url, View view, int defaultSize, int type){
		display(url, view, defaultSize, type, null);
	}
	
	public static void display(String url, View view, int defaultSize, int type, com.b.a.b.f.a_2 listener){
		display(url, view, defaultSize, type, listener, null);
	}
	
	public static void display(String url, View view, int defaultSize, int type, com.b.a.b.f.a_2 listener, com.b.a.b.f.b_2 progressListener){
		// The overloads are written so that the height argument is always defaultSize.
		display(url, view, defaultSize, defaultSize, type, listener, progressListener);
	}
	
	public static void display(String url, View view, int defaultSize, int width, int type, com.b.a.b.f.a_2 listener, com.b.a.b.f.b_2 progressListener){
		// In this chain the height passed on is defaultSize, not width.
		display(url, view, defaultSize, width, defaultSize, type, listener, progressListener);
	}
	
	
	public static void display(String url, View view, int defaultSize, int width, int height, int type, com.b.a.b.f.a_2 listener, com.b.a.b.f.b_2 progressListener){
		load(url).setDefaultSize(defaultSize).setWidth(width).setHeight(height).setTransformType(type).setLoadListener(listener).setProgressListener(progressListener).into(view);
	}
	
	public static void display(String url, View view, d_2 options, com.b.a.b.f.a_2 listener, com.b.a.b.f.b_2 progressListener){
		try {
			// The view type decides which wrapper the engine draws into; other views go through
			// the generic view wrapper.
			if(view instanceof ImageView){
				engine.a(url, new com.b.a.b.e.b_2((ImageView) view), options, listener, progressListener);
			} else if(view instanceof ImageSwitcher){
				engine.a(url, new ImageSwitcherAware(view), options, listener, progressListener);
			} else {
				engine.a(url, new ViewImageAware(view), options, listener, progressListener);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearCache() {
		engine.c();
	}
}
