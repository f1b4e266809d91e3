package com.quatevik.nglp.api.poi;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BoundingBox;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model.DistrictGroup;
import com.quatevik.nglp.api.poi.model.DistrictGroupList;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.poi.model.Shape;
import com.quatevik.nglp.api.poi.parser.config.ConfigItemParser;
import com.quatevik.nglp.api.poi.parser.config.ConfigParser;
import com.quatevik.nglp.api.poi.parser.search.PoiSearchResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {
    // POI搜索类型
    // 关键字 + 城市
    private static final int TYPE_TEXT = 1;
    // 关键字 + 中心点 + 半径
    private static final int TYPE_AROUND = 2;
    // 关键字 + 区域形状
    private static final int TYPE_POLYGON = 3;
    // 关键字 + 线轨迹
    private static final int TYPE_LINE = 4;
    // 关联搜索 关键字 + 区域
    private static final int TYPE_EV_TEXT = 5;
    // 关联搜索 关键字 + 区域 + 中心点 + 半径
    private static final int TYPE_EV_AROUND = 6;
    // 关联搜索 关键字 + 区域 + 区域形状
    private static final int TYPE_EV_POLYGON = 7;
    // 关联搜索 关键字 + 区域 + 线轨迹
    private static final int TYPE_EV_LINE = 8;

    public static final String EMPTY = "";
    public static final int TYPE_CONFIG_ONE = 1;
    public static final int TYPE_CONFIG_TWO = 2;
    public static final int TYPE_CONFIG_THREE = 3;

    public static class SearchParams extends TextBundle {
        // 关键字
        private String keyword;
        // 搜索的区域
        private String region;
        // 搜索限制的城市
        private String city;
        // 搜索范围边界参照物
        private Shape range;
        // 是否区域搜索(true 是,false 否)
        private boolean climit = true;
        // 排序原点类型
        private LonLat sortType;
        // 获取 POI 的结果类型
        private int exinfo = Integer.MIN_VALUE;
        // 排序方式，关联搜索仅支持 distance
        private String sort;
        // 每页的数量，非正数时取 10
        private int pageSize = Integer.MIN_VALUE;
        // 当前页码，从 1 开始计数
        private int pageNum = Integer.MIN_VALUE;

        // 搜索类型，决定请求地址
        private int type = Integer.MIN_VALUE;

        private SearchParams() {
            // no instance allowed
        }

        public static SearchParams createNearby(String keyword, String city, Shape range) {
            SearchParams params = new SearchParams();
            params.keyword = keyword;
            params.city = city;
            params.range = range;
            if (range != null && !(range instanceof Shape.EmptyShape)) {
                if (range instanceof Shape.Circle) {
                    params.type = TYPE_AROUND;
                } else if (range instanceof Shape.Marker) {
                    params.type = TYPE_POLYGON;
                } else if (range instanceof Shape.Polygon) {
                    params.type = TYPE_LINE;
                }
            } else {
                params.type = TYPE_TEXT;
            }
            return params;
        }

        public static SearchParams createRange(String keyword, String region, String city, Shape range) {
            SearchParams params = new SearchParams();
            params.keyword = keyword;
            params.region = region;
            params.city = city;
            params.range = range;
            if (range != null && !(range instanceof Shape.EmptyShape)) {
                if (range instanceof Shape.Circle) {
                    params.type = TYPE_EV_AROUND;
                } else if (range instanceof Shape.Marker) {
                    params.type = TYPE_EV_POLYGON;
                } else if (range instanceof Shape.Polyline) {
                    params.type = TYPE_EV_POLYGON;
                } else if (range instanceof Shape.Polygon) {
                    params.type = TYPE_EV_LINE;
                }
            } else {
                params.type = TYPE_EV_TEXT;
            }
            return params;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getRegion() {
            return region;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public Shape getRange() {
            return range;
        }

        public boolean isClimit() {
            return climit;
        }

        public void setClimit(boolean climit) {
            this.climit = climit;
        }

        public LonLat getSortType() {
            return sortType;
        }

        public void setSortType(LonLat sortType) {
            this.sortType = sortType;
        }

        public int getExinfo() {
            return exinfo;
        }

        public void setExinfo(int exinfo) {
            this.exinfo = exinfo;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            if (sort == null) {
                return;
            }
            switch (type) {
                case TYPE_TEXT:
                case TYPE_AROUND:
                case TYPE_POLYGON:
                case TYPE_LINE:
                    break;
                case TYPE_EV_TEXT:
                case TYPE_EV_AROUND:
                case TYPE_EV_POLYGON:
                case TYPE_EV_LINE:
                    if (!sort.equals("distance")) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            this.sort = sort;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize <= 0 ? 10 : pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum <= 0 ? 1 : pageNum;
        }
    }

    /*
     * Implementation
     */
    private SearchParams params;
    private SearchCallback listener;

    public void setParams(SearchParams params) {
        this.params = params;
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    public void search() {
        HttpClient2.execute(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject response) {
                PoiSearchResult2 rsp = new PoiSearchResultParser().parse(response);

                if (PoiSearch.this.listener != null) {
                    PoiSearch.this.listener.onResult(rsp);
                }
            }

            @Override
            public void buildRequest(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                String api = typeName(PoiSearch.this.params.type);

                builder.setUrl(api);

                addSearchParams(PoiSearch.this.params, builder);
            }

            @Override
            public void handleError(ApiError error) {
                super.handleError(error);

                if (PoiSearch.this.listener != null) {
                    PoiSearch.this.listener.onError(error);
                }
            }
        });
    }

    public void nextPage() {
        params.pageNum++;
        this.search();
    }

    public void previousPage() {
        if (params.pageNum > 0) {
            params.pageNum--;
            this.search();
        }
    }

    private String typeName(int type) {
        String api = null;
        switch (type) {
            case TYPE_TEXT:
                api = ApiUrls.textSearchUrl;
                break;
            case TYPE_AROUND:
                api = ApiUrls.aroundSearchUrl;
                break;
            case TYPE_POLYGON:
                api = ApiUrls.polygonSearchUrl;
                break;
            case TYPE_LINE:
                api = ApiUrls.lineSearchUrl;
                break;
            case TYPE_EV_TEXT:
                api = ApiUrls.evTextUrl;
                break;
            case TYPE_EV_AROUND:
                api = ApiUrls.evAroundUrl;
                break;
            case TYPE_EV_POLYGON:
                api = ApiUrls.evPolygonUrl;
                break;
            case TYPE_EV_LINE:
                api = ApiUrls.evLineUrl;
                break;
        }
        return api;
    }

    private static void addSearchParams(SearchParams params, RequestBuilder builder) {
        if (params == null || builder == null) {
            return;
        }

        RequestParams.addParam("", params.getKeyword(), builder);
        // city
        RequestParams.addParam("city", params.getCity(), builder);
        // lon, lat
        RequestParams.addLonLat(params.getSortType(), builder);
        // exinfo
        RequestParams.addIntParam("exinfo", params.getExinfo(), builder);
        // sort
        RequestParams.addParam("sort", params.getSort(), builder);
        // psize
        RequestParams.addIntParam("psize", params.getPageSize(), builder);
        RequestParams.addIntParam("", params.getPageNum(), builder);
        // climit
        RequestParams.addBoolParam("climit", Boolean.valueOf(params.isClimit()), builder);

        // range
        Shape range = params.getRange();
        if (range == null || range.getClass() == Shape.EmptyShape.class) {
            return;
        }

        Class<?> rangeClass = range.getClass();
        if (rangeClass == Shape.Circle.class) {
            // lon, lat
            Shape.Circle circle = (Shape.Circle) range;
            RequestParams.addLonLat(circle.getCenter(), builder);
            // radius
            RequestParams.addIntParam("radius", circle.getRadius(), builder);
        } else if (rangeClass == Shape.Marker.class) {
            // lonlats
            BoundingBox box = ((Shape.Marker) range).getLocation();
            if (box != null) {
                String bound = box.minX + "," + box.minY + ";" + box.maxX + "," + box.maxY;
                RequestParams.addParam("lonlats", bound, builder);
            }
        } else if (rangeClass == Shape.Polyline.class) {
            // lonlats
            RequestParams.addLonLats(((Shape.Polyline) range).getPoints(), builder);
        } else if (rangeClass == Shape.Polygon.class) {
            // lonlats
            Shape.Polygon polygon = (Shape.Polygon) range;
            RequestParams.addLonLats(polygon.getPoints(), builder);
            // radius
            RequestParams.addIntParam("radius", polygon.getIndex(), builder);
        }
    }

    public interface SearchCallback {
        void onResult(PoiSearchResult2 result);
        void onError(ApiError error);
    }

    public interface ConfigCallback {
        void onResult(DistrictGroupList list);
        void onError(ApiError error);
    }

    /**
     * 拉取POI搜索分类配置
     * @param type 配置类型
     * @param callback 结果回调
     */
    public static void fetchConfigs(String type, ConfigCallback callback) {
        HttpClient2.execute(new ApiCallback(null) {
            @Override
            public final void onSuccess(JSONObject response) {
                ConfigParser parser = new ConfigParser();
                DistrictGroupList list;
                if (response == null) {
                    list = null;
                } else {
                    list = new DistrictGroupList();
                    JSONArray configs = ConfigParser.getArray("configs", response);
                    DistrictGroup[] groups;
                    if (configs != null && configs.length() != 0) {
                        int length = configs.length();
                        groups = new DistrictGroup[length];
                        for (int i = 0; i < length; i++) {
                            ConfigItemParser itemParser = parser.itemParser;
                            JSONObject config = ConfigParser.getObject(configs, i);
                            DistrictGroup group;
                            if (config == null) {
                                group = null;
                            } else {
                                group = new DistrictGroup();
                                group.setCode(ConfigItemParser.getString("", config));
                                group.setName(ConfigItemParser.getString("", config));
                                JSONArray content = ConfigItemParser.getArray("content", config);
                                DistrictGroup.Item[] items;
                                if (content != null && content.length() != 0) {
                                    int count = content.length();
                                    items = new DistrictGroup.Item[count];
                                    for (int j = 0; j < count; j++) {
                                        items[j] = itemParser.contentParser.parse(ConfigItemParser.getObject(content, j));
                                    }
                                } else {
                                    items = null;
                                }
                                group.setItems(items);
                            }
                            groups[i] = group;
                        }
                    } else {
                        groups = null;
                    }
                    list.setGroups(groups);
                }
                if (callback != null) {
                    callback.onResult(list);
                }
            }

            @Override
            public final void buildRequest(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.searchConfigUrl);

                // type
                RequestParams.addParam("ftype", type, builder);
            }

            @Override
            public final void handleError(ApiError error) {
                super.handleError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
