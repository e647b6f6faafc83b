package com.sina.push.packetprocess;

import android.net.Uri;

/**
 * Progress of a file download started by a push action.
 */
public interface DownloadListener {

    void onStart(String fileName);

    void onProgress(int percent);

    /**
     * Called once the download ends, with the location of the saved file.
     */
    void onComplete(Uri file);
}
