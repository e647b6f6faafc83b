/*
 * Reads, writes and deletes one Java-serialized object at a path made by appending mPath to a
 * cache folder chosen by mode. getCacheFolder picks the folder again on every call, so in SD-card
 * mode the same instance can switch between external storage and the app cache directory as mount
 * state or free space change. getFromCache falls back from external storage to the app cache
 * directory, and saveToCache replaces the file by deleting it and then writing. Failures come back
 * as null or false rather than as exceptions.
 */
package com.weibo.fm.data.cache;

import android.content.Context;
import android.os.Environment;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCacheDataSource {

	public static final int SDCARD_MODE = 1;
	public static final int MEMORY_MODE = 2;

	private Context mContext;

	private int mMode;

	private String mPath;

	/**
	 * External storage is used only with this much free space: 10 * 1024 * 1024 = 10485760 bytes.
	 */
	private static final float MIN_SDCARD_SPACE = 10 * 1024 * 1024f;

	private static final String CACHE_SDCARD_FOLDER = "/wefm";
	private static final String PATH_DELIMITER = "//";

	public FileCacheDataSource(Context context, String path, int nodeMode) {
		mContext = context;
		mMode = nodeMode;
		this.mPath = path;
	}

	/**
	 * 根据模式获取缓存目录：sd卡模式在空间足够时为外部存储下的"///wefm"，否则与内存模式相同，使用应用缓存目录
	 */
	private String getCacheFolder(Context context) {
		File externalDir;
		String markingFolder = "";
		if (mMode == SDCARD_MODE) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				externalDir = Environment.getExternalStorageDirectory();
			} else {
				externalDir = null;
			}

			// This fallback means SD-card mode writes into the app cache directory when storage is
			// unmounted or has less than 10 MiB free.
			if (externalDir != null
					&& StorageUtils.hasEnoughSpace(MIN_SDCARD_SPACE)) {
				markingFolder = externalDir.toString()
						+ (PATH_DELIMITER + CACHE_SDCARD_FOLDER);
				File extPath = new File(markingFolder);
				if (!extPath.exists()) {
					extPath.mkdirs();
				}
			} else {
				markingFolder = WeiboFmApplication.getContext().getCacheDir().getPath();
			}
		} else if (mMode == MEMORY_MODE) {
			markingFolder = WeiboFmApplication.getContext().getCacheDir().getPath();
		}
		return markingFolder;
	}

	private boolean deleteFile(String filename) {
		File file = new File(filename);
		return file.delete();
	}

	/**
	 * Deletes only the single file at folder plus mPath, not a directory; File.delete returns
	 * false when the file is missing or cannot be removed.
	 */
	public boolean deleteCacheFolder() {
		String markingFolder = getCacheFolder(mContext);
		String markingFileName = markingFolder + mPath;

		return deleteFile(markingFileName);
	}

	/**
	 * 获取缓存对象
	 */
	public Object getFromCache() {
		String markingFolder = getCacheFolder(mContext);
		String markingFileName = markingFolder + mPath;

		File markingFile = new File(markingFileName);

		Object result = null;
		if (markingFile.exists()) {
			result = load(markingFileName);
		} else {
			// Only SD-card mode retries, so a file written to the app cache directory while
			// external storage was unavailable is still found once storage returns.
			if (mMode == SDCARD_MODE) {
				markingFolder = mContext.getCacheDir().getPath();
				markingFileName = markingFolder + mPath;

				File markingDefaultFile = new File(markingFileName);
				if (markingDefaultFile.exists()) {
					result = load(markingFileName);
				} else {
					result = null;
				}
			} else {
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns the deserialized object, or null when the file is missing, an IOException occurs or
	 * the class cannot be resolved; errors are only printed.
	 */
	private Object load(String filename) {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		Object obj = null;
		File file = new File(filename);

		try {
			if (file.exists()) {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);

				try {
					obj = ois.readObject();

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// be closed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// closes the stream.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * 指定机制和路径保存缓存对象
	 */
	public boolean saveToCache(Object obj) {
		String markingFolder = getCacheFolder(mContext);
		String markingFileName = markingFolder + mPath;

		File markingFile = new File(markingFileName);
		String markingParentFileName = markingFile.getParent();

		File markingDir = new File(markingParentFileName);
		// Creates the directory once; if that fails, the write below reports false.
		if (!markingDir.exists()) {
			markingDir.mkdirs();
		}
		// The old file is removed before writing, so after a failed write a later read gets null
		// rather than the previous object.
		deleteFile(markingFileName);
		return save(obj, markingFileName);
	}

	/**
	 * Returns false only when opening or writing throws IOException, which includes
	 * NotSerializableException for an object graph that is not Serializable. Errors while closing
	 * are printed and do not change the result.
	 */
	private boolean save(Object obj, String filename) {
		boolean saveSucceed = true;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = new FileOutputStream(filename);
			oos = new ObjectOutputStream(fos);

			oos.writeObject(obj);
			oos.flush();
		} catch (IOException e) {
			saveSucceed = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return saveSucceed;
	}

}
