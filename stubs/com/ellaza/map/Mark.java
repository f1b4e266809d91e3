// Stand-in for the navigation engine's Mark (base of map annotations): keeps the mark's state in Java.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public class Mark {
	protected long mHandle;
	protected boolean mCreated;

	private NdsPoint mPosition = new NdsPoint();
	private String mTitle;
	private String mSubtitle;
	private boolean mHidden;
	private boolean mClickable = true;
	private boolean mSelected;
	private boolean mCalloutShown;
	private CalloutStyle mCalloutStyle = new CalloutStyle();
	private String mIconText;

	public Mark() {
	}

	public Point getPosition() {
		return mPosition.toPoint();
	}

	public void setPosition(Point point) {
		mPosition = new NdsPoint(point);
	}

	public NdsPoint getPositionNds() {
		return new NdsPoint(mPosition);
	}

	public void setPositionNds(NdsPoint point) {
		mPosition = new NdsPoint(point);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}

	public boolean isCalloutShown() {
		return mCalloutShown;
	}

	public CalloutStyle getCalloutStyle() {
		return mCalloutStyle;
	}

	public void setCalloutStyle(CalloutStyle style) {
		mCalloutStyle = style;
	}

	public void setIconText(String text, int color, Vector2DF anchor) {
		mIconText = text;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
