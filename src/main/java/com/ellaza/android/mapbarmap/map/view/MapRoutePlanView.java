/*
 * Shows route-plan choices: up to three alternative driving routes as tabs with a turn-by-turn
 * step list, or a single walking or bus step list. All route data, overlays and map actions come
 * from the NaviManager singleton, which this view registers with at construction both as a
 * data-change listener and as a view-event controller. Numbered events arriving in
 * onNaviViewChangeEvent set the static mode mtype, choose which list is built and show or hide the
 * panel. The static curRouteIndex and the field listVisiable carry the selected route and the open
 * state of the list across rebuilds, so a rotation can re-inflate the layout and restore the same
 * screen. initVisiable or initVisiable(Object[]) must run before the tabs and lists hold data.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NaviRerouteManager;
import com.ellaza.android.mapbarmap.map.view.tmc.CustomTmcView;
import com.ellaza.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteWayDialog;
import com.ellaza.android.mapbarmap.route.view.RouteWayDialogClickListener;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.TmcSections;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线方案list
 */
public class MapRoutePlanView extends MyRelativeLayout implements View.OnClickListener, NaviManager.NaviDataChange,
        NaviViewEvents {

    /**
     * Static, so every instance shares one mode. settype and events 5, 6, 8 and 13 write it;
     * setVisibility, isLandscape, showMainInfo, keyBack and the handler read it to decide between
     * the driving layout (1) and the step-list-only layouts (2 and 3).
     */
    private static int mtype = 1;

    /**
     * Index into the array from getRouteInfos(); tab clicks set it to 0, 1 or 2 and event 8 resets
     * it to 0. setTabBackground, showMainInfo and the share button all read it, so it must stay in
     * step with the route chosen through selectRoad.
     */
    public static int curRouteIndex = 0;

    private Context context;

    private SimpleTopBar sysTopBar;

    private RelativeLayout topInfoBarView; // 上部info

    private LayoutInflater linflater = null;

    private ResultAdapter resultAdapter; // list适配器
    private RouteAdapter routeAdapter; // 步行list适配器

    private ListView routeList;

    /**
     * Replaced with NaviManager's list by viewRouteInfo and by tab clicks. ResultAdapter reads
     * this field directly in getView rather than keeping its own copy, so reassigning it changes
     * what existing rows draw.
     */
    private List<POIObject> routeInfoList = new ArrayList<POIObject>();

    /**
     * Desired open state of the step list, applied whenever the list is rebuilt by viewRouteInfo
     * or initVisiable(Object[]), so the list stays open or closed across a layout re-inflation.
     */
    private boolean listVisiable = false;

    /**
     * Payload of event 1. onConfigurationChanged only checks it for null before rebuilding the
     * walking or bus list; its contents are not read here.
     */
    private Object[] objs;

    private boolean firstCheck = true;

    /**
     * True only while onConfigurationChanged re-runs initVisiable. The rebuild then skips the
     * viewRoute calls and events 291, 13 and 69 or 70, so a rotation redraws the panel without
     * re-sending route commands.
     */
    private boolean switchCheck = false;

    public MapRoutePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MapRoutePlanView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Receives share clicks from the footer row of either adapter; it may stay null, and both
     * callers check for that before calling it.
     */
    private OnClickShareListener mShareListener;

    /**
     * 
     * @param type
     *            	1：驾车 2：公交 3：步行
     */
    public static void settype(int type) {
        // Static setter, so the change applies to every instance at once.
        mtype = type;
    }

    /**
     * 判断横竖屏
     * @return true, 横屏；false，竖屏
     */
    private boolean isLandscape() {
    	// Apart from reading the orientation, this sends event 75 with false on every call made in
    	// mode 3. Any layout step that checks orientation in walking mode therefore also emits
    	// that event. Only ORIENTATION_LANDSCAPE returns true; every other value counts as
    	// portrait.
    	boolean flag = false;
    	if (mtype == 3) {
			NaviManager.getNaviManager().sendNaviViewEvents(75, false);
		}
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	flag = true;
        }
        return flag;
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the top bar and the route tab row in step with the panel before the base call. The
        // tab row and main info appear only in mode 1. Hiding the panel leaves ll_main_info as it
        // is. ll_routeinfo_tab is used without a null check, so every layout this view inflates
        // must contain it.
        if (visibility == View.VISIBLE) {
            sysTopBar.setVisibility(View.VISIBLE);
            if (mtype == 1) {
                findViewById(R.id.ll_routeinfo_tab).setVisibility(View.VISIBLE);
                if (findViewById(R.id.ll_main_info) != null) {
                    findViewById(R.id.ll_main_info).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.ll_routeinfo_tab).setVisibility(View.GONE);
                if (findViewById(R.id.ll_main_info) != null) {
                    findViewById(R.id.ll_main_info).setVisibility(View.GONE);
                }
            }
        } else {
            sysTopBar.setVisibility(View.GONE);
            findViewById(R.id.ll_routeinfo_tab).setVisibility(View.GONE);
        }
        super.setVisibility(visibility);
    }

    /**
     * Inflates the portrait layout first so that sysTopBar, routeList and helpView exist before
     * any event arrives. It then registers with NaviManager. Confirming the route-way dialog calls
     * changerout, and cancelling does nothing.
     */
    private void initView(Context context) {
        this.context = context;
        topInfoBarView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.map_top_info, null);
        addView(topInfoBarView);
        initTopBar();
        routeList = (ListView) findViewById(R.id.navi_info_list);
        helpView = (View) findViewById(R.id.help_view);
        NaviManager.getNaviManager().addDataChangeListener(this);
        NaviManager.getNaviManager().addNaviViewControllers(this);
        // 增加选择路线方式的对话框
        mapRouteWaydig = new RouteWayDialog(context);
        mapRouteWaydig.setOnClickListener(new RouteWayDialogClickListener() {

            @Override
            public void onConfirmClick(DialogInterface dialog, int which) {

                changerout();

            }

            @Override
            public void onCancelClick(DialogInterface dialog, int which) {

            }
        });
        // Loads the persisted flag, so the old-data tip from event 8 appears only while the stored
        // value is still false, across launches as well.
        bHasShowTip = InitPreferenceUtil.readSharedBoolean(context, HasShowTipKey, false);
    }

    /**
     * orientation 1 means landscape and any other value means portrait. removeAllViews drops the
     * previous tree, so the later findViewById calls and the re-fetched sysTopBar and routeList
     * point at the new views. helpView is looked up again only in the portrait branch.
     */
    private void initView2(int orientation) {
        removeAllViews();
        linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (orientation == 1) { // 横屏
            topInfoBarView = (RelativeLayout) linflater.inflate(R.layout.map_top_info_land, null);
            addView(topInfoBarView);
            ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin = 0;
        } else { // 竖屏
            topInfoBarView = (RelativeLayout) linflater.inflate(R.layout.map_top_info, null);
            addView(topInfoBarView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // In portrait the panel keeps a 45dp bottom margin, and setLayoutParams re-applies the
            // params. The landscape branch sets the margin to 0 on the params in place.
            params.bottomMargin = Utility.dipTopx(context, 45);
            setLayoutParams(params);
            helpView = (View) topInfoBarView.findViewById(R.id.help_view);
        }
        initTopBar();
        routeList = (ListView) findViewById(R.id.navi_info_list);
    }

    /**
     * Sets up the driving top bar. The right button opens the route-way dialog, whose confirm
     * triggers changerout. The back button hands off to the map view's keyBack, and the delete
     * button sends event 72.
     */
    private void initTopBar() {
        sysTopBar = (SimpleTopBar) findViewById(R.id.navi_option_bar);
        sysTopBar.setSuperRightBtnVisibility(View.VISIBLE);
        sysTopBar.setRightBtnText("选项");
        sysTopBar.setRightBtnPointVisibility(View.GONE);
        sysTopBar.setSimpleDelBtnVisibility(View.VISIBLE);
        sysTopBar.setLeftIconVisibility(View.GONE);
        sysTopBar.setCenterTitleText("路线方案");
        sysTopBar.setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {

                if (btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_L_LEFT) {
                    NaviManager.getNaviManager().getMapViewEvent().keyBack();
                } else if (btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_RIGHT) {
                    if (mapRouteWaydig != null) {
                        mapRouteWaydig.showRoouteWayWindow();
                    }
                } else if (btnId == SuperTopBar.SUPERTOPBUTTONID.SIMPLE_DEL) {
                    NaviManager.getNaviManager().sendNaviViewEvents(72);
                }

            }
        });
    }

    /**
     * 显示路线方案tab
     */
    private void initRouteTab() {
        // Returns early when there are no routes, leaving the tabs as they were. Otherwise it
        // hides all three tabs and re-shows one per route in order, so with two routes tab3 stays
        // hidden. The switch has no case for a fourth or later route, so those are never shown.
        MRouteInfo[] routeInfos = NaviManager.getNaviManager().getNaviController().getRouteInfos();
        if (routeInfos == null || routeInfos.length == 0) {
            return;
        }
        View tab1 = findViewById(R.id.ll_routeinfo_tab1);
        View tab2 = findViewById(R.id.ll_routeinfo_tab2);
        View tab3 = findViewById(R.id.ll_routeinfo_tab3);
        tab1.setVisibility(View.GONE);
        tab2.setVisibility(View.GONE);
        tab3.setVisibility(View.GONE);

        int len = routeInfos.length;
        for (int i = 0; i < len; i++) {
            MRouteInfo mRouteInfo = routeInfos[i];
            String dis = DistanceUtil.formatKM(mRouteInfo.getDis());
            String time;
            // Values below 180 all show the fixed three-minute label: getTime 120 and 179 both
            // display it, while 600 is formatted by Utils.formatTime2.
            if (mRouteInfo.getTime() >= 180) {
                time = Utils.formatTime2(mRouteInfo.getTime());
            } else {
                time = "3分钟";
            }
            switch (i) {
            case 0:
                tab1.setVisibility(View.VISIBLE);
                tab1.setOnClickListener(tab_click_listener);
                ((TextView) findViewById(R.id.tv_tab1_dis)).setText(dis);
                ((TextView) findViewById(R.id.tv_tab1_time)).setText(time);
                break;
            case 1:
                tab2.setVisibility(View.VISIBLE);
                tab2.setOnClickListener(tab_click_listener);
                ((TextView) findViewById(R.id.tv_tab2_dis)).setText(dis);
                ((TextView) findViewById(R.id.tv_tab2_time)).setText(time);
                break;
            case 2:
                tab3.setVisibility(View.VISIBLE);
                tab3.setOnClickListener(tab_click_listener);
                ((TextView) findViewById(R.id.tv_tab3_dis)).setText(dis);
                ((TextView) findViewById(R.id.tv_tab3_time)).setText(time);
                break;
            }
            
        }
        // Called after the tabs are filled so that the highlight matches curRouteIndex, which may
        // have been set before this rebuild.
        setTabBackground();
    }

    /**
     * The overview step is skipped while MapBottomBar.isShowBusOrWalk is true. The three events
     * always go out afterwards, the last one carrying the current routeInfoList.
     */
    private void lookAllRoute() {
        if (!MapBottomBar.isShowBusOrWalk) {
            NaviManager.getNaviManager().viewRoute();
        }
        NaviManager.getNaviManager().sendNaviViewEvents(14, false);
        NaviManager.getNaviManager().sendNaviViewEvents(40, true);
        NaviManager.getNaviManager().sendNaviViewEvents(69, routeInfoList);

    }

    /**
     * First resets all three tabs to their unselected background for the current orientation,
     * enables all three tab images and sets the unselected text colours. Only then does it style
     * the selected tab. Without that reset the previously selected tab would stay highlighted. If
     * curRouteIndex is outside 0..2, every tab is left unselected.
     */
    private void setTabBackground() {
        View tab1 = findViewById(R.id.ll_routeinfo_tab1);
        View tab2 = findViewById(R.id.ll_routeinfo_tab2);
        View tab3 = findViewById(R.id.ll_routeinfo_tab3);
        TextView dis1 = (TextView) findViewById(R.id.tv_tab1_dis);
        TextView time1 = (TextView) findViewById(R.id.tv_tab1_time);
        TextView dis2 = (TextView) findViewById(R.id.tv_tab2_dis);
        TextView time2 = (TextView) findViewById(R.id.tv_tab2_time);
        TextView dis3 = (TextView) findViewById(R.id.tv_tab3_dis);
        TextView time3 = (TextView) findViewById(R.id.tv_tab3_time);
        // Read once and reused for both the reset and the highlight, so both passes use the same
        // orientation.
        boolean islandscape = isLandscape();
        if (islandscape) {
            tab1.setBackgroundResource(R.drawable.ui8_bg_navi_option_top_tab_l);
            tab2.setBackgroundResource(R.drawable.ui8_bg_navi_option_middle_tab_l);
            tab3.setBackgroundResource(R.drawable.ui8_bg_navi_option_bottom_tab_l);
        } else {
            tab1.setBackgroundResource(R.drawable.ui8_bg_navi_option_left_tab);
            tab2.setBackgroundResource(R.drawable.ui8_bg_navi_option_middle_tab);
            tab3.setBackgroundResource(R.drawable.ui8_bg_navi_option_right_tab);
        }
        findViewById(R.id.img_tab1_one).setEnabled(true);
        findViewById(R.id.img_tab2_two).setEnabled(true);
        findViewById(R.id.img_tab3_three).setEnabled(true);
        dis1.setTextColor(Color.parseColor("#DEDBDB"));
        time1.setTextColor(Color.parseColor("#B2B0B0"));
        dis2.setTextColor(Color.parseColor("#DEDBDB"));
        time2.setTextColor(Color.parseColor("#B2B0B0"));
        dis3.setTextColor(Color.parseColor("#DEDBDB"));
        time3.setTextColor(Color.parseColor("#B2B0B0"));
        // 高亮当前选中的路线tab
        switch (curRouteIndex) {
        case 0:
            if (islandscape) {
                tab1.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_l_p);
            } else {
                tab1.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_p);
            }
            findViewById(R.id.img_tab1_one).setEnabled(false);
            dis1.setTextColor(Color.parseColor("#E2DFDF"));
            time1.setTextColor(Color.parseColor("#B3B1B1"));
            break;
        case 1:
            if (islandscape) {
                tab2.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_l_p);
            } else {
                tab2.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_p);
            }
            findViewById(R.id.img_tab2_two).setEnabled(false);
            dis2.setTextColor(Color.parseColor("#E2DFDF"));
            time2.setTextColor(Color.parseColor("#B3B1B1"));
            break;
        case 2:
            if (islandscape) {
                tab3.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_l_p);
            } else {
                tab3.setBackgroundResource(R.drawable.ui8_bg_navi_option_tab_p);
            }
            findViewById(R.id.img_tab3_three).setEnabled(false);
            dis3.setTextColor(Color.parseColor("#E2DFDF"));
            time3.setTextColor(Color.parseColor("#B3B1B1"));
            break;
        default:
            break;
        }
    }
    
    /**
     * tab页点击事件
     */
    private OnClickListener tab_click_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stores the previous index so that the costly route switch runs only on a real
            // change. Each tab logs an analytics label that depends on whether the step list is
            // hidden (plan view) or shown (detail view).
            final int priIndex = curRouteIndex;
            switch (v.getId()) {

            case R.id.ll_routeinfo_tab1:
                if (routeList.getVisibility() == View.GONE) {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-红色");
                } else {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线详情-红色");
                }
                curRouteIndex = 0;
                break;

            case R.id.ll_routeinfo_tab2:
                if (routeList.getVisibility() == View.GONE) {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-绿色");
                } else {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线详情-绿色");
                }
                curRouteIndex = 1;
                break;

            case R.id.ll_routeinfo_tab3:
                if (routeList.getVisibility() == View.GONE) {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线方案-蓝色");
                } else {
                    MapNaviAnalysis.onEvent(context, "route_event", "驾车路线-路线详情-蓝色");
                }
                curRouteIndex = 2;
                break;
            }


            // Only when the selection changed: re-highlight, select the road in the controller,
            // then read getRouteInfoList after selectRoad so the list and its new adapter follow
            // the chosen route, and redraw all routes around the new index.
            if (curRouteIndex != priIndex) {
                setTabBackground();
                NaviManager.getNaviManager().getNaviController().selectRoad(curRouteIndex);
                routeInfoList = NaviManager.getNaviManager().getRouteInfoList();
                resultAdapter = new ResultAdapter(context, routeInfoList);
                routeList.setAdapter(resultAdapter);
                NaviManager.getNaviManager().getNaviMapView().showAllRoutes(curRouteIndex);
            }
            // Runs on every tab click, including a click on the already selected tab. It clears
            // the point overlays and refreshes the main info, then either shows the whole route
            // when the list is hidden, or clears overlays and resends event 69 when the list is
            // open.
            NaviManager.getNaviManager().getPointsOverLay().clean();
            if (NaviManager.getNaviManager().getPEOverlay() != null) {
                NaviManager.getNaviManager().getPEOverlay().clean();
            }
            showMainInfo();
            if (routeList.getVisibility() == View.GONE) {
                lookAllRoute();
            } else {
                NaviManager.getNaviManager().cleanOverlay();
                NaviManager.getNaviManager().sendNaviViewEvents(69, routeInfoList);
            }
        }
    };

    /**
     * Handles the delayed message 0 that showMainInfo posts. In portrait mode 1 it sets helpView
     * and ll_main_info to match the list: hidden when the list is gone, shown when it is open. In
     * landscape it does nothing. Exceptions are caught and printed so a view lookup failure cannot
     * crash the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isLandscape()) { // 竖屏
                try {
                	if (routeList.getVisibility() == View.GONE) {
                    	if (helpView != null && mtype == 1) {
                    		helpView.setVisibility(View.GONE);
	                        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main_info);
	                        if (ll != null)
	                            ll.setVisibility(View.GONE);
                    	}
                    } else {
                    	if (helpView != null && mtype == 1) {
	                        helpView.setVisibility(View.VISIBLE);
	                        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main_info);
	                        if (ll != null)
	                            ll.setVisibility(View.VISIBLE);
                    	}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    };

    /**
     * Stays true until the first initVisiable. onConfigurationChanged ignores rotations before
     * then, and the first landscape initVisiable uses it to call switchViewByType(1).
     */
    private boolean firstInit = true;
    private int nowIndex = 0;
    /**
     * True after events 1 and 17 and false after events 4, 5, 6 and 7. While it is false, any navi
     * data change hides the panel, and event 15 acts only while it is true.
     */
    private boolean isRouteInfo = false;
    private View helpView;

    /**
     * Preference key under which the shown state of the old-data tip is persisted. bHasShowTip
     * caches it in memory.
     */
    private String HasShowTipKey = "HasShowTip";
    private boolean bHasShowTip = false;

    /**
     * 显示路线方案主要信息
     */
    private void showMainInfo() {
        // Returns early if there are no routes or curRouteIndex is out of range. In portrait with
        // the list open, it only makes the main info (mode 1) and helpView visible and stops,
        // leaving the text untouched. Otherwise it fills the plan text and toll hint: portrait
        // uses the ll_main_info views, and landscape uses the two top bar titles.
        MRouteInfo[] routeInfos = NaviManager.getNaviManager().getNaviController().getRouteInfos();
        if (routeInfos == null || routeInfos.length <= curRouteIndex) {
            return;
        }
        boolean islandscape = isLandscape();
        if (!islandscape && routeList.getVisibility() == View.VISIBLE) {
        	if (findViewById(R.id.ll_main_info) != null && mtype == 1) {
                findViewById(R.id.ll_main_info).setVisibility(View.VISIBLE);
            }
        	if (helpView != null) {
        		if (mtype == 1) {
        			helpView.setVisibility(View.VISIBLE);
        		} else {
        			helpView.setVisibility(View.GONE);
        		}
        	}
            return;
        }
        String description = "";
        if ((curRouteIndex < routeInfos.length) && (routeInfos[curRouteIndex] != null) && (routeInfos[curRouteIndex].getDescription() != null)) {
            // The replacement "\\+" produces a literal plus sign, so the description "A、B、C"
            // becomes "A+B+C".
            description = routeInfos[curRouteIndex].getDescription().replaceAll("、", "\\+");
        }
        // In portrait, ll_main_info is looked up here without a null check, unlike in the other
        // branches of this method.
        if (description.length() == 0) { // 如果description为空直接隐藏ll_main_info
            if (!islandscape) {
                findViewById(R.id.ll_main_info).setVisibility(View.GONE);
            } else {
                sysTopBar.setCenterTitleText("线路方案");
                sysTopBar.setTitleTwoVisibility(View.GONE);
            }
            return; // 当description为空时直接退出方法
        }
        if (!islandscape) { // 竖屏
            sysTopBar.setTitleTwoVisibility(View.GONE);
            if (findViewById(R.id.ll_main_info) != null && mtype == 1) {
                findViewById(R.id.ll_main_info).setVisibility(View.VISIBLE);
            }

            TextView tv_plan = (TextView) findViewById(R.id.tv_main_plan);
            TextView tv_route_toll = (TextView) findViewById(R.id.tv_main_route_toll);
            // If either text view is missing from the current layout, the method returns before
            // scheduling the auto-hide message.
            if (tv_plan != null && tv_route_toll != null) {
                tv_plan.setText(description);
                if (NaviManager.getNaviManager().getNaviController().isCurrentRouteHasToll()) { // 当前路线包含收费路段
                    tv_route_toll.setVisibility(View.VISIBLE);
                } else {
                    tv_route_toll.setVisibility(View.GONE);
                }
            } else {
                return;
            }
        } else {// 横屏
            sysTopBar.setCenterTitleText("线路方案");
            if (NaviManager.getNaviManager().getNaviController().isCurrentRouteHasToll()) { // 当前路线包含收费路段
                sysTopBar.setTitleTwoVisibility(View.VISIBLE);
                sysTopBar.setCenterTitleTwoText("有收费路段");
            } else {
                sysTopBar.setTitleTwoVisibility(View.GONE);
            }
        }
        if (!islandscape) { // 竖屏
            // removeMessages cancels any pending message first, so repeated calls restart one
            // 5-second timer instead of queueing several.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 显示初始化
     * 
     */
    public void initVisiable() {
        
        // Entry point for driving mode. It rebuilds the layout for the current orientation before
        // anything else, because setVisibility and the refresh look up views in the new tree. It
        // then fills tabs, main info and list. Unless a rotation is in progress (switchCheck), it
        // asks NaviManager to show the route and sends events 291, 13 and 69.
        if (isLandscape()) {
            initView2(1);
            if (firstInit) { 
                // 首次进入竖转横
                switchViewByType(1);
            }
        } else {
            initView2(2);
        }
        firstInit = false;
        setVisibility(View.VISIBLE);
        refreshRouteInfo();
        if (!switchCheck) {
            NaviManager.getNaviManager().viewRoute();
            NaviManager.getNaviManager().sendNaviViewEvents(291, 1);
            NaviManager.getNaviManager().sendNaviViewEvents(13, false);
            NaviManager.getNaviManager().sendNaviViewEvents(69, routeInfoList);
        }
        
    }

    /***
     * 显示刷新路线信息
     */
    private void refreshRouteInfo() {
        // Order matters: the tabs first, then showMainInfo, which reads the route array, then the
        // list, which replaces routeInfoList and its adapter.
        initRouteTab();
        showMainInfo();
        viewRouteInfo();
    }

    // 线路规划信息显示
    private void viewRouteInfo() {

        // A null list shows a toast and keeps the old adapter. An empty list still builds an
        // adapter with one row, the share footer, because ResultAdapter counts size + 1.
        routeInfoList = NaviManager.getNaviManager().getRouteInfoList();
        if (routeInfoList == null) {
            Toast.makeText(context, R.string.route_nodata, Toast.LENGTH_LONG).show();
            return;
        }
        resultAdapter = new ResultAdapter(context, routeInfoList);
        routeList.setAdapter(resultAdapter);
        routeList.setSelection(nowIndex);
        if (listVisiable) {
            if (helpView != null) {
                helpView.setVisibility(View.VISIBLE);
            }
            routeList.setVisibility(View.VISIBLE);
        } else {
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
            }
            routeList.setVisibility(View.GONE);
        }
    }

    /**
     * With the list open, the left button only closes the list through keyBack. Otherwise it sets
     * status 25, activates the map view event handler and performs its back action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.route_btn_left:
            if (routeList.getVisibility() == View.VISIBLE) {
                keyBack();
            } else {
                NaviManager.getNaviManager().getMapViewEvent().setStatus(25);
                NaviManager.getNaviManager().getMapViewEvent().setActivate(true);
                NaviManager.getNaviManager().getMapViewEvent().keyBack();
            }
            break;
        }
    }

    @Override
    public void onNaviDataChange(NaviData naviData) {
        if (!isRouteInfo) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Always attaches a bean to optionPara. The route fields are filled only when the controller,
     * its route info and its POI info are all available; otherwise the bean is attached empty.
     * Coordinates are written as "lon,lat", and the route type is the controller's navi type as a
     * decimal string.
     */
    private void setFeedBackParaObj(ViewPara optionPara) {
        NaviManager naviController = NaviManager.getNaviManager();
        UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
        if (naviController != null && naviController.getNaviController() != null && naviController.getNaviController().getRouteInfo() != null
                && naviController.getNaviController().getRouteInfo().getRoutePoisInfo() != null) {
            MRoutePoisInfo mRoutePoisInfo = naviController.getNaviController().getRouteInfo().getRoutePoisInfo();
            MPoiObject mPoiObjectStart = mRoutePoisInfo.getStartPoi();
            MPoiObject mPoiObjectEnd = mRoutePoisInfo.getEndPoi();
            umengFeedBackBean.setRouteSPCity(mPoiObjectStart.getRegionName());
            umengFeedBackBean.setRouteSPName(mPoiObjectStart.getName());
            umengFeedBackBean.setRouteSPCoordinate(mPoiObjectStart.getLon() + "," + mPoiObjectStart.getLat());
            umengFeedBackBean.setRouteEPCity(mPoiObjectEnd.getRegionName());
            umengFeedBackBean.setRouteEPName(mPoiObjectEnd.getName());
            umengFeedBackBean.setRouteEPCoordinate(mPoiObjectEnd.getLon() + "," + mPoiObjectEnd.getLat());
            umengFeedBackBean.setRouteType("" + NaviManager.getNaviManager().getNaviController().getNaviType());
            umengFeedBackBean.setFbType("路线");
        }
        optionPara.setObj(umengFeedBackBean);
    }

    public void setOnClickShareListener(OnClickShareListener listener) {
        this.mShareListener = listener;
    }

    public OnClickShareListener getOnClickShareListener() {
        return this.mShareListener;
    }

    public interface OnClickShareListener {
        /**
         * 用来点击分享所要分享的内容
         * 
         * @param type true 为步行路线列表的分享，false 为驾车路线列表的分享
         * @param one type 为 true 时是要分享的内容，否则为当前路线的距离
         * @param two type 为 true 时为空，否则为当前路线的时间
         * @param three type 为 true 时为空，否则为分享链接
         */
        public void onClick(boolean type, String one, String two, String three);
    }
    // 线路规划list适配器
    private class ResultAdapter extends BaseAdapter {
        /**
         * Computed once in the constructor: true as soon as any section of any segment has a state
         * other than 5. If all states are 5, for example, no traffic bar is drawn on any row.
         */
        private boolean isShowTmc = false;

        private LayoutInflater mInflater;

        private Context mContext;

        /**
         * Number of step rows plus one. The last position, currentCount - 1, is the share and
         * feedback footer.
         */
        int currentCount = 0;

        /**
         * Fetched once at construction and indexed by row position, so a row gets a traffic bar
         * only if a section list exists at its index.
         */
        private List<TmcSections> tmcSection;

        /**
         * listData and the list from getRouteTmcSection must both be non-null, because size() and
         * the for-each loop run on them directly. The inner break stops at the first non-5 state,
         * and the outer break then ends the whole scan.
         */
        public ResultAdapter(Context context, List<POIObject> listData) {
            this.mInflater = LayoutInflater.from(context);
            mContext = context;
            currentCount = (listData.size() + 1);
            tmcSection = NaviManager.getNaviManager().getRouteTmcSection();
            for (TmcSections tmcs : tmcSection) {
                for (int i = 0; i < tmcs.length; i++) {
                    if (tmcs.states[i] != 5) {
                        isShowTmc = true;
                        break;
                    }
                }
                if (isShowTmc) {
                    break;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object; nothing in the shown code
            // depends on the item value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return currentCount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Positions 0 to currentCount - 2 are step rows and currentCount - 1 is the footer.
            // With 4 steps, currentCount is 5: rows 0 to 3 are steps, row 4 is the footer, and
            // rows 0 and 3 get the first/last styling.
            if (currentCount - position > 1) {
                // A recycled view is reused only if it contains the step name view. A footer view
                // lacks it, so it is replaced by a fresh step layout, picked by orientation:
                // landscape adds a 120dp right padding, portrait 5dp.
                if (convertView == null || null == convertView.findViewById(R.id.tv_search_result_poi_name)) {
                    if (isLandscape()) {
                        convertView = mInflater.inflate(R.layout.layout_navi_list_item_landscape, null);
                        convertView.setPadding(0, Utility.dipTopx(context, 5), Utility.dipTopx(context, 120), Utility.dipTopx(context, 5));
                    } else {
                        convertView = mInflater.inflate(R.layout.layout_navi_list_item, null);
                        convertView.setPadding(0, Utility.dipTopx(context, 5), Utility.dipTopx(context, 5), Utility.dipTopx(context, 5));
                    }
                }
                final TextView tv_poi_address = (TextView) convertView.findViewById(R.id.tv_search_result_poi_name);
                // Checked against the field, which may have been replaced after this adapter was
                // built. A position beyond it leaves the row as inflated, without data or
                // listeners.
                if (routeInfoList != null && position < routeInfoList.size()) {
                    POIObject curObject = routeInfoList.get(position);
                    tv_poi_address.setText(curObject.getRouteAddress());
                    CustomTmcView route_info_tmc = (CustomTmcView) convertView.findViewById(R.id.route_info_tmc);
                    // A traffic bar is drawn only when the adapter-wide flag is set, a section
                    // list exists at this index and it has at least one section; otherwise the bar
                    // is hidden so a recycled row drops an old bar.
                    if (isShowTmc && position < tmcSection.size()) {
                        TmcSections tmcSections = tmcSection.get(position);
                        if (tmcSections != null && tmcSections.length > 0) {
                            route_info_tmc.setVisibility(View.VISIBLE);
                            route_info_tmc.update(tmcSections, true);
                        } else {
                            route_info_tmc.setVisibility(View.GONE);
                        }
                    } else {
                        route_info_tmc.setVisibility(View.GONE);
                    }
                    TextView tv_poi_dis = (TextView) convertView.findViewById(R.id.tv_route_info_dis);
                    // A distance of zero or less hides the label; positive values are formatted
                    // with FrameHelper using English units.
                    if (curObject.getRouteDistance() > 0) {
                        tv_poi_dis.setVisibility(View.VISIBLE);
                        String dis = FrameHelper.formatDistance(curObject.getRouteDistance(), FrameHelper.DistanceUnit.EN);
                        tv_poi_dis.setText(dis);
                    } else {
                        tv_poi_dis.setVisibility(View.GONE);
                    }
                    final ImageView navi_list_item_pic = (ImageView) convertView.findViewById(R.id.navi_list_item_pic);
                    navi_list_item_pic.setImageResource(curObject.getTurnImageIdOne());

                    LinearLayout turnLayout = (LinearLayout) convertView.findViewById(R.id.routeinfo_turn_layout);

                    // The first step (0) and last step (currentCount - 2) get no background, the
                    // accent colour and a 50dp icon; middle rows get a 30dp icon. Both branches
                    // set every property so a recycled row keeps no leftover style.
                    if ((position != 0) && (position != this.currentCount - 2)) {
                        turnLayout.setBackgroundResource(R.drawable.ui8_bg_routeinfolist_turn);
                        tv_poi_address.setTextColor(mContext.getResources().getColor(R.color.routeinfo_listitem));
                        navi_list_item_pic.getLayoutParams().width = Utility.dipTopx(mContext, 30);
                        navi_list_item_pic.getLayoutParams().height = Utility.dipTopx(mContext, 30);
                    } else { // 第一个转弯和最后一个转弯
                        turnLayout.setBackgroundDrawable(null);
                        tv_poi_address.setTextColor(Color.parseColor("#329588"));
                        navi_list_item_pic.getLayoutParams().width = Utility.dipTopx(mContext, 50);
                        navi_list_item_pic.getLayoutParams().height = Utility.dipTopx(mContext, 50);
                    }

                    // Presses the icon during DOWN and MOVE. Any other action, such as UP or
                    // CANCEL, restores the text colour for the row's position and unpresses it.
                    // Returning false lets the click listener still fire.
                    convertView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                navi_list_item_pic.setPressed(true);
                                break;
                            default:
                                if ((position != 0) && (position != ResultAdapter.this.currentCount - 2)) {
                                    tv_poi_address.setTextColor(mContext.getResources().getColor(R.color.routeinfo_listitem));
                                } else {
                                    tv_poi_address.setTextColor(Color.parseColor("#329588"));
                                }
                                navi_list_item_pic.setPressed(false);
                                break;
                            }
                            return false;
                        }
                    });

                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event index is position + 1, plus 2 more for the last step. With
                            // currentCount 5, position 1 sends 2 and position 3 (the last step)
                            // sends 6. The list, helpView and main info are then closed and events
                            // 14 and 40 sent with false.
                            NaviManager.getNaviManager().showRouteInfo(position);
                            int index = position + 1;
                            if (position == ResultAdapter.this.currentCount - 2) {
                                index = index + 2;
                            }
                            NaviManager.getNaviManager().sendNaviViewEvents(71, Integer.valueOf(index));
                            if (helpView != null) {
                                helpView.setVisibility(View.GONE);
                            }
                            if (findViewById(R.id.ll_main_info) != null) {
                                findViewById(R.id.ll_main_info).setVisibility(View.GONE);
                            }
                            routeList.setVisibility(View.GONE);
                            listVisiable = false;
                            NaviManager.getNaviManager().sendNaviViewEvents(14, false);
                            NaviManager.getNaviManager().sendNaviViewEvents(40, false);
                        }
                    });
                }

            } else {
                // The footer is always inflated fresh, so it is never taken for a step row. The
                // error button opens feedback with arg1 1, arg2 2, action type 11 and the bean
                // from setFeedBackParaObj.
                convertView = mInflater.inflate(R.layout.route_share_view, null);
                if (isLandscape()) {
                    convertView.setPadding(0, Utility.dipTopx(context, 10), 0, Utility.dipTopx(context, 10));
                } else {
                    convertView.setPadding(0, Utility.dipTopx(context, 10), Utility.dipTopx(context, 5), Utility.dipTopx(context, 10));
                }
                final Button error_btn = (Button) convertView.findViewById(R.id.route_detailinfo_error_btn);
                final Button share_btn = (Button) convertView.findViewById(R.id.route_detailinfo_share_btn);
                error_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewPara optionPara = new ViewPara();
                        optionPara.arg1 = 1;
                        optionPara.arg2 = 2;
                        optionPara.setActionType(11);
                        setFeedBackParaObj(optionPara);
                        Utils.startFeedBackActivity(mContext, optionPara.getObj());
                    }
                });

                share_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	NaviManager.getNaviManager().getNaviController().getRouteInfo().getRoutePoisInfo().getStartPoi();
                        NaviManager.getNaviManager().getNaviController().getRouteInfo().getRoutePoisInfo().getEndPoi();
                        String disBefore = "";
                        String disAfter = "";
                        // The tab matching curRouteIndex supplies the distance and time texts; any
                        // other index leaves both empty. The listener gets false, marking a
                        // driving share, then distance, time and link.
                        switch (curRouteIndex) {
                        case 0:
                            disBefore = (String) ((TextView) findViewById(R.id.tv_tab1_dis)).getText();
                            disAfter = (String) ((TextView) findViewById(R.id.tv_tab1_time)).getText();
                            break;
                        case 1:
                            disBefore = (String) ((TextView) findViewById(R.id.tv_tab2_dis)).getText();
                            disAfter = (String) ((TextView) findViewById(R.id.tv_tab2_time)).getText();
                            break;
                        case 2:
                            disBefore = (String) ((TextView) findViewById(R.id.tv_tab3_dis)).getText();
                            disAfter = (String) ((TextView) findViewById(R.id.tv_tab3_time)).getText();
                            break;
                        }
                        if (getOnClickShareListener() != null) {
                            getOnClickShareListener().onClick(false, disBefore, disAfter, "http://mobile.routeshare.example/wap");
                        }

                    }
                });
            }

            // The row view's id becomes its position.
            convertView.setId(position);
            return convertView;
        }
    }

    /**
     * Always resets NaviManager's route type from the dialog's key and hides main info; in mode 3
     * the right button label goes back to its detail text. If the list was open it is closed,
     * events 14 (and 75 in mode 3) are sent with false, and true is returned as consumed.
     * Otherwise it returns false so the caller handles back.
     */
    public boolean keyBack() {
        NaviManager.getNaviManager().setRouteType(RouteWayDialog.getRoutePlanTypeKey());
        if (mtype == 3) {
            sysTopBar.setRightBtnText("详情");
        }
        if (findViewById(R.id.ll_main_info) != null) {
            findViewById(R.id.ll_main_info).setVisibility(View.GONE);
        }
        if (routeList.getVisibility() == View.VISIBLE) {
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
            }
            routeList.setVisibility(View.GONE);
            listVisiable = false;
            NaviManager.getNaviManager().sendNaviViewEvents(14, false);
            if (mtype == 3) {
            	NaviManager.getNaviManager().sendNaviViewEvents(75, false);
			}
            return true;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotations before the first initVisiable are ignored. In landscape the parent's
        // landscpe_right_amplify view is hidden while the list is open and shown otherwise, so the
        // parent must contain that id.
        if (firstInit == false) {
            if (isLandscape()) {
            	switchViewByType(1);
            	if (routeList.getVisibility() == View.VISIBLE) {
            		((ViewGroup)getParent()).findViewById(R.id.landscpe_right_amplify).setVisibility(View.GONE);
				} else {
					((ViewGroup)getParent()).findViewById(R.id.landscpe_right_amplify).setVisibility(View.VISIBLE);
				}
            } else {
            	switchViewByType(2);
            }
            // Only a visible panel is rebuilt. switchCheck is raised around the call so the
            // rebuild skips route commands. Mode 1 uses initVisiable(); the other modes rebuild
            // only when an event-1 payload was stored.
            if (getVisibility() == View.VISIBLE) {
            	switchCheck = true;
            	if (mtype == 1) {
            		initVisiable();
				} else {
					if (objs != null) {
						initVisiable(objs);
					}
				}
            	switchCheck = false;
			}
        }
    }

    /**
     * 显示旧基础数据提示
     */
    private void showBaseDataOldTip() {
        // Shows a one-button dialog with a fixed message. Event 8 calls it only while the stored
        // flag is false and sets that flag first.
        Dialog dialog = new Dialog(context);
        dialog.setMessage("\t\t\t\u65e7\u7248\u6570\u636e\u4e0d\u652f\u6301\u5bfc\u822a\u8def\u7ebf\u4e0a\u663e\u793a\u5b9e\u65f6\u8def\u51b5\uff0c\u66f4\u65b0\u6570\u636e\u540e\u624d\u80fd\u6b63\u5e38\u663e\u793a\u3002");
        dialog.setSingleText("关闭");
        dialog.show();
    }

    /**
     * 切换视图类型 1：横屏， 2：竖屏
     * 
     * @param orType
     */
    private void switchViewByType(int orType) {
        // Only value 2 in mode 3 does anything: it zeroes the bottom margin on the existing params
        // without calling setLayoutParams, so the change waits for the next layout pass. Other
        // values change nothing.
        switch (orType) {
        case 2:
            if (mtype == 3) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.bottomMargin = 0;
            }

            break;
        default:
            break;
        }
    }

    /**
     * Top bar for walking and bus modes. The right button toggles the step list, swaps its label
     * between the map text and the detail text, toggles the parent's ll_navi_bottom_index in the
     * opposite way, and in landscape also toggles landscpe_right_amplify. Back and delete behave
     * as in the driving bar.
     */
    private void initTopBarForWalk() {
        sysTopBar = (SimpleTopBar) findViewById(R.id.navi_option_bar);
        sysTopBar.setSuperRightBtnVisibility(View.VISIBLE);
        sysTopBar.setRightBtnPointVisibility(View.GONE);
        sysTopBar.setRightBtnDownVisibility(View.GONE);
        sysTopBar.setRightBtnText("详情");
        sysTopBar.setSimpleDelBtnVisibility(View.VISIBLE);
        sysTopBar.setLeftIconVisibility(View.GONE);
        sysTopBar.setCenterTitleText("路线方案");
        sysTopBar.setOnClickListener(new SimpleTopBarClickListener() {

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {

                if (btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_L_LEFT) {
                    NaviManager.getNaviManager().getMapViewEvent().keyBack();
                } else if (btnId == SuperTopBar.SUPERTOPBUTTONID.SUPER_RIGHT) {
                    if (routeList.getVisibility() != View.VISIBLE) {
                        routeList.setVisibility(View.VISIBLE);
                        listVisiable = true;
                        sysTopBar.setRightBtnText("地图");
                        ((ViewGroup) MapRoutePlanView.this.getParent()).findViewById(R.id.ll_navi_bottom_index)
                                .setVisibility(View.GONE);
                        if (isLandscape()) {
                            ((ViewGroup) getParent()).findViewById(R.id.landscpe_right_amplify).setVisibility(View.GONE);
                        }
                    } else {
                        routeList.setVisibility(View.GONE);
                        listVisiable = false;
                        sysTopBar.setRightBtnText("详情");
                        ((ViewGroup) MapRoutePlanView.this.getParent()).findViewById(R.id.ll_navi_bottom_index).setVisibility(
                                View.VISIBLE);
                        if (isLandscape()) {
                            ((ViewGroup) getParent()).findViewById(R.id.landscpe_right_amplify).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (btnId == SuperTopBar.SUPERTOPBUTTONID.SIMPLE_DEL) {
                    NaviManager.getNaviManager().sendNaviViewEvents(72);
                }

            }
        });
    }

    /**
     * The argument is not read; the data comes from the controller's walk route. Route type 4
     * selects mode 3, any other value mode 2. Each segment becomes a POIObject; action 0 stores
     * image id 0, which RouteAdapter treats as no icon. Without segments only a toast is shown.
     */
    public void initVisiable(Object[] objs) {
    	if (NaviManager.getNaviManager().getRouteType() == 4) {
            settype(3);
        } else {
            settype(2);
        }
        initTopBarForWalk();
        setVisibility(View.VISIBLE);
        MRouteInfo routeObj = NaviManager.getNaviManager().getNaviController().getWalkRouteInfo();
        if (routeObj != null && routeObj.getSegInfos() != null) {
            ArrayList<POIObject> walkRouteList = new ArrayList<POIObject>();
            for (int i = 0; i < routeObj.getSegInfos().size(); i++) {
                MRouteInfo.RouteSegInfo info = routeObj.getSegInfos().get(i);
                POIObject poiObject = new POIObject();
                if (info.getAction() != 0) {
                    poiObject.setTurnImageIdOne(MNaviElements.engineIconId2imgActionsDriving(info.getAction()));
                    poiObject.setTurnImageIdTwo(MNaviElements.engineIconId2imgActionsDriving(info.getAction()));
                } else {
                    poiObject.setTurnImageIdOne(0);
                    poiObject.setTurnImageIdTwo(0);
                }
                poiObject.setRouteAddress(info.getInfo());
                walkRouteList.add(poiObject);
            }
            routeAdapter = new RouteAdapter(context, walkRouteList);
            routeList.setAdapter(routeAdapter);
            routeList.setSelection(nowIndex);
            if (listVisiable) {
                routeList.setVisibility(View.VISIBLE);
                sysTopBar.setRightBtnText("地图");
            } else {
                routeList.setVisibility(View.GONE);
                sysTopBar.setRightBtnText("详情");
            }
            // As in the driving path, route commands and events 291, 13 (true here) and 70 are
            // skipped during a rotation rebuild.
            if (!switchCheck) {
                NaviManager.getNaviManager().viewWalkRoute();
                NaviManager.getNaviManager().sendNaviViewEvents(291, 1);
                NaviManager.getNaviManager().sendNaviViewEvents(13, true);
                NaviManager.getNaviManager().sendNaviViewEvents(70, walkRouteList);
            }
        } else {
            Toast.makeText(context, R.string.route_nodata, Toast.LENGTH_LONG).show();
        }

    }

    // 步行list适配器
    private class RouteAdapter extends BaseAdapter {
        private List<POIObject> listData = new ArrayList<POIObject>();
        private LayoutInflater mInflater;
        private Context mContext;

        public RouteAdapter(Context context, List<POIObject> listData) {
            this.listData = listData;
            this.mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One extra row for the footer. A null list yields no rows at all.
            return listData != null ? listData.size() + 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Positions below size are step rows and position == size is the footer. With 3
            // segments, count is 4: rows 0 to 2 are steps, row 3 is the footer, and row 2 (count -
            // 2) is the last step.
            if (listData.size() - position >= 1) {
                if ((convertView == null) || null == convertView.findViewById(R.id.tv_search_result_poi_name)) {
                    convertView = mInflater.inflate(R.layout.layout_navi_list_item, null);
                    convertView.setPadding(0, Utility.dipTopx(context, 5), Utility.dipTopx(context, 5), Utility.dipTopx(context, 5));
                }
                POIObject curObject = listData.get(position);
                final TextView tv_poi_address = (TextView) convertView.findViewById(R.id.tv_search_result_poi_name);
                tv_poi_address.setText(curObject.getRouteAddress());
                final ImageView navi_list_item_pic = (ImageView) convertView.findViewById(R.id.navi_list_item_pic);
                // Segments without a turn action (image id 0) hide the icon instead of loading
                // resource 0.
                if (curObject.getTurnImageIdOne() == 0) {
                    navi_list_item_pic.setVisibility(View.GONE);
                } else {
                    navi_list_item_pic.setVisibility(View.VISIBLE);
                    navi_list_item_pic.setImageResource(curObject.getTurnImageIdOne());
                }

                LinearLayout turnLayout = (LinearLayout) convertView.findViewById(R.id.routeinfo_turn_layout);

                if ((position != 0) && (position != getCount() - 2)) {
                    turnLayout.setBackgroundResource(R.drawable.ui8_bg_routeinfolist_turn);
                    tv_poi_address.setTextColor(mContext.getResources().getColor(R.color.routeinfo_listitem));
                    navi_list_item_pic.getLayoutParams().width = Utility.dipTopx(mContext, 30);
                    navi_list_item_pic.getLayoutParams().height = Utility.dipTopx(mContext, 30);
                } else { // 第一个转弯和最后一个转弯
                    turnLayout.setBackgroundDrawable(null);
                    tv_poi_address.setTextColor(Color.parseColor("#329588"));
                    navi_list_item_pic.getLayoutParams().width = Utility.dipTopx(mContext, 50);
                    navi_list_item_pic.getLayoutParams().height = Utility.dipTopx(mContext, 50);
                }

                convertView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            navi_list_item_pic.setPressed(true);
                            break;
                        default:
                            if ((position != 0) && (position != (RouteAdapter.this.getCount() - 2))) {
                                tv_poi_address.setTextColor(mContext.getResources().getColor(R.color.routeinfo_listitem));
                            } else {
                                tv_poi_address.setTextColor(Color.parseColor("#329588"));
                            }
                            navi_list_item_pic.setPressed(false);
                            break;
                        }
                        return false;
                    }
                });
                // Sends event 75 with false before showing the step. The index is position + 1,
                // with one more for the last step: with 3 steps, position 2 sends 4. Unlike the
                // driving list, which adds 2, this adds 1. The list then closes and the right
                // label resets to its detail text.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NaviManager.getNaviManager().sendNaviViewEvents(75, false);
                        NaviManager.getNaviManager().showWalkRouteInfo(position);
                        int index = position + 1;
                        if (position == (RouteAdapter.this.getCount() - 2)) {
                            index = index + 1;
                        }
                        NaviManager.getNaviManager().sendNaviViewEvents(71, Integer.valueOf(index));
                        sysTopBar.setRightBtnText("详情");
                        routeList.setVisibility(View.GONE);
                        listVisiable = false;
                        NaviManager.getNaviManager().sendNaviViewEvents(14, false);
                        NaviManager.getNaviManager().sendNaviViewEvents(40, false);

                    }
                });
                // The click-state background is applied only to rows before the last step.
                if (listData.size() - position > 1) {
                    convertView.setBackgroundResource(R.drawable.route_result_list_click_state);
                }
            } else {
                convertView = mInflater.inflate(R.layout.route_share_view, null);
                convertView.setPadding(0, Utility.dipTopx(context, 10), 0, Utility.dipTopx(context, 10));
                final Button error_btn = (Button) convertView.findViewById(R.id.route_detailinfo_error_btn);
                final Button share_btn = (Button) convertView.findViewById(R.id.route_detailinfo_share_btn);

                share_btn.setEnabled(true);

                error_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewPara optionPara = new ViewPara();
                        optionPara.arg1 = 1;
                        optionPara.arg2 = 2;
                        optionPara.setActionType(11);
                        setFeedBackParaObj(optionPara);
                        Utils.startFeedBackActivity(mContext, optionPara.getObj());
                    }
                });

                // Walking shares pass true with one fixed message and leave the other two strings
                // empty.
                share_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getOnClickShareListener() != null) {
							getOnClickShareListener().onClick(true,
									"不认路就用小途导航，我分享了一条路线。  http://www.routeshare.example。", "", "");
						}

                    }
                });
            }

            convertView.setId(position);
            return convertView;
        }

    }

    /**
     * The dialog's road type is written to the controller before rerouting, so the new route uses
     * the chosen mode. A pending reroute is handled first, and reRoute then runs in every case.
     */
    private void changerout() {
        if (mapRouteWaydig != null) {
            mapRouteWaydig.setControllerRoadType();
        }
        if (NaviRerouteManager.getManager().isNeedReRoute()) {
            NaviRerouteManager.getManager().handleReroute();
        }
        NaviManager.getNaviManager().reRoute();

    }

    /** 选择路线方式的对话框 **/
    public RouteWayDialog mapRouteWaydig = null;

    public int getSysTopBarState() {
        return sysTopBar.getVisibility();
    }

	@Override
	public void onNaviViewChangeEvent(int eventId, Object obj) {
		 // Dispatches view events by number. Casts assume the payload type each event expects,
		 // Boolean for 13, 14 and 15 and Object[] for 1, and 13 needs a non-null value.
		 switch (eventId) {
	        // true selects mode 3 when route type is 4 and mode 2 otherwise; false returns to
	        // driving mode 1.
	        case 13: {
	            boolean isFirst = (Boolean) obj;
	            if (isFirst) {
	                if (NaviManager.getNaviManager().getRouteType() == 4) {
	                    settype(3);
	                } else {
	                    settype(2);
	                }
	            } else {
	                settype(1);
	            }
	            break;
	        }
	        // The list starts closed. If the controller holds walk segments the walking list is
	        // built, otherwise the driving list; then the orientation layout is applied and
	        // route-info mode is entered.
	        case 1: { // 显示路线详情信息
	            Object[] eventObjs = (Object[]) obj;
	            objs = eventObjs;
	            listVisiable = false;
	            MRouteInfo routeObj = NaviManager.getNaviManager().getNaviController().getWalkRouteInfo();
	            if (routeObj != null && routeObj.getSegInfos() != null) {
	                initVisiable(objs);
	            } else {
	                initVisiable();
	            }
	            if (isLandscape()) {
	                switchViewByType(1);
	            } else {
	                switchViewByType(2);
	            }
	            isRouteInfo = true;
	            break;
	        }
	        case 17: {
	            listVisiable = false;
	            initVisiable();
	            isRouteInfo = true;
	            break;
	        }
	        case 4:
	            setVisibility(View.GONE);
	            isRouteInfo = false;
	            break;
	        case 14: { // 显示或隐藏路线列表
	            // With a Boolean, the list and helpView follow it directly. With null, the list
	            // toggles; in mode 3 helpView stays hidden, the right label follows the new state,
	            // and the main info is refreshed.
	            if (obj != null) {
	                boolean isShow = (Boolean) obj;
	                routeList.setVisibility(isShow ? View.VISIBLE : View.GONE);
	                if (helpView != null) {
	                    helpView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	                }
	                if (isShow) {
	                    listVisiable = true;
	                } else {
	                    listVisiable = false;
	                }
	            } else {
	                if (routeList.getVisibility() != View.VISIBLE) {
	                    if (helpView != null) {
	                    	if (mtype == 3) {
	                    		helpView.setVisibility(View.GONE);
							} else {
								helpView.setVisibility(View.VISIBLE);
							}	                    	
	                    }
	                    routeList.setVisibility(View.VISIBLE);
	                    listVisiable = true;
	                } else {
	                    if (helpView != null) {
	                        helpView.setVisibility(View.GONE);
	                    }
	                    routeList.setVisibility(View.GONE);
	                    listVisiable = false;
	                }
	                if (mtype == 3) {
	                    sysTopBar.setRightBtnText(routeList.getVisibility() == View.VISIBLE ? "地图" : "详情");
	                }
	                showMainInfo();
	            }
	            break;
	        }
	        // Returns to driving mode on the first route. Requires a current route, since
	        // getRouteInfo() is read without a check; the tip shows when that route does not
	        // support TMC and the stored flag is still false.
	        case 8: {
	            settype(1);
	        	curRouteIndex = 0;
                refreshRouteInfo();
                
                if (bHasShowTip == false && !NaviManager.getNaviManager().getNaviController().getRouteInfo().isTmcSupported()) {
                    bHasShowTip = true;
                    InitPreferenceUtil.saveSharedBoolean(context, HasShowTipKey, true);
                    showBaseDataOldTip();
                }
	            break;
	        }
	        case 1311251037: {
	            setVisibility(View.GONE);
	            break;
	        }
	        // Both events return to driving mode, hide the panel and leave route-info mode.
	        case 5:
	        case 6: {
	            settype(1);
	            setVisibility(View.GONE);
	            isRouteInfo = false;
	            break;
	        }
	        case 1311251038: {
	            // The panel reappears only when MapBottomBar is not showing a POI and the
	            // controller reports an existing route.
	            if (!MapBottomBar.bisshowpoi && FrameHelper.getNaviController().isRouteExist()) {
	                setVisibility(View.VISIBLE);
	            }
	            break;
	        }
	        case 7:
	            setVisibility(View.GONE);
	            isRouteInfo = false;
	            break;
	        case 15:
	            // Ignored outside route-info mode; a null payload hides the panel.
	            if (isRouteInfo == true) {
	                boolean isVisible = false;
	                if (obj != null) {
	                    isVisible = (Boolean) obj;
	                }
	                setVisibility(isVisible ? View.VISIBLE : View.GONE);
	            }
	            break;
	        
	        default:
	            break;
	        }
	}
}
