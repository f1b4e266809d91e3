package com.ellaza.android.mapbarmap.option.bean;

import java.util.Vector;

/**
 * 代驾列表查询结果：结果码（1 成功）、总数、范围信息及代驾列表。
 */
public class EDriverResult {
	/**
	 * The result code is stored as given, with no check against any set of values.
	 */
	private int result;
	private int total;
	private boolean rangeMore;
	private int currentRange;
	private int answerRange;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isRangeMore() {
		return rangeMore;
	}

	public void setRangeMore(boolean rangeMore) {
		this.rangeMore = rangeMore;
	}

	public int getCurrentRange() {
		return currentRange;
	}

	public void setCurrentRange(int currentRange) {
		this.currentRange = currentRange;
	}

	public int getAnswerRange() {
		return answerRange;
	}

	public void setAnswerRange(int answerRange) {
		this.answerRange = answerRange;
	}

	/**
	 * Set only through setResults and read through geteDriveIntemInfo; both use the same Vector
	 * reference.
	 */
	private Vector<EDriveItemInfo> results;

	public void setResults(Vector<EDriveItemInfo> results) {
		this.results = results;
	}

	public Vector<EDriveItemInfo> geteDriveIntemInfo() {
		return results;
	}
}
