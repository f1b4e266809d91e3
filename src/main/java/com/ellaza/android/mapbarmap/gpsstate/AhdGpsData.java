/*
 * Mutable holder for one satellite's azimuth, elevation, id and signal-to-noise ratio. The setters
 * store values without range checks, and fields that are never set stay zero.
 */
package com.ellaza.android.mapbarmap.gpsstate;

/**
 * 一颗卫星的状态：方位角、仰角、编号、信噪比。
 */
public class AhdGpsData {
	private float azimuth;
	private float elevation;
	private int id;
	private float snr;

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public float getElevation() {
		return elevation;
	}

	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getSnr() {
		return snr;
	}

	public void setSnr(float snr) {
		this.snr = snr;
	}
}
