// Stand-in for the ADAS detector's CalibrationParam: the three model files of one detector.
package com.ellaza.hamster.jni;

public class CalibrationParam {
	private final String first;
	private final String second;
	private final String third;

	public CalibrationParam(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirstValue() {
		return first;
	}

	public String getSecondValue() {
		return second;
	}

	public String getThirdValue() {
		return third;
	}
}
