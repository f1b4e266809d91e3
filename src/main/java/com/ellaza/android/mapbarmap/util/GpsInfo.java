/*
 * Static holder for the latest GPS state: connection flags, the fix and its optional accuracy,
 * altitude, bearing and speed, time parts, satellite lists and connection times. It has no methods
 * or locking, so other code writes and reads these fields directly.
 */
package com.ellaza.android.mapbarmap.util;

import java.util.List;

public class GpsInfo {

	/**
	 * Starts true, unlike the connection flags, which start false.
	 */
	public static boolean mGpsInit = true;
	/** GPS是否已连接 */
	public static boolean mConnected = false;

	public static boolean bCellConnected = false;
	public static boolean bShowCellToast = true;
	public static boolean bFirstConnected = true;
	
	public static boolean bHaveGpsConnected = false;
	
	
	/** 是否正在偏離算路 */
	public static boolean bRerouteAlert = false;
	/** 是否衛星遮擋 */
	public static boolean bSatelliteSatus = false;

	/**
	 * Each value such as mAccuracy pairs with an mHas flag that says whether it was set.
	 */
	public static int mAccuracy;
	public static boolean mHasAccuracy;

	public static int mAltitude;
	public static boolean mHasAltitude;

	public static int mBearing;
	public static boolean mHasBearing;

	public static float mSpeed;
	public static boolean mHasSpeed;

	public static int mYear;
	public static int mMonth;
	public static int mDay;
	public static int mHour;
	public static int mMinute;
	public static int mSecond;
	public static long mTime;
	public static int mNumSatellite;
	/**
	 * The satellite lists stay null until some other code assigns them.
	 */
	public static List<Integer> mSatelliteIDs;
	public static List<Integer> mElevationAngles;
	public static List<Integer> mAzimuths;
	public static List<Integer> mSignalStrengths;

	public static int mLongitude;
	public static int mLatitude;

	public static int rLongitude;
	public static int rLatitude;

	/** GPS连接的时间(单位:millis) */
	public static long mConnectTime;
	/** GPS已连接的时间(单位:millis) */
	public static long mConnectedTime;
	
	/**
	 * Starts as true, so the device is treated as in the current country until something changes
	 * it.
	 */
	public static boolean bInCurrentCountry = true;
	public static boolean bCheckCurrentCountry = false;

}
