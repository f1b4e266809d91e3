/*
 * Carries the state of one navigation update: car position and heading, map rotation, road names,
 * distances and remaining time, turn icon and enlarged-view state, speech output, and highway
 * guide and service-area data. Every field is public and read or written directly with no checks,
 * so consistency between fields is up to whoever fills them. toString lists all fields in one line
 * and prints the speech bytes element by element.
 */
package com.ellaza.android.naviengine;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Arrays;
import java.util.Vector;

public class NaviData {
	/** 车标的位置 */
	public Point mCarPoint;
	/** 车标的角度 */
	public float mCarRotate = -90.0f;
	/** 地图的角度 顺时针 角度=360-mapRotate +90*/
	public float mMapRotate = 0.0f;
	/** 当前道路名称 */
	public String mCurrentRoadName = "";
	/** 前方道路名称 */
	public String mNextRoadName = "";
	/** 路况长度 */
	public int mTotalDistance ;
	/** 已行驶距离 */
	public int mHasGoneDistance ;
	/** 全程距离 */
	public int mDistanceToEnd;
	/** 到全程时间 */
	public int mRemainTime;
	/** 到机动点距离 */
	public int mDistanceToNextTurn;
	/** 到机动点距离 */
	public int mTurnIconDistance;
	/** 到机动点距离 */
	public String mTurnDistanceStr;
    /** 当前绘制的转向图标的index*/
	public int mTurnImgIndex;
	/** 放大图的显示与隐藏控制 */
	public boolean mShowExpandView = false;
	/** 放大图的宽长信息（和Bitmap不是同步的） */
	public MExpandViewInfo mExpandViewInfo;
	/** 指北针（宽高）*/
	public int mPoisitionForDetail;
	/** 是否偏航*/
	public boolean mCarDrifting;
	/** 是否播报*/
	public boolean mNaviSpeak;
	/** 是否有机动点*/
	public boolean mHasTurn;
	/** 播报内容 */
	public String mSpeakForContent = "";
	/** 播报声音 */
	public byte[] mSpeakForBytes;
	/** 高速路况*/
	public Vector<HighwayGuideInfo> mHighwayGuideInfo;
	/** 高速下的服务区信息*/
	public HighwayServiceAreaInfo mHighwayServiceAreaInfo;
	/** 当前道路信息 */
	public int mCurRoadIndex;
	/** 当前道路的限速*/
	public float mCurSpeed;
	/**获取mapBitmap时 时用到的scale*/
	public int mMapScale;
	/** 当前转向图片的进度*/
	public int mTurnIconProgress;
	/** 建议地图放大级别*/
	public int mSuggestedMapScale;
	/** 当前速度*/
	public int speed;

	@Override
	public String toString() {
		// Arrays.toString prints the byte contents, or "null" for a missing array. The nested
		// holder classes do not override toString, so they print as class name and hash code, also
		// inside the Vector.
		return "NaviData [mCarPoint=" + mCarPoint + ", mCarRotate="
				+ mCarRotate + ", mMapRotate=" + mMapRotate
				+ ", mCurrentRoadName=" + mCurrentRoadName + ", mNextRoadName="
				+ mNextRoadName + ", mTotalDistance=" + mTotalDistance
				+ ", mHasGoneDistance=" + mHasGoneDistance + ", mDistanceToEnd="
				+ mDistanceToEnd + ", mRemainTime=" + mRemainTime
				+ ", mDistanceToNextTurn=" + mDistanceToNextTurn
				+ ", mTurnIconDistance=" + mTurnIconDistance
				+ ", mTurnDistanceStr=" + mTurnDistanceStr + ", mTurnImgIndex="
				+ mTurnImgIndex + ", mShowExpandView=" + mShowExpandView
				+ ", mExpandViewInfo=" + mExpandViewInfo
				+ ", mPoisitionForDetail=" + mPoisitionForDetail
				+ ", mCarDrifting=" + mCarDrifting + ", mNaviSpeak="
				+ mNaviSpeak + ", mHasTurn=" + mHasTurn + ", mSpeakForContent="
				+ mSpeakForContent + ", mHighwayGuideInfo="
				+ mHighwayGuideInfo + ", mHighwayServiceAreaInfo="
				+ mHighwayServiceAreaInfo + ", mSpeakForBytes="
				+ Arrays.toString(mSpeakForBytes) + ", mCurRoadIndex="
				+ mCurRoadIndex + ", mCurSpeed=" + mCurSpeed + ", mMapScale="
				+ mMapScale + ", mTurnIconProgress=" + mTurnIconProgress
				+ ", mSuggestedMapScale=" + mSuggestedMapScale + ", speed="
				+ speed + "]";
	}

	/**
	 * One highway guide entry with no behaviour; distance and absDistance are separate fields and
	 * are not computed from each other here.
	 */
	public static class HighwayGuideInfo {
		public int type;
		public String info;
		public int distance;
		public int absDistance;
	}

	/**
	 * Same field layout as HighwayGuideInfo but a distinct type, so the two cannot be swapped for
	 * each other.
	 */
	public static class HighwayServiceAreaInfo {
		public int type;
		public String info;//道路类型名称
		public int distance;
		public int absDistance;
	}
	/**
	 * width and height are set separately from bitmap, so they need not match the bitmap's own
	 * size.
	 */
	public static class MExpandViewInfo {
		public int width;
		public int height;
		public Bitmap bitmap;
	}
}
