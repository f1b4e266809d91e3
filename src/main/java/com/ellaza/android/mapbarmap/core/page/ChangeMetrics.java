/*
 * Keeps a version counter per integer part in a map; comparing two snapshots' counters for one
 * part tells whether it changed.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.HashMap;

/**
 * 记录各部分数据的版本，不可变：partChange 返回新的对象
 */
public class ChangeMetrics {
	private final HashMap<Integer, Integer> versions;

	public ChangeMetrics() {
		this(new HashMap<Integer, Integer>());
	}

	private ChangeMetrics(HashMap<Integer, Integer> versions) {
		this.versions = versions;
	}

	/**
	 * Works on a copy so the receiver stays unchanged: with part 0 absent it reads 0, and the copy
	 * stores 1.
	 */
	public ChangeMetrics partChange(int part) {
		HashMap<Integer, Integer> copy = new HashMap<Integer, Integer>(versions);
		copy.put(part, version(part) + 1);
		return new ChangeMetrics(copy);
	}

	/** 与 old 相比 part 是否变化过 */
	public boolean isChange(ChangeMetrics old, int part) {
		return old == null || version(part) != old.version(part);
	}

	private int version(int part) {
		Integer v = versions.get(part);
		return v == null ? 0 : v;
	}
}
