/*
 * Drives the search result screen by turning query responses into a redrawn result list, page
 * toolbar and tip lists, and by turning user actions into new queries or moves to other modules.
 * refreshView receives each response, setFirstVaribale and parserData copy its paging, POI list,
 * filter and city data into fields, and updateViewShow redraws the view from those fields.
 * Re-searching, paging, filtering, correcting, changing city and switching between online and
 * offline all change and re-execute the one stored NormalQueryRequest. Each of these first shows a
 * progress indicator and stamps a start time, and refreshViewByData drops a response that comes
 * too late. When the screen was opened with arg1 4001 or the request carries isNeedReturn, a
 * selected POI goes back to the caller with arg1 4002 instead of opening the map or detail
 * modules. registerListener must run before any refresh, because refreshing and action handling
 * both use the result view it stores.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.search.module.constants.SearchDataConstants.SCH_RESULT_LIST_TYPE;
import com.ellaza.android.mapbarmap.search.view.widget.ISCHResultView;
import com.ellaza.android.mapbarmap.search.view.widget.ISCHResultView.OnActionListener;
import com.ellaza.android.mapbarmap.search.view.widget.SCHResultView;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView.SwitchSearchListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar.SUPERTOPBUTTONID;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.request.QueryExecutor;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 搜索后结果显示
 * 
 * @see ViewEventAbs
 */
public class SCHResultViewEvent extends SearchViewEventAbs implements DialogInterface.OnCancelListener {

    /**
     * One toast shared by all instances; showToast only changes its text and shows it again, so
     * quick repeated messages do not stack up.
     */
    private static Toast unDeleteToast; // toast
    //纠错词
    private List<String> corrections;
    //城市分类列表
    private List<CityDistribution> cities;
    //区域分类列表
    private List<DistrictDistribution> distributions;
    //建议城市
    private List<SimpleCity> suggestCities;
    /**
     * District swap data from the last response; when it is set, updateViewPara in return mode
     * sends the first result on as a detail selection.
     */
    private DistrictSwapResult ds;
    /**
     * One-based page number of the last non-empty result, copied from currentPage in
     * setFirstVaribale; onChangToDetail and itemToMap branch on whether it is 1.
     */
    private int currentPageOnline = 1;
    /**
     * Used only to turn a row position into an absolute position for the click log in
     * onPoiSelected.
     */
    private int pageSize = 10;
    /**
     * Page count copied from pageCount; setToolStateShow compares against it to detect the last
     * page.
     */
    private int onLinePageTotal = 1;
    private int total_count;
    /**
     * Item layout chosen in parserData from the response's poi style; onChangToDetail also uses it
     * to pick the detail action type.
     */
    SCH_RESULT_LIST_TYPE showType = SCH_RESULT_LIST_TYPE.totalPoi;

    private ISCHResultView.OnActionListener mViewListener = new OnViewActionListner();
    private SCHResultView mParentView;
    /**
     * Total shown in the online count text. Only a non-empty first page updates it, so later pages
     * keep the first page's figure.
     */
    private int onLineTotalCount = 0;

    public SCHResultViewEvent(ModType tag, ViewPara viewPara, IActivityProxy activityProxy) {
        super(tag, viewPara, activityProxy);
    }

    @Override
    public void registerListener(View v) {
        super.registerListener(v);
        // The view is cast to SCHResultView, so registerListener must receive that type and run
        // before any refresh or action.
        mParentView = (SCHResultView) v;
        // The right button opens the whole result list on the map; the left button leaves the
        // screen.
        mParentView.getTitleBar().setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SUPERTOPBUTTONID btnId) {
                System.out.println(btnId);
                switch (btnId) {
                    case SUPER_RIGHT:
                        goMap();
                        break;
                    case SUPER_L_LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
        mParentView.setOnActionListener(mViewListener);
        // The online and offline lists both page through the same request, so either list's
        // buttons move the one result set.
        mParentView.getOnlineListView().setOnPageClickListner(new FeatureListView.OnPageClickListener() {

            @Override
            public void onPrePage() {
                PreviousPage();
            }

            @Override
            public void onNextPage() {
                nextPage();
            }
        });
        mParentView.getOfflineListView().setOnPageClickListner(new FeatureListView.OnPageClickListener() {

            @Override
            public void onPrePage() {
                PreviousPage();
            }

            @Override
            public void onNextPage() {
                nextPage();
            }
        });

    }

    /**
     * Static, so all instances share it; each parsed response sets it, and goMap, itemToMap and
     * the click log read it.
     */
    private static String searchKey;
    
    /**
     * Static start time of the last search or page turn, read by refreshViewByData to drop late
     * responses.
     */
    private static long onlineSearchTimeStart; // 在线搜索开始的时间戳
    private List<POIObject> itemList = null; // 搜索结果列表
    private HashMap<Integer, List<POIObject>> savedONLineData = new HashMap<Integer, List<POIObject>>(); // 存储在线数据
    /**
     * Request behind the last response. Every re-search, page turn and filter change mutates and
     * re-executes this object, so it is null until the first NormalQueryResponse has been parsed.
     */
    NormalQueryRequest request = null;
    NormalQueryResponse response = null;
    private String city; // 当前城市名称
    //切换城市前的城市
    private POIObject oldCity = new POIObject();
    private int currentPage; // 当前页
    private int pageCount; // 总页数
    private HashMap<String, ArrayList<String>> topis;
    private boolean isOnline; // 是否在线
    /**
     * Read from the request's caller parameter "isNeedReturn" and copied to isOtherModel, which
     * controls how list items are drawn.
     */
    private boolean isNeedReturn; // 是否第三方调用
    private boolean isNeedShowSort = false; // 是否需要展示排序
    /**
     * Set by onSearchForNewCity and consumed by updateViewShow once the next result is shown.
     */
    private boolean isNeedChangeCity = false; // 是否切换城市
    private ProgressDialog searchPro; // 加载数据等待框
    /**
     * Filter map handed to the view through getParams. If a result comes back empty while it holds
     * entries, setFirstVaribale shows a "no filter results" toast.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private boolean isOtherModel = false;
    //指定城市区域数据
    private District currentDistrict;

    @Override
    public void refreshView(int what, Object obj) {
        // Code 1000 is a response from a search or page turn and is checked for lateness. Code
        // 1001 is a return to this screen and only refreshes the view. Code 1003 carries a
        // response with no lateness check.
        switch (what) {
            case 1000:
                refreshViewByData((ViewPara) obj);
                break;
            case 1001:
                refreshViewByBack((ViewPara) obj);
                MapNaviAnalysis.onResume(context,
                        "com.ellaza.android.mapbarmap.SearchResultActivity");
                break;

            case 1003:
                refreshViewByPara((ViewPara) obj);
                break;
            default:
                break;
        }
    }

    private void refreshViewByPara(ViewPara vPara) {
        BaseQueryResponse response = (BaseQueryResponse) vPara.obj;
        // The boolean result is ignored here and in refreshViewByData, so an empty first page
        // still reaches updateViewShow and is drawn as an empty list.
        setFirstVaribale(response);
        if (response != null && response.getCurrentRequest() instanceof NormalQueryRequest) {
            updateViewShow(showType);
        }
    }

    private void refreshViewByData(ViewPara para) {
        hideProgressbar();
        // Elapsed time is measured from onlineSearchTimeStart, which doSearch and paging set. A
        // response arriving more than 30 s (30 * 1000 ms) later is not shown; only a failure toast
        // appears.
        if (System.currentTimeMillis() - onlineSearchTimeStart > 30 * 1000) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + " 请求超时");
            }
            showToast(context, "加载失败,请稍候再试");
        } else {
            BaseQueryResponse qResponse = (BaseQueryResponse) para.getObj();
            setFirstVaribale(qResponse);
            if (qResponse != null && qResponse.getCurrentRequest() instanceof NormalQueryRequest) {
                updateViewShow(showType);
            }
        }
    }

    private void refreshViewByBack(ViewPara obj) {
        mParentView.refresh();
    }

    //解析数据
    private boolean setFirstVaribale(BaseQueryResponse qResponse) {
        // Only a NormalQueryResponse is accepted. A null response or any other request type ends
        // in the "cannot read data" toast and a false return.
        if ((qResponse != null)
                && (qResponse.getCurrentRequest() instanceof NormalQueryRequest)) {
            response = (NormalQueryResponse) qResponse;
            request = response.getCurrentRequest();
            parserData();
            mParentView.setTitle(response.getKeyWord());
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + "更新界面，itemList = " + itemList);
            }
            // The map button shows only when there are results and the screen is not in return
            // mode. Otherwise the list is also cleared.
            if (itemList != null && itemList.size() != 0 && !isNeedReturn) {
                mParentView.getTitleBar().setSuperRightBtnVisibility(View.VISIBLE);
            } else {
                mParentView.getTitleBar().setSuperRightBtnVisibility(View.INVISIBLE);
                mParentView.clearOnlinePOIItems();
                if (params != null && params.size() > 0) {
                    showToast(context, "筛选无结果，请重新筛选");
                }

            }
            // On an empty first page the toolbar shows "0" and the method returns before the
            // online page fields are copied, so they keep the previous search's values. On a later
            // page the page number and count are copied, but the total is not.
            if (currentPage == 1) {
                if (itemList == null || itemList.size() == 0) {
                    mParentView.getOnlineListView().setToolState(false, true,
                            "0", true);
                    return false;
                } else {
                    currentPageOnline = currentPage;
                    onLinePageTotal = pageCount;
                    onLineTotalCount = total_count;
                }
            } else {
                currentPageOnline = currentPage;
                onLinePageTotal = pageCount;
            }
            return true;
        } else {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE) && qResponse == null) {
                Log.d(LogTag.QUERY, " -->> 返回的响应对象为空");
            } else if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)
                    && !(qResponse.getCurrentRequest() instanceof NormalQueryRequest)) {
                Log.d(LogTag.QUERY, " -->> 无法获取正确的请求对象类型");
            }
            Toast.makeText(context, "查询失败,无法读取数据", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    //解析数据
    private void parserData() {
        // The order matters: the paging fields are read here before setFirstVaribale compares
        // currentPage.
        searchKey = response.getKeyWord();
        currentPage = response.getPageNumInfo().getPageNum();
        pageCount = response.getPageNumInfo().getPageCount();
        total_count=response.getPageNumInfo().getTotleCount();
        // Response POIs are converted to POIObject and then passed through SearchUtil.transPoiList
        // before display.
        itemList = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(response.getPois()));
        Object returnPara = request.getCallerParam("isNeedReturn");
        // A missing parameter means false; any non-Boolean value would throw ClassCastException at
        // the cast.
        isNeedReturn = returnPara == null ? false : (Boolean) returnPara;
        isOtherModel = isNeedReturn;
        city = response.getCity();
        isOnline = response.isOnline();
        // Sort and filter tabs show only for a non-empty filter. For example, a filter of "" or
        // null sets isNeedShowSort to false.
        if (!"".equals(response.getFilter()) && !StringUtil.isNull(response.getFilter())) {
            isNeedShowSort = true;
        } else {
            isNeedShowSort = false;
        }

        corrections = response.getCorrections();
        cities = response.getCities();
        currentDistrict = response.getCurrentDistrict();
        distributions = response.getDistributions();
        suggestCities = response.getSuggestCities();
        this.ds = response.getDistrictSwap();
        String poiStyle = response.getPoiStyle();

        // Four poi styles have their own layouts. Any other style, including null, falls back to
        // totalPoi.
        if ("brand".equals(poiStyle)) {
            showType = SCH_RESULT_LIST_TYPE.BRAND;
        } else if ("pic_star_price".equals(poiStyle)) {
            showType = SCH_RESULT_LIST_TYPE.PIC_STAR_PRICE;
        } else if ("park".equals(poiStyle)) {
            showType = SCH_RESULT_LIST_TYPE.PARK;
        } else if ("gasstation".equals(poiStyle)) {
            showType = SCH_RESULT_LIST_TYPE.GAS;
        } else {
            showType = SCH_RESULT_LIST_TYPE.totalPoi;
        }
        mParentView.setPoiStyle(poiStyle);

        // search_in_history is reset to false on the request after every parsed response, so it is
        // false for any later re-execution from this screen.
        request.putCallerParam("search_in_history", false);
    }
    //更新 界面
    private void updateViewShow(SCH_RESULT_LIST_TYPE showTypeValue) {
        // The sort titles are hidden first, then setPageType rebuilds the tips before the list is
        // filled. On page 1 with a district this can already switch the city.
        if (!isNeedShowSort) {
            mParentView.hideConfigTitles();
        }
        setPageType();
        mParentView.setOnlineView();
        // The list is cleared and refilled from itemList on every redraw, so items from the
        // previous page never remain.
        mParentView.clearOnlinePOIItems();
        mParentView.addOnlinePOIItems(
                itemList.toArray(new POIObject[]{}), showTypeValue, searchKey, isOtherModel);
        mParentView.setOnlineText(String.valueOf(onLineTotalCount));
        setToolStateShow(pageCount, currentPage);
        // 列表回到第一条
        mParentView.getOnlineListView().setSelection(0);
        // The listener is replaced on every redraw and acts on the stored request.
        mParentView.getOnlineListView().setSwitchSearchListener(
                new SwitchSearchListener() {
                    @Override
                    public void onSwitchOnlienSearch() {
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY,
                                  " -->> 离线强制转在线");
                        }
                        // A forced online search needs a network link; a forced offline search is
                        // always run.
                        if (NetInfoUtil.getInstance().isNetLinked()) {
                            request.setNetMode(NetMode.ONLINE_FIRST);
                            request.setAllowParticipate(false);
                            doSearch();
                        } else {
                            Toast.makeText(context, "当前无网络，请检查网络链接",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSwitchOfflienSearch() {
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY,
                                  " -->> 在线强制转离线");
                        }
                        request.setNetMode(NetMode.OFFLINE_FIRST);
                        request.setAllowParticipate(false);
                        doSearch();
                    }
                });

        setSwitchSearchView();

        // A city change requested by onSearchForNewCity takes the first result as the new city.
        // The flag is cleared so that later page turns do not switch again.
        if (isNeedChangeCity) {
            changeCurrentCity();
            isNeedChangeCity = false;
        }

        hideProgressbar();
    }
    //设置在线/离线切换按钮：离线结果显示切换在线，在线结果且有离线数据时显示切换离线
    private void setSwitchSearchView() {
        if (!response.isOnline()) {
            mParentView.getOnlineListView().showOnlineSearchView();
        } else {
            if (SearchUtil.isOfflineAvailable(
                    response.getCity())) {
                mParentView.getOnlineListView().showOfflineSearchView();
            } else {
                mParentView.getOnlineListView().hideSearchView();
            }
        }
    }

    @Override
    public void updateViewPara(ViewPara viewPara) {
        // In return mode with district swap data, this reads itemList.get(0), so the last result
        // must hold at least one item.
        if (viewPara.arg1 == 4001
                || isNeedReturn) {
            if (ds != null) {
                mViewListener.onChangToDetail(itemList.get(0), 0);
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->> 将城市poi返回了上一级页面");
                }
            }
        }
        super.updateViewPara(viewPara);
    }

    @Override
    public boolean keyBack() {
        hideProgressbar();
        // The screen is left only when hidePopupWindow returns false; otherwise the key just
        // closes the popup.
        if (!mParentView.hidePopupWindow()) {
            // The filter tab is restored from the cached options before leaving.
            if (QueryExecutor.sortOrFilterCache.get(response.getFilter()) != null) {
                if (QueryExecutor.sortOrFilterCache.get(response.getFilter())
                        .size() > 0) {
                    mParentView.setPageType(response.getFilter());
                }
            }
            MapNaviAnalysis.onPause(context,
                    "com.ellaza.android.mapbarmap.SearchResultActivity");
            // Normal mode pops this screen. Return mode sends arg1 4003 back with the caller's
            // arg2 and arg3 unchanged.
            if (viewPara.arg1 != 4001
                    && !isNeedReturn) {
                goBack();
            } else {
                ViewPara para = new ViewPara();
                para.arg1 = 4003;
                para.arg2 = viewPara.arg2;
                para.arg3 = viewPara.arg3;
                goBack(para, false);
            }

        }
        // Always returns true, so the back key is always consumed here.
        return true;
    }

    /**
     * 启动导航
     * @param poiObject
     */
    public void startNavi(POIObject poiObject) {
        // Navigation receives a one-element array with the chosen POI, and track mode is switched
        // off before the map takes over.
        ViewPara vp = new ViewPara();
        vp.setActionType(1073742825);
        vp.arg1 = 1002;
        vp.setObj(new POIObject[]{poiObject});
        vp.arg2 = 3001;
        this.sendActionAndPushHistory(vp, MapAction.class);
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
        MapNaviAnalysis.onPause(context,
                "com.ellaza.android.mapbarmap.SearchActivity");

    }

    //发起新的搜索
    private void doSearch() {
        // The progress indicator and start stamp are set before execute, so refreshViewByData
        // measures the 30 s limit from this moment.
        showProgressBar(context.getString(R.string.please_wait));
        onlineSearchTimeStart = System.currentTimeMillis();
        mParentView.clearOnlinePOIItems();
        mParentView.getTitleBar().setSuperRightBtnVisibility(View.INVISIBLE);
        mParentView.getOnlineListView().hideSearchView();
        request.execute();
        // city is the previous response's city. Unless StringUtil.isequals(city) is true, it is
        // stored under "lastlocationcity" in the default shared preferences.
        if (!StringUtil.isequals(city)) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastlocationcity", city);
            editor.commit();
        }
    }

    //切换下一页
    private void nextPage() {
        MapNaviAnalysis.onEvent(context,
                "search_event",
                "在线搜索结果下一页");
        showProgressBar("操作执行中，请稍候");
        // Page turns restamp the start time, so the same lateness limit applies to each page.
        onlineSearchTimeStart = System.currentTimeMillis();
        request.nextPage();
    }

    private void PreviousPage() {
        showProgressBar("操作执行中，请稍候");
        onlineSearchTimeStart = System.currentTimeMillis();
        request.prevPage();
    }

    private void showProgressBar(String message) {
        RouteTools.isProgressVisible(context, true, message);
    }

    private void hideProgressbar() {
        RouteTools.isProgressVisible(context, false);
    }

    // 复用同一个Toast，避免连续弹出
    public void showToast(Context context, String message) {
        if (unDeleteToast != null) {
            unDeleteToast.setText(message);
            unDeleteToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            // The toast is built from the application context, which outlives this screen.
            unDeleteToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        unDeleteToast.show();
    }

    //设置翻页工具栏状态
    private void setToolStateShow(int totalPage, int currentPage) {
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, " -->> 正在配置搜索结果页面的页码，参数为：总页数->"
                    + totalPage + ",当前页数->" + currentPage);
        }
        // One page disables the toolbar with empty text. With more pages the flags differ for the
        // first page, the last page and the pages between. For example, totalPage 5 with
        // currentPage 5 equals onLinePageTotal 5, which gives "5/5" and the last-page flags.
        if (totalPage > 1) {
            if (currentPage == 1) {
                mParentView.getOnlineListView().setToolState(true, false,
                        currentPage + "/" + totalPage, true);
            } else if (currentPage == onLinePageTotal) {
                mParentView.getOnlineListView().setToolState(true, true,
                        currentPage + "/" + totalPage, false);
            } else {
                mParentView.getOnlineListView().setToolState(true, true,
                        currentPage + "/" + totalPage, true);
            }
        } else {
            mParentView.getOnlineListView().setToolState(false, false, "", false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Handles the view's callbacks. Most of them either re-run the stored request or leave the
     * screen with the chosen POIs.
     */
    public class OnViewActionListner implements OnActionListener {
        @Override
        public Map<String, Object> getParams() {
            // Returns the live filter map, not a copy, so the view's edits affect the empty-result
            // toast.
            return params;
        }

        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onClickFeature(POIObject[] list, int index) {
        }

        //地图打点入口
        @Override
        public void onBrowserInMap(POIObject[] list) {
            ViewPara poiPara = new ViewPara();
            MapNaviAnalysis.onPause(context,
                    "com.ellaza.android.mapbarmap.SearchResultActivity");
            // Normal mode shows all given POIs on the map as a list with index 0. Return mode
            // truncates this module's history and returns arg1 4002 to the caller.
            if (viewPara.arg1 != 4001
                    && !isNeedReturn) {
                poiPara.actionType = 1073742825;
                poiPara.arg1 = 1004;
                List<POIObject> poiList = new ArrayList<POIObject>();
                for (int i = 0, length = list.length; i < length; i++) {
                    poiList.add(list[i]);
                }

                poiPara.obj = new Object[]{poiList, 0};
                ((NaviApplication) context.getApplicationContext())
                        .setTrackMode(false);
                sendActionAndPushHistory(poiPara, MapAction.class);
                MapNaviAnalysis.onEvent(context,
                        "search_event",
                        "地图打点");
            } else {
                poiPara.arg1 = 4002;
                poiPara.arg2 = viewPara.arg2;
                poiPara.arg3 = viewPara.arg3;
                truncateHistoryWithoutCheck(tag);
                goBack(poiPara, false);
            }
        }

        @Override
        public void onItemToMap(POIObject[] object, int position) {
            itemToMap(object, position);
        }

        @Override
        public void onChangToDetail(POIObject object, int position) {
            // Detail action type defaults to 1073741846. The four special list layouts each map to
            // their own type, from 23 to 26.
            int actionType = 1073741846;

            if (SCH_RESULT_LIST_TYPE.BRAND.equals(showType)) {
                actionType = 23;
            } else if (SCH_RESULT_LIST_TYPE.PIC_STAR_PRICE.equals(showType)) {
                actionType = 24;
            } else if (SCH_RESULT_LIST_TYPE.PARK.equals(showType)) {
                actionType = 25;
            } else if (SCH_RESULT_LIST_TYPE.GAS.equals(showType)) {
                actionType = 26;
            }

            ViewPara poiPara = new ViewPara();
            poiPara.setObj(object);
            // In normal mode, both page branches send the same ViewPara, tagged with SearchAction,
            // to OptionAction. Return mode hands the POI back to the caller with arg1 4002.
            if (viewPara.arg1 != 4001
                    && !isNeedReturn) {
                if (currentPageOnline == 1) {
                    MapNaviAnalysis.onEvent(context,
                            "search_event",
                            "搜索结果进入详情");
                    MapNaviAnalysis
                            .onPause(
                                    context,
                                    "com.ellaza.android.mapbarmap.SearchResultActivity");

                    ViewPara vp = new ViewPara();
                    vp.srcTag = new ModType(SearchAction.class.getName());
                    vp.setObj(object);
                    vp.setActionType(actionType);
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->> SCHResultViewEvent:viewPara = " + vp);
                    }
                    sendActionAndPushHistory(vp, OptionAction.class);
                } else {
                    MapNaviAnalysis.onEvent(context,
                            "search_event",
                            "搜索结果进入详情");
                    MapNaviAnalysis
                            .onPause(
                                    context,
                                    "com.ellaza.android.mapbarmap.SearchResultActivity");

                    ViewPara vp = new ViewPara();
                    vp.srcTag = new ModType(SearchAction.class.getName());
                    vp.setObj(object);
                    vp.setActionType(actionType);
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->> SCHResultViewEvent:viewPara = " + vp);
                    }
                    sendActionAndPushHistory(vp, OptionAction.class);
                }
            } else {
                MapNaviAnalysis.onEvent(context,
                        "search_event",
                        "搜索结果进入详情");
                MapNaviAnalysis.onPause(context,
                        "com.ellaza.android.mapbarmap.SearchResultActivity");
                poiPara.arg1 = 4002;
                poiPara.arg2 = viewPara.arg2;
                poiPara.arg3 = viewPara.arg3;
                truncateHistoryWithoutCheck(tag);
                goBack(poiPara, false);
            }
        }

        @Override
        public void onGoTOBuyData() {
            MapNaviAnalysis.onEvent(context,
                    "search_event",
                    "进入数据购买页面");
            MapNaviAnalysis.onPause(context,
                    "com.ellaza.android.mapbarmap.SearchResultActivity");

            ViewPara para = new ViewPara();
            // Opens the data store module with action type 1001 and pushes this screen onto
            // history.
            para.setActionType(1001);
            sendActionAndPushHistory(para, DataStoreAction.class);
        }

        @Override
        public void onNavi(POIObject object, int positon) {
            startNavi(object);
        }

        @Override
        public void onSearch(String keyword) {
            showProgressBar(context.getString(R.string.please_wait));
            doSearch();
        }

        @Override
        public void onSearchForNewCity(Object newCity) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY,
                      " -->> 在建议城市中进行搜索，城市信息："
                              + (newCity == null ? "为空" : newCity));
            }
            // An object of any other type leaves the distribution unchanged, but the flag is still
            // set and the search still runs.
            if (newCity instanceof CityDistribution) {
                request.setDistribution((CityDistribution) newCity);
            } else if (newCity instanceof SimpleCity) {
                request.setDistribution((SimpleCity) newCity);
            } else if (newCity instanceof DistrictDistribution) {
                request.setDistribution((DistrictDistribution) newCity);
            }
            isNeedChangeCity = true;

            doSearch();
        }

        @Override
        public void onGoBack() {
            goBack();
        }

        @Override
        public void onGoMap() {
            goMap();
        }

        @Override
        public void onGoBackCity() {
            backCity();
        }

        @Override
        public void onPoiSelected(String city, String poi_id, final int position) {
            // 上报poi点击日志：imei、城市、关键字、poi_id及在列表中的序号；取不到设备号则不发送
            String poiGatewayUrl = "http://search-log.example/search2015/search/hitlog?";
            // The click log needs a device id. Without one the method logs and returns without any
            // request.
            String phoneImei = AndroidUtil.getIdentifyId();
            if (StringUtil.isNull(phoneImei)) {
                if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                    Log.i(LogTag.QUERY, "poi点点击日志发送取消：没有获取到imei号或mac号");
                }
                return;
            }
            StringBuilder sb = new StringBuilder(poiGatewayUrl);
            sb.append("imei=" + phoneImei);

            try {
                // The city parameter, not the city field, is sent. City and keyword are
                // URL-encoded as UTF-8, and an encoding failure cancels the log.
                sb.append("&city=" + URLEncoder.encode(city, "utf-8"));
                sb.append("&keywords=" + URLEncoder.encode(searchKey, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                    Log.i(LogTag.QUERY, "poi点点击日志发送失败：参数转码失败");
                }
                return;
            }
            sb.append("&poi_id=" + poi_id);
            // The position is made absolute across pages. For example, page 3 with pageSize 10 and
            // row 4 gives (3 - 1) * 10 + 4 = 24.
            sb.append("&poi_sequence=" + ((currentPage - 1) * pageSize + position));
            HttpHandler http = new MapHttpHandler(context);
            http.setRequest(sb.toString(), HttpRequestType.GET);
            // Sent uncached and without gzip; the response is only logged.
            http.setCacheType(CacheType.NOCACHE);
            http.setGzipEnabled(false);
            http.setResponseListener(new ResponseListener() {

                @Override
                public void onResponse(int httpCode, String str, byte[] responseData) {
                    if (responseData != null) {
                        if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                            Log.i(LogTag.QUERY, "poi点点击日志：onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(responseData));
                        }
                    }
                }
            });
            http.execute();

        }

        @Override
        public void onSearchForCurrectionn(String currection) {
            request.setCorrection(currection);
            doSearch();
        }

        @Override
        public void onSearchForOldCity() {
            // This does nothing until changeCurrentCity has stored a previous city with a
            // non-empty name.
            if (oldCity != null && !StringUtil.isNull(oldCity.getCity())) {
                request.setBackCity(oldCity.getCity());
                doSearch();
            }
        }

        @Override
        public void onSearchForSortOrFilterOption(SortOrFilterOption option) {
            // The page is reset to 1 before the option is applied, so a new sort or filter always
            // starts from the first page.
            request.setAllowParticipate(false);
            request.setPageNum(1);
            request.selectSortOrFilterOption(option);
            doSearch();
        }
    }

    private void changeCurrentCity() {
        // The first result is used as the new city centre. With an empty list the switch is
        // skipped and only logged.
        if (itemList.size() == 0) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY,
                      " -->> 用poi列表第一个点当作城市中心点，但列表为空，切换城市失败");
            }
        } else {
            // The current map centre is cloned into oldCity before switching, so backCity can
            // restore it later.
            POIObject.clonePOI(((NaviApplication) getContext()
                            .getApplicationContext()).getCenterPoi(),
                    oldCity);
            SearchUtil.changeCity((itemList.get(0)));
        }
    }

    private void backCity() {
        if (oldCity != null) {
            // Both the map city and the request city go back to the saved city. The next search
            // then runs there.
            SearchUtil.changeCity(oldCity);
            request.setCity(oldCity.getCity());
        }
    }

    //设置 城市类别 页卡
    private void setPageType() {
        // All tips are hidden first. On page 1 only, corrections, city, district and suggestion
        // lists are shown again when they are non-empty.
        mParentView.hideAllTips();
        if ((isNeedShowSort)
                && (QueryExecutor.sortOrFilterCache.get(response.getFilter()) != null)) {
            if (QueryExecutor.sortOrFilterCache.get(response.getFilter()).size() > 0) {
                mParentView.setPageType(response.getFilter());
            }
        }

        if (currentPage != 1) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY,
                      " -->> 当前页数不为1,不展现所有列表");
            }
        } else {

            if (corrections != null && corrections.size() != 0) {
                mParentView.showCorrectionsList(corrections);
            }

            if (cities != null && cities.size() != 0) {
                mParentView.showCityList(cities);
            }

            // A district result switches the city at once, clears the pending change so
            // updateViewShow does not switch a second time, and points the request at the district
            // name.
            if (currentDistrict != null) {
                mParentView.showDistrictView(city, currentDistrict.getName());
                changeCurrentCity();
                isNeedChangeCity = false;
                request.setCity(currentDistrict.getName());
            }

            if (distributions != null && distributions.size() != 0) {
                mParentView.showDistrictList(distributions);
            }

            if (suggestCities != null && suggestCities.size() != 0) {
                mParentView.showSuggestCityList(suggestCities);
            }
        }
    }

    private void goMap() {
        ViewPara poiPara = new ViewPara();

        poiPara.arg3 = searchKey;
        poiPara.actionType = 1073742825;
        poiPara.arg1 = 1004;
        // All current results are copied, so itemList must be non-null. The right button that
        // leads here shows only when the list has items.
        LinkedList<POIObject> pois = new LinkedList<POIObject>();
        pois.addAll(itemList);
        poiPara.obj = new Object[]{pois, 0};
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
        sendActionAndPushHistory(poiPara, MapAction.class);
    }

    @Override
    public BackType goBack() {
        hideProgressbar();
        return super.goBack();
    }

    private void itemToMap(POIObject[] object, final int position) {
        ViewPara poiPara = new ViewPara();
        poiPara.srcTag = new ModType(SearchAction.class.getName());
        List<POIObject> poiList = new ArrayList<POIObject>();
        int j = 0;
        if (viewPara.arg1 != 4001
                && !isNeedReturn) {
            if (currentPageOnline == 1) {
                j = 0;
            }
        } else {
            j = 0;
        }
        // The list copies every POI from index 0, so the position matches the original array.
        for (int i = j, length = object.length; i < length; i++) {
            poiList.add(object[i]);

        }
        if (viewPara.arg1 != 4001
                && !isNeedReturn) {
            MapNaviAnalysis.onEvent(context,
                    "search_event",
                    "搜索结果列表项");

            if (currentPageOnline == 1) {
                poiPara.actionType = 1073742825;
                poiPara.arg1 = 1004;
                poiPara.arg3 = searchKey;
                // The map receives the list, the tapped index and false. In normal mode both page
                // branches send the same data.
                poiPara.obj = new Object[]{poiList, position, false};

                ((NaviApplication) context.getApplicationContext())
                        .setTrackMode(false);
                sendActionAndPushHistory(poiPara, MapAction.class);
                MapNaviAnalysis
                        .onPause(
                                context,
                                "com.ellaza.android.mapbarmap.SearchResultActivity");
            } else {
                MapNaviAnalysis
                        .onPause(
                                context,
                                "com.ellaza.android.mapbarmap.SearchResultActivity");
                poiPara.actionType = 1073742825;
                poiPara.arg1 = 1004;
                poiPara.arg3 = searchKey;
                poiPara.obj = new Object[]{poiList, position, false};
                ((NaviApplication) context.getApplicationContext())
                        .setTrackMode(false);
                sendActionAndPushHistory(poiPara, MapAction.class);
            }
        } else {
            poiPara.arg1 = 4002;
            poiPara.arg2 = viewPara.arg2;
            poiPara.arg3 = viewPara.arg3;
            // Return mode sends back only the tapped POI, so position must be a valid index into
            // the array.
            poiPara.obj = poiList.get(position);
            truncateHistoryWithoutCheck(tag);
            goBack(poiPara, false);
            MapNaviAnalysis.onPause(context,
                    "com.ellaza.android.mapbarmap.SearchResultActivity");
        }

    }
}
