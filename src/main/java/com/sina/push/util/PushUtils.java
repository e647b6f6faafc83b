/*
 * Static helpers for the push code: byte and collection formatting for logs, IP and device
 * identity lookups, intent resolution for starting the push service, and a small icon cache on
 * external storage. Icons go through getBitmap, which tries loadCachedBitmap before downloading;
 * saveBitmap writes under getIconDirectory with names from sanitizeFileName, so both map the same
 * URL to the same file. The app-class checks parse the app id kept in PushPreferences.
 */
package com.sina.push.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.push.network.HttpUtil;
import com.sina.push.network.NetworkType;
import com.sina.push.service.SinaPushService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PushUtils {
	
	/**
	 * SimpleDateFormat keeps internal state, so this shared instance needs outside synchronization
	 * if several threads format with it.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	// 大端序：最后一个字节为最低位
	public static int bytesToInt(byte[] b) {
		// Each byte is masked to 0..255 and shifted left by 8 times its distance from the end,
		// e.g. {0x01,0x02} gives 2 + (1<<8) = 258. Only up to four bytes fit: Java masks shift
		// counts to five bits, so a fifth byte from the end would be added unshifted.
		int mask = 0xff;
		int last = b.length - 1;
		int res = 0;
		for (int i = last; i >= 0; i--) {
			res += (b[i] & mask) << (last - i) * 8;
		}
		return res;
	}

	public static void logBytes(String tag, byte[] bs) {
		// Null or empty arrays log nothing. Otherwise each byte is written as unpadded lowercase
		// hex, so 0x0a shows as "a", not "0a".
		if ((bs == null) || (bs.length == 0)) {
			return;
		}

		StringBuilder sb = new StringBuilder(tag + ": ");
		for (byte b : bs) {
			sb.append(Integer.toHexString(b & 0xff) + " ");
		}
		Logger.debug(sb.toString());
	}

	/**
	 * Returns -1 for any path that is not a directory, including one that does not exist.
	 * Otherwise it sums file lengths, recursing so that each subdirectory adds its own total.
	 */
	public static long getDirectorySize(File directory){
		long size;
		if(directory.isDirectory()){
			size=0l;
		}else{
			return -1l;
		}
		File[] files=directory.listFiles();
		for(int i=0;i<files.length;i++){
			if(files[i].isDirectory()){
				size+=getDirectorySize(files[i]);
			}else{
				size+=files[i].length();
				
			}
		}
		
		return size;
	}
	
	/**
	 * Joins the elements in braces with commas and no spaces; null and empty lists both give "{}",
	 * and a null element prints as "null", e.g. [a, null] gives "{a,null}".
	 */
	public static String listToString(List<String> list){
		
		StringBuffer sb=new StringBuffer();
		sb.append("{");
		
		if(list!=null){
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					sb.append(list.get(i)+"");
					if(i<list.size()-1){
						
						sb.append(",");
					}
				}
			}
		}
		sb.append("}");
		return sb.toString();
		
		
	}
	
	/**
	 * Same format as listToString for arrays: {"a","b"} gives "{a,b}", and a null or empty array
	 * gives "{}".
	 */
	public static String arrayToString(String[] array){
		
		StringBuffer sb=new StringBuffer();
		sb.append("{");
		
		if(array!=null){
			if(array.length>0){
				for(int i=0;i<array.length;i++){
					sb.append(array[i]);
					if(i<array.length-1){
						
						sb.append(",");
					}
				}
			}
		}
		sb.append("}");
		return sb.toString();
		
	}
	
	/**
	 * 在调用startService之前，必须将该Intent转为显示启动
	 * @param context
	 * @param implicitIntent
	 * @return
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		Logger.debug("getExplicitIntent");
		Intent result = null;
		// 通过getPackageManager()的queryIntentServices方法获取到所有匹配的Services信息
		PackageManager pm = context.getPackageManager();
		// Only the action is copied into the query, and it is limited to this app's package, so
		// services in other apps never match and the original extras or categories play no part in
		// matching.
		Intent queryIntent = new Intent(implicitIntent.getAction());
		queryIntent.setPackage(context.getPackageName());
		List<ResolveInfo> resolveInfos = pm.queryIntentServices(queryIntent, 0);

		// 保证找到的服务不为空
		if (null != resolveInfos && resolveInfos.size() >= 1) {
			// 获取ComponentName中所需要的packageName和className
			ResolveInfo serviceInfo = resolveInfos.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			Logger.debug("PackageName=" + packageName);
			String className = serviceInfo.serviceInfo.name;
			Logger.debug("ComponentName=" + className);
			// 构造符合条件的ComponentName
			ComponentName componentName = new ComponentName(packageName,
					className);

			// 直接显示启动
			Intent explicitIntent = new Intent(implicitIntent);
			// A copy of the original intent is used, so its action and extras are kept and only
			// the component of the first match is added.
			explicitIntent.setComponent(componentName);
			result = explicitIntent;
		} else {
			// With no match, API 21 and above gets an intent aimed straight at SinaPushService,
			// while older versions get the original restricted to this package.
			Logger.debug("resolveInfos == null || resolveInfos.size() < 1");
			// 5.0以上版本需要显示启动
			if (Build.VERSION.SDK_INT >= 21) {
				Logger.debug("SDK_INT >= 21 need Explicit intent to start service");
				Intent explicitintent = new Intent(implicitIntent);
				explicitintent.setClass(context, SinaPushService.class);
				result = explicitintent;
			} else {
				// 隐式启动
				Intent packageIntent = new Intent(implicitIntent);
				packageIntent.setPackage(context.getPackageName());
				result = packageIntent;
			}
		}

		return result;
	}
	
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap){
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		double h = (double) bmHeight;
		double w = (double) bmWidth;
		float f = 0f;
		// The screen size is measured against a 480x800 reference, and 350 px at that reference is
		// the target edge; d3 and d6 are the factors that would fit the bitmap's height and width
		// to it.
		double d1 = (double)context.getResources().getDisplayMetrics().heightPixels/800.0;
		double d3 = d1*350.0/h;
		double d2 = (double)context.getResources().getDisplayMetrics().widthPixels/480.0;
		double d6 = d2*350.0/w;
		// Together the four branches choose min(d3, d6, 1), so images are shrunk but never
		// enlarged. For example, on an 800-high, 480-wide screen a 700x700 bitmap gives d3 = d6 =
		// 0.5 and comes out 350x350; on a 1920x1080 screen the same bitmap gives d3 = 1.2 and d6 =
		// 1.125, so f = 1.
		if(d3 >= 1D && d6 >= 1D){
			f = 1f;
		}else if(d3 >= 1D && d6 < 1D){
			f = (float)d6;
		}else if(d3 < 1D && d6 >= 1D){
			f = (float)d3;
		}else if(d3 < 1D && d6 < 1D){
			f = d3 > d6?(float)d6:(float)d3;
		}
	    Matrix matrix = new Matrix();
	    matrix.postScale(f, f);
	    Bitmap resizedBitmap = null;
		try {
			// If createBitmap throws, the exception is printed and the method returns null.
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight, matrix, true);
			Logger.error("bmWidth bmHeight f1 d3 d6 :" + bmWidth + " " + bmHeight + " " + f + " " + d3 + " " + d6 + "   " + resizedBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resizedBitmap;
	}

	

	/**
	 * ip转为String形式
	 * 
	 * @param i
	 * @return
	 */
	public static String intToIpString(int i) {

		int tmpip1 = i & 0xff;
		int tmpip2 = i >> 8 & 0xff;
		int tmpip3 = i >> 16 & 0xff;
		int tmpip4 = i >> 24 & 0xff;

		return new StringBuilder().append(tmpip1).append(".").append(tmpip2)
				.append(".").append(tmpip3).append(".").append(tmpip4)
				.toString();
	}
	

	/**
	 * The network type comes from the stored preference, not a live check. On Wi-Fi it formats the
	 * Wi-Fi address. Otherwise it walks every interface and keeps the last non-loopback address
	 * seen, which may be in IPv6 form. It returns "" when nothing is found or a SocketException
	 * occurs.
	 */
	public static String getIpAddress2(Context ctx) {
		
		NetworkType networkType = PushPreferences.getInstance(ctx).getNetworkType();
		String ipAddress="";
		if(networkType==NetworkType.WIFI){
			
			WifiManager wifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();

			ipAddress = intToIpString(wifiinfo.getIpAddress());
		}else{
			
			try {  
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
	                    en.hasMoreElements();) {  
	                NetworkInterface intf = en.nextElement();  
	                for (Enumeration<InetAddress> enumIpAddr = intf  
	                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                    InetAddress inetAddress = enumIpAddr.nextElement();  
	                    if (!inetAddress.isLoopbackAddress()) {  
	                        ipAddress = inetAddress.getHostAddress().toString();  
	                    }  
	                }  
	            }  
	        } catch (SocketException ex) {  
	            ex.printStackTrace(); 
	        }  
		}
		
		return ipAddress;
	}

    /**
     * Each key whose value is not a byte[] becomes one part: a Content-Disposition line with the
     * URL-encoded name, a blank line, the URL-encoded value, then a "--strName" boundary line. The
     * text starts directly with a header, so an opening boundary has to come before it.
     * Bundle.getString returns null for non-String values, so an Integer, for example, is sent as
     * an empty value. A null bundle gives "".
     */
    public static String bundleToFormData(Bundle params,String strName){
    	if(params != null){
    		StringBuilder sb = new StringBuilder();
    		Set<String> keys = params.keySet();
            for (String key: keys) {
            	
            	Object obj = params.get(key);
                if (obj!=null && obj instanceof byte[]) {
                    continue;
                }
                String s = params.getString(key);
                if(s == null){
                	s = "";
                }
            	sb.append("Content-Disposition: form-data; " + "name=\"" + URLEncoder.encode(key) + "\"\r\n\r\n" + URLEncoder.encode(s));
            	sb.append("\r\n--" + strName + "\r\n");
            	
            }
            return sb.toString();
    	}
    	return "";
    }
    
    /**
     * Line breaks are dropped as lines are joined, so "a\nb" becomes "ab", and bytes are decoded
     * with the platform default charset. An IOException is rethrown unchecked through sneakyThrow.
     */
    public static String readStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // 不声明受检异常，直接向上抛出
            throw PushUtils.<RuntimeException>sneakyThrow(e);
        }
        return buffer.toString();
    }
    
    /**
	 * 保存bitmap对象到SD卡.
	 * 
	 * @param iconUrl	保存的文件名
	 * @param bitmap	Bitmap类
	 * @throws FileNotFoundException
	 */
	public static void saveBitmap(String iconUrl, Bitmap bitmap)
			throws FileNotFoundException {
		// Does nothing when external storage is not mounted. The directory is created on demand,
		// and any existing file is overwritten. The output is PNG when the URL contains "png" in
		// any case, otherwise JPEG, both at quality 100.
		String iconDir = getIconDirectory();
		if (iconDir != null) {
			File baseDir = new File(iconDir);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			File iconPath = new File(iconDir, sanitizeFileName(iconUrl));
			FileOutputStream fileOS = new FileOutputStream(iconPath);
			try {
			if(iconUrl.toLowerCase().contains("png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
			}
			} finally {
				try {
					fileOS.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 检查SD卡是否正确安装.
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取icon图片
	 * @param iconUrl
	 * @return
	 */
	public static Bitmap getBitmap(String iconUrl){
		// A cache miss, including an empty URL or unmounted storage, falls through to
		// HttpUtil.downloadBitmap. The downloaded image is not stored here, so caching it is left
		// to saveBitmap.
		Bitmap iconBitmap = loadCachedBitmap(iconUrl);

		if (iconBitmap == null) {
			iconBitmap = HttpUtil.downloadBitmap(iconUrl);
		}

		return iconBitmap;
	}

	/**
	 * 获取icon图片文件夹的名字
	 * @return
	 */
	public static String getIconDirectory() {
		// The path is under the external storage root and ends with a slash. Null means storage is
		// not mounted, and callers treat it as no cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().toString()
					+ "/sina/mps/icon/";
		}
		return null;
	}

	/**
	 * 从文件目录中加载icon的bitmap
	 * @param iconUrl
	 * @return
	 */
	public static Bitmap loadCachedBitmap(String iconUrl) {
		// Returns null for an empty URL, missing storage, a missing file, or data BitmapFactory
		// cannot decode. The finally block closes any stream that was opened, however decoding
		// ends.
		Bitmap result = null;
		FileInputStream fileIs = null;
		try {
			if (TextUtils.isEmpty(iconUrl)) {
				return result;
			}
			String iconDir = getIconDirectory();
			if (iconDir == null) {
				return result;
			}
			File iconPath = new File(iconDir, sanitizeFileName(iconUrl));
			if (iconPath.exists()) {
				fileIs = new FileInputStream(iconPath);
				result = BitmapFactory.decodeStream(fileIs);
			}
		} catch (FileNotFoundException e) {
		} finally {
			if (fileIs != null) {
				try {
					fileIs.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * 获取本地语言类型
	 * @param context
	 * @return
	 */
	public static String getLocaleLanguage(Context context) {
		// Locale.toString gives forms such as "zh_CN", lowercased here. Every English variant
		// collapses to "en", while other languages keep their region, e.g. "en_US" gives "en" and
		// "zh_CN" gives "zh_cn".
		String locale = context.getResources().getConfiguration().locale
				.toString().toLowerCase();
		if (!TextUtils.isEmpty(locale) && locale.startsWith("en")) {
			locale = "en";
		}
		return locale;
	}

	/**
	 * 获取DeviceId
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Joins the device id, subscriber id and Wi-Fi MAC, then returns their DigestUtils digest.
		// StringBuilder appends a null part as "null", so a missing id still yields a digest. Any
		// exception, such as a SecurityException when a permission is missing, gives null.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			
			WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifimanager.getConnectionInfo();
			String macAdd = info.getMacAddress();
			
			String deviceInfo = new StringBuilder().append(deviceId).append(imsi).append(macAdd).toString();
			Logger.error("deviceInfo : collected");
			return DigestUtils.digest(deviceInfo);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	public static String sanitizeFileName(String source) {
		if((null == source) || "".equals(source.trim())){
			return null;
		}
		char[] replacements = {'/',':'};
		int size = replacements.length;
		for (int i = 0; i < size; i++) {
			source = source.replace(replacements[i], '_');
	
		}
		return source;
	}
	
	/**
	 * Returns null if the Wi-Fi service or its connection info throws.
	 */
	public static String getMacAddress2(Context context){
		String result = null;
		try{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			result = wifiinfo.getMacAddress();
			Logger.error("device mac: " + result);
		}catch(Exception e){
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 得到UA信息
	 * 
	 * @return
	 */
	public static String getUserAgent(Context context) {
		// The version name stays "" when the package lookup fails; a null versionName prints as
		// "null". The result looks like "<manufacturer> <model>__sinaweibo__<version>__android".
		String size = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			if (info != null) {
				size = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return String.format("%s__%s__%s__%s",
				Build.MANUFACTURER + " " + Build.MODEL,
				"sinaweibo", size,
				"android");
	}
	
	

	public static boolean isInternalApp(Context context) {
		boolean result=false;
		String appId = PushPreferences.getInstance(context).getAppId();
		// A null or empty app id means not internal. A non-numeric id makes Integer.valueOf throw
		// NumberFormatException to the caller.
		if(!TextUtils.isEmpty(appId)){
			// appid在20000到29999之间视为内部应用
			int value = Integer.valueOf(appId);
			if (value > 19999 && value < 30000) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isOfficialApp(Context context) {
		boolean result=false;
		String appId = PushPreferences.getInstance(context).getAppId();
		// Parsing works as in isInternalApp, and only the exact id 1004 returns true.
		if(!TextUtils.isEmpty(appId)){
			int value = Integer.valueOf(appId);
			if (value == 1004) {
				result = true;
			}
		}
		return result;
		
	}
	
	/**
	 * The cast to T is unchecked and erased, so the checked exception is thrown unchanged without
	 * a throws clause. The RuntimeException return type only lets callers write "throw
	 * sneakyThrow(e)" so the compiler sees that branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
