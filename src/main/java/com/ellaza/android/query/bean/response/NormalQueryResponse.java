/*
 * Holds a parsed normal or area search result: POIs, current district, distribution and suggestion
 * lists, paging info and the echoed request parameters. getStatusCode folds the raw code from the
 * base class into succeed, none or error, depending on whether the search ran online. getToastStr
 * instead reads the separate bit field SearchStatusCode and picks a message by testing bit
 * combinations in a fixed order. setOnline keeps bit 11 of that field in step with the online
 * flag, while setSearchStatusCode overwrites every bit.
 */
package com.ellaza.android.query.bean.response;

import android.graphics.Point;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常规搜索或区域搜索的响应
 */
public class NormalQueryResponse extends BaseQueryResponse<NormalQueryRequest> implements Serializable {
    /** 成功 */
    public static final int SUCCESS = NormalQueryResponse.UNKNOWN_ERROR + 1;
    /** 网络错误 */
    public static final int QUERY_NO_EVERY_DATA = SUCCESS + 999;
    /** 解析错误 */
    public static final int QUERY_JSON_ERROR = QUERY_NO_EVERY_DATA + 1;

    /**
     * UNKNOWN_ERROR is the constant 0, so this chain gives SUCCESS 1, QUERY_NO_EVERY_DATA 1000,
     * QUERY_JSON_ERROR 1001, and here 1100, 1101 and 1102.
     */
    public static final int FILTER_ENCODE_ERROR = QUERY_JSON_ERROR + 99;
    public static final int FILTER_JSON_ERROR = FILTER_ENCODE_ERROR + 1;
    public static final int FILTER_NO_EVERY_DATA = FILTER_JSON_ERROR + 1;
    /**
     * 提交参数有误
     */
    public static final int PARAMETER_ERROR = NormalQueryResponse.UNKNOWN_ERROR + 2;
    /**
     * Action有误
     */
    public static final int ACTION_ERROR = NormalQueryResponse.UNKNOWN_ERROR + 3;
    /**
     * Cookie有误
     */
    public static final int COOKIE_ERROR = NormalQueryResponse.UNKNOWN_ERROR + 4;
    /**
     * 没有结果返回(结果集为空。长度为0)
     */
    public static final int NO_RESULT = NormalQueryResponse.UNKNOWN_ERROR + 5;


    /**
     * Gson fills this field from the JSON key "total". The default instance keeps it non-null
     * unless something sets it to null.
     */
    @SerializedName("total")
    private PageNumInfo pageNumInfo = new PageNumInfo();

    private District currentDistrict;// 当前行政区信息

    /**---------筛选条件-----------*/
    /**筛选条件*/
    private List<SortOrFilter> sortOrFilter = null;
    private String filter;
    /**---------筛选条件-----------*/

    private List<String> corrections;// 可能的词语纠错
    /** 另外几个城市 */
    private List<CityDistribution> cities;// 另外几个城市
    /** 省份 */
    private List<ProvinceDistribution> provinces;// 省份
    /** 城市 */
    private List<DistrictDistribution> distributions;// 城市
    /** 另外几个地区 */
    private DistrictSwapResult districtSwap;// 另外几个地区

    /** 获取该次搜索的poi信息(这里对应的poi信息是胖poi) */
    private ArrayList<Poi> pois;

    /** 是否为检索 **/
    private int isNearby;
    /** 检索参数信息 **/
    private NearbyParam nearbyParam;
    /** 检索附近或者城市中某一区域等 **/
    private NormalQueryRequest.Parameters parameters;
    public static final String POI_STYLE_HOTEL = "hotel";
    public static final String POI_STYLE_SCENIC_SPOT = "scenicspot";

    public static final String POI_STYPE_PIC_STAR_PRICE = "pic_star_price";

    public static final String POI_STYPE_CHARGESTATION = "chargestation";
    public static final String POI_STYPE_GASSTATION = "gasstation";
    public static final String POI_STYPE_PARK = "park";

    /**普通样式**/
    public static final String POI_STYPE_NORMAL ="normal";
    /**品牌样式**/
    public static final String POI_STYPE_BRADN = "brand";
    /**poi 展示的样式**/
    private String poiStyle;
    /**
     * 城市建议
     * */
    private List<SimpleCity> suggestCities;

    private String topicName;

    @Override
    public String toString() {
        return "NormalQueryResponse [isOnline()=" + isOnline()
                + ", getStatusCode()=" + getStatusCode() + "]";
    }

    public Point getLocation() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> parameters = " + parameters);
        }
        // Unlike getKeyWord and getCity, this tolerates missing parameters by returning null.
        if (parameters == null) {
            return null;
        }
        return parameters.getLocation();
    }

    public NormalQueryResponse() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.ds(LogTag.QUERY, " -->> NormalQueryResponse 构造了");
            LogUtil.printConsole(" -->> NormalQueryResponse 构造了");
        }
    }

    /**
     * Starts true while bit 11 of SearchStatusCode starts clear; the two only agree after
     * setOnline is called.
     */
    private boolean online = true;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean status) {
        if (status) {
            // 1 << 11 is 2048.
            this.SearchStatusCode |= (1 << 11);
        } else {
            this.SearchStatusCode &= (~(1 << 11));
        }
        this.online = status;
    }

    /**
     * Independent of the base class's status code and read bit by bit. isMatch needs every bit of
     * a mask set; isNoMatch needs every bit of it clear.
     */
    private int SearchStatusCode = 0;// 搜索状态码 ,需要逐位解析0不含，1包含
    public static final int UNKNOWN_ERROR = 0;
    public static final int STATUS_CODE_SUCCEED = 0;
    public static final int STATUS_CODE_NONE = STATUS_CODE_SUCCEED + 1;
    public static final int STATUS_CODE_ERROR = -1;

    /**
     * 提供对状态码进行统一处理
     */
    @Override
    public int getStatusCode() {
        int statusCode = super.getStatusCode();
        // && binds tighter than ||, so this reads (online and raw 1 or 4) or (offline and raw 0).
        // For example, raw 1 offline is an error, not a success.
        if (isOnline() && (1 == statusCode || 4 == statusCode) || !isOnline() && 0 == statusCode) {
            return STATUS_CODE_SUCCEED;
        } else if (isOnline() && 5 == statusCode || !isOnline() && 2 == statusCode) {
            return STATUS_CODE_NONE;
        } else {
            return STATUS_CODE_ERROR;
        }
    }

    /**
     * 返回状态描述：失败时带原始错误码，无结果时提示更换关键字，成功时为空串
     */
    @Override
    public String getStatusInfo() {
        if (STATUS_CODE_ERROR == getStatusCode()) {
            if (isOnline()) {
                // The message shows the raw base-class code, not the mapped -1.
                return "在线搜索失败，错误码：" + super.getStatusCode();
            } else {
                return "离线搜索失败，错误码：" + super.getStatusCode();
            }
        } else if (STATUS_CODE_NONE == getStatusCode()) {
            return "搜索无结果，请更换关键字重试";
        }
        // A mapped success gives an empty string.
        return "";
    }

    public int getIsNearby() {
        return isNearby;
    }

    public void setIsNearby(int isNearby) {
        this.isNearby = isNearby;
    }

    public NearbyParam getNearbyParam() {
        return nearbyParam;
    }

    public void setNearbyParam(NearbyParam nearbyParam) {
        this.nearbyParam = nearbyParam;
    }

    public ArrayList<Poi> getPois() {
        // Creates and keeps an empty list, so noResult() returns false after this has been called
        // even though no POIs arrived.
        if (pois == null) {
            pois = new ArrayList<Poi>();
        }
        return pois;
    }

    public void setPois(ArrayList<Poi> pois) {
        this.pois = pois;
    }

    @Nullable
    public District getCurrentDistrict() {
        return currentDistrict;
    }

    public void setCurrentDistrict(District currentDistrict) {
        this.currentDistrict = currentDistrict;
    }

    @Nullable
    public List<String> getCorrections() {
        // An empty list is stored back as null, so callers only ever see null or a non-empty list.
        if (corrections != null && corrections.size() < 1) {
            corrections = null;
        }
        return corrections;
    }

    public void setCorrections(List<String> corrections) {
        this.corrections = corrections;
    }

    public DistrictSwapResult getDistrictSwap() {
        return districtSwap;
    }

    public void setDistrictSwap(DistrictSwapResult districtSwap) {
        this.districtSwap = districtSwap;
    }

    @Nullable
    public List<CityDistribution> getCities() {
        return cities;
    }

    public void setCities(List<CityDistribution> cities) {
        this.cities = cities;
    }

    public List<ProvinceDistribution> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvinceDistribution> provinces) {
        this.provinces = provinces;
    }

    public List<DistrictDistribution> getDistributions() {
        return distributions;
    }

    public void setDistributions(List<DistrictDistribution> distributions) {
        this.distributions = distributions;
    }

    @Nullable
    public List<SimpleCity> getSuggestCities() {
        return suggestCities;
    }

    public void setSuggestCities(List<SimpleCity> suggestCities) {
        this.suggestCities = suggestCities;
    }

    public PageNumInfo getPageNumInfo() {
        return pageNumInfo;
    }

    public void setPageNumInfo(PageNumInfo pageNumInfo) {
        this.pageNumInfo = pageNumInfo;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public List<SortOrFilter> getSortOrFilter() {
        return sortOrFilter;
    }

    public void setSortOrFilter(List<SortOrFilter> sortOrFilter) {
        this.sortOrFilter = sortOrFilter;
    }

    public String getPoiStyle() {
        return poiStyle;
    }

    private NormalQueryRequest.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(NormalQueryRequest.Parameters parameters) {
        this.parameters = parameters;
    }

    public String getKeyWord() {
        // parameters must be set first; unlike getLocation there is no null check.
        String keywords = parameters.getKeywords();
        return keywords;
    }

    public String getCity() {
        String city = parameters.getCity();
        return city;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setSearchStatusCode(int statusCode) {
        // Replaces all bits, including bit 11 written by setOnline, without changing the online
        // field.
        this.SearchStatusCode = statusCode;
    }

    public String getToastStr() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            String message = " -->> " + "搜索结果状态：" + Integer.toBinaryString(SearchStatusCode);
            Log.d(LogTag.QUERY, message);
            LogUtil.printConsole(message);
        }
        // The checks run in order and the first full match wins. For example, code 0b1000110 (bits
        // 1, 2, 6) also satisfies the 0b1000100 check below, but returns the network message here.
        if (isMatch(0b1000010)) return "请检查网络连接";
        if (isMatch(0b100000010)) return "请检查联网或换个词试试";
        if (isMatch(0b1010000)) return "请求超时，请稍后再试";
        if (isMatch(0b1000100)) return "未找到合适结果，请换个词试试";
        if (isMatch(0b11000000)) return "出了点小问题，请稍后再试";
        if (isMatch(0b101000)) return "网络不畅，暂为您切到离线搜索";
        if (isMatch(0b100001000)) return "未找到合适结果，请换个词试试";
        // Needs bit 0 clear and bits 5 and 10 both set.
        if (isNoMatch(0b1) && isMatch(0b100000) && isMatch(0b10000000000))
            return "已为您切到离线搜索";
        // Needs bit 0 clear and bits 8 and 10 both set.
        if (isNoMatch(0b1) && isMatch(0b10100000000)) return "未找到合适结果，请换个词试试";
        // With no bit rule matching, the message falls back to the mapped status text, which is
        // empty on success.
        return getStatusInfo();
    }

    /**
     * 状态码包含指定的全部状态位
     */
    private boolean isMatch(int bb) {
        return (this.SearchStatusCode & bb) == bb;
    }

    /**
     * 状态码不包含指定的任何状态位
     */
    private boolean isNoMatch(int bb) {
        // ~code has a 1 wherever code has a 0. For example, code 0b110 and mask 0b1 give 0b1, so
        // bit 0 counts as absent.
        return (~this.SearchStatusCode & bb) == bb;
    }

    /**
     * 判断pois是否为空
     */
    private boolean isPoiEmpty() {
        // Either single bit is enough: bit 2 or bit 8.
        return isMatch(0b100) || isMatch(0b100000000);
    }

    public boolean noResult() {
        // Checks the fields directly, so a list that was set but is empty still counts as a
        // result.
        return pois == null &&
                currentDistrict == null &&
                districtSwap == null &&
                cities == null &&
                provinces == null &&
                distributions == null &&
                suggestCities == null;
    }

    public String getPoisName() {
        StringBuilder poisName = new StringBuilder();
        // pois must have been set or created through getPois, or this throws NullPointerException.
        for (Poi poi : pois) {
            // Every name is followed by a comma, including the last one.
            poisName.append(poi.getFitName()).append(",");
        }
        return poisName.toString();
    }

    /** 数据类型，2 为城市数据 */
    private int dataType;

    public int getDataType() {
        return dataType;
    }
}
