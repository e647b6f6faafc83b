/*
 * Reads a value from this application's own manifest meta-data by fetching its ApplicationInfo
 * with GET_META_DATA. A missing key or package gives null from getMetaData, and getMetaDataInt
 * then throws when unboxing; a value that is not an Integer throws ClassCastException.
 */
package com.sina.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

	public static int getMetaDataInt(Context ctx, String metaDataName) {
		return (Integer) getMetaData(ctx, metaDataName);
	}

	private static Object getMetaData(Context ctx, String key) {
		String name = ctx.getPackageName();
		Object value = null;
		ApplicationInfo appInfo;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(name,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				value = appInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		return value;
	}

}
