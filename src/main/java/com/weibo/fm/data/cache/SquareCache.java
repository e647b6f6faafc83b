/*
 * Reads and writes two cached lists for the square page, one of programs and one of radios, each
 * stored by FileCacheDataSource under its own "/page/" file name. Every method builds a new
 * FileCacheDataSource from the application context, the path and the value 2, so the class keeps
 * no state between calls and a save and a later get meet only through the file.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.DiscoveryProgramList;
import com.weibo.fm.data.model.DiscoveryRadioList;

public class SquareCache {

    private static String MSG_PROGRAM_CACHE = "square_program_cache";
    private static String MSG_RADIO_CACHE = "square_radio_cache";

    public SquareCache() {}

    public DiscoveryProgramList getSquareProgramCache() {

        String fileName = "/page/" + MSG_PROGRAM_CACHE;
        FileCacheDataSource GetCache = new FileCacheDataSource(
                WeiboFmApplication.getContext(), fileName,
                2);
        // The cached object is cast to the list type; a null result stays null, while an object of
        // another type under this name would throw ClassCastException.
        DiscoveryProgramList b = (DiscoveryProgramList) GetCache
                .getFromCache();
        return b;
    }

    public DiscoveryRadioList getSquareRadioCache() {

        String fileName = "/page/" + MSG_RADIO_CACHE;
        FileCacheDataSource GetCache = new FileCacheDataSource(
                WeiboFmApplication.getContext(), fileName,
                2);
        DiscoveryRadioList b = (DiscoveryRadioList) GetCache
                .getFromCache();
        return b;
    }

    public void saveSquareProgramCache(DiscoveryProgramList b) {
        // Null lists are skipped, so saving null never overwrites an earlier cache.
        if (b != null) {
            String fileName = "/page/" + MSG_PROGRAM_CACHE;
            FileCacheDataSource mCache = new FileCacheDataSource(
                    WeiboFmApplication.getContext(), fileName,
                    2);
            mCache.saveToCache(b);
        }
    }

    public void saveSquareRadioCache(DiscoveryRadioList b) {
        if (b != null) {
            String fileName = "/page/" + MSG_RADIO_CACHE;
            FileCacheDataSource mCache = new FileCacheDataSource(
                    WeiboFmApplication.getContext(), fileName,
                    2);
            mCache.saveToCache(b);
        }
    }

}
