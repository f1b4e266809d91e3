/*
 * A singleton that shows a set of network-loaded points on the map as clickable annotations. All
 * of them share one unselected icon, and the clicked one gets a selected icon. requestOverLayData
 * checks the connection and zoom level, may show a progress dialog, and starts a
 * GetPageOverlayThread. addNetOverlay and showErrorMsg both dismiss that dialog. addNetOverlay
 * replaces any earlier annotations, and clicks on them swap icons through refreshNetOverlay. A
 * listener must be set before addNetOverlay, refreshNetOverlay or a zoomed-out request runs,
 * because those call it directly. setInNetOverlay(false) recycles both icons, so the next
 * addNetOverlay decodes them again.
 */
package com.ellaza.android.mapbarmap.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.user.bean.MessageOverlayBean;
import com.ellaza.android.mapbarmap.user.bean.OverlayBitmapBean;
import com.ellaza.android.mapbarmap.user.bean.OverlayInfoBean;
import com.ellaza.android.mapbarmap.user.model.GetPageOverlayThread;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.map.Annotation;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetOverlayManager {
	
	/**
	 * Annotations now on the map, keyed by each annotation's toString(). isNetOverlay and
	 * onNetOverlayClicked look entries up with the same toString() key, so lookups work only for
	 * the same annotation objects that were added here.
	 */
	private Map<String, CustomAnnotation> overlays = new HashMap< String, CustomAnnotation>();
	
	/**
	 * Key of the annotation that currently shows the selected icon. It is null until the first
	 * click on area 1.
	 */
	private String selectedKey;
	
	/**
	 * Decoded once from the first bitmap bean's selected path, then reused for every click. It is
	 * recycled and set back to null by setInNetOverlay(false).
	 */
	private Bitmap selectedBitamp = null;
	
	private Bitmap unSelectedBitamp = null;
	
	/**
	 * Changed only through setInNetOverlay. While it is false, requestOverLayData does nothing
	 * past the connection check.
	 */
	private boolean isInNetOverlay;
	
	private String selectedBitampPath;
	
	private String unSelectedBitampPath;
	
	/**
	 * Created lazily by showProgressBar and set to null by hideProgressbar, so the next request
	 * builds a new dialog with its own context.
	 */
	private ProgressDialog searchPro = null;
	
	/**
	 * The same vector goes with every icon set in this class, both when an annotation is created
	 * and when its icon is swapped.
	 */
	private Vector2DF vector2D = new Vector2DF(0.5f,1.0f);
	
	private NetOverlayType netOverlayType;
	
	private INetOverlayListener netOverlayListener;
	
	private NetOverlayManager() {
	}

	/**
	 * The JVM initialises this holder class on the first getInstance call, which makes the lazy
	 * creation of the single instance thread-safe without locking.
	 */
	private static final class InstanceHolder {
		private static final NetOverlayManager INSTANCE = new NetOverlayManager();
	}

	public static NetOverlayManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public NetOverlayType getNetOverlayType() {
		return netOverlayType;
	}

	public void setNetOverlayType(NetOverlayType netOverlayType) {
		this.netOverlayType = netOverlayType;
	}
	
	public void setNetOverlayListener(INetOverlayListener netOverlayListener) {
		this.netOverlayListener = netOverlayListener;
	}

	public void addNetOverlay(MessageOverlayBean messageOverlayBean) {

		// The dialog is dismissed before any early return, so an empty or null result still ends
		// the wait.
		hideProgressbar();
		if (messageOverlayBean == null)
			return;
		List<OverlayInfoBean> overLayInfoBeanList = messageOverlayBean
				.getOverLayInfoBeanList();
		if (overLayInfoBeanList == null || overLayInfoBeanList.size() < 1)
			return;
		// If either icon is missing, both are decoded again from the first bitmap bean. Without a
		// bitmap bean the method returns, nothing new is drawn, and the annotations already shown
		// stay.
		if (selectedBitamp == null || unSelectedBitamp == null) {
			if (messageOverlayBean.getOverLayBitmapBeanList() == null
					|| messageOverlayBean.getOverLayBitmapBeanList().size() < 1)
				return;

			selectedBitampPath = messageOverlayBean.getOverLayBitmapBeanList()
					.get(0).getSelectedBitampPath();
			selectedBitamp = BitmapFactory.decodeFile(selectedBitampPath);

			unSelectedBitampPath = messageOverlayBean.getOverLayBitmapBeanList()
					.get(0).getUnselecteBitampPath();
			unSelectedBitamp = BitmapFactory.decodeFile(unSelectedBitampPath);

		}

		// Old annotations are removed only after the input has passed every check above, so a
		// rejected result leaves the previous set visible.
		clearNetOverlay();
		for (int i = 0; i < overLayInfoBeanList.size(); i++) {
			OverlayInfoBean overlayBean = overLayInfoBeanList.get(i);
			if (overlayBean != null) {
				Point point = new Point();
				point.x = overlayBean.getPoint().x;
				point.y = overlayBean.getPoint().y;
				// Each annotation starts with the unselected icon, and its list position i is
				// passed as the third argument.
				CustomAnnotation cursor = new CustomAnnotation(0, point, i,
						vector2D, unSelectedBitamp);
				cursor.setTitle(overlayBean.getName());
				cursor.setSubtitle(overlayBean.getAddress());
				cursor.setHidden(false);
				cursor.setClickable(true);
				cursor.showCallout(false);
				FrameHelper.getMapController().addAnnotation(cursor);
				overlays.put(cursor.toString(), cursor);
			}

		}
		// After a fresh set is drawn, no annotation shows the selected icon, so the bottom layout
		// is hidden.
		netOverlayListener.SetBottomLayoutIsVisible(View.INVISIBLE);
	}

	public void clearNetOverlay() {
		// Removes each stored annotation from the map controller first, then empties the map. When
		// the map is empty, this does nothing.
		if (overlays == null || overlays.size() <= 0)
			return;
		Iterator<Map.Entry<String, CustomAnnotation>> it = overlays.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, CustomAnnotation> entry = it.next();
			CustomAnnotation overlay = entry.getValue();
			if (overlay != null)
				FrameHelper.getMapController().removeAnnotation(overlay);
		}

		overlays.clear();
	}

	public boolean isNetOverlay(Annotation overlay) {
		if (overlays == null || overlays.size() == 0)
			return false;
		return overlays.containsKey(overlay.toString());
	}

	/**
	 * Only area 1 is handled. A repeated click on the annotation that is already selected skips
	 * refreshNetOverlay. For example, clicking A and then A again refreshes only once.
	 */
	public void onNetOverlayClicked(Annotation overlay, int area) {
		if (area == 1) {
			overlay.showCallout(false);
			String newSelectedKey = overlay.toString();
			if (StringUtil.isNull(selectedKey)
					|| !selectedKey.equals(newSelectedKey)) {
				refreshNetOverlay(newSelectedKey);
			}
			selectedKey = newSelectedKey;
			
		} 
	}

	/**
	 * Must run before selectedKey is updated, because it reads the old key to put that annotation
	 * back to the unselected icon. If the new key is unknown, only that restore happens and the
	 * listener is not called.
	 */
	private void refreshNetOverlay(String key) {
		if (!TextUtils.isEmpty(selectedKey)) {
			CustomAnnotation overlay = overlays.get(selectedKey);
			if (overlay != null) {
				overlay.setCustomIcon(vector2D, unSelectedBitamp);
			}
		}
		CustomAnnotation overlay = overlays.get(key);
		if (overlay != null) {
			netOverlayListener.SetBottomLayoutIsVisible(View.VISIBLE);
			overlay.setCustomIcon(vector2D, selectedBitamp);
			netOverlayListener.netOverlayChanged(overlay);
		}

	}

	public boolean isInNetOverlay() {
		return isInNetOverlay;
	}

	public void setInNetOverlay(boolean isInNetOverlay) {
		this.isInNetOverlay = isInNetOverlay;
		// Leaving the mode frees both icons. After that, isHasBitmap returns false and
		// addNetOverlay decodes them again.
		if (isInNetOverlay == false) {
			if(selectedBitamp != null) {
				selectedBitamp.recycle();
				selectedBitamp = null;
			}
			
			if(unSelectedBitamp != null) {
				unSelectedBitamp.recycle();
				unSelectedBitamp = null;
			}
		}
	}

	public void requestOverLayData(Context context,boolean isfirst) {
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			showToast("网络连接失败，请检查网络设置。");
		} else {

			if (isInNetOverlay) {
				// The zoom level is truncated by the int cast. A level of 6.9 becomes 6, which is
				// below 7, so the overlays are cleared and a hint is shown instead of loading.
				int zoom = (int) NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();
				if (7 > zoom) {
					clearNetOverlay();
					netOverlayListener.SetBottomLayoutIsVisible(View.INVISIBLE);
					showToast("地图过小，请放大查看。");
				} else {
					// Only the first request shows the dialog. Later requests load with no dialog.
					if(isfirst)
						showProgressBar(context,context.getString(R.string.please_wait));
					new GetPageOverlayThread(context).start();
				}
			}
		}
	}

	public boolean isHasBitmap() {
		// True only when both icons are decoded and not recycled.
		if (selectedBitamp != null && unSelectedBitamp != null)
			return true;
		else
			return false;
	}

	private void showProgressBar(Context context ,String message) {
		// An existing dialog is reused with the new message. It stays tied to the context it was
		// first built with.
		if (null == searchPro) {
			searchPro = new ProgressDialog(context);
		}
		searchPro.setMessage(message);
		searchPro.show();
	}

	private void hideProgressbar() {
		if (null != searchPro) {
			searchPro.dismiss();
			searchPro = null;
		}
	}

	public void showErrorMsg(int type) {
		hideProgressbar();
		// Codes 2, 3 and 4 share one message, 5 has its own, and every other code falls back to
		// the connection message.
		switch (type) {
		case 2:
		case 3:
		case 4:
			showToast("数据加载失败，挪动地图重新加载。");
			break;
		case 5:
			showToast("当前范围没有数据，请挪动地图查看。");
			break;
		default:
			showToast("网络连接失败，请检查网络设置。");
			break;
		}

	}

	public void showToast(String msg) {
		// Uses the application context, so a toast can be shown without an activity.
		Toast.makeText(NaviApplication.getInstance().getApplicationContext(),
				msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * netOverlayChanged receives the annotation that just became selected.
	 * SetBottomLayoutIsVisible receives View.VISIBLE or View.INVISIBLE.
	 */
	public interface INetOverlayListener {

		void netOverlayChanged(CustomAnnotation overlay);

		void SetBottomLayoutIsVisible(int mIsVisible);
	}
	
	/**
	 * Each constant carries a display name, which only getName exposes.
	 */
	public enum NetOverlayType {
		BRIDGE_THREE_LIMIT("限高限重"), ILLEGAL_PARKING("违章停车"), HIGH_INCIDENCE_ILLEGAL("违章高发地");
		private String name;
		private NetOverlayType(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
	}


}
