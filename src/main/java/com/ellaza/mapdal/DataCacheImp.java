package com.ellaza.mapdal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One type of cached data: a folder (storage directory / {@link DataCacheEnvironment#CACHE_DIR} / type) with one
 * file per cache id. A file holds the end of validity (seconds since 1970) followed by the data.
 */
public class DataCacheImp {

	/** Cached data and the time (seconds since 1970) up to which it is valid. */
	public static class CacheData {
		public long cacheLimit;
		public byte[] data;

		public CacheData(long cacheLimit, byte[] data) {
			this.cacheLimit = cacheLimit;
			this.data = data;
		}
	}

	private final File mFolder;

	public DataCacheImp(File storageDirectory, String type) {
		mFolder = new File(new File(storageDirectory, DataCacheEnvironment.CACHE_DIR), type);
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}
	}

	/** Nothing is held in memory: the files stay. */
	public void clear() {
	}

	/** Stores the data under the id, valid up to cacheLimit (seconds since 1970). */
	public void saveFile(String cacheId, byte[] content, long cacheLimit) throws IOException {
		synchronized (DataCache.SynObject) {
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}
			// Overwrites any earlier file of the id; the layout is an 8-byte big-endian long, then
			// the data.
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(cacheId)));
			try {
				out.writeLong(cacheLimit);
				out.write(content);
			} finally {
				out.close();
			}
		}
	}

	public void deleteFile(String cacheId) {
		synchronized (DataCache.SynObject) {
			fileOf(cacheId).delete();
		}
	}

	/** @return the data stored under the id, or null */
	public CacheData getContent(String cacheId) throws IOException {
		synchronized (DataCache.SynObject) {
			final File file = fileOf(cacheId);
			// A file shorter than the 8-byte limit holds no valid entry: null, as for a missing
			// file.
			if (!file.isFile() || file.length() < 8) {
				return null;
			}
			final DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				final long cacheLimit = in.readLong();
				// Everything after the limit is data: a 108-byte file holds 100 bytes.
				final byte[] data = new byte[(int) (file.length() - 8)];
				in.readFully(data);
				return new CacheData(cacheLimit, data);
			} finally {
				in.close();
			}
		}
	}

	public void deleteAllFiles() {
		synchronized (DataCache.SynObject) {
			final File[] files = mFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/** Deletes the files written more than maxAge seconds ago. */
	public void deleteOldFiles(long maxAge) {
		// maxAge is in seconds: 86400 removes files older than a day. Uses the file time, not the
		// stored limit.
		final long oldest = System.currentTimeMillis() - maxAge * 1000L;
		synchronized (DataCache.SynObject) {
			final File[] files = mFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.lastModified() < oldest) {
						file.delete();
					}
				}
			}
		}
	}

	public boolean contains(String cacheId) {
		return fileOf(cacheId).isFile();
	}

	/** Ids may hold any characters (URLs): the file name is their MD5. */
	private File fileOf(String cacheId) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(cacheId.getBytes("UTF-8"));
			final StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff keeps negative bytes as two hex digits; 16 bytes give a 32-character
				// name.
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(mFolder, name.toString());
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present on the Java platform, so these only wrap checked
			// exceptions.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
