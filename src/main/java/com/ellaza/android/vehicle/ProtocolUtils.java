/*
 * Provides the framing and file helpers used by the vehicle channel: lengths are packed into and
 * read from 4-byte headers, and file names from vehicle requests are turned into local paths.
 * resolvePath sends the three datastore and local-data names to a config folder derived from the
 * Toyota download URL. Every other name goes to the app data directory, and a name whose canonical
 * path leaves that directory is rejected. getFileSize and fileExists both build on resolvePath, so
 * they follow the same mapping.
 */
package com.ellaza.android.vehicle;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * <h1>与车机数据协议相关的工具类</h1>
 */

public class ProtocolUtils {
    public static final String KEY_IS_TOYOTA = "is_toyota";
    public static final String KEY_AOA_TOYOTA_OPEN = "is_aoa_toyota_open";
    public static final String KEY_AOA_TOYOTA_RED_POINT = "is_aoa_toyota_show_red_point";
    public static final String KEY_TOYOTA_CONFIG = "toyota_config";

    /**
     * Field names and command values of the JSON messages; each message travels as a 4-byte length
     * header followed by its UTF-8 JSON text.
     */
    public static final String KEY_REQUEST = "request";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULT = "result";
    public static final String CMD_PREPARE = "PREPARE";
    public static final String CMD_INFO = "INFO";
    public static final String CMD_COPY = "COPY";
    public static final String CMD_EXIT = "EXIT";
    public static final String KEY_VEHICLE_BRAND = "vehicleBrand";
    public static final String KEY_VEHICLE_MODEL = "vehicleModel";
    public static final String VALUE_BRAND_TOYOTA = "TOYOTA";
    public static final String VALUE_MODEL_262AVN = "262AVN";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_FILE_SIZE = "fileSize";
    public static final String KEY_FILENAME_LENGTH = "filenameLength";
    public static final String KEY_RANGE_SIZE = "rangeSize";
    public static final String KEY_VALUE = "value";
    public static final String KEY_VALUE_SIZE = "valueSize";
    public static final String KEY_CODE = "code";
    public static final String MSG_CORRECT_INSTRUCTION = "Correct instruction";
    public static final String MSG_DATA_TRANSMISSION = "Data transmission";
    public static final String KEY_VALUE_TYPE = "valueType";
    /**
     * These three names are the only ones resolvePath sends to the config directory instead of the
     * data directory.
     */
    public static final String DATASTORE_FILE = "datastore.json";
    public static final String DATASTORE_ENG_FILE = "datastore_eng.json";
    public static final String LOCAL_DATA_FILE = "local_data.json";

    /**
     * Reads up to the first four bytes as a big-endian unsigned value, so a whole receive buffer
     * can be passed in; bytes beyond the fourth are ignored, and null or empty gives 0. For
     * example {0x00, 0x00, 0x01, 0x02} gives 258, and a single byte 0xFF gives 255 rather than -1
     * because each byte is masked to 0..255.
     */
    public static long decodeLength(byte[] tempBuff) {
        if (tempBuff == null || tempBuff.length == 0) {
            return 0;
        }
        if (tempBuff.length == 1) {
            return tempBuff[0] & 0xffL;
        }
        if (tempBuff.length == 2) {
            return ((tempBuff[0] << 8) & 0xff00L) | (tempBuff[1] & 0xffL);
        }
        if (tempBuff.length == 3) {
            return ((tempBuff[0] << 16) & 0xff0000L) | ((tempBuff[1] << 8) & 0xff00L)
                    | (tempBuff[2] & 0xffL);
        }
        return ((tempBuff[0] << 24) & 0xff000000L) | ((tempBuff[1] << 16) & 0xff0000L)
                | ((tempBuff[2] << 8) & 0xff00L) | (tempBuff[3] & 0xffL);
    }

    /**
     * decode a given byte array to a long data
     * @param isBigEndian when true, the first byte of the array is the least significant one
     */
    public static long decodeLength(byte[] tempBuff, boolean isBigEndian) {
        // False selects the most-significant-first decoding above and true the reversed order, so
        // {0x02, 0x01, 0x00, 0x00} with true gives 258.
        if (!isBigEndian) {
            return decodeLength(tempBuff);
        }
        if (tempBuff == null || tempBuff.length == 0) {
            return 0;
        }
        if (tempBuff.length == 1) {
            return tempBuff[0] & 0xffL;
        }
        if (tempBuff.length == 2) {
            return (tempBuff[0] & 0xffL) | ((tempBuff[1] << 8) & 0xff00L);
        }
        if (tempBuff.length == 3) {
            return (tempBuff[0] & 0xffL) | ((tempBuff[1] << 8) & 0xff00L)
                    | ((tempBuff[2] << 16) & 0xff0000L);
        }
        return (tempBuff[0] & 0xffL) | ((tempBuff[1] << 8) & 0xff00L)
                | ((tempBuff[2] << 16) & 0xff0000L) | ((tempBuff[3] << 24) & 0xff000000L);
    }

    /**
     * encode a long value to 4 bytes, most significant byte first
     */
    public static byte[] encodeLength(long value) {
        // Only the low 32 bits are kept, so values above 0xFFFFFFFF lose their high bits; 258
        // becomes {0, 0, 1, 2}.
        if (value < 0) {
            throw new IllegalArgumentException("value < 0 ");
        }
        byte[] b = new byte[4];
        b[0] = (byte) ((value & 0xFF000000L) >>> 24);
        b[1] = (byte) ((value & 0x00FF0000L) >>> 16);
        b[2] = (byte) ((value & 0x0000FF00L) >>> 8);
        b[3] = (byte) ((value & 0x000000FFL));
        return b;
    }

    /**
     * encode a long value to 4 bytes
     * @param isBigEndian when true, the least significant byte is written first
     */
    public static byte[] encodeLength(long value, boolean isBigEndian) {
        if (value < 0) {
            throw new IllegalArgumentException("value < 0 ");
        }
        if (!isBigEndian) {
            return encodeLength(value);
        }
        // Same bytes as encodeLength(value) in reverse order: 258 becomes {2, 1, 0, 0}.
        byte[] b = new byte[4];
        b[3] = (byte) ((value & 0xFF000000L) >>> 24);
        b[2] = (byte) ((value & 0x00FF0000L) >>> 16);
        b[1] = (byte) ((value & 0x0000FF00L) >>> 8);
        b[0] = (byte) ((value & 0x000000FFL));
        return b;
    }

    public static String getDataPath(String name) {
        return AppPathUtil.getDataDir() + name;
    }

    public static String getConfigPath(String name) {
        // The part of the download URL from its last "/datastore" onward is kept as a folder under
        // root plus "userdata", then "config/" and the name are appended. A URL ending in
        // "/datastore/v1/" would give root + "userdata/datastore/v1/config/" + name. If the URL
        // has no "/datastore", lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String path = DatastoreConfig.getDownloadDataUrlForToyota();
        String configPath = AppPathUtil.getRootDir() + "userdata" + path.substring(path.lastIndexOf("/datastore")) + "config/" + name;
        return configPath;
    }

    /**
     * 获取本地文件的大小
     *
     * @param filename 文件名称
     * @return 文件大小, 文件不存在时为 0
     */
    public static long getFileSize(String filename) {
        long fileSize = 0;
        // An empty path means resolvePath rejected the name, and it is reported as size 0 just
        // like a missing file.
        String filePath = resolvePath(filename);
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(!file.exists()) {
                fileSize = 0;
            } else {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String filename) {
        String path = resolvePath(filename);
        File file = new File(path);
        return file.exists();
    }

    public static String resolvePath(String filename) {
        if (DATASTORE_FILE.equals(filename)
                || LOCAL_DATA_FILE.equals(filename)
                || DATASTORE_ENG_FILE.equals(filename)) {
            return getConfigPath(filename);
        }
        // Any other name is joined to the data directory and kept only if its canonical form stays
        // inside it, so a name such as "../x" yields an empty string.
        String path = getDataPath(filename);
        return isWithinDir(AppPathUtil.getDataDir(), path) ? path : "";
    }

    private static boolean isWithinDir(String baseDir, String path) {
        try {
            // Canonical paths resolve "..", "." and symbolic links before the comparison, so the
            // check sees the real location.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/app2" from matching base
            // "/data/app" by plain prefix.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    /**
     * 安静的关闭流
     * @param closeable 必须实现 {@link Closeable}
     */
    public static void closeQuietly(Object closeable) {
        if (closeable == null)
            return;
        try {
            // Only IOException is caught, so the IllegalArgumentException for a non-Closeable
            // object reaches the caller; close failures are just printed.
            if (!(closeable instanceof Closeable)) {
                throw new IllegalArgumentException("Unknown object to close");
            }
            ((Closeable) closeable).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
