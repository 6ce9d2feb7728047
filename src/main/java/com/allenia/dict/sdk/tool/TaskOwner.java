/*
 * Owns the word-splitting dictionary that AlleniaManager queries. The dictionary lives in a static
 * LocalDict shared by every caller. isReady starts a WorkerThread once when nothing is loaded.
 * loadFromPath and loadFromAssets produce allenia_split.dict, by reusing it or by unpacking an
 * archive, then open it. A failed open deletes that file so the next attempt starts fresh. release
 * closes the dictionary and lets loading be triggered again.
 */
package com.allenia.dict.sdk.tool;

import android.content.Context;

import cn.dictcn.android.dcalc.LocalDict;

public class TaskOwner {


	private static final int DICT_MODE = 1;
	private static final String TAG = "AlleniaSplit";
	/**
	 * Singleton that keeps the context and dataDir from the first getInstance call; later
	 * arguments are ignored.
	 */
	private static TaskOwner instance = null;
	private static volatile LocalDict dict = null;
	/**
	 * Set when a load thread is started, so isReady launches at most one at a time; cleared only
	 * by release.
	 */
	static volatile boolean loading = false;
	private Context context = null;
	String dataDir = null;

	public static TaskOwner getInstance(Context context, String dataDir) {
		if(instance == null) {
			instance = new TaskOwner(context, dataDir);
		}
		return instance;
	}

	private TaskOwner(Context context, String dataDir) {
		this.context = context;
		this.dataDir = dataDir;
	}

	/**
	 * Both names are relative to dir, which must end with a separator. The target is deleted
	 * before and after a failed unpack, so a partial file never remains.
	 */
	private static boolean unpackDict(String src, String dst, String dir) {
		if(CommonUtil.isEmpty(src) || CommonUtil.isEmpty(dst)
				|| CommonUtil.isEmpty(dir)) {
			return false;
		}
		src = dir + src;
		dst = dir + dst;
		FileHelper.deleteFile(dst);
		boolean ok = LocalDict.a(src, dst);
		if(!ok) {
			FileHelper.deleteFile(dst);
		}
		return ok;
	}

	/**
	 * Catches Error as well as Exception, so dict ends null however closing fails.
	 */
	public static synchronized void release() {
		try {
			if(dict != null) {
				dict.a();
				dict = null;
			}
		} catch(Exception e) {
			LogUtil.error(TAG, e);
			dict = null;
		} catch(Error e) {
			LogUtil.error(TAG, e);
			dict = null;
		}
		loading = false;
	}

	/**
	 * Returns true at once when a dictionary is already loaded. The path must name an existing
	 * file, not a directory ending in "/".
	 */
	final synchronized boolean loadFromPath(String path) {
		if(dict == null) {
			LogUtil.info(TAG, "loading allenia_split start...");
			LogUtil.info(TAG, "splitFilePath: " + path);
			if(CommonUtil.isEmpty(path)) {
				return false;
			}
			// 判断文件是否存在
			if(!FileHelper.fileExists(path)) {
				return false;
			}
			int index = path.lastIndexOf("/");
			if(index == -1 || index == path.length() - 1) {
				return false;
			}
			// 文件名
			String fileName = path.substring(index + 1);
			// 数据存放目录
			String dir = path.substring(0, index + 1);
			try {
				String filepath = dir + "allenia_split.dict";
				// An existing allenia_split.dict next to the source is reused without unpacking
				// again.
				if(!FileHelper.fileExists(filepath)) {
					if(unpackDict(fileName, "allenia_split.dict", dir)) {
						filepath = dir + "allenia_split.dict";
					} else {
						filepath = null;
					}
				}
				if(filepath != null) {
					final LocalDict d = new LocalDict(
							DICT_MODE);
					// A file that LocalDict cannot open is deleted so it is not reused next time.
					if(!d.a(filepath, false)) {
						dict = null;
						FileHelper.deleteFile(filepath);
					} else {
						dict = d;
					}
				}
			} catch(Exception e) {
				LogUtil.error(TAG, e);
				dict = null;
			} catch(Error e) {
				LogUtil.error(TAG, e);
				dict = null;
			}
			if(dict != null) {
				LogUtil.info(TAG, "loading allenia_split succ!!!");
			} else {
				LogUtil.info(TAG, "loading allenia_split fail!!!");
				// 删除解压出的分词字典
				final String filepath = dir + "allenia_split.dict";
				FileHelper.deleteFile(filepath);
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the app's files directory, copying allenia_split.dgz from the "allenia_sdk_res" assets
	 * and unpacking it only when no unpacked dictionary is present.
	 */
	final synchronized boolean loadFromAssets() {
		if(dict == null) {
			LogUtil.debug(TAG, "loading allenia_split start...");
			final String dir = FileHelper
					.getFilesDirPath(context);
			try {
				String filepath = dir + "allenia_split.dict";
				if(!FileHelper.fileExists(filepath)) {
					if(FileHelper.copyAssetFile(
							context, "allenia_sdk_res",
							"allenia_split.dgz", dir)
							&& unpackDict("allenia_split.dgz",
									"allenia_split.dict", dir)) {
						filepath = dir + "allenia_split.dict";
					} else {
						filepath = null;
					}
				}
				if(filepath != null) {
					final LocalDict d = new LocalDict(
							DICT_MODE);
					if(!d.a(filepath, false)) {
						dict = null;
						FileHelper.deleteFile(filepath);
					} else {
						dict = d;
					}
				}
			} catch(Exception e) {
				LogUtil.error(TAG, e);
				dict = null;
			} catch(Error e) {
				LogUtil.error(TAG, e);
				dict = null;
			}
			// The copied archive is removed whether or not loading worked; only allenia_split.dict
			// is kept.
			FileHelper.deleteFile(dir + "allenia_split.dgz");
			if(dict != null) {
				LogUtil.info(TAG, "loading allenia_split succ!!!");
			} else {
				LogUtil.info(TAG, "loading allenia_split fail!!!");
				final String filepath = dir + "allenia_split.dict";
				FileHelper.deleteFile(filepath);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for an empty key, for an unloaded dictionary, which also starts loading, for a
	 * missing entry, or on any failure.
	 */
	public AlleniaSplitResult lookup(String key) {
		if(CommonUtil.isEmpty(key)) {
			return null;
		}
		if(!isReady()) {
			return null;
		}
		AlleniaSplitResult result = null;
		try {
			final byte[] buffer = dict.a(key);
			if(buffer != null && buffer.length > 0) {
				// 最后一个字节为权重
				final int weight = buffer[buffer.length - 1] & 0xFF;
				final String k = new String(buffer, 0, buffer.length - 2,
						"UTF8");
				if(!CommonUtil.isEmpty(k)) {
					result = new AlleniaSplitResult();
					result.key = k;
					result.weight = weight;
				}
			}
		} catch(Exception e) {
			LogUtil.error(TAG, e);
			result = null;
		} catch(Error e) {
			LogUtil.error(TAG, e);
			result = null;
		}
		return result;
	}

	/**
	 * Reports whether the dictionary is loaded. On the first call without it, it starts a
	 * WorkerThread under the class lock and returns false.
	 */
	public boolean isReady() {
		if(dict == null) {
			synchronized(TaskOwner.class) {
				if(!loading) {
					loading = true;
					new WorkerThread(this).start();
				}
			}
			return false;
		}
		return true;
	}
}
