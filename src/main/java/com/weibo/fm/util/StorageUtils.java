/*
 * Lays out the app's folders under the external storage root and answers storage questions about
 * them. The static block builds each path once from externalStorageDir plus a fixed suffix.
 * getDirByType maps type codes 18 to 23 onto those paths, and createDirs and getSongCacheSize
 * build on that mapping. The space checks multiply StatFs block size by available blocks.
 * formatSize turns byte counts into K, M or G strings for getSongCacheSize and getDirSize.
 */
package com.weibo.fm.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    private static final String appRootDir;
    private static final Context appContext = WeiboFmApplication.getContext();
    private static final String apkDownloadDir;
    private static final String bmpDir;
    private static final String cacheDir;
    /**
     * Every derived path below is computed once from this value when the class loads.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    private static final String logDir;
    private static final String nomediaFile;
    private static final String programDownloadDir;
    private static final String tmpDir;

    static {
        // Each suffix is appended to appRootDir, so all folders share the /weibofm root; a root of
        // /sdcard gives /sdcard/weibofm/download/program.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(externalStorageDir);
        stringBuilder.append("/weibofm");
        appRootDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/tmp");
        tmpDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/cache");
        cacheDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/download/program");
        programDownloadDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/download/apk");
        apkDownloadDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/log");
        logDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/bmp");
        bmpDir = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(appRootDir);
        stringBuilder.append("/.nomedia");
        nomediaFile = stringBuilder.toString();
    }

    /**
     * Returns 1 when storage isn't mounted or has no directory, 2 when free bytes exceed fileSize,
     * and 0 otherwise.
     */
    public static int getSpaceLevel(long fileSize) {
        int result = 1;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null) {
                StatFs stat = new StatFs(path.getPath());
                // Both factors are widened to long before multiplying, so 4096-byte blocks times
                // 1,000,000 free blocks gives 4,096,000,000 instead of overflowing int.
                if (((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks()) > fileSize) {
                    result = 2;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * 18 is bmp, 19 tmp, 20 cache, 21 program downloads, 22 log and 23 APK downloads; any other
     * code yields "/".
     */
    public static String getDirByType(int type) {
        String dir = "/";
        switch (type) {
            case 18:
                return bmpDir;
            case 19:
                return tmpDir;
            case 20:
                return cacheDir;
            case 21:
                return programDownloadDir;
            case 22:
                return logDir;
            case 23:
                return apkDownloadDir;
            default:
                return dir;
        }
    }

    /**
     * Looks for <itemId>.mp3 in the program download folder; a null song and a missing file both
     * give "0.0 M".
     */
    public static String getSongCacheSize(Song song) {
        String filePath;
        if (song == null) {
            filePath = "0.0 M";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getDirByType(21));
            stringBuilder.append("/");
            stringBuilder.append(song.getItemId());
            stringBuilder.append(".mp3");
            File f = new File(stringBuilder.toString());
            if (f.exists()) {
                filePath = formatSize(f.length());
            } else {
                filePath = "0.0 M";
            }
        }
        return filePath;
    }

    public static void createDirs() {
        // Covers all six typed folders. mkdirs also creates the missing parents, such as /weibofm
        // and /download.
        for (String path : new String[]{getDirByType(19), getDirByType(20), getDirByType(21), getDirByType(23), getDirByType(18), getDirByType(22)}) {
            File file = new File(path);
            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
            }
        }
    }

    /**
     * Makes the same free-space comparison as getSpaceLevel but reports problems with a toast.
     * Toast.makeText needs a thread with a Looper, usually the main thread.
     */
    public static boolean hasEnoughSpace(float fileSize) {
        boolean isEnough = false;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null) {
                StatFs stat = new StatFs(path.getPath());
                if (((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks()) > fileSize) {
                    isEnough = true;
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(appContext, "存储空间不足", 0).show();
                }
            }
        } else {
            Toast.makeText(appContext, "未检测到sdcard", 0).show();
        }
        return isEnough;
    }

    public static boolean fileExists(String filePath) {
        // A null or empty path counts as missing without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * A size of zero or less prints "0.0 M". Positive sizes are scaled by 1024 and printed with
     * one decimal by DecimalFormat.
     */
    public static String formatSize(long size) {
        DecimalFormat nf = new DecimalFormat("0.0");
        String result;
        if (size > 0) {
            // Long division drops the remainder before conversion: 1536 bytes gives 1, printed as
            // "1.0 K", and 500 bytes gives "0.0 K".
            float c = (float) (size / 1024);
            // Only a value strictly above 1024 moves up a unit. 1,048,576 bytes gives 1024 and
            // stays "1024.0 K", while 3,145,728 bytes gives 3072 K, printed as "3.0 M".
            if (c > 1024.0f) {
                c /= 1024.0f;
                if (c > 1024.0f) {
                    c /= 1024.0f;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(nf.format((double) c));
                    stringBuilder.append(" G");
                    result = stringBuilder.toString();
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(nf.format((double) c));
                    stringBuilder2.append(" M");
                    result = stringBuilder2.toString();
                }
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(nf.format((double) c));
                stringBuilder3.append(" K");
                result = stringBuilder3.toString();
            }
        } else {
            result = "0.0 M";
        }
        return result;
    }

    /**
     * Sums only the lengths of the direct entries, without descending into subdirectories. A null
     * path gives "0.0 M" directly, and a non-directory gives formatSize(0), also "0.0 M".
     */
    public static String getDirSize(String dirPath) {
        String fileSizeStr;
        if (dirPath == null) {
            fileSizeStr = "0.0 M";
        } else {
            File dir = new File(dirPath);
            long fileSize = 0;
            if (dir.isDirectory()) {
                for (File f : dir.listFiles()) {
                    fileSize += f.length();
                }
            }
            fileSizeStr = formatSize(fileSize);
        }
        return fileSizeStr;
    }

    public static boolean isExternalWritable() {
        // Asks the storage root directory itself whether it can be written.
        return Environment.getExternalStorageDirectory().canWrite();
    }
}
