/*
 * Converts POI records between the query-side types (Poi, PoiObj, InverseGeocodeObject,
 * MPoiObject) and the app's POIObject. copyPOI does the main PoiObj-to-POIObject mapping for
 * transferPoiImpl and transferPOI. It turns "lon,lat" degree strings into ints scaled by 100000,
 * trims the address and phone, splits photos into a list, sorts the oil price map through MapSort
 * and builds a distance label. transferToPOI(POIObject) and transferToPoiObjs go the other way:
 * they divide by 100000.0 and write "lon,lat" again, so their output can be fed back through
 * copyPOI. The class holds no fields.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.search.geocode.InverseGeocodeObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PoiTransferUtil {

    /**
     * 供POI模块所有POI转换使用
     * 将传入类型转换为POIObject
     */
    public static POIObject transferPoiImpl(Object value) {
        // Input that is not a PoiObj, including null, yields an empty POIObject rather than null,
        // so callers get a non-null object whenever the method returns.
        POIObject newPoi = new POIObject();
        if (value instanceof PoiObj) {
            PoiObj p1 = (PoiObj) value;
            copyPOI(p1, newPoi);
        } else {
            newPoi = new POIObject();
        }
        return newPoi;
    }

    /**
     * 把PoiObj里的字段复制到POIObject中
     * 
     * @param p1 PoiObj
     * @param p2 POIObject
     */
    private static final void copyPOI(PoiObj p1, POIObject p2) {
        // The null checks on name, address, rank and city skip those fields when the source has no
        // value, so whatever p2 already holds is kept instead of being overwritten with null.
        if (p1 == null || p2 == null) {
            return;
        }
        if (p1.getName() != null) {
            p2.setName(p1.getName());
        }
        if (p1.getAddress() != null) {
            // Only the text before the first comma is kept, so "A Road,B District" becomes "A
            // Road".
            p2.setAddress(p1.getAddress().split(",")[0]);
        }
        p2.setStation(false);// 把所有的搜索结果的全部作为POI而不是公交站
        String tempLocation = p1.getLocation();
        String tempNaviLocation = p1.getNaviLocation();
        // The location string is read as "lon,lat": index 0 is longitude and index 1 is latitude.
        // Degrees are scaled by 100000 and rounded to int, so "116.39,39.9" gives lon 11639000
        // and lat 3990000. A part that is not a number throws NumberFormatException to the caller.
        if (!StringUtil.isNull(tempLocation) && tempLocation.contains(",")) {
            String[] location = tempLocation.split(",");
            p2.setLat((int) Math.round(Double.parseDouble(location[1]) * 100000));
            p2.setLon((int) Math.round(Double.parseDouble(location[0]) * 100000));
        }
        if (!StringUtil.isNull(tempNaviLocation) && tempNaviLocation.contains(",")) {
            String[] location = tempNaviLocation.split(",");
            p2.setNaviLat((int) Math.round(Double.parseDouble(location[1]) * 100000));
            p2.setNaviLon((int) Math.round(Double.parseDouble(location[0]) * 100000));
        }
        p2.setDis((int) (p1.getDistance()));
        p2.setNid(p1.getNid());
        p2.setTypeName(p1.getTypeName());
        String phone = p1.getPhone();
        if (phone != null) {
            // When several numbers are joined by ',' or '|', only the first is kept, so
            // "010-1|010-2" gives "010-1". A single number passes through whole.
            String[] ps = phone.split("[,\\|]");
            if (ps != null && ps.length > 1) {
                phone = ps[0];
            }
        }
        p2.setPhone(Utils.availPhoneNum(phone));
        if (p1.getRank() != null) {
            // Rank is a text score. A non-numeric value throws NumberFormatException out of
            // copyPOI and leaves p2 only partly filled.
            p2.setCommentCent(Float.parseFloat(p1.getRank()));
        }
        if (p1.getCity() != null) {
            p2.setRegionName(p1.getCity());
        }
        String photo = p1.getPhoto();
        if (!StringUtil.isNull(photo)) {// 图片的URL
            // A ';'-separated string becomes one list entry per URL, so "a.jpg;b.jpg" gives two
            // entries. The list from Arrays.asList is fixed-size, and the raw string is still kept
            // in photoPath below.
            if (photo.contains(";")) {
                p2.setImagePath(Arrays.asList(p1.getPhoto().split(";")));
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add(photo);
                p2.setImagePath(list);
            }
        }
        p2.setPhotoPath(p1.getPhoto());
        p2.setDetail(p1.getDiscription());// 描述
        p2.setPrice(p1.getPrice());// 平均价格
        p2.setEnvironment(p1.getEnvironment());
        p2.setTaste(p1.getTaste());
        p2.setRecommend(p1.getRecommend());
        p2.setUrl(p1.getUrl());
        p2.setBrand(p1.getBrand());
        p2.setCpid(p1.getCpid());
        p2.setSalePhone(p1.getSalePhone());
        p2.setZipCode(p1.getZipCode());
        p2.setPriceText(p1.getPriceText());
        p2.setOilPrice(p1.getOilPrice());
        p2.setSpaceFree(p1.getSpaceFree());
        p2.setSpaceTotal(p1.getSpaceTotal());
        p2.setFeeText(p1.getFeeText());
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> p2.SpaceTotal = " + p2.getSpaceTotal() + ",p1.spaceTotal = "
                    + p1.getSpaceTotal());
        }
        // The oil price map is stored in trimmed-key order. A null or empty source map becomes
        // null here.
        p2.setOilPriceMap(MapSort(p1.getOilPriceMap()));
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> p2 = " + p2);
        }

        // The label is built from p2.getPoint(). Any result other than "附近" gets the "距您" prefix,
        // while "附近" is stored unchanged.
        String string = FrameHelper.describeDistanceByMyLocation(p2.getPoint(), 10,
                FrameHelper.DistanceUnit.EN);
        if (!"附近".equals(string)) {
            StringBuffer sb = new StringBuffer("距您");
            sb.append(string);
            string = sb.toString();
        }
        p2.setDis2Location(string);
    }

    /**
     * 将PoiObj转换为POIObject
     */
    public static POIObject transferPOI(Object value) {
        // Does the same mapping as transferPoiImpl, except that a non-PoiObj input is logged at
        // verbose level before an empty POIObject is returned.
        POIObject newPoi = new POIObject();
        if (!(value instanceof PoiObj)) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> poi格式转换异常");
            }
            newPoi = new POIObject();
        } else {
            PoiObj p1 = (PoiObj) value;
            copyPOI(p1, newPoi);
        }
        return newPoi;
    }

    /**
     * 将逆地址引擎返回的结果转换为POIObject
     */
    public static POIObject inverseGecodeToPOIObject(Object inverseGeo) {
        POIObject poi = null;
        // A null argument throws NullPointerException inside the try, and one of another type
        // throws ClassCastException; both become an empty POIObject, so the caller gets an object
        // rather than an exception. Coordinates are copied as given, with no rescaling.
        try {
            InverseGeocodeObject inverse = (InverseGeocodeObject) inverseGeo;
            poi = new POIObject();
            poi.setName(inverse.getPoiName());
            poi.setAddress(inverse.getPoiAddress());
            poi.setLat(inverse.getLat());
            poi.setLon(inverse.getLon());
            poi.setNaviLon(inverse.getNaviLon());
            poi.setNaviLat(inverse.getNaviLat());
            poi.setDirection(inverse.getPoiDirection());
            poi.setTypeName(inverse.getType());
            // 所在城市
            poi.setRegionName(inverse.getCity());
        } catch (Exception e) {
            poi = new POIObject();
        }
        return poi;
    }

    /**
     * 将POIObject转换为PoiObj.
     */
    public static PoiObj transferToPOI(POIObject value) {
        // Reverses copyPOI's scaling: lon 11639000 and lat 3990000 become "116.39,39.9", longitude
        // first to match how copyPOI reads it. A null value throws NullPointerException.
        PoiObj newPoi = new PoiObj();
        newPoi.setName(value.getName());
        newPoi.setAddress(value.getAddress());
        newPoi.setLocation(value.getLon() / 100000.0 + "," + value.getLat() / 100000.0);
        newPoi.setDistance(value.getDis());
        newPoi.setNid(value.getNid());
        newPoi.setTypeName(value.getTypeName());
        newPoi.setPhone(value.getPhone());
        // The rank becomes the float's text, so 4.5f gives "4.5", which copyPOI can parse back.
        newPoi.setRank(value.getCommentCent() + "");
        newPoi.setCity(value.getRegionName());
        newPoi.setOilPrice(value.getOilPrice());
        newPoi.setCpid(value.getCpid());
        newPoi.setSpaceFree(value.getSpaceFree());
        newPoi.setSpaceTotal(value.getSpaceTotal());
        newPoi.setOilPriceMap(value.getOilPriceMap());
        newPoi.setFeeText(value.getFeeText());
        return newPoi;
    }

    /**
     * 将MPoiObject转为POIObject
     */
    public static POIObject transferToPOI(MPoiObject value) {
        // Name, address and region are copied only when non-null. Lat and lon go across unchanged,
        // with no scaling.
        POIObject poi = new POIObject();
        if (value.getName() != null) {
            poi.setName(value.getName());
        }
        if (value.getAddress() != null) {
            poi.setAddress(value.getAddress());
        }
        poi.setLat(value.getLat());
        poi.setLon(value.getLon());
        poi.setDetail(value.getDetail());//描述
        poi.setLink(value.getLink());
        if (value.getRegionName() != null) {
            poi.setRegionName(value.getRegionName());
        }
        return poi;
    }

    /**
     * 实现Map的排序
     * 将无序的Map进行按照字符串进行正序排序，并放入一个新的map。
     * @param oldMap 待排序的Map
     * @return 排序后的Map，传入为空时返回null
     */
    public static Map<String, String> MapSort(Map<String, String> oldMap) {
        // Returns null, not an empty map, for null or empty input, so callers must null-check. The
        // TreeMap compares trimmed keys, so "A" and " A" count as one key and only one of those
        // entries survives putAll.
        Map<String, String> newMap = null;
        if (oldMap != null && !oldMap.isEmpty()) {
            newMap = new TreeMap<String, String>(new MapKeyComparator());
            newMap.putAll(oldMap);
        }
        return newMap;
    }

    /**
     * 类MapKeyComparator的描述(实现Comparator接口)
     */
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            // Keys are trimmed only for comparison, so stored keys keep their spaces. A null key
            // throws NullPointerException.
            return str1.trim().compareTo(str2.trim());
        }
    }

    /**
     * 将查询返回的Poi列表转换为PoiObj列表（坐标写为"经度,纬度"），供按PoiObj处理的调用者使用
     */
    public static List<PoiObj> transferToPoiObjs(List<Poi> pois) {
        // Returns an empty list for null input, and a null element throws NullPointerException.
        // Each coordinate is divided by 100000.0 and written longitude first, the order copyPOI
        // expects. The navi location is written even when its coordinates are 0, which gives
        // "0.0,0.0".
        List<PoiObj> list = new ArrayList<PoiObj>();
        if (pois == null) {
            return list;
        }
        for (Poi poi : pois) {
            PoiObj p = new PoiObj();
            p.setName(poi.getName());
            p.setAddress(poi.getAddress());
            p.setLocation(poi.getLon() / 100000.0 + "," + poi.getLat() / 100000.0);
            p.setNaviLocation(poi.getNaviLon() / 100000.0 + "," + poi.getNaviLat() / 100000.0);
            p.setNid(poi.getNid());
            p.setTypeName(poi.getTypeName());
            p.setPhone(poi.getPhone());
            p.setRank(poi.getRank());
            p.setCity(poi.getCity());
            p.setCpid(poi.getCpid());
            p.setOilPrice(poi.getOilPrice());
            p.setSpaceFree(poi.getSpaceFree());
            p.setSpaceTotal(poi.getSpaceTotal());
            p.setFeeText(poi.getFeeText());
            p.setOilPriceMap(poi.getOilPriceMap());
            list.add(p);
        }
        return list;
    }
}
