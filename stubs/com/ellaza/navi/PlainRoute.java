// Stand-in for the navigation engine's route object (what a RouteBase handle stands for): straight legs through the plan's points (start, vias, end), each leg drawn in short pieces of equal length (its segments); length from the legs' great-circle distances, time at a fixed speed for the mode; one description item a leg (a turn at each via, the arrival at the end) and a detail item a leg and one for the arrival; no tolls or traffic lights (the driving rules along it are EnrouteRestrictionBrowser's). Kept per handle.
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;

import java.util.HashMap;
import java.util.Map;

public class PlainRoute {
	/** Speeds of the modes, metres a second (50 km/h driving, 5 km/h walking). */
	static final float DRIVE_SPEED = 50 / 3.6f;
	static final float WALK_SPEED = 5 / 3.6f;
	/** Points closer than this give no route (RouterErrorInfo 1, start and end too near). */
	static final int MIN_LEG = 50;
	/** The longest piece a leg is drawn with, metres. */
	static final int PIECE = 100;
	/** Turn icons of the manoeuvres. */
	static final int ICON_LEFT = 2;
	static final int ICON_RIGHT = 3;
	static final int ICON_STRAIGHT = 4;
	static final int ICON_UTURN = 5;
	static final int ICON_ARRIVE = 10;

	private static final Map<Long, PlainRoute> sRoutes = new HashMap<Long, PlainRoute>();
	private static long sLastHandle;

	public final long handle;
	public final RoutePlan plan;
	public final boolean walk;
	public final Point[] points;
	public final String[] names;
	public final int[] legLengths;
	public final int length;
	public final int time;
	/** The first piece of each leg, then the number of pieces. */
	private final int[] firstPieces;

	private PlainRoute(RoutePlan plan, Point[] points, String[] names) {
		synchronized (sRoutes) {
			handle = ++sLastHandle;
			sRoutes.put(handle, this);
		}
		this.plan = new RoutePlan(plan);
		this.walk = plan.getTransportationType() == RoutePlan.TransportationType.walk;
		this.points = points;
		this.names = names;
		legLengths = new int[points.length - 1];
		firstPieces = new int[points.length];
		int sum = 0;
		for (int i = 0; i < legLengths.length; i++) {
			legLengths[i] = NaviCoreUtil.distance(points[i], points[i + 1]);
			firstPieces[i + 1] = firstPieces[i] + (legLengths[i] + PIECE - 1) / PIECE;
			sum += legLengths[i];
		}
		length = sum;
		time = Math.round(length / speed());
	}

	/** The route behind a handle, or null. */
	public static PlainRoute of(long handle) {
		synchronized (sRoutes) {
			return sRoutes.get(handle);
		}
	}

	/**
	 * The route through the plan's points, or the RouterErrorInfo code it fails with: 2 (no start), 3 (no
	 * end or an unset point), 1 (two points too near).
	 */
	static Object compute(RoutePlan plan) {
		int n = plan.getDestinationNum();
		if (n < 1) {
			return 2;
		}
		if (n < 2) {
			return 3;
		}
		Point[] points = new Point[n];
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			PoiFavorite place = plan.getDestination(i);
			if (place.pos.x == 0 && place.pos.y == 0) {
				return i == 0 ? 2 : 3;
			}
			if (i > 0 && NaviCoreUtil.distance(points[i - 1], place.pos) < MIN_LEG) {
				return 1;
			}
			points[i] = new Point(place.pos);
			names[i] = place.name == null || place.name.isEmpty() ? "无名点" : place.name;
		}
		return new PlainRoute(plan, points, names);
	}

	float speed() {
		return walk ? WALK_SPEED : DRIVE_SPEED;
	}

	public int legs() {
		return legLengths.length;
	}

	/** Distance from the start to the start of a leg. */
	public int legStart(int leg) {
		int d = 0;
		for (int i = 0; i < leg; i++) {
			d += legLengths[i];
		}
		return d;
	}

	/** The leg a travelled distance lies on. */
	public int legAt(int travelled) {
		int leg = 0;
		while (leg < legs() - 1 && travelled >= legStart(leg + 1)) {
			leg++;
		}
		return leg;
	}

	/** The point a travelled distance reaches, along the straight legs. */
	public Point pointAt(int travelled) {
		int leg = legAt(travelled);
		float f = legLengths[leg] == 0 ? 1 : Math.min(1f, Math.max(0f, (travelled - legStart(leg)) / (float) legLengths[leg]));
		Point a = points[leg];
		Point b = points[leg + 1];
		return new Point(Math.round(a.x + (b.x - a.x) * f), Math.round(a.y + (b.y - a.y) * f));
	}

	public int pieces() {
		return firstPieces[legs()];
	}

	/** Distance from the start to the start of a piece (to the end of the route for the piece past the last). */
	public int pieceStart(int piece) {
		int leg = 0;
		while (leg < legs() - 1 && piece >= firstPieces[leg + 1]) {
			leg++;
		}
		int n = firstPieces[leg + 1] - firstPieces[leg];
		return legStart(leg) + (int) ((long) legLengths[leg] * (piece - firstPieces[leg]) / n);
	}

	/** The piece a travelled distance lies on. */
	public int pieceAt(int travelled) {
		int leg = legAt(travelled);
		int n = firstPieces[leg + 1] - firstPieces[leg];
		return firstPieces[leg] + Math.min(n - 1, (int) ((long) (travelled - legStart(leg)) * n / legLengths[leg]));
	}

	/** The two ends of a piece. */
	public Point[] piecePoints(int piece) {
		return new Point[] { pointAt(pieceStart(piece)), pointAt(pieceStart(piece + 1)) };
	}

	/** Compass heading of a leg, degrees clockwise from north. */
	public float heading(int leg) {
		Point a = points[leg];
		Point b = points[leg + 1];
		double dx = (b.x - a.x) * Math.cos(Math.toRadians(a.y / 100000.0));
		return (float) ((Math.toDegrees(Math.atan2(dx, b.y - a.y)) + 360) % 360);
	}

	/** Travelled distance of the point of the route nearest to a position. */
	public int project(Point p) {
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int leg = 0; leg < legs(); leg++) {
			Point a = points[leg];
			Point b = points[leg + 1];
			double vx = b.x - a.x;
			double vy = b.y - a.y;
			double l2 = vx * vx + vy * vy;
			double f = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * vx + (p.y - a.y) * vy) / l2));
			int travelled = legStart(leg) + (int) Math.round(legLengths[leg] * f);
			int d = NaviCoreUtil.distance(p, pointAt(travelled));
			if (d < bestDistance) {
				bestDistance = d;
				best = travelled;
			}
		}
		return best;
	}

	/** The manoeuvre at the end of a leg: its icon. */
	public int icon(int leg) {
		if (leg == legs() - 1) {
			return ICON_ARRIVE;
		}
		float turn = ((heading(leg + 1) - heading(leg)) % 360 + 540) % 360 - 180;
		if (Math.abs(turn) < 20) {
			return ICON_STRAIGHT;
		}
		if (Math.abs(turn) > 160) {
			return ICON_UTURN;
		}
		return turn > 0 ? ICON_RIGHT : ICON_LEFT;
	}

	/** The manoeuvre at the end of a leg, in words. */
	public String action(int leg) {
		switch (icon(leg)) {
		case ICON_ARRIVE:
			return "到达终点";
		case ICON_LEFT:
			return "左转";
		case ICON_RIGHT:
			return "右转";
		case ICON_UTURN:
			return "掉头";
		default:
			return "直行";
		}
	}

	/** The road a leg runs on: it has no name of its own, so it is named by its ends. */
	public String roadName(int leg) {
		return names[leg] + "至" + names[leg + 1];
	}

	/** What a leg's description says; "{0}" stands for the via it turns at. */
	String describe(int leg) {
		String distance = NaviCoreUtil.distance2String(legLengths[leg], 0, false).distanceString;
		return leg == legs() - 1 ? "行驶" + distance + "，到达终点" : "行驶" + distance + "，在{0}" + action(leg);
	}

	public RouteDescriptionItem descriptionItem(int leg) {
		RouteDescriptionItem item = new RouteDescriptionItem();
		item.title = describe(leg).replace("{0}", leg < legs() - 1 ? names[leg + 1] : "");
		item.iconId = icon(leg);
		item.distance = legLengths[leg];
		item.position = new Point(points[leg + 1]);
		return item;
	}

	/** One detail item a leg, its one step being the leg's manoeuvre, then the arrival, with no step. */
	public RouteDetailItem detailItem(int leg) {
		if (leg == legs()) {
			RouteDetailItem arrival = new RouteDetailItem();
			arrival.description = "到达终点";
			arrival.roadName = names[leg];
			arrival.iconId = ICON_ARRIVE;
			arrival.position = new Point(points[leg]);
			arrival.startSegIndex = pieces() - 1;
			arrival.endSegIndex = pieces() - 1;
			return arrival;
		}
		RouteDetailItem step = new RouteDetailItem();
		step.description = describe(leg);
		step.roadName = roadName(leg);
		step.iconId = icon(leg);
		step.length = legLengths[leg];
		step.position = new Point(points[leg]);
		step.startSegIndex = firstPieces[leg];
		step.endSegIndex = firstPieces[leg + 1];
		step.wayPointIndex = leg < legs() - 1 ? leg : -1;
		RouteDetailItem item = new RouteDetailItem();
		item.description = step.description;
		item.roadName = step.roadName;
		item.iconId = step.iconId;
		item.length = step.length;
		item.position = step.position;
		item.startSegIndex = step.startSegIndex;
		item.endSegIndex = step.endSegIndex;
		item.subRouteDescriptionItems = new RouteDetailItem[] { step };
		return item;
	}

	public Rect boundingBox() {
		Rect box = new Rect(points[0].x, points[0].y, points[0].x, points[0].y);
		for (Point p : points) {
			box.union(p.x, p.y);
		}
		return box;
	}
}
