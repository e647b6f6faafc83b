/*
 * Static accessors over one private SharedPreferences file, opened once when the class loads. Each
 * setter writes its keys through an editor and saves with either commit, which writes
 * synchronously and returns a success flag, or apply, which queues the write. Getters supply a
 * fixed default when a key is absent. Keys built from keyPrefix belong to the current version
 * name, so those values start again from their defaults once the version name changes.
 */
package com.weibo.fm.util;

import android.content.SharedPreferences;

import com.weibo.fm.WeiboFmApplication;

public class AppPrefs {
    /**
     * The version name is read once at class load. Prefixing keys with it gives each version its
     * own open-time, rating, update-shown and update-version entries.
     */
    private static final String keyPrefix = WeiboFmApplication.getVersionName();
    /**
     * Mode 0 is Context.MODE_PRIVATE. This initializer dereferences
     * WeiboFmApplication.getContext(), so that context must exist before the class is first used.
     */
    private static SharedPreferences prefs = WeiboFmApplication.getContext().getSharedPreferences("weibofm_prefer", 0);

    public static void setAuthInfo(String accessToken, String fmId) {
        SharedPreferences.Editor editor = prefs.edit();
        // Both keys share one editor, and SharedPreferences commits an editor's changes together.
        editor.putString("key_access_token", accessToken);
        editor.putString("key_fm_id", fmId);
        editor.commit();
    }

    public static String[] getAuthInfo() {
        // Index 0 holds the access token and index 1 the fm id; each is null when never stored.
        return new String[]{prefs.getString("key_access_token", null), prefs.getString("key_fm_id", null)};
    }

    public static void setLocation(String location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_location", location);
        editor.commit();
    }

    public static String getLocation() {
        return prefs.getString("key_location", null);
    }

    public static void setPushId(String pushId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_push_id", pushId);
        editor.commit();
    }

    public static String getPushId() {
        // Defaults to an empty string when unset, while getLocation defaults to null.
        return prefs.getString("key_push_id", "");
    }

    /**
     * Stores all five holder keys in one synchronous commit.
     */
    public static void savePlayHolderDetail(int type, long holderId, int playIndex, long playSeek, long playDuration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_holder_type", type);
        editor.putLong("key_holder_id", holderId);
        editor.putInt("key_holder_play_index", playIndex);
        editor.putLong("key_holder_play_seek", playSeek);
        editor.putLong("key_holder_play_duration", playDuration);
        editor.commit();
    }

    public static void setHolderPlaySeek(long playSeek) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("key_holder_play_seek", playSeek);
        // Only the seek changes here. It is saved with apply, so frequent position updates don't
        // block the caller on a disk write.
        editor.apply();
    }

    public static void savePlayHolder(int type, long holderId, int playIndex) {
        // Seek and duration are stored as -100. This differs from the defaults the getters return
        // when nothing was ever saved: -200 for seek and 0 for duration.
        savePlayHolderDetail(type, holderId, playIndex, -100, -100);
    }

    public static int getHolderType() {
        // The type, id and index getters return -1 when no holder has been saved.
        return prefs.getInt("key_holder_type", -1);
    }

    public static long getHolderId() {
        return prefs.getLong("key_holder_id", -1);
    }

    public static int getHolderPlayIndex() {
        return prefs.getInt("key_holder_play_index", -1);
    }

    public static long getHolderPlaySeek() {
        return prefs.getLong("key_holder_play_seek", -200);
    }

    public static long getHolderPlayDuration() {
        return prefs.getLong("key_holder_play_duration", 0);
    }

    /**
     * Reads the same key with the same default as getHolderPlayDuration, so both return the same
     * value.
     */
    public static long getTotalDuration() {
        return prefs.getLong("key_holder_play_duration", 0);
    }

    public static int getOpenTime() {
        // With keyPrefix V the key is V_open_time. A different version name reads a different key,
        // which starts at 0.
        return prefs.getInt(keyPrefix + "_open_time", 0);
    }

    public static void setOpenTime(int time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyPrefix + "_open_time", time);
        editor.apply();
    }

    public static boolean hasShowRating() {
        return prefs.getBoolean(keyPrefix + "_has_show_ratting", false);
    }

    public static void setHasShowRating(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyPrefix + "_has_show_ratting", flag);
        editor.apply();
    }

    public static boolean hasShowUpdate() {
        return prefs.getBoolean(keyPrefix + "_has_show_update", false);
    }

    public static void setHasShowUpdate(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyPrefix + "_has_show_update", flag);
        editor.apply();
    }

    public static String getShouldUpdateVersion() {
        // When unset, falls back to the running version name rather than null.
        return prefs.getString(keyPrefix + "_should_update_version", WeiboFmApplication.getVersionName());
    }

    public static void setShouldUpdateVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyPrefix + "_should_update_version", version);
        editor.apply();
    }

    public static void setReversal(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_reversal", value);
        editor.commit();
    }

    public static boolean isReversal() {
        return prefs.getBoolean("key_reversal", false);
    }

    public static boolean hasCheckUpdate() {
        return prefs.getBoolean("has_check_update", false);
    }

    public static void setHasCheckUpdate(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("has_check_update", flag);
        editor.apply();
    }

    public static boolean isForceUpdate() {
        return prefs.getBoolean("is_force_update", false);
    }

    public static void setForceUpdate(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_force_update", flag);
        editor.apply();
    }

    public static void setNetManage(boolean manage) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("key_net_manage", manage);
        edit.commit();
    }

    public static boolean isNetManage() {
        // The only preference in this class that defaults to true when never set.
        return prefs.getBoolean("key_net_manage", true);
    }

    public static void setShake(boolean shake) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("key_shake", shake);
        edit.commit();
    }

    public static boolean isShake() {
        return prefs.getBoolean("key_shake", false);
    }

    public static void setLockScreen(boolean lockScreen) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("key_lockscreen", lockScreen);
        edit.commit();
    }

    public static boolean isLockScreen() {
        return prefs.getBoolean("key_lockscreen", false);
    }

    public static void setTest(boolean test) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("key_test", test);
        edit.apply();
    }

    public static boolean isTest() {
        return prefs.getBoolean("key_test", false);
    }
}
