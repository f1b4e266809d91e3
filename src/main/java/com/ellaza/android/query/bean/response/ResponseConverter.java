/*
 * Converts POI, region and province/city data returned by the search API into the app's own bean
 * classes. convertPois runs a fixed sequence of fill steps on each item, and converts nested child
 * groups by calling itself. Province groups become either a province-to-city tree or a flat list
 * of cities. Regions become District or DistrictSwapResult objects, with coordinates written as
 * "lon,lat" text. The class has no fields, so its methods can be called in any order.
 */
package com.ellaza.android.query.bean.response;

import android.graphics.Point;
import android.text.TextUtils;

import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.poi.model.CityGroup;
import com.quatevik.nglp.api.poi.model.ProvinceGroup;
import com.quatevik.nglp.api.poi.model.Region2;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.base.util.NumberUtils;
import com.ellaza.android.query.bean.ChildPoiTag;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.category.PoiCategoryCode;

import java.util.ArrayList;
import java.util.List;

public class ResponseConverter {

    /**
     * Returns null, not an empty list, for a null or empty array. Child groups with no POIs
     * therefore also get null. The fill steps must stay in this order, because fillTopicType reads
     * the style that fillPoiStyle has just set.
     */
    public ArrayList<Poi> convertPois(Poi2[] poiArray) {
        if (poiArray == null || poiArray.length == 0) {
            return null;
        }

        ArrayList<Poi> pois = new ArrayList<Poi>();
        for (Poi2 poi2 : poiArray) {
            Poi poi = new Poi();
            fillBasicInfo(poi2, poi);
            fillPoiStyle(poi2, poi);
            fillTopicType(poi);
            fillLocation(poi2, poi);
            fillDetails(poi2, poi);
            convertChildren(poi2, poi);
            pois.add(poi);
        }
        return pois;
    }

    /**
     * getExtend() is used without a null check, so each Poi2 must carry an extend object. Groups
     * with a null category are skipped. If every group is skipped, the POI still gets a children
     * list, and that list is empty.
     */
    private void convertChildren(Poi2 poi2, Poi poi) {
        Poi2.PoiGroup[] groups = poi2.getExtend().getGroups();
        if (groups != null && groups.length > 0) {
            ArrayList<ChildrenPoi> children = new ArrayList<ChildrenPoi>();
            for (Poi2.PoiGroup group : groups) {
                String category = group.getCategory();
                if (category != null) {
                    ChildrenPoi child = new ChildrenPoi();
                    ChildPoiTag tag = new ChildPoiTag();
                    tag.setName(category);
                    child.setTag(tag);
                    // Converting a group's POIs recurses through convertPois, so groups can nest
                    // to any depth.
                    child.setPois(convertPois(group.getPois()));
                    children.add(child);
                }
            }
            poi.setChildren(children);
        }
    }

    private void fillBasicInfo(Poi2 poi2, Poi poi) {
        poi.setPid(poi2.getId());
        poi.setName(poi2.getName());
        poi.setSimpleName(poi2.getSimpleName());
        poi.setAddress(poi2.getAddress());
        poi.setProvince(poi2.getProvince());
        poi.setCity(poi2.getCity());
        poi.setDistrict(poi2.getDistrict());
        poi.setPhone(poi2.getPhone());
        poi.setTypeCode(poi2.getCategoryCode());
        poi.setTypeName(poi2.getCategory());
        poi.setDistance(poi2.getDistance());
        poi.setBrand(poi2.getBrand());
        // Tags and image URLs are flattened into comma-separated strings with joinStrings.
        poi.setTag(joinStrings(poi2.getTags()));
        poi.setPhoto(joinStrings(poi2.getImgUrls()));
        poi.setDesciption(poi2.getIntroduction());
    }

    /**
     * Joins the elements with commas and adds no trailing comma. For example, {"a","b","c"} gives
     * "a,b,c" and {"a"} gives "a". A null array gives an empty string.
     */
    public String joinStrings(String[] strings) {
        int length = 0;
        if (strings == null) {
            length = 0;
        } else {
            length = strings.length;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String str = strings[i];
            if (i == length - 1) {
                sb.append(str);
            } else {
                sb.append(str).append(",");
            }

        }
        return sb.toString();
    }

    /**
     * The order of the checks matters. The substring tests run before the exact matches, so any
     * code containing "100", "300" or "900" is styled by those first branches. For example, "300"
     * gives "hotel" and "710,700" falls through to "gasstation". A null category code throws
     * NullPointerException here.
     */
    public void fillPoiStyle(Poi2 poi2, Poi poi) {
        String typeCode = poi2.getCategoryCode();
        String poiStyle;
        if (typeCode.contains("100")) {
            poiStyle = "pic_star_price";
        } else if (typeCode.contains("300")) {
            poiStyle = "hotel";//酒店
        } else if (typeCode.equals("700")) {
            poiStyle = "brand";
        } else if (typeCode.contains("900")) {
            poiStyle = "scenicspot";//景点
        } else if (typeCode.equals("G90,G00")) {
            poiStyle = "park";//停车场
        } else if (typeCode.equals("710,700")) {
            poiStyle = "gasstation";//加油站
        } else if (typeCode.equals("711,700")) {
            poiStyle = "chargestation";//充电站
        } else {
            poiStyle = "normal";//普通
        }
        poi.setPoiStyle(poiStyle);
    }

    /**
     * Derives the topic type from the style string, so it only works after fillPoiStyle has run.
     */
    private void fillTopicType(Poi poi) {
        poi.setTopicType(PoiCategoryCode.toCategoryCode(poi.getPoiStyle()));
    }

    /**
     * Both the display and navigation coordinates must be present. Each value is converted to an
     * int with GISUtils.castToInt.
     */
    private void fillLocation(Poi2 poi2, Poi poi) {
        LonLat lonLat = poi2.getLonLat();
        poi.setLon(GISUtils.castToInt(lonLat.getLon()));
        poi.setLat(GISUtils.castToInt(lonLat.getLat()));

        LonLat naviLonLat = poi2.getNaviLonLat();
        poi.setNaviLon(GISUtils.castToInt(naviLonLat.getLon()));
        poi.setNaviLat(GISUtils.castToInt(naviLonLat.getLat()));
    }

    /**
     * Maps the extend fields differently by category code. Gas stations keep the price as
     * oil-price text. Parking lots put payment, parking and ticket into the fee, payment and
     * standards fields. Every other category parses the price as a float, with 0.0f passed as the
     * fallback.
     */
    private void fillDetails(Poi2 poi2, Poi poi) {
        Poi2.PoiExtend extend = poi2.getExtend();
        String typeCode = poi2.getCategoryCode();
        if (typeCode.equals("710,700")) {//油价
            poi.setOilPrice(extend.getPrice());
        } else if (typeCode.equals("G90,G00")) {//停车场
            poi.setFeeText(extend.getPayment());
            poi.setPayment(extend.getParking());
            poi.setStandards(extend.getTicket());
            poi.setPriceText(extend.getPrice());
        } else {
            poi.setPrice(NumberUtils.String2Float(extend.getPrice(), 0.0f));
        }

        poi.setTaste(NumberUtils.String2Float(extend.getTaste(), 0.0f));
        poi.setService(extend.getService());
        poi.setEnvironment(NumberUtils.String2Float(extend.getEnvironment(), 0.0f));
        poi.setScore(extend.getScore());
        // Runs after the branch for every category, so priceText always ends up holding the raw
        // price string.
        poi.setPriceText(extend.getPrice());
        poi.setOpeningTime(extend.getTime());
        poi.setFaci(extend.getFacilities());
        poi.setRank(extend.getRank());
        poi.setRecommend(extend.getRecommend());
        poi.setSpaceTotal(extend.getTParkingSpaces());
        poi.setSpaceFree(extend.getRParkingSpaces());
        // The status is only copied for parking lots, and the charging mode only for charging
        // stations. All other fields are copied for every category.
        if (typeCode.equals("G90,G00")) {//停车场状态
            poi.setStatus(extend.getStatus());
        }
        if (typeCode.equals("711,700")) {//充电站充电设备类型
            poi.setMode(String.valueOf(extend.getModel()));
        }
        poi.setCpid(extend.getModelName());
        poi.setCpnm(extend.getCpName());
        poi.setCpurl(extend.getCpUrl());
    }

    /**
     * Returns null for a null or empty array. totalCount is the number of city groups in the
     * province, which is separate from the province's own num value.
     */
    public List<ProvinceDistribution> convertProvinces(ProvinceGroup[] provinces) {
        if (provinces == null || provinces.length <= 0) {
            return null;
        }
        ArrayList<ProvinceDistribution> distributions = new ArrayList<ProvinceDistribution>();
        // 省
        for (ProvinceGroup pg : provinces) {
            ProvinceDistribution pd = new ProvinceDistribution();
            pd.setName(pg.getName());
            pd.setAdcode(pg.getAdcode());
            pd.setNum(pg.getNum());
            CityGroup[] cityGroups = pg.getChildren();
            pd.setTotalCount(cityGroups == null ? 0 : cityGroups.length);
            // 市
            fillCities(cityGroups, pd);
            distributions.add(pd);
        }
        return distributions;
    }

    private void fillCities(CityGroup[] cityGroups, ProvinceDistribution pd) {
        if (cityGroups != null && cityGroups.length > 0) {
            ArrayList<CityDistribution> cities = new ArrayList<CityDistribution>();
            for (CityGroup cg : cityGroups) {
                CityDistribution cd = new CityDistribution();
                cd.setName(cg.getName());
                cd.setPoint(toPoint(cg.getCenter()));
                cd.setAdCode(cg.getAdcode());
                cd.setNum(cg.getNum());
                cities.add(cd);
            }
            pd.setCities(cities);
        }
    }

    /**
     * Flattens the cities of all provinces into one list and skips provinces with no children. The
     * result is an empty list, not null, when no province has any cities.
     */
    public List<CityDistribution> convertCities(ProvinceGroup[] provinces) {
        if (provinces == null || provinces.length == 0) {
            return null;
        }

        ArrayList<CityDistribution> distributions = new ArrayList<CityDistribution>();
        for (ProvinceGroup pg : provinces) {
            CityGroup[] cities = pg.getChildren();
            if (cities == null) {
                continue;
            }
            for (CityGroup cg : cities) {
                CityDistribution cd = new CityDistribution();
                cd.setName(cg.getName());
                cd.setAdCode(cg.getAdcode());
                cd.setPoint(toPoint(cg.getCenter()));
                cd.setNum(cg.getNum());
                distributions.add(cd);
            }
        }
        return distributions;
    }

    /**
     * The point's x holds the longitude and y the latitude, both after castToInt. geoPoint must
     * not be null.
     */
    private Point toPoint(GeoPoint geoPoint) {
        Point point = new Point();
        point.set(GISUtils.castToInt(geoPoint.getLon()), GISUtils.castToInt(geoPoint.getLat()));
        return point;
    }

    /**
     * Returns null when the region is missing or its name is empty. Only the name, admin code and
     * level are copied.
     */
    public District toDistrict(Region2 region) {
        if (region == null || TextUtils.isEmpty(region.getName())) {
            return null;
        }
        District district = new District();
        district.setName(region.getName());
        district.setAdCode(region.getAdcode());
        district.setLevel(region.getLevel());
        return district;
    }

    /**
     * Returns null under the same conditions as toDistrict. The center becomes "lon,lat" text, and
     * the boundary becomes a list of "lon,lat" pairs separated by semicolons.
     */
    public DistrictSwapResult toDistrictSwapResult(Region2 region) {
        if (region == null || TextUtils.isEmpty(region.getName())) {
            return null;
        }
        DistrictSwapResult swapResult = new DistrictSwapResult();
        swapResult.setName(region.getName());
        swapResult.setAdCode(region.getAdcode());
        swapResult.setCenterPoint(formatPoint(region.getCenter()));
        swapResult.setBorder(joinPoints(region.getBoundaryPoints()));
        swapResult.setLevel(region.getLevel());
        swapResult.setParents(region.getParents());
        return swapResult;
    }

    /**
     * Writes each point as "lon,lat" and puts ";" between points but not after the last one. For
     * example, two points (a,b) and (c,d) give "a,b;c,d". A null or empty array gives an empty
     * string.
     */
    private String joinPoints(GeoPoint[] geoPoints ) {
        StringBuilder sb = new StringBuilder();
        if (geoPoints != null) {
            int length = geoPoints.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    GeoPoint geoPoint = geoPoints[i];
                    sb.append(geoPoint.getLon()).append(",").append(geoPoint.getLat());
                    if(i != length -1){
                        sb.append(";");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null point gives an empty string instead of throwing.
     */
    private String formatPoint(GeoPoint point) {
        StringBuilder sb = new StringBuilder();
        if (point != null) {
            sb.append(point.getLon()).append(",").append(point.getLat());
        }
        return sb.toString();
    }
}
