package com.ellaza.android.mapnavi;

import com.ellaza.android.mapbarmap.map.BubbleListener;
import com.ellaza.android.mapbarmap.TipItemizedOverlay;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.ellaza.android.MPoiObject;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.MapApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.MMarker;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GpsInfo;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapActivity;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.OverlayItem;
import com.ellaza.android.navi.MRouteInfo;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviData;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.navi.NavigationListener;
import com.ellaza.android.navi.OnMapAttrsChangeListener;
import com.ellaza.android.navi.ProcessEvent;
import com.ellaza.android.navi.net.NaviHttpHandler;
import com.ellaza.android.overlay.MOverlayInterface;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeSearcher;
import com.ellaza.android.search.geocode.InverseGeocodeSearcherImpl;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.android.mapbarmap.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Navigation screen: a route to a destination from the intent, search or history, guidance on the
 * map, a turn list, simulation and a camera-based AR view. Engine, search and GPS callbacks report
 * through mHandler.
 */
public class MapNaviActivity extends MapActivity implements
        NavigationListener, OnMapAttrsChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, SearcherListener, View.OnTouchListener,
        LocationHandlerListener, MOverlayInterface, RecognizerDialogListener,
        AbsListView.OnScrollListener, TextWatcher {

    private NaviMapView mNaviMapView;
    private MapController mMapViewController;

    private LinearLayout layoutBottom;

    private TextView btnBottomDis;
    private TextView btnBottomDisAr;

    private LinearLayout layoutCameraDis;

    private TextView btnBottomCurRoad;
    private TextView btnBottomTime;

    private TextView btn_navi_remadis;
    private TextView btn_navi_title_info;
    private ImageButton btn_navi_title_view;
    private ImageButton btn_navi_title_back;
    private Button btn_navi_city;
    private Button btn_navi_inputspeak;
    private TextView btn_navi_remadis_me;

    private TextView btn_navi_bottom_time_me;
    private TextView btn_navi_bottom_dis_me;
    private RelativeLayout rl_btn_navi_showall;

    private ImageView iv_traffic;
    private ImageView iv_compass;
    private ImageView iv_gps;
    private TextView tv_gps;
    private Button btnNaviPic;

    private ImageButton button;

    private Button btnNaviPicAr;
    private TextView naviInfo;
    private ImageButton btn_navi_search;
    private LinearLayout navi_info;

    private ImageView btnZoomUp;
    private ImageView btnZoomDown;

    private ImageView btnNaviAr;
    private ProgressBar progressBarAr;

    private ImageView btnMyStart;

    private ImageButton btn_navi_showall;

    private ViewAnimator animator;
    private Animation pushLeftIn;
    private Animation pushLeftOut;
    private Animation pushRightIn;
    private Animation pushRightOut;

    private PoiOverLay overlStart;
    private PoiOverLay overlEnd;
    private TipItemizedOverlay mTipItemizedOverlay;

    private ResultAdapter resultAdapter;
    private ListView resultList;

    private Camera camera;
    private int decide_cramer = 0;
    private SurfaceView cameraView;
    private LinearLayout bubbleLayout;

    private RelativeLayout ll_zoom_control;

    private NaviController mNaviController;
    private MyLocationNavi myLocationOverlay;
    private CellLocationProvider mCellLocationProvider;
    private GestureDetector mGestureDetector;

    private boolean ifMax = true;
    private POIObject poi;
    private POISearcher poiSearcher;

    private String currentCity;

    private ProgressBar naviSearchProgress;
    private EditText titleEdit;

    private LinearLayout ll_compass;
    private RelativeLayout rl_map_gps_stateinfo;

    private RecognizerDialog mIatDialog;
    public final int pageSize = 10;
    private View inputView;

    private MapApplication app;
    private MapNaviInputActivity inputAct;
    private Button btnPre;
    private Button btnNext;
    private RelativeLayout navi_ar_control;
    private RelativeLayout left_title;

    private TelephonyManager phone;

    private static final int MSG_INIT_ROUTEUI = 1;
    private static final int MSG_LOCATION = 0;
    private static final int MSG_SEARCH_DES = 4;
    private static final int MSG_SEARCH_FAIELD = 5;
    private static final int MSG_ROUTING = 6;
    private static final int MSG_LOCATIONING = 7;
    private static final int MSG_DIALOG_DISMISS = 8;
    private static final int MSG_SEARCHERROR = 9;
    private static final int MSG_UPDATECITY = 10;
    private static final int MSG_SEARCROUTE = 11;
    private static final int MSG_LOCKMAP = 12;
    private static final int MSG_WHICHCAMERA = 13;
    private static final int MSG_GPSSTATUS = 14;
    private final static int REQUESTCODE_GPS = 100;
    public static boolean ifJumpMapNaviActivity = false;

    /**
     * Static, so it is shared by all instances of this activity; reset to 0 by MSG_INIT_ROUTEUI.
     */
    private static int flag = 0;

    /**
     * Static and true until the first GPS fix. While true, route success shows a toast and
     * requestRoute calls doNotPlayCurrent.
     */
    private static boolean cellRouteflag = true;
    
    /**
     * Ground distance in metres for each zoom level, indexed by level: 1600 km at level 0 down to
     * 25 m at level 14.
     */
    private static final int[] mScales = { 1600 * 1000, 800 * 1000, 320 * 1000,
            160 * 1000, 80 * 1000, 32 * 1000, 16 * 1000, 8 * 1000, 3200, 1600,
            800, 400, 200, 50, 25 };

    private List<String> routeInfoList;
    private ProgressDialog progressDialog;

    private SimpleAdapter listAdapter;
    private ArrayList<HashMap<String, Object>> suggestlist;
    private ListView searchList;
    private ProgressDialog mProgressDialog;

    /**
     * 1 when the map was unlocked as the camera opened, 0 when locked.
     */
    private int whichCamera = 1;
    private String historyAddress = null;
    private boolean isAddressSearch = false;
    private boolean isShowSearchList;
    private LinearLayout footView;
    private boolean isShowMap = false;
    private boolean showTitle = true;

    boolean isViewRouteInfo;
    Menu menu;
    GpsStatus mGps;
    private boolean ifPause = false;

    private Bundle extra;

    private int locationIndex = 0;

    /**
     * The handler is created while the activity is built on the main thread, so it runs there.
     * Search, route and GPS callbacks post message codes here to touch views.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_LOCATIONING:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                progressDialog = DialogUtil
                        .dialogProgress(MapNaviActivity.this,
                                getString(R.string.search_gps));
                break;

            case MSG_LOCKMAP:
                // This runs 1 s after lockCar and re-applies the lock with operation type 0 and
                // navi type 1 once the map has settled.
                if (mNaviMapView != null && mNaviController != null) {
                    mNaviMapView.doLockMap(false);
                    mNaviMapView.setMapOperationType(0);
                    mNaviMapView.doLockMap(true);
                    mNaviController.setNaviType(1);
                }
                break;

            case MSG_UPDATECITY:
                btn_navi_city.setText(currentCity);
                break;

            case MSG_ROUTING:
                searchList.setVisibility(View.INVISIBLE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                progressDialog = DialogUtil
                        .dialogProgress(MapNaviActivity.this,
                                getString(R.string.navi_route_compute));

                break;

            case MSG_INIT_ROUTEUI:
                // Clearing isShowMap stops a later initDesLonLat from treating the screen as
                // map-only.
                isShowMap = false;
                initRouteInfo();
                mNaviMapView.doLockMap(false);
                lockCar();
                flag = 0;
                break;

            case MSG_DIALOG_DISMISS:
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
                break;

            case MSG_SEARCH_FAIELD:
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        if (routeInfoList != null) {
                            routeInfoList.clear();
                            routeInfoList = null;
                            btn_navi_showall.setEnabled(false);
                            btn_navi_showall
                                    .setBackgroundResource(R.drawable.btn_list_up_disable);
                        }
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                DialogUtil.showToast(MapNaviActivity.this,
                        R.string.route_faield);
                cleanOverlay();
                mNaviController.removeRouteInfo();
                mNaviMapView.invalidate();
                setTitleVisiablity(View.INVISIBLE);
                break;

            case MSG_SEARCH_DES:
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                }
                // A null list still goes to the adapter; only an empty list shows the no-result
                // toast.
                if (suggestlist != null && suggestlist.size() == 0) {
                    DialogUtil.showToast(MapNaviActivity.this,
                            getString(R.string.search_no_result));
                } else {
                    initSimpleAdapter(searchList, suggestlist);
                    isShowSearchList = true;
                }
                break;

            case MSG_SEARCHERROR:
                DialogUtil.showToast(MapNaviActivity.this,
                        R.string.navi_dest_search_null);
                break;

            case MSG_SEARCROUTE:
                // poi is the search hit stored by onResult, which sends this message only after
                // checking it is non-null.
                requestRoute(poi.getName(), poi.getLon(), poi.getLat(),
                        poi.getAddress());
                break;

            case MSG_LOCATION:
                initLocation();
                break;

            case MSG_GPSSTATUS:
                setState();
                tv_gps.setText(String.valueOf(GpsInfo.mNumSatellite));
                break;

            case MSG_WHICHCAMERA:
                // whichCamera 0 records that the map was locked (start button hidden) when the
                // camera view opened, so the lock is restored on leaving it.
                onMapLockState(true);
                mNaviMapView.doLockMap(true);
                MRouteInfo routeBuffer = mNaviController.getRouteInfo();
                if (routeBuffer != null) {
                    setTitleVisiablity(View.VISIBLE);
                } else {
                    setTitleVisiablity(View.INVISIBLE);
                }
                break;
            }
        };

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed only before API level 11; newer levels set up the action bar in
        // onResume.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_navi);

        NaviHttpHandler.SERVER_ADDRESS = "http://wireless.example/";
        initMapView();
        initAnimator();
        initGPSStatus();
        inverseGeocodeSearcher = new InverseGeocodeSearcherImpl(this);
        inverseGeocodeSearcher.setOnResultListener(this);

        // Posting the message lets location start run after onCreate returns.
        mHandler.sendEmptyMessage(MSG_LOCATION);
        ifPause = false;

        phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call state changes adjust the speak mode.
        phone.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onNaviProcessEvent(int event_type, ProcessEvent arg1) {
        switch (event_type) {
        case 0:
            mNaviMapView.doLockMap(false);
            cleanOverlay();

            break;

        case 1:
            // Clearing isWaitingForRoute lets location updates set the origin and dismiss dialogs
            // again.
            isWaitingForRoute = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mHandler.sendEmptyMessage(MSG_SEARCH_FAIELD);

            break;

        case 2:
            // Event 2 with error code 3 is handled like a finished route: the route UI is rebuilt
            // and the title is allowed. Any other code takes the failure path.
            if (3 == arg1.getErrorCode()) {
                showTitle = true;
                mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
            } else {
                isWaitingForRoute = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mHandler.sendEmptyMessage(MSG_SEARCH_FAIELD);
            }

            break;

        case 3:
            // While isWaitingForRoute is set, location updates leave the origin alone and list
            // paging is off.
            isWaitingForRoute = true;
            mHandler.sendEmptyMessage(MSG_ROUTING);
            break;

        case 4:
            isWaitingForRoute = true;
            mHandler.sendEmptyMessage(MSG_ROUTING);
            break;

        case 5:
            showTitle = true;
            isWaitingForRoute = false;
            if (cellRouteflag) {
                DialogUtil.showToast(this, R.string.route_ok);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
            findViewById(R.id.btn_navi_showall).setEnabled(true);
            findViewById(R.id.btn_navi_showall).setBackgroundResource(
                    R.drawable.btn_list);

            // Menu items are addressed by position, so navi_main_menu must keep this order: at
            // least 4 items here and 5 in onPrepareOptionsMenu.
            if (menu != null) {
                menu.getItem(0).setEnabled(true);
                menu.getItem(2).setEnabled(true);
                menu.getItem(3).setEnabled(true);
            }

            break;

        case 6:
            showTitle = true;
            isWaitingForRoute = false;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);

            break;

        case 7:
            if (mNaviController.isSimulating()) {
                mNaviController.stopSimulation();
            }
            setTitleVisiablity(View.INVISIBLE);
            if (cameraView.getVisibility() != View.VISIBLE) {
                btnNaviAr.setVisibility(View.VISIBLE);
            }
            mNaviMapView.doLockMap(false);

            break;
        }
    }

    @Override
    public void onNaviDataChange(NaviData mRouteInfo) {
        if (mNaviController.getRouteInfo() != null) {
            setTitleVisiablity(View.VISIBLE);
        }

        if (mRouteInfo != null) {
            // Removing pending dismiss messages first folds a burst of data changes into one
            // dismiss.
            mHandler.removeMessages(MSG_DIALOG_DISMISS);
            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
        }

        if (mRouteInfo != null) {
            // flag is static. The map is locked on the first data change after each
            // MSG_INIT_ROUTEUI, which resets flag to 0, not on every update.
            if (flag == 0) {
                flag++;
                mNaviMapView.doLockMap(true);
            }

            dataChangeToUI(mRouteInfo);

            if (mNaviController.isSimulating()) {
                updateCompass();
            }
        }
    }

    public void requestRoute(String name, int lon, int lat, String address) {

        // The AR arrow and distance are shown for the new route; clearRoute hides them again.
        btnNaviPicAr.setVisibility(View.VISIBLE);
        layoutCameraDis.setVisibility(View.VISIBLE);
        com.ellaza.android.mapbarmap.pojo.POIObject poi = new com.ellaza.android.mapbarmap.pojo.POIObject();

        poi.setLon(lon);
        poi.setLat(lat);

        // For an address search the name is the searched address and no address is set. The flag
        // is cleared so only this request uses it.
        if (isAddressSearch) {
            poi.setName(historyAddress);
        } else {
            poi.setAddress(address);
            poi.setName(name);
        }
        isAddressSearch = false;

        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // isSavedDes runs first on the worker thread and deletes same-name history
                // entries, so history keeps one entry per name after the insert.
                if (!isSavedDes(poi)) {
                    FavoriteProviderUtil.insertSuggestion(MapNaviActivity.this,
                            poi, 10, -1);
                }
                // The work is done: the loop runs what it posted, then ends with the thread.
                Looper.myLooper().quitSafely();
                Looper.loop();
            };

        }.start();

        // Any running simulation stops before the destination is replaced.
        if (mNaviController.isSimulating()) {
            mNaviController.stopSimulation();
        }

        mNaviController.setDestPoint(poi);

        // Until the first GPS fix, the controller is told not to play the current guidance.
        if (cellRouteflag) {
            mNaviController.doNotPlayCurrent();
        }

        // showTitle stays false until a route-success event sets it, so lock changes do not show a
        // title for an old route.
        showTitle = false;
        if (mNaviMapView != null) {
            mNaviMapView.doLockMap(true);
        }
        
        mNaviController.startRoute(routeModel);
        
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);
        updateUI4OrientationChange();
    }

    /**
     * Margins are raw pixels. In portrait, addRule with anchor 0 removes the ALIGN_BOTTOM set for
     * landscape, and the show-all button is placed above the zoom control.
     */
    private void updateUI4OrientationChange() {

        RelativeLayout.LayoutParams zoomInOut = (RelativeLayout.LayoutParams) ll_zoom_control
                .getLayoutParams();
        RelativeLayout.LayoutParams showAllParams = (RelativeLayout.LayoutParams) btn_navi_showall
                .getLayoutParams();
        RelativeLayout.LayoutParams compass = (RelativeLayout.LayoutParams) ll_compass
                .getLayoutParams();
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button
                .getLayoutParams();
        RelativeLayout.LayoutParams arParams = (RelativeLayout.LayoutParams) btnNaviAr
                .getLayoutParams();
        RelativeLayout.LayoutParams arControlParams = (RelativeLayout.LayoutParams) navi_ar_control
                .getLayoutParams();
        RelativeLayout.LayoutParams rl_navi_showall = (RelativeLayout.LayoutParams) rl_btn_navi_showall
                .getLayoutParams();

        Configuration cf = getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            rl_navi_showall.addRule(RelativeLayout.ALIGN_LEFT, R.id.ll_compass);
            rl_navi_showall.addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.navi_zoom_control);
            rl_navi_showall.bottomMargin = 0;

            zoomInOut.rightMargin = 80;
            compass.topMargin = 0;

        } else {

            zoomInOut.rightMargin = 16;
            rl_navi_showall.addRule(RelativeLayout.ALIGN_LEFT,
                    R.id.navi_zoom_control);
            rl_navi_showall.addRule(RelativeLayout.ALIGN_BOTTOM, 0);

            rl_navi_showall.addRule(RelativeLayout.ABOVE,
                    R.id.navi_zoom_control);

            rl_navi_showall.bottomMargin = 5;

            compass.topMargin = 6;

        }

    }

    /**
     * With an input activity present, locations arrive through its listener. Otherwise this
     * activity owns a MyLocationNavi and a CellLocationProvider, both released in destroy_2.
     */
    private void initLocation() {
        if (inputAct != null) {
            inputAct.addLocationListener(this);
        } else {
            myLocationOverlay = new MyLocationNavi(this, this);
            if (myLocationOverlay != null) {
                myLocationOverlay.enableMyLocation();
            }

            mCellLocationProvider = new CellLocationProvider(this);
            mCellLocationProvider
                    .addLocationListener(this.myLocationOverlay);
            mCellLocationProvider.enableLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_navi_title_pic:
            mNaviController.playCurrent();
            break;
        case R.id.iv_compass: {
            if (mNaviController.getNaviType() == 1) {
                mNaviController.setNaviType(0);
                compassToNorth();
            } else {
                mNaviController.setNaviType(1);
                updateCompass();
            }
        }
            break;

        case R.id.btn_traffic:
            changeTmcState(null);
            break;
        case R.id.iv_gps:
            Intent intent = new Intent();
            intent.setClass(this, GpsStateInfoExActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_navi_city:
            Intent intentCity = new Intent();
            intentCity.setClass(this, CityActivity.class);
            startActivityForResult(intentCity, REQUESTCODE_CITY_ACTIVITY);
            break;

        case R.id.btn_navi_search:
            // Tag 0 opens voice input and tag 1 runs a keyword search. onTextChanged sets the tag
            // by whether the edit box is empty.
            int type = Integer.parseInt(btn_navi_search.getTag().toString());
            if (type == 0) {
                mIatDialog.show();
            } else {
                String key = "" + titleEdit.getText();
                if (key == null || "".equals(key.trim())) {
                    DialogUtil.showToast(this, R.string.input_null);
                    return;
                }

                searchDesPoi(key, 1, true);

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }

            break;

        case R.id.btn_navi_inputspeak:
            titleEdit.setText("");
            inputView.setVisibility(View.VISIBLE);
            mIatDialog.show();
            break;

        case R.id.btn_maps_up:
            mNaviMapView.zoomIn();
            updateZoom();
            break;

        case R.id.btn_maps_down:
            mNaviMapView.zoomOut();
            updateZoom();
            break;

        case R.id.btn_navi_showall:
            if (menu != null) {
                menu.clear();
            }
            viewRouteInfo();
            break;

        case R.id.btn_navi_ar:
            mNaviMapView.setClickable(false);

            MRouteInfo routeBuffer = mNaviController.getRouteInfo();
            if (routeBuffer == null) {
                layoutCameraDis.setVisibility(View.INVISIBLE);
            }

            if (decide_cramer == 0) {
                if (btnMyStart.getVisibility() == View.VISIBLE) {
                    // The start button is hidden while the map is locked, so its visibility tells
                    // whether the map was locked before the camera opened.
                    whichCamera = 1;
                } else {
                    whichCamera = 0;
                }
                btnNaviAr.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                decide_cramer = 1;
            }
            changeArView();
            break;

        case R.id.btn_navi_arsj:
            mNaviMapView.setClickable(true);
            // decide_cramer 1 means the camera view is open. Closing stops the preview and swaps
            // the AR buttons back.
            if (decide_cramer == 1) {
                if (whichCamera == 0) {
                    mHandler.sendEmptyMessage(MSG_WHICHCAMERA);
                }
                btnNaviAr.setVisibility(View.INVISIBLE);
                button.setVisibility(View.VISIBLE);

                camera.stopPreview();
                cameraView.setVisibility(View.INVISIBLE);
                decide_cramer = 0;
                button.setVisibility(View.INVISIBLE);
                btnNaviAr.setVisibility(View.VISIBLE);
            }

            changeArView();
            break;

        case R.id.btn_navi_start:
            lockCar();
            break;
        case R.id.btn_navi_title_back:
            if (menu != null) {
                menu.clear();
                getMenuInflater().inflate(R.menu.navi_main_menu, menu);
            }
            onBackPressed();
            break;
        case R.id.btn_navi_title_view:
            onBackPressed();
            isViewRouteInfo = true;
            viewGeneralInfo();
            break;
        }
    }

    private boolean getScreenOr() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The map is locked now and again 1 s later through MSG_LOCKMAP. nowIndex 2 is the action
     * index that initRouteInfo also shows in the turn panel.
     */
    private void lockCar() {
        mNaviMapView.setMapOperationType(0);
        mNaviMapView.doLockMap(true);
        mHandler.sendEmptyMessageDelayed(MSG_LOCKMAP, 1000);
        mNaviController.setNaviType(1);
        updateCompass();
        nowIndex = 2;
        updateZoom();
    }

    private float currentDegree = 0f;
    private RotateAnimation myAni = null;

    /**
     * A 0° to 0° animation with fillAfter snaps the compass back to north, and currentDegree is
     * reset so the next updateCompass starts from 0. Nothing happens while the camera view is
     * visible.
     */
    private void compassToNorth() {
        if (cameraView.getVisibility() != View.VISIBLE) {
            myAni = new RotateAnimation(0f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            myAni.setDuration(300);
            myAni.setFillAfter(true);
            currentDegree = 0;
            iv_compass.startAnimation(myAni);
        }
    }

    /**
     * The compass follows the heading only in navi type 1 and turns to the negative of it: heading
     * 90 rotates to -90. Starting from currentDegree keeps successive animations continuous.
     */
    private void updateCompass() {
        if (cameraView.getVisibility() != View.VISIBLE
                && mNaviController.getNaviType() == 1) {
            float degree = mNaviMapView.getCamera().getHeading();
            myAni = new RotateAnimation(currentDegree, -degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            myAni.setDuration(300);
            myAni.setFillAfter(true);
            currentDegree = -degree;
            iv_compass.startAnimation(myAni);
        }
    }

    private void viewGeneralInfo() {
        mNaviController.setNaviType(0);
        mNaviMapView.setMapOperationType(1);
        compassToNorth();
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            // The route centre is in 1/100000 degree and is scaled by 10 to GeoPoint units,
            // latitude first.
            GeoPoint center = new GeoPoint(mRouteInfo.getMLat() * 10,
                    mRouteInfo.getMLon() * 10);
            mNaviMapView.setCenter(center);
            mMapViewController.setZoom(mRouteInfo.getMZoomLevel());
            updateZoom();
        }
    }

    private int searchType = 0;

    /**
     * With loading true this is a new search: progress dialog, page 1, cleared list. With false
     * the next page is appended. num is the page number.
     */
    private void searchDesPoi(String key, int num, boolean loading) {
        String city = getString(R.string.city_china);
        // An empty city button falls back to the nationwide city string.
        if (btn_navi_city != null
                && !"".equals(btn_navi_city.getText())) {
            city = "" + btn_navi_city.getText();
        }
        if (loading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mProgressDialog = DialogUtil.dialogProgress(this,
                    getString(R.string.progress_content_searching));
            pageIndex = 1;
            if (suggestlist != null) {
                suggestlist.clear();
            }
        }

        searchType = 1;
        poiSearcher.searchPoiByKeyword(key, city, 0, 0,
                pageSize, num, "");
    }

    private static final int REQUESTCODE_CITY_ACTIVITY = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case REQUESTCODE_CITY_ACTIVITY:
            if (intent != null && !"".equals(intent)) {
                String city = intent
                        .getStringExtra("CITY_RETURN_VALUE");
                btn_navi_city.setText("" + city);
            }
            break;
        }
    };

    /**
     * Showing is refused while the remaining-distance text starts with "0", as at arrival. Only
     * the bottom bar turns GONE for INVISIBLE, so it frees its space.
     */
    private void setTitleVisiablity(int vis) {
        if (vis == View.VISIBLE && btn_navi_remadis != null) {
            if (("" + btn_navi_remadis.getText()).trim().startsWith("0")) {
                return;
            }
        }

        left_title.setVisibility(vis);
        naviInfo.setVisibility(vis);
        navi_info.setVisibility(vis);
        if (vis == View.INVISIBLE) {
            vis = View.GONE;
        }
        layoutBottom.setVisibility(vis);
    }

    private void initMapView() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.v0);


        if (inputAct != null) {
            mNaviMapView = inputAct.getMapView();
        } else {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.layout_navi_map, null);
            mNaviMapView = (NaviMapView) layout.findViewById(R.id.navi_mapview);
            // A view can have only one parent, so the map view is detached from the inflated
            // wrapper; addView would throw IllegalStateException otherwise. Index 0 puts it under
            // the other children.
            layout.removeView(mNaviMapView);
        }

        root.addView(mNaviMapView, 0);

        mMapViewController = mNaviMapView.getController();
        mNaviController = mNaviMapView.getNaviController();
        mNaviController.setNavigationListener(this);
        mNaviController.setNaviType(0);
        mNaviMapView.setOnMapAttrsChangeListener(this);
        mNaviMapView.setOnTouchListener(this);

        mMapViewController.setZoom(13);

        bubbleLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.bubble_navi, null);
        bubbleLayout.setVisibility(View.GONE);
        mNaviMapView.setOnLableListener(new BubbleListener(mNaviMapView,
                bubbleLayout, this));

        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A single tap hides the POI bubble. onTouch returns false, so the map
                        // still handles the touch.
                        if (bubbleLayout != null) {
                            bubbleLayout.setVisibility(View.GONE);
                        }
                        return super.onSingleTapUp(e);
                    }
                });

        Drawable defaultMarker = getResources().getDrawable(
                R.drawable.tip_pointer_button_top);
        mTipItemizedOverlay = new TipItemizedOverlay(defaultMarker, this);
        mNaviMapView.getOverlays().add(mTipItemizedOverlay);

        resultList = (ListView) findViewById(R.id.navi_result_list);
        resultList.setOnItemClickListener(this);

        layoutCameraDis = (LinearLayout) findViewById(R.id.ll_navi_ar_dis);

        btnMyStart = (ImageView) findViewById(R.id.btn_navi_start);
        btnMyStart.setOnClickListener(this);

        btnZoomDown = (ImageView) findViewById(R.id.btn_maps_down);
        btnZoomDown.setOnClickListener(this);

        btnZoomUp = (ImageView) findViewById(R.id.btn_maps_up);
        btnZoomUp.setOnClickListener(this);

        btnNaviAr = (ImageView) this.findViewById(R.id.btn_navi_ar);
        btnNaviAr.setOnClickListener(this);
        btnNaviAr.setVisibility(View.VISIBLE);

        button = (ImageButton) this.findViewById(R.id.btn_navi_arsj);
        button.setOnClickListener(this);

        cameraView = (SurfaceView) findViewById(R.id.surface_camera);

        cameraView.getHolder().addCallback(new SufaceListener());
        cameraView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        btnNaviPic = (Button) findViewById(R.id.btn_navi_title_pic);
        btnNaviPicAr = (Button) findViewById(R.id.btn_navi_title_pic_ar);
        btnNaviPic.setOnTouchListener(this);
        btnNaviPic.setOnClickListener(this);

        layoutBottom = (LinearLayout) findViewById(R.id.btn_navi_bottom);
        layoutBottom.setOnClickListener(this);

        btnBottomDis = (TextView) findViewById(R.id.btn_navi_bottom_dis);
        btnBottomDisAr = (TextView) findViewById(R.id.btn_navi_bottom_dis_ar);
        btnBottomCurRoad = (TextView) findViewById(R.id.btn_navi_bottom_curRoad);
        btnBottomTime = (TextView) findViewById(R.id.btn_navi_bottom_time);

        btn_navi_remadis = (TextView) findViewById(R.id.btn_navi_remadis);

        naviInfo = (TextView) findViewById(R.id.btn_navi_title_text);
        naviInfo.setOnTouchListener(this);
        naviInfo.setOnClickListener(this);
        btn_navi_showall = (ImageButton) findViewById(R.id.btn_navi_showall);
        btn_navi_showall.setOnClickListener(this);
        btn_navi_title_info = (TextView) findViewById(R.id.btn_navi_title_info);
        btn_navi_title_view = (ImageButton) findViewById(R.id.btn_navi_title_view);
        btn_navi_title_back = (ImageButton) findViewById(R.id.btn_navi_title_back);
        btn_navi_title_view.setOnClickListener(this);
        btn_navi_title_back.setOnClickListener(this);
        iv_traffic = (ImageView) findViewById(R.id.btn_traffic);
        iv_traffic.setOnClickListener(this);
        iv_compass = (ImageView) findViewById(R.id.iv_compass);
        iv_compass.setOnClickListener(this);
        iv_gps = (ImageView) findViewById(R.id.iv_gps);
        iv_gps.setOnClickListener(this);
        tv_gps = (TextView) findViewById(R.id.tv_gps);


        ll_compass = (LinearLayout) findViewById(R.id.ll_compass);
        rl_map_gps_stateinfo = (RelativeLayout) findViewById(R.id.rl_map_gps_stateinfo);

        inputView = findViewById(R.id.navi_title_input);
        progressBarAr = (ProgressBar) findViewById(R.id.progressbar_updown_ar);

        navi_info = (LinearLayout) findViewById(R.id.navi_info);
        navi_info.setOnClickListener(this);

        RelativeLayout navi_left_dis_latout = (RelativeLayout) findViewById(R.id.navi_left_dis_latout);
        navi_left_dis_latout.setOnClickListener(this);

        btn_navi_search = (ImageButton) findViewById(R.id.btn_navi_search);
        btn_navi_search.setTag(0);
        btn_navi_search.setOnClickListener(this);

        btn_navi_bottom_time_me = (TextView) findViewById(R.id.btn_navi_bottom_time_me);
        btn_navi_inputspeak = (Button) findViewById(R.id.btn_navi_inputspeak);
        btn_navi_inputspeak.setOnClickListener(this);
        btn_navi_city = (Button) findViewById(R.id.btn_navi_city);
        btn_navi_city.setOnClickListener(this);
        btn_navi_remadis_me = (TextView) findViewById(R.id.btn_navi_remadis_me);
        btn_navi_bottom_dis_me = (TextView) findViewById(R.id.btn_navi_bottom_dis_me);

        poiSearcher = new POISearcherImpl(this);
        poiSearcher.setOnResultListener(this);

        searchList = (ListView) findViewById(R.id.lv_navi_result);
        searchList.setOnItemClickListener(this);
        searchList.setOnScrollListener(this);
        footView = (LinearLayout) View.inflate(this,
                R.layout.list_search_result_loading_item, null);
        // The footer is the loading row. It counts in the list's item count, which
        // onScrollStateChanged and onItemClick rely on.
        searchList.addFooterView(footView, null, true);
        searchList.setFooterDividersEnabled(false);
        naviSearchProgress = (ProgressBar) findViewById(R.id.progressBar_start_search);

        titleEdit = (EditText) findViewById(R.id.navi_title_edit);
        titleEdit.addTextChangedListener(this);

        ll_zoom_control = (RelativeLayout) findViewById(R.id.navi_zoom_control);
        navi_ar_control = (RelativeLayout) findViewById(R.id.navi_ar_control);

        rl_btn_navi_showall = (RelativeLayout) findViewById(R.id.rl_btn_navi_showall);
        left_title = (RelativeLayout) findViewById(R.id.left_title);

        String showMap = getIntent().getStringExtra("showMap");
        if (showMap != null && "true".equals(showMap)) {
            isShowMap = true;
            left_title.setVisibility(View.INVISIBLE);
            naviInfo.setVisibility(View.INVISIBLE);
            navi_info.setVisibility(View.INVISIBLE);
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mIatDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");

        mIatDialog.setListener(this);

        mIatDialog.setEngine("mapbar", "ptt=0", null);

        mIatDialog.setSampleRate(SpeechConfig.RATE.rate16k);

        Drawable markerStart = getResources().getDrawable(
                R.drawable.navi_start);
        // Bounds from -height to 0 put the marker's bottom edge on the point, so the pin base
        // marks the location.
        markerStart.setBounds(0, -markerStart.getIntrinsicHeight(),
                markerStart.getIntrinsicWidth(), 0);
        overlStart = new PoiOverLay(markerStart);
        mNaviMapView.getOverlays().add(overlStart);

        Drawable markerEnd = getResources().getDrawable(
                R.drawable.navi_end);
        markerEnd.setBounds(0, -markerEnd.getIntrinsicHeight(),
                markerEnd.getIntrinsicWidth(), 0);
        overlEnd = new PoiOverLay(markerEnd);
        mNaviMapView.getOverlays().add(overlEnd);
        
        initRouteInfo();
        mNaviMapView.doLockMap(false);
        navi_scale_text_right = (TextView) findViewById(R.id.navi_scale_text_right);

    }

    private boolean isWaitingForRoute = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MapbarLog.e("onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.navi_main_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MapbarLog.e("onPrepareOptionsMenu");
        boolean bool = super.onPrepareOptionsMenu(menu);
        MenuItem mi;
        // While the route summary title is visible (route list page), returning false keeps the
        // options menu from opening.
        if (btn_navi_title_info.getVisibility() == View.VISIBLE) {
            bool = false;
        } else {
            if (mNaviController.isSimulating() && menu.size() > 0) {
                mi = menu.getItem(0);
                mi.setTitle(getString(R.string.navi_menu_simulation_stop));
            } else {
                mi = menu.getItem(0);
                mi.setTitle(getString(R.string.navi_menu_simulation));
            }

            // speakMode 2 is the muted state that the "more" item toggles. Item 4 shows the
            // matching title and icon.
            if (speakMode == 2) {
                mi = menu.getItem(4);
                mi.setTitle(R.string.navi_menu_more_stop_mute);
                mi.setIcon(R.drawable.da_ic_menu_mute);
            } else {
                mi = menu.getItem(4);
                mi.setTitle(R.string.navi_menu_more_mute);
                mi.setIcon(R.drawable.da_ic_menu_unmute);
            }

            if (routeInfoList == null || routeInfoList.size() == 0) {
                menu.getItem(0).setEnabled(false);
                menu.getItem(2).setEnabled(false);
                menu.getItem(3).setEnabled(false);
            } else {
                menu.getItem(0).setEnabled(true);
                menu.getItem(2).setEnabled(true);
                menu.getItem(3).setEnabled(true);
            }
            if (mNaviController.isSimulating()) {
                menu.getItem(1).setEnabled(false);
            } else {
                menu.getItem(1).setEnabled(true);
            }
        }
        return bool;
    }

    public TipItemizedOverlay getTipItemizedOverlay() {
        return mTipItemizedOverlay;
    }

    private int routeModel = 0;

    public void addBundle(Bundle extra) {
        this.extra = extra;
    }

    private void initDesLonLat() {
        Bundle bundle;
        // A bundle passed in through addBundle takes precedence over the launching intent's
        // extras. "model" defaults to 0 and is passed to startRoute.
        if (extra != null) {
            bundle = extra;
        } else {
            bundle = getIntent().getExtras();
        }
        routeModel = bundle.getInt("model", 0);

        Location myLoc = (Location) bundle.getParcelable("loc");
        if (myLoc != null) {
            // Counting this location makes onLocationChanged skip its first-cell-fix setup, which
            // runs only while locationIndex is 0.
            locationIndex++;
            com.ellaza.android.mapbarmap.pojo.POIObject poi = new com.ellaza.android.mapbarmap.pojo.POIObject();

            // Coordinates are held as integers in 1/100000 degree. GeoPoint wants 1/1000000
            // degree, hence the *10 below. Longitude 116.39741 becomes 11639741 here and 116397410
            // in the GeoPoint. GeoPoint takes latitude first.
            poi.setLon((int) (myLoc.getLongitude() * 100000));
            poi.setLat((int) (myLoc.getLatitude() * 100000));
            // While a route is being computed, origin and map centre are left alone so the pending
            // route keeps its start.
            if (!isWaitingForRoute) {
                mNaviController.setOrigPoint(poi);

                locationIndex++;
                mNaviMapView.setCenter(new GeoPoint(poi.getLat() * 10, poi
                        .getLon() * 10));
            }
        }

        String city = this.getIntent().getStringExtra("city");
        if (city != null && !"".equals(city.trim())) {
            btn_navi_city.setText(city);
        }

        if (isShowMap) {
            mNaviController.setNaviType(0);
            compassToNorth();
            mNaviMapView.doLockMap(false);
        } else {
            String name = bundle.getString("name");
            String address = bundle.getString("address");
            String lonlat = bundle.getString("lonlat");

            Log.e("tag", "**name=" + name);
            Log.e("tag", "**address=" + address);
            Log.e("tag", "**lonlat=" + lonlat);

            int lon = 0;
            int lat = 0;
            // "lonlat" is "lon,lat" in 1/100000 degree. It is used only when it splits into
            // exactly two parts, and each part must parse as an int or a NumberFormatException is
            // thrown.
            if (lonlat != null && !"".equals(lonlat.trim())) {
                String[] ll = lonlat.split(",");
                if (ll.length == 2) {
                    lon = Integer.parseInt(ll[0]);
                    lat = Integer.parseInt(ll[1]);
                }
            }

            // A route is requested directly only when both coordinates are non-zero and a name is
            // present. Otherwise the address is searched by keyword nationwide (page size 10, page
            // 1), and onResult routes to the first hit through MSG_SEARCROUTE.
            if (lon != 0 && lat != 0 && !StringUtil.isNull(name)) {
                requestRoute(name, lon, lat, address);
            } else {
                if (!StringUtil.isNull(address)) {
                    isAddressSearch = true;
                    historyAddress = address;
                    searchType = 0;
                    mHandler.sendEmptyMessage(MSG_INIT_ROUTEUI);
                    poiSearcher.searchPoiByKeyword(address, "全国", 0, 0, 10, 1,
                            "");
                } else {
                    DialogUtil.showToast(this, R.string.navi_dest_error);
                }
            }
        }
    }

    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            try {
                switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // While the phone rings the speak mode is 2, and off-hook restores the user's
                    // mode.
                    mNaviController.setSpeakMode(2);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mNaviController.setSpeakMode(speakMode);
                    break;
                default:
                    break;
                }

            } catch (Exception e) {
            }
        }
    };

    private void dataChangeToUI(NaviData mRouteInfo) {

        // mTurnType must be a valid index into imgActions. AR icons are keyed by the turn type as
        // a string, and missing keys fall back to the straight arrow.
        btnNaviPic.setBackgroundResource(MNaviElements.imgActions[mRouteInfo.mTurnType]);
        if (MNaviElements.arActions.containsKey(mRouteInfo.mTurnType + "")) {
            btnNaviPicAr.setBackgroundResource(MNaviElements.arActions
                    .get(mRouteInfo.mTurnType + ""));
        } else {
            btnNaviPicAr.setBackgroundResource(R.drawable.ar_straight);
        }


        if (mRouteInfo.mNextRoadName != null
                && !"".equals(mRouteInfo.mNextRoadName.trim())) {
            naviInfo.setText(mRouteInfo.mNextRoadName);
        } else {
            naviInfo.setText(getString(R.string.no_roadname));

        }
        btnBottomDis.setText(formatKM(mRouteInfo.mDistanceToNextTurn,
                btn_navi_bottom_dis_me));
        btnBottomDisAr.setText(formatKM(mRouteInfo.mDistanceToNextTurn,
                btn_navi_bottom_dis_me));

        if (mRouteInfo.mCurrentRoadName != null
                && !"".equals(mRouteInfo.mCurrentRoadName.trim())) {
            btnBottomCurRoad.setText(mRouteInfo.mCurrentRoadName.trim());
        } else {
            btnBottomCurRoad.setText(getString(R.string.no_roadname));

        }
        // Remaining time never exceeds the route's total time. This needs a route to be present.
        btnBottomTime.setText(formatTime(Math.min(mRouteInfo.mRemainTime,
                mNaviController.getRouteInfo().getTime()), btn_navi_bottom_time_me));

        btn_navi_remadis.setText(formatKM(mRouteInfo.mDistanceToEnd,
                btn_navi_remadis_me));

        if (mRouteInfo.mDistanceToEnd == 0) {
            setTitleVisiablity(View.INVISIBLE);
        }
        // The bar's maximum is the distance of action 2, set in changeRouteUIInfo. It fills as the
        // next turn nears: max 500 and 120 m left gives 380.
        progressBarAr.setProgress(progressBarAr.getMax()
                - mRouteInfo.mDistanceToNextTurn);

        nowIndex = mRouteInfo.mPoisitionForDetail;
    }

    /**
     * The time is in seconds. Anything under a minute shows as 1 min, never 0. Under an hour it
     * rounds to whole minutes, otherwise to whole hours. 45 gives "1min", 150 gives 2.5 rounded to
     * "3min", and 5400 gives 1.5 rounded to "2h". A non-null TextView receives the unit, and the
     * result is then the bare number.
     */
    public static String formatTime(int time, TextView txt) {
        String s;
        if (time < 60) {
            if (txt != null) {
                txt.setText("min");
            }

            s = (txt == null) ? "1min" : "1";
        } else if (time < 60 * 60) {
            if (txt != null) {
                txt.setText("min");
            }
            s = (txt == null) ? (Math.round(time / 60.0) + "min") : ""
                    + Math.round(time / 60.0);

        } else {
            if (txt != null) {
                txt.setText("h");
            }
            s = (txt == null) ? (Math.round(time / 3600.0) + "h") : ""
                    + Math.round(time / 3600.0);

        }
        return s;
    }

    private void initRouteInfo() {
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (!mNaviController.isRouteExist()) {

            btn_navi_showall.setBackgroundResource(R.drawable.btn_list_up_disable);
            btn_navi_showall.setEnabled(false);
        } else {
            btn_navi_showall.setBackgroundResource(R.drawable.btn_list);
            btn_navi_showall.setEnabled(true);
        }

        if (mRouteInfo != null) {
            mNaviController.setNaviType(1);
            updateCompass();
            btn_navi_remadis.setText(formatKM(mRouteInfo.getDis(),
                    btn_navi_remadis_me));
            btnBottomTime.setText(formatTime(mRouteInfo.getTime(),
                    btn_navi_bottom_time_me));


            Vector<MRouteInfo.RouteSegInfo> segs = mRouteInfo.getSegInfos();
            // First-segment road names are used only when there is more than one segment.
            if (segs != null && segs.size() > 1) {
                MRouteInfo.RouteSegInfo seg = segs.get(0);
                naviInfo.setText(seg.getNextRoadName());
                if (seg.getCurRoadName() != null
                        && !"".equals(seg.getCurRoadName().trim())) {
                    btnBottomCurRoad.setText(seg.getCurRoadName());
                } else {
                    btnBottomCurRoad.setText(getString(R.string.no_roadname));

                }
            }

            Vector<com.ellaza.android.navi.MRouteInfo.MActionInfo> mActionInfos = mRouteInfo
                    .getActInfos();
            routeInfoList = new ArrayList<String>();
            if (mActionInfos != null && !mActionInfos.isEmpty()) {
                for (int i = 0; i < mActionInfos.size(); i++) {
                    MRouteInfo.MActionInfo rsi = mActionInfos.get(i);
                    if (rsi != null) {
                        // A first action with the placeholder literal or empty text is relabelled
                        // with the start hint.
                        if (i == 0 && "暂无地名".equals(rsi.getInfo())
                                || i == 0 && "".equals(rsi.getInfo())) {
                            rsi.setInfo(getString(R.string.map_layout_route_suggestview_start_hint));
                        }

                        // The first action marks the start and the last marks the end. With a
                        // single action only the start marker is placed.
                        if (i == 0) {
                            // Action points carry longitude in x and latitude in y, in 1/100000
                            // degree. The GeoPoint takes y first, scaled by 10.
                            GeoPoint p1 = new GeoPoint((int) (rsi.getActPoint().y * 10),
                                            (int) (rsi.getActPoint().x * 10));
                            overlStart.addOverlayItem(new OverlayItem(p1,"起点", ""));
                        } else if (i == mActionInfos.size() - 1) {
                            GeoPoint p1 = new GeoPoint((int) (rsi.getActPoint().y * 10),
                                    (int) (rsi.getActPoint().x * 10));
                            overlEnd.addOverlayItem(new OverlayItem(p1,"终点", ""));
                        }

                        // Action 2 fills the turn panel and sets the AR bar maximum.
                        if (i == 2) {
                            changeRouteUIInfo(rsi);
                        }
                        if (rsi.getInfo() != null
                                && !"".equals(rsi.getInfo())) {
                            // Each entry has the form "info@icon@distance@highlightIcon", and
                            // ResultAdapter.getView splits it on '@'. The info text must not
                            // contain '@', or the fields shift. Both icons are drawable ids taken
                            // from MNaviElements by action code.
                            routeInfoList.add(rsi.getInfo()
                                    + "@"
                                    + MNaviElements.imgActions_white[rsi
                                            .getAction()] + "@" + rsi.getDis()
                                    + "@"
                                    + MNaviElements.imgActions_white_overlay[rsi
                                            .getAction()]);

                        } else {
                            // This fallback entry has only three fields and no highlight icon.
                            routeInfoList
                                    .add(getString(R.string.no_address)
                                            + "@"
                                            + MNaviElements.imgActions_white[rsi
                                                    .getAction()] + "@"
                                            + rsi.getDis());
                        }
                    }

                }
            }

        }
    }

    private void changeRouteUIInfo(MRouteInfo.MActionInfo rsi) {
        if (rsi != null) {
            btnNaviPic.setBackgroundResource(MNaviElements.imgActions[rsi.getAction()]);
            btnBottomDis.setText(formatKM(rsi.getDis(),
                    btn_navi_bottom_dis_me));
            btnBottomDisAr.setText(formatKM(rsi.getDis(),
                    btn_navi_bottom_dis_me));
            progressBarAr.setMax(rsi.getDis());
        }
    }

    private void initAnimator() {
        animator = (ViewAnimator) findViewById(R.id.animator);
        pushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(this, R.anim.i_slide_in_right);
        pushRightOut = AnimationUtils.loadAnimation(this, R.anim.i_slide_out_right);
    }

    private InverseGeocodeSearcher inverseGeocodeSearcher;

    @Override
    public void onResult(Object result, int searchType, int recordCount) {
        switch (searchType) {
        // Type 201 comes from the inverse geocoder and only stores the city.
        case 201:
            if (result != null) {
                InverseGeocodeObject inverseDetail = (InverseGeocodeObject) result;
                if (btn_navi_city != null) {
                    currentCity = inverseDetail.getCity();
                }
            }
            break;
        default:
            // The switch reads the field this.searchType, not the parameter with the same name.
            // The parameter only separates inverse-geocode results (201) from POI results. The
            // field records which POI search was started last: 0 routes to the first hit of an
            // address search, and 1 appends keyword suggestions page by page.
            switch (this.searchType) {
            case 0:

                // Only the first hit is used. A null or empty result, or a null first hit, shows
                // the search-error toast.
                List<POIObject> poiList = (List<POIObject>) result;
                if (poiList == null || poiList.size() == 0) {
                    mHandler.sendEmptyMessage(MSG_SEARCHERROR);
                    return;
                }

                poi = poiList.get(0);
                if (poi == null) {
                    mHandler.sendEmptyMessage(MSG_SEARCHERROR);
                    return;
                }

                mHandler.sendEmptyMessage(MSG_SEARCROUTE);
                break;

            case 1:
                List<POIObject> listRet = (List<POIObject>) result;
                // Pages accumulate in suggestlist. It is cleared by a new search in searchDesPoi
                // and by onBackPressed.
                if (suggestlist == null) {
                    suggestlist = new ArrayList<HashMap<String, Object>>();
                }
                for (POIObject poi : listRet) {
                    HashMap<String, Object> hmp = new HashMap<String, Object>();
                    hmp.put("item_title", poi.getName());
                    hmp.put("item_tip", poi.getAddress());
                    hmp.put("poi_lonlat", poi.getLon() + "," + poi.getLat());
                    suggestlist.add(hmp);
                }
                searchList.invalidate();
                mHandler.sendEmptyMessage(MSG_SEARCH_DES);
                break;

            }
            break;
        }
    }

    // Removes earlier history entries with the same name; always reports "not saved".
    private boolean isSavedDes(com.ellaza.android.mapbarmap.pojo.POIObject poi) {
        Vector<com.ellaza.android.mapbarmap.pojo.POIObject> vPois = FavoriteProviderUtil
                .getAlls(this, 10, -1);
        if (vPois != null) {
            for (int i = 0; i < vPois.size(); i++) {
                com.ellaza.android.mapbarmap.pojo.POIObject savedPoi = vPois
                        .get(i);
                if (savedPoi.getName().equals(poi.getName())) {
                    ArrayList<Integer> delIds = new ArrayList<Integer>();
                    delIds.add(savedPoi.getFavID());
                    FavoriteProviderUtil.deleteFavortite(this, delIds,
                            10, -1);
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        if (R.id.navi_result_list == parent.getId()) {
            onBackPressed();
            showInfo(view, index);
        } else if (R.id.lv_navi_result == parent.getId()) {
            // An index equal to the list size is the loading footer and is ignored.
            if (suggestlist != null && suggestlist.size() != 0
                    && index != suggestlist.size()) {

                HashMap<String, Object> hm = suggestlist.get(index);

                if (hm == null)
                    hm = new HashMap<String, Object>();
                // A missing entry becomes the text "null", which does not split into two parts, so
                // the coordinates stay 0.
                String lonlat = "" + hm.get("poi_lonlat");
                int lon = 0;
                int lat = 0;
                if (lonlat != null && !"".equals(lonlat.trim())) {
                    String[] ll = lonlat.split(",");
                    if (ll.length == 2) {
                        lon = Integer.parseInt(ll[0]);
                        lat = Integer.parseInt(ll[1]);
                    }
                }

                searchList.setVisibility(View.INVISIBLE);
                inputView.setVisibility(View.INVISIBLE);
                isShowSearchList = true;
                requestRoute("" + hm.get("item_title"), lon, lat, ""
                        + hm.get("item_tip"));
            }
        }
    }

    private void showInfo(View v, int index) {
        mNaviMapView.setMapOperationType(1);
        MRouteInfo mRouteInfo = mNaviController.getRouteInfo();
        if (mRouteInfo != null) {
            Vector<com.ellaza.android.navi.MRouteInfo.MActionInfo> vSegInfos = mRouteInfo
                    .getActInfos();

            if (vSegInfos != null && !vSegInfos.isEmpty()) {
                // The index is clamped into 0..size-1 of the action list.
                if (index <= 0) {
                    index = 0;
                } else if (index >= (vSegInfos.size() - 1)) {
                    index = vSegInfos.size() - 1;
                }

                MRouteInfo.MActionInfo ai = vSegInfos.get(index);

                if (ai != null) {
                    int arrowPosition = ai.getArrowPosition();
                    float carAngle = ai.getCarAngle();

                    // The point's y is latitude and x is longitude, both scaled by 10 for
                    // GeoPoint.
                    Point ctrPt = ai.getActPoint();
                    mNaviMapView.setRotate(carAngle);
                    mNaviMapView.setMapCenter(new GeoPoint(ctrPt.y * 10,
                            ctrPt.x * 10));
                    mMapViewController.setZoom(mNaviMapView.getMaxZoomLevel());

                    mNaviController.showArrow(arrowPosition);
                    mNaviMapView.doLockMap(false);
                    changeRouteUIInfo(ai);
                    isViewRouteInfo = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in this order and the first match wins: list page, route info view, referer,
        // simulation, camera view, hand-back to the input activity, then the default.
        String referer = getIntent().getStringExtra("referer");
        if (animator.getDisplayedChild() != 0) {
            animator.setInAnimation(pushRightIn);
            animator.setOutAnimation(pushRightOut);
            animator.showPrevious();

            btn_navi_title_info.setVisibility(View.GONE);
            setTitleVisiablity(View.VISIBLE);
            if (menu != null) {
                menu.clear();
                getMenuInflater().inflate(R.menu.navi_main_menu, menu);
            }

            if (suggestlist != null) {
                suggestlist.clear();
                pageIndex = 1;
            }
        } else if (isViewRouteInfo) {
            viewRouteInfo();
        } else if (referer != null) {
            if (mNaviController.isSimulating()) {
                mNaviController.stopSimulation();
            } else {
                // The stored "intent" extra is relaunched with its class replaced by the referer,
                // then this activity finishes. While simulating, back only stops the simulation.
                Intent intent = (Intent) this.getIntent().getParcelableExtra("intent");
                intent.setClassName(this, referer);
                this.startActivity(intent);
                super.onBackPressed();
            }
        } else if (mNaviController.isSimulating()) {
            mNaviController.stopSimulation();
        } else if (cameraView.getVisibility() == View.VISIBLE) {
            if (whichCamera == 0) {
                mHandler.sendEmptyMessage(MSG_WHICHCAMERA);
            }
            btnNaviAr.setVisibility(View.INVISIBLE);
            button.setVisibility(View.VISIBLE);
            camera.stopPreview();
            cameraView.setVisibility(View.INVISIBLE);
            decide_cramer = 0;
            button.setVisibility(View.INVISIBLE);
            btnNaviAr.setVisibility(View.VISIBLE);
            changeArView();
        } else if (inputAct != null) {
            // Before finishing, this instance registers with the input activity and the
            // application so it can be brought back, and the input activity is reordered to the
            // front.
            Intent cast = new Intent();
            cast.setAction("com.ellaza.android.MAPNAVI");
            sendBroadcast(cast);

            inputAct.addNaviActivity(this);
            app.setMapNaviActivity(this);
            finish();
            mNaviMapView.setMapOperationType(0);

            Intent intent = new Intent();
            intent.setClass(this, MapNaviInputActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLocationChanged(Location loc, boolean bCellLoc) {
        if (loc != null) {
            GpsInfo.mSpeed = loc.getSpeed();
            // Speed is taken from any provider, but the last-fix time only from the GPS provider.
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(loc
                    .getProvider())) {
                GpsInfo.mLastTime = System.currentTimeMillis();
            }
        }

        // The dialog is dismissed only for strictly positive latitude and longitude. It stays up
        // while a route is pending, so the routing dialog is not closed by a location update.
        if (loc != null && loc.getLatitude() > 0 && loc.getLongitude() > 0) {
            if (!isWaitingForRoute) {
                mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
            }
        }
        if ("cell".equalsIgnoreCase(loc.getProvider())) {
            // Only the first cell fix, and only when no location came with the start bundle, sets
            // the origin, centres the map and asks the reverse geocoder for the city. Later cell
            // fixes are ignored here.
            if (locationIndex == 0) {
                locationIndex++;

                com.ellaza.android.mapbarmap.pojo.POIObject poi = new com.ellaza.android.mapbarmap.pojo.POIObject();
                poi.setLon((int) (loc.getLongitude() * 100000));
                poi.setLat((int) (loc.getLatitude() * 100000));
                if (!isWaitingForRoute) {
                    mNaviController.setOrigPoint(poi);

                    mNaviMapView.setCenter(new GeoPoint(
                            poi.getLat() * 10, poi.getLon() * 10));
                }
                inverseGeocodeSearcher.getInverseGeocding((int) (loc.getLatitude() * 100000), (int) (loc.getLongitude() * 100000));
            }
        } else if (mNaviController != null
                && LocationManager.GPS_PROVIDER.equalsIgnoreCase(loc.getProvider())) {
            // After any GPS fix, cellRouteflag stays false for the life of the process, because
            // the field is static and this is the only place it is cleared. Only GPS fixes reach
            // the navigation controller.
            cellRouteflag = false;
            mNaviController.onLocationChanged(loc, bCellLoc);
            if (mNaviMapView != null) {
                updateCompass();
            }
        }
    }

    @Override
    public void setSatelliteSatus(GpsStatus gps) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return false;
    }

    private void setBtnsVisibility(int vis) {
        // While the camera view is visible, requests to show the buttons are ignored.
        if (cameraView.getVisibility() == View.VISIBLE && vis == View.VISIBLE)
            return;
        btn_navi_showall.setVisibility(vis);
        btnZoomDown.setVisibility(vis);
        btnZoomUp.setVisibility(vis);
        btnMyStart.setVisibility(vis);
        ll_zoom_control.setVisibility(vis);
        ll_compass.setVisibility(vis);
        iv_traffic.setVisibility(vis);
        rl_map_gps_stateinfo.setVisibility(vis);
    }

    public void bubbleDismiss() {
        if (bubbleLayout != null) {
            bubbleLayout.setVisibility(View.GONE);
        }
    }

    private LocationManager alm;

    /**
     * Returns false when the GPS provider is off, so callers do not start a simulation; the dialog
     * is shown instead.
     */
    private boolean checkGps() {
        boolean flag = true;
        if (alm == null) {
            alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                    // Source -5 opens the location settings with REQUESTCODE_GPS.
                    if (source == -5) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, REQUESTCODE_GPS);
                    }
                }
            };

            DialogUtil.dialogMessage(this,
                    getString(R.string.navi_gps_title),
                    getString(R.string.mapbar_alert_location_gps),
                    getString(R.string.net_setting), null,
                    getString(R.string.skip), myOnClickListerner);
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mMenuItem) {

        boolean b = super.onOptionsItemSelected(mMenuItem);
        int itemID = mMenuItem.getItemId();

        switch (itemID) {
        case R.id.navi_menu_search:
            if (mNaviController != null
                    && !mNaviController.isSimulating()) {
                showSearchBar();
            }
            break;

        case R.id.navi_menu_exit:
            showConfirmDialog();
            break;

        case R.id.navi_menu_tmc:

            clearRoute();

            break;

        case R.id.navi_menu_more:

            // Toggles between 0 and 2; 2 is also the mode the phone listener sets while ringing.
            if (speakMode == 2) {
                speakMode = 0;
            } else {
                speakMode = 2;
            }
            mNaviController.setSpeakMode(speakMode);

            break;
        case R.id.navi_menu_info:

            if (menu != null) {
                menu.clear();
            }
            viewRouteInfo();
            break;
        case R.id.navi_menu_simulation:

            // Nothing happens without a route.
            if (mNaviController.getRouteInfo() == null) {
                break;
            }

            if (mNaviController.isSimulating()) {
                mNaviController.stopSimulation();
                compassToNorth();
                mNaviController.setNaviType(0);
                setTitleVisiablity(View.INVISIBLE);
                if (cameraView.getVisibility() != View.VISIBLE) {
                    btnNaviAr.setVisibility(View.VISIBLE);
                }
            } else {
                if (checkGps()) {
                    nowIndex = 2;
                    mNaviMapView.setMapOperationType(0);
                    mNaviController
                            .setNaviType(1);
                    startSimulation(mMenuItem);
                    btnNaviAr.setVisibility(View.INVISIBLE);
                }
            }

            break;

        }
        return b;
    }

    private int speakMode = 0;

    /**
     * Resets everything tied to the current route: simulation, title, markers, route list, the
     * controller's route, the list button and AR widgets. onResume also runs it for the
     * isClearTrue preference.
     */
    private void clearRoute() {

        if (mNaviController.isSimulating()) {
            mNaviController.stopSimulation();
            compassToNorth();
            mNaviController.setNaviType(0);
            setTitleVisiablity(View.INVISIBLE);
        }
        showTitle = false;

        setTitleVisiablity(View.INVISIBLE);

        cleanOverlay();

        if (routeInfoList != null) {
            routeInfoList.clear();
            routeInfoList = null;
        }

        mNaviController.removeRouteInfo();
        mNaviMapView.invalidate();

        btn_navi_showall.setEnabled(false);
        btn_navi_showall.setBackgroundResource(R.drawable.btn_list_up_disable);
        btnNaviPicAr.setVisibility(View.INVISIBLE);
        layoutCameraDis.setVisibility(View.INVISIBLE);
        System.gc();
    }

    public void cleanOverlay(){
        // Both marker overlays get an untitled item at 0,0. This runs whenever the route is
        // dropped.
        overlEnd.addOverlayItem(new OverlayItem(new GeoPoint(0,0), "", ""));
        overlStart.addOverlayItem(new OverlayItem(new GeoPoint(0,0), "", ""));
    }

    public void showTip(MMarker marker) {
        if (marker != null && marker.mPoi != null) {
            String phone = marker.mPoi.getPhone();
            // The phone flag is set only for a non-blank number. The overlay is emptied first, so
            // it holds one marker.
            if (phone != null && !"".equals(phone.trim())) {
                marker.mIsAvailPhone = true;
            }
            mTipItemizedOverlay.clean();
            mTipItemizedOverlay.addOverlay(marker);
        }
    }

    private void showSearchBar() {
        inputView.setVisibility(View.VISIBLE);
        titleEdit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
        titleEdit.requestFocus();
    }

    private void changeTmcState(MenuItem mMenuItem) {
        if (mNaviMapView.isTraffic()) {
            if (mMenuItem != null) {
                mMenuItem.setTitle(getString(R.string.open_tmc)
                        + getString(R.string.map_layout_mode_list_tv_route));
            }
            iv_traffic.setImageResource(R.drawable.tmc_default);
            mNaviMapView.setTraffic(false);
        } else {
            if (mMenuItem != null) {
                mMenuItem.setTitle(getString(R.string.shut_tmc)
                        + getString(R.string.map_layout_mode_list_tv_route));
            }
            iv_traffic.setImageResource(R.drawable.tmc_pressed);
            mNaviMapView.setTraffic(true);
        }
    }



    /**
     * isViewRouteInfo is cleared, and the list shows routeInfoList scrolled to nowIndex.
     */
    private void viewRouteInfo() {
        isViewRouteInfo = false;
        if (routeInfoList == null) {
            DialogUtil.showToast(this, R.string.route_nodata);
        } else {
                resultAdapter = new ResultAdapter(this, routeInfoList);
                resultList.setAdapter(resultAdapter);
            resultList.setSelection(nowIndex);
            animator.setInAnimation(pushLeftIn);
            animator.setOutAnimation(pushLeftOut);
            animator.showNext();
            MRouteInfo mRouteInfo = mNaviController.getRouteInfo();

            if (mRouteInfo != null) {
                String tInfo = formatKM(mRouteInfo.getDis(), null);
                String tTime = StringUtil.replaceMin(StringUtil
                        .formatTime(Utils.formatTimeCN(mRouteInfo.getTime())));
                // The unit words from formatTimeCN are swapped for English units.
                tTime = tTime.replace("天", " day ");
                tTime = tTime.replace("小时", " h ");
                tTime = tTime.replace("分钟", " min");

                if (tTime != null && !"".equals(tTime)) {
                    tInfo += "," + tTime;
                }

                // A summary over 18 characters shrinks to 24 px. "12.3km,1 h 20 min" has 17
                // characters and keeps its size.
                if (tInfo.length() > 18) {
                    btn_navi_title_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            24);
                }
                btn_navi_title_info.setText(tInfo);
                btn_navi_title_info.setVisibility(View.VISIBLE);
                setTitleVisiablity(View.INVISIBLE);
            }
        }
    }

    private void startSimulation(MenuItem mMenuItem) {

        if (mMenuItem != null) {

            if (mMenuItem != null) {
                mMenuItem.setTitle(getString(R.string.navi_menu_simulation_stop));
            }
        }

        mNaviController.startSimulation();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy_2();
    }

    /**
     * Releases in this order: speech dialog, cell provider, location overlay, call-state
     * listener, navigation controller, map view, GPS status listener.
     */
    private void destroy_2() {

        if (mIatDialog != null) {
            mIatDialog.unInit();
        }

        if (mCellLocationProvider != null) {
            mCellLocationProvider.clearLocationListener();
            mCellLocationProvider.disableLocation();
            mCellLocationProvider = null;
        }

        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
            myLocationOverlay = null;
        }

        if (phone != null) {
            phone.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mNaviController != null) {
            mNaviController.destroy();
        }

        if (mNaviMapView != null) {
            mNaviMapView.destory();
            mNaviMapView = null;
        }

        if (alm != null) {
            alm.removeGpsStatusListener(statusLis);
        }

        this.finish();
    }

    @Override
    public void onMapSizeChanged(int newWidth, int newHeight) {

    }

    @Override
    public void setListPosition(int position) {

    }

    @Override
    public void setRoutePosition(int position) {

    }

    @Override
    public void getPointName(int x, int y, com.ellaza.android.overlay.MMarker poi) {


    }

    @Override
    public void getGeoCoding(int x, int y) {

    }

    @Override
    public void hideLocationTip() {

    }

    @Override
    public void showLocationTip(boolean changeZoom) {

    }

    public MapView getMapView() {
        return mNaviMapView;
    }

    @Override
    public void onMapLockState(boolean lockState) {

        // Locking hides the buttons. The title shows only when showTitle is set and the route list
        // is not empty.
        if (lockState) {
            setBtnsVisibility(View.GONE);
            ifMax = false;
            if (showTitle) {
                setTitleVisiablity(View.VISIBLE);
                if (routeInfoList == null || routeInfoList.size() == 0) {
                    setTitleVisiablity(View.INVISIBLE);
                }
            }
        } else {
            setTitleVisiablity(View.INVISIBLE);
            setBtnsVisibility(View.VISIBLE);
            ifMax = true;
        }

    }

    @Override
    public void onMapZoomChanged(int zoomLevel) {

        updateZoom();

    }

    @Override
    public void showDetail(MPoiObject poi) {

    }

    @Override
    public void notifyRoute(com.ellaza.android.overlay.MMarker poiOverlay) {

    }

    @Override
    public void callPhone(com.ellaza.android.overlay.MMarker marker) {

    }

    @Override
    public void onMapShowExpandView(boolean isExpand) {


    }

    public MapController getMapController() {
        return mMapViewController;
    }

    @Override
    public void animateTo(GeoPoint point) {

    }

    @Override
    public void returnCurPoint(GeoPoint point) {

    }

    @Override
    public void onLocationChanged(Location arg0) {
        onLocationChanged(arg0, false);
    }

    private void changeArView() {
        // The map controls are shown opposite to the camera view, and the AR panel matches it.
        int visibility = cameraView.getVisibility() == View.VISIBLE ? View.INVISIBLE
                : View.VISIBLE;
        ll_compass.setVisibility(visibility);
        iv_traffic.setVisibility(visibility);
        rl_map_gps_stateinfo.setVisibility(visibility);
        setBtnsVisibility(visibility);
        ifMax = true;
        findViewById(R.id.ll_navi_ar).setVisibility(cameraView.getVisibility());
    }


    private boolean isGpsTest = false;

    private void testGps() {
        if (isGpsTest) {
            stopGpsTest();
        } else {
            startGpsTest();
        }
    }

    private void startGpsTest() {
        if (!isGpsTest) {
            isGpsTest = true;
        }
    }

    private void stopGpsTest() {
        if (isGpsTest) {
            isGpsTest = false;

        }
    }

    @SuppressWarnings("unused")
	private void writeDebug(String word) {
        long t1 = System.currentTimeMillis();
        SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        OutputStream out = null;
        try {
            File file = new File("/sdcard/mapbar/navitest.txt");
            out = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder();
            sb.append(mSdfLog.format(t1)).append(" ");
            sb.append(word).append("\n");
            out.write(sb.toString().getBytes("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Below 1000 m the value shows as whole metres. From 1000 m up it is rounded to tenths of a
     * kilometre, and a trailing ".0" is dropped. 850 gives "850m". 1234 is 12.34 tenths, rounded
     * to 12, giving "1.2km". 1960 rounds to 20, giving "2km". When a unit TextView is passed, the
     * unit goes into it and the returned text is the bare number.
     */
    public static String formatKM(int meter, TextView txt) {
        String s;
        if (meter < 1000) {
            if (txt != null) {
                txt.setText("m");
                s = "" + meter;
            } else {
                s = meter + "m";
            }
        } else {
            double km = meter * 10.0 / 1000.0;
            int tmp = (int) Math.round(km);
            if (txt != null) {
                txt.setText("km");
            }
            if (tmp % 10 == 0) {
                s = (txt == null) ? (tmp / 10 + "km") : "" + tmp / 10;
            } else {
                s = (txt == null) ? (tmp / 10.0 + "km") : "" + tmp / 10.0;
            }
        }
        return s;
    }

    /**
     * The rules match the int version. Below 1000 m a whole value prints without decimals (300.0
     * gives "300m") and a fractional one keeps them (12.5 gives "12.5m").
     */
    public static String formatKM(double meter, TextView txt) {
        String s;
        if (meter < 1000.0) {
            if (txt != null) {
                txt.setText("m");
            }
            // This is zero only when the value has no fractional part.
            if (meter * 10.0 % 10.0 == 0.0) {
                s = (txt == null) ? ((int) meter + "m") : "" + (int) meter;
            } else {
                s = (txt == null) ? (meter + "m") : "" + meter;
            }
        } else {
            double km = meter * 10.0 / 1000.0;
            int tmp = (int) Math.round(km);
            if (txt != null) {
                txt.setText("km");
            }
            if (tmp % 10 == 0) {
                s = (txt == null) ? (tmp / 10 + "km") : "" + tmp / 10;
            } else {
                s = (txt == null) ? (tmp / 10.0 + "km") : "" + tmp / 10.0;
            }
        }
        return s;
    }

    private class ResultAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        int currentCount = 0;

        public ResultAdapter(Context context, List<String> listData) {
            mInflater = LayoutInflater.from(context);
            // The row count is fixed here, but getView reads the routeInfoList field live. That
            // list must keep at least this many entries while the adapter is attached.
            currentCount = listData.size();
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
            return currentCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_navi_list_item,
                        null);
            }

            String info = routeInfoList.get(position);
            String[] infos = new String[4];

            if (info != null && info.contains("@")) {
                infos = info.split("@");
            }
            TextView tv_poi_name = (TextView) convertView
                    .findViewById(R.id.tv_search_result_poi_name);
            tv_poi_name.setText(infos[0]);

            ImageView navi_list_item_pic = (ImageView) convertView
                    .findViewById(R.id.navi_list_item_pic);

            TextView tv_poi_dis = (TextView) convertView
                    .findViewById(R.id.tv_search_result_poi_address);
            TextView tv_search_result_poi_address = (TextView) convertView
                    .findViewById(R.id.tv_search_result_poi_address);
            if (position == 0) {
                tv_poi_dis.setVisibility(View.GONE);
            } else {
                // Row 0 is the start and shows no distance. A distance of exactly 0 shows the
                // arrival literal. The field is parsed as a double, so both "250" and "250.0" are
                // accepted.
                if (Double.parseDouble(infos[2]) == 0) {
                    tv_poi_dis.setText("到达目的地");
                } else {
                    tv_poi_dis.setText(getString(R.string.navi_go)
                            + formatKM(Double.parseDouble(infos[2]), null));
                }

                tv_poi_dis.setVisibility(View.VISIBLE);
                tv_poi_name.setTextColor(0xff000000);
                tv_poi_dis.setTextColor(0xff000000);
                convertView.setBackgroundColor(0xffffffff);
            }
            Log.i("shawn", position + "");
            if (nowIndex == position) {
                tv_search_result_poi_address.setTextColor(0xffffffff);
                tv_poi_name.setTextColor(0xffffffff);
                // The highlighted row reads the fourth field as a drawable id, and other rows read
                // the second. Both go through Integer.parseInt, so these fields must be plain
                // integers.
                navi_list_item_pic.setImageResource(Integer
                        .parseInt(infos[3]));
                convertView.setBackgroundColor(0xff009ace);
            } else {
                navi_list_item_pic.setImageResource(Integer
                        .parseInt(infos[1]));
            }

            convertView.setId(position);
            return convertView;
        }
    }

    private int nowIndex;
    private TextView navi_scale_text_right;

    private int pageIndex = 1;
    private boolean isGo = false;

    /**
     * Paging is off while a route is pending or the search bar is hidden.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isWaitingForRoute) {
            return;
        }
        if (inputView.getVisibility() != View.VISIBLE) {
            return;
        }
        isGo = false;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The count includes the footer, so last visible + 1 == count means the loading row
            // was reached.
            if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                isGo = true;
            }
        }
        if (isGo) {
            footView.findViewById(R.id.ll_search_result_loading).setVisibility(View.VISIBLE);
            pageIndex++;
            // At most 10 pages of 10 results are fetched.
            if (pageIndex <= 10) {
                searchDesPoi("" + titleEdit.getText(), pageIndex, false);
            } else {
                Toast.makeText(this, "没有更多数据.", Toast.LENGTH_SHORT).show();
                footView.findViewById(R.id.ll_search_result_loading).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    private void initSimpleAdapter(ListView lv, ArrayList<HashMap<String, Object>> list) {
        if (inputView.getVisibility() != View.VISIBLE) {
            return;
        }
        naviSearchProgress.setVisibility(View.INVISIBLE);
        searchList.setVisibility(View.VISIBLE);
        footView.findViewById(R.id.ll_search_result_loading).setVisibility(View.GONE);
        listAdapter = new SimpleAdapter(this, list,
                R.layout.list_navi_result_item, new String[] { "item_title",
                        "item_tip" }, new int[] { R.id.text1,
                        R.id.text2 });
            lv.setAdapter(listAdapter);


        // After a later page the adapter is rebuilt and scrolled 12 rows from the end: 20 entries
        // select position 8.
        if (pageIndex > 1) {
            if (list.size() >= 12) {
                lv.setSelection(list.size() - 12);
            }
            lv.setItemChecked(list.size() - 1, true);
        }

    }

    private class GPSStatusListener implements GpsStatus.Listener {

        @Override
        public void onGpsStatusChanged(int event) {
            // Only satellite-status events refresh the GPS indicator.
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                GpsStatus gps = alm.getGpsStatus(null);
                mGps = gps;
                // Pending status messages are dropped so a burst of satellite updates refreshes
                // the view once.
                mHandler.removeMessages(MSG_GPSSTATUS);
                mHandler.sendEmptyMessage(MSG_GPSSTATUS);
            }
        }

    }

    private GPSStatusListener statusLis = null;

    void initGPSStatus() {
        if (alm == null) {
            alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // The status listener is registered only once.
        if (statusLis == null) {
            statusLis = new GPSStatusListener();
            alm.addGpsStatusListener(statusLis);
        }
    }

    private synchronized void setState() {

        GpsInfo.bSatelliteSatus = false;
        // Before any status arrives, bSatelliteSatus stays false and the lists are left unchanged.
        if (mGps == null) {
            return;
        }
        GpsInfo.bSatelliteSatus = true;
        Iterator<GpsSatellite> it = mGps.getSatellites().iterator();
        GpsInfo.mSatelliteIDs = new ArrayList<Integer>();
        GpsInfo.mSignalStrengths = new ArrayList<Integer>();
        GpsInfo.mAzimuths = new ArrayList<Integer>();
        GpsInfo.mElevationAngles = new ArrayList<Integer>();
        while (it.hasNext()) {
            // At most 24 satellites are collected.
            if (GpsInfo.mSatelliteIDs.size() >= 24) {
                break;
            }
            GpsSatellite sate = it.next();

            // The SNR must be positive after truncation to int, so 0.7 is skipped.
            if ((int) sate.getSnr() <= 0)
                continue;
            GpsInfo.mSatelliteIDs.add(sate.getPrn());
            GpsInfo.mSignalStrengths.add((int) sate.getSnr());
            GpsInfo.mAzimuths.add((int) sate.getAzimuth());
            GpsInfo.mElevationAngles.add((int) sate.getElevation());
        }
        // The shown satellite count is capped at 15.
        GpsInfo.mNumSatellite = (GpsInfo.mSatelliteIDs.size() > 15) ? 15
                : GpsInfo.mSatelliteIDs.size();

    }

    public void resetFlag() {
        ifPause = false;
    }

    @Override
    protected void onStart() {
        // Consumes the input activity's one-shot flag.
        if (MapNaviInputActivity.ifGoToMapNaviInputActivity) {
            ifJumpMapNaviActivity = true;
            MapNaviInputActivity.ifGoToMapNaviInputActivity = false;
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The simulation is paused here and in onPause, and resumed in onResume or onRestart.
        mNaviController.pauseSimulation();
        super.onStop();
    }

    @Override
    protected void onPause() {
        ifPause = true;
        isShowMap = false;

        mNaviController.pauseSimulation();
        super.onPause();

        MapbarExternal.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The input activity is fetched from the application on every resume and handed the map
        // view.
        app = (MapApplication) getApplicationContext();
        inputAct = (MapNaviInputActivity) app.getMapNaviInputActivity();
        if (inputAct != null) {
            inputAct.dismissDialog();
            inputAct.addMapView(mNaviMapView);
        }

        // When save_mode is on, road-name playback is turned off.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean save_mode = sp.getBoolean("save_mode", false);
        if (mNaviController != null) {
            mNaviController.setPlayRoad(!save_mode);
            mNaviController.setSpeakMode(speakMode);

            if (mNaviController.isPauseSimulation()) {
                mNaviController.rePlaySimulation();
            }
        }

        // The destination is read only on a resume not preceded by onPause, so coming back from
        // another screen does not request the route again. resetFlag clears the flag so it is read
        // again.
        if (!ifPause) {
            initDesLonLat();
        }
        if (!GpsInfo.bSatelliteSatus) {
            tv_gps.setText(String.valueOf(0));
        }

        updateUI4OrientationChange();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar bar = getActionBar();
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            bar.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bar_bg));
            // On devices with a hardware menu key the action bar is removed.
            if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
                MapApplication.removeActionBar(this, bar);
            }
        }

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // isClearTrue is a one-shot request; it is reset after clearing so it acts once.
        if (shared.getBoolean("isClearTrue", false)) {

            clearRoute();

            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean("isClearTrue", false);
            editor.commit();
        }

        MapbarExternal.onResume(this);
    }

    @Override
    protected void onRestart() {
        mNaviController.rePlaySimulation();
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The search key opens the bar unless simulating. While the speech dialog shows, any other
        // key dismisses it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (!mNaviController.isSimulating()) {
                showSearchBar();
            }
        } else if (mIatDialog.isShowing()) {
            mIatDialog.dismiss();

            ret = super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ifJumpMapNaviActivity = false;
                // Back first closes the search list and input bar and is consumed.
                if (searchList.getVisibility() == View.VISIBLE
                        || inputView.getVisibility() == View.VISIBLE) {
                    searchList.setVisibility(View.INVISIBLE);
                    inputView.setVisibility(View.INVISIBLE);
                    return ret;
                } else {
                    // Map clicks are restored; they are switched off while the camera view is
                    // open.
                    mNaviMapView.setClickable(true);
                }
            }
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void showConfirmDialog() {

        AtomicReference<DialogUtil.DialogOnClickListener> myOnClickListerner = new AtomicReference<DialogUtil.DialogOnClickListener>(
                new DialogUtil.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        // -5 confirms exit: the map view and this activity are detached from the
                        // input activity, which is destroyed, and then this activity finishes. -7
                        // only closes the dialog.
                        if (source == -5) {

                            dialog.dismiss();
                            if (inputAct != null) {
                                inputAct.addMapView(null);
                                inputAct.addNaviActivity(null);
                                inputAct.onDestroy();
                            }
                            MapNaviActivity.this.finish();
                        } else if (source == -7) {
                            dialog.dismiss();
                        }
                    }
                });

        String strMsg = this.getString(R.string.mapbar_confirm_quit);
        DialogUtil.dialogMessage(this, this.getString(R.string.mapbar_prompt),
                strMsg, this.getString(R.string.button_text_ok), null,
                this.getString(R.string.button_text_cancel),
                myOnClickListerner.get());

    }

    private void updateZoom() {
        updateScale();
        btnZoomUp.setEnabled(true);
        btnZoomDown.setEnabled(true);
        // Zoom-out is disabled at level 0 and zoom-in at the maximum level.
        if (mNaviMapView.getZoomLevel() == 0) {
            btnZoomDown.setEnabled(false);
        }

        if (mNaviMapView.getZoomLevel() >= mNaviMapView.getMaxZoomLevel()) {
            btnZoomUp.setEnabled(false);
            if (ifMax) {
                ifMax = true;
            }
        }
    }

    public void updateScale() {
        int zm = this.getMapView().getZoomLevel();
        // The zoom level indexes mScales directly, so it must stay within 0..14.
        int scale = MapNaviActivity.mScales[zm];
        String scaleText;
        // Scales of 1000 m or more are shown in whole kilometres by integer division, so 3200
        // gives 3 and 1600 gives 1.
        if (scale >= 1000) {
            scaleText = String.format(getResources()
                    .getString(R.string.unit_kilometre), Integer
                    .valueOf(scale / 1000));
        } else {
            scaleText = String.format(getResources().getString(
                    R.string.unit_meter), Integer.valueOf(scale));
        }
        getMapView().getProjection().metersToEquatorPixels(scale);
        navi_scale_text_right.setText(scaleText);
    }

    @Override
    public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
        StringBuilder builder = new StringBuilder();
        for (RecognizerResult recognizerResult : arg0) {
            builder.append(recognizerResult.text);
        }
        // Recognised fragments are appended to existing text, and the cursor moves to the end.
        titleEdit.append(builder);
        titleEdit.setSelection(titleEdit.length());
    }

    @Override
    public void onEnd(SpeechError err) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty box puts the button in voice mode (tag 0); text switches it to search (tag 1).
        if (("" + titleEdit.getText()).equals("")) {
            titleEdit.setBackgroundResource(R.drawable.navi_search_input);
            btn_navi_search.setImageResource(R.drawable.ic_search_voice);
            btn_navi_search.setTag(0);
            titleEdit.setTextColor(0xfff2f2f2);
        } else {
            btn_navi_search.setImageResource(R.drawable.ic_search);
            btn_navi_search.setTag(1);
            titleEdit.setBackgroundResource(R.drawable.navi_search_input_pressed);
            titleEdit.setTextColor(0xffffffff);
        }
    }

    /**
     * Opens the camera when the surface appears and releases it when the surface is destroyed.
     * Each surfaceChanged takes a fresh accelerometer reading for the preview rotation.
     */
    private final class SufaceListener implements SurfaceHolder.Callback {

        private int ori = -1;
        private int priOri = -1;
        private SensorManager sensorMgr;

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            startSensor();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.stopPreview();
                // Camera.open fails while another client holds the camera, so it is released with
                // the surface.
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (camera == null) {
                    camera = Camera.open();
                    camera.setPreviewDisplay(cameraView.getHolder());
                    // priOri is reset so the first reading after opening always applies a
                    // rotation.
                    priOri = -1;
                }
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        private void getWH(Camera.Parameters parameters, double deviceX) {
            int width = 0;
            int height = 0;
            double rate = 0.0;
            double minRate = 10.0;
            List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
            for (Iterator<Camera.Size> i = pictureSize.iterator(); i.hasNext(); ) {
                Camera.Size tmp = i.next();
                double systemX = (double) tmp.height * tmp.width;
                rate = Math.abs(systemX - deviceX);
                if (rate <= minRate) {
                    minRate = rate;
                    width = tmp.width;
                    height = tmp.height;
                }
            }

        }

        private void changeOrientation(int value) {
            String orientation = "portrait";
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                orientation = "landscape";
            if (camera != null) {
                // The preview stops around setDisplayOrientation, which exists from API level 8.
                camera.stopPreview();
                camera.getParameters().set("orientation", orientation);
                camera.getParameters().setRotation(value);
                camera.getParameters().set("rotation", value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    camera.setDisplayOrientation(value);
                }
                camera.startPreview();
            }
        }

        private SensorEventListener lsn = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent e) {
                // The listener unregisters on its first event, so each surfaceChanged gives one
                // reading.
                sensorMgr.unregisterListener(lsn);
                int x = (int) e.values[0];
                // x >= 5 gives 0, x <= -5 gives 2, and anything else gives 1. The preview is
                // rotated by ori*90 (0, 90 or 180), so x = 9.8 gives 0° and x = 0.3 gives 90°. It
                // is applied only when the band changes.
                if (x >= 5) {
                    ori = 0;
                } else if (x <= -5) {
                    ori = 2;
                } else {
                    ori = 1;
                }
                if (priOri != ori) {
                    changeOrientation(ori * 90);
                    priOri = ori;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        private void startSensor() {
            sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }




}
