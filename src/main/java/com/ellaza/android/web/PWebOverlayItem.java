/*
 * Holds one map marker: its geographic point, an id, title, snippet and free-form info text, plus
 * screen-space points used to place and hit-test it. The layout points (left-top, area and the two
 * offsets) are created once and handed out by their getters as the same mutable instances, so
 * whoever lays the marker out fills them in place. getCenterPoint then derives the centre from
 * those values into a reused PointF. getKey and routableAddress both render the stored point's
 * integer E6 coordinates, one as a key and one as decimal degrees.
 */
package com.ellaza.android.web;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.OverlayItem;

public class PWebOverlayItem extends OverlayItem{
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected String mPId;
    protected Point mLTPoint = new Point();
    protected Point mArea = new Point();

    public PWebOverlayItem(GeoPoint point, String PId, String title, String snippet) {
        super(point, title, snippet);
        mPoint = point;
        mTitle = title;
        mPId = PId;
        mSnippet = snippet;
    }

    PointF getCenterPoint() {
        // Centre is left-top plus its offset, plus half the span from the left-top offset to the
        // area offset, e.g. mLTPoint.x=100, mLTPointOffset.x=-10, mAreaOffset.x=30 gives
        // 100-10+(10+30)/2=110; mArea is not used. The same PointF is overwritten and returned on
        // every call.
        mCenterPoint.x = (float) (mLTPoint.x + mLTPointOffset.x + (float) (-mLTPointOffset.x + mAreaOffset.x) / 2.0);
        mCenterPoint.y = (float) (mLTPoint.y + mLTPointOffset.y + (float) (-mLTPointOffset.y + mAreaOffset.y) / 2.0);
        return mCenterPoint;
    }

    // 标注的区域偏移
    protected Point mAreaOffset = new Point();
    // 标注的左上角偏移
    protected Point mLTPointOffset = new Point();
    // 中心点
    protected PointF mCenterPoint = new PointF();

    /**
     * Returns the live field, so writes through the returned Point change this item's layout
     * state; the other three point getters behave the same way.
     */
    Point getLTPoint() {
        return mLTPoint;
    }

    Point getArea() {
        return mArea;
    }

    Point getLTPointOffset() {
        return mLTPointOffset;
    }

    Point getAreaOffset() {
        return mAreaOffset;
    }

    protected String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    @Override
    public Drawable getMarker(int stateBitset) {
        if (mMarker!= null) {
            // The drawable's state is set from the bitset before returning it; with no marker set,
            // null is returned and nothing is touched.
            OverlayItem.setState(mMarker, stateBitset);
        }
        return mMarker;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getPid() {
        return mPId;
    }
    
    @Override
    public String getSnippet() {
        return mSnippet;
    }

    @Override
    public GeoPoint getPoint() {
        return mPoint;
    }
    
    public String getKey() {
        // Joins the raw E6 values, e.g. 39900000 and 116400000 give "39900000_116400000"; items at
        // the same point share a key.
        return mPoint.getLatitudeE6() + "_" + mPoint.getLongitudeE6();
    }

    @Override
    public String routableAddress() {
        // Divides by 1e6f in float, e.g. 39900000 becomes about 39.9, so precision is limited to
        // what a float holds.
        return (mPoint.getLatitudeE6() / 1e6f) + ", "
                + (mPoint.getLongitudeE6() / 1e6f);
    }

    @Override
    public String toString() {
        return "PWebOverlayItem{" +
                "mPoint=" + mPoint +
                ", mTitle='" + mTitle + '\'' +
                ", mSnippet='" + mSnippet + '\'' +
                ", mPId='" + mPId + '\'' +
                ", mLTPoint=" + mLTPoint +
                ", mArea=" + mArea +
                ", mLTPointOffset=" + mLTPointOffset +
                ", mAreaOffset=" + mAreaOffset +
                ", mCenterPoint=" + mCenterPoint +
                '}';
    }
}
