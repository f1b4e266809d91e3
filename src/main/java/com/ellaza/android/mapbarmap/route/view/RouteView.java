/*
 * Hosts the route-planning screen: a tab title bar and a RouteBody that shows and edits a
 * RouteBean holding a start point, up to three midway points and an end point. Title tabs forward
 * to the body's bus, car and walk handlers, and the left title button goes to an external
 * RouteBackClickListener. Each point can be filled from the current position, search input,
 * history, saved addresses, favourites or a map pick. All of these except the current position
 * leave this page by sending a ViewPara through the view event and pushing history. checkPoi
 * validates the bean before routing, and setViewEvent should run before init and before any
 * point-picking call, because mViewEvent starts null and is handed to the body and dereferenced
 * there.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.mapbarmap.widget.TabBtnTopBar;
import com.ellaza.android.mapbarmap.widget.TabBtnTopBarClickListener;

import java.util.HashMap;
import java.util.List;

public class RouteView extends MyRelativeLayout implements View.OnClickListener {
    /**
     * Kept from whichever constructor ran and used for strings, toasts, dialogs and the
     * application object.
     */
    public Context mContext = null;

    public RouteView(Context context) {
        super(context);
        mContext = context;
    }

    public RouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Null until setViewEvent is called; initRouteBody passes it to the body and every picker
     * method dereferences it, so it must be set first.
     */
    private ViewEventAbs mViewEvent = null;

    /**
     * 路线点类型：起点、途经点1-3、终点
     */
    public enum mType {
        START, MIDWAY1, MIDWAY2, MIDWAY3, END
    }

    /**
     * Both views are looked up lazily from the inflated layout by id; mRouteBody is also filled by
     * setRouteBean, so whichever of the two runs first binds it.
     */
    public TabBtnTopBar mRouteTitle = null;
    public RouteBody mRouteBody = null;
    /**
     * Receives the title bar's left-button click; while it is null that click is ignored.
     */
    private RouteBackClickListener mListener = null;

    /**
     * Back handler that hides this view while keeping it in the hierarchy, then calls
     * MapNaviAnalysis.onPause with the route page's class name.
     */
    View.OnClickListener BtnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FrameHelper.hideViewWithoutRemove(mContext);
            MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.RouteActivity");
        }
    };

    /**
     * Starts as an empty bean so the body has something to show before setRouteBean is called;
     * setRouteBean and refreshRouteBean replace it.
     */
    public RouteBean mRouteBean = new RouteBean();

    public RouteBean getRouteBean() {
        return mRouteBean;
    }

    /**
     * Replaces the bean and binds it to the body, finding the body by id if init has not run yet;
     * unlike initRouteBody it does not call reflash.
     */
    public void setRouteBean(RouteBean aRouteBean) {
        mRouteBean = aRouteBean;
        if (mRouteBody == null) {
            mRouteBody = (RouteBody) findViewById(R.id.route_body);
        }
        mRouteBody.setRouteBean(mRouteBean);
    }

    public void initListener() {
    }

    /**
     * initRouteTitle itself calls initRouteBody on its first run, so on the first init the body is
     * bound and refreshed twice; later calls only rebind the body.
     */
    public void init() {

        initRouteTitle();
        initRouteBody();
    }

    public void setOnClickListener(RouteBackClickListener aListener) {
        mListener = aListener;
    }

    /**
     * Runs its body only once: after the title bar has been found, later calls do nothing, so the
     * tab listener is registered a single time.
     */
    public void initRouteTitle() {
        if (mRouteTitle == null) {
            mRouteTitle = (TabBtnTopBar) findViewById(R.id.route_title);
            // Binding the body here means the tab handlers below find mRouteBody already set.
            initRouteBody();
            // The centre tab, which maps to the car handler below, starts disabled.
            mRouteTitle.setTabBtncEnabled(false);

            mRouteTitle.setOnClickListener(new TabBtnTopBarClickListener() {

                @Override
                public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                    // Left, centre and right tabs map to bus, car and walk in the body;
                    // SUPER_L_LEFT is the top bar's left button and is passed to mListener. Other
                    // ids are ignored.
                    switch (btnId) {
                        case TAB_BTNL:
                            if (mRouteBody != null) {
                                mRouteBody.ibBusOnClick();
                            }
                            break;
                        case TAB_BTNC:
                            if (mRouteBody != null) {
                                mRouteBody.ibCarOnClick();
                            }
                            break;
                        case TAB_BTNR:
                            if (mRouteBody != null) {
                                mRouteBody.ibWalkOnClick();
                            }
                            break;
                        case SUPER_L_LEFT:
                            if (mListener != null) {
                                mListener.onClick();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Can run many times: each call rebinds the current bean, redraws via reflash and passes this
     * view and mViewEvent to the body, so a later change to either is picked up on the next call.
     */
    public void initRouteBody() {
        if (mRouteBody == null) {
            mRouteBody = (RouteBody) findViewById(R.id.route_body);
        }
        mRouteBody.setRouteBean(mRouteBean);
        mRouteBody.reflash();

        mRouteBody.setRouteView(this, mViewEvent);
    }

    /**
     * 从地图选点
     */
    protected void getPoiFromMap(mType type) {
        // Builds a request to MapAction with a fixed arg1; arg2 carries a distinct code for each
        // of the five point types, and the same start, midway and end codes are reused by
        // dealUsefulAddresses and inputCallBack.
        ViewPara vp = new ViewPara();
        vp.setActionType(1007);
        vp.arg1 = 393225;
        switch (type) {
            case START:
                // 设置页面回调信息
                vp.arg2 = 393232;
                break;
            case END:
                // 设置页面回调信息
                vp.arg2 = 393236;
                break;
            case MIDWAY1:
                // 设置页面回调信息
                vp.arg2 = 393233;
                break;
            case MIDWAY2:
                // 设置页面回调信息
                vp.arg2 = 393234;
                break;
            case MIDWAY3:
                // 设置页面回调信息
                vp.arg2 = 393235;
                break;
            default:
                break;
        }
        ((NaviApplication) getContext().getApplicationContext())
                .setTrackMode(false);
        mViewEvent.sendActionAndPushHistory(vp, MapAction.class);

    }

    /**
     * 常用地址
     */
    protected void dealUsefulAddresses(mType type) {
        // Uses the same per-point arg2 codes as getPoiFromMap, sent to OptionAction with action
        // type 1 and no arg1.
        ViewPara vp = new ViewPara();
        vp.setActionType(1);
        switch (type) {
            case START:
                // 设置页面回调信息
                vp.arg2 = 393232;
                break;
            case END:
                // 设置页面回调信息
                vp.arg2 = 393236;
                break;
            case MIDWAY1:
                // 设置页面回调信息
                vp.arg2 = 393233;
                break;
            case MIDWAY2:
                // 设置页面回调信息
                vp.arg2 = 393234;
                break;
            case MIDWAY3:
                // 设置页面回调信息
                vp.arg2 = 393235;
                break;
            default:
                break;
        }
        mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
    }

    /**
     * 我的位置.
     * <p/>
     * 将所选点设为"我的位置"，定位无效时给出提示
     */
    protected void myPoiReflash(mType type) {
        // A coordinate of -1 on either axis is treated as having no fix yet, so the user gets the
        // positioning toast and the bean stays unchanged.
        POIObject poiObj = ((NaviApplication) mContext.getApplicationContext())
                .getMyPosPoi();
        if (poiObj == null || poiObj.getLat() == -1
                || poiObj.getLon() == -1) {
            Toast.makeText(mContext, R.string.mapview_toast_positioning,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The position object is renamed to the my-location string before it is stored in the
            // chosen slot; initRouteBody then redraws the body with it.
            switch (type) {
                case START:
                    // "我的位置"
                    poiObj.setName(mContext.getString(R.string.my_location));
                    mRouteBean.setStartPoi(poiObj);
                    break;
                case END:
                    // "我的位置"
                    poiObj.setName(mContext.getString(R.string.my_location));
                    mRouteBean.setEndPoi(poiObj);
                    break;
                case MIDWAY1:
                    // "我的位置"
                    poiObj.setName(mContext.getString(R.string.my_location));
                    mRouteBean.setMidPoi1(poiObj);
                    break;
                case MIDWAY2:
                    // "我的位置"
                    poiObj.setName(mContext.getString(R.string.my_location));
                    mRouteBean.setMidPoi2(poiObj);
                    break;
                case MIDWAY3:
                    // "我的位置"
                    poiObj.setName(mContext.getString(R.string.my_location));
                    mRouteBean.setMidPoi3(poiObj);
                    break;
                default:
                    break;
            }
            initRouteBody();
        }
    }

    /**
     * 联想输入
     */
    protected void inputCallBack(mType type) {
        // Every type uses arg1 4001 with the shared per-point arg2 codes, sent to SearchAction
        // with action type 10001.
        ViewPara para = new ViewPara();
        para.actionType = 10001;
        switch (type) {
            case START:
                para.arg1 = 4001;
                para.arg2 = 393232;
                break;
            case END:
                para.arg1 = 4001;
                para.arg2 = 393236;
                break;
            case MIDWAY1:
                para.arg1 = 4001;
                para.arg2 = 393233;
                break;
            case MIDWAY2:
                para.arg1 = 4001;
                para.arg2 = 393234;
                break;
            case MIDWAY3:
                para.arg1 = 4001;
                para.arg2 = 393235;
                break;
            default:
                break;
        }
        mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
    }

    /**
     * 历史目的地
     */
    protected void myHistory(mType type) {
        // History uses its own set of arg2 codes, separate from the set shared by the map, address
        // and search pickers.
        ViewPara vp = new ViewPara();
        vp.actionType = 2;
        switch (type) {
            case START:
                // 历史目的地 --起点
                vp.arg2 = 393226;
                break;
            case END:
                // 历史目的地--终点
                vp.arg2 = 393231;
                break;
            case MIDWAY1:
                // 历史目的地--途经点1
                vp.arg2 = 393227;
                break;
            case MIDWAY2:
                // 历史目的地--途经点2
                vp.arg2 = 393228;
                break;
            case MIDWAY3:
                // 历史目的地--途经点3
                vp.arg2 = 393229;
                break;
            default:
                break;
        }
        mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
    }

    /**
     * 我的收藏
     */
    protected void myCollection(mType type) {
        // Favourites use a third set of arg2 codes; both this and myHistory go to OptionAction and
        // are told apart by action type 3 versus 2.
        ViewPara vp = new ViewPara();
        vp.actionType = 3;
        switch (type) {
            case START:
                // 我的收藏 --起点
                vp.arg2 = 393237;
                break;
            case END:
                // 我的收藏--终点
                vp.arg2 = 393241;
                break;
            case MIDWAY1:
                // 我的收藏--途经点1
                vp.arg2 = 393238;
                break;
            case MIDWAY2:
                // 我的收藏--途经点2
                vp.arg2 = 393239;
                break;
            case MIDWAY3:
                // 我的收藏--途经点3
                vp.arg2 = 393240;
                break;
            default:
                break;
        }
        mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
    }

    /**
     * Ids not found in this layout are skipped without error.
     */
    public void addOnClickListener(int aViewId, OnClickListener aListener) {
        View v = findViewById(aViewId);
        if (v != null) {
            v.setOnClickListener(aListener);
        }
    }

    /**
     * 初始化对话框数据
     */
    @Deprecated
    public List<com.ellaza.android.mapbarmap.pojo.POIObject> getPoiListByType(int aType) {
        // Only two type codes are recognised, one for the start list and one for the end list; any
        // other code returns null.
        List<com.ellaza.android.mapbarmap.pojo.POIObject> poiList = null;
        switch (aType) {
            case 393217:
                poiList = mRouteBean.getStartPoiList();
                break;
            case 393221:
                poiList = mRouteBean.getEndPoiList();
                break;
        }
        return poiList;
    }

    /**
     * aIndex must lie within aPoiList or List.get throws; the chosen entry is converted with
     * PoiTransferUtil before it is stored. An unrecognised type leaves the bean as it is but still
     * redraws the body.
     */
    public void dealItemOnClick(int aType, List<com.ellaza.android.mapbarmap.pojo.POIObject> aPoiList, int aIndex) {
        switch (aType) {
            case 393217:
                mRouteBean.setStartPoi(PoiTransferUtil.transferPOI(aPoiList.get(aIndex)));
                break;
            case 393221:
                mRouteBean.setEndPoi(PoiTransferUtil.transferPOI(aPoiList.get(aIndex)));
                break;
        }
        mRouteBody.reflash();
    }

    /**
     * Unrecognised types give an empty title.
     */
    public String getPoiListTitle(int aType) {
        String title = "";
        switch (aType) {
            case 393217:
                title = mContext.getString(R.string.startpoi);
                break;
            case 393221:
                title = mContext.getString(R.string.endpoi);
                break;
        }
        return title;
    }

    /**
     * Result of checkPoi; the two-part cases and ERRAO_ALL are decoded from the prime product that
     * checkPoi builds.
     */
    public static enum PoiErrorType {
        /** 起点错误 */
        ERROR_START,
        /** 终点错误 */
        ERROR_END,
        /** 途径点错误 */
        ERROR_MIDWAY,
        /** 起点和途径点错误 */
        ERRAO_START_AND_MID,
        /** 终点和途径点错误 */
        ERRAO_END_AND_MID,
        /** 终点和起点错误 */
        ERRAO_END_AND_START,

        /** 起点和途径点,终点 错误 */
        ERRAO_ALL,

        /** 未知错误 */
        ERROR_UNKNOWS,
        /** 没有错误 */
        NO_ERROR
    }

    /**
     * Multiplies count by a prime for each faulty point and decodes the product from the largest
     * combination down, so combined errors win over single ones. A missing or invalid start or end
     * always counts, while a null midway point is allowed and only an invalid non-null one counts.
     * Example: a bad start and a bad midway 2 give 2*3=6, which fails %30, %15 and %10 and returns
     * ERRAO_START_AND_MID; two bad midway points give 9, still ERROR_MIDWAY.
     */
    public PoiErrorType checkPoi() {
        // 用质因数记录错误：起点 2，途经点 3，终点 5
        int count = 1;
        // Each valid point adds both its lat and its lon as keys, so the map size counts the
        // distinct coordinate values across all valid points.
        HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();

        int pos = 0;
        if (isPoi(mRouteBean.getStartPoi())) {
            hm.put(mRouteBean.getStartPoi().getLat(), mRouteBean.getStartPoi().getLon());
            hm.put(mRouteBean.getStartPoi().getLon(), mRouteBean.getStartPoi().getLat());
            pos++;
        } else
            count *= 2;// 起点有错
        if (isPoi(mRouteBean.getMidPoi1())) {
            hm.put(mRouteBean.getMidPoi1().getLat(), mRouteBean.getMidPoi1().getLon());
            hm.put(mRouteBean.getMidPoi1().getLon(), mRouteBean.getMidPoi1().getLat());
            pos++;
        } else if (mRouteBean.getMidPoi1() != null)
            count *= 3;// 途经点1有错
        if (isPoi(mRouteBean.getMidPoi2())) {
            hm.put(mRouteBean.getMidPoi2().getLat(), mRouteBean.getMidPoi2().getLon());
            hm.put(mRouteBean.getMidPoi2().getLon(), mRouteBean.getMidPoi2().getLat());
            pos++;
        } else if (mRouteBean.getMidPoi2() != null)
            count *= 3;// 途径点2错误
        if (isPoi(mRouteBean.getMidPoi3())) {
            hm.put(mRouteBean.getMidPoi3().getLat(), mRouteBean.getMidPoi3().getLon());
            hm.put(mRouteBean.getMidPoi3().getLon(), mRouteBean.getMidPoi3().getLat());
            pos++;
        } else if (mRouteBean.getMidPoi3() != null)
            count *= 3;// 途径点3错误
        if (isPoi(mRouteBean.getEndPoi())) {
            hm.put(mRouteBean.getEndPoi().getLat(), mRouteBean.getEndPoi().getLon());
            hm.put(mRouteBean.getEndPoi().getLon(), mRouteBean.getEndPoi().getLat());
            pos++;
        } else {
            count *= 5;// 终点有错
        }

        if (count % 30 == 0)
            // 起点和途径点,终点 错误
            return PoiErrorType.ERRAO_ALL;

        if (count % 15 == 0)
            // 终点和途径点错误
            return PoiErrorType.ERRAO_END_AND_MID;
        if (count % 10 == 0) {
            // 终点和起点错误
            return PoiErrorType.ERRAO_END_AND_START;
        }
        if (count % 6 == 0)
            // 起点和途径点错误
            return PoiErrorType.ERRAO_START_AND_MID;
        if (count % 2 == 0) {
            // 起点错误
            return PoiErrorType.ERROR_START;
        }
        if (count % 3 == 0) {
            // 途径点错误
            return PoiErrorType.ERROR_MIDWAY;
        }
        if (count % 5 == 0) {
            // 终点错误
            return PoiErrorType.ERROR_END;
        }
        // With no errors, start and end are both valid; they still need more than two distinct
        // keys, so a start and end at identical coordinates leave only two keys and fall through
        // to ERROR_UNKNOWS.
        if (pos > 1 && hm.size() > 2)
            // 没有错误
            return PoiErrorType.NO_ERROR;

        return PoiErrorType.ERROR_UNKNOWS;
    }

    /**
     * Valid only when not null, both coordinates are strictly positive and the name is not the
     * empty string; this also rejects the -1 no-fix value, and a null name still passes because
     * the test is "".equals(name).
     */
    public boolean isPoi(POIObject aPoi) {
        if (aPoi == null || aPoi.getLat() <= 0 || aPoi.getLon() <= 0 || "".equals(aPoi.getName())) {
            return false;
        }
        return true;
    }

    /**
     * Takes the narrower RouteViewEvent but stores it as ViewEventAbs, which is all the picker
     * methods use.
     */
    public void setViewEvent(RouteViewEvent viewEvent) {
        mViewEvent = viewEvent;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requires mRouteBody to be bound already, by init or setRouteBean, otherwise this throws a
     * NullPointerException; the same holds for startRainBowBus.
     */
    public void setNaviListener(OnClickListener btnComputeListener) {
        mRouteBody.setNaviListener(btnComputeListener);
    }

    public void startRainBowBus(boolean isDirectStart, POIObject startPoi,
                                POIObject endPoi) {
        mRouteBody.startRainBowBus(isDirectStart, startPoi, endPoi);
    }

    /**
     * Pulls the body's current bean back into this view; before the body is bound it does nothing.
     */
    public void refreshRouteBean() {
        if (mRouteBody != null) {
            mRouteBean = mRouteBody.refreshRouteBean();
        }
    }

    /**
     * 更多输入dialog
     */
    public void showPoiWindow(final mType type, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // A new dialog is inflated on each call, with a single button labelled cancel.
        View view = LinearLayout.inflate(mContext,
                R.layout.layout_route_window, null);
        final Dialog dialog = new Dialog(mContext, view);
        dialog.setTitle(R.string.ui8_rout_title);
        dialog.setSingleText(R.string.cancel);
        dialog.show();
        // One listener serves all five rows; each row closes the dialog before acting on the type
        // captured from the outer call. Only the rows that push another action also call onPause
        // for the route page, while my-location stays here and just redraws.
        OnClickListener dialogclick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_my_loc:
                        dialog.cancel();
                        myPoiReflash(type);
                        MapNaviAnalysis.onEvent(getContext(), "route_event", "更多输入我的位置");
                        break;
                    case R.id.ll_navi_history:
                        dialog.cancel();
                        myHistory(type);
                        MapNaviAnalysis.onEvent(getContext(), "route_event", "更多输入历史目的地");
                        MapNaviAnalysis.onPause(getContext(),
                                "com.ellaza.android.mapbarmap.RouteActivity");
                        break;
                    case R.id.ll_userful_address:
                        dialog.cancel();
                        dealUsefulAddresses(type);
                        MapNaviAnalysis.onEvent(getContext(), "route_event", "更多输入常用地址");
                        MapNaviAnalysis.onPause(getContext(),
                                "com.ellaza.android.mapbarmap.RouteActivity");
                        break;
                    case R.id.ll_favorite_address:
                        dialog.cancel();
                        myCollection(type);
                        MapNaviAnalysis.onEvent(getContext(), "route_event", "更多输入我的收藏");
                        MapNaviAnalysis.onPause(getContext(),
                                "com.ellaza.android.mapbarmap.RouteActivity");
                        break;
                    case R.id.ll_from_map_point:
                        dialog.cancel();
                        getPoiFromMap(type);
                        // After the map picker is requested, a fixed event is also sent to the
                        // navi manager with false.
                        NaviManager
                                .getNaviManager()
                                .sendNaviViewEvents(
                                        1553322221,
                                        false);
                        MapNaviAnalysis.onEvent(getContext(), "route_event", "更多输入图上选择");
                        MapNaviAnalysis.onPause(getContext(),
                                "com.ellaza.android.mapbarmap.RouteActivity");
                        break;
                }

            }
        };
        view.findViewById(R.id.ll_my_loc).setOnClickListener(dialogclick);
        view.findViewById(R.id.ll_navi_history).setOnClickListener(dialogclick);
        view.findViewById(R.id.ll_userful_address).setOnClickListener(
                dialogclick);
        view.findViewById(R.id.ll_favorite_address).setOnClickListener(
                dialogclick);
        view.findViewById(R.id.ll_from_map_point).setOnClickListener(dialogclick);

    }

    /**
     * 设置道路选择
     */
    public void setControllerRoadType() {
        // When mRouteWaydig is absent the road type is left alone; mRouteBody itself must already
        // be bound.
        if (mRouteBody.mRouteWaydig != null) {
            mRouteBody.mRouteWaydig.setControllerRoadType();
        }
    }

    public void setPoiWindow() {
    }

}
