/*
 * Loads configuration.properties from the class path once, on the first lookup, and answers every
 * later lookup from the cached Properties. If the file is missing or fails to read, lookups go to
 * an empty or partial set and return null.
 */
package com.ellaza.android.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 打包时的配置, 读自 class path 上的 configuration.properties; 第一次读取时加载
 */
public class Configuration {

	private static final String FILE = "/configuration.properties";
	private static Properties properties;

	/**
	 * @return 配置项的值, 没有时为 null
	 */
	public static synchronized String getProperty(String key) {
		// Being synchronized on the class makes the first load happen once, even when several
		// threads ask at the same moment.
		if (properties == null) {
			properties = load();
		}
		return properties.getProperty(key);
	}

	private static Properties load() {
		final Properties props = new Properties();
		// The leading slash makes the path absolute from the class path root rather than relative
		// to this class's package.
		final InputStream in = Configuration.class.getResourceAsStream(FILE);
		// A missing resource is not an error: an empty Properties is cached and the file is not
		// looked up again.
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return props;
	}
}
