/*
 * String helpers that split a path at its last '.' or '/' and join a directory and a name, plus
 * file copying and APK icon loading. copyFile combines them: makePath, getNameFromFilename and
 * getExtFromFilename build a destination name that does not yet exist, then the bytes are streamed
 * across. Most helpers report failure by returning null or "" rather than throwing; only copy
 * passes IOException to its caller.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	static final String LOG_TAG = FileUtils.class.getSimpleName();

	/**
	 * A separator is inserted only when dir lacks a trailing one: "/sdcard" or "/sdcard/" with
	 * "a.txt" both give "/sdcard/a.txt".
	 */
	public static String makePath(String dir, String name) {
		String ext = (dir.endsWith(File.separator) ? name : File.separator + name);
		return dir + ext;
	}

	/**
	 * 获取APK的信息：图标
	 * 
	 * @param context
	 *            Context
	 * @param apkfile
	 *            APK文件路径
	 * @return Drawable
	 */
	public static Drawable getApkIcon(Context context, String apkfile) {
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo reads an uninstalled archive and returns null if it cannot be
		// parsed, which falls through to the final null.
		PackageInfo info = pm.getPackageArchiveInfo(apkfile, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// loadIcon resolves resources through these source directories, so both are pointed at
			// the archive itself.
			appInfo.sourceDir = apkfile;
			appInfo.publicSourceDir = apkfile;
			Drawable apkIcon = null;
			// An OutOfMemoryError while decoding is logged and turned into a null result.
			try {
				apkIcon = appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, e.toString());
			}
			return apkIcon;
		}
		return null;
	}

	/**
	 * 获得文件的扩展名
	 */
	public static String getExtFromFilename(String path) {
		// Splits at the last dot: "a.tar.gz" gives "gz", and a name without a dot gives "".
		int dotPosition = path.lastIndexOf('.');
		if (dotPosition != -1) {
			return path.substring(dotPosition + 1, path.length());
		}
		return "";
	}

	/**
	 * 获得文件名（不包含扩展名）
	 */
	public static String getNameFromFilename(String path) {
		// "a.tar.gz" gives "a.tar"; without a dot the result is "", not the whole name.
		int dotPosition = path.lastIndexOf('.');
		if (dotPosition != -1) {
			return path.substring(0, dotPosition);
		}
		return "";
	}

	/**
	 * 获得文件所在路径（不包括文件名）
	 */
	public static String getPathFromFilepath(String path) {
		// Only '/' is treated as a separator: "/sdcard/a.txt" gives "/sdcard", and a bare "a.txt"
		// gives "".
		int pos = path.lastIndexOf('/');
		if (pos != -1) {
			return path.substring(0, pos);
		}
		return "";
	}

	/**
	 * 获得文件名（不包括路径）
	 */
	public static String getNameFromFilepath(String path) {
		// "/sdcard/a.txt" gives "a.txt"; a path with no '/' gives "" rather than the input.
		int pos = path.lastIndexOf('/');
		if (pos != -1) {
			return path.substring(pos + 1);
		}
		return "";
	}

	/**
	 * file copy
	 * 
	 * @param src
	 *            src file path
	 * @param dest
	 *            dest dir
	 * @return dest file path, null is failed.
	 */
	public static String copyFile(String src, String dest) {
		// dest is a directory, not a file path; it is created with its parents if missing, and the
		// copy keeps the source file's name.
		String destPath = null;
		File sF = new File(src);
		if (!sF.exists() || sF.isDirectory()) {
			Log.v(LOG_TAG, "copyFile: file not exist or is directory, " + src);
			return null;
		}

		int len = 0;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sF);
			File dF = new File(dest);
			if (!dF.exists()) {
				// dir is not ready, create it
				if (!dF.mkdirs()) { // create parent folders
					return null;
				}
			}

			// Existing files are never overwritten: if "a.txt" and "a 1.txt" are already in dest,
			// the loop below stops at "a 2.txt".
			destPath = makePath(dest, sF.getName());
			File mF = new File(destPath);
			// pick a free name: "name 1.ext", "name 2.ext", ...
			for (int i = 1; mF.exists(); i++) {
				destPath = makePath(dest, getNameFromFilename(sF.getName()) + " " + i + "." + getExtFromFilename(sF.getName()));
				mF = new File(destPath);
			}

			// createNewFile returns false if the file appeared after the check above; that case
			// also yields null.
			if (!mF.createNewFile()) {
				return null;
			}

			out = new FileOutputStream(mF);
			final int defaultSize = 100 * 1024; // 100K as default buffer size
			final byte[] bytes = new byte[defaultSize];

			// Copies in chunks of up to 100 KB until read returns -1, writing only the len bytes
			// actually read.
			while ((len = in.read(bytes, 0, defaultSize)) != -1) {
				out.write(bytes, 0, len);
			}

		} catch (FileNotFoundException fnfe) {
			Log.e(LOG_TAG, "copyFile: file not found, " + src);
			fnfe.printStackTrace();
			destPath = null;
		} catch (IOException ioe) {
			Log.e(LOG_TAG, "copyFile: " + ioe.toString());
			destPath = null;
		} finally {
			// Runs on every exit from the try, including the early null returns, so the input
			// stream opened first is always closed if it was created.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return destPath;
	}

	/**
	 * 把 in 的全部内容写到 out (不关闭两者)
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads 8 KB at a time until end of stream; a read or write failure propagates to the
		// caller.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
