/*
 * Keeps FileCache's set of file paths in step with the watched directory: created or moved-in
 * files are added, and deleted or moved-out files are removed. Keys are the directory, a slash and
 * the file name. It writes straight into the cache's files map and reads its directory field.
 */
package com.weibo.fm.data.cache2;

import android.os.FileObserver;
import android.text.TextUtils;

class CacheFileObserver extends FileObserver {

    final FileCache cache;

    public CacheFileObserver(FileCache cache, String path, int mask) {
        super(path, mask);
        this.cache = cache;
    }

    @Override
    public void onEvent(int event, String path) {
        // A null or empty path names no file inside the directory, so there is nothing to add or
        // remove.
        if (TextUtils.isEmpty(path))
            return;

        // Masking with ALL_EVENTS strips flag bits outside the event codes, so the cases below can
        // match.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.ACCESS:
                break;
            case FileObserver.MODIFY:
                break;
            case FileObserver.ATTRIB:
                break;
            case FileObserver.CLOSE_WRITE:
                break;
            case FileObserver.CLOSE_NOWRITE:
                break;
            case FileObserver.OPEN:
                break;
            case FileObserver.CREATE:
                cache.files.put(cache.directory + "/" + path, true);
                break;
            case FileObserver.DELETE:
                cache.files.remove(cache.directory + "/" + path);
                break;
            case FileObserver.DELETE_SELF:
                break;
            case FileObserver.MOVE_SELF:
                break;
            case FileObserver.MOVED_FROM:
                cache.files.remove(cache.directory + "/" + path);
                break;
            case FileObserver.MOVED_TO:
                cache.files.put(cache.directory + "/" + path, true);
                break;
            default:
                break;
        }
    }
}
