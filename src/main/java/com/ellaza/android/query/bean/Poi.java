package com.ellaza.android.query.bean;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.reverse.ReverseGeocoder;
import com.ellaza.android.query.reverse.GeocodeCallback;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
import com.ellaza.mapdal.WorldManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 兴趣点对象，即地图上显示的具体某一个点在地图上的各种信息，例如名称、地址、分类。
 * */
public class Poi implements Serializable {
	// Point is not serializable: writeObject writes both as coordinates and readObject rebuilds them.
	private transient List<Point[]> borders;// 边界点串
	private transient List<Point[]> roads;// 道路点串
	public static final int OFTEN_ADDRESS_TRENCH_NOT = 0; // 未设置为常用地址
	public static final int OFTEN_ADDRESS_TRENCH_HOME = 1; // 标记为家
	public static final int OFTEN_ADDRESS_TRENCH_COMPANY = 2; // 标记为单位
	public static final int OFTEN_ADDRESS_TRENCH_1 = 3; // 标记为地址1
	public static final int OFTEN_ADDRESS_TRENCH_2 = 4; // 标记为地址2
	public static final int OFTEN_ADDRESS_TRENCH_3 = 5; // 标记为地址3

	/**
	 * poi的来源，0：猜测点，1：历史</br>
	 * 2：地图上点击的图标</br>
	 * 3：压在地图的某个点上</br>
	 * 4：移动地图</br>
	 * 5:在线搜索</br>
	 * 6:离线搜索</br>
	 * 7:输入框联想</br>
	 * 8:我的收藏
	 * */
	public static final int SOURCE_GUESS = 0;
	public static final int SOURCE_HISTORY = 1;
	public static final int SOURCE_CLICK_POI = 2;
	public static final int SOURCE_PRESS_MAP = 3;
	public static final int SOURCE_MOVE_MAP = 4;
	public static final int SOURCE_SEARCH_ONLINE = 5;
	public static final int SOURCE_SEARCH_OFFLINE = 6;
	public static final int SOURCE_SEARCH_SUGGEST = 7;
	public static final int SOURCE_FAVORITE = 8;
	public static final int SOURCE_OTHER = -1;

	// 收藏点的mid
	private String mid;
	// 收藏点的pid
	private String pid;
	private String cpid;
	private String number;
	// 充电费率显示文本
	private String feeText;
	// 充电模式
	private String mode;
	private int electricBoxNum;
	private int chargerNum;
	// 空闲车位
	private int spaceFree;
	// 车位总数量
	private int spaceTotal;
	// 油价串，格式 名称:价格,名称:价格
	private String oilPrice;
	// 营业时间
	private String openingTime;
	// 支付方式
	private String payment;
	private String standards;
	// 充电站的接口类型集合
	private Port[] ports;
	private int cityPoint;
	private String priceText;
	// 搜索关键字
	private String searchKeyword;
	/**
	 * A non-static inner class, so every Port needs an enclosing Poi instance to be created.
	 */
	public class Port implements Serializable {
		private String name;
		private String type;
		// 一种电桩有多少口
		private int count;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}

	private int isOpen;
	private int status;

	// 品牌
	private String brand;
	private String salePhone;
	private String zipCode;
	private String discription;
	private float price;
	private float environment;
	private float score;
	private float taste;
	// 推荐菜品
	private String recommend;
	private String url;
	private String province;
	private String district;
	private String tag;
	private String typeCode;
	private String confidenceLevel;
	private String direct;
	private int hit;
	private String type;
	private int lon;// 经度 单位度*10^5
	private int lat;// 纬度 单位度*10^5
	private String direction;
	private String link;
	private String customName;
	private boolean station;
	private int favID;
	private long updateTime;
	private int category=0;
	private String serverId;
	private String cpnm;
	private String cpurl;
	private Set<PoiTypeProvider> typeTags = new HashSet<PoiTypeProvider>();

	private int panelState = -1;
	// 是否可用，反查后更新
	private boolean couldUse = true;

	/**
	 * Starts empty rather than null. While it stays empty, getCity looks the city up from the
	 * point.
	 */
	private String city = "";

	private String photo;
	// 电话
	private String phone;
	// typeName
	private String typeName;
	// 导航坐标的经度 单位度*10^5
	private int naviLon;
	// 导航坐标的纬度 单位度*10^5
	private int naviLat;
	private String rank;
	private String distance;
	private String poiStyle;
	private String faci;
	private String desciption;
	// poi的唯一id
	private String nid;
	// poi的名字
	private String name;
	// poi的地址
	private String address;
	// poi的简称
	private String simpleName;
	private String service;

	public Poi() {
		// 默认为可用
		couldUse = true;
	}

	public Poi(PoiItem poiItem) {
		// nid is the item's handle as text, and typeCode takes the item's typeName. The point
		// arrays of road lines and borders are added as they are rather than copied, so they stay
		// shared with the PoiItem. A null list on the item leaves roads or borders null.
		nid = String.valueOf(poiItem.getHandle());
		name = poiItem.name;
		address = poiItem.address;
		setPoint(poiItem.position);
		setNaviPoint(poiItem.entryPoint);
		phone = poiItem.phoneNum;// 电话
		distance = String.valueOf(poiItem.distance);
		typeCode = poiItem.typeName;
		simpleName = poiItem.shortNameAsSubPoi;

		if (poiItem.poiItemRoadLines != null) {
			roads = new ArrayList<Point[]>();
			for (PoiItemRoadLine poiItemRoadLine : poiItem.poiItemRoadLines) {
				roads.add(poiItemRoadLine.points);
			}
		}
		if (poiItem.poiItemBorders != null) {
			borders = new ArrayList<Point[]>();
			for (PoiItemBorder poiItemBorder : poiItem.poiItemBorders) {
				borders.add(poiItemBorder.borderPoints);
			}
		}
		setPoiItem(poiItem);

	}

	/** 作为绘制点时，是否有效 */
	public boolean isAvailable() {
		// Both coordinates must be strictly positive. Zero, which a fresh Poi holds, means no
		// position, and negative coordinates are treated the same way.
		return getLat() > 0 && getLon() > 0;
	}

	/** 作为导航点时，是否有效 */
	public boolean isNaviAvailable() {
		return getLat() > 0 && getLon() > 0 && !isNull(getFitName());
	}

	// The item wraps a native handle, so it is not serialized and a deserialized Poi has none.
	private transient PoiItem mPoiItem;
	private int zoom;

	public void setPoiItem(PoiItem mPoiItem) {
		this.mPoiItem = mPoiItem;
	}

	public PoiItem getPoiItem() {
		return mPoiItem;
	}

	// 地图上参与数据集合处理时的唯一性判定
	public static boolean uniquenessConflict(Poi src, Poi target) {
		// Two nulls count as a conflict, and a single null never does. A nid match counts only
		// when src has a non-empty nid. getName falls back to the map-centre label, so two unnamed
		// POIs on the same coordinates also conflict.
		if (src == null && target == null) {
			return true;
		}
		if (src != null && target != null) {
			// nid相同
			if (!isNull(src.getNid()) && src.getNid().equals(target.getNid())) {
				return true;
			}
			// 名字+经纬度相同
			if (src.getName().equals(target.getName())
					&& src.getLat() == target.getLat()
					&& src.getLon() == target.getLon()) {
				return true;
			}
		}
		return false;
	}

	// 同uniquenessConflict，转为sql语句
	public static void uniquenessWhere(Poi src, StringBuilder where,
			ArrayList<String> args) {
		// Several conditions can be chained into one where clause, and each call joins its group
		// to the previous one with AND.
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append("((nid != '' AND nid = ?)"
				+ "OR(poiname = ? AND latitude = ? AND longitude = ?))");
		// When the nid is missing it is bound as an empty string, so the "nid != ''" guard stops
		// rows with an empty nid from matching on nid, and only the name plus coordinate branch
		// can match. Arguments are added in placeholder order: nid, name, latitude, longitude. The
		// name comes from getName, so an unnamed POI is matched under the map-centre label.
		args.add(isNull(src.getNid()) ? "" : src.getNid());
		args.add(src.getName());
		// 坐标按收藏表存储时的编码（FavoriteProviderUtil 用 encode 写入）比较
		args.add(CoordinateFormatter.encode(src.getLat()));
		args.add(CoordinateFormatter.encode(src.getLon()));
	}

	public static boolean isNull(Object obj) {
		// Counts null, the empty string, the literal text "null" and any object whose toString is
		// blank as missing. A non-String object is judged only through its toString.
		return obj == null || "".equals(obj) || "null".equals(obj)
				|| "".equals(obj.toString().trim());
	}

	public static Poi clonePOI(Poi poi) {
		Poi result = new Poi();
		copy(poi, result);
		return result;
	}

	/**
	 * 将源Poi拷贝到目标Poi。
	 * 
	 * @param source
	 * @param target
	 */
	public static void copy(@NonNull Poi source, @NonNull Poi target) {
		// Field-by-field shallow copy. The borders, roads, ports, typeTags, oilPriceMap and
		// mPoiItem objects end up shared by source and target, so a change made to one of them
		// through either Poi shows in both. The pid, faci, locationType, isChildPoi, children and
		// photos fields are not copied and keep whatever the target already held.
		target.nid = source.nid;
		target.searchKeyword = source.searchKeyword;
		target.name = source.name;
		target.address = source.address;
		target.city = source.city;
		target.phone = source.phone;
		target.typeName = source.typeName;
		target.naviLon = source.naviLon;
		target.naviLat = source.naviLat;
		target.rank = source.rank;
		target.distance = source.distance;
		target.photo = source.photo;

		target.couldUse = source.couldUse;
		target.sourceType = source.sourceType;

		target.priceText = source.priceText;
		target.brand = source.brand;
		target.salePhone = source.salePhone;
		target.zipCode = source.zipCode;
		target.discription = source.discription;
		target.price = source.price;
		target.service = source.service;
		target.environment = source.environment;
		target.taste = source.taste;
		target.recommend = source.recommend;
		target.url = source.url;
		target.province = source.province;
		target.district = source.district;
		target.tag = source.tag;
		target.typeCode = source.typeCode;
		target.serviceType = source.serviceType;
		target.confidenceLevel = source.confidenceLevel;
		target.direct = source.direct;
		target.hit = source.hit;
		target.cityPoint = source.cityPoint;
		target.type = source.type;
		target.lon = source.lon;
		target.lat = source.lat;
		target.direction = source.direction;
		target.link = source.link;
		target.customName = source.customName;
		target.station = source.station;
		target.favID = source.favID;
		target.updateTime = source.updateTime;
		target.category = source.category;
		target.serverId = source.serverId;
		target.synchroState = source.synchroState;
		target.serverToClient = source.serverToClient;
		target.oftenAddressTrench = source.oftenAddressTrench;

		target.locationStr = source.locationStr;
		target.centerStr = source.centerStr;
		target.direcLocationStr = source.direcLocationStr;
		target.number = source.number;
		target.zoom = source.zoom;

		target.poiStyle = source.poiStyle;
		target.oilPrice = source.oilPrice;
		target.status = source.status;
		target.isOpen = source.isOpen;
		target.openingTime = source.openingTime;
		target.payment = source.payment;
		target.standards = source.standards;
		target.spaceFree = source.spaceFree;
		target.oilPriceMap = source.oilPriceMap;
		target.spaceTotal = source.spaceTotal;
		target.ports = source.ports;
		target.cpid = source.cpid;
		target.typeTags = source.typeTags;
		target.mid = source.mid;
		target.feeText = source.feeText;
		target.mode = source.mode;
		target.electricBoxNum = source.electricBoxNum;
		target.chargerNum = source.chargerNum;
		target.desciption = source.desciption;
		target.borders = source.borders;
		target.roads = source.roads;
		target.panelState = source.panelState;

		target.mTopicType = source.mTopicType;
		target.simpleName = source.simpleName;
		target.score = source.score;
		target.cpnm = source.cpnm;
		target.cpurl = source.cpurl;
		target.mPoiItem = source.mPoiItem;
		target.poiLabelType = source.poiLabelType;

	}

	// 服务类型，用于快速检索
	private String serviceType;

	private String synchroState;
	private boolean serverToClient = false;
	/**
	 * Besides 0 to 2, the values 3 to 5 mark the extra addresses OFTEN_ADDRESS_TRENCH_1 to
	 * OFTEN_ADDRESS_TRENCH_3, which revertCustomName also handles.
	 */
	private int oftenAddressTrench = OFTEN_ADDRESS_TRENCH_NOT;// 地址标签 0:未设置为常用地址;1:设置为家;2:设置为单位

	private String locationStr;
	private String centerStr;
	private String direcLocationStr;

	// 获得显示字段
	public String getFitName() {
		// The priority is trimmed customName, then trimmed name, then the map-centre label.
		// Because of this fallback the result is never empty, and isMapCenter treats an unnamed
		// POI that has coordinates as the map centre.
		return !isNull(customName) ? customName.trim() : isNull(name) ? "地图中心点"
				: name.trim();
	}

	public boolean isLatLonEquals(@Nullable Poi poi) {
		return poi != null && lon == poi.getLon() && lat == poi.getLat();
	}

	public PoiKey generateKey() {
		PoiKey key = new PoiKey();
		// The key takes its name through getName, so every unnamed POI is keyed under the
		// map-centre label. Its pid is the POI's nid.
		key.setPid(getNid());
		key.setName(getName());
		key.setLon(getLon());
		key.setLat(getLat());
		key.setCategory(getCategory());
		return key;
	}
    
    /**
     * Source retention means the annotation is discarded at compile time and cannot be seen
     * through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
	public @interface SourceRetained{
	}
     
    @Retention(RetentionPolicy.SOURCE)
   	@interface HiddenMarker{
   	}

	public int getPanelState() {
		return panelState;
	}

	public void setPanelState(int panelState) {
		this.panelState = panelState;
	}

	// 与poi类型有关的标签
	public static final int TOPIC_TYPE_NORMAL = 0;// 默认普通图标
	public static final int TOPIC_TYPE_FOOD = 1;// 美食
	public static final int TOPIC_TYPE_GAS_STATION = 2;// 加油站
	public static final int TOPIC_TYPE_4S_SHOP = 3;// 4s 店
	public static final int TOPIC_TYPE_PARK = 4; // 停车场
	public static final int TOPIC_TYPE_OTHER = 5;// 其他类型

	private int mTopicType = TOPIC_TYPE_NORMAL;

	/** 获取主题样式类型 **/
	public int getTopicType() {
		return mTopicType;
	}

	public void setTopicType(int type) {
		this.mTopicType = type;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	// 获得简称
	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	// 子节点
	private ArrayList<ChildrenPoi> children;

	public ArrayList<ChildrenPoi> getChildren() {
		// Never returns null. A missing list is created on first access, including after
		// setChildren(null).
		if (children == null) {
			children = new ArrayList<ChildrenPoi>();
		}
		return children;
	}

	public void setChildren(ArrayList<ChildrenPoi> children) {
		this.children = children;
	}

	// 标识是否为可用
	public void setCouldUse(boolean couldUse) {
		this.couldUse = couldUse;
	}

	public boolean getCouldUse() {
		return couldUse;
	}

	public String getOilPrice() {
		return oilPrice;
	}
	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	private Map<String, String> oilPriceMap = new HashMap<String, String>();

	public Map<String, String> getOilPriceMap() {
		// The parsed map is cached. Once it holds any entry, later setOilPrice calls no longer
		// change the result, and while it stays empty every call parses oilPrice again. Pieces
		// that do not split into exactly two parts on ':' are dropped. For example,
		// "92#:6.5,95#:7.1,bad" gives {92#=6.5, 95#=7.1}.
		if (oilPriceMap.size() != 0) {
			return oilPriceMap;
		}
		if (oilPrice != null) {
			String[] arr = oilPrice.split(",");
			for (String s : arr) {
				String[] temp = s.split(":");
				if (temp.length == 2) {
					oilPriceMap.put(temp[0], temp[1]);
				}

			}
		}
		return oilPriceMap;
	}

	public boolean isHome() {
		return oftenAddressTrench == OFTEN_ADDRESS_TRENCH_HOME;
	}

	public boolean isCompany() {
		return oftenAddressTrench == OFTEN_ADDRESS_TRENCH_COMPANY;
	}

	public List<Point[]> getBorders() {
		return borders;
	}

	public void setBorders(List<Point[]> borders) {
		this.borders = borders;
	}

	public List<Point[]> getRoads() {
		return roads;
	}

	public void setRoads(List<Point[]> roads) {
		this.roads = roads;
	}

	public void setBorders(String borders) {
		this.borders = parseServerPathString(borders);
	}

	public void setRoads(String roads) {
		this.roads = parseServerPathString(roads);
	}

	// 格式：x,y;x,y|x,y;x,y
	private List<Point[]> parseServerPathString(String paths) {
		// '|' separates paths, ';' separates points and ',' separates x from y. For example,
		// "1,2;3,4|5,6" yields two arrays, one of two points and one of one point. A point without
		// a comma makes p[1] throw ArrayIndexOutOfBoundsException. A null input returns null
		// rather than an empty list.
		if (paths == null) {
			return null;
		}
		List<Point[]> ss = new ArrayList<Point[]>();
		if (paths.trim().length() == 0) {
			return ss;
		}
		String[] p1, p2;
		p1 = paths.split("\\|");
		for (int i = 0; i < p1.length; i++) {
			p2 = p1[i].split(";");
			Point[] p3 = new Point[p2.length];
			for (int j = 0; j < p2.length; j++) {
				String[] p = p2[j].split(",");
				p3[j] = new Point(GISUtils.castToInt(p[0]),
						GISUtils.castToInt(p[1]));
			}
			ss.add(p3);
		}
		return ss;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		writePaths(out, borders);
		writePaths(out, roads);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		borders = readPaths(in);
		roads = readPaths(in);
	}

	// A null list or array is written as the count -1 and read back as null.
	private static void writePaths(ObjectOutputStream out, List<Point[]> paths) throws IOException {
		out.writeInt(paths == null ? -1 : paths.size());
		if (paths != null) {
			for (Point[] path : paths) {
				out.writeInt(path == null ? -1 : path.length);
				if (path != null) {
					for (Point point : path) {
						out.writeInt(point.x);
						out.writeInt(point.y);
					}
				}
			}
		}
	}

	private static List<Point[]> readPaths(ObjectInputStream in) throws IOException {
		int count = in.readInt();
		if (count < 0) {
			return null;
		}
		List<Point[]> paths = new ArrayList<Point[]>();
		for (int i = 0; i < count; i++) {
			int length = in.readInt();
			Point[] path = length < 0 ? null : new Point[length];
			for (int j = 0; j < length; j++) {
				path[j] = new Point(in.readInt(), in.readInt());
			}
			paths.add(path);
		}
		return paths;
	}

	public void set(Poi poi) {
		this.setName(poi.name);
		this.setAddress(poi.address);
		this.setCity(poi.city);
		// Copies only identity and position fields. getNaviPoint falls back to the drawing point,
		// so when the source has no navigation coordinates the copy receives the drawing point as
		// its navigation point.
		this.setPoint(poi.getPoint());
		this.setNaviPoint(poi.getNaviPoint());
		this.setTypeName(poi.typeName);
		this.setNid(poi.nid);
		this.setCategory(poi.category);
	}

	public static Poi valueOf(Poi poi) {
		Poi p = new Poi();
		p.set(poi);
		return p;
	}

	// 按去除首尾空白后的键排序
	public static Map<String, String> mapSort(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		// Keys that are equal after trimming collapse into one entry. TreeMap keeps the first such
		// key in iteration order together with the last value put for it. A null key makes the
		// comparator throw NullPointerException.
		Map<String, String> sorted = new TreeMap<String, String>(new TrimComparator());
		sorted.putAll(map);
		return sorted;
	}

	private void set(PoiFavorite pf) {
		// displayPos becomes the drawing point and pos becomes the navigation point. The numeric
		// type is stored in typeCode as its decimal text.
		this.setName(pf.name);
		this.setAddress(pf.address);
		this.setPhone(pf.phoneNumber);
		this.setPoint(pf.displayPos);
		this.setNaviPoint(pf.pos);
		this.setTypeName(pf.typeName);
		this.setTypeCode(pf.type + "");
	}

	// 地图中心点时反查补全信息
	public void checkAndSupplement() {
		// Only a positioned POI whose display name starts with the map-centre label is looked up.
		// The callback runs later and writes into this object. couldUse changes only when a result
		// arrives, and a null result leaves the POI unchanged.
		if (isMapCenter(this)) {
			ReverseGeocoder.query(getPoint(), new GeocodeCallback() {
				@Override
				public void onGeocodeResult(ReverseGeocodeResult result, boolean usable) {
					if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
						Log.i(LogTag.INVERSE, " -->> result = " + result);
					}
					if (result != null) {
						ReverseGeocodeResult geocodeResult = (ReverseGeocodeResult) result;
						geocodeResult.applyTo(Poi.this);
						Poi.this.setCouldUse(usable);
					}
				}
			});
		}
	}

	
	 public void setLocationType(String t){
		 this.locationType=t;
	 }

	public String getLocationType() {
		return this.locationType;
	}
	
	public String getFeeText() {
		return feeText;
	}
	
	public void setFeeText(String feeText) {
		this.feeText = feeText;
	}

	private String locationType;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}

	public int getSpaceFree() {
		return spaceFree;
	}

	public void setSpaceFree(int spaceFree) {
		this.spaceFree = spaceFree;
	}

	public int getSpaceTotal() {
		return spaceTotal;
	}

	public void setSpaceTotal(int spaceTotal) {
		this.spaceTotal = spaceTotal;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLonSource() {
		// Positive values are scaled back to degrees, so 11639750 gives "116.3975". Zero and
		// negative values come back as the raw integer, which means the unit of the string depends
		// on the sign.
		return lon > 0 ? lon / 100000.0 + "" : lon + "";
	}

	public void setLonSource(String lonSource) {
		// Null or blank input leaves lon unchanged. Text containing '.' is passed to
		// GISUtils.castToInt. Text without a '.' is taken as the already scaled integer, and
		// Integer.valueOf throws NumberFormatException for anything non-numeric.
		if (lonSource != null && !lonSource.trim().equals("")) {
			if (lonSource.contains(".")) {
				lon = GISUtils.castToInt(lonSource);
			} else {
				lon = Integer.valueOf(lonSource);
			}
		}

	}

	/**
	 * Parses the same way as setLonSource but returns the value instead of storing it. A result of
	 * -1 marks null or blank input.
	 */
	public int parseLongSource(String lonSource) {
		if (lonSource != null && !lonSource.trim().equals("")) {
			if (lonSource.contains(".")) {
				return GISUtils.castToInt(lonSource);
			} else {
				return Integer.valueOf(lonSource);
			}
		}
		return -1;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	/**
	 * 获取Poi的绘制点
	 * 
	 * @return
	 */
	public Point getPoint() {
		return new Point(this.getLon(), this.getLat());
	}

	public void setPoint(Point point) {
		this.lon = point.x;
		this.lat = point.y;
	}

	public int getNaviLat() {
		return naviLat;
	}

	public void setNaviLat(int naviLat) {
		this.naviLat = naviLat;
	}

	/**
	 * 获取Poi的导航点
	 * 
	 * @return
	 */
	public Point getNaviPoint() {
		// Falls back to the drawing point unless both navigation coordinates are positive, so a
		// POI without an entry point still yields a target. Every call returns a new Point.
		return getNaviLat() > 0 && getNaviLon() > 0 ? new Point(getNaviLon(),
				getNaviLat()) : getPoint();
	}

	public void setNaviPoint(Point point) {
		this.naviLon = point.x;
		this.naviLat = point.y;
	}

	public void setNaviLocation(Point naviLocation) {
		this.setNaviLat(naviLocation.y);
		this.setNaviLon(naviLocation.x);
	}

	public String getLatSource() {
		// Uses the same scaling as getLonSource: only positive values are divided by 100000.
		return lat > 0 ? lat / 100000.0 + "" : lat + "";
	}

	public void setLatSource(String latSource) {
		// Follows the same rules as setLonSource. Blank input keeps the old latitude.
		if (latSource != null && !latSource.trim().equals("")) {
			if (latSource.contains(".")) {
				lat = GISUtils.castToInt(latSource);
			} else {
				lat = Integer.valueOf(latSource);
			}
		}
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getAddress() {
		String result ;
		// An empty address falls back to the region name at the drawing point. This fallback is
		// computed on each call and never stored in address, so copy and set still see the empty
		// field.
		if (!StringUtil.isNull(this.address)) {
			result=this.address;
		} else {
			result=WorldManager.getInstance().getCompleteRegionName(this.getPoint(),1);
		}
		if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
			Log.i(LogTag.INVERSE, " -->> , result = " + result);
		}
		return result;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		String result;
		// The lookup by point runs only when city is empty and the point is valid. Its result is
		// returned but not stored, so the lookup repeats on every call. A CityNoExistException is
		// printed and the stored city value is returned instead.
		if (StringUtil.isNull(city) && isAvailable()) {
			PoiCity cityObjByPoint = null;
			try {
				cityObjByPoint = CityManager.getInstance().getCityByPoint(getPoint());
			} catch (CityManager.CityNoExistException e) {
				e.printStackTrace();
			}
			if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
				Log.d(LogTag.CITY, " -->> 查询城市失败：getPoint = " + getPoint() +",cityObjByPoint = "+cityObjByPoint );
			}
			if(cityObjByPoint != null){
				result = cityObjByPoint.getName();
			}else{
				result = this.city;
			}
			
		} else {
			result = this.city;
		}

		return result;

	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/** 经纬度坐标 **/
	public void setLocation(Point location) {
		this.setLat(location.y);
		this.setLon(location.x);
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPoiStyle() {
		return poiStyle;
	}

	public void setPoiStyle(String poiStyle) {
		this.poiStyle = poiStyle;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "set distance :%s", distance);
		}
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	private ArrayList<String> photos;

	// photo以分号分隔多张图片
	public ArrayList<String> getPhotoList() {
		// Returns null, not an empty list, when photo is empty. The split list is cached on first
		// use, so a later setPhoto does not change the returned list while photo stays non-empty.
		if (StringUtil.isNull(getPhoto())) {
			return null;
		}
		if (photos == null) {
			photos = new ArrayList<String>(Arrays.asList(getPhoto().split(";")));
		}
		return photos;
	}

	// brand
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSalePhone() {
		return salePhone;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSalePhone(String salePhone) {
		this.salePhone = salePhone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getEnvironment() {
		return environment;
	}

	public void setEnvironment(float environment) {
		this.environment = environment;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getTaste() {
		return taste;
	}

	public void setTaste(float taste) {
		this.taste = taste;
	}

	// 推荐菜品
	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getFaci() {
		return faci;
	}

	public void setFaci(String faci) {
		this.faci = faci;
	}

	public String getCpnm() {
		return cpnm;
	}

	public void setCpnm(String cpnm) {
		this.cpnm = cpnm;
	}

	public String getCpurl() {
		return cpurl;
	}

	public void setCpurl(String cpurl) {
		this.cpurl = cpurl;
	}

	public String getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(String confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public int getCityPoint() {
		return cityPoint;
	}

	public void setCityPoint(int cityPoint) {
		this.cityPoint = cityPoint;
	}

	public String getPriceText() {
		return priceText;
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	public void addPOITag(String tag) {

	}

	public void addPOITag(PoiTypeProvider poiTag) {
		if (!typeTags.contains(poiTag)) {
			typeTags.add(poiTag);
		}
	}

	public Set<PoiTypeProvider> getPOITags() {

		return typeTags;
	}

	/** 导航经纬度坐标 **/
	public int getNaviLon() {
		return naviLon;
	}

	public void setNaviLon(int naviLon) {
		this.naviLon = naviLon;
	}

	public String getNaviLonSource() {
		return naviLon > 0 ? naviLon / 100000.0 + "" : naviLon + "";
	}

	public void setNaviLonSource(String naviLonSource) {
		// Follows the same rules as setLonSource, applied to the navigation longitude.
		if (naviLonSource != null && !naviLonSource.trim().equals("")) {

			if (naviLonSource.contains(".")) {
				naviLon = GISUtils.castToInt(naviLonSource);
			} else {
				naviLon = Integer.valueOf(naviLonSource);
			}
		}
	}

	public String getName() {

		// 假如name为null或空的话，则默认为地图中心点
		return isNull(name) ? "地图中心点" : name.trim();

	}

	public void setName(String name) {
		this.name = name;
	}

	@Deprecated
	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getNaviLatSource() {
		return naviLat > 0 ? naviLat / 100000.0 + "" : naviLat + "";
	}

	public void setNaviLatSource(String naviLatSource) {
		// Follows the same rules as setLonSource, applied to the navigation latitude.
		if (naviLatSource != null && !naviLatSource.trim().equals("")) {

			if (naviLatSource.contains(".")) {
				naviLat = GISUtils.castToInt(naviLatSource);
			} else {
				naviLat = Integer.valueOf(naviLatSource);
			}
		}
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the {@link #station}
	 */
	public boolean isStation() {
		return station;
	}

	public void setStation(boolean station) {
		this.station = station;
	}

	/**
	 * @return the {@link #favID}
	 */
	public int getFavID() {
		return favID;
	}

	/**
	 * @param favID
	 *            the {@link #favID} to set
	 */
	public void setFavID(int favID) {
		this.favID = favID;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the {@link #updateTime}
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the {@link #updateTime} to set
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the {@link #category}
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            the {@link #category} to set
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * @return the {@link #synchroState}
	 */
	public String getSynchroState() {
		return synchroState;
	}

	/**
	 * @param synchroState
	 *            the {@link #synchroState} to set
	 */
	public void setSynchroState(String synchroState) {
		this.synchroState = synchroState;
	}

	/**
	 * @return the {@link #serverToClient}
	 */
	public boolean isServerToClient() {
		return serverToClient;
	}

	/**
	 * @param serverToClient
	 *            the {@link #serverToClient} to set
	 */
	public void setServerToClient(boolean serverToClient) {
		this.serverToClient = serverToClient;
	}

	/**
	 * @return the {@link #oftenAddressTrench}
	 */
	public int getOftenAddressTrench() {
		return oftenAddressTrench;
	}

	/**
	 * @param oftenAddressTrench
	 *            the {@link #oftenAddressTrench} to set
	 */
	public void setOftenAddressTrench(int oftenAddressTrench) {
		this.oftenAddressTrench = oftenAddressTrench;
	}

	/**
	 * 服务类型，用于快速检索
	 * 
	 * @return
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * 服务类型，用于快速检索
	 * 
	 * @param serviceType
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * poi来源
	 * */
	private int sourceType = -1;

	/**
	 * Takes one of the SOURCE_ constants. A fresh Poi holds -1, the value of SOURCE_OTHER.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getSourceType() {
		return sourceType;
	}

	// 按常用地址标签恢复自定义名称
	public void revertCustomName() {
		// Only the labelled trench values set a name. OFTEN_ADDRESS_TRENCH_NOT and unknown values
		// leave customName as it is.
		switch (getOftenAddressTrench()) {
		case OFTEN_ADDRESS_TRENCH_HOME:
			setCustomName("家");
			break;
		case OFTEN_ADDRESS_TRENCH_COMPANY:
			setCustomName("公司");
			break;
		case OFTEN_ADDRESS_TRENCH_1:
			setCustomName("地址1");
			break;
		case OFTEN_ADDRESS_TRENCH_2:
			setCustomName("地址2");
			break;
		case OFTEN_ADDRESS_TRENCH_3:
			setCustomName("地址3");
			break;
		default:
			break;
		}
	}

	public int getElectricBoxNum() {
		return electricBoxNum;
	}

	public void setElectricBoxNum(int electricBoxNum) {
		this.electricBoxNum = electricBoxNum;
	}

	public int getChargerNum() {
		return chargerNum;
	}

	public void setChargerNum(int chargerNum) {
		this.chargerNum = chargerNum;
	}

	public String getStandards() {
		return standards;
	}

	public void setStandards(String standards) {
		this.standards = standards;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	static class TrimComparator implements Comparator {

		/**
		 * Compares keys after trimming. A key that is not a String fails the cast in compare with
		 * ClassCastException.
		 */
		public int compareTrimmed(String key1, String key2) {
			return key1.trim().compareTo(key2.trim());
		}

		@Override
		public int compare(Object key1, Object key2) {
			return compareTrimmed((String) key1, (String) key2);
		}
	}

	public String getDirecLocationStr() {
		return direcLocationStr;
	}

	public void setDirecLocationStr(String direcLocationStr) {
		this.direcLocationStr = direcLocationStr;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	@SuppressWarnings("boxing")
	public String getCenterStr() {
		if (Log.isLoggable(LogTag.QUERY,Log.VERBOSE)) {
			Log.d(LogTag.QUERY,"get -->>centerStr = "+centerStr);
		}
		return centerStr;
	}

	public void setCenterStr(String centerStr) {
		if (Log.isLoggable(LogTag.QUERY,Log.VERBOSE)) {
			Log.d(LogTag.QUERY,"set -->>centerStr = "+centerStr);
		}
		this.centerStr = centerStr;
	}

	/**
	 * 获取和搜索中心点的距离。
	 * @param unit 单位
	 * @return
	 */
	public String getCenterStr(GISUtils.DistanceUnit unit) {
		// This overload formats the distance field, not centerStr. The distance text is converted
		// by CoordinateFormatter.toInteger before formatting.
		String distanceStr = GISUtils.formatDistance(
				CoordinateFormatter.toInteger(distance).intValue(),10,unit);
		return distanceStr;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public PoiFavorite toPoiFavorite() {
		// The values go through the getters, so name, address and city may be defaults or lookups
		// rather than the stored fields; for example, an unnamed POI is saved under the map-centre
		// label. getNaviPoint never returns null, so pos is always overwritten with either the
		// navigation point or the drawing point.
		PoiFavorite pf = new PoiFavorite(this.getPoint(), this.getName());
		pf.address = this.getAddress();
		pf.regionName = this.getCity();
		Point naviPotion=getNaviPoint();
		if(naviPotion!=null){
			pf.pos = naviPotion;//导航点
		}
		
		if (Log.isLoggable(LogTag.ROUTE,Log.DEBUG)) {
			String pfStr = String.valueOf(pf);
			Log.i(LogTag.ROUTE," -->> , poiFavorite = "+pfStr);
		}
		return pf;
	}
	
	 private boolean isChildPoi=false;

	public boolean isChildPoi() {
		return isChildPoi;
	}

	public void setChildPoi(boolean isChildPoi) {
		this.isChildPoi = isChildPoi;
	}

	/**
	 * A kind of key class of {@link Poi}.
	 * */
	public static class PoiKey {
		private String pid = null;
		private String name = null;
		private int lon = -1;
		private int lat = -1;

		private int category = 0;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getLon() {
			return lon;
		}

		public void setLon(int lon) {
			this.lon = lon;
		}

		public int getLat() {
			return lat;
		}

		public void setLat(int lat) {
			this.lat = lat;
		}

		public int getCategory() {
			return category;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		@Override
		public int hashCode() {
			// Uses the same five fields as equals, so keys that are equal hash equally. Change
			// both methods together.
			final int prime = 31;
			int result = 1;
			result = prime * result + category;
			result = prime * result + lat;
			result = prime * result + lon;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((pid == null) ? 0 : pid.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PoiKey other = (PoiKey) obj;
			if (category != other.category) {
				return false;
			}
			if (lat != other.lat) {
				return false;
			}
			if (lon != other.lon) {
				return false;
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			if (pid == null) {
				if (other.pid != null) {
					return false;
				}
			} else if (!pid.equals(other.pid)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "Key [pid=" + pid + ", name=" + name + ", lon=" + lon
					+ ", lat=" + lat + ", category=" + category + "]";
		}

	}

	public static boolean isAvailable(Poi poi) {
		// Null-safe form of the instance isAvailable check.
		return poi != null && poi.isAvailable();
	}

	/** 是否有效、有名字，且不为我的位置、地图中心点 */
	public static boolean isAvailableWithName(Poi poi) {
		// Excludes the my-location and map-centre POIs, whose display names come from fixed labels
		// rather than data.
		return isAvailable(poi) && !StringUtil.isNull(poi.getFitName())
				&& !isMyLocation(poi) && !isMapCenter(poi);
	}

	/** 是否为我的位置 */
	public static boolean isMyLocation(Poi poi) {
		// Matching is by prefix of the display name, so a custom name beginning with this label
		// also counts. A POI without a valid position is never treated as my location.
		return isAvailable(poi) && poi.getFitName().trim().startsWith("我的位置");
	}
	
	/** 是否为地图中心点 */
	public static boolean isMapCenter(Poi poi) {
		return isAvailable(poi) && poi.getFitName().trim().startsWith("地图中心点");
	}

	/**
	 * 将PoiFavorite转换为Poi。
	 * 
	 * @param pf
	 * @return
	 */
	public static Poi valueOf(PoiFavorite pf) {
		if (Log.isLoggable(LogTag.ROUTE,Log.DEBUG)) {
			String pfStr =String.valueOf(pf);
			Log.i(LogTag.ROUTE, " -->> ,valueOf  pf = "+pfStr);
		}
		Poi poi = new Poi();
		poi.set(pf);
		return poi;
	}

	@Override
	public String toString() {
		return "Poi{" + "photos=" + photos
				+ ",couldUse" + couldUse
				+ ", typeTags=" + typeTags
				+ ", nid='" + nid + '\''
				+ ", name='" + name + '\''
				+ ", address='" + address + '\''
				+ ", city='" + city + '\''
				+ ", phone='" + phone + '\''
				+ ", typeName='" + typeName + '\''
				+ ", naviLon=" + naviLon
				+ ", naviLat=" + naviLat
				+ ", rank='" + rank + '\''
				+ ", distance='" + distance + '\''
				+ ", photo='" + photo + '\''
				+ ", priceText='" + priceText + '\''
				+ ", mid='" + mid + '\''
				+ ", cpid='" + cpid + '\''
				+ ", spaceTotal=" + spaceTotal
				+ ", spaceFree=" + spaceFree
				+ ", oilPriceMap=" + oilPriceMap
				+ ", openingTime='" + openingTime + '\''
				+ ", payment='" + payment + '\''
				+ ", isOpen=" + isOpen
				+ ", status=" + status
				+ ", oilPrice='" + oilPrice + '\''
				+ ", brand='" + brand + '\''
				+ ", salePhone='" + salePhone + '\''
				+ ", zipCode='" + zipCode + '\''
				+ ", discription='" + discription + '\''
				+ ", price=" + price
				+ ", environment=" + environment
				+ ", taste=" + taste
				+ ", recommend='" + recommend + '\''
				+ ", url='" + url + '\''
				+ ", province='" + province + '\''
				+ ", district='" + district + '\''
				+ ", tag='" + tag + '\''
				+ ", typeCode='" + typeCode + '\''
				+ ", confidenceLevel='" + confidenceLevel + '\''
				+ ", direct='" + direct + '\''
				+ ", hit=" + hit
				+ ", cityPoint=" + cityPoint
				+ ", type='" + type + '\''
				+ ", lon=" + lon
				+ ", lat=" + lat
				+ ", direction='" + direction + '\''
				+ ", link='" + link + '\''
				+ ", customName='" + customName + '\''
				+ ", station=" + station
				+ ", favID=" + favID
				+ ", updateTime=" + updateTime
				+ ", category=" + category
				+ ", serverId='" + serverId + '\''
				+ ", desciption='" + desciption + '\''
				+ ", mode='" + mode+ '\''
				+ ", electricBoxNum=" + electricBoxNum
				+ ", chargerNum=" + chargerNum
				+ ", synchroState='" + synchroState + '\''
				+ ", serverToClient=" + serverToClient
				+ ", oftenAddressTrench=" + oftenAddressTrench
				+ ", number='" + number + '\''
				+ ", zoom=" + zoom
				+ ", centerStr='" + centerStr + '\''
				+ ", locationStr='" + locationStr + '\''
				+ ", direcLocationStr='" + direcLocationStr + '\''
				+ ", feeText='" + feeText + '\''
				+'}';
	}

	public Port[] getPorts() {
		return ports;
	}

	public void setPorts(Port[] ports) {
		this.ports = ports;
	}

    private int poiLabelType=1;
    
	public int getPoiLabelType() {
		return poiLabelType;
	}

	public void setPoiLabelType(int poiLabelType) {
		this.poiLabelType = poiLabelType;
	}
	
}
