/*
 * Singleton that turns lane-guidance events from a LaneDetector into lane bitmaps and pushes them
 * to listeners. startDetector creates the detector once and registers a callback. Event 1 loads
 * one bitmap per LaneIconId from assets through an LRU cache, and event 2 clears them. One mutable
 * LaneInfo object is reused for every notification, and lastEventType suppresses repeated non-1
 * events. hide synthesizes a GONE notification when lanes are showing.
 */
package com.ellaza.android.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.navi.LaneDetector;
import com.ellaza.navi.LaneDetector.LaneIconId;

import java.io.IOException;
import java.io.InputStream;

/**
 * Constructed only through getInstance.
 */
public class RoadLineManager {

	// 【Constant】
	/** 车道线图片的资源目录 */
	private static final String LANE_ICON_DIR = "navicore/ev/v3/lane/";

	// 【Private】【field】
	private WeakGenericListeners<LaneInfo> listeners = new WeakGenericListeners<RoadLineManager.LaneInfo>();

	// 【Private】【field】
	private LaneDetector laneDetector;
	/**
	 * Starts at -1 so that the first detector event, whatever its code, is always delivered.
	 */
	private int lastEventType = -1;
	/**
	 * A single instance reused for every event, so a listener that keeps the reference will see
	 * later updates.
	 */
	private final LaneInfo laneInfo = new LaneInfo();;
	/**
	 * Shared zero-length result for an empty lane list, avoiding a new allocation each time.
	 */
	private final Bitmap[] emptyBitmaps = new Bitmap[0];
	/** 车道线图片缓存 */
	private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			2 * 1024 * 1024) {
		// Cache cost is measured in bytes, so the 2 * 1024 * 1024 capacity bounds the total pixel
		// bytes to 2 MiB.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return bitmapSize(key, value);
		}

		protected int bitmapSize(String key, Bitmap bitmap) {
			// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so its cost is 400 * 100 =
			// 40000 bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		};
	};


	/** 禁止创建 */
	private RoadLineManager() {
	}

	// 【Public】【method】
	public void startDetector() {
		// The null check makes repeated calls harmless: only one detector and one callback are
		// ever registered.
		if (laneDetector == null) {
			laneDetector = new LaneDetector();
			laneDetector
					.addListener(new LaneDetector.OnLaneDetectorListener() {

						@Override
						public void onLaneDetectorEvent(int event, Object data) {
							switch (event) {
							case 1:
								laneInfo.setEvent(LaneVisibility.VISIBILITY);
								// Event 1 must carry a LaneIconId array. The resulting bitmaps
								// array has the same length.
								LaneIconId[] laneDatas = (LaneDetector.LaneIconId[]) data;
								laneInfo.setBitmaps(getLaneBitmaps(laneDatas));
								break;
							case 2:
								laneInfo.setBitmaps(null);
								laneInfo.setEvent(LaneVisibility.GONE);
								break;
							// Other codes leave laneInfo unchanged, but they still trigger a
							// notification if the code differs from the last one.
							default:
								break;
							}
							// Listeners are notified when the event type changes, and on every
							// event 1 so that a new lane set is delivered. The same LaneInfo
							// object is always passed.
							if (event != lastEventType || event == 1) {
								lastEventType = event;
								listeners.conveyEvent(laneInfo);
							}
						}
					});
		}
	}

	/**
	 * 隐藏车道线：正在显示的车道线消失(导航结束时引擎不再发送隐藏事件)
	 */
	public void hide() {
		// Acts only while lanes are visible. Setting lastEventType to 2 means a later engine event
		// 2 will not be delivered twice.
		if (lastEventType == 1) {
			lastEventType = 2;
			laneInfo.setBitmaps(null);
			laneInfo.setEvent(LaneVisibility.GONE);
			listeners.conveyEvent(laneInfo);
		}
	}

	/**
	 * The size check only skips an empty eviction. evictAll drops every cached lane bitmap.
	 */
	public void clearCache() {
		if (bitmapCache.size() > 0) {
			bitmapCache.evictAll();
		}
	}

	private Bitmap loadLaneBitmap(LaneIconId laneIconId) {
		// Example: x=4, y=1 gives the key "navicore/ev/v3/lane/4-1.png". The key is used both as
		// the asset path and as the cache key.
		String key = LANE_ICON_DIR + laneIconId.x + "-" + laneIconId.y + ".png";
		Bitmap bitmap = bitmapCache.get(key);
		// On a miss the asset is decoded and cached only if decoding succeeds. An IOException or
		// failed decode returns null. The stream is closed in finally either way.
		if (bitmap == null) {
			InputStream in = null;
			try {
				in = GlobalUtil.getResources().getAssets().open(key);
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					bitmapCache.put(key, bitmap);
				}
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	private Bitmap[] getLaneBitmaps(@NonNull LaneIconId[] laneIconIds) {
		Bitmap[] brs = null;
		// Non-empty input yields an array of the same length. Entries whose asset could not be
		// loaded are null.
		if (laneIconIds.length == 0) {
			brs = emptyBitmaps;
		} else {
			brs = new Bitmap[laneIconIds.length];
			for (int i = 0; i < laneIconIds.length; i++) {
				brs[i] = loadLaneBitmap(laneIconIds[i]);
			}
		}
		return brs;
	}

	// 【Public】【single instance】
	public static RoadLineManager getInstance() {
		// Holder idiom: the instance is created on first call, exactly once.
		return RoadLineHolder.instance;
	}

	// 【Private】【inner class】
	private static final class RoadLineHolder {
		// 【Private】【static】【final】【field】
		private static final RoadLineManager instance = new RoadLineManager();
	}

	public void addListener(Listener.GenericListener<LaneInfo> listener) {
		listeners.add(listener);
	}

	/**
	 * x selects the lane family and y the highlighted variant. Unmatched y values fall to the
	 * plain family icon, and unknown x values to icon_lane_default. Example: x=6, y=2 gives
	 * icon_lane_leftup_left, while x=6, y=5 gives icon_lane_leftup.
	 */
	@DrawableRes
	private int getLaneIconRes(LaneIconId laneIconId) {
		int resId;
		int laneIconId_x = laneIconId.x;
		int laneIconId_y = laneIconId.y;
		switch (laneIconId_x) {
		/* 1.公交车专用道 */
		case 1:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_bus;
			} else {
				resId = R.drawable.icon_lane_bus_bus;
			}
			break;
		/* 2.向上专用道 */
		case 2:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_up_up;
			} else {
				resId = R.drawable.icon_lane_up;
			}
			break;
		/* 3.向下专用道 */
		case 3:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_down_down;
			} else {
				resId = R.drawable.icon_lane_down;
			}
			break;
		/* 4.向左专用道 */
		case 4:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_left_left;
			} else {
				resId = R.drawable.icon_lane_left;
			}
			break;
		/* 5.向右专用道 */
		case 5:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_right_right;
			} else {
				resId = R.drawable.icon_lane_right;
			}
			break;
		/* 6.左前方专用道 */
		case 6:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_leftup_up;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_leftup_left;
			} else {
				resId = R.drawable.icon_lane_leftup;
			}
			break;
		/* 7.右前方专用道 */
		case 7:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_rightup_up;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_rightup_right;
			} else {
				resId = R.drawable.icon_lane_rightup;
			}
			break;
		/* 8.左后方专用道 */
		case 8:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_leftdown_left;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_leftdown_down;
			} else {
				resId = R.drawable.icon_lane_leftdown;
			}
			break;
		/* 9.右后方专用道 */
		case 9:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_rightdown_right;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_rightdown_down;
			} else {
				resId = R.drawable.icon_lane_rightdown;
			}
			break;
		/* 10.向上和向下专用道 */
		case 10:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_updown_up;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_updown_down;
			} else {
				resId = R.drawable.icon_lane_updown;
			}
			break;
		/* 11.向左和向右专用道 */
		case 11:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_leftright_left;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_leftright_right;
			} else {
				resId = R.drawable.icon_lane_leftright;
			}
			break;
		/* 12.左前，前和右前方专用道 */
		case 12:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_leftupright_up;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_leftupright_left;
			} else if (laneIconId_y == 3) {
				resId = R.drawable.icon_lane_leftupright_right;
			} else {
				resId = R.drawable.icon_lane_leftupright;
			}
			break;
		/* 13.可向下调头车道 */
		case 13:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_downreversed_down;
			} else {
				resId = R.drawable.icon_lane_downreversed;
			}
			break;
		/* 14.掉头和向右专用道 */
		case 14:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_rightdownreversed_right;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_rightdownreversed_down;
			} else {
				resId = R.drawable.icon_lane_rightdownreversed;
			}
			break;
		/* 15.掉头和向左专用道 */
		case 15:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_leftdownreversed_left;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_leftdownreversed_down;
			} else {
				resId = R.drawable.icon_lane_leftdownreversed;
			}
			break;
		/* 16.向上和掉头专用道 */
		case 16:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_updownreversed_up;
			} else if (laneIconId_y == 2) {
				resId = R.drawable.icon_lane_updownreversed_down;
			} else {
				resId = R.drawable.icon_lane_updownreversed;
			}
			break;
		/* 17.潮汐车道 */
		case 17:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_tide;
			} else {
				resId = R.drawable.icon_lane_tide_none;
			}
			break;
		/* 18.可变车道 */
		case 18:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_changeable;
			} else {
				resId = R.drawable.icon_lane_changeable_none;
			}
			break;
		/* 100.etc车道 */
		case 100:
			if (laneIconId_y == 1) {
				resId = R.drawable.icon_lane_etc;
			} else {
				resId = R.drawable.icon_lane_etc_etc;
			}
			break;

		/* 默认车道 */
		default:
			resId = R.drawable.icon_lane_default;
			break;
		}
		return resId;
	}

	/**
	 * The inherited event field carries the LaneVisibility. bitmaps is null for GONE and holds the
	 * loaded lane images for VISIBILITY.
	 */
	public static class LaneInfo extends BaseEventInfo<LaneVisibility> {
		private Bitmap[] bitmaps;

		public Bitmap[] getBitmaps() {
			return bitmaps;
		}

		/**
		 * Package-private, so listeners can read the bitmaps but only code in this package can
		 * replace them.
		 */
		void setBitmaps(Bitmap[] bitmaps) {
			this.bitmaps = bitmaps;
		}

	}

	/**
	 * The two values that the manager places in LaneInfo's event: lanes shown or hidden.
	 */
	public enum LaneVisibility {
		GONE, VISIBILITY
	}

}
