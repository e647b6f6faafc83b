/*
 * Keeps push settings for one process in a singleton, with a PushInfo object as an in-memory cache
 * in front of three stores: SharedPreferences "sina_push_pref", a PushProviderClient for app id
 * and token, and a one-byte "filelock" file for the network type. The constructor fills the cache
 * through loadPreferences. Getters reload a field only when its cached value is the sentinel null
 * or -1, and most setters ignore empty or unchanged values before committing. PushInfo slots are
 * reused under unrelated names: for example, retryInterval holds the command log switch and
 * sessionId holds the push token.
 */
package com.sina.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.datacenter.PushInfo;
import com.sina.push.datacenter.PushProviderClient;
import com.sina.push.datacenter.PushUris;
import com.sina.push.network.NetworkType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 参数存储获取类
 * 
 */
@SuppressLint("WorldWriteableFiles")
public final class PushPreferences {

	/**
	 * Cache of every setting; each getter and setter below maps to one slot of it.
	 */
	private PushInfo config;

	private Context context;

	/**
	 * Opened with MODE_MULTI_PROCESS so other processes' commits can be seen on reread; most
	 * cached getters still return the in-memory copy.
	 */
	private SharedPreferences prefs;

	private PushProviderClient dataStore;

	/**
	 * Lazily built by the synchronized getInstance, so the Context passed on the first call is
	 * kept for the life of the process.
	 */
	private static PushPreferences instance;

	public static synchronized PushPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new PushPreferences(context);
		}
		return instance;
	}

	/**
	 * Overwrites "filelock" with one byte, the low 8 bits of state, while holding an exclusive
	 * FileChannel lock. The lock makes a writer in another process wait until the first is done.
	 * Failures are only printed.
	 */
	private void writeLockState(Context context,
			int state) {
		FileOutputStream fileOutputStream = null;
		FileChannel fileChannel = null;
		FileLock fileLock = null;

		try {
			String fileName = context.getFilesDir() + File.separator
					+ "filelock";
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file, false);
			fileChannel = fileOutputStream.getChannel();
			fileLock = fileChannel.lock();
			if (fileLock != null) {
				fileOutputStream.write(state);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileLock != null) {
					fileLock.release();
				}
				if (fileChannel != null) {
					fileChannel.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the first byte of "filelock" without locking; returns -1 when the file is missing or
	 * empty, because FileInputStream.read returns -1 at end of stream.
	 */
	private int readLockState(Context context) {
		File file = context.getFilesDir();
		if (!file.exists()) {
			file.mkdirs();
		}

		FileInputStream fis = null;
		int state = -1;
		try {
			fis = new FileInputStream(new File(context.getFilesDir()
					+ File.separator + "filelock"));
			state = fis.read();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			state = -1;
		} catch (IOException e) {
			state = -1;
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * 命令详细日志开关状态
	 */
	public boolean isCommandEnabled() {
		// 1 forces command logging on, 2 follows the normal log switch from isLogEnabled, and 0 or
		// any other value turns it off.
		int commandEnable = getCommandLoggable();

		boolean logEnable = isLogEnabled();

		switch (commandEnable) {

		case 1:
			return true;

		case 2:
			return logEnable;

		default:
			break;
		}
		return false;

	}

	/**
	 * 获取命令打开开关
	 * 
	 * @return 1 打开日志 2 跟着日志开关走 0 关闭日志
	 */
	public int getCommandLoggable() {
		// -1 marks the slot as not loaded; the stored default is 2.
		if (config.getRetryInterval() == -1) {
			config.setRetryInterval(prefs.getInt("key.command.loggable", 2));
		}
		return config.getRetryInterval();
	}

	/**
	 * Writes both the cache and the shared file, so another process reading getNetworkType sees
	 * the ordinal.
	 */
	public void setNetworkType(NetworkType networkType) {
		config.setPort(networkType.ordinal());
		writeLockState(context, networkType.ordinal());
	}

	public NetworkType getNetworkType() {

		// Always rereads the file, ignoring the cache; 0 gives MOBILE, 1 gives WIFI, and -1 or any
		// other byte gives UNKNOW.
		config.setPort(readLockState(context));
		switch (config.getPort()) {
		case 0:
			return NetworkType.MOBILE;
		case 1:
			return NetworkType.WIFI;

		}
		return NetworkType.UNKNOW;
	}

	/**
	 * Reads "key.aid" into the gxGdid slot, which setAid writes; setAidAndSync below writes a
	 * different value, the provider app id.
	 */
	public String getAid() {
		if (config.getGxGdid() == null)
			config.setGxGdid(prefs.getString("key.aid", ""));
		return config.getGxGdid();
	}

	/**
	 * Updates the cached app id (deviceId slot) and the provider so other readers of getAppId get
	 * it.
	 */
	public void setAidAndSync(String aid) {
		if (!TextUtils.isEmpty(aid) && !aid.equals(config.getDeviceId())) {
			config.setDeviceId(aid);
			dataStore.setProviderValue(PushUris.getAppidUri(context), aid);
		}
	}

	/**
	 * 获取推送Token
	 */
	public String getPushToken() {

		// The token URI depends on status: 0 reads the gdid URI and 1 the gxGdid URI. A null
		// result is cached as null, so the next call queries the provider again.
		if (config.getSessionId() == null) {
			Uri uri = null;
			switch (config.getStatus()) {
			case 0:
				uri = PushUris.getGdidUri(context);

				break;

			case 1:
				uri = PushUris.getGxGdidUri(context);
				break;
			}
			String value = dataStore.getProviderValue(uri);
			config.setSessionId(value);
		}

		return config.getSessionId();

	}

	/**
	 * 保存推送Token
	 */
	public void setPushToken(String token) {

		// Writes to the URI for the current status; the cache is updated first, so a repeated call
		// with the same token does nothing.
		if (!TextUtils.isEmpty(token) && !token.equals(config.getSessionId())) {
			config.setSessionId(token);
			Uri uri = null;
			switch (config.getStatus()) {
			case 0:
				uri = PushUris.getGdidUri(context);

				break;

			case 1:
				uri = PushUris.getGxGdidUri(context);
				break;
			default:
				
				break;
			}
			dataStore.setProviderValue(uri, token);
		}

	}

	public void setPushEnabled(boolean boo) {
		Logger.info("PreferenceUtil.isPushServiceEnabled=" + boo);
		config.setEnabled(boo);
		prefs.edit().putBoolean("key.push.enable", boo).commit();
	}

	public boolean isPushEnabled() {
		// The result always comes from prefs (default true), not from the cached flag, which is
		// only logged.
		Logger.info("PreferenceUtil.isPushServiceEnabled=" + this.config.isEnabled());
		boolean res = prefs.getBoolean("key.push.enable", true);
		return res;
	}

	/**
	 * 设置是否可以推送
	 */
	public void setCanPush(int canPush) {
		if (config.getErrorCode() != canPush) {
			config.setErrorCode(canPush);
			prefs.edit().putInt("key.can_push", canPush).commit();
		}
	}

	/**
	 * 获取是否可以推送
	 */
	public int getCanPush() {

		// -1 means not loaded; loadPreferences reads the stored value, so in practice it is only
		// reread after something sets -1.
		if (config.getErrorCode() == -1)
			config.setErrorCode(prefs.getInt("key.can_push", 0));
		return config.getErrorCode();
	}

	/**
	 * 设置渠道对应的类型
	 */
	public void setLogLevel(int networkType) {
		// Held in memory only; it decides which URI getPushToken and setPushToken use, but an
		// already cached token is not reloaded.
		if (config.getStatus() != networkType) {
			config.setStatus(networkType);
		}

	}

	/**
	 * 获取渠道对应的类型，未设置时按渠道号计算
	 */
	public int getLogLevel() {
		// With no status set, it is derived from the channel; loadPreferences already does this at
		// startup.
		if (this.config.getStatus() == -1) {
			this.config.setStatus(PushInfo.networkTypeOf(config
					.getChannel()));
		}
		return this.config.getStatus();
	}

	/***
	 * 设置是否为代理
	 */
	public void setProxyEnabled(boolean boo) {
		this.config.setConnected(boo);
		prefs.edit().putBoolean("key.isproxy", boo).commit();
	}

	/**
	 * true 为代理，false 为非代理
	 */
	public boolean isProxyEnabled() {
		// Rereads prefs on every call so a change committed by another process is seen.
		this.config.setConnected(prefs.getBoolean("key.isproxy", false));
		return this.config.isConnected();
	}

	/***
	 * 获取appID，缓存为空时从 contentProvider 读取
	 */
	public String getAppId() {

		// A null provider result stays null and makes the next call query again.
		if (this.config.getDeviceId() == null) {
			config.setDeviceId(dataStore.getProviderValue(PushUris
					.getAppidUri(context)));
		}
		return config.getDeviceId();
	}

	/***
	 * RPC请求用户ID
	 */
	public void setGsid(String gsid) {
		// Cached in the gsid slot and persisted under "key.gsid"; empty or unchanged values are
		// ignored.
		if (!TextUtils.isEmpty(gsid) && !gsid.equals(config.getGsid())) {
			config.setGsid(gsid);
			prefs.edit().putString("key.gsid", gsid).commit();
		}

	}

	/**
	 * RPC请求用户ID
	 */
	public String getGsid() {
		if (this.config.getGsid() == null) {
			config.setGsid(prefs.getString("key.gsid", ""));
		}
		return this.config.getGsid();
	}

	/**
	 * RPC 请求 language
	 */
	public void setLang(String lang) {
		// Shares the gdid slot with getClientId, so a set language replaces the locale value
		// returned there.
		if (!TextUtils.isEmpty(lang) && !lang.equals(config.getGdid())) {
			config.setGdid(lang);
			prefs.edit().putString("key.lang", lang).commit();
		}

	}

	/**
	 * The uid lives as a decimal string in the gwid slot; an empty slot reloads "key.uid.new"
	 * (default 0 → "0"), and a parse failure returns 0.
	 */
	public long getUid() {
		long lid = 0;
		try {
			if (TextUtils.isEmpty(this.config.getGwid())) {
				this.config.setGwid(Long.toString(prefs.getLong("key.uid.new",
						0l)));
			} 
			
			if (!TextUtils.isEmpty(this.config.getGwid()))
				lid = Long.parseLong(this.config.getGwid());

		} catch (NumberFormatException e) {
			Logger.error("parse uid error" + e.getMessage());
		}
		return lid;
	}

	/**
	 * POST用户ID
	 */
	public String getGwid() {
		// Cached in the uid slot from "key.gwid", default empty string.
		if (this.config.getUid() == null) {
			this.config.setUid(prefs.getString("key.gwid", ""));
		}
		return this.config.getUid();
	}

	public void setGwid(String gwid) {
		if (!TextUtils.isEmpty(gwid) && !gwid.equals(config.getUid()) ) {
			config.setUid(gwid);
			prefs.edit().putString("key.gwid", gwid).commit();
		}

	}

	/**
	 * A non-numeric uid makes Long.parseLong throw NumberFormatException to the caller after the
	 * cache was changed.
	 */
	public void setUid(String uid) {
		if (!TextUtils.isEmpty(uid) && !uid.equals(config.getGwid())) {
			config.setGwid(uid);
			prefs.edit().putLong("key.uid.new", Long.parseLong(uid)).commit();
		}
	}

	public void setPushAction(String action) {

		if (!TextUtils.isEmpty(action) && !action.equals(config.getSecret())) {
			config.setSecret(action);
		}

	}

	/**
	 * If getDeviceId() returned null when the action was built, string concatenation left a
	 * trailing "null"; this rebuilds it from the app id read since.
	 */
	public String getPushAction() {
		String value = this.config.getSecret();
		if (value == null || value != null && value.endsWith("null")) {
			this.config.setSecret("sina.push.action.service."
					+ this.config.getDeviceId());
		}
		return this.config.getSecret();
	}

	/**
	 * Like the other lazy getters, it recomputes from the context only when the slot is null.
	 */
	public String getPackageName() {

		if (this.config.getPushKey() == null)
			config.setPushKey(context.getPackageName());
		return config.getPushKey();
	}

	/**
	 * Stored in the aid slot under "key.wm".
	 */
	public void setWm(String wm) {

		if (!TextUtils.isEmpty(wm) && !wm.equals(config.getAid())) {
			config.setAid(wm);
			prefs.edit().putString("key.wm", wm).commit();
		}

	}

	public String getAppVersionCode() {

		if (this.config.getVersion() == null)
			config.setVersion(PushUtils.getUserAgent(context));
		return config.getVersion();
	}

	/**
	 * Stored in the appid slot under "key.from".
	 */
	public void setFrom(String from) {
		if (!TextUtils.isEmpty(from) && !from.equals(config.getAppid())) {
			config.setAppid(from);
			prefs.edit().putString("key.from", from).commit();
		}

	}

	/**
	 * Returns the lang set through setLang if any, otherwise the locale language.
	 */
	public String getClientId() {

		if (this.config.getGdid() == null)
			config.setGdid(PushUtils.getLocaleLanguage(context));
		return config.getGdid();
	}

	/**
	 * Stored in the gxGdid slot under "key.aid", which getAid reads back.
	 */
	public void setAid(String aid) {

		if (!TextUtils.isEmpty(aid) && !aid.equals(config.getGxGdid())) {
			config.setGxGdid(aid);
			prefs.edit().putString("key.aid", aid).commit();
		}

	}

	/**
	 * Device id computed by PushUtils and cached in the packageName slot; static getDeviceId uses
	 * it outside the official app.
	 */
	public String getPushAddress() {
		if (this.config.getPackageName() == null) {
			this.config.setPackageName(PushUtils.getDeviceId(context));
		}
		return this.config.getPackageName();
	}

	/**
	 * 另外可以从这里获取上次存储的子渠道
	 */
	public String getChannelIdValue() {
		// The key is spelled "key.channnelid" both here and in setChannelId and loadPreferences,
		// so all three must stay in step.
		if (config.getChannel() == null) {
			config.setChannel(prefs.getString("key.channnelid", ""));
		}
		return config.getChannel();
	}

	/**
	 * 保存子渠道
	 */
	public void setChannelId(String channelId) {
		// Changing the channel does not recompute status; getLogLevel derives it only while status
		// is -1.
		if (!TextUtils.isEmpty(channelId)
				&& !channelId.equals(config.getChannel())) {
			config.setChannel(channelId);
			prefs.edit().putString("key.channnelid", channelId).commit();
		}
	}

	public void setAppVersion(String appvertion) {

		if (!TextUtils.isEmpty(appvertion)
				&& !appvertion.equals(config.getTag())) {
			config.setTag(appvertion);
			prefs.edit().putString("key.app.version", appvertion).commit();
		}

	}

	public String getAppVersion() {
		if (this.config.getTag() == null) {
			this.config.setTag(prefs.getString("key.app.version", ""));
		}
		return this.config.getTag();
	}

	/**
	 * 设置命令接口通道日志开关，只接受 0、1、2
	 */
	public void setCommandLoggable(int commandLoggable) {

		// Values other than 0, 1 and 2 are dropped silently, so getCommandLoggable never sees
		// another value from here.
		if (commandLoggable == 0 || commandLoggable == 1
				|| commandLoggable == 2) {
			if (this.config.getRetryInterval() != commandLoggable) {
				this.config.setRetryInterval(commandLoggable);

				prefs.edit().putInt("key.command.loggable", commandLoggable)
						.commit();
			}
		}
	}

	/**
	 * 常规采集点开关
	 * 
	 * @param isEnabled
	 *            true = 1 | false = 0
	 */
	public void setNormalLoggable(boolean isEnabled) {

		// Stored as 1 or 0 in the cacheTime slot, which isLogEnabled treats as -1 = not loaded.
		int temp = isEnabled ? 1 : 0;
		if (this.config.getCacheTime() != temp) {
			this.config.setCacheTime(temp);
			prefs.edit().putInt("key.normal.loggable", temp).commit();
		}
	}

	/**
	 * 常规采集点开关，值为 1 时打开
	 */
	private boolean isLogEnabled() {
		// Stored default is 0, so normal logging is off until it is set.
		if (this.config.getCacheTime() == -1) {
			this.config.setCacheTime(prefs.getInt("key.normal.loggable", 0));
		}

		return (this.config.getCacheTime() == 1) ? true : false;

	}

	/**
	 * prefs and dataStore must exist before loadPreferences runs, because it reads from both.
	 */
	private PushPreferences(Context context) {
		this.context = context;
		prefs = context
				.getSharedPreferences("sina_push_pref", Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		dataStore = new PushProviderClient(context);
		config = new PushInfo();
		loadPreferences();
	}

	/**
	 * Order matters: the channel is read before status is derived from it, and status before the
	 * token URI is picked. The push action is built before the app id is loaded from the provider,
	 * which is why getPushAction rebuilds values ending in "null".
	 */
	private void loadPreferences() {
		config.setPushKey(context.getPackageName());
		config.setVersion(PushUtils.getUserAgent(context));
		config.setGdid(PushUtils.getLocaleLanguage(context));

		config.setSdkVersion(PushUtils.getMacAddress2(context));
		config.setPackageName(PushUtils.getDeviceId(context));
		config.setErrorCode(prefs.getInt("key.can_push", 0));
		config.setChannel(prefs.getString("key.channnelid", ""));
		config.setStatus(PushInfo.networkTypeOf(config.getChannel()));
		config.setRetryInterval(prefs.getInt("key.command.loggable", 2));

		config.setAppid(prefs.getString("key.from", ""));

		config.setCacheTime(prefs.getInt("key.normal.loggable", 0));

		config.setEnabled(prefs.getBoolean("key.push.enable", true));
		config.setSecret("sina.push.action.service."
				+ this.config.getDeviceId());
		config.setAid(prefs.getString("key.wm", ""));

		config.setGsid(prefs.getString("key.gsid", ""));

		config.setUid(prefs.getString("key.gwid", ""));

		try {
			config.setGwid(Long.toString(prefs.getLong("key.uid.new", 0L)));
		} catch (Exception e1) {
			e1.printStackTrace();

		}

		config.setGxGdid(prefs.getString("key.aid", ""));

		config.setDeviceId(dataStore.getProviderValue(PushUris
				.getAppidUri(context)));

		// The token is read from the URI that matches the status computed above.
		config.setSessionId(dataStore.getProviderValue(config.getStatus() == 1
				? PushUris.getGxGdidUri(context) : PushUris.getGdidUri(context)));

		config.setTag(prefs.getString("key.app.version", ""));

	}

	/**
	 * Value from PushUtils.getMacAddress2, cached in the sdkVersion slot.
	 */
	public String getProcessCode() {

		if (this.config.getSdkVersion() == null) {

			this.config.setSdkVersion(PushUtils
					.getMacAddress2(context));
		}

		return this.config.getSdkVersion();
	}

	/**
	 * Outside the official app it returns the cached device id. In the official app it calls a
	 * static getDeviceId(Context) by reflection; the receiver passed to invoke is ignored for a
	 * static method. Any reflection failure is printed and yields null.
	 */
	public static String getDeviceId(Context mContext) {
		String deviceId = null;
		if (!PushUtils.isOfficialApp(mContext)) {

			deviceId = PushPreferences.getInstance(mContext).getPushAddress();
		} else {
			try {
				Class deviceIdClass = Class
						.forName("com.sina.deviceidjnisdk.DeviceId");
				Method deviceIdMethod = deviceIdClass.getMethod("getDeviceId",
						Context.class);
				deviceId = (String) deviceIdMethod.invoke(deviceIdClass,
						mContext);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			} catch (SecurityException e) {

				e.printStackTrace();
			} catch (NoSuchMethodException e) {

				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InvocationTargetException e) {

				e.printStackTrace();
			}

		}
		return deviceId;
	}

	/**
	 * Keeps at most the first 20 characters: a 32-character id gives 20 characters, a 15-character
	 * id is returned whole, and a null or empty id gives "".
	 */
	public String getShortDeviceId() {
		String id = "";
		String deviceID = getDeviceId(context);

		if (!TextUtils.isEmpty(deviceID)) {

			try {
				int length = deviceID.length();
				if (length > 19) {
					id = deviceID.substring(0, 20);
				} else {
					id = deviceID.substring(0, length);
				}
			} catch (Exception e) {
				Logger.error("getShortDeviceID: " + e.getMessage());
			}

		}
		return id;
	}

	/**
	 * Falls back to the short device id and persists it as gwid; setGwid ignores an empty
	 * fallback, so the next call tries again.
	 */
	public String getDeviceKey() {
		String result = getGwid();
		if (TextUtils.isEmpty(result)) {
			result = getShortDeviceId();

			setGwid(result);
		}
		return result;
	}

	/**
	 * 获取 socks5 代理用户名
	 */
	public String getSocksUsername() {
		// Outside the official app it returns the fixed "test"; otherwise it calls a static
		// getSocks5Username by reflection and returns null on any reflection failure.
		if (!PushUtils.isOfficialApp(context)) {
			return "test";
		} else {
			String socksUsername = null;
			try {
				Class unicomCenterClass = Class
						.forName("com.sina.weibo.business.UnicomCenter");
				Method unicomCenterMethod = unicomCenterClass
						.getMethod("getSocks5Username");
				socksUsername = (String) unicomCenterMethod.invoke(
						unicomCenterClass, (Object[]) null);
			} catch (ClassNotFoundException e) {
				socksUsername = null;
				e.printStackTrace();
			} catch (SecurityException e) {
				socksUsername = null;
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				socksUsername = null;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				socksUsername = null;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				socksUsername = null;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				socksUsername = null;
				e.printStackTrace();
			}

			return socksUsername;
		}

	}

}
