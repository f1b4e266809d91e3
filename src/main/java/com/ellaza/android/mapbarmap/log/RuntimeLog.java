/*
 * Keeps the latest runtime log lines in memory, each prefixed with the time of day, and toString
 * joins them with newlines. The line cap comes from a static Relation, which must be set before
 * any line is kept.
 */
package com.ellaza.android.mapbarmap.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 内存中的运行日志，保留最近若干行，崩溃/ANR 上报时附带。
 */
public class RuntimeLog {

	public interface Relation {
		/** 最多保留的行数 */
		int getRuntimeLogMaxSize();
	}

	public static class InstanceHolder {
		public static final RuntimeLog RUNTIME_LOG = new RuntimeLog();
	}

	private static Relation relation;

	private final LinkedList<String> lines = new LinkedList<String>();

	public static void setRelation(Relation r) {
		relation = r;
	}

	public synchronized void println(String msg) {
		// With no Relation, or a cap of zero or less, the line is dropped.
		int max = relation == null ? 0 : relation.getRuntimeLogMaxSize();
		if (max <= 0) {
			return;
		}
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date());
		lines.add(time + " " + msg);
		// Removing from the front keeps the newest max lines; with max 3, a fourth line evicts the
		// oldest.
		while (lines.size() > max) {
			lines.removeFirst();
		}
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}
}
