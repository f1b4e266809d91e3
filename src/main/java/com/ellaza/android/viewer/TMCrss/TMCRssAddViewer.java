/*
 * Screen logic for adding a travel-alert subscription: the user picks a start point, an end point
 * and a repeat time, then confirms. appear works in three phases: first-time setup, orientation
 * change (title and route listeners), and page data changes, where pageState decides whether
 * returned data came from the search page or the period page. Start and end points live in fields.
 * refreshRoute renders them into a RouteInfo for the route chooser and fills an empty start from
 * the current location when locating is on and the points are not swapped. submitRss requires both
 * points, subscribes through the controller and, on success, returns the new id to the previous
 * page.
 */
package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.route.RouteListViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 添加rss页面的Viewer, 用于在出行提醒中添加路线.
 */
@ViewerSetting(
        layoutIds = { R.layout.lay_rss_add, 0 }
        )
public class TMCRssAddViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

    // Built once when the class loads. Each constructor call wraps it in a join point for the new
    // instance.
    private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart;

    // @formatter:off
    /**
     * 标题栏
     */                         @ViewInject(R.id.rss_add_title) TitleViewer titleViewer;
    /**
     * 这个是路线选择器
     */                         @ViewInject(R.id.rss_route_choose)RouteListViewer routeChooseViewer;
    /**
     * 时间设置的. 提供了点击事件
     */                         @ViewInject(R.id.rss_edit)TmcAlertViewer rssEditViewer;
                        // Overwritten by every search result, including a null purpose.
                        private SpecifyPoiPurpose purpose;
                        private Poi startPoi;
                        private Poi endPoi;
                        // Set only during first-time setup in appear, when the location controller
                        // is locating. Nothing in this class clears it.
                        private boolean locationReady;
                        private RouteInfo routeInfo;
                        private Context context;
                        // Flipped by every swap. While it is true, an empty start is not filled
                        // with the current location.
                        private boolean routeSwapped;
                        // Records which child page was opened last, so appear knows how to read
                        // the returned page data.
                        private int pageState;
                        // Both delegates are created on first use from the aspect singleton and
                        // then reused.
                        private AnnotationProvider annotationProvider;
                        private InjectViewListener injectViewListener;
    /**
     * 左上角返回按钮的点击事件
     */                         TitleViewer.BackAction backListener = new TitleViewer.BackAction() {
                            
                            @Override
                            public void onAction() {
                                PageManager.back();
                            }
                        };

    //@formatter:on

    /**
     * 右上角的  这个按钮的被点击事件
     */                 TitleViewer.BackAction rightListener = new TitleViewer.BackAction() {
                            
                            @Override
                            public void onAction() {
                                // The confirm button on the right of the title bar starts the
                                // subscription.
                                submitRss();
                            }
                        };

    /**
     * 错误码所代表的问题
     */
    public enum PoiErrorType {
        ERROR_START,
        ERROR_END,
        ERROR_MIDWAY,
        ERRAO_START_AND_MID,
        ERRAO_END_AND_MID,
        ERRAO_END_AND_START,
        ERRAO_ALL,
        ERROR_UNKNOWS,
        NO_ERROR;
    }

    private final static int STATE_SEARCH = 1;
    private final static int STATE_TIME_CHOOSE = 2;

    // 控制器
    private TMCRssController controller = TMCRssController.InstanceHolder.instance;

    static {
        initStaticParts();
    }

    /**
     * 构造方法初始化时的切入点
     */
    private static void initStaticParts() {
        // Class-level static part describing the constructor's initialization join point.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TMCRssAddViewer.java", TMCRssAddViewer.class);
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.TMCrss.TMCRssAddViewer", "", "", ""), 53);
    }

    // 注解和视图注入由切面提供
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationProvider == null) {
            // Created once; every later lookup goes straight to the cached provider.
            annotationProvider = TMCRssAddViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = TMCRssAddViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = TMCRssAddViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    public TMCRssAddViewer() {
        // The join point is created before the body so the finally below hands it to
        // initViewerFields even if the body throws.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
        try {
            // With STATE_SEARCH as the start value, data that arrives before any child page is
            // opened is read as search data.
            pageState = STATE_SEARCH;
        } finally {
            TMCRssAddViewerAspect.getInstance().initViewerFields(joinPoint);
        }
    }

    @Override
    public void appear() {
        // Setup order matters: routeInfo and context must be assigned before refreshRoute, which
        // writes into routeInfo and reads a string through context.
        if (isInitViewer()) {
            refreshTitle();
                    routeChooseViewer.setAddEnabled(false);
                    // Location readiness is sampled only here, so a fix that starts later does not
                    // fill the start automatically.
                    if (LocationController.InstanceHolder.instance.isLocating()) {
                        locationReady = true;
                    }
                routeInfo = new RouteInfo();
                    context = getContext();
                    if (null != rssEditViewer) {
                        rssEditViewer.setTapListener(periodListener);
                    }
                refreshRoute();
        }

        // Route chooser listeners are registered only in this branch.
        if (isOrientationChange()) {
            refreshTitle();
            registerListeners();
        }

        // 如果页面上 有了数据更新了.
        if (isDataChange()) {
            // Example: after the period page returns, pageState is STATE_TIME_CHOOSE and
            // refreshPeriod reads the time bean. After a search, applySearchData reads the data as
            // SearchPageData.
            switch (pageState) {

                case STATE_SEARCH:
                    applySearchData();
                    break;
                case STATE_TIME_CHOOSE:
                    refreshPeriod();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择要设置的点
     * 
     * @param purposeIndex 0=起点, 1=终点
     */
    public void onPurposeSelected(int purposeIndex) {
        // Any index other than 0 or 1 leaves purpose null. The search page still opens, and its
        // result then only redraws the route.
        SpecifyPoiPurpose purpose = null;
        switch (purposeIndex) {
            case 0:
                purpose = SpecifyPoiPurpose.ORIGIN;
                break;
            case 1:
                purpose = SpecifyPoiPurpose.TERMINAL;
                break;
            default:
                break;
        }
        goSearchPage(purpose);
    }

    /**
     * 跳转搜索页面选择起点或终点
     */
    private void goSearchPage(SpecifyPoiPurpose purpose) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, ", 去搜索页面传递的参数 params -> " + purpose + ", getSearchResultButtonName -> " //$NON-NLS-2$
                    + (purpose != null ? purpose.getSearchResultButtonName() : null));
        }
        SearchCenterPage p = new SearchCenterPage();
        // 这个是路线规划的start 或者 end 点选择 addMode
        p.getPageData().setNeedReturn(true);
        // 这个标识此时要选择的点
        p.getPageData().setSpecifyPurpose(purpose);
        p.getPageData().setMenuMode(MenuMode.RETURN);
        // 点 回来.就知道从哪里过来
        pageState = STATE_SEARCH;
        // pageState is set before navigating, so the result is read as search data when this page
        // appears again.
        PageManager.goForResult(p, 2);
    }

    /**
     * 刷新Title和显示状态的.
     */
    private void refreshTitle() {
        // The confirm button is hidden when not in portrait, so submission from the title bar is
        // only possible in portrait.
        titleViewer.setAreaTextRes(R.string.tmc_add_title, TitleViewer.TitleArea.MID);
        titleViewer.setAreaTextRes(R.string.tmc_add_sure, TitleViewer.TitleArea.RIGHT);
        titleViewer.setAreaListener(backListener, TitleViewer.TitleArea.LEFT);
        titleViewer.setAreaListener(rightListener, TitleViewer.TitleArea.RIGHT);
        titleViewer.setAreaVisibility(isNotPortrait() ? View.INVISIBLE : View.VISIBLE,
                TitleViewer.TitleArea.RIGHT);
    }

    /**
     * 注册路线选择的监听
     */
    private void registerListeners() {
        routeChooseViewer.setChangeListener(routeClickListener);
        routeChooseViewer.setInsertListener(routeTypeListener);
    }
    
    /**
     * 对调起点和终点
     */
    private void swapPoi() {
        // Example: start A, end B becomes start B, end A. Start A with no end becomes empty start,
        // end A. Because routeSwapped is then true, refreshRoute leaves the start empty rather
        // than using the location.
        routeSwapped = !routeSwapped;

        Poi tempPoi = endPoi;
        // 路线点翻转 重置一下endPOi
        setEndPoi(startPoi);
        if (tempPoi != null) {
            // 重置 起点
            setStartPoi(tempPoi);
        } else {
            setStartPoi((Poi) null);
        }
        refreshRoute();
    }

    /** 点击事件对路线对调的监听 */
    private RouteListViewer.ChangeListener routeClickListener = new RouteListViewer.ChangeListener() {
        
        @Override
        public void onChangeClick() {
            // An analytics event is recorded before the swap.
            UMengAnalysis.sendEvent("route", "路线规划_起终点对调");
            swapPoi();
        }
    };

    /** 点击事件对增加的监听 */
    private RouteListViewer.InsertListener routeTypeListener = new RouteListViewer.InsertListener() {
        
        @Override
        public void onInsertClick(int type) {
            // The chooser's type is used as the purpose index: 0 is the start, 1 is the end.
            onPurposeSelected(type);
        }
    };

    private void setStartPoi(Poi startPoi) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.is(LogTag.TMCRSS, " -->> " + ", startPoi = " + startPoi);
        }
        this.startPoi = startPoi;
    }

    private void setEndPoi(Poi endPoi) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, " -->> " + ", endPoi = " + endPoi);
        }
        this.endPoi = endPoi;
    }

    /**
     * 搜索页面返回的结果. 进行过滤.然后刷新 路线Viewer
     */
    private void onSearchResult(SearchPageData data) {
        purpose = data.getSpecifyPurpose();
        // With no purpose, the search result has no target, so only the route display is
        // refreshed.
        if (purpose == null) {
            refreshRoute();
            return;
        }
        Poi poi = data.getPoi();
        if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, " -->> " + poi);
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, " -->> " + ", remotePoi = " + poi + "的值");
        }
        // A null poi leaves both points unchanged, but the route is still redrawn below.
        if (poi != null) {
            switch (purpose) {
                case ORIGIN:
                    setStartPoi(poi);
                    break;
                case TERMINAL:
                    setEndPoi(poi);
                    break;
                default:
                    break;
            }
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, ", " + " key -> " + purpose + ", " + " remotePoi -> " + poi);
        }

        refreshRoute();
    }

    /**
     * 刷新路线的起点和终点. 起点为null 时可用定位点补全
     */
    private void refreshRoute() {
        String start;
        // Example: with no start, locating on and no swap, the location poi becomes startPoi and
        // the label reads 我的位置. A later refresh then shows that poi's fit name.
        if (startPoi == null) {
            // gps已就绪+没有交换起终点，才会进行定位点自动补全
            if (locationReady && !routeSwapped) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
                    Log.d(LogTag.TMCRSS, " -->> " + locationReady);
                }
                setStartPoi(LocationController.InstanceHolder.instance.getPoi());
                start = "我的位置";
            } else {
                start = "输入起点";
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.d(LogTag.TMCRSS, " -->> " + startPoi);
            }
            start = startPoi.getFitName();
        }
        routeInfo.setStart(start);
        routeInfo.setMid(new ArrayList<String>());
        String dest = endPoi != null ? endPoi.getFitName() : null;
        // Without an end point, the label falls back to the input_dest_poi string.
        dest = endPoi == null ? context.getString(R.string.input_dest_poi) : dest;
        routeInfo.setEnd(dest);
        if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.TMCRSS, " -->> " + endPoi);
        }
        routeChooseViewer.setRouteInfo(routeInfo);
    }

    /**
     * 刷新重复时间说明
     */
    private void refreshPeriod() {
        // Time and repeat text come from the time bean held in this page's data, which the period
        // page edits.
        HourMinutePeriodBean hmpb = ((TMCRssAddPage.TMCRssAddData) getPageData()).getTimeBean();
        rssEditViewer.setTime(hmpb.getHour() + ":" + hmpb.getMinute());
        rssEditViewer.setRepeatText("重复：" + hmpb.formatPeriod());
    }

    /**
     * 处理搜索页面反馈的数据.
     */
    public void applySearchData() {
        // The page data must be a SearchPageData here. The key read below is used only for
        // logging.
        SearchPageData data = (SearchPageData) getPageData();
        SpecifyPoiPurpose key = data.getSpecifyPurpose();
        if (Log.isLoggable(LogTag.TMCRSS, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_ROUTE, ", " + " key -> " + key);
        }
        onSearchResult(data);
    }

    /**
     * 提交订阅
     */
    private void submitRss() {
        TMCRssAddPage.TMCRssAddData pageData = (TMCRssAddPage.TMCRssAddData) getPageData();
        // Start is checked before end, so only the first missing point is reported.
        if (startPoi == null) {
            ToastUtil.showLong("请选择起点");
        } else if (endPoi == null) {
            ToastUtil.showLong("请选择终点");
        } else {
            PoiBean start = new PoiBean(startPoi);
            PoiBean end = new PoiBean(endPoi);
            TMCRssBean tmcRssBean = new TMCRssBean(pageData.getTimeBean(), start, end);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                PoiBean start2 = tmcRssBean.getStart();
                PoiBean end2 = tmcRssBean.getEnd();
                Log.i(LogTag.TMCRSS, start2.toString() + ";;;;" + end2.toString());
            }
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, " -->> " + ", remotePoi = " + start + "的值"
                        + "\n" + " -->> " + ", remotePoi = " + end + "的值");
            }
            // The loading dialog stays up until one of the callbacks dismisses it.
            LoadingDialog.show(R.string.tmc_adding);
            controller.subscribe(tmcRssBean, new TmcRssNetManager.StringCallback() {

                @Override
                public void onSuccess(String result) {
                    LoadingDialog.dismiss();
                    // On success, the returned string becomes the rss id, and the page data goes
                    // back with RESULT_OK before leaving.
                    pageData.setRssId(result);
                    getPage().setResult(Activity.RESULT_OK, pageData);
                    PageManager.back();

                }

                @Override
                public void onError(String result) {
                    LoadingDialog.dismiss();
                    // On error, the message is shown and the page stays open for another try.
                    ToastUtil.postShowLong(result);
                }
            });
        }

    }

    private TmcAlertViewer.OnTapListener periodListener = new TmcAlertViewer.OnTapListener() {
        
        @Override
        public void onTap() {
        // 进页面
            TMCRssPeriodPage page = new TMCRssPeriodPage();
            // The period page receives the current time bean, and the state switch makes appear
            // call refreshPeriod on return.
            page.getPageData().setPeriodBean(((TMCRssAddPage.TMCRssAddData) getPageData()).getTimeBean());
            pageState = STATE_TIME_CHOOSE;
            PageManager.goForResult(page, 291);
        }
    };

}
