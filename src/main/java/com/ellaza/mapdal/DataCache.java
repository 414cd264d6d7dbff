/*
 * Keeps a static map from a cache type name to a DataCacheImp, which stores byte entries on disk
 * with one subdirectory per type. init must run first. It either rebuilds the map from the
 * existing subdirectories under the cache root or creates that root. put adds entries with an
 * expiry, and get deletes and hides entries whose expiry has passed. The destroy methods and
 * cleanup remove entries for all types or for one type.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache {
	/** 1周 */
	private static final long CACHE_LIMIT = 604800L;
	private static final String TAG = "[DataCache]";
	private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap = null;
	public static Object SynObject = new Object();

	public static void init(Context context) {
		mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
		File file = new File(DataCacheEnvironment.getCacheRoot());
		if (!file.exists()) {
			file.mkdirs();
		} else {
			File[] fs = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						return true;
					} else {
						return false;
					}
				}
			});
			
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					String typeName = fs[i].getName();
					
					// Existing types are rooted on external storage when it is mounted, otherwise
					// in the app's internal cache directory.
					if (DataCacheEnvironment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						mDataCacheMap.put(typeName, new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), typeName));
					}
					else {
						mDataCacheMap.put(typeName, new DataCacheImp(context.getCacheDir(), typeName));
					}
				}
			}
		}
	}
	
	public static void cleanup() {
		try {
			Collection<DataCacheImp> values = mDataCacheMap.values();
			Iterator<DataCacheImp> iterator = values.iterator();
			while (iterator.hasNext()) {
				((DataCacheImp) iterator.next()).clear();
			}
		} catch (Exception e) {
		}

		mDataCacheMap.clear();
		// After cleanup the map is null, so init must run again before any other method.
		mDataCacheMap = null;
	}
	
	public static boolean put(String type, String cacheId, byte[] content, long cacheLimit) {
		boolean result = false;
		try {
			DataCacheImp dataCacheImp = mDataCacheMap.get(type);
			if (dataCacheImp == null) {
				// A type first seen here is always rooted on external storage, without the mount
				// check that init applies.
				dataCacheImp = new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), type);
				mDataCacheMap.put(type, dataCacheImp);
			}
			dataCacheImp.saveFile(cacheId, content, cacheLimit);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean remove(String type, String cacheId) {
		boolean result = false;
		try {
			DataCacheImp dataCacheImp = mDataCacheMap.get(type);
			if (dataCacheImp != null) {
				dataCacheImp.deleteFile(cacheId);
			}
			// Reports true even when the type is unknown and nothing was deleted. It returns false
			// only when an exception was caught.
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public static byte[] get(String type, String cacheId) {
		byte[] result = null;

		DataCacheImp.CacheData cacheData = null;
		try {
			DataCacheImp dataCacheImp = mDataCacheMap.get(type);
			if (dataCacheImp != null) {
				cacheData = dataCacheImp.getContent(cacheId);
				if (cacheData != null) {
					long time = System.currentTimeMillis() / 1000;
					// cacheLimit is an absolute expiry in epoch seconds. An entry put with now +
					// 3600 stays readable for an hour; after that, the next get deletes it and
					// returns null.
					if (cacheData.cacheLimit < time) {
						dataCacheImp.deleteFile(cacheId);
						cacheData = null;
					}
				}
			}
			else {
				cacheData = null;
			}
		} catch (Exception e) {
		}

		if (cacheData != null) {
			result = cacheData.data;
		}

		return result;
	}

	public static void destroy() {
		try {
			Collection<DataCacheImp> values = mDataCacheMap.values();
			Iterator<DataCacheImp> iterator = values.iterator();
			while (iterator.hasNext()) {
				((DataCacheImp) iterator.next()).deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}
	public static void destroyOldCache() {
		// Pruning runs on a new thread, so the caller is not blocked. No lock is taken.
		new Thread(new Runnable() {
			public void run() {
				Collection<DataCacheImp> values = mDataCacheMap.values();
				Iterator<DataCacheImp> iterator = values.iterator();
				while (iterator.hasNext()) {
					((DataCacheImp) iterator.next()).deleteOldFiles(CACHE_LIMIT);
				}
			}
		}).start();
		
		
	}

	public static void destroy(String type) {
		try {
			DataCacheImp dataCacheImp = mDataCacheMap.get(type);
			if (dataCacheImp != null) {
				dataCacheImp.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}
	
	public static boolean contains(String type, String cacheId) {
		// Unlike put, remove and get, this lookup is not wrapped in a try block.
		DataCacheImp dataCacheImp = mDataCacheMap.get(type);
		if (dataCacheImp != null) {
			return dataCacheImp.contains(cacheId);
		} else {
			return false;
		}
	}
}
