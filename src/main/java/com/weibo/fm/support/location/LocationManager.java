/*
 * Keeps one location client per process, built from the application context and configured once in
 * the constructor. The registered LocationListener writes results back through the package-private
 * context and locationInfo fields. getInstance returns the single instance created by
 * LocationManagerHolder.
 */
package com.weibo.fm.support.location;

import android.content.Context;

import com.baidu.location.aa;
import com.baidu.location.ad;
import com.baidu.location.af;
import com.baidu.location.h;
import com.weibo.fm.WeiboFmApplication;

public class LocationManager {

	private aa client = null;
    private h listener = new LocationListener(this);
    /**
     * Field initializers run before the constructor body, so context is set when the client is
     * built.
     */
    Context context = WeiboFmApplication.getContext();
    LocationInfo locationInfo;


    public static LocationManager getInstance(){
        return LocationManagerHolder.instance;
    }


    LocationManager() {
		client = new aa(context);
		setupClient();
	}

    private void setupClient(){
        ad option = new ad();
        option.a("gcj02"); // 设置坐标类型
        option.a(af.Hight_Accuracy);
        option.b("WeiboFmLoc");
        option.a(600000);//10分钟
        client.a(option);
        client.b(listener);
    }

    public void startLocation(){
        if (client != null && !client.b()) {
        	client.c();
        }
    }

    public void stopLocation(){
    	if (client != null && client.b()) {
        	client.d();
        }
    }
}
