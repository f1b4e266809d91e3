/*
 * Holds one planned route: the engine's RouteBase plus values that callers fill in through setters
 * (line path, turn instructions, bounds, centre, zoom, time, length). Two results are derived on
 * demand. getActionInfos turns the turn instructions into display records per action point and
 * caches them until setSegInfos replaces the list. getTmcBarPixelInfo turns the engine's traffic
 * state for each segment into a bar split into pixel heights. Toll and traffic support are read
 * straight from RouteBase and report false when it is null.
 */
package com.ellaza.android.naviengine;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.framework.navi.MUtil;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.TmcSections;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 一条已规划路线：引擎的 RouteBase 及由它得出的线路坐标、转向说明、外接矩形、
 * 适合整条路线的中心点与比例尺，以及起终点信息。坐标为十万分之一度。
 */
public class MRouteInfo {

	/**
	 * 一条转向说明：动作（引擎图标 id）、说明文字、到下一动作的距离、动作点。
	 */
	public static class RouteSegInfo {
		private final int action;
		private String info;
		private int distance;
		private Point actPoint;
		private String curRoadName;
		private String nextRoadName;

		public RouteSegInfo(int action, String info) {
			this.action = action;
			this.info = info;
		}

		public int getAction() {
			return action;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		/**
		 * Same value as getDistance; both read the distance field.
		 */
		public int getDis() {
			return distance;
		}

		public Point getActPoint() {
			return actPoint;
		}

		public void setActPoint(Point actPoint) {
			this.actPoint = actPoint;
		}

		/** 本段路名；引擎的转向说明不带路名时为 null */
		public String getCurRoadName() {
			return curRoadName;
		}

		/** 下一段路名；引擎的转向说明不带路名时为 null */
		public String getNextRoadName() {
			return nextRoadName;
		}
	}

	/**
	 * 路线上一个动作点的显示信息：在转向说明之外，带有箭头所在的说明序号、车头方向及该段路况。
	 */
	public static class MActionInfo extends RouteSegInfo {
		/**
		 * These three fields have no setters; only getActionInfos fills them, since the outer
		 * class can write a nested class's private fields. arrowPosition is the record's index in
		 * segInfos.
		 */
		private int arrowPosition;
		private float carAngle;
		private TmcSections tmcSection;

		public MActionInfo(int action, String info) {
			super(action, info);
		}

		public int getArrowPosition() {
			return arrowPosition;
		}

		public float getCarAngle() {
			return carAngle;
		}

		public TmcSections getTmcSection() {
			return tmcSection;
		}
	}

	private final RouteBase routeBase;

	public MRoutePoisInfo mRoutePoisInfo;

	/** 预计用时，秒 */
	public int mTime;

	/** 长度，米 */
	public int mDis;

	/** 适合整条路线的中心点 */
	public int mLon;
	public int mLat;

	private int zoomLevel;

	private Rect rect;

	private ArrayList<Point> linePath = new ArrayList<Point>();

	private Vector<RouteSegInfo> segInfos = new Vector<RouteSegInfo>();

	/**
	 * Cache built from segInfos by getActionInfos; null means it has to be rebuilt.
	 */
	private Vector<MActionInfo> actionInfos;

	private String description;

	private boolean avoidCongestion;

	public MRouteInfo(RouteBase routeBase) {
		this.routeBase = routeBase;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}

	public MRoutePoisInfo getRoutePoisInfo() {
		return mRoutePoisInfo;
	}

	public void setRoutePoisInfo(MRoutePoisInfo routePoisInfo) {
		this.mRoutePoisInfo = routePoisInfo;
	}

	public int getTime() {
		return mTime;
	}

	public int getDis() {
		return mDis;
	}

	public int getLon() {
		return mLon;
	}

	public int getLat() {
		return mLat;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public ArrayList<Point> getLinePath() {
		return linePath;
	}

	public void setLinePath(ArrayList<Point> linePath) {
		this.linePath = linePath;
	}

	public Vector<RouteSegInfo> getSegInfos() {
		return segInfos;
	}

	public void setSegInfos(Vector<RouteSegInfo> segInfos) {
		this.segInfos = segInfos;
		// Clears the cache so the next getActionInfos rebuilds from the new list. Changing the
		// list in place through getSegInfos does not clear it.
		actionInfos = null;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 路线是否经过收费路段 */
	public boolean hasToll() {
		return routeBase != null && routeBase.hasToll();
	}

	/** 路线是否带有路况 */
	public boolean isTmcSupported() {
		if (routeBase == null) {
			return false;
		}
		byte[] states = routeBase.getTmcStates();
		// A null state array and an empty one both count as no traffic data.
		return states != null && states.length > 0;
	}

	public boolean isAvoidCongestion() {
		return avoidCongestion;
	}

	public void setAvoidCongestion(boolean avoidCongestion) {
		this.avoidCongestion = avoidCongestion;
	}

	/**
	 * 各动作点的显示信息，由转向说明得出：车头方向为从本动作点指向下一动作点，路况取引擎中该说明的路况。
	 */
	public Vector<MActionInfo> getActionInfos() {
		if (actionInfos == null) {
			Vector<MActionInfo> infos = new Vector<MActionInfo>();
			int n = segInfos.size();
			for (int i = 0; i < n; i++) {
				RouteSegInfo seg = segInfos.get(i);
				MActionInfo a = new MActionInfo(seg.getAction(), seg.getInfo());
				a.setDistance(seg.getDistance());
				a.setActPoint(seg.getActPoint());
				a.arrowPosition = i;
				// The last instruction has no next point, so its carAngle stays 0. The angle also
				// stays 0 when either point is null.
				Point next = i + 1 < n ? segInfos.get(i + 1).getActPoint() : null;
				if (seg.getActPoint() != null && next != null) {
					a.carAngle = MUtil.toAngle(seg.getActPoint().x, seg.getActPoint().y, next.x, next.y);
				}
				if (routeBase != null) {
					// The engine is asked by i, the instruction's position in segInfos.
					a.tmcSection = routeBase.getDescriptionItemTmcSection(i);
				}
				infos.add(a);
			}
			actionInfos = infos;
		}
		return actionInfos;
	}

	/**
	 * 整条路线的路况条：相邻路况相同的路段合并，每段按长度占 height 像素中的份额。
	 */
	public TmcSections getTmcBarPixelInfo(int height) {
		// Returns null for no route or a non-positive height. The next check returns null for a
		// zero length or segment count, which also keeps the division below from dividing by zero.
		if (routeBase == null || height <= 0) {
			return null;
		}
		int total = routeBase.getLength();
		int n = routeBase.getSegmentNumber();
		if (total <= 0 || n <= 0) {
			return null;
		}
		ArrayList<Integer> states = new ArrayList<Integer>();
		ArrayList<Integer> lengths = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			int state = routeBase.getSegmentTmc(i);
			int len = routeBase.getSegmentLength(i);
			int last = states.size() - 1;
			// Merges a run of equal states. For example, states 1,1,2 with lengths 100,200,300
			// become states 1,2 with lengths 300,300.
			if (last >= 0 && states.get(last) == state) {
				lengths.set(last, lengths.get(last) + len);
			} else {
				states.add(state);
				lengths.add(len);
			}
		}
		TmcSections ts = new TmcSections();
		ts.length = states.size();
		ts.states = new int[ts.length];
		ts.pixels = new int[ts.length];
		int used = 0;
		// Running length is held as a long so that acc * height cannot overflow int on long
		// routes.
		long acc = 0;
		for (int i = 0; i < ts.length; i++) {
			ts.states[i] = states.get(i);
			acc += lengths.get(i);
			// Each section's pixels are taken from the cumulative end, not from its own length, so
			// rounding does not add up. For example, lengths 100,100,100 with a total of 300 and a
			// height of 100 give ends 33,66,100 and pixels 33,33,34, which sum to height when the
			// segment lengths add up to getLength().
			int end = (int) (acc * height / total);
			ts.pixels[i] = end - used;
			used = end;
		}
		return ts;
	}
}
