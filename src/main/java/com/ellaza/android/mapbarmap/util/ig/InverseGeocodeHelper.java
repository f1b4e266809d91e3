/*
 * Runs reverse-geocoding queries for a map point through POISearcherImpl and wraps each answer in
 * an InverseGeocodeResult. The asynchronous overloads hand the caller's listener to a
 * CompatibleResultListener. The synchronous query uses a CompatibleResultListener with no caller
 * listener and waits on the class monitor until that listener marks itself complete and calls
 * notifyAll on the same monitor. When the POI query engine is not initialised, the listener is
 * called at once with null, which gives an empty result.
 */
package com.ellaza.android.mapbarmap.util.ig;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.poiquery.PoiQuery;

/**
 * 反编码帮助类
 */
public class InverseGeocodeHelper {

	/**
	 * 查询指定的点，同步获取查询结果
	 */
	public static synchronized InverseGeocodeResult query(Point p) {
		CompatibleResultListener l = new CompatibleResultListener(p);
		doQuery(p, l, false);
		// 加入该段逻辑，要不然发起和结果获取不是同个线程，会导致wait绑定的线程和执行notify的线程不同，报异常运行错误
		while (!l.isComplete()) {
			try {
				InverseGeocodeHelper.class.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				// An interrupt restores the thread's flag and returns a result with no geocode
				// object.
				return new InverseGeocodeResult(p, null);
			}
		}
		return l.getInverseGeocodeResult();
	}

	/**
	 * 查询指定的点，异步获取查询结果
	 */
	public static synchronized void query(Point p,
			OnInverseGeocodeListener l) {
		query(p, l, true);
	}

	/**
	 * 查询指定的点，异步获取查询结果
	 */
	public static synchronized void query(Point p,
			OnInverseGeocodeListener l,boolean type) {
		// type is forwarded unchanged to getInverseGeocoding; the one-listener overload passes
		// true.
		doQuery(p, new CompatibleResultListener(p, l),type);
	}

	/**
	 * 进行反编码查询
	 */
	private static void doQuery(Point p, SearcherListener l, boolean type) {
		if (!PoiQuery.getInstance().isInited()) {
			l.onResult(null, 0, 0);
		} else {
			POISearcherImpl inverseGeocodeSearcher = new POISearcherImpl(
					NaviApplication.getInstance());
			inverseGeocodeSearcher.setOnResultListener(l);
			inverseGeocodeSearcher.getInverseGeocoding(p, type);
		}
	}

	/**
	 * 查询回调
	 */
	private static final class CompatibleResultListener implements
			SearcherListener {

		/** 反向编码的指定的点 */
		private final Point point;
		/** 查询完成回调接口 */
		private final OnInverseGeocodeListener listener;
		/** 反向编码查询结果 */
		private InverseGeocodeResult result;
		/** 查询是否完成 */
		private boolean complete;

		private CompatibleResultListener(Point point) {
			this.point = point;
			this.listener = null;
		}

		private CompatibleResultListener(Point point,
				OnInverseGeocodeListener listener) {
			this.point = point;
			this.listener = listener;
		}

		@Override
		public void onResult(Object object, int arg1, int arg2) {
			if (object != null && object instanceof InverseGeocodeObject) {
				result = new InverseGeocodeResult(point,
						(InverseGeocodeObject) object);
			} else {
				result = new InverseGeocodeResult(point, null);
			}
			if (listener != null) {
				listener.onInverseGeocode(result);
			} else {
				complete();
			}
		}

		private void complete() {
			setComplete(true);
			synchronized (InverseGeocodeHelper.class) {
				InverseGeocodeHelper.class.notifyAll();
			}
		}

		private InverseGeocodeResult getInverseGeocodeResult() {
			return result;
		}

		private boolean isComplete() {
			return complete;
		}

		private void setComplete(boolean complete) {
			this.complete = complete;
		}

	}
}
