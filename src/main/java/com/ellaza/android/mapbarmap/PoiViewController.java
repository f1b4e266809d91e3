/*
 * Draws search-result POIs as numbered markers on one overlay and lets the user step through them.
 * setPois must run first, supplying the list, the start position, the selected position and the
 * display state. showPoiView then creates one marker per POI, focuses and centres the selected
 * one, and wires the next, back and list buttons. Each step changes the static mPoiListPosition,
 * clamps it to the list range and saves it into the application's intent data. upDataPois then
 * redraws the existing markers in place. clearPoiView empties the overlays and recycles both pin
 * bitmaps, which showPoiView decodes again.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.List;

/**
 * 标记
 * 
 * 
 */

public class PoiViewController implements View.OnClickListener {
	String tag = "PoiViewController";
	/**
	 * 选项
	 */
	public static int mPoiListPosition = 0;
	/**
	 * MapView
	 */
	private MapView mMapView;
	/**
	 * 地图的MapController
	 */
	private MapController mMapController;
	/**
	 * 搜索的位置
	 */
	private List<POIObject> lPois;
	/**
	 * Holds one marker per POI; showPois adds them in list order, so overlay index i matches lPois
	 * index i, which upDataPois relies on through getMMarker(i).
	 */
	private MapPoiOverlay mMapPoisOverlay;
	private MapBaseActivity mapViewActivity;
	/**
	 * 数字角标参数
	 */
	private int[][] icodata = { { 22, -3, 1 }, { 21, -3, 2 }, { 17, -3, 2 },
			{ 18, -3, 1 }, { 17, -3, 2 }, { 13, -3, 2 } };
	/**
	 * Compared with state: 1 draws the number on the focus pin, 0 uses the plain focus drawable,
	 * and any other value leaves the selected marker's drawable untouched.
	 */
	private int STATE_SHOW_NUM_NO = 0;
	private int STATE_SHOW_NUM = 1;
	/**
	 * Poi起始位置
	 */
	private int startPosition;
	/**
	 * Poi终点位置
	 */
	private int endPosition;
	/**
	 * 经典的绘制一个点
	 */
	private Bitmap bmpPoiIcom;
	/**
	 * 经典的绘制一个点 强调
	 */
	private Bitmap bmpPoiIcomfoucs;
	private MapUIController uiController;

	/**
	 * 选中状态的图标
	 */
	private Drawable mPoiIconfoucs;
	/**
	 * 当前Poi搜索的状态
	 */
	private int state;

	/**
	 * Each construction adds another MapPoiOverlay to the map's overlay list.
	 */
	public PoiViewController(MapBaseActivity activity) {
		this.mapViewActivity = activity;
		mMapView = mapViewActivity.getMapView();
		mMapController = mMapView.getController();
		uiController = mapViewActivity.getUiController();
		mPoiIconfoucs = mapViewActivity.getResources().getDrawable(
				R.drawable.ic_map_pop_foucs);
		bmpPoiIcom = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_map_pop);
		bmpPoiIcomfoucs = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_map_pop_foucs);
		mMapPoisOverlay = new MapPoiOverlay(mPoiIconfoucs, this,
				mapViewActivity);
		mMapView.getOverlays().add(mMapPoisOverlay);
	}

	/**
	 * 显示Poi指针
	 * 
	 */
	public void showPoiView() {
		uiController.initMapLayOutUI(0);
		// clearPoiView recycles these bitmaps, so they are decoded again here before showPois
		// draws from them.
		if (bmpPoiIcom.isRecycled()) {
			bmpPoiIcom = BitmapFactory.decodeResource(
					mapViewActivity.getResources(), R.drawable.ic_map_pop);
		}
		if (bmpPoiIcomfoucs.isRecycled()) {
			bmpPoiIcomfoucs = BitmapFactory.decodeResource(
					mapViewActivity.getResources(), R.drawable.ic_map_pop_foucs);
		}
		showPois();
		uiController.getBtn_maps_next().setOnClickListener(this);
		uiController.getBtn_maps_back().setOnClickListener(this);
		uiController.getBtn_show_list().setOnClickListener(this);
	}

	/**
	 * 清除地图上的Poi回顾
	 */
	public void clearPoiView() {
		if (mMapPoisOverlay != null) {
			mMapPoisOverlay.clean();
		}
		uiController.initMapLayOutUI(4);
		mapViewActivity.getTipItemizedOverlay().clean();
		// upDataPois and showPois draw from these bitmaps, so after this only showPoiView, which
		// decodes them again, should redraw.
		if (!bmpPoiIcomfoucs.isRecycled()) {
			// 如果尚未回收
			bmpPoiIcomfoucs.recycle();// 回收对应的bitmap资源

		}
		if (!bmpPoiIcom.isRecycled()) {
			// 如果尚未回收
			bmpPoiIcom.recycle();// 回收对应的bitmap资源

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_show_list:
			mapViewActivity.onBackPressed();
			break;

		case R.id.btn_maps_back:

			mapViewActivity.getTipItemizedOverlay().setIsMyLocation(false);
			mapViewActivity.getApp().setTrackMode(false);
			// Back is clamped at startPosition; e.g. with start 10 and position 10, it stays at
			// 10.
			mPoiListPosition -= 1;
			if (mPoiListPosition < startPosition) {
				mPoiListPosition = startPosition;
			}
			MapApplication app = (MapApplication) mapViewActivity
					.getApplicationContext();
			// A 2-element array keeps the position at index 1 and a 5-element array, in setPois
			// order, at index 3. Arrays of other lengths are stored back unchanged.
			Object[] objs = (Object[]) app.getIntentData();
			if (objs != null) {
				if (objs.length == 2) {
					objs[1] = mPoiListPosition;
				} else if (objs.length == 5) {
					objs[3] = mPoiListPosition;
				}
				app.setIntentData(objs);
			}
			upDataPois();
			break;
		case R.id.btn_maps_next:
			mapViewActivity.getTipItemizedOverlay().setIsMyLocation(false);
			mapViewActivity.getApp().setTrackMode(false);

			mPoiListPosition += 1;
			// Next is clamped to the last absolute position start+size-1; e.g. start 10 with 10
			// POIs gives at most 19.
			if (mPoiListPosition > startPosition + lPois.size() - 1) {
				mPoiListPosition = startPosition + lPois.size() - 1;
			}
			upDataPois();
			app = (MapApplication) mapViewActivity.getApplicationContext();
			objs = (Object[]) app.getIntentData();
			if (objs != null) {
				if (objs.length == 2) {
					objs[1] = mPoiListPosition;
				} else if (objs.length == 5) {
					objs[3] = mPoiListPosition;
				}
				app.setIntentData(objs);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新UI上poi点自身发生的状态变化
	 */
	private void upDataPois() {
		// Reuses the existing markers by list index. It stops at the first null POI or when the
		// overlay is empty, and then the guider state is not updated.
		if (lPois != null) {
			Log.e(tag, "mPoiListPosition = " + mPoiListPosition);
			int size = lPois.size();
			for (int i = 0; i < size; i++) {
				POIObject poi = lPois.get(i);
				if (poi == null) {
					return;
				}
				if (mMapPoisOverlay.size() == 0) {
					return;
				}

				// Subtracting startPosition turns the absolute selected position into a list
				// index; e.g. start 20 and position 23 select i = 3.
				if (i == mPoiListPosition - startPosition) {

					MMarker curMarker = mMapPoisOverlay.getMMarker(i);
					// 设置覆盖物信息
					int num = startPosition + i;

					// Picks the icodata row: getIndex gives 0 to 2 by digit count, plus 3 at 160
					// dpi or less; e.g. num 9 (label "10") at 160 dpi gives row 4.
					int _index_bmp = 0;
					_index_bmp = getIndex(num);

					if (((MapApplication) mapViewActivity
							.getApplicationContext()).getDpi() <= 160) {
						_index_bmp += 3;
					} else {
						_index_bmp += 0;
					}

					// The number drawn is num+1, so labels start at 1 while positions start at 0.
					Drawable drawable = BitmapUtil
							.drawStr("" + (num + 1), bmpPoiIcomfoucs, -1,
									icodata[_index_bmp][0],
									Typeface.DEFAULT_BOLD,
									icodata[_index_bmp][1],
									icodata[_index_bmp][2],
									Bitmap.Config.ARGB_8888,
									((MapApplication) mapViewActivity
											.getApplication()).getDpi());

					if (state == STATE_SHOW_NUM) {
						curMarker.setMarker(drawable);
					} else if (state == STATE_SHOW_NUM_NO) {
						curMarker.setMarker(mPoiIconfoucs);
					}
					mMapPoisOverlay.setFocus(curMarker);

					if (poi.getName() != null && (!"".equals(poi.getName()))) {
						mapViewActivity.showTip(curMarker);
					}
					// Multiplying the stored coordinates by 10 restores E6 values, e.g. 3990420
					// becomes 39904200.
					GeoPoint ctrPt = new GeoPoint(poi.getLat() * 10,
							poi.getLon() * 10);
					mMapController.animateTo(ctrPt);

				} else {

					MMarker marker = mMapPoisOverlay.getMMarker(i);

					// 设置覆盖物信息
					int num = startPosition + i;
					int _index_bmp = 0;
					_index_bmp = getIndex(num);
					if (((MapApplication) mapViewActivity
							.getApplicationContext()).getDpi() <= 160) {
						_index_bmp += 3;
					} else {
						_index_bmp += 0;
					}

					Drawable drawable = BitmapUtil
							.drawStr("" + (num + 1), bmpPoiIcom, -1,
									icodata[_index_bmp][0],
									Typeface.DEFAULT_BOLD,
									icodata[_index_bmp][1],
									icodata[_index_bmp][2],
									Bitmap.Config.ARGB_8888, ((MapApplication) mapViewActivity
											.getApplication()).getDpi());
					marker.setMarker(drawable);
				}
			}
			// The end passed here is start+size, one past the last absolute position.
			mapViewActivity.updateListGuiderState(startPosition, startPosition
					+ lPois.size(), mPoiListPosition);
		}
	}

	/**
	 * 显示地图上所有的零时marker
	 */
	private void showPois() {
		// Builds fresh markers and sets each marker's mIndex to its list index. The selected one
		// is focused, shown as a tip when it has a non-empty name, and centred.
		if (lPois != null) {
			int size = lPois.size();
			int index_cur = 0;
			Log.e(tag, "mPoiListPosition = " + mPoiListPosition);
			Log.e(tag, "startPosition = " + startPosition);
			Log.e(tag, "size = " + size);
			for (int i = 0; i < size; i++) {
				Log.e(tag, "i = " + i);
				POIObject poi = lPois.get(i);
				Log.e(tag, "poi.getName() = " + poi.getName());
				if (i == mPoiListPosition - startPosition) {
					Log.e(tag, "poi = " + poi);
					Log.e(tag, "\u9009\u4e2di = " + i);

					// A null selected POI ends the loop, so markers for later POIs are not added
					// and the guider state is not updated.
					if (poi == null) {
						return;
					}
					index_cur = i;

					MMarker curMarker = new MMarker(poi);
					curMarker.mIndex = index_cur;
					// 设置覆盖物信息
					int num = startPosition + index_cur;
					int _index_bmp = 0;
					_index_bmp = getIndex(num);
					if (((MapApplication) mapViewActivity
							.getApplicationContext()).getDpi() <= 160) {
						_index_bmp += 3;
					} else {
						_index_bmp += 0;
					}
					Drawable drawable = BitmapUtil
							.drawStr("" + (num + 1), bmpPoiIcomfoucs, -1,
									icodata[_index_bmp][0],
									Typeface.DEFAULT_BOLD,
									icodata[_index_bmp][1],
									icodata[_index_bmp][2],
									Bitmap.Config.ARGB_8888,
									((MapApplication) mapViewActivity
											.getApplication()).getDpi());

					if (state == STATE_SHOW_NUM) {
						curMarker.setMarker(drawable);
					} else if (state == STATE_SHOW_NUM_NO) {
						curMarker.setMarker(mPoiIconfoucs);
					}
					mMapPoisOverlay.addOverlay(curMarker);
					mMapPoisOverlay.setFocus(curMarker);

					if (poi.getName() != null && (!"".equals(poi.getName()))) {
						mapViewActivity.showTip(curMarker);
					}
					GeoPoint ctrPt = new GeoPoint(poi.getLat() * 10,
							poi.getLon() * 10);
					Log.e(tag, "Latitude = " + ctrPt.getLatitudeE6());
					Log.e(tag, "Longitude = " + ctrPt.getLongitudeE6());
					mMapController.animateTo(ctrPt);

				} else {

					MMarker marker = new MMarker(poi);
					marker.mIndex = i;
					// 设置覆盖物信息
					int num = startPosition + i;
					int _index_bmp = 0;
					_index_bmp = getIndex(num);
					if (((MapApplication) mapViewActivity
							.getApplicationContext()).getDpi() <= 160) {
						_index_bmp += 3;
					} else {
						_index_bmp += 0;
					}

					Drawable drawable = BitmapUtil
							.drawStr("" + (num + 1), bmpPoiIcom, -1,
									icodata[_index_bmp][0],
									Typeface.DEFAULT_BOLD,
									icodata[_index_bmp][1],
									icodata[_index_bmp][2],
									Bitmap.Config.ARGB_8888,
									((MapApplication) mapViewActivity
											.getApplication()).getDpi());

					marker.setMarker(drawable);
					mMapPoisOverlay.addOverlay(marker);
				}
			}
			mapViewActivity.updateListGuiderState(startPosition, startPosition
					+ lPois.size(), mPoiListPosition);
		}
	}

	/**
	 * 按编号位数选择角标参数的行
	 * 
	 * @param num
	 *            从0开始的编号
	 * @return 一位数为0，两位数为1，其余为2
	 */
	private int getIndex(int num) {
		// num is zero-based while the label is num+1, hence the thresholds 9 and 99: num 8 ("9")
		// gives 0, num 9 ("10") gives 1, num 99 ("100") gives 2.
		int _index_bmp;
		if (num < 9) {
			_index_bmp = 0;
		} else if (num >= 9 && num < 99) {

			_index_bmp = 1;
		} else {

			_index_bmp = 2;
		}
		return _index_bmp;
	}

	/**
	 * 得到选中项地图信息
	 */
	private void getPoiInfo() {

		// Uses mPoiListPosition directly as a list index without subtracting startPosition; a null
		// result skips straight to the guider update.
		POIObject curPoi = getCurPoi(lPois, mPoiListPosition);
		if (curPoi != null) {
			GeoPoint ctrPt = new GeoPoint(curPoi.getLat() * 10,
					curPoi.getLon() * 10);
			MMarker curMarker = null;

			// A tip is shown only when the POI has a name or an address; the map is centred either
			// way.
			if (Utils.isStrAvail(curPoi.getName())
					|| Utils.isStrAvail(curPoi.getAddress())) {

				curMarker = new MMarker(curPoi, curPoi.getName(),
						curPoi.getAddress());
			}

			if (curMarker != null) {
				curMarker.mIndex = mPoiListPosition;
				mapViewActivity.showTip(curMarker);
				mMapPoisOverlay.setFocus(curMarker);
			}

			mMapController.animateTo(ctrPt);
		}

		mapViewActivity.updateListGuiderState(startPosition, startPosition
				+ lPois.size(), mPoiListPosition);
	}

	/**
	 * 获取当前位置
	 * 
	 * @param vPOIs
	 * @param position
	 * @return null if error
	 */
	private POIObject getCurPoi(List<POIObject> vPOIs, int position) {
		POIObject curPoi = null;
		// A null list, a negative position or a position at or past the size gives null.
		if (vPOIs != null && position >= 0 && position < vPOIs.size()) {
			curPoi = vPOIs.get(position);
		}
		return curPoi;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 *            位置
	 */
	public void setListPosition(int position, boolean isOnce) {
		// With isOnce the position is taken as absolute; otherwise it is a list index and
		// startPosition is added, e.g. start 20 and position 3 give 23.
		Log.e(tag, "position = " + position);
		mapViewActivity.getTipItemizedOverlay().setIsMyLocation(false);
		mPoiListPosition = isOnce ? position : position + startPosition;
		upDataPois();
	}

	/**
	 * @return {@link #lPois}
	 */
	public List<POIObject> getPois() {
		return lPois;
	}

	/**
	 * @param lPois
	 *            要设置的 {@link #lPois}
	 */
	public void setPois(List<POIObject> lPois) {
		// Replaces only the list; the start position, the selection and the state keep their old
		// values.
		this.lPois = lPois;
	}

	/**
	 * @param poiData
	 *            POI列表、起始位置、终点位置、选中位置、状态
	 */
	public void setPois(Object[] poiData) {
		// Reads the array by position: [0] the list, [1] the start, [2] the end, [3] the absolute
		// selected position and [4] the state. A shorter array leaves the later fields unchanged,
		// and elements of the wrong type make the casts fail.
		if (poiData.length > 0) {
			lPois = (List<POIObject>) poiData[0];
		}
		if (poiData.length > 1) {
			startPosition = (Integer) poiData[1];
		}
		if (poiData.length > 2) {
			endPosition = (Integer) poiData[2];
		}
		if (poiData.length > 3) {
			mPoiListPosition = (Integer) poiData[3];
		}
		if (poiData.length > 4) {
			state = (Integer) poiData[4];
		}
	}

	public MapController getMapController() {
		return mMapController;
	}

}
