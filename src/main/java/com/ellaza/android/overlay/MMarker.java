/*
 * Wraps a POI as a map Annotation. The single-argument constructor uses icon 1101 with pivot (0.5,
 * 0.82). The other constructor takes the icon id, icon pivot, optional icon text and callout
 * anchor from a GLAnnotIconInfo, substitutes defaults for null parts, sets the POI's fit name as
 * title and a white callout title. The left and right icon setters change the callout by fetching
 * the style, editing one field and passing it back.
 */
package com.ellaza.android.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;

public class MMarker {

	public static final int MMARKER_ICON101 = 101;
	public static final int MMARKER_ICON102 = 102;
	public static final int MMARKER_ICON2019 = 2019;

	public static final int MMARKER_ICON2030 = 2030;
	public static final int MMARKER_ICON2031 = 2031;
	public static final int MMARKER_ICON2104 = 2104;

	public Annotation mAnnot;
	private CustomAnnotation mCustomAnnot;
	public POIObject mPoi;
	public int startPosition;
	public int mIndex;
	public int offsetX;
	public int offsetY = -24;
	public int mFlag = -1;
	public boolean mIsDetailTip = true;
	//是否通话状态
	public boolean mIsAvailPhone = false;

	public MMarker(POIObject poi) {
		this.mPoi = poi;
		mAnnot = new Annotation(2, poi.getPoint(), 1101, new Vector2DF(0.5f, 0.82f));
	}

	public MMarker(POIObject poi, GLAnnotIconInfo glAnnotIconInfo) {
		this.mPoi = poi;
		PointF point = glAnnotIconInfo.iconPvoit;

		// Without an icon pivot, icon 1101 falls back to (0, 0) and any other icon to (0.5, 1.0).
		if (point == null) {
			if (glAnnotIconInfo.iconId == 1101) {
				point = new PointF(0.0f, 0.0f);
			} else {
				point = new PointF(0.5f, 1.0f);
			}
		}

		mAnnot = new Annotation(2, poi.getPoint(), glAnnotIconInfo.iconId, new Vector2DF((float) point.x, (float) point.y));
		Log.e("main", "point:" + point.x +"    pointY:"+point.y);
		mAnnot.setTitle(poi.getFitName());

		if (glAnnotIconInfo == null) {
		} else {
			// Icon text is applied only when iconText is non-null; otherwise the annotation keeps
			// no icon text.
			if (glAnnotIconInfo.iconText != null) {
				// Any non-zero value replaces the -1 default (0xFFFFFFFF). Packed ARGB colours with
				// alpha 0x80 or higher are negative and are kept as given.
				int iconTextColor = -1;
				if (glAnnotIconInfo.iconTextColor != 0) {
					iconTextColor = glAnnotIconInfo.iconTextColor;
				}
				// Text pivot falls back to (0.5, 0.4) when none is supplied.
				Vector2DF iconTextPvoit = new Vector2DF(0.5f, 0.4f);
				if (glAnnotIconInfo.iconTextPvoit != null) {
					iconTextPvoit = new Vector2DF((float) glAnnotIconInfo.iconTextPvoit.x, (float) glAnnotIconInfo.iconTextPvoit.y);
				}
				mAnnot.setIconText(glAnnotIconInfo.iconText, iconTextColor, iconTextPvoit);
			}
		}

		// A missing tip pivot falls back to (0.5, 0.0), which becomes the callout anchor below.
		PointF creatMarkerP = glAnnotIconInfo.tipPvoit;
		if (creatMarkerP == null) {
			creatMarkerP = new PointF(0.5f, 0.0f);
		}
		// The style is edited and then passed back through setCalloutStyle, the same fetch, edit
		// and store order the icon setters use.
		CalloutStyle dStyle = mAnnot.getCalloutStyle();
		// 白色
		dStyle.titleColor = -1;
		dStyle.anchor.set(creatMarkerP.x, creatMarkerP.y);
		mAnnot.setCalloutStyle(dStyle);
	}

	/**
	 * Returns false and changes nothing when mAnnot is null. Both constructors set mAnnot, so this
	 * only happens if the public field is cleared afterwards.
	 */
	public boolean setMMarkerIDLeft(int id) {
		if (mAnnot == null) {
			return false;
		}

		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.leftIcon = id;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;
	}

	public boolean setMMarkerIDRight(int id) {
		if (mAnnot == null) {
			return false;
		}

		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.rightIcon = id;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;

	}

	/**
	 * Returns mIndex, not the icon id; mIndex defaults to 0, so a result of 0 cannot tell a null
	 * annotation from an unset index.
	 */
	public int getMMarkerId() {
		if (mAnnot == null) {
			return 0;
		} else {
			return mIndex;
		}
	}

	public Annotation getAnnot() {
		return this.mAnnot;
	}
	public Annotation getCustomAnnot() {
		return mCustomAnnot;
	}
	public Point getPoint() {
		return this.mPoi.getPoint();
	}
	/**
	 * Unlike the icon setters, this has no null guard, so a null mAnnot throws
	 * NullPointerException here.
	 */
	public void setClickable(boolean bool) {
		mAnnot.setClickable(bool);
	}

}
