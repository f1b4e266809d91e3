/*
 * Stores and reads response bytes on disk, one file per key in a single directory. Each file name
 * is the hex MD5 of the key. A read loads the whole file into memory. A write goes to a temporary
 * file that is then renamed over the final name, so the final name only ever gets a file whose
 * write finished. Both methods are synchronized on the instance, so calls on one NetCache run one
 * at a time.
 */
package com.ellaza.android.net.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 网络响应的磁盘缓存：每个 key 一个文件，文件名是 key 的 MD5。
 * 过期由调用方在 key 里加入时间段实现（见 HttpHandler 的 CacheType）。
 */
public class NetCache {
    private final File dir;

    private NetCache(File dir) {
        this.dir = dir;
    }

    /**
     * 一般缓存（ONE_HOUR、ONE_DAY、TODAY）。
     */
    public static NetCache openCache(File dir) {
        return new NetCache(dir);
    }

    /**
     * 按月缓存，使用单独的目录。
     */
    public static NetCache openMonthCache(File dir) {
        return new NetCache(dir);
    }

    /**
     * @return 缓存的内容（byte[]），没有时为 null
     */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so it loops until the buffer is full or
            // the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void put(String key, byte[] value) {
        // Creates the directory on the first write; if that fails, the value is dropped without an
        // error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, fileOf(key).getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(value);
            out.close();
            out = null;
            tmp.renameTo(fileOf(key));
        } catch (IOException e) {
            // A failed write deletes the temporary file so no .tmp file is left behind.
            tmp.delete();
        } finally {
            close(out);
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // giving two digits with a leading zero. For example, byte 0x0a gives 10a, then
                // 0a.
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return new File(dir, sb.toString());
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key's hashCode names the file instead.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
