/*
 * Measures whole-device CPU load by reading the first /proc/stat line twice 100 ms apart and
 * comparing the busy and idle tick deltas; the call blocks its thread for that interval.
 */
package com.ellaza.android.mapbarmap.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 整机 CPU 占用率
 */
public class CpuUtil {

	/**
	 * 相隔 100 毫秒两次读取 /proc/stat，返回这段时间的占用百分比（如 "37"）；读不到时为 null
	 */
	public static String getCpuPercents() {
		long[] first = readStat();
		if (first == null) {
			return null;
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return null;
		}
		long[] second = readStat();
		if (second == null) {
			return null;
		}
		long total = second[0] - first[0];
		long idle = second[1] - first[1];
		if (total <= 0) {
			return null;
		}
		// e.g. a total delta of 200 ticks with 126 idle gives (74 × 100) / 200 = 37; integer
		// division truncates.
		return String.valueOf((total - idle) * 100 / total);
	}

	/** {总时间, 空闲时间} */
	private static long[] readStat() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/stat"));
			// parts[0] is the "cpu" label, so summing starts at 1; idle adds parts[4] and, when
			// present, parts[5], the idle and iowait fields.
			String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < parts.length; i++) {
				total += Long.parseLong(parts[i]);
			}
			long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
			return new long[] { total, idle };
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			IOUtils.closeStream(reader);
		}
	}
}
