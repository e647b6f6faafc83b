/*
 * Tracks which files exist in one cache directory as a concurrent map from path to true, where
 * only presence matters. watch records the files already there and starts a CacheFileObserver that
 * updates the same map. stop ends the watching and empties the map.
 */
package com.weibo.fm.data.cache2;

import android.os.FileObserver;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileCache {

    private static final FileCache INSTANCE = new FileCache();

    Map<String, Boolean> files;

    String directory;

    private FileCache() {
        files = new ConcurrentHashMap<String, Boolean>(32);
    }

    public static FileCache getInstance() {
        return INSTANCE;
    }

    private FileObserver observer;

    /**
     * Starts watching the directory and records the files already in it.
     */
    public void watch(String dir) {
        this.directory = dir;
        if (observer == null)
            observer = new CacheFileObserver(this, dir,
                    FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE);
        // Watching starts before the listing, so a file created during the scan is still recorded.
        observer.startWatching();

        File file = new File(dir);
        File[] fs = file.listFiles();
        if (fs != null) {
            for (File item : fs) {
                if (item.isFile()) {
                    files.put(item.getAbsolutePath(), true);
                }
            }
        }
    }

    public void stop() {
        if (observer != null)
            observer.stopWatching();
        // Dropping the observer makes the next watch build a new one.
        observer = null;
        files.clear();
    }
}
