package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

/** Where {@link DataCache} keeps its files: one folder per cache type under the cache root. */
public class DataCacheEnvironment {

	/** The cache root, relative to the storage directory. */
	public static final String CACHE_DIR = "ellaza/datacache";

	public static String getCacheRoot() {
		// The same folder DataCacheImp builds under when given the external storage directory.
		return new File(getExternalStorageDirectory(), CACHE_DIR).getAbsolutePath();
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

}
