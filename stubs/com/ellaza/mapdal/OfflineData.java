// Part of the navigation engine stand-in (not an engine class): the small offline data set that its regions, search, reverse geocoder, restriction (cities and their driving rules) and data-store stand-ins answer from, read from offline-data.json beside it, and which of its data-store packages are installed (in memory).
package com.ellaza.mapdal;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OfflineData {

	/** A province (level 1) or city (level 2); a special-admin province is its own city. */
	public static final class Region {
		public final int id;
		public final int parentId;
		public final int level;
		public final int adminCode;
		public final String name;
		public final String pinyin;
		/** The plate's short name (京, 沪, 粤 …). */
		public final String plate;
		public final boolean specialAdmin;
		public final Point center;
		/** Bounds in 1/100000 degrees: west, south, east, north. */
		private final int[] bounds = new int[4];

		Region(JSONObject o) throws JSONException {
			id = o.getInt("id");
			parentId = o.getInt("parent");
			level = o.getInt("level");
			adminCode = o.getInt("adcode");
			name = o.getString("name");
			pinyin = o.getString("pinyin");
			plate = o.getString("plate");
			specialAdmin = o.getBoolean("special");
			center = point(o.getJSONArray("center"));
			JSONArray b = o.getJSONArray("bounds");
			for (int i = 0; i < 4; i++) {
				bounds[i] = (int) Math.round(b.getDouble(i) * 100000);
			}
		}

		public boolean contains(Point p) {
			return p != null && p.x >= bounds[0] && p.y >= bounds[1] && p.x <= bounds[2] && p.y <= bounds[3];
		}

		public boolean isCity() {
			return level == 2 || specialAdmin;
		}
	}

	/** A listed place; its id stands for its engine handle. */
	public static final class Place {
		public final int id;
		public final String name;
		public final String address;
		public final String phone;
		/** Category words separated by ';', the first being its type name. */
		public final String category;
		public final Point position;

		Place(int id, JSONObject o) throws JSONException {
			this.id = id;
			name = o.getString("name");
			address = o.getString("address");
			phone = o.getString("phone");
			category = o.getString("category");
			position = point(o.getJSONArray("location"));
		}

		/** The engine's item for this place, its distance measured from centre (0 without one). */
		public PoiItem toPoiItem(Point centre) {
			PoiItem item = new PoiItem(id);
			item.type = 1;
			item.name = name;
			item.address = address;
			item.phoneNum = phone;
			item.typeName = category.split(";")[0];
			item.position = new Point(position);
			item.entryPoint = new Point(position);
			item.distance = centre == null ? 0 : NaviCoreUtil.distance(centre, position);
			return item;
		}
	}

	/** A city's driving rule: the engine's vehicle type (1 local, 3 non-local, 5 every small car; 2, 4, 6 the same for trucks), its four lines (time, vehicles, roads, measure) and its area. */
	public static final class Rule {
		public final int city;
		public final int type;
		public final String description;
		public final Point[] area;

		Rule(JSONObject o) throws JSONException {
			city = o.getInt("city");
			type = o.getInt("type");
			description = o.getString("description");
			JSONArray a = o.getJSONArray("area");
			area = new Point[a.length()];
			for (int i = 0; i < area.length; i++) {
				area[i] = point(a.getJSONArray(i));
			}
		}

		/** Whether the point lies in the area. */
		public boolean covers(Point p) {
			boolean in = false;
			for (int i = 0, j = area.length - 1; i < area.length; j = i++) {
				if ((area[i].y > p.y) != (area[j].y > p.y)
						&& p.x < (double) (area[j].x - area[i].x) * (p.y - area[i].y) / (area[j].y - area[i].y) + area[i].x) {
					in = !in;
				}
			}
			return in;
		}
	}

	private static List<Region> sRegions;
	private static List<Place> sPlaces;
	private static List<Rule> sRules;
	private static final Set<String> sInstalled = new HashSet<String>();

	private OfflineData() {
	}

	private static Point point(JSONArray lonLat) throws JSONException {
		return new Point((int) Math.round(lonLat.getDouble(0) * 100000), (int) Math.round(lonLat.getDouble(1) * 100000));
	}

	private static synchronized void load() {
		if (sRegions != null) {
			return;
		}
		List<Region> regions = new ArrayList<Region>();
		List<Place> places = new ArrayList<Place>();
		List<Rule> rules = new ArrayList<Rule>();
		try (InputStream in = OfflineData.class.getResourceAsStream("offline-data.json")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			JSONObject data = new JSONObject(bytes.toString("UTF-8"));
			JSONArray r = data.getJSONArray("regions");
			for (int i = 0; i < r.length(); i++) {
				regions.add(new Region(r.getJSONObject(i)));
			}
			JSONArray p = data.getJSONArray("places");
			for (int i = 0; i < p.length(); i++) {
				places.add(new Place(i + 1, p.getJSONObject(i)));
			}
			JSONArray d = data.getJSONArray("rules");
			for (int i = 0; i < d.length(); i++) {
				rules.add(new Rule(d.getJSONObject(i)));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("offline-data.json", e);
		}
		sRegions = regions;
		sPlaces = places;
		sRules = rules;
	}

	public static List<Region> regions() {
		load();
		return sRegions;
	}

	public static Region region(int id) {
		for (Region r : regions()) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** The deepest region holding the point, or null. */
	public static Region regionAt(Point p) {
		Region found = null;
		for (Region r : regions()) {
			if (r.contains(p) && (found == null || r.level > found.level)) {
				found = r;
			}
		}
		return found;
	}

	/** The city holding the point, or null. */
	public static Region cityAt(Point p) {
		Region r = regionAt(p);
		return r != null && r.isCity() ? r : null;
	}

	/** The city of that name (a suffix such as 市 aside, e.g. 北京 or 北京市), or null. */
	public static Region cityNamed(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Region r : regions()) {
			if (r.isCity() && (r.name.startsWith(name) || name.startsWith(r.name))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Places whose name, address or category holds the keyword (every place for an empty one), in
	 * the city when one is given and within range metres of centre when range is above 0, nearest
	 * centre first.
	 */
	public static List<Place> find(String keyword, Region city, final Point centre, int range) {
		load();
		String word = keyword == null ? "" : keyword.trim();
		List<Place> found = new ArrayList<Place>();
		for (Place p : sPlaces) {
			boolean matches = p.name.contains(word) || p.address.contains(word) || p.category.contains(word);
			if (matches && (city == null || city.contains(p.position))
					&& (range <= 0 || NaviCoreUtil.distance(centre, p.position) <= range)) {
				found.add(p);
			}
		}
		if (centre != null) {
			Collections.sort(found, new Comparator<Place>() {
				@Override
				public int compare(Place a, Place b) {
					return NaviCoreUtil.distance(centre, a.position) - NaviCoreUtil.distance(centre, b.position);
				}
			});
		}
		return found;
	}

	/** The driving rules of the city of that admin code. */
	public static List<Rule> rules(int city) {
		load();
		List<Rule> found = new ArrayList<Rule>();
		for (Rule r : sRules) {
			if (r.city == city) {
				found.add(r);
			}
		}
		return found;
	}

	/** The place nearest the point within metres, or null. */
	public static Place nearest(Point p, int metres) {
		List<Place> near = find("", null, p, metres);
		return near.isEmpty() ? null : near.get(0);
	}

	/** Whether the data-store package of that id (e.g. cn/cmr, the camera data) is installed. */
	public static synchronized boolean isInstalled(String id) {
		return sInstalled.contains(id);
	}

	public static synchronized void setInstalled(String id, boolean installed) {
		if (installed) {
			sInstalled.add(id);
		} else {
			sInstalled.remove(id);
		}
	}
}
