/*
 * Downloads the file for the owning ProgramDownloader's task, resuming from the stored length with
 * a Range request and appending to the save file. It checks the reply status and free space, then
 * reads 4096-byte chunks, saving the new length and reporting whole-percent progress, until the
 * stream ends or the downloader is cancelled. The downloader's listeners get errors, progress and
 * the final success or failure, and the started flag is cleared on every exit.
 */
package com.weibo.fm.download;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.weibo.fm.R;
import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.task.ErrorListener;
import com.weibo.fm.task.ProgressListener;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 下载任务
 *
 */
class DownloadRunnable implements Runnable {
    /**
     * Shared with ProgramDownloader, which owns the task, client, listeners and the cancelled and
     * started flags this run reads and writes.
     */
    final ProgramDownloader downloader;

    DownloadRunnable(ProgramDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        int progress;
        Request request;
        InputStream is = null;
        FileOutputStream fos = null;
        // cancel() may clear a listener on another thread, so each is read once before its call.
        ErrorListener errorListener;
        ProgressListener progressListener;
        IOperationExecutedListener completionListener;
        // 从已下载的位置继续请求
        request = new Request.Builder().url(this.downloader.task.getDownloadPath()).header("Range", "bytes=" + this.downloader.task.getCurrentLength() + "-").build();
        try {
            // Blocks until the reply headers arrive; an IOException here or while reading goes to
            // the catch and reports failure.
            Response response = this.downloader.httpClient.newCall(request).execute();
            // An error status or a negative body length is reported as a data error and nothing is
            // written.
            long total = response.body().contentLength();
            if (!response.isSuccessful() || total < 0) {
                errorListener = this.downloader.errorListener;
                if (errorListener != null) {
                    errorListener.onError(1, ResourceUtils.getString(R.string.get_data_error));
                }
                return;
            }
            // A whole-file reply to a resumed range request starts the file over.
            if (this.downloader.task.getCurrentLength() > 0 && response.code() != 206) {
                // With 5000 bytes stored and a 200 reply, the length goes back to 0 and the old
                // file is deleted, so the loop writes the whole body into a fresh file.
                this.downloader.task.setCurrentLength(0);
                new File(this.downloader.task.getFileSavePath()).delete();
            }
            // Level 0 reports the no-space message with code 0 and level 1 the no-card message
            // with code 1; both return without writing, and any other level downloads.
            switch (StorageUtils.getSpaceLevel(total)) {
                case 0:
                    errorListener = this.downloader.errorListener;
                    if (errorListener != null) {
                        errorListener.onError(0, ResourceUtils.getString(R.string.no_space));
                    }
                    return;
                case 1:
                    errorListener = this.downloader.errorListener;
                    if (errorListener != null) {
                        errorListener.onError(1, ResourceUtils.getString(R.string.no_sd_card));
                    }
                    return;
                default:
                    is = response.body().byteStream();
                    byte[] buffer = new byte[4096];
                    File file = new File(this.downloader.task.getFileSavePath());
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Append mode puts the new bytes after those written by an earlier run.
                    fos = new FileOutputStream(file, true);
                    // A fresh download stores this reply's length as the total. A resumed one
                    // keeps the stored total, since a 206 body holds only the rest: 4000 of 10000
                    // bytes stored and a 6000-byte reply still measure against 10000.
                    if (this.downloader.task.getCurrentLength() == 0) {
                        this.downloader.task.setTotalLength(total);
                    } else if (this.downloader.task.getTotalLength() != 0) {
                        total = this.downloader.task.getTotalLength();
                    }
                    long current = this.downloader.task.getCurrentLength();
                    while (true) {
                        int len = is.read(buffer);
                        // Cancel is checked after each read, and that chunk is dropped unwritten,
                        // so the stored length matches the file and a later run asks for those
                        // bytes again.
                        if (len == -1 || this.downloader.cancelled) {
                            break;
                        }
                        current += (long) len;
                        // With 2500 of 10000 bytes the percentage is 25; the listener fires only
                        // when this whole number changes, not on every chunk.
                        progress = (int) ((((float) current) / ((float) total)) * 100.0f);
                        fos.write(buffer, 0, len);
                        // The length is saved only after its bytes are written, so the stored
                        // length never counts unwritten data.
                        this.downloader.task.setCurrentLength(current);
                        if (this.downloader.task.getProgress() != progress) {
                            this.downloader.task.setProgress(progress);
                            progressListener = this.downloader.progressListener;
                            if (progressListener != null) {
                                progressListener.onProgress(progress, current);
                            }
                        }
                    }
                    completionListener = this.downloader.completionListener;
                    // A cancelled run ends without a success callback.
                    if (!(completionListener == null || this.downloader.cancelled)) {
                        completionListener.onOperationExecuted(null, true);
                    }
                    fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failure is reported even when the run was cancelled.
            completionListener = this.downloader.completionListener;
            if (completionListener != null) {
                completionListener.onOperationExecuted(null, false);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared in finally, so early returns for bad replies or no space also mark the
            // downloader as not running.
            this.downloader.started = false;
        }
    }
}
