/*
 * Holds one map point of interest and its detail, favourite and sync data, with coordinates kept
 * as integers scaled by 100000, so 116.39748 degrees is stored as 11639748. Callers fill it
 * through setters, the *Source string converters or valueOf, and read it back through null-safe
 * getters that turn missing text into "". Three copy routines duplicate a fixed subset of fields.
 * Key, uniquenessConflict and uniquenessWhere each decide whether two points count as the same
 * one: by nid, or by name plus the exact coordinates.
 */
package com.ellaza.android.mapbarmap.pojo;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so every field not marked transient, including oilPriceMap and imagePath, goes
 * into the serialized form.
 */
public class POIObject extends MPoiObject implements Serializable {
    /**
     * Values for the type field; a new object starts as POI_TYPE_NORMAL.
     */
    public static final int POI_TYPE_NORMAL  = 0;
    public static final int POI_TYPE_MYLOCATION = 1;
    public static final int POI_TYPE_STATION = 2;
    /**
     * Keep this value unchanged while the field layout stays compatible, or earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 7205371078591568985L;
    /**
     * Value key built by generateKey for use in hash-based collections; equals and hashCode both
     * cover exactly pid, name, lon, lat and category, so they stay consistent.
     */
    public static class Key {
        private String pid = null; 
        private String name = null;
        /**
         * The -1 defaults match the unset-coordinate value POIObject uses.
         */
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
            // Standard 31-multiplier fold. For a fresh Key (category 0, lat -1, lon -1, name and
            // pid null) it goes 1 → 31 → 960 → 29759 → 922529 → 28598399.
            final int prime = 31;
            int result = 1;
            result = prime * result + category;
            result = prime * result + lat;
            result = prime * result + lon;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            // A null pid contributes 0, the same as a null name, matching equals, which treats two
            // nulls as equal.
            result = prime * result + ((pid != null) ? pid.hashCode() : 0);
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison, so an instance of a subclass never equals a plain Key even
            // with identical fields.
            if (getClass() != obj.getClass())
                return false;
            Key other = (Key) obj;
            if (category != other.category)
                return false;
            if (lat != other.lat)
                return false;
            if (lon != other.lon)
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            if (pid == null) {
                if (other.pid != null)
                    return false;
            } else if (!pid.equals(other.pid))
                return false;
            return true;
        }
        @Override
        public String toString() {
            return "Key [pid=" + pid + ", name=" + name + ", lon=" + lon + ", lat=" + lat  
                    + ", category=" + category + "]";
        }
        
    }
    //服务器唯一ID
    private String serverId;
     //同步状态
    private String synchroState;
    //是否是服务器传过来创建
    private boolean serverToClient = false;
   
    /**
     * Goes into generateKey's Key, but the clone and createPOI routines do not copy it, so copies
     * keep 0.
     */
    private int category = 0;
   
    public int getCategory() {
        return category;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    public String getServerId() {
        return serverId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public String getSynchroState() {
        return synchroState;
    }
    public void setSynchroState(String synchroState) {
        this.synchroState = synchroState;
    }
    public boolean isServerToClient() {
        return serverToClient;
    }
    public void setServerToClient(boolean serverToClient) {
        this.serverToClient = serverToClient;
    }
    /**
     * -1 marks a point not saved as a favourite.
     */
    private int favID = -1;
    private int type = POI_TYPE_NORMAL;
    //经度
    private int lon = -1;
    //纬度
    private int lat = -1;
    /**
     * Second coordinate pair, in the same 100000-scaled integer form and with the same -1 unset
     * value as lon and lat; it has its own Source converters and Point accessors.
     */
    private int naviLon = -1;
    private int routeDistance;
    private String routeAddress;
    private String photoPath;
    private String teamName;
    private int lineCount = 0;
    private int spaceTotal;// 车位总数
    private int spaceFree;// 车位空余
  //油价
    private Map<String, String> oilPriceMap = new HashMap<String, String>();
    
    private String openingTime;
    private int isOpen;
    private int parkStatus;
    private String oilPrice; //油价
    private float price; //酒店价格
    private float service, environment, taste; //饭店服务,环境,味道评分
    private String recommend;
    private String url;
    private String brand;//品牌
    private String salePhone;//代售电话
    private String zipCode;// 邮政编码
    private String discription;
    private String priceText;
    private String feeText;//收费信息
    private int naviLat = -1;
    private String typeName = "";
    private String name = "";
    private String address = "";
    private String phone = "";
    private String regionName = "";
    private String detail = "";
    private String link = "";
    private String customName; //自定义名称
    /**
     * These coupon and comment fields are public and are read and written directly; toString
     * includes only some of them.
     */
    public String validInterval = ""; //优惠券 有效期
    public String couponPhone = ""; //优惠券电话
    public String couponContent = "";//优惠券内容
    public String couponStart = "";
    public String couponEnd = "";
    public String couponTitle = ""; //优惠券标题
    public String couponDetail = ""; //优惠券详情
    public String comment = ""; //评论内容
    public String commentLink = ""; //评论链接
    public boolean isGetCommentFromNet = false; //评论是否已从网络获取
    public boolean isGetDetailFromNet = false; //详情是否已从网络获取
    /**
     * 0 means unread, per the note beside it; the code sets no other value.
     */
    public int state = 0; //状态，如位置短信 0 为未读
    private int dis = 0;
    private String direction = "";
    private String lineName = "";
    private boolean isStation = false;
    private float commentCent = 0; //平均评分
    private int commentCount = 0;//地点评论总数
    private String nid = ""; //唯一识别id
    public String number = "";
    //用于数据库，排列用
    public long date = 0;
    private boolean offline;//是否离线
    private String otherInfo;//箭头信息
    public int oftenAddressTrench;//常去地址通道，1为家，2为公司，3为地址1，4为地址2，5为地址3
    private List<String> imagePath;//地点图片
    /**
     * Defaults to true; only setPoiBean changes it.
     */
    private boolean isPoiBean = true;
    private String locKey = "";
    private int turnImageIdOne; //转向图id
    private int turnImageIdTwo; //转向图id
    
    /**
     * Copied by all three copy routines, unlike most display fields.
     */
    private int zoom;//适合展示的地图级别
    
    public String getNumber() {
        // Returns "" rather than null, so callers can concatenate or compare without a null check.
        return number == null ? "" : number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public int getZoom() {
        return zoom;
    }
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getDirection() {
        return direction == null ? "" : direction;
    }
    public void setCouponPhone(String _couponPhone) {
        couponPhone = _couponPhone;
    }
    public void setCouponContent(String _couponContent) {
        couponContent = _couponContent;
    }
    
    public boolean isStation() {
        return isStation;
    }
    public void setStation(boolean isStation) {
        this.isStation = isStation;
    }
    /**
     * Returns the stored list itself, which is null until setImagePath is called.
     */
    public List<String> getImagePath() {
        return imagePath;
    }
    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }
    public boolean isPoiBean() {
        return isPoiBean;
    }
    
    public void setPoiBean(boolean isPoiBean) {
        this.isPoiBean = isPoiBean;
    }
    /**
     * Leaves lon and lat at -1, so a new object reports isAvailable false and isEmpty true until
     * coordinates are set.
     */
    public POIObject(){
        
    }
    /**
     * Sets only the six given fields; everything else keeps its field default.
     */
    private POIObject (int _type,int _lon,int _lat,String _name,String _address,String _phone){
        type = _type;
        lon = _lon;
        lat = _lat;
        name = _name;
        address = _address;
        phone = _phone;
    }
    /**
     * Same as the six-argument form, plus favID and regionName.
     */
    private POIObject(int _type,int _lon,int _lat,String _name,String _address,String _phone,int _favID,String _regionName){
        type = _type;
        lon = _lon;
        lat = _lat;
        name = _name;
        address = _address;
        phone = _phone;
        favID = _favID;
        regionName = _regionName;
    }
    public void setFavID(int _favID) {
        favID = _favID;
    }
    public int getFavID() {
        return favID;
    }
    public void setType(int _type) {
        type = _type;
    }
    public int getType() {
        return type;
    }
    public void setLon(int _lon) {
        lon = _lon;
    }
    public int getLon() {
        return lon;
    }
    //输入为小数形式的经度或放大100000倍的整数
    public void setLonSource(String _lon) {
    	if(_lon!=null){
    		if(_lon.contains(".")) lon = (int) Math.round(Double.valueOf(_lon)*100000);
    		else lon = Integer.valueOf(_lon);
    	}    	
    }
    //输出为导航地图使用的double类型
    public String getLonSource() {
        // Only positive values are unscaled: 11639748 gives "116.39748". Zero and negative values,
        // including the unset -1, come back as the raw integer text, such as "-1".
        return lon > 0 ? lon/100000.0 + "" : lon + "";
    }
    
    public void setLat(int _lat) {
        lat = _lat;
    }
    public int getLat() {
        return lat;
    }
    public void setLatSource(String _lat) {
    	if(_lat!=null){
    		// Same conversion as setLonSource, applied to lat.
    		if(_lat.contains(".")) lat = (int) Math.round(Double.valueOf(_lat)*100000);
    		else lat = Integer.valueOf(_lat);
    	}    	
    }
    //输出为导航地图使用的double类型
    public String getLatSource() {
        // Same rule as getLonSource: a positive lat is divided by 100000, otherwise the raw
        // integer is returned.
        return lat > 0 ? lat/100000.0 + "" : lat + "";
    }
    /**
     * True as soon as either coordinate differs from -1, so a point with only lon set counts as
     * available. Compare isEmpty, which also treats 0 as missing and needs both coordinates.
     */
    public boolean isAvailable() {
        return getLat() != -1 || getLon() != -1;
    }
    public void setName(String _name) {
        name = _name;
    }
    public String getName() {
        return name == null ? "" : name;
    }
    public String getFitName() {
        // A custom name wins unless StringUtil.isNull rejects it; otherwise the plain name is
        // used, with null turned into "".
        return !StringUtil.isNull(customName) ?  customName : name == null ? "" : name;
    }
    public void setAddress(String _address) {
        address = _address;
    }
    public String getAddress() {
        return address == null ? "" : address;
    }
    public String getFitAddress() {
        // Goes through getAddress first, so a null address is "" by the time StringUtil.isNull
        // checks it; in that case the fixed no-address text is shown.
        return StringUtil.isNull(getAddress()) ? "暂无地址" : getAddress();
    }
    
    public void setPhone(String _phone) {
        phone = _phone;
    }
    public String getPhone() {
        return phone == null ? "" : phone;
    }
    //城市名
    public void setRegionName(String _regionName) {
        regionName = _regionName;
    }
    public String getRegionName() {
        return regionName == null ? "" : regionName;
    }
    /**
     * City and region name are one field; getCity and setCity only delegate.
     */
    public String getCity() {
        return getRegionName();
    }
    public void setCity(String city) {
        setRegionName(city);
    }
    
    //详细
    public String getDetail() {
        return detail == null ? "" : detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    //网址
    public String getLink() {
        return link == null ? "" : link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setTypeName(String _typeName) {
        typeName = _typeName;
    }
    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }
    /**
     * Splits the current address on single backslashes into name, address and phone, in that
     * order. "A\B\C" gives name A, address B, phone C. "A\B" leaves phone "", because missing
     * slots keep the "" preset in strs. More than three parts makes System.arraycopy throw, since
     * strs has only three slots.
     */
    public void setInfoFormAddress(Context context){
    	if (address != null) {
            String[] strs = { "", "", "" };
            // The Java literal is the regex \\, which matches one literal backslash; String.split
            // also drops trailing empty pieces, so "A\B\" yields only two parts.
            String[] infos = address.split("\\\\");
            System.arraycopy(infos, 0, strs, 0, infos.length);
            name = strs[0];
            address = strs[1];
            phone = strs[2];
        }
    }
    public String getCouponDetail(Context context){
        StringBuffer coupon = new StringBuffer();
        return coupon.toString();
    }
    
    /**
     * True when either coordinate is 0 or -1. A point with lat -1 and lon set is therefore both
     * available and empty.
     */
    public boolean isEmpty() {
        return lon == 0 || lat == 0 || lon == -1 || lat == -1;
    }
    /**
     * Creates a new object holding the same subset of fields that the two-argument clonePOI and
     * createPOI copy. All other fields keep constructor defaults. String and other references are
     * shared, not duplicated. When adding a field, update all three routines together.
     */
    public static POIObject clonePOI(POIObject res) {
        POIObject poi = new POIObject();
        poi.favID = res.favID;
        poi.nid = res.nid;
        poi.name = res.name;
        poi.lat = res.lat;
        poi.lon = res.lon;
        poi.naviLon = res.naviLon;
        poi.naviLat = res.naviLat;
        poi.address = res.address;
        poi.detail = res.detail;
        poi.phone = res.phone;
        poi.link = res.link;
        poi.regionName = res.regionName;
        poi.type = res.type;
        poi.typeName = res.typeName;
        poi.dis = res.dis;
        poi.direction = res.direction;
        poi.zoom = res.zoom;
        poi.customName = res.customName;
        poi.oftenAddressTrench = res.oftenAddressTrench;
        poi.isStation = res.isStation;
        poi.synchroState = res.synchroState; 
        poi.serverId = res.serverId;
        return poi;
    }
    
    /**
     * Overwrites only the listed fields of dest, leaving its other fields as they were.
     */
    public static void clonePOI(POIObject res,POIObject dest) {
        
        dest.favID = res.favID;
        dest.nid = res.nid;
        dest.name = res.name;
        dest.lat = res.lat;
        dest.lon = res.lon;
        dest.naviLon = res.naviLon;
        dest.naviLat = res.naviLat;
        dest.address = res.address;
        dest.detail = res.detail;
        dest.phone = res.phone;
        dest.link = res.link;
        dest.regionName = res.regionName;
        dest.type = res.type;
        dest.typeName = res.typeName;
        dest.dis = res.dis;
        dest.direction = res.direction;
        dest.zoom = res.zoom;
        dest.customName = res.customName;
        dest.oftenAddressTrench = res.oftenAddressTrench;
        dest.isStation = res.isStation;
        dest.synchroState = res.synchroState;    
        dest.serverId = res.serverId;
    }
    
    /**
     * Instance form of clonePOI(res, this): copies the same fixed subset from res into this
     * object.
     */
    public void createPOI(POIObject res) {
    	
        favID = res.favID;
        nid = res.nid;
        name = res.name;
        lat = res.lat;
        lon = res.lon;
        naviLon = res.naviLon;
        naviLat = res.naviLat;
        address = res.address;
        detail = res.detail;
        phone = res.phone;
        link = res.link;
        regionName = res.regionName;
        type = res.type;
        typeName = res.typeName;
        dis = res.dis;
        direction = res.direction;
        zoom = res.zoom;
        customName = res.customName;
        oftenAddressTrench = res.oftenAddressTrench;
        isStation = res.isStation;
        synchroState = res.synchroState;    
        serverId = res.serverId;
    }
    /**
     * Copies type, coordinates, name, address and phone through mp's getters; all other fields
     * take POIObject defaults.
     */
    public static POIObject valueOf(MPoiObject mp){
        POIObject p = new POIObject();
        p.type = mp.getType();
        p.lon = mp.getLon();
        p.lat = mp.getLat();
        p.name = mp.getName();
        p.address = mp.getAddress();
        p.phone = mp.getPhone();
        return p;
    }
    /**
     * x carries longitude and y latitude, both still in the 100000-scaled integer form.
     */
    public Point getPoint(){
        return new Point(lon,lat);
    }
    public void setPoint(Point p){
        // Goes through setLon and setLat, so p.x becomes the longitude.
        setLon(p.x);
        setLat(p.y);
    }
    public float getCommentCent() {
        return commentCent;
    }
    public void setCommentCent(float commentCent) {
        this.commentCent = commentCent;
    }
    public int getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
    public String getNid() {
        // Both branches return nid unchanged, so unlike most getters here this can return null.
        // Callers such as uniquenessConflict guard it with StringUtil.isNull.
        return nid == null ? nid : nid;
    }
    public void setNid(String nid) {
        this.nid = nid;
    }
    public int getDis() {
        return dis;
    }
    public void setDis(int dis) {
        this.dis = dis;
    }
    public String getCustomName() {
        return customName == null ? "" : customName;
    }
    public void setCustomName(String customName) {
        this.customName = customName;
    }
    
    /**
     * Resets customName to the fixed label for address slots 1 to 5. Any other slot value leaves
     * customName as it was, so an earlier custom name survives.
     */
    public void revertCustomName(){
        switch (getOftenAddressTrench()) {
        case 1:
            setCustomName("家");
            break;
        case 2:
            setCustomName("公司");
            break;
        case 3:
            setCustomName("地址1");
            break;
        case 4:
            setCustomName("地址2");
            break;
        case 5:
            setCustomName("地址3");
            break;
        default:
            break;
        }
    }
    public boolean isOffline() {
        return offline;
    }
    public void setOffline(boolean offline) {
        this.offline = offline;
    }
    public String getOtherInfo() {
        return otherInfo == null ? "" : otherInfo;
    }
    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
    public int getNaviLon() {
        return naviLon;
    }
    public void setNaviLon(int naviLon) {
        this.naviLon = naviLon;
    }
    public void setNaviLonSource(String naviLon) {
        if(naviLon!=null){
            // Same decimal-or-scaled-integer parsing as setLonSource, written into naviLon; null
            // leaves the field unchanged.
            if(naviLon.contains(".")) this.naviLon = (int) Math.round(Double.valueOf(naviLon)*100000);
            else this.naviLon = Integer.valueOf(naviLon);
        }     
    }
    public String getNaviLonSource() {
        // Positive values are divided by 100000; otherwise the raw integer text is returned, so
        // the unset value gives "-1".
        return naviLon > 0 ? naviLon/100000.0 + "" : naviLon + "";
    }
    public int getNaviLat() {
        return naviLat;
    }
    public void setNaviLat(int naviLat) {
        this.naviLat = naviLat;
    }
    public void setNaviLatSource(String naviLat) {
        if(naviLat!=null){
            // Same conversion as setLatSource, written into naviLat.
            if(naviLat.contains(".")) this.naviLat = (int) Math.round(Double.valueOf(naviLat)*100000);
            else this.naviLat = Integer.valueOf(naviLat);
        }        
    }
    public String getNaviLatSource() {
        return naviLat > 0 ? naviLat/100000.0 + "" : naviLat + "";
    }
    /**
     * Built from naviLon and naviLat, which are independent of lon and lat and stay -1 unless set.
     */
    public Point getNaviPoint(){
        return new Point(naviLon, naviLat);
    }
    public void setNaviPoint(Point p){
        setNaviLon(p.x);
        setNaviLat(p.y);
    }
    
    public int getOftenAddressTrench() {
        return oftenAddressTrench;
    }
    public void setOftenAddressTrench(int oftenAddressTrench) {
        this.oftenAddressTrench = oftenAddressTrench;
    }
    /**
     * Reads the public date field, which is used for ordering database rows.
     */
    public long getUpdateTime() {
        return date;
    }
    public void setUpdateTime(long date) {
        this.date = date;
    }
    public String getLocKey() {
        return locKey;
    }
    public void setLocKey(String locKey) {
        this.locKey = locKey;
    }
    
    //判断位置信息是否可用
    public static boolean isAvailable(POIObject p) {
        // Null-safe form: a null point counts as unavailable rather than throwing.
        return (p != null && p.isAvailable());
    }
    
    //位置可用且有名称，且不是我的位置或地图中心点
    public static boolean isAvailableWithName(POIObject p) {
        // Checks run left to right, so a null or coordinate-less point is rejected before getName
        // is called.
        return isAvailable(p) && !StringUtil.isNull(p.getName()) && !isMyLocation(p) && !isMapCenter(p);
    }
    
    public static boolean isMyLocation(POIObject p) {
        // Requires a live NaviApplication instance to resolve the string resource. The name is
        // trimmed and matched by prefix, so any name starting with that text counts.
        return isAvailable(p) && 
                p.getName().trim().startsWith(NaviApplication.getInstance().getString(R.string.my_location));
    }
    
    public static boolean isMapCenter(POIObject p) {
        return isAvailable(p) && 
                p.getName().trim().startsWith(NaviApplication.getInstance().getString(R.string.map_center_point));
    }
    
    /**
     * && binds tighter than ||, so this is a conflict when a has a non-blank nid equal to b's nid,
     * or when names match and both scaled coordinates are equal. Example: nids "" and "x", same
     * name, lat 3990000 and lon 11639748 on both → true. Both arguments must be non-null.
     */
    public static boolean uniquenessConflict(POIObject a, POIObject b) {
        return !StringUtil.isNull(a.getNid()) && a.getNid().equals(b.getNid())
                || a.getName().equals(b.getName()) && a.getLat() == b.getLat() && a.getLon() == b.getLon();
    }
    
    /**
     * SQL form of uniquenessConflict. It appends the predicate to sb, joined with AND when sb
     * already has text, and appends the four bind values to sl in placeholder order. Example: sb
     * "type = ?" becomes "type = ? AND ((nid ...))". A blank nid is bound as "", which the nid !=
     * '' guard never matches.
     */
    public static void uniquenessWhere(POIObject poi, StringBuilder sb, ArrayList<String> sl) {
        if (sb.length() > 0) sb.append(" AND "); 
        sb.append("((nid != '' AND nid = ?) OR (poiname = ? AND latitude = ? AND longitude = ?))");
        sl.add(StringUtil.isNull(poi.getNid()) ? "" : poi.getNid());
        sl.add(poi.getName());
        // The coordinate arguments are the values returned by Utils.getEncryptNumForSearch, not
        // the raw integers, so the latitude and longitude columns are compared against that form.
        sl.add(Utils.getEncryptNumForSearch(poi.getLat())); 
        sl.add(Utils.getEncryptNumForSearch(poi.getLon()));
    }
    
    
    
    @Override
    public String toString() {
        // Includes most fields, but not link's neighbours couponTitle, couponDetail, comment,
        // commentLink, the two fetch flags, state, feeText or dis2Locaction.
        return "POIObject [customName=" + customName + ", offline=" + offline
                + ", otherInfo=" + otherInfo + ", favID=" + favID + ", type="
                + type + ", lon=" + lon + ", lat=" + lat + ", naviLon="
                + naviLon + ", photoPath=" + photoPath + ", teamName="
                + teamName + ", lineCount=" + lineCount + ", spaceTotal="
                + spaceTotal + ", spaceFree=" + spaceFree + ", oilPriceMap="
                + oilPriceMap + ", openingTime=" + openingTime + ", isOpen="
                + isOpen + ", parkStatus=" + parkStatus + ", oilPrice="
                + oilPrice + ", price=" + price + ", service=" + service
                + ", environment=" + environment + ", taste=" + taste
                + ", recommend=" + recommend + ", url=" + url + ", priceText="
                + priceText + ", brand=" + brand + ", salePhone=" + salePhone
                + ", zipCode=" + zipCode + ", discription=" + discription
                + ", serverId=" + serverId + ", synchroState=" + synchroState
                + ", serverToClient=" + serverToClient + ", category="
                + category + ", naviLat=" + naviLat + ", typeName=" + typeName
                + ", name=" + name + ", address=" + address + ", phone="
                + phone + ", regionName=" + regionName + ", detail=" + detail
                + ", link=" + link + ", validInterval=" + validInterval
                + ", couponPhone=" + couponPhone + ", couponContent="
                + couponContent + ", couponStart=" + couponStart
                + ", couponEnd=" + couponEnd + ", dis=" + dis + ", direction="
                + direction + ", zoom=" + zoom + ", lineName=" + lineName
                + ", isStation=" + isStation + ", commentCent=" + commentCent
                + ", commentCount=" + commentCount + ", nid=" + nid
                + ", number=" + number + ", date=" + date
                + ", oftenAddressTrench=" + oftenAddressTrench
                + ", imagePath=" + imagePath + ", isPoiBean=" + isPoiBean
                + ", locKey=" + locKey + ", turnImageIdOne=" + turnImageIdOne
                + ", turnImageIdTwo=" + turnImageIdTwo + ", routeDistance="
                + routeDistance + ", routeAddress=" + routeAddress + "]";
    }
    /**
     * getName turns a null name into "", so points with a null name and an empty name produce
     * equal keys. pid is taken from getNid and may be null, which Key's equals and hashCode
     * accept.
     */
    public Key generateKey(){
        Key key = new Key();
        key.setPid(getNid());
        key.setName(getName());
        key.setLon(getLon());
        key.setLat(getLat());
        key.setCategory(getCategory());
        return key;
    }
    public int getTurnImageIdOne() {
        return turnImageIdOne;
    }
    public void setTurnImageIdOne(int turnImageIdOne) {
        this.turnImageIdOne = turnImageIdOne;
    }
    public int getTurnImageIdTwo() {
        return turnImageIdTwo;
    }
    public void setTurnImageIdTwo(int turnImageIdTwo) {
        this.turnImageIdTwo = turnImageIdTwo;
    }
    public String getRouteAddress() {
        return routeAddress;
    }
    public void setRouteAddress(String routeAddress) {
        this.routeAddress = routeAddress;
    }
    public int getRouteDistance() {
        return routeDistance;
    }
    public void setRouteDistance(int routeDistance) {
        this.routeDistance = routeDistance;
    }
    public String getTeamName() {
        return teamName;
    }
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
    public int getLineCount() {
        return lineCount;
    }
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    public String getPhotoPath() {
        return photoPath;
    }
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    public String getLineName() {
        return lineName == null ? "" : lineName;
    }
    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
    public float getPrice() {
        return price;
    }
    public void setPrice(float price) {
        this.price = price;
    }
    public float getService() {
        return service;
    }
    public void setService(float service) {
        this.service = service;
    }
    public float getEnvironment() {
        return environment;
    }
    public void setEnvironment(float environment) {
        this.environment = environment;
    }
    public float getTaste() {
        return taste;
    }
    public void setTaste(float taste) {
        this.taste = taste;
    }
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
    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public String getSalePhone() {
        return salePhone;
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
    public String getPriceText() {
        return priceText;
    }
    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
    public int getSpaceTotal() {
        return spaceTotal;
    }
    public void setSpaceTotal(int spaceTotal) {
        this.spaceTotal = spaceTotal;
    }
    public int getSpaceFree() {
        return spaceFree;
    }
    public void setSpaceFree(int spaceFree) {
        this.spaceFree = spaceFree;
    }
    /**
     * Returns the stored map itself, so changes made by the caller alter this object.
     */
    public Map<String, String> getOilPriceMap() {
        return oilPriceMap;
    }
    public void setOilPriceMap(Map<String, String> oilPriceMap) {
        this.oilPriceMap = oilPriceMap;
    }
    public String getOpeningTime() {
        return openingTime;
    }
    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }
    public int getIsOpen() {
        return isOpen;
    }
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
    public int getParkStatus() {
        return parkStatus;
    }
    public void setParkStatus(int parkStatus) {
        this.parkStatus = parkStatus;
    }
    public String getOilPrice() {
        return oilPrice;
    }
    public void setOilPrice(String oilPrice) {
        this.oilPrice = oilPrice;
    }
    public String getFeeText() {
        return feeText;
    }
    public void setFeeText(String feeText) {
        this.feeText = feeText;
    }
    
    /**
     * Text distance to a location, kept apart from the integer dis field; only its own setter and
     * getter touch it.
     */
    private String dis2Locaction;
    public void setDis2Location(String dis) {
        dis2Locaction = dis;
    }
    public String getDis2Location() {
        return dis2Locaction;
    }
	
}
