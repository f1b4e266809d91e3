/*
 * Drives the route planning screen: it keeps a start point, an end point and up to three via
 * points, shows them through a RouteListViewer, and either starts car or walk navigation or hands
 * the points to an external bus app. Points arrive from search page results (applyPageData), from
 * the shared RoutePoisInfo in NaviDataManager2 (loadRoutePois, refreshRouteInfoOnAppear) and from
 * taps on a history list that HistoryDrawable draws and historyTouchListener hit-tests by row
 * height. Each setter marks needRefresh, and appear() redraws through refreshRouteInfo, which can
 * also route on its own. startRoute and beginRoute check the points with getPoiError, copy them
 * into RoutePoisInfo and call NaviRouteManager.navigate.
 */
package com.ellaza.android.viewer.route;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.AdManager;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusListener;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.RoutePlanHelper;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewUtils;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.FavoriteDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewStyler;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.launcher.ActivityLauncher;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 路线规划
 */
@ViewerSetting(
		cacheData = 1,
		layoutIds = { R.layout.lay_route, R.layout.lay_land_route }
)
public class RoutePlanViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener, ExternalTypeListener {

    // Result of getPoiError; startRoute and beginRoute turn every value except NO_ERROR into a
    // toast, with ERRAO_ALL and ERRAO_END_AND_START sharing the same text.
    public static enum PoiErrorType {
        ERROR_START, ERROR_END, ERROR_MIDWAY, ERRAO_START_AND_MID, ERRAO_END_AND_MID, ERRAO_END_AND_START,
        ERRAO_ALL, ERROR_UNKNOWS, NO_ERROR
    }

    // Upper bound on via points: addVia stops at this count, and clearVias removes the first via
    // this many times.
    private static final int MAX_VIAS = 3;
    // getHistoryCount caps the drawn and touchable history rows at this many, even if storage
    // holds more.
    private static final int MAX_HISTORY_SIZE = 50;

    // Static part for the constructor join point, prepared once at class load and passed to
    // RoutePlanViewerAspect on each construction.
    private static JoinPoint.StaticPart initializationPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("RoutePlanViewer.java", RoutePlanViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.route.RoutePlanViewer", "", "", ""), 117);
    }

    // Static, so the car or bus choice outlives one viewer; the mode listener sets it, and both
    // landscape orientation and onDestroy reset it to false.
    public static boolean busMode = false;

    private final NaviDataManager2 routeManager = NaviDataManager2.getInstance();
    private View rootView;

    private TextView titleText;

    private CustomDialog clearHistoryDialog;
    private CustomDialog deleteRecordDialog;

    // Replaced by setBannerHeight whenever a positive height arrives; initBanner starts it at
    // BANNER_HEIGHT_DP.
    private RelativeLayout.LayoutParams bannerLayoutParams = null;

    private Poi homeAddress;
    private Poi companyAddress;
    private FavoriteDialog favoriteDialog;
    private static final int BANNER_HEIGHT_DP = 57;

    private SpecifyPoiPurpose searchPurpose;

    // Display model handed to routeChoose; refreshRouteInfo, addVia and removeViaAndRefresh
    // rewrite its names before pushing it again.
    private RouteInfo routeInfo = new RouteInfo();
    private Poi startPoi;
    private Poi endPoi;
    // viaNames and viaPoiList move together: addViaName appends to both, setVia sets both and
    // removeVia removes from both, so a via slot exists only when both lists reach that index.
    private ArrayList<String> viaNames = new ArrayList<String>(MAX_VIAS);
    private ArrayList<Poi> viaPoiList = new ArrayList<Poi>(MAX_VIAS);
    private Boolean pending = false;
    // History entries from favorites category 4, in row order, so a touched row index maps
    // straight to an element.
    private Vector<Poi> historyPois;
    // Y of the last down or up event in historyView, used to find the touched row and to tell a
    // tap from a drag.
    private float touchY;
    // Row under the finger at ACTION_DOWN, -1 when none; a value equal to the history count is the
    // footer row.
    private int touchIndex = -1;
    // Row to show as pressed, -1 when none; drawHighlight compares it with touchIndex to cancel
    // the pressed look.
    private int highlightIndex = -1;

    private boolean touching;

    private Drawable searchBoxIcon;

    // Set by a history tap so the next route starts from the current location with no vias;
    // beginRoute clears it after one use.
    private boolean skipVias;
    // Set by the home and company shortcuts; like skipVias it makes beginRoute take the current
    // location as start and drop vias, and it is cleared after one use.
    private boolean useLocationAsStart;
    // Set by every start, end or via setter; appear() redraws through refreshRouteInfo only while
    // it is true, and refreshRouteInfo clears it first.
    private boolean needRefresh = true;
    // Whether the refreshRouteInfo call from appear() should also route; applyPageData sets it,
    // and refreshRouteInfo clears it after one automatic attempt.
    private boolean autoSearch = false;
    private boolean walkingNavi;
    // Set at first creation when location is running; it lets an empty start fall back to the
    // current location.
    private boolean locationReady;

    // Flipped by each swap; while true, an empty start stays empty ("输入起点") and startRoute refuses
    // to fill it from location.
    private boolean swapped;

    // Row height in px of the history list, chosen per orientation in appear(); the touch row
    // arithmetic and HistoryDrawable both depend on it.
    private int itemHeight;

    private RelativeLayout adLayout;

    private AdManager adManager = AdManager.getInstance();

    // Runs after all field initializers, so the aspect receives a viewer whose listeners and
    // managers already exist.
    public RoutePlanViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        RoutePlanViewerAspect.aspectOf().onConstructed(joinPoint);
    }

    public Boolean getPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    // SEARCH types route to the saved address, or open search when none is saved; SETTING types
    // always open search, and the chosen poi comes back through applyPageData as HOME or COMPANY.
    private HomeAndCompanyViewer.ClickListener homeCompanyListener = new HomeAndCompanyViewer.ClickListener() {
        @Override
        public void onItemClick(HomeAndCompanyViewer.ClickType type) {
            switch (type) {
                case GO_HOME_SEARCH:
                    routeToHome();
                    break;
                case GO_HOME_SETTING:
                    openPoiSearch(SpecifyPoiPurpose.HOME);
                    break;
                case GO_COMPANY_SEARCH:
                    routeToCompany();
                    break;
                case GO_COMPANY_SETTING:
                    openPoiSearch(SpecifyPoiPurpose.COMPANY);
                    break;
                default:
                    break;
            }
        }
    };

    // useLocationAsStart is set only when a usable home address exists, so the route runs straight
    // from the current location; otherwise search opens to pick one.
    private void routeToHome() {
        if (homeAddress != null && homeAddress.isAvailable()) {
            if (NaviStatus.NAVI_WALK.isActive()) {
                // 步行_路线规划_家
                UMengAnalysis.sendEvent("walk_route", "步行_路线规划_家");
            } else {
                UMengAnalysis.sendEvent("route", "路线规划_家：导航");
            }
            useLocationAsStart = true;
            routeToPoi(homeAddress);
        } else {
            openPoiSearch(SpecifyPoiPurpose.HOME);
        }
    }

    // Unlike routeToHome, useLocationAsStart is set before the check, so it is also set when
    // search opens; refreshRouteInfoOnAppear clears it when new page data arrives.
    private void routeToCompany() {

        useLocationAsStart = true;
        if (companyAddress != null && companyAddress.isAvailable()) {
            if (NaviStatus.NAVI_WALK.isActive()) {
                // 步行_路线规划_公司
                UMengAnalysis.sendEvent("walk_route", "步行_路线规划_公司");
            } else {
                UMengAnalysis.sendEvent("route", "路线规划_公司：导航");
            }
            routeToPoi(companyAddress);
        } else {
            openPoiSearch(SpecifyPoiPurpose.COMPANY);
        }
    }

    // Replaces the end and calls startRoute with auto navi mode 0; start and vias are whatever the
    // viewer holds, subject to the useLocationAsStart and skipVias flags.
    private void routeToPoi(Poi poi) {
        setEndPoi(poi);
        startRoute(0);
    }

    private void openPoiSearch(SpecifyPoiPurpose purpose) {
        openSearchCenter(purpose);
    }

    // Hit-tests the hand-drawn history list: rows are itemHeight tall from the top, and one row
    // past the last entry is the "清除历史记录" footer. A tap routes to the entry, a tap on the footer
    // or below asks to clear everything, and a long press asks to delete one entry.
    private View.OnTouchListener historyTouchListener = new View.OnTouchListener() {

        // Set by longPressRunnable so the following ACTION_UP is not also handled as a tap.
        private boolean longPressed;

        private final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
        private final long tapTimeout = ViewConfiguration.getTapTimeout();

        // Fires after the tap timeout plus the long press timeout while the finger is still down;
        // clearing touching turns the pressed colour off before the delete dialog opens for the
        // touched row.
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                RoutePlanViewer.this.touching = false;
                pressCancelled = false;
                highlightIndex = touchIndex;
                historyView.invalidate();
                confirmDeleteHistory(touchIndex);
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchY = event.getY();
                    touching = true;
                    // Row from y is ceil(y / itemHeight) - 1; with itemHeight 100, y 250 gives
                    // ceil(2.5) - 1 = 2, the third row, while y 0 gives -1, no row.
                    touchIndex = (int) Math.ceil(touchY / itemHeight) - 1;
                    historyView.invalidate();
                    longPressed = false;
                    // A long press is armed only over a real entry, never over the footer or
                    // outside the rows; an older pending callback is removed first so only one is
                    // queued.
                    if (!historyPois.isEmpty() && touchIndex >= 0 && touchIndex < historyPois.size()) {
                        GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                        GlobalUtil.getHandler().postDelayed(longPressRunnable, tapTimeout + longPressTimeout);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Removing the callback here keeps a long press from firing after an early
                    // lift.
                    GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                    if (longPressed) {
                        longPressed = false;
                        break;
                    }
                    // Lifting outside the view does nothing beyond cancelling the long press.
                    if (ViewUtils.isTouchPointInView(v, event)) {
                        touching = false;
                        pressCancelled = false;
                        // A drift of more than one row between down and up counts as a drag: only
                        // the highlight moves and no entry is opened.
                        if (Math.abs(event.getY() - touchY) > itemHeight) {
                            touchY = event.getY();
                            highlightIndex = (int) Math.ceil(touchY / itemHeight) - 1;
                            historyView.invalidate();
                            break;
                        }
                        touchY = event.getY();
                        // A y of 0 gives position -1, which onHistoryClick ignores, so a lift at
                        // or above the top edge opens nothing.
                        if (touchY < 0) {
                            touchY = 0;
                        }
                        int position = (int) Math.ceil(touchY / itemHeight) - 1;
                        highlightIndex = position;
                        // Positions at or past getHistoryCount are the footer or beyond, so they
                        // offer clearing the whole history.
                        if (position >= getHistoryCount()) {
                            historyView.invalidate();
                            showClearDialog();
                            break;
                        }
                        // Makes the history route start from the current location without vias.
                        skipVias = true;
                        historyView.invalidate();
                        onHistoryClick(position);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touching = false;
                    pressCancelled = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    pressCancelled = false;
                    GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                    historyView.invalidate();
                    break;
                default:
                    break;
            }
            // Returns true for every action, so the view keeps receiving MOVE and UP for the whole
            // gesture.
            return true;
        }

    };

    // Negative positions are ignored; the caller keeps the position below getHistoryCount, which
    // never exceeds historyPois.size().
    private void onHistoryClick(final int position) {
        if (position >= 0) {
            final Poi item = historyPois.get(position);

            if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
                Log.d(LogTag.ENGINE_ROUTE, ", 点击的 position -> " + position + ", 导航历史目的地的poi信息 "
                        + " history -> " + item);
            }
            RoutePlanHelper.onHistoryRoute();
            routeToPoi(item);
        }
    }

    // Returns a new list holding only entries whose isAvailable() is true, in their original
    // order; a null input gives an empty list.
    private ArrayList<Poi> copyValidPois(ArrayList<Poi> vias2) {
        ArrayList<Poi> result;
        if (vias2 == null) {
            result = new ArrayList<Poi>();
        } else {
            int size = vias2.size();
            result = new ArrayList<Poi>(size);
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    if (vias2.get(i).isAvailable()) {
                        result.add(vias2.get(i));
                    }
                }
            }
        }
        return result;

    }

    // The dialog is built on first use and reused afterwards.
    private void showClearDialog() {
        if (clearHistoryDialog == null) {
            createClearDialog();
        }
        clearHistoryDialog.show();
    }

    private void createClearDialog() {
        clearHistoryDialog = new CustomDialog(getContext());
        clearHistoryDialog.setMessage(getContext().getResources().getString(R.string.delete_all));

        clearHistoryDialog.setCancelText(getContext().getResources().getString(
                R.string.option_item_function_cancel));
        clearHistoryDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        clearHistoryDialog.setConfirmText(getContext().getResources().getString(
                R.string.voice_confirm_label));
        clearHistoryDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming empties the in-memory list, hides the list and its dividers, and
                // deletes stored category 4 entries, the category historyPois is loaded from.
                historyPois.clear();
                setHistoryVisibility(View.GONE);
                FavoriteProviderUtil.deleteAlls(getContext(), 4, -1, true);

            }
        });
        clearHistoryDialog.show();
    }

    // The dialog is built once, but its confirm handler is replaced on each call so it captures
    // the row that was long-pressed.
    private void confirmDeleteHistory(final int position) {
        if (deleteRecordDialog == null) {
            deleteRecordDialog = new CustomDialog(getContext());
            deleteRecordDialog.setMessage("是否确认删除该记录？");

            deleteRecordDialog.setCancelText(getContext().getResources().getString(
                    R.string.option_item_function_cancel));
            deleteRecordDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteRecordDialog.setConfirmText(getContext().getResources().getString(
                    R.string.voice_confirm_label));
        }
        deleteRecordDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Bounds are checked again because the list can change between the long press and
                // the confirm.
                if (position >= 0 && position < historyPois.size()) {
                    final Poi remove = historyPois.remove(position);
                    historyView.invalidate();
                    FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), remove, 4);
                }
                if (historyPois.isEmpty()) {
                    setHistoryVisibility(View.GONE);
                }
            }
        });
        deleteRecordDialog.show();
    }

    // historyLine2 is touched only in portrait.
    private void setHistoryVisibility(int visibility) {
        if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_ROUTE, ",  setHistoryVisibility -> " + visibility);
        }
        historyView.setVisibility(visibility);
        historyLine1.setVisibility(visibility);
        if (!isNotPortrait()) {
            historyLine2.setVisibility(visibility);
        }
    }

    // Adds an unfilled via slot named with the given text; at MAX_VIAS the request is ignored,
    // though the analytics event still reports the current count.
    public void addVia(String text) {
        if (viaNames.size() < MAX_VIAS) {
            addViaName(text);
            routeInfo.setMid(viaNames);
            routeChoose.setRouteInfo(routeInfo);
        }
        UMengAnalysis.sendEvent("route", "路线规划算路途经点数量: " + viaNames.size());
    }

    // Returns the removed name, or null when there are no vias; with vias present the index must
    // be valid, since ArrayList.remove throws otherwise.
    public String removeViaAndRefresh(int index) {
        String remove = null;
        if (viaNames.size() > 0) {
            remove = removeVia(index);
            routeInfo.setMid(viaNames);
            routeChoose.setRouteInfo(routeInfo);
        }
        return remove;
    }

    // The old end is saved before setEndPoi overwrites the field; afterwards the list is redrawn
    // with auto routing on.
    private void swapStartEnd() {
        swapped = !swapped;
        final Poi end = endPoi;
        setEndPoi(startPoi);
        swapVias();
        if (end != null) {
            setStartPoi(end);
        } else {
            setStartPoi((Poi) null);
        }
        refreshRouteInfo(true);
    }

    // Reverses via order so the route reads the other way: two vias trade places, with three the
    // first and last trade and the middle stays, and one or none is left as is.
    private void swapVias() {
        if (viaPoiList.size() == 2) {
            final Poi temp = viaPoiList.get(0);
            setVia(0, viaPoiList.get(1));
            setVia(1, temp);
        } else if (viaPoiList.size() == 3) {
            final Poi temp = viaPoiList.get(0);
            setVia(0, viaPoiList.get(2));
            setVia(2, temp);
        }
    }

    // Landscape gets a search button that starts routing; portrait gets the preference dialog and
    // navi settings buttons.
    private void bindListeners() {
        routeChoose.setAddListener(viaListener);
        routeChoose.setChangeListener(swapListener);
        routeChoose.setViaListener(viaEditListener);
        routeChoose.setInsertListener(viaPickListener);
        historyView.setOnTouchListener(historyTouchListener);
        homeViewer.setClickListener(homeCompanyListener);
        companyViewer.setClickListener(homeCompanyListener);
        if (isNotPortrait()) {
            goSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRoute(0);
                }
            });
        } else {
            preferenceSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    routeDialog.show();
                }
            });
            naviSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageManager.go(new UserNaviSettingPage());
                }
            });
        }
    }

    // In portrait the mode switcher goes into the title centre; in landscape the avoid, navi
    // settings and back controls are wired instead.
    private void bindClickListeners() {
        if (!isNotPortrait()) {
            titleViewer.addCenterView(subViewer.getContentView());
        } else {
            avoidSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.reloadAllValue();
                    routeDialog.show();
                }
            });
            naviSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.go(new UserNaviSettingPage());
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });
        }

    }

    // Trench 1 holds home and trench 2 holds company; applyPageData and saveOftenAddress use the
    // same numbers.
    private void loadOftenAddresses() {
        homeAddress = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 1, false);
        companyAddress = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 2, false);
    }

    @ClickAnno(value = { R.id.route_set_home_and_company, R.id.home_set_btn, R.id.company_set_btn })
    public void refreshOftenAddresses() {
        homeViewer.setPoi(homeAddress);
        companyViewer.setPoi(companyAddress);
    }

    // Created once; the duplicate home or company warnings in applyPageData check it for null
    // before use.
    private void initRouteDialog() {
        if (favoriteDialog == null) {
            favoriteDialog = new FavoriteDialog(this);
        }
    }

    // The purpose is read here only for logging; PoiFavoriteManager is reset before the page data
    // is applied.
    public void loadPageData() {
        final RoutePlanPage.RoutePlanPageData pageData = getRoutePageData();
        final SpecifyPoiPurpose key = pageData.getSpecifyPurpose();

        if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + key);
        }
        PoiFavoriteManager.getInstance().reset();
        applyPageData(pageData);
    }

    public RoutePlanPage.RoutePlanPageData getRoutePageData() {
        return (RoutePlanPage.RoutePlanPageData) super.getPageData();
    }

    // Slots fill in order. If slot i is in neither list a placeholder is appended first, then when
    // i is in range both lists get a clone of poi and its name. Example: with one via, setVia(1,
    // p) appends a placeholder at index 1 and then replaces it with p's clone.
    private void setVia(int i, Poi poi) {
        if (isViaSlotEmpty(i)) {
            addViaName(poi.getFitName());
        }
        if (i < viaNames.size()) {
            needRefresh = true;
            viaPoiList.set(i, Poi.clonePOI(poi));
            viaNames.set(i, poi.getFitName());
        }
    }

    // With a via array, all current vias are cleared and the new ones set from index 0 up; a null
    // array keeps the current vias. The end is set either way.
    private void setRoute(Poi endPoi, Poi... vias) {
        if (vias != null) {
            clearVias();
            for (int i = 0; i < vias.length; i++) {
                setVia(i, vias[i]);
            }
        }
        setEndPoi(endPoi);
    }

    private boolean isViaSlotEmpty(int i) {
        return viaPoiList.size() <= i && viaNames.size() <= i;
    }

    // The placeholder Poi carries only a custom name; setVia later replaces it, and
    // autoRouteIfReadyCheck will not route while a via name still equals the input_vias_poi
    // prompt.
    public void addViaName(String name) {
        viaNames.add(name);
        Poi viaPoiNull = new Poi();
        viaPoiNull.setCustomName(name);
        viaPoiList.add(viaPoiNull);

    }

    // removeVia returns early on empty lists, so iterations past the current via count do nothing.
    public void clearVias() {
        // 每次移除首个途经点，列表随之缩短
        for (int i = 0; i < MAX_VIAS; i++) {
            removeVia(0);
        }
    }

    // Also drops the via at the same coordinates from the shared RoutePoisInfo via list when that
    // list is not empty, so the planner and the editor stay in step.
    public String removeVia(int i) {
        String remove = null;
        if (viaNames.size() > 0) {
            // Names and POIs are removed at the same index so the two lists stay aligned.
            remove = viaNames.remove(i);
            final Poi removedPoi = viaPoiList.remove(i);
            if (NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois().size() > 0) {
                final ArrayList<Poi> sharedVias = NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois();
                for (int j = 0; j < sharedVias.size(); j++) {
                    if (isSamePoi(removedPoi, sharedVias.get(j))) {
                        sharedVias.remove(j);
                        break;
                    }
                }
            }
        }
        return remove;
    }

    // Applies a search page result: the purpose says which slot the returned poi fills, while a
    // pending poi overrides it and sets both start and end. HOME and COMPANY save the poi as an
    // often address unless it has the other address's coordinates; then a warning is posted and
    // the method returns before autoSearch is updated.
    private void applyPageData(RoutePlanPage.RoutePlanPageData pageData) {
        searchPurpose = pageData.getSpecifyPurpose();
        if (searchPurpose != null) {
            final Poi remotePoi = pageData.getPoi();

            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> " + remotePoi);
            }
            // The pending poi is cleared after use so applying the same page data again does not
            // set it twice.
            final Poi pendingPoi = pageData.getPendingPoi();
            if (pendingPoi != null) {
                setStartPoi(remotePoi);
                setEndPoi(pendingPoi);
                pageData.setPendingPoi(null);
            } else {
                if (remotePoi != null) {
                    switch (searchPurpose) {
                        case ORIGIN:
                            setStartPoi(remotePoi);
                            break;
                        case TERMINAL:
                            setEndPoi(remotePoi);
                            break;
                        case VIA1:
                            setVia(0, remotePoi);
                            break;
                        case VIA2:
                            setVia(1, remotePoi);
                            break;
                        case VIA3:
                            setVia(2, remotePoi);
                            break;
                        case HOME: {
                            if (isSamePoi(remotePoi, FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false))) {
                                // Posted so the warning appears after the current pass; it is
                                // skipped if the dialog is missing or already showing.
                                GlobalUtil.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (favoriteDialog != null && !favoriteDialog.isShowing()) {
                                            showRepeatCompanyDialog();
                                        }
                                    }
                                });
                                return;
                            }

                            saveOftenAddress(remotePoi, 1, searchPurpose);
                        }
                            break;
                        case COMPANY: {
                            if (isSamePoi(remotePoi, FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false))) {
                                GlobalUtil.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (favoriteDialog != null && !favoriteDialog.isShowing()) {
                                            showRepeatHomeDialog();
                                        }
                                    }
                                });

                                return;
                            }

                            saveOftenAddress(remotePoi, 2, searchPurpose);
                        }
                            break;
                        case VIAS_AND_END:
                            setRoute(remotePoi, pageData.getVias());
                            break;
                        default:
                            break;
                    }
                }
            }
            if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
                Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + searchPurpose + ",  remotePoi -> " + remotePoi);
            }
        }
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
            Log.d(LogTag.NAVI, " -->> onStart");
        }
        // A null purpose also passes this test, so page data without a purpose still turns auto
        // routing on.
        autoSearch = searchPurpose != SpecifyPoiPurpose.HOME && searchPurpose != SpecifyPoiPurpose.COMPANY;
    }

    private void showRepeatCompanyDialog() {
        favoriteDialog.showMessage(R.string.favorite_dialog_repeat_company);
    }

    private void showRepeatHomeDialog() {
        favoriteDialog.showMessage(R.string.favorite_dialog_repeat_home);

    }

    // Compares exact latitude and longitude only; a null second argument gives false, and the
    // first argument must not be null.
    private boolean isSamePoi(Poi remotePoi, Poi queryOftenAddressByTrench) {
        return queryOftenAddressByTrench != null
                && queryOftenAddressByTrench.getLat() == remotePoi.getLat()
                && queryOftenAddressByTrench.getLon() == remotePoi.getLon();
    }

    // Stores the poi in the given trench, then reads that trench back so homeAddress or
    // companyAddress matches storage; the event listener ignores all events.
    private void saveOftenAddress(final Poi remotePoi, final int trench, final SpecifyPoiPurpose purpose) {
        OftenAddressSetter.strategy2(getContext(), remotePoi, trench, new OftenAddressSetter.OnEventListener() {
            @Override
            public void onEvent(OftenAddressSetter.Event event) {
            }
        }, this);
        switch (purpose) {
            case HOME:
                homeAddress = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);
                break;
            case COMPANY:
                companyAddress = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);
                break;
            default:
                break;
        }
    }

    // Marking needRefresh makes the next appear() redraw the list with the new end.
    private void setEndPoi(Poi endPoi) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> " + ", endPoi = " + endPoi);
        }
        this.needRefresh = true;
        this.endPoi = endPoi;
    }

    // Clicking the start input pulls the start back from the shared RoutePoisInfo.
    @ClickAnno(value = { R.id.route_start_input }, flag = 2)
    public void refreshStartPoi() {
        setStartPoi(routeManager.getRoutePoisInfo().getStartPoi());
    }

    // Called once at first creation; the listener reloads route points when navigation ends.
    private void registerNaviListener() {
        NaviStatusController.InstanceHolder.INSTANCE.register(naviStatusListener);
    }

    // Copies the shared RoutePoisInfo into the viewer. A start named "我的位置" is skipped so
    // refreshRouteInfo takes the live location instead of a stored fix, and vias are rebuilt from
    // index 0.
    private void loadRoutePois() {
        final RoutePoisInfo rpInfo = routeManager.getRoutePoisInfo();
        Poi poi = rpInfo.getStartPoi();
        if (poi != null && !poi.getFitName().equals("我的位置")) {
            setStartPoi(poi);
            startPoi = poi;
        }
        Poi endPoi2 = rpInfo.getEndPoi();
        if (endPoi2 != null) {
            setEndPoi(endPoi2);
            endPoi = endPoi2;
        }
        ArrayList<Poi> viaPois = rpInfo.getViaPois();
        if (viaPois != null) {
            viaNames.clear();
            viaPoiList.clear();
            for (int i = 0; i < viaPois.size(); i++) {
                setVia(i, viaPois.get(i));
            }
        }
    }

    private void setStartPoi(Poi startPoi) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.is(LogTag.ROUTE, " -->> " + ", startPoi = " + startPoi);
        }
        this.needRefresh = true;
        this.startPoi = startPoi;
    }

    // Rebuilds the shown names and pushes them to routeChoose. An empty start shows "输入起点" when
    // location is not ready or the points were swapped; otherwise the current location becomes the
    // start and shows as "我的位置". Home and company points show getName instead of getFitName. With
    // autoRoute, bus mode opens the bus app only if it is installed, and car mode goes through
    // autoRouteIfReadyCheck.
    private void refreshRouteInfo(boolean autoRoute) {
        needRefresh = false;
        if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
            Log.ds(LogTag.ROUTE, " updateChooseViewer-->> ");
        }
        String start = null;
        if (startPoi == null) {
            if (!locationReady || swapped) {
                start = "输入起点";
            }
            else {
                if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                    Log.d(LogTag.UI, " -->> " + locationReady);
                }
                setStartPoi(LocationController.InstanceHolder.INSTANCE.getPoi());
                start = "我的位置";
            }
        }
        else {

            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                Log.d(LogTag.ROUTE, " -->> " + startPoi);
            }
            start = startPoi.getFitName();
            if (startPoi.isHome() || startPoi.isCompany()) {
                start = startPoi.getName();
            }
        }
        routeInfo.setStart(start);

        String end = null;
        if (endPoi != null) {
            end = endPoi.getFitName();

            if (endPoi.isHome() || endPoi.isCompany()) {
                end = endPoi.getName();
            }
        }
        routeInfo.setEnd(endPoi == null ? getContext().getString(R.string.input_dest_poi) : end);
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, " -->> " + endPoi);
        }
        routeInfo.setMid(viaNames);
        routeChoose.setRouteInfo(routeInfo);

        if (autoRoute) {
            autoSearch = false;
            if (busMode) {
                if (AppUtils.isPackageInstalled(GlobalUtil.getContext(), ApiUrls.rainbowBusPackage)) {
                    openBusTab(false, startPoi, endPoi);
                }
            } else {
                autoRouteIfReadyCheck();
            }
        }

    }

    // Routes only with both ends set and no via still named with the input_vias_poi prompt;
    // getMid() was just set to viaNames by refreshRouteInfo, so indexing it by viaNames.size()
    // stays in range.
    private void autoRouteIfReadyCheck() {
        if (startPoi == null || endPoi == null) {
            return;
        }
        ArrayList<String> mid = routeInfo.getMid();
        boolean hasViaError = false;
        for (int i = 0; i < viaNames.size(); i++) {
            if (getContext().getString(R.string.input_vias_poi).equals(mid.get(i))) {
                hasViaError = true;
                break;
            }
        }
        if (!hasViaError && !busMode) {
            beginRoute(0);
        }
    }

    // Maps a row of the route list to a search purpose: row 0 is the start, rows 1 to the via
    // count are vias, and the next row is the end. Example with two vias: 1 gives VIA1, 2 gives
    // VIA2, 3 gives TERMINAL and 4 leaves purpose null.
    public void openSearchForIndex(int index) {
        SpecifyPoiPurpose purpose = null;
        switch (index) {
            case 0:
                purpose = SpecifyPoiPurpose.ORIGIN;
                break;
            case 1:
                purpose = viaNames.size() == 0 ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA1;
                break;
            case 2:
                purpose = viaNames.size() == 1 ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA2;
                break;
            case 3:
                purpose = viaNames.size() == 2 ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA3;
                break;
            case 4:
                if (viaNames.size() == 3) {
                    purpose = SpecifyPoiPurpose.TERMINAL;
                }
                break;
            default:
                break;
        }
        openSearchCenter(purpose);
    }

    // Opens search in return mode with request code 2; the chosen poi comes back as page data with
    // this purpose and applyPageData handles it once isDataChange() is true.
    private void openSearchCenter(SpecifyPoiPurpose purpose) {
        if (Log.isLoggable(LogTag.ENGINE_ROUTE, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_ROUTE, ", 去搜索页面传递的参数 params -> " + purpose + ", getSearchResultButtonName -> " + purpose.getSearchResultButtonName());
        }
        SearchCenterPage searchCenterPage = new SearchCenterPage();
        searchCenterPage.getPageData().setNeedReturn(true);
        searchCenterPage.getPageData().setSpecifyPurpose(purpose);
        searchCenterPage.getPageData().setMenuMode(MenuMode.RETURN);
        PageManager.goForResult(searchCenterPage, 2);
    }

    private TitleViewer.BackAction startRouteAction = new TitleViewer.BackAction() {
        @Override
        public void onAction() {
            if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
                Log.d(LogTag.ROUTE, " -->> onClick");
            }
            startRoute(0);
        }
    };

    // Landscape opens the avoid preference dialog; portrait starts routing.
    private TitleViewer.BackAction titleRightListener = new TitleViewer.BackAction() {
        @Override
        public void onAction() {
            if (isNotPortrait()) {
                routeDialog.show();
            } else {
                startRouteAction.onAction();
            }
        }
    };

    // 导航结束后重新载入路线点
    private NaviStatusListener naviStatusListener = new NaviStatusListener(new NaviStatus[]{NaviStatus.NAVI_RELATED}) {
        @Override
        public void onEvent() {
            // Only the change out of navigation reloads, so points changed while navigating show
            // up on return.
            if (!NaviStatus.NAVI_RELATED.isActive()) {
                loadRoutePois();
            }
        }
    };

    private RouteListViewer.ViaListener viaEditListener = new RouteListViewer.ViaListener() {
        @Override
        public void onViaClick(int i) {
            removeViaAndRefresh(i);
        }
    };

    // The new slot is named with the input_vias_poi prompt, which marks it as unfilled until
    // search returns a poi.
    private RouteListViewer.AddListener viaListener = new RouteListViewer.AddListener() {
        @Override
        public void onAddClick() {
            String addViaPoints = RoutePlanViewer.this.getContext().getString(R.string.input_vias_poi);
            addVia(addViaPoints);
        }
    };
    private RouteListViewer.ChangeListener swapListener = new RouteListViewer.ChangeListener() {
        @Override
        public void onChangeClick() {
            UMengAnalysis.sendEvent("route", "路线规划_起终点对调");
            swapStartEnd();
        }
    };
    private RouteListViewer.InsertListener viaPickListener = new RouteListViewer.InsertListener() {

        @Override
        public void onInsertClick(int index) {
            // In bus mode without the bus app installed, a toast is shown and search is not
            // opened.
            if (busMode && !AppUtils.isPackageInstalled(GlobalUtil.getContext(), ApiUrls.rainbowBusPackage)) {
                ToastUtil.showLong("安装彩虹公交后启用这些功能");
                return;
            }
            openSearchForIndex(index);
        }
    };

    // Read when the class loads, so application resources must already be reachable then; the
    // portrait title uses SEARCH_TEXT.
    private static final String AVOID_TEXT = GlobalUtil.getResources().getString(R.string.route_plan_avoid);
    private static final String SEARCH_TEXT = GlobalUtil.getResources().getString(R.string.search);

    // Runs on every show; flags from the base viewer pick which steps run, covering first
    // creation, orientation change, layout init, back navigation and new data. itemHeight is set
    // before HistoryDrawable is built because the drawable copies it into footerHeight. Route
    // points are restored before needRefresh decides whether to redraw.
    @Override
    public void appear() {
        if (isInitViewer()) {
            initHomeCompanyViewers();
            initSubViewer();
            initRouteDialog();
            registerNaviListener();
            searchBoxIcon = getContext().getResources().getDrawable(R.drawable.ico_searchbox_right);
        }
        if (isOrientationChange()) {
            subViewer.setModeListener(new RouteModeViewer.ModeChangeListener() {
                @Override
                public void onModeChanged(boolean isBusMode) {
                    RoutePlanViewer.busMode = isBusMode;
                    RoutePlanViewer.this.updateModeButtons(isBusMode);
                }
            });
        }

        if (isInitViewer()) {

            if (LocationController.InstanceHolder.INSTANCE.isLocating()) {
                locationReady = true;
            }

            // Delayed by 500 ms and skipped unless the current page is still RoutePlanPage, so
            // addresses are not loaded after the user has moved on.
            GlobalUtil.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (BackStackManager.getInstance().getCurrent().getClass() == RoutePlanPage.class) {
                        loadOftenAddresses();
                        refreshOftenAddresses();
                    }
                }
            }, 500L);
        }
        if (isBacking()) {
            loadOftenAddresses();
            refreshOftenAddresses();
        }
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                itemHeight = (int) getContext().getResources().getDimension(R.dimen.CT30);
            } else {
                itemHeight = (int) getContext().getResources().getDimension(R.dimen.route_quick_navi_item_height);
            }
        }
        // The express ad loads only in portrait, only when the resource flag enables it, and only
        // once, since initTtAd checks ttAdNative.
        if (isInitLayout() && !isNotPortrait() && GlobalUtil.getResources().getBoolean(R.bool.is_enable_tt_ad)) {
            initTtAd();
        }
        if (isInitViewer()) {
            historyPois = FavoriteProviderUtil.queryDatasByCategory(getContext(), 4);
        }
        if (isInitOrientation()) {
            historyView.setBackgroundDrawable(new HistoryDrawable());
            bindListeners();
        }

        if (isInitOrientation()) {

            if (!isNotPortrait()) {
                // Only the portrait layout has the bus download button.
                btnDownBus.setOnClickListener(new BusDownClickListener(this));
            }
            historyView.setBackgroundDrawable(new HistoryDrawable());

            bindClickListeners();
            bindListeners();

            if (!isNotPortrait()) {
                initBanner();
            }

        }

        if (isInitViewer()) {

            TextView textView = new TextView(getContext());

            if (!isNotPortrait()) {
                // Set once at first creation and only in portrait, so the right title area always
                // reads SEARCH_TEXT and starts routing through titleRightListener.
                titleViewer.setAreaText(isNotPortrait() ? AVOID_TEXT : SEARCH_TEXT, TitleViewer.TitleArea.RIGHT, Type.ALL, new ViewStyler() {
                    @Override
                    public void style(View view) {
                        if (view instanceof TextView) {
                            TextView child = (TextView) view;
                            if (isNotPortrait()) {
                                child.setText(AVOID_TEXT);
                            } else {
                                child.setText(SEARCH_TEXT);
                            }
                        }
                    }
                });
                titleViewer.setAreaListener(titleRightListener, TitleViewer.TitleArea.RIGHT);

            }
        }
        if (isOrientationChange()) {
            if (!isNotPortrait() && bannerAdViewer.getContentView().getVisibility() == View.VISIBLE) {
                bannerAdViewer.requestAdAgain();
            }
            // Landscape offers neither bus mode nor walk mode, so both are switched off.
            if (isNotPortrait()) {
                busMode = false;
                NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
            }
        }

        if (isOrientationChange()) {
            updateModeButtons(busMode);
            if (!isInitViewer()) { // not初始化时
                refreshBottomViews();
            }
        }

        if (isBacking()) {
            updateModeButtons(busMode);
            refreshBottomViews();
        }

        // Restores points before the needRefresh check below, so anything it changed is redrawn.
        refreshRouteInfoOnAppear();
        updateModeButtons(busMode);
        if (needRefresh) {
            refreshRouteInfo(autoSearch);
        }

    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    // Last loaded express ad, kept so onDestroy can destroy it.
    private TTNativeExpressAd ttAdExpressAd;

    private void initHomeCompanyViewers() {
        // Home is forced to index 0 so it sits first in homeCompanyLayout whatever order the views
        // are added in.
        homeViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(homeViewer) {
            @Override
            public ViewGroup root() {
                return homeCompanyLayout;
            }
            @Override
            protected void doAdd(ViewGroup root, View child, int index) {
                super.doAdd(root, child, 0);
            }
        });
        companyViewer.setHome(false);
        companyViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(companyViewer) {
            @Override
            public ViewGroup root() {
                return homeCompanyLayout;
            }
        });
    }

    // ttAdNative doubles as the loaded-once flag.
    private void initTtAd() {
        if (ttAdNative == null) {
            ttAdNative = adManager.createAdNative2();
            loadBannerAd(AdManager.planRouteCenterId);
        }
    }

    private TTAdNative ttAdNative;

    private void loadBannerAd(String codeId) {
        final AdSlot adSlot = AdManager.getInstance().createAdSlot(codeId);
        // On error the ad area is emptied and hidden; on success the first ad is bound to
        // ttAdLayout and rendered, and an empty result leaves the layout unchanged.
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                ttAdLayout.removeAllViews();
                ttAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                if (list == null || list.size() == 0) {
                    return;
                }
                ttAdExpressAd = list.get(0);
                adManager.bindExpressAd(ttAdExpressAd, true, ttAdLayout);
                ttAdExpressAd.render();
            }

        });
    }

    // The banner starts at BANNER_HEIGHT_DP (57 dp converted to px) until setBannerHeight changes
    // it.
    private void initBanner() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 初始化Banner");
        }
        AdController.getRouteAd().setIsNeedShowImg(false);
        bannerAdViewer.setController(AdController.getRouteAd());
        bannerAdViewer.useByCreate(this, bannerLayout);
        bannerAdViewer.showCloseButton();
        bannerAdViewer.setParentViewer(this);
        final View bannerView = bannerAdViewer.getContentView();
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(BANNER_HEIGHT_DP));
        if (bannerLayout != null) {
            bannerLayout.addView(bannerView, bannerLayoutParams);
        }
    }

    // Non-positive heights are ignored; otherwise the layout is cleared and the banner view added
    // again with the new height converted from dp to px.
    public void setBannerHeight(final int height) {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置广告高度 height = " + height);
        }
        if (height > 0) {
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(height));
            if (bannerAdViewer != null) {
                if (bannerLayout != null) {
                    bannerLayout.removeAllViews();
                    final View bannerView = bannerAdViewer.getContentView();
                    bannerLayout.addView(bannerView, bannerLayoutParams);
                }
            }
        }
    }

    public void setBannerVisibility(final int isShow) {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置Banner显示状态 isShow = " + isShow);
        }
        if (bannerLayout != null) {
            bannerLayout.setVisibility(isShow);
        }
    }

    // On return from another page the shared RoutePoisInfo is pulled in: the start only when
    // empty, locating and not swapped, the end whenever present, and vias by index after clearing
    // them only while navigation is active. History is reloaded and shown when non-empty. New page
    // data first resets the one-shot routing flags.
    private void refreshRouteInfoOnAppear() {
        if (isBacking()) {
            RoutePoisInfo rpInfo = routeManager.getRoutePoisInfo();
            if (startPoi == null && LocationController.InstanceHolder.INSTANCE.isLocating()
                    && !swapped) {
                final Poi tempPoi = rpInfo.getStartPoi();
                if (tempPoi != null) {
                    if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                        Log.d(LogTag.UI, " -->> " + tempPoi);
                    }
                    setStartPoi(tempPoi);
                }
            }

            final Poi tempPoi = rpInfo.getEndPoi();
            if (tempPoi != null) {
                setEndPoi(tempPoi);
            }
            if (NaviStatus.NAVI_RELATED.isActive()) {
                viaNames.clear();
                viaPoiList.clear();
            }

            if (rpInfo.getViaPois() != null) {
                for (int i = 0; i < rpInfo.getViaPois().size(); i++) {
                    setVia(i, rpInfo.getViaPois().get(i));
                }
            }

            historyPois = FavoriteProviderUtil.queryDatasByCategory(getContext(), 4);
            if (getHistoryCount() > 0) {
                setHistoryVisibility(View.VISIBLE);
            }
            historyView.requestLayout();


        }
        if (isDataChange()) {
            skipVias = false;
            useLocationAsStart = false;
            loadPageData();
        }
    }

    // Example: 60 stored entries give 50, and a null list gives 0.
    private int getHistoryCount() {
        return historyPois == null ? 0 : (historyPois.size() > MAX_HISTORY_SIZE ? MAX_HISTORY_SIZE : historyPois.size());
    }

    private void initSubViewer() {
        subViewer.refuseSafeguards(true);
        subViewer.useByCreate(this, null);
        subViewer.setBusButtonVisible(true);
    }

    // busMode is static, so it is reset here together with shared route, navigation and overlay
    // state; the next viewer starts in car mode.
    @Override
    public void onDestroy() {
        super.onDestroy();
        routeManager.reset();
        NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
        busMode = false;
        NaviDataManager2.getInstance().release();
        NaviSessionManager.getInstance().resetNavi();
        RouteOverlay.releaseAll();
        RouteExplorer.getInstance().removeRoutes();
        RouteBase.releaseAll();
        if (ttAdExpressAd != null) {
            ttAdExpressAd.destroy();
        }
        if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
            Log.i(LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this + "RouteOverlay.releaseAll();RouteBase.releaseAll();");
        }
    }

    // Returns true when the back press is consumed, by posting the pending exit confirmation or by
    // closing an open preference dialog; false lets the page go back.
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (routeManager.isExitConfirmPending()) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    routeManager.confirmExit();

                }
            });
        } else if (routeDialog.isShowing()) {
            routeDialog.dismiss();
        } else {
            handled = false;
        }
        return handled;
    }

    // An empty start is filled from location unless the points were swapped. An empty end with a
    // set start gives a toast, while with an empty start it is left to getPoiError, which reports
    // ERROR_END. After the check the route goes to an error toast, the bus app or beginRoute.
    private void startRoute(int autoNaviMode) {
        if (startPoi == null) {
            if (swapped) {
                ToastUtil.showLongRes(R.string.wait_start_poi);
                return;
            }
            if (locationReady) {
                setStartPoi(LocationController.InstanceHolder.INSTANCE.getPoi());
            }
            if (startPoi == null || !startPoi.isAvailable()) {
                ToastUtil.showLongRes(R.string.wait_start_poi);
                return;
            }
        } else if (endPoi == null) {
            ToastUtil.showLongRes(R.string.wait_end_poi);
            return;
        }
        // Location-started routes carry no vias, so the lists are cleared and the display
        // refreshed without auto routing to match.
        if (useLocationAsStart || skipVias) {
            viaNames.clear();
            viaPoiList.clear();
            refreshRouteInfo(false);
        }

        if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
            StringBuilder sb = new StringBuilder();
            sb.append(", 起点 startPoi -> ").append(startPoi).append(", 终点 endPoi -> ").append(endPoi);
            if (viaPoiList != null && viaPoiList.size() != 0) {

                for (int i = 0; i < viaPoiList.size(); i++) {
                    sb.append(", 途经点 vias(" + i + ") -> ").append(viaPoiList.get(i));
                }
            }
            Log.d(LogTag.ENGINE_ROUTE, sb.toString());
        }
        if (getPoiError() != PoiErrorType.NO_ERROR) {
            String errorTip = "";
            if (getPoiError() == PoiErrorType.ERRAO_ALL) {
                errorTip = getContext().getString(R.string.error_pio_start_and_end);
            } else if (getPoiError() == PoiErrorType.ERROR_END) {
                errorTip = getContext().getString(R.string.error_pio_end);
            } else if (getPoiError() == PoiErrorType.ERROR_START) {
                errorTip = getContext().getString(R.string.error_pio_start);
            } else if (getPoiError() == PoiErrorType.ERROR_MIDWAY) {
                errorTip = getContext().getString(R.string.error_pio_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_END_AND_MID) {
                errorTip = getContext().getString(R.string.error_pio_end_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_START_AND_MID) {
                errorTip = getContext().getString(R.string.error_pio_start_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_END_AND_START) {
                errorTip = getContext().getString(R.string.error_pio_start_and_end);
            } else if (getPoiError() == PoiErrorType.ERROR_UNKNOWS) {
                errorTip = getContext().getString(R.string.error_pio_unknows);
            }

            // Exceptions from showing the toast are swallowed.
            try {
                ToastUtil.showLong(errorTip);
            } catch (Exception e) {

            }
        } else if (busMode) {
            openBusTab(false, startPoi, endPoi);
        } else {
            RoutePlanHelper.onStartRoute();
            beginRoute(autoNaviMode);
        }
    }

    // Copies the points into the shared RoutePoisInfo read by the navigation manager. Either flag
    // replaces the start with the current location and drops the vias; both flags are cleared
    // before routing. The error check below reads this viewer's fields, not RoutePoisInfo.
    private void beginRoute(int autoNaviMode) {
        final RoutePoisInfo rpInfo = routeManager.getRoutePoisInfo();
        rpInfo.setEndPoi(endPoi);
        rpInfo.setAutoNaviMode(autoNaviMode);

        if (!useLocationAsStart) {
            rpInfo.setStartPoi(startPoi);
            if (!skipVias) {
                rpInfo.setViaPois(copyValidPois(viaPoiList));
            } else {
                rpInfo.setStartPoi(LocationController.InstanceHolder.INSTANCE.getPoi());
                rpInfo.setViaPois(new ArrayList<Poi>());
            }
        } else {
            rpInfo.setStartPoi(LocationController.InstanceHolder.INSTANCE.getPoi());
            rpInfo.setViaPois(new ArrayList<Poi>());
        }
        useLocationAsStart = false;
        skipVias = false;
        if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
            Log.d(LogTag.ROUTE, " -->> beginRoute");
        }
        if (getPoiError() != PoiErrorType.NO_ERROR) {// 算路参数检查
            String errorTip = "";
            if (getPoiError() == PoiErrorType.ERRAO_ALL) {
                errorTip = getContext().getString(R.string.error_pio_start_and_end);
            } else if (getPoiError() == PoiErrorType.ERROR_END) {
                errorTip = getContext().getString(R.string.error_pio_end);
            } else if (getPoiError() == PoiErrorType.ERROR_START) {
                errorTip = getContext().getString(R.string.error_pio_start);
            } else if (getPoiError() == PoiErrorType.ERROR_MIDWAY) {
                errorTip = getContext().getString(R.string.error_pio_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_END_AND_MID) {
                errorTip = getContext().getString(R.string.error_pio_end_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_START_AND_MID) {
                errorTip = getContext().getString(R.string.error_pio_start_midway);
            } else if (getPoiError() == PoiErrorType.ERRAO_END_AND_START) {
                errorTip = getContext().getString(R.string.error_pio_start_and_end);
            } else if (getPoiError() == PoiErrorType.ERROR_UNKNOWS) {
                errorTip = getContext().getString(R.string.error_pio_unknows);
            }

            try {
                ToastUtil.showLong(errorTip);
            } catch (Exception e) {

            }
        } else {
            if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
                Log.d(LogTag.NAVI, " -->> 开始算路");
            }
            NaviRouteManager.getInstance().navigate();
        }
    }

    // Example: valid start, one invalid via and invalid end give errorId 1 × 3 × 5 = 15, which
    // maps to ERRAO_END_AND_MID. Two invalid vias give 9, still divisible by 3. wayId counts valid
    // points, so valid start and end already make it at least 2.
    private PoiErrorType getPoiError() {
        HashMap poiItems = new HashMap();
        // 有效点计数；起点、途经点、终点无效时分别乘以 2、3、5
        int wayId;
        int errorId;
        if (isValidPoi(startPoi)) {
            // Each valid point adds lat→lon and lon→lat to the map, so points at different
            // coordinates add keys while repeats do not; NO_ERROR needs more than two keys, so
            // valid points that all sit at one spot give ERROR_UNKNOWS.
            poiItems.put(startPoi.getLat(), startPoi.getLon());
            poiItems.put(startPoi.getLon(), startPoi.getLat());
            wayId = 1;
            errorId = 1;
        } else {
            wayId = 0;
            errorId = 2;
        }

        if (viaPoiList.size() >= 1 && isValidPoi(viaPoiList.get(0))) {
            poiItems.put(viaPoiList.get(0).getLat(), viaPoiList.get(0).getLon());
            poiItems.put(viaPoiList.get(0).getLon(), viaPoiList.get(0).getLat());
            wayId += 1;
        } else if (viaPoiList.size() >= 1 && viaPoiList.get(0) != null) {
            errorId *= 3;
        }
        if (viaPoiList.size() >= 2 && isValidPoi(viaPoiList.get(1))) {
            poiItems.put(viaPoiList.get(1).getLat(), viaPoiList.get(1).getLon());
            poiItems.put(viaPoiList.get(1).getLon(), viaPoiList.get(1).getLat());
            wayId += 1;
        } else if (viaPoiList.size() >= 2 && viaPoiList.get(1) != null) {
            errorId *= 3;
        }
        if (viaPoiList.size() >= 3 && isValidPoi(viaPoiList.get(2))) {
            poiItems.put(viaPoiList.get(2).getLat(), viaPoiList.get(2).getLon());
            poiItems.put(viaPoiList.get(2).getLon(), viaPoiList.get(2).getLat());
            wayId += 1;
        } else if (viaPoiList.size() >= 3 && viaPoiList.get(2) != null) {
            errorId *= 3;
        }

        if (isValidPoi(endPoi)) {
            poiItems.put(endPoi.getLat(), endPoi.getLon());
            poiItems.put(endPoi.getLon(), endPoi.getLat());
            wayId += 1;
        } else {
            errorId *= 5;
        }

        // Combined divisors come before single ones, 30 first, then 15, 10 and 6, so a mixed
        // failure is not reported as a single one; only errorId 1 reaches the wayId and map test.
        return errorId % 30 == 0 ? PoiErrorType.ERRAO_ALL
                : errorId % 15 == 0 ? PoiErrorType.ERRAO_END_AND_MID
                : errorId % 10 == 0 ? PoiErrorType.ERRAO_END_AND_START
                : errorId % 6 == 0 ? PoiErrorType.ERRAO_START_AND_MID
                : errorId % 2 == 0 ? PoiErrorType.ERROR_START
                : errorId % 3 == 0 ? PoiErrorType.ERROR_MIDWAY
                : errorId % 5 == 0 ? PoiErrorType.ERROR_END
                : wayId > 1 && poiItems.size() > 2 ? PoiErrorType.NO_ERROR : PoiErrorType.ERROR_UNKNOWS;

    }

    // Needs positive latitude and longitude and a non-empty fit name.
    public boolean isValidPoi(Poi poi) {
        return poi != null && poi.getLat() > 0 && poi.getLon() > 0 && !"".equals(poi.getFitName());
    }

    // Only portrait has these panels; bus mode without the bus app installed shows the bus panel
    // and hides the title's right area.
    public void updateModeButtons(boolean isBusMode) {
        if (!isNotPortrait()) {
            if (isBusMode && !AppUtils.isPackageInstalled(getContext(), ApiUrls.rainbowBusPackage)) {
                viewBusMode.setVisibility(View.VISIBLE);
                viewCarMode.setVisibility(View.GONE);
                titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.RIGHT);
            } else {
                titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);
                viewBusMode.setVisibility(View.GONE);
                viewCarMode.setVisibility(View.VISIBLE);
            }
        }
    }

    // In portrait, walking navigation hides the preference and navi settings buttons; otherwise
    // stored home and company addresses are pushed to the shortcuts and the buttons shown.
    @ClickAnno(value = 2131558553)
    public void refreshBottomViews() {
        walkingNavi = NaviStatus.NAVI_WALK.isActive();
        homeViewer.refreshDrawable();
        companyViewer.refreshDrawable();
        if (!isNotPortrait()) {
            if (walkingNavi) {
                preferenceSetting.setVisibility(View.GONE);
                naviSetting.setVisibility(View.GONE);
            } else {
                if (homeAddress != null) {
                    homeViewer.setPoi(homeAddress);
                }
                if (companyAddress != null) {
                    companyViewer.setPoi(companyAddress);
                }
                preferenceSetting.setVisibility(View.VISIBLE);
                naviSetting.setVisibility(View.VISIBLE);
            }
        }
        subViewer.refreshMode();
        routeChoose.refreshBackground();
        fitLayoutHeight(routeChoose.getContentView());
    }

    // Forces the height to the background's minimum height, so the view needs a background set.
    private void fitLayoutHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view.getBackground().getMinimumHeight());
        }
        layoutParams.height = view.getBackground().getMinimumHeight();
        view.setLayoutParams(layoutParams);
    }

    // Starts the bus activity by action string. With points, both must be non-null or nothing
    // happens; city and name extras go in only when both are non-empty, coordinates always. Launch
    // failures are only printed.
    public void openBusTab(boolean withoutPois, Poi start, Poi end) {
        Intent intent;
        if (withoutPois) {
            intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
        } else {
            if (start == null || end == null) {
                return;
            }
            intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
            if (!"".equalsIgnoreCase(start.getCity()) && !"".equalsIgnoreCase(start.getFitName())) {
                intent.putExtra("tf_sp_cityName", start.getCity());
                intent.putExtra("tf_sp_address", start.getFitName());
            }
            intent.putExtra("tf_sp_lat", start.getLat());
            intent.putExtra("tf_sp_lng", start.getLon());
            if (!"".equalsIgnoreCase(end.getCity()) && !"".equalsIgnoreCase(end.getFitName())) {
                intent.putExtra("tf_ep_cityName", end.getCity());
                intent.putExtra("tf_ep_address", end.getFitName());
            }
            intent.putExtra("tf_ep_lat", end.getLat());
            intent.putExtra("tf_ep_lng", end.getLon());
        }
        try {
            new ActivityLauncher(getContext(), intent).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Filled by the view injector from the current layout; some of these exist in one
    // orientation's layout only, which is why their uses are guarded by isNotPortrait.
    @InjectView(R.id.view_bus_mode)
    View viewBusMode;
    @InjectView(R.id.view_car_mode)
    View viewCarMode;
    @InjectView(R.id.btn_down_bus)
    View btnDownBus;
    @ViewInject(R.id.route_title)
    TitleViewer titleViewer;
    @ViewInject(R.id.route_choose)
    RouteListViewer routeChoose;
    @InjectView(R.id.go_search)
    View goSearch;
    @ViewInject
    HomeAndCompanyViewer homeViewer;
    @ViewInject
    HomeAndCompanyViewer companyViewer;
    @InjectView(R.id.route_home_company)
    LinearLayout homeCompanyLayout;
    @InjectView(R.id.route_banner_layout)
    RelativeLayout bannerLayout;
    @ViewInject
    BannerViewer bannerAdViewer;
    @InjectView(R.id.route_banner_tt_ad_layout)
    RelativeLayout ttAdLayout;
    @InjectView(R.id.route_choose_history)
    View historyView;
    @InjectView(R.id.route_choose_line1)
    View historyLine1;
    @InjectView(R.id.route_choose_line2)
    View historyLine2;
    @InjectView(R.id.route_plan_scroll)
    View planScrollView;
    @InjectView(R.id.route_plan_preference_setting)
    View preferenceSetting;
    @InjectView(R.id.route_plan_navi_setting)
    View naviSetting;
    @InjectView(R.id.route_center)
    ChangeListenerScrollView centerScroll;
    @ViewInject
    PreferenceSetViewer routeDialog;
    @ViewInject
    RouteModeViewer subViewer;

    @InjectView(R.id.route_plan_back)
    ImageView backButton;
    @InjectView(R.id.navi_setting)
    TextView naviSettingText;
    @InjectView(R.id.avoid_setting)
    TextView avoidSettingText;

    // 按压的历史记录条目是否已取消高亮
    private boolean pressCancelled;

    @Override
    public PageData getPageData() {
        return getRoutePageData();
    }

    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;

    // The annotation source comes from RoutePlanViewerAspect on the first request and is cached.
    @Override
    public Annotation getAnnotation(Class clazz) {
        if (annotationProvider == null) {
            annotationProvider = RoutePlanViewerAspect.aspectOf().createAnnotationSource(this);
        }
        return annotationProvider.getAnnotation(clazz);
    }

    // Shares one lazily created injector with injectViewToSubViewer.
    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = RoutePlanViewerAspect.aspectOf().createViewInjector(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = RoutePlanViewerAspect.aspectOf().createViewInjector(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Draws the whole history list as one background: each row has an icon, a one-line name, an
    // arrow and a divider, and a footer row holds "清除历史记录". Its height is count × itemHeight +
    // footerHeight.
    private class HistoryDrawable extends SimpleDrawable {

        private Rect itemRect = new Rect();
        private Rect arrowRect = new Rect();

        private Resources resources = getContext().getResources();

        private TextPaint textPaint;

        private int iconGap = 0;

        private int leftPadding = 0;

        private Drawable historyIcon;

        private Drawable arrowIcon;

        private int arrowMargin = 0;
        private int arrowWidth = 0;

        private int footerHeight;
        private int spaceSize;

        public HistoryDrawable() {
            if (isNotPortrait()) {
                paint.setColor(resources.getColor(R.color.FC18));
                paint.setTextSize(resources.getDimension(R.dimen.F12));
            } else {
                paint.setColor(resources.getColor(R.color.FC29));
                paint.setTextSize(resources.getDimension(R.dimen.route_quick_navi_item_text_size));
            }

            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            iconGap = (int) resources.getDimension(R.dimen.OM1);
            leftPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);
            if (isNotPortrait()) {
                textPaint.setColor(resources.getColor(R.color.LC6));
                leftPadding = (int) resources.getDimension(R.dimen.OM6);
                historyIcon = resources.getDrawable(R.drawable.route_plan_history_h);
                arrowIcon = resources.getDrawable(R.drawable.route_history_arrow_h);
                arrowMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
                arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS3);
            } else {
                textPaint.setColor(resources.getColor(R.color.route_quick_navi_text_color_hint));
                historyIcon = resources.getDrawable(R.drawable.route_plan_history);
                arrowIcon = resources.getDrawable(R.drawable.route_history_arrow);
                arrowMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
                arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
            }
            textPaint.setTextSize(resources.getDimension(R.dimen.route_quick_navi_item_text_size_hint));
            // itemHeight is copied once, so the drawable has to be built after appear() has set
            // itemHeight for the orientation.
            footerHeight = itemHeight;
            spaceSize = (int) resources.getDimension(R.dimen.space_2);
        }

        @Override
        public void draw(Canvas canvas) {
            final int width = getBounds().width();
            final int historyCount = getHistoryCount();
            if (historyCount > 0) {
                setHistoryVisibility(View.VISIBLE);

                setHistoryVisibility(View.VISIBLE);

                // Runs one step past the last entry so drawHighlight can also paint the footer
                // row; only indices below the count draw content.
                for (int i = 0; i <= historyCount; i++) {
                    drawHighlight(canvas, i, historyCount);
                    if (i < historyCount) {
                        Poi poi = historyPois.get(i);
                        TextLayout.Builder builder = new TextLayout.Builder(paint);

                        itemRect.left = leftPadding;
                        // The icon is centred in row i: with itemHeight 100 and a 40 px icon, top
                        // is 100 × i + 30.
                        itemRect.top = itemHeight * i + (itemHeight - historyIcon.getIntrinsicHeight()) / 2;
                        itemRect.right = itemRect.left + historyIcon.getIntrinsicWidth();
                        itemRect.bottom = itemRect.top + historyIcon.getIntrinsicHeight();
                        historyIcon.setBounds(itemRect);
                        historyIcon.draw(canvas);


                        arrowRect.right = getBounds().right - arrowMargin;
                        arrowRect.left = arrowRect.right - arrowWidth;
                        arrowRect.top = itemHeight * i + (itemHeight - arrowWidth) / 2;
                        arrowRect.bottom = arrowRect.top + arrowWidth;
                        arrowIcon.setBounds(arrowRect);
                        arrowIcon.draw(canvas);


                        // Entries matching home, company or the "我的位置" label show getName; all
                        // others show getFitName.
                        if (Poi.uniquenessConflict(poi, homeAddress)
                                || Poi.uniquenessConflict(poi, companyAddress)
                                || "我的位置".equals(poi.getFitName())) {
                            builder.setText(poi.getName());
                        } else {
                            builder.setText(poi.getFitName());
                        }
                        // Simplifies to arrowRect.left - itemRect.right - iconGap, the room
                        // between icon and arrow.
                        builder.setWidth(width - (itemRect.right + iconGap) - (width - arrowRect.left));
                        builder.setMaxLines(1);
                        builder.setAlignment(2);

                        TextLayout textLayout = new TextLayout(builder);
                        textLayout.setPosition(new Point(itemRect.right + iconGap, itemRect.centerY()));
                        textLayout.draw(canvas);

                        if (isNotPortrait()) {
                            canvas.drawLine(0, itemHeight * (i + 1), historyView.getWidth(), itemHeight * (i + 1), textPaint);
                        } else {
                            canvas.drawLine(0, itemHeight * (i + 1), getBounds().right, itemHeight * (i + 1), textPaint);
                        }


                        itemRect.offset(iconGap, itemHeight * (i + 1));
                    }
                }
                // The footer text is centred across the view, with its baseline shifted so the
                // text's centre sits in the middle of the footer row.
                canvas.drawText("清除历史记录", (historyView.getWidth() - textPaint.measureText("清除历史记录")) / 2f,
                        getMinimumHeight() - footerHeight / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint),
                        textPaint);
            }
        }

        /**
         * Paints only the touched row, with its own rect for the footer. The colour is opaque only
         * while touching and not cancelled, otherwise transparent; once the finger is up,
         * highlightIndex and pressCancelled are reset.
         */
        private void drawHighlight(Canvas canvas, int i, int historyCount) {
            // A highlight on a row other than the touched one means the press moved on, so the
            // pressed look is cancelled.
            if (highlightIndex != touchIndex && highlightIndex != -1) {
                pressCancelled = true;
            }
            if (i == touchIndex) {
                Rect rect = null;
                if (i == historyCount) {
                    rect = new Rect(0, getMinimumHeight() - footerHeight + 1,
                            historyView.getWidth(), getMinimumHeight());
                } else {
                    rect = new Rect(0, itemHeight * i + 1,
                            historyView.getWidth(), itemHeight * (i + 1));
                }

                Paint paint = new Paint();
                if (isNotPortrait()) {
                    paint.setColor(getContext().getResources().getColor(R.color.bg_h_press));
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color.BC12));
                }

                if (pressCancelled) {
                    paint.setAlpha(0x0);
                } else if (touching) {
                    paint.setAlpha(0xff);
                } else {
                    paint.setAlpha(0x0);
                }
                if (!touching) {
                    highlightIndex = -1;
                    pressCancelled = false;
                }
                canvas.drawRect(rect, paint);
            }
        }

        @Override
        public int getMinimumHeight() {
            int historyCount = getHistoryCount();
            // Zero with no history, so no footer space is taken then.
            return historyCount == 0 ? 0 : historyCount * itemHeight + footerHeight;
        }
    }

    // Any external type change closes the preference dialog through silentDismiss.
    @Override
    public void onExternalTypeChanged(MapbarControllable.ExternalType mode) {
        routeDialog.silentDismiss();
    }

}
