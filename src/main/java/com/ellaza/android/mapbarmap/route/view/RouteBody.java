/*
 * Builds the route-planning panel: it inflates a layout, keeps an ordered list of points (start,
 * up to three via points, end) for car mode and a separate two-point list for walk and bus modes,
 * and shows whichever list is active in a drag-sortable list through the inner ListAdapter. The
 * ibCarOnClick, ibWalkOnClick and ibBusOnClick methods swap which list is bound, resize the list
 * and toggle panels. In bus mode the panel hands off to an external app when it is installed at a
 * minimum version, and otherwise shows an install notice. Row taps go out through routeView
 * callbacks and record the tapped row in poiPostion, and reflashPoiPoint later copies the matching
 * point from the shared RouteBean into that row. refreshRouteBean writes the displayed order back
 * into the RouteBean, and setRouteView must be called before rows are tapped or refreshRouteBean
 * runs in car mode, since both use routeView.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.route.bean.RouteBean.WayType;
import com.ellaza.android.mapbarmap.route.view.RouteView.mType;
import com.ellaza.android.mapbarmap.util.ApkInstallUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.widget.DragSortListView;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBar.BUTTONID;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;

import java.util.ArrayList;

/**
 * Registered as the touch listener of the inflated root and as the click listener for the
 * exchange, add-via-point and route-way controls.
 */
public class RouteBody extends MyLinearLayout implements OnClickListener, OnTouchListener {

	private DragSortListView route_ds_listview;
	/**
	 * Placeholder start point used whenever the RouteBean has no start; init replaces it with the
	 * device position when one is known.
	 */
	private POIObject mStartPoi = new POIObject();
	/**
	 * Placeholder end point used whenever the RouteBean has no end.
	 */
	private POIObject mEndPoi = new POIObject();
	private RouteBean mRouteBean = new RouteBean();
	private RouteView routeView;
	private Context mContext = null;
	private View mView = null;
	private View view;
	private View.OnClickListener computeListener = null;
	private ImageView btn_exchange;
	private Button route_cal_way_btn;
	private RelativeLayout tv_route_body_way;
	/**
	 * Car-mode rows: index 0 is the start, the last index is the end, and anything between is a
	 * via point. The adapter's addData, drop and remove assign their list back to this field, so
	 * both stay the same object.
	 */
	private ArrayList<POIObject> poiObjects = new ArrayList<POIObject>();
	/**
	 * Two-row list used by walk and bus modes; it is rebuilt from the RouteBean each time one of
	 * those modes is selected.
	 */
	private ArrayList<POIObject> walkPoiObjects = new ArrayList<POIObject>();
    private ListAdapter listAdapter;
    /**
     * Custom list height in pixels, or -1 when none has been set; setListViewHeight and remove
     * update it, and setBtnCarClicked reapplies it when returning to car mode.
     */
    private int listViewHeight = -1;
    /**
     * Selects which list reflashPoiPoint, refreshRouteBean and the exchange button act on:
     * poiObjects when true, walkPoiObjects when false.
     */
    private boolean isBtnCar = true;
    private boolean isAddOver = false;
    private TextView tv_rout_way;
    public RouteWayDialog mRouteWaydig = null;
	private BottomBar mRouteBottomBar = null;
	private View bus_notice_view;
	private View route_middle_view;
	private View route_bottom_bar;
	private LayoutInflater linflater = null;
	private Button install_bus;
	
	private ViewEventAbs mViewEvent;

	/**
	 * Message 0 is sent one second after the external app is launched; it hides the install notice
	 * and its bottom bar and shows the normal route panels again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bus_notice_view.setVisibility(View.GONE);
				mRouteBottomBar.setVisibility(View.GONE);
				route_bottom_bar.setVisibility(View.VISIBLE);
				route_middle_view.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Both constructors store the context before init, because init uses mContext to get the
	 * inflater, preferences and the application's position.
	 */
	public RouteBody(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RouteBody(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	/**
	 * Supplies the collaborator used for row input callbacks, the point popup and the isPoi check
	 * in refreshRouteBean.
	 */
	public void setRouteView(RouteView view,ViewEventAbs viewEvent){
		routeView = view;
		mViewEvent = viewEvent;
	}

	@SuppressLint("InflateParams")
	public void init() {
		// Order matters here: the layout must be added before the findViewById calls on this view,
		// and mStartPoi must be settled before initBtnGroup copies it into poiObjects.
		linflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = linflater.inflate(R.layout.route_body, null);
		addView(view);
		view.setOnTouchListener(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		bus_notice_view = view.findViewById(R.id.rainbowbus_notice);
		// Looked up on this view rather than on the inflated child; this works because the child
		// was already added at the addView call above.
		mRouteBottomBar = (BottomBar) findViewById(R.id.rainbowbus_bttombar);
		route_middle_view = view.findViewById(R.id.route_middle_view);
		route_bottom_bar = view.findViewById(R.id.ll_route_compete);
		tv_rout_way = (TextView) view.findViewById(R.id.tv_route_way);
		
		POIObject myPoiObj = ((NaviApplication) mContext.getApplicationContext()).getMyPosPoi();
		// A latitude or longitude of -1 is treated as no known position, so in that case the empty
		// placeholder stays as the start.
		if (myPoiObj != null && myPoiObj.getLat() != -1 && myPoiObj.getLon() != -1) {
			myPoiObj.setName(mContext.getString(R.string.my_location));
			mStartPoi = myPoiObj;
		}
		// Builds the initial car-mode list of two rows from mStartPoi and mEndPoi.
		initBtnGroup();
		install_bus = (Button) findViewById(R.id.install_now);
		install_bus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The external app is launched only when it is installed and its version code is
				// at least the fixed minimum; otherwise the install flow starts and the notice
				// panel replaces the route panels.
				if (checkRainBowBusInstalled() && getRainBowBusVersionCode() >= 32130315) {
					startRainBowBus(true, null, null);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}else {
					showBus();
					bus_notice_view.setVisibility(View.VISIBLE);
					mRouteBottomBar.setVisibility(View.VISIBLE);
					route_bottom_bar.setVisibility(View.GONE);
					route_middle_view.setVisibility(View.GONE);
				}
			}
		});
		// 线路规划方案的选择
		mRouteWaydig = new RouteWayDialog(mContext);
		mRouteWaydig.initRouteWay();
		// Confirm applies the selection with setControllerRoadType before updating the label,
		// while cancel only refreshes the label with whatever text the dialog reports.
		mRouteWaydig.setOnClickListener(new RouteWayDialogClickListener() {
			
			@Override
			public void onConfirmClick(DialogInterface dialog, int which) {
				if (mRouteWaydig != null) {
					mRouteWaydig.setControllerRoadType();
					if (!StringUtil.isNull(mRouteWaydig.getRouteWayStr())) {
						tv_rout_way.setText(mRouteWaydig.getRouteWayStr());
					}else {
						tv_rout_way.setText("");
					}
				}
			}
			
			@Override
			public void onCancelClick(DialogInterface dialog, int which) {
				if (mRouteWaydig != null) {
					if (!StringUtil.isNull(mRouteWaydig.getRouteWayStr())) {
						tv_rout_way.setText(mRouteWaydig.getRouteWayStr());
					}else {
						tv_rout_way.setText("");
					}
				}
			}
		});
		// Shows the route-way text the dialog holds after initRouteWay, or an empty label if it
		// has none.
		setSelectButText();
	}
	
	/**
	 * 判断是否安装了彩虹公交
	 */
	public boolean checkRainBowBusInstalled() {
		// getPackageInfo throws NameNotFoundException when the package is absent; the exception is
		// caught, packageInfo stays null and the method returns false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo("com.ellaza.rainbowbus", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public int getRainBowBusVersionCode() {
		// Returns 0 when the package is absent, so the comparison against the minimum version
		// fails and callers fall back to the install path.
		int verionCode = 0;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.ellaza.rainbowbus", 0);
			verionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verionCode;
	}

	/**
	 * Starts the install helper and records an analytics event for the install click.
	 */
	public void showBus() {
		ApkInstallUtil.installBUS(mContext);
		MapNaviAnalysis.onEvent(mContext, "tuiguang_event", "公交广告点击 安装");
	}

	@SuppressLint("InlinedApi")
	public void ibBusOnClick() {
		mRouteBottomBar.oneButtonMode(R.drawable.ico_rainbowbus_btn, R.string.bus_install_btn);
		mRouteBottomBar.setOnClickListener(new BottomBarClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(BUTTONID aBtnId) {
				switch (aBtnId) {
				case MENU1_ONLY:
					if (checkRainBowBusInstalled() && getRainBowBusVersionCode() >= 32130315) {
						startRainBowBus(true, null, null);
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}else {
						showBus();
						bus_notice_view.setVisibility(View.VISIBLE);
						mRouteBottomBar.setVisibility(View.VISIBLE);
						route_bottom_bar.setVisibility(View.GONE);
						route_middle_view.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});
		this.setBtnBusClicked();
		if (checkRainBowBusInstalled() && getRainBowBusVersionCode() >= 32130315) {
			bus_notice_view.setVisibility(View.GONE);
			mRouteBottomBar.setVisibility(View.GONE);
			route_bottom_bar.setVisibility(View.VISIBLE);
			route_middle_view.setVisibility(View.VISIBLE);
		}else {
			bus_notice_view.setVisibility(View.VISIBLE);
			mRouteBottomBar.setVisibility(View.VISIBLE);
			route_bottom_bar.setVisibility(View.GONE);
			route_middle_view.setVisibility(View.GONE);
		}
	}
	/**
	 * Switches to car mode and always shows the normal route panels, hiding the bus notice and its
	 * bottom bar.
	 */
	public void ibCarOnClick() {
		this.setBtnCarClicked();
		bus_notice_view.setVisibility(View.GONE);
		mRouteBottomBar.setVisibility(View.GONE);
		route_bottom_bar.setVisibility(View.VISIBLE);
		route_middle_view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches to walk mode; the panel visibility matches car mode, and only the bound list and
	 * buttons differ.
	 */
	public void ibWalkOnClick() {
		this.setBtnWalkClicked();
		bus_notice_view.setVisibility(View.GONE);
		mRouteBottomBar.setVisibility(View.GONE);
		route_bottom_bar.setVisibility(View.VISIBLE);
		route_middle_view.setVisibility(View.VISIBLE);
	}
	private SharedPreferences mPreferences;

	/**
	 * setBtnCarClicked runs here while route_ds_listview is still null, so its list block is
	 * skipped and only the buttons are configured; the list is found and bound afterwards with the
	 * two placeholder rows.
	 */
	public void initBtnGroup() {
		getRouteBean().setWayType(WayType.CAR);
		setBtnCarClicked();
		route_ds_listview = (DragSortListView) findViewById(R.id.route_ds_listview);
		poiObjects.add(mStartPoi);
		poiObjects.add(mEndPoi);
		isBtnCar = true;
        listAdapter = new ListAdapter(poiObjects,true);
        route_ds_listview.setAdapter(listAdapter);
        route_cal_way_btn = (Button) findViewById(R.id.route_cal_way_btn);
        route_cal_way_btn.setOnClickListener(this);
        btn_exchange = (ImageView) findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(this);
        tv_route_body_way = (RelativeLayout) findViewById(R.id.tv_route_body_way);
        tv_route_body_way.setOnClickListener(this);
	}

	/**
	 * Rebuilds walkPoiObjects from the RouteBean start and end, falling back to the placeholders,
	 * so via points are not shown in bus mode. The compute button loses its listener and is
	 * hidden.
	 */
	private void setBtnBusClicked() {
		getRouteBean().setWayType(WayType.BUS);
		findViewById(R.id.route_compute).setEnabled(false);
		findViewById(R.id.route_compute).setOnClickListener(null);
		findViewById(R.id.route_compute).setVisibility(View.GONE);
		findViewById(R.id.route_search).setBackgroundResource(R.drawable.ui8_wg_bg_bottom_menu1);
        
        if (route_ds_listview != null) {
            if (walkPoiObjects == null) {
                walkPoiObjects = new ArrayList<POIObject>();
            }
            walkPoiObjects.clear();
            if (mRouteBean.getStartPoi() != null) {
                walkPoiObjects.add(mRouteBean.getStartPoi());                
            }else {
                walkPoiObjects.add(mStartPoi);
            }
            if (mRouteBean.getEndPoi() != null) {
                walkPoiObjects.add(mRouteBean.getEndPoi());                
            }else {
                walkPoiObjects.add(mEndPoi);
            }
            btn_exchange.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
            // Resets the list to its base height from resources, discarding any extra height added
            // for via points.
            int ll_listview_height = (int) mContext.getResources().getDimension(R.dimen.dslv_view_height);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams();
            linearParams.height = ll_listview_height;
            route_ds_listview.setLayoutParams(linearParams);
            // isCar false makes the adapter ignore addData, drop reordering and remove.
            listAdapter = new ListAdapter(walkPoiObjects,false);
            route_ds_listview.setAdapter(listAdapter);
		}
        findViewById(R.id.route_cal_way_btn).setVisibility(View.GONE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.GONE);
        isBtnCar = false;
	}

	/**
	 * Restores the compute button with the listener saved by setNaviListener, then lays out the
	 * car list: exactly two rows shows the exchange button, more rows hides it and anchors the
	 * list left of ll_temp.
	 */
	private void setBtnCarClicked() {
		findViewById(R.id.route_compute).setVisibility(View.VISIBLE);
		findViewById(R.id.route_search).setBackgroundResource(R.drawable.ui8_wg_bg_bottom_menu2_left);
		findViewById(R.id.route_compute).setEnabled(true);
		findViewById(R.id.route_compute).setOnClickListener(computeListener);
		getRouteBean().setWayType(WayType.CAR);
		if (route_ds_listview != null && poiObjects != null && poiObjects.size() >= 2) {
		    if (poiObjects.size() == 2) {
                btn_exchange.setVisibility(View.VISIBLE);
			    ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
            }else {
                btn_exchange.setVisibility(View.GONE);
			    ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.ll_temp);
            }
		    // Reapplies a height saved while via points were added or removed, so the list keeps
		    // room for its extra rows.
		    if (listViewHeight != -1) {
		        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams();
	            linearParams.height = listViewHeight;
	            route_ds_listview.setLayoutParams(linearParams);
            }
            // Only the first and last rows are refreshed from the RouteBean; via rows keep their
            // current points.
            if (mRouteBean.getStartPoi() != null) {
                poiObjects.set(0, mRouteBean.getStartPoi());
            }
            if (mRouteBean.getEndPoi() != null) {
                poiObjects.set(poiObjects.size() - 1, mRouteBean.getEndPoi());
            }
            listAdapter = new ListAdapter(poiObjects,true);
            route_ds_listview.setAdapter(listAdapter);
		}
        findViewById(R.id.route_cal_way_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.VISIBLE);
        isBtnCar = true;
	}

	/**
	 * Same steps as setBtnBusClicked except that the RouteBean is marked as a walking route.
	 */
	private void setBtnWalkClicked() {
		getRouteBean().setWayType(WayType.WALK);
		findViewById(R.id.route_compute).setEnabled(false);
		findViewById(R.id.route_compute).setOnClickListener(null);
		findViewById(R.id.route_compute).setVisibility(View.GONE);
		findViewById(R.id.route_search).setBackgroundResource(R.drawable.ui8_wg_bg_bottom_menu1);
		
        if (route_ds_listview != null) {
            if (walkPoiObjects == null) {
                walkPoiObjects = new ArrayList<POIObject>();
            }
            walkPoiObjects.clear();
            if (mRouteBean.getStartPoi() != null) {
                walkPoiObjects.add(mRouteBean.getStartPoi());                
            }else {
                walkPoiObjects.add(mStartPoi);
            }
            if (mRouteBean.getEndPoi() != null) {
                walkPoiObjects.add(mRouteBean.getEndPoi());                
            }else {
                walkPoiObjects.add(mEndPoi);
            }
            btn_exchange.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
            int ll_listview_height = (int) mContext.getResources().getDimension(R.dimen.dslv_view_height);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams();
            linearParams.height = ll_listview_height;
            route_ds_listview.setLayoutParams(linearParams);
            listAdapter = new ListAdapter(walkPoiObjects,false);
            route_ds_listview.setAdapter(listAdapter);
		}
        findViewById(R.id.route_cal_way_btn).setVisibility(View.GONE);
        findViewById(R.id.tv_route_body_way).setVisibility(View.GONE);
        isBtnCar = false;
	}

	/**
	 * The listener is also kept in computeListener because the bus and walk modes clear the
	 * compute button's listener and setBtnCarClicked reattaches the saved one.
	 */
	public void setNaviListener(View.OnClickListener aListener) {
		computeListener = aListener;
		findViewById(R.id.route_compute).setOnClickListener(aListener);
	}

	/**
	 * setRouteBean replaces null with a new bean, so in the shown code mRouteBean stays non-null
	 * and the fallback branch does not run.
	 */
	public RouteBean getRouteBean() {
		if (mRouteBean == null) {
			return new RouteBean();
		}
		return mRouteBean;
	}

	public void setRouteBean(RouteBean aRouteBean) {
		if (aRouteBean == null) {
			mRouteBean = new RouteBean();
		} else {
			mRouteBean = aRouteBean;
		}
	}

	/**
	 * Refreshes the point rows and then the route-way label.
	 */
	public void reflash() {
		if (mRouteBean != null) {
			this.reflashPoiPoint();
			setSelectButText();
        }
	}
	/**
	 * Index of the row the user last tapped, or -1 when no row is waiting for a new point;
	 * reflashPoiPoint, drop and remove reset it to -1.
	 */
	private int poiPostion = -1;
	
	/**
	 * With no pending row, a car list of at most two rows is rebuilt entirely from the RouteBean.
	 * With a pending row, only that row is replaced: in a four-row car list, position 3 equals
	 * size minus 1 and gets getEndPoi, while position 2 gets getMidPoi2.
	 */
	public void reflashPoiPoint() {
		if (poiPostion == -1) {
		    if (isBtnCar && poiObjects != null && poiObjects.size() <= 2) {
                reflashRouteVia();
                listAdapter = new ListAdapter(poiObjects,true);
                route_ds_listview.setAdapter(listAdapter);
            }
		}else {
		    if (isBtnCar) {
		        if (poiPostion == 0 && mRouteBean.getStartPoi() != null) {
                    poiObjects.set(0, mRouteBean.getStartPoi());
                }else if (poiPostion == poiObjects.size() - 1) {
                    poiObjects.set(poiPostion, mRouteBean.getEndPoi());
                }else if (poiPostion < poiObjects.size()) {
                    switch (poiPostion) {
                    case 1:
                        poiObjects.set(poiPostion, mRouteBean.getMidPoi1());
                        break;
                    case 2:
                        poiObjects.set(poiPostion, mRouteBean.getMidPoi2());
                        break;
                    case 3:
                        poiObjects.set(poiPostion, mRouteBean.getMidPoi3());
                        break;
                    default:
                        break;
                    }
                }
            }else {
                if (poiPostion == 0 && mRouteBean.getStartPoi() != null) {
                    walkPoiObjects.set(0, mRouteBean.getStartPoi());
                }else if (poiPostion == walkPoiObjects.size() - 1) {
                    walkPoiObjects.set(1, mRouteBean.getEndPoi());
                }
            }
		    if (isBtnCar) {
                listAdapter = new ListAdapter(poiObjects,true);
            }else {
                listAdapter = new ListAdapter(walkPoiObjects,false);
            }
            // Rebinding a new adapter makes the list redraw with the updated rows.
            route_ds_listview.setAdapter(listAdapter);
            poiPostion = -1;
		}
	}
	

	/**
	 * Rebuilds poiObjects from getPoiArray, treating index 0 as the start and index 1 as the end,
	 * with any further entries as via points. For four entries [a, b, c, d] the list becomes [a,
	 * c, d, b], and the list is grown by one row per via point. Lengths above five leave the list
	 * empty.
	 */
	public void reflashRouteVia() {
		if (mRouteBean != null) {
		    poiObjects.clear();
		    POIObject[] pois = mRouteBean.getPoiArray();
		    switch (pois.length) {
            case 0:
                poiObjects.add(mStartPoi);
                poiObjects.add(mEndPoi);
                break;
            case 1:
                // With a single point, the getters decide whether it is the start, the end or the
                // first via point; in the via case the placeholders surround it, giving three
                // rows.
                POIObject poi=mRouteBean.getStartPoi();
                if(poi!=null){
                	 poiObjects.add(poi);
                     poiObjects.add(mEndPoi);
                }else if (mRouteBean.getEndPoi()!=null){
                	poiObjects.add(mStartPoi);
                	 poiObjects.add(mRouteBean.getEndPoi());
                }else if(mRouteBean.getMidPoi1()!=null){
                	poiObjects.add(mStartPoi);
               	    poiObjects.add(pois[0]);
                    poiObjects.add(mEndPoi);
                    setListViewHeight(1);
                }else{
                    poiObjects.add(mStartPoi);
                    poiObjects.add(pois[0]);
                }
                break;
            case 2:
                poiObjects.add(pois[0]);
                poiObjects.add(pois[1]);
                break;
            case 3:
                poiObjects.add(pois[0]);
                poiObjects.add(pois[2]);
                poiObjects.add(pois[1]);
                setListViewHeight(1);
                break;
            case 4:
                poiObjects.add(pois[0]);
                poiObjects.add(pois[2]);
                poiObjects.add(pois[3]);
                poiObjects.add(pois[1]);
                setListViewHeight(2);
                break;
            case 5:
                poiObjects.add(pois[0]);
                poiObjects.add(pois[2]);
                poiObjects.add(pois[3]);
                poiObjects.add(pois[4]);
                poiObjects.add(pois[1]);
                setListViewHeight(3);
                break;
            default:
                break;
            }
		}
	}

	/**
	 * Inflates a new, separate copy of the route layout, not the one attached in init, and keeps
	 * it in mView.
	 */
	public View getViewObject() {
		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.route_body, null);
		return mView;
	}
	/**
	 * 当isDirectStart==true，不传值直接启动;
	 * 当isDirectStart==false 传值启动
	 * @param isDirectStart
	 */
	public void startRainBowBus(boolean isDirectStart, POIObject startPoi, POIObject endPoi) {
		// Without a network connection the user gets a toast and nothing is launched.
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(mContext, "网络不可用，请检查网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = null;
		if (isDirectStart) {
			intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
		} else {
			// For a launch with values, startPoi and endPoi must be non-null; city and name are
			// sent only when both are non-empty, while the coordinates are always sent.
			intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
			if (!startPoi.getCity().equalsIgnoreCase("") && !startPoi.getName().equalsIgnoreCase("")) {
				intent.putExtra("tf_sp_cityName", startPoi.getCity());
				intent.putExtra("tf_sp_address", startPoi.getName());
			}
			intent.putExtra("tf_sp_lat", startPoi.getLat());
			intent.putExtra("tf_sp_lng", startPoi.getLon());
			if (!endPoi.getCity().equalsIgnoreCase("") && !endPoi.getName().equalsIgnoreCase("")) {
				intent.putExtra("tf_ep_cityName", endPoi.getCity());
				intent.putExtra("tf_ep_address", endPoi.getName());
			}
			intent.putExtra("tf_ep_lat", endPoi.getLat());
			intent.putExtra("tf_ep_lng", endPoi.getLon());
		}
		// If starting the activity throws, for example because no activity handles the action, the
		// install flow is started instead.
		try {
			mContext.startActivity(intent);
			MapNaviAnalysis.onEvent(mContext, "route_event", "路线规划-公交-立即启用");
		} catch (Exception e) {
			e.printStackTrace();
			showBus();
		}
	}
	/**
	 * Lets the outer view mark which row the next reflashPoiPoint should fill.
	 */
	public void setPoiPostion(int iPostion){
		poiPostion = iPostion;
	}
	
	/**
	 * In car mode with at least two rows, the first row becomes the start and the last row the
	 * end, and rows 1 to 3 become via points 1 to 3 when routeView.isPoi accepts them, or null
	 * otherwise. The switch below clears via slots beyond the row count: [S, X, E] gives start S,
	 * mid1 X, end E, and mid2 and mid3 null. Otherwise the two walk rows are written and all via
	 * points cleared.
	 */
	public RouteBean refreshRouteBean() {
        if (isBtnCar && poiObjects != null && poiObjects.size() >= 2) {
            mRouteBean.setStartPoi(poiObjects.get(0));
            mRouteBean.setEndPoi(poiObjects.get(poiObjects.size() - 1));
            for (int i = 1; i < poiObjects.size() - 1; i++) {
                // A null row is skipped, so its via slot keeps whatever the RouteBean held before.
                if (poiObjects.get(i) != null) {
                    switch (i) {
                    case 1:
                            if (routeView.isPoi(poiObjects.get(i))) {
                                mRouteBean.setMidPoi1(poiObjects.get(i));                            
                            }else {
                                mRouteBean.setMidPoi1(null);
                            }
                        break;
                    case 2:
                        if (routeView.isPoi(poiObjects.get(i))) {
                            mRouteBean.setMidPoi2(poiObjects.get(i));
                        }else {
                            mRouteBean.setMidPoi2(null);
                        }
                        break;
                    case 3:
                        if (routeView.isPoi(poiObjects.get(i))) {
                            mRouteBean.setMidPoi3(poiObjects.get(i));
                        }else {
                            mRouteBean.setMidPoi3(null);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            switch (poiObjects.size()) {
            case 2:
                mRouteBean.setMidPoi1(null);
                mRouteBean.setMidPoi2(null);
                mRouteBean.setMidPoi3(null);
                break;
            case 3:
                mRouteBean.setMidPoi2(null);
                mRouteBean.setMidPoi3(null);
                break;
            case 4:
                mRouteBean.setMidPoi3(null);
                break;
            default:
                break;
            }
        }else if (walkPoiObjects != null && walkPoiObjects.size() == 2) {
            mRouteBean.setStartPoi(walkPoiObjects.get(0));
            mRouteBean.setEndPoi(walkPoiObjects.get(1));
            mRouteBean.setMidPoi1(null);
            mRouteBean.setMidPoi2(null);
            mRouteBean.setMidPoi3(null);
        }
        return mRouteBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_exchange:
            // The swap runs only when exactly two rows exist; with via points present nothing is
            // swapped, though the analytics event below is still sent.
            if (isBtnCar) {
                if (poiObjects != null && poiObjects.size() == 2) {
                    POIObject itemFrom = poiObjects.get(0);
                    POIObject itemTo = poiObjects.get(1);
                    poiObjects.set(0, itemTo);
                    poiObjects.set(1, itemFrom);
                    listAdapter = new ListAdapter(poiObjects,true);
                    route_ds_listview.setAdapter(listAdapter);
                    // Only non-null ends are written back, so a null row leaves the previous start
                    // or end in the RouteBean.
                    if (poiObjects.get(0) != null) {
                        mRouteBean.setStartPoi(poiObjects.get(0));
                    }
                    if (poiObjects.get(poiObjects.size() - 1) != null) {
                        mRouteBean.setEndPoi(poiObjects.get(poiObjects.size() - 1));                        
                    }
                }
            }else {
                if (walkPoiObjects != null && walkPoiObjects.size() == 2) {
                    POIObject itemFrom = walkPoiObjects.get(0);
                    POIObject itemTo = walkPoiObjects.get(1);
                    walkPoiObjects.set(0, itemTo);
                    walkPoiObjects.set(1, itemFrom);
                    listAdapter = new ListAdapter(walkPoiObjects,false);
                    route_ds_listview.setAdapter(listAdapter);
                    if (walkPoiObjects.get(0) != null) {
                        mRouteBean.setStartPoi(walkPoiObjects.get(0));
                    }
                    if (walkPoiObjects.get(walkPoiObjects.size() - 1) != null) {
                        mRouteBean.setEndPoi(walkPoiObjects.get(walkPoiObjects.size() - 1));                        
                    }
                }
            }
            MapNaviAnalysis.onEvent(mContext, "route_event", "互换起终点");
            break;
        case R.id.route_cal_way_btn:
            // Adding is allowed only when the list has two to four rows, which caps it at three
            // via points; otherwise a toast shows that limit.
            if (poiObjects.size() >= 5 || poiObjects.size() < 2) {
                Toast.makeText(mContext, "最多只能添加三个途经点", Toast.LENGTH_SHORT).show();
            }else {
                if (!isAddOver) {
                    isAddOver = true;
                    // The list grows by one item height before the blank row is inserted, so the
                    // new row has room.
                    setListViewHeight(1);
                    if (listAdapter != null) {
                        // addData inserts a blank point before the last row, so the end stays
                        // last: [S, E] becomes [S, new, E].
                        listAdapter.addData(new POIObject());
                        listAdapter.notifyDataSetChanged();
                    } 
                    MapNaviAnalysis.onEvent(getContext(), "route_event", "加途经点");
                    isAddOver = false;
                }
                
            }            
            break;
        case R.id.tv_route_body_way:
            if (mRouteWaydig != null) {
                mRouteWaydig.showRoouteWayWindow();
            }
            break;
        default:
            break;
        }        
    }
    
    /**
     * When the list has been measured, its new height is the measured height plus num item
     * heights; otherwise it is the base height plus num item heights. With a base of 100 px, an
     * item of 50 px and num 2 on an unmeasured list, the height becomes 200 px. The exchange
     * button is hidden and the height saved in listViewHeight.
     */
    private void setListViewHeight(int num){
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams();
        int height = (int) mContext.getResources().getDimension(R.dimen.dslv_item_view_height);
        int listHeight = (int) mContext.getResources().getDimension(R.dimen.dslv_view_height);
        if (route_ds_listview.getMeasuredHeight() > 0) {
            linearParams.height = route_ds_listview.getMeasuredHeight() + height * num;
        }else {
            linearParams.height = height * num + listHeight;
        }
        listViewHeight = linearParams.height;
        route_ds_listview.setLayoutParams(linearParams);
        ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.ll_temp);
        btn_exchange.setVisibility(View.GONE);
    }
    
    /**
     * Shows the dialog's current route-way text, or clears the label when the dialog reports none.
     */
    private void setSelectButText() {
    	if (mRouteWaydig != null) {
			if (!StringUtil.isNull(mRouteWaydig.getRouteWayStr())) {
				tv_rout_way.setText(mRouteWaydig.getRouteWayStr());
			}else {
				tv_rout_way.setText("");
			}
		}
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isBtnCar) {

        }
        return false;
    }

    /**
     * Wraps the list it is given by reference. A null list or one with fewer than two entries is
     * replaced by a private two-row list of blank points that is not shared with poiObjects.
     */
    private class ListAdapter extends BaseAdapter implements DragSortListView.DragSortListener, OnClickListener{
        private ArrayList<POIObject> poiList;
        private boolean isCar = true;
        public ListAdapter(ArrayList<POIObject> poiList,boolean isCar) {
            if (poiList == null || poiList.size() < 2) {
                this.poiList = new ArrayList<POIObject>();
                this.poiList.add(new POIObject());
                this.poiList.add(new POIObject());
            }else {
                this.poiList = poiList;
            }
            this.isCar = isCar;
        }
        /**
         * 添加新的途经点
         * @param poiObject
         */
        public void addData(POIObject poiObject) {
            if (poiList != null && isCar) {
                poiList.add(poiList.size() - 1, new POIObject());                
                poiObjects = poiList;
            }            
        }

        @Override
        public int getCount() {
            return null != poiList ? poiList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_route_body_item, null);
                holder = new ViewHolder();
                holder.route_point_input = (TextView) convertView.findViewById(R.id.route_point_input);
                holder.iv_route_body_via_point = (ImageView) convertView.findViewById(R.id.iv_route_body_via_point);
                holder.iv_route_body_start_point = (ImageView) convertView.findViewById(R.id.iv_route_body_start_point);
                holder.route_start_btn = (ImageView) convertView.findViewById(R.id.route_start_btn);
                holder.iv_route_body_drag = (ImageView) convertView.findViewById(R.id.iv_route_body_drag);
                holder.iv_route_body_start_point.setOnClickListener(this);
                holder.route_start_btn.setOnClickListener(this);
                holder.route_point_input.setOnClickListener(this);
                convertView.setTag(holder);                
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Stores the most recently bound row view in the outer view field.
            view = convertView;
            holder.route_start_btn.setTag(position);
            holder.route_point_input.setTag(position);
            // The drag handle appears only when via points exist, that is with more than two rows.
            if (poiList.size() > 2) {
                holder.iv_route_body_drag.setVisibility(View.VISIBLE);
            }else {
                holder.iv_route_body_drag.setVisibility(View.GONE);
            }

            if (position == 0) {
                holder.iv_route_body_start_point.setVisibility(View.VISIBLE);
                holder.iv_route_body_via_point.setVisibility(View.GONE);
                holder.iv_route_body_start_point.setBackgroundResource(R.drawable.ic_start_point);
                if (poiList.get(0) == null || StringUtil.isNull(poiList.get(0).getName())) {
                    holder.route_point_input.setText("");                    
                    holder.route_point_input.setHint(mContext.getString(R.string.wait_start_poi));
                }else {
                    holder.route_point_input.setText(poiList.get(position).getName());
                }                
            }else if (position == poiList.size() - 1) {
                holder.iv_route_body_start_point.setVisibility(View.VISIBLE);
                holder.iv_route_body_via_point.setVisibility(View.GONE);
                holder.iv_route_body_start_point.setBackgroundResource(R.drawable.ic_end_point);
                if (poiList.get(position) == null || StringUtil.isNull(poiList.get(position).getName())) {
                    holder.route_point_input.setText("");                    
                    holder.route_point_input.setHint(mContext.getString(R.string.wait_end_poi));               
                }else {
                    holder.route_point_input.setText(poiList.get(position).getName());
                }
            }else {
                holder.iv_route_body_start_point.setVisibility(View.GONE);
                holder.iv_route_body_via_point.setVisibility(View.VISIBLE);
                if (poiList.get(position) == null || StringUtil.isNull(poiList.get(position).getName())) {
                    holder.route_point_input.setText("");                    
                    holder.route_point_input.setHint(mContext.getString(R.string.wait_via_poi));                
                }else {
                    holder.route_point_input.setText(poiList.get(position).getName());
                }
            }  
            return convertView;
        }

        @Override
        public void drop(int from, int to) {
            if (isCar && poiList != null) {
                poiPostion = -1;
                POIObject itemFrom = poiList.get(from);
                POIObject itemTo = poiList.get(to);
                poiList.set(from, itemTo);
                poiList.set(to, itemFrom);
                poiObjects = poiList;
                notifyDataSetChanged();
                if (poiList.get(0) != null) {
                    mRouteBean.setStartPoi(poiList.get(0));                    
                }
                if (poiList.get(poiList.size() - 1) != null) {                    
                    mRouteBean.setEndPoi(poiList.get(poiList.size() - 1));
                }
            }
            MapNaviAnalysis.onEvent(getContext(), "route_event", "删除途经点");
        }

        @Override
        public void drag(int from, int to) {

        }

        @Override
        public void remove(int which) {
            if (isCar && poiList != null && poiList.size() > 2) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) route_ds_listview.getLayoutParams();
                int listHeight = (int) mContext.getResources().getDimension(R.dimen.dslv_view_height);
                if (route_ds_listview.getMeasuredHeight() < listHeight) {
                    return;
                }
                poiPostion = -1;
                poiList.remove(which);
                // Back to two rows means no via points remain, so the exchange button returns and
                // the list is anchored beside it again.
                if (poiList.size() == 2) {
                    btn_exchange.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams)route_ds_listview.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.btn_exchange);
                }
                poiObjects = poiList;
                notifyDataSetChanged();
                int height = (int) mContext.getResources().getDimension(R.dimen.dslv_item_view_height);
                linearParams.height = route_ds_listview.getMeasuredHeight() - height;
                route_ds_listview.setLayoutParams(linearParams);
                listViewHeight = linearParams.height;
            }
            
            MapNaviAnalysis.onEvent(getContext(), "route_event", "调换起点终点或者途经点");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.route_point_input:
                int positionTag = (Integer) v.getTag();
                poiPostion = positionTag;
                if (poiPostion == 0) {
                    routeView.inputCallBack(mType.START);
                }else if (poiPostion == poiList.size() - 1) {
                    routeView.inputCallBack(mType.END);
                }else {
                    switch (poiPostion) {
                    case 1:
                        routeView.inputCallBack(mType.MIDWAY1);
                        break;
                    case 2:
                        routeView.inputCallBack(mType.MIDWAY2);
                        break;
                    case 3:
                        routeView.inputCallBack(mType.MIDWAY3);
                        break;
                    default:
                        break;
                    }
                }
                break;
            // The pin button uses the same position rules but opens routeView's point popup
            // anchored at the tapped view.
            case R.id.route_start_btn:
                int positionTag1 = (Integer) v.getTag();
                poiPostion = positionTag1;
                if (poiPostion == 0) {
                    routeView.showPoiWindow(mType.START,v);
                }else if (poiPostion == poiList.size() - 1) {
                    routeView.showPoiWindow(mType.END,v);
                }else {
                    switch (poiPostion) {
                    case 1:
                        routeView.showPoiWindow(mType.MIDWAY1,v);
                        break;
                    case 2:
                        routeView.showPoiWindow(mType.MIDWAY2,v);
                        break;
                    case 3:
                        routeView.showPoiWindow(mType.MIDWAY3,v);
                        break;
                    default:
                        break;
                    }
                }
                break;
            default:
                break;
            }
            
        }
        
        /**
         * Holds the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder{
            public TextView route_point_input;
            public ImageView iv_route_body_via_point;
            public ImageView iv_route_body_start_point;
            public ImageView iv_route_body_drag;
            public ImageView route_start_btn;
        }
    }

}
