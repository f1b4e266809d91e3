/*
 * Carries route geometry for real-time 3D display in one of two forms. The first form is a raw
 * native route handle taken from a RouteBase. The second is per-link ids, directions, lengths and
 * shape-point counts, plus all shape points flattened into parallel x and y arrays of NDS integer
 * coordinates. Whichever constructor runs leaves the other form's fields at 0 or null, and the
 * getters return the stored arrays themselves.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 路径上用于实时三维显示的点点, 这些线性序列的点的组编组成路径.
 * 
 * */
public class Real3dRoute {
	private static final String TAG = "[Real3dRoute]";

	private long mRouteBasePtr = 0;
	
	private int mTotalPointNum = 0;
	
	private long[] mLinkIds = null;
	private boolean[] mLinkDirs = null;
	private int[] mLinkLengths = null;
	
	private int[] mLinkShapePointNums = null;
	
	private int[] mPointSetX = null;
	private int[] mPointSetY = null;
	
	private String mVersionCode = null;
	
	private boolean mIsOnline = false;
	
	public Real3dRoute(RouteBase routeBase){
		// Only the handle value is copied and no native reference is added here; a later
		// RouteBase.release() zeroes only that object's field, so this value stays as it was.
		mRouteBasePtr = routeBase.getRouteBase();
	}
	
	public Real3dRoute(long[] linkIds,boolean[] linkDirs,int[] linkLengths, int[] linkShapePointNums, ArrayList<ArrayList<PointD>> al, String versionCode,boolean ol){
		mLinkIds = linkIds;
		mLinkDirs = linkDirs;
		mLinkLengths = linkLengths;
		mLinkShapePointNums = linkShapePointNums;
		mVersionCode = versionCode;
		mIsOnline = ol;
		// The total is the sum of the per-link counts (e.g. {3, 2} gives 5) and sizes both
		// coordinate arrays. The nested lists in al must hold no more points than that sum, or the
		// fill loop runs past the arrays.
		int poinNum = 0;
		for (int i = 0; i < linkShapePointNums.length; i++) {
			poinNum += linkShapePointNums[i]; 
		}
		mTotalPointNum = poinNum;
		mPointSetX = new int[mTotalPointNum];
		mPointSetY = new int[mTotalPointNum];
		
		int index = 0;
		PointD point = null;
		NdsPoint ndsPoint = null;
		// Points are flattened link by link in list order, so every point of link i comes after
		// all points of the links before it.
		for (int i = 0; i < al.size(); i++) {
			for (int j = 0; j < al.get(i).size(); j++) {
				point = al.get(i).get(j);
				ndsPoint = new NdsPoint(point);
				mPointSetX[index] = ndsPoint.x; 
				mPointSetY[index] = ndsPoint.y;
				index++;
			}
		}		
	}
	
	public long getRouteBase(){
		return mRouteBasePtr;
	}
	
	public int getTotalPointNum(){
		return mTotalPointNum;
	}
	
	public long[] getLinkIds(){
		return mLinkIds;
	}
	public boolean[] getLinkDirs(){
		return mLinkDirs;
	}
	public int[] getLinkLengths(){
		return mLinkLengths;
	}
	
	public int[] getLinkShapePointNums(){
		return mLinkShapePointNums;
	}
	
	public int[] getPointX(){
		return mPointSetX;
	}
	public int[] getPointY(){
		return mPointSetY;
	}
	
	public String getVersionCode(){
		return mVersionCode;
	}
	
	public boolean getIsOnline(){
		return mIsOnline;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Real3dRoute [mRouteBasePtr=").append(mRouteBasePtr)
				.append(", mTotalPointNum=").append(mTotalPointNum)
				.append(", mLinkIds=")
				.append(Arrays.toString(mLinkIds)).append(", mLinkDirs=")
				.append(Arrays.toString(mLinkDirs)).append(", mLinkLengths=")
				.append(Arrays.toString(mLinkLengths))
				.append(", mLinkShapePointNums=")
				.append(Arrays.toString(mLinkShapePointNums))
				.append(", mPointSetX=").append(Arrays.toString(mPointSetX))
				.append(", mPointSetY=").append(Arrays.toString(mPointSetY))
				.append(", mVersionCode=").append(mVersionCode).append("]");
		return builder.toString();
	}
	
	
}
