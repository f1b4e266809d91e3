/*
 * Closes or flushes a stream, treating null as a no-op and swallowing any IOException, so callers
 * can use these in finally blocks without their own try.
 */
package com.ellaza.android.mapbarmap.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * 流的关闭与刷新，忽略 IOException
 */
public class IOUtils {

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static void flush(Flushable stream) {
		if (stream != null) {
			try {
				stream.flush();
			} catch (IOException ignored) {
			}
		}
	}
}
