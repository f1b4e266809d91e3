/*
 * A size-bounded disk cache where each key stores valueCount files named key.index. An Editor
 * writes temp files that commit renames into place, and a Snapshot holds open streams over the
 * committed files. The sizes live in an access-ordered map: get sets the files' modification time
 * so readEntries can rebuild the same order on the next open. trimToSize evicts from the least
 * recently used end. A version file holding the version and value count decides whether open wipes
 * the directory.
 */
package com.ellaza.android.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 磁盘上的LRU缓存：每个key有valueCount个值，各存为目录下的一个文件（key.序号）。
 * 总大小超过上限时删除最久未用的key。目录中的版本文件与打开时的版本不同时清空缓存。
 */
public final class LruDiskCache implements Closeable {

	private static final String VERSION_FILE = "cache.version";
	private static final String TMP_SUFFIX = ".tmp";

	private final File directory;
	private final int valueCount;
	private final long maxSize;
	/**
	 * The sum of all values in entries, kept in step with them by every add, remove and eviction.
	 */
	private long size;
	/** 按访问顺序排列的key和它的总大小 */
	private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
	private boolean closed;

	private LruDiskCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * 打开缓存，目录不存在时创建
	 * 
	 * @param directory
	 *            缓存目录
	 * @param version
	 *            缓存版本，与上次不同时清空已有内容
	 * @param valueCount
	 *            每个key的值个数
	 * @param maxSize
	 *            最大字节数
	 */
	public static LruDiskCache open(File directory, String version, int valueCount, long maxSize)
			throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("can not create " + directory);
		}
		// Version "2" with 3 values gives "2,3"; a null version gives "null,3". Changing either
		// part wipes the cache.
		String header = String.valueOf(version) + "," + valueCount;
		File versionFile = new File(directory, VERSION_FILE);
		// A missing or unreadable version file reads as null, which also triggers the wipe.
		if (!header.equals(readFirstLine(versionFile))) {
			// Subdirectories are emptied and deleted as well, before the new header is written.
			deleteContents(directory);
			FileWriter writer = new FileWriter(versionFile);
			try {
				writer.write(header);
			} finally {
				writer.close();
			}
		}
		LruDiskCache cache = new LruDiskCache(directory, valueCount, maxSize);
		cache.readEntries();
		// Trimming here evicts old keys when maxSize is smaller than the size found on disk.
		cache.trimToSize();
		return cache;
	}

	/** 读出目录中完整的key，按最后修改时间排成访问顺序；未提交的临时文件删除 */
	private void readEntries() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		final Map<String, Long> lastUsed = new LinkedHashMap<String, Long>();
		Map<String, long[]> sizes = new LinkedHashMap<String, long[]>();
		for (File file : files) {
			String name = file.getName();
			if (name.equals(VERSION_FILE)) {
				continue;
			}
			// Temp files are left only by edits that were never committed, so they are deleted on
			// open.
			if (name.endsWith(TMP_SUFFIX)) {
				file.delete();
				continue;
			}
			// The key is everything before the last dot: "a.b.1" gives key "a.b". A name without a
			// dot, or with its only dot in front, is skipped.
			int dot = name.lastIndexOf('.');
			if (dot <= 0) {
				continue;
			}
			String key = name.substring(0, dot);
			long[] s = sizes.get(key);
			if (s == null) {
				s = new long[2];
				sizes.put(key, s);
			}
			// s[0] sums the key's bytes and s[1] counts its files.
			s[0] += file.length();
			s[1]++;
			Long used = lastUsed.get(key);
			// A key's last use is the newest modification time among its files.
			if (used == null || used < file.lastModified()) {
				lastUsed.put(key, file.lastModified());
			}
		}
		List<String> keys = new ArrayList<String>(lastUsed.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Comparing the sign of the long difference avoids the overflow that casting it to
				// int could cause.
				long d = lastUsed.get(a) - lastUsed.get(b);
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		for (String key : keys) {
			long[] s = sizes.get(key);
			// Only keys with exactly valueCount files are loaded. With valueCount 2 and only "k.0"
			// present, that file is deleted.
			if (s[1] == valueCount) {
				entries.put(key, s[0]);
				size += s[0];
			} else {
				// 不完整的key
				deleteKeyFiles(key);
			}
		}
	}

	/**
	 * @return key的快照，没有时为null
	 */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		// This lookup also marks the key as most recently used.
		if (entries.get(key) == null) {
			return null;
		}
		InputStream[] ins = new InputStream[valueCount];
		long now = System.currentTimeMillis();
		try {
			for (int i = 0; i < valueCount; i++) {
				File file = valueFile(key, i);
				// Touching the files stores the recency on disk, so a later open orders this key
				// as just used.
				file.setLastModified(now);
				ins[i] = new FileInputStream(file);
			}
		} catch (IOException e) {
			// Streams that were never opened are still null, and closeQuietly skips them.
			for (InputStream in : ins) {
				closeQuietly(in);
			}
			// 文件被外部删除
			remove(key);
			return null;
		}
		return new Snapshot(key, ins);
	}

	/**
	 * @return 写入key的编辑器
	 */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		return new Editor(key);
	}

	/**
	 * 删除key
	 * 
	 * @return key是否存在
	 */
	public synchronized boolean remove(String key) throws IOException {
		checkNotClosed();
		Long old = entries.remove(key);
		// The value files are deleted even when the key is not indexed.
		deleteKeyFiles(key);
		if (old != null) {
			size -= old;
			return true;
		}
		return false;
	}

	public synchronized long size() {
		return size;
	}

	@Override
	public synchronized void close() {
		closed = true;
	}

	private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		String key = editor.key;
		// On abort or after close, the temp files are discarded and any committed values stay
		// untouched.
		if (!success || closed) {
			for (int i = 0; i < valueCount; i++) {
				tmpFile(key, i).delete();
			}
			return;
		}
		for (int i = 0; i < valueCount; i++) {
			// An existing key may leave a value unwritten and keep its old file, but a new key
			// must write every index.
			if (!tmpFile(key, i).exists() && !valueFile(key, i).exists()) {
				// 新key的每个值都必须写入
				tmpFile(key, i).delete();
				throw new IllegalStateException("value " + i + " of " + key + " was not written");
			}
		}
		long newSize = 0;
		for (int i = 0; i < valueCount; i++) {
			File tmp = tmpFile(key, i);
			File file = valueFile(key, i);
			if (tmp.exists()) {
				// The old file is deleted first because renameTo may fail when the target already
				// exists.
				file.delete();
				if (!tmp.renameTo(file)) {
					throw new IOException("can not rename " + tmp);
				}
			}
			// The new size counts replaced and kept files alike.
			newSize += file.length();
		}
		Long old = entries.put(key, newSize);
		// Only the difference is applied: an old size of 100 and a new size of 150 add 50.
		size += newSize - (old == null ? 0 : old);
		// Because put moved this key to the end it is evicted last, but it still goes if its size
		// alone exceeds maxSize.
		trimToSize();
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
		// With maxSize 100, A at 60 bytes and B at 50, the size is 110. A is evicted and the size
		// drops to 50.
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			size -= eldest.getValue();
			deleteKeyFiles(eldest.getKey());
			it.remove();
		}
	}

	private void checkNotClosed() {
		if (closed) {
			throw new IllegalStateException("cache is closed");
		}
	}

	private File valueFile(String key, int index) {
		return new File(directory, key + "." + index);
	}

	private File tmpFile(String key, int index) {
		return new File(directory, key + "." + index + TMP_SUFFIX);
	}

	private void deleteKeyFiles(String key) {
		for (int i = 0; i < valueCount; i++) {
			valueFile(key, i).delete();
		}
	}

	private static String readFirstLine(File file) {
		if (!file.exists()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// Only the first line is read, which holds the header that open compares.
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(reader);
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 一个key的各个值
	 */
	public final class Snapshot implements Closeable {
		private final String key;
		private final InputStream[] ins;

		private Snapshot(String key, InputStream[] ins) {
			this.key = key;
			this.ins = ins;
		}

		public InputStream getInputStream(int index) {
			// The index is not checked here; an index outside 0 to valueCount - 1 throws
			// ArrayIndexOutOfBoundsException.
			return ins[index];
		}

		@Override
		public void close() {
			// The caller must close the snapshot to release the streams that get opened.
			for (InputStream in : ins) {
				closeQuietly(in);
			}
		}

		@Override
		public String toString() {
			return "Snapshot[" + key + ", " + Arrays.toString(ins) + "]";
		}
	}

	/**
	 * 写入一个key的值：写完后 commit 生效，abort 放弃
	 */
	public final class Editor {
		private final String key;
		private boolean done;

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			// Only indexes 0 to valueCount - 1 are accepted.
			if (index < 0 || index >= valueCount) {
				throw new IllegalArgumentException("index " + index);
			}
			// Writing to the temp file leaves the committed value intact until commit renames it.
			return new FileOutputStream(tmpFile(key, index));
		}

		public void commit() throws IOException {
			if (!done) {
				// done is set before completeEdit runs, so after a failed commit, or after an
				// abort, later commit or abort calls do nothing.
				done = true;
				completeEdit(this, true);
			}
		}

		public void abort() throws IOException {
			if (!done) {
				done = true;
				completeEdit(this, false);
			}
		}
	}
}
