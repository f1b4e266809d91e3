/*
 * Holds one process-wide log configuration: a global threshold, per-tag thresholds and a
 * file-logging switch. jsonToLogManager merges a config object into this state and getLevel reads
 * it, both under the instance lock. The log file is set separately, and isLogFile is true only
 * when both the flag and the file are present.
 */
package com.ellaza.android.mapbarmap.log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志配置：全局级别、各标签级别、是否写文件。
 * 配置 json 形如 {"level":3,"file":true,"tags":{"NAVI":2}}。
 */
public class LogManager {

	private static final LogManager INSTANCE = new LogManager();

	/** 未配置时的级别：只输出 INFO 及以上 */
	private int level = android.util.Log.INFO;
	private final Map<String, Integer> tagLevels = new HashMap<String, Integer>();
	private boolean init = false;
	private boolean logFile = false;
	private File file;

	public static LogManager getInstance() {
		return INSTANCE;
	}

	public synchronized void jsonToLogManager(JSONObject json) {
		if (json == null) {
			return;
		}
		level = json.optInt("level", level);
		logFile = json.optBoolean("file", logFile);
		JSONObject tags = json.optJSONObject("tags");
		if (tags != null) {
			Iterator<String> keys = tags.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A tag value that can't be read as an int gets the global level just read. Keys
				// stored by earlier calls stay in the map.
				tagLevels.put(key, tags.optInt(key, level));
			}
		}
		init = true;
	}

	public boolean isInit() {
		return init;
	}

	public boolean isLogFile() {
		return logFile && file != null;
	}

	public void setLogFile(File file) {
		this.file = file;
	}

	public File getLogFile() {
		return file;
	}

	public synchronized int getLevel(LogTagInterface tag) {
		if (tag != null) {
			Integer l = tagLevels.get(tag.getTagName());
			if (l != null) {
				return l;
			}
		}
		return level;
	}
}
