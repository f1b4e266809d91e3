/*
 * Drives the "more functions" screen, a list of service entries where each click becomes a
 * navigation action. The adapter fills an ordered name table and builds two parallel arrays from
 * it, so a clicked list position picks the same index in both the label array and the type array.
 * An item click first checks the network where needed, then either sends its own action with
 * history or falls through to a shared action. A second path handles an EDriverResult reply. A
 * progress dialog and a static task key tie each reply to the latest request, and cancelling the
 * dialog clears that key.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.view.MapOldADSwitchSetter;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.maps.MapController;

import java.util.LinkedHashMap;

public class UserMoreFunctionViewEvent extends ViewEventAbs implements
		AdapterView.OnItemClickListener,DialogInterface.OnCancelListener {
	private ListView mMenuList;
	private MenuAdapter mMenuAdapter;
	/**
	 * Pixel distance that getCursorPostion moves the screen point away from the centre.
	 */
	private int mRadious = 30;
	/** 回调时区分操作 */
	private static int aTask_key;
	/**
	 * Static, so all instances share it; showProgressBar replaces it and hideProgressbar sets it
	 * back to null.
	 */
	private static ProgressDialog searchPro;
	/**
	 * Single static toast that showToast reuses, so a new message replaces the text instead of
	 * queueing another toast.
	 */
	private static Toast unDeleteToast;
	public static int WEBVIEW_TYPE = 0;// 0 app，1 天气，3救援，7 E代驾
	enum FUNCTION_TYPE{VIOLATION,CALCULATOR,INSURANCE,NAVIGATION,SOS,ACCIDENT,ECAR,WEATHER,FRIEND,POSITION, APP}
	private FUNCTION_TYPE types[] = null;
	/**
	 * Insertion-ordered, so the value and key arrays built from it keep the same index for each
	 * list position.
	 */
	private LinkedHashMap<FUNCTION_TYPE, String> typeNameTable = new LinkedHashMap<FUNCTION_TYPE, String>();
	// 新功能提示的首选项键
	private String NEW_FUC_EDRIVE = "option_webview_new_func_edrive";
	private String NEW_FUC_VIOLATION = "option_webview_new_func_violation";

	public UserMoreFunctionViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View v) {
		this.parentView = v;
		initView();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int type, View v) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * Always consumes the back key after leaving the screen.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	private void initView() {
		mMenuList = (ListView) getParentView().findViewById(R.id.option_owner_service_menu);
		mMenuAdapter = new MenuAdapter(context);
		mMenuList.setAdapter(mMenuAdapter);
		mMenuList.setOnItemClickListener(this);
		// A cache colour hint of 0 keeps the list background transparent while scrolling.
		mMenuList.setCacheColorHint(0);
		// Kept in the static showAd field and read from the ad switch singleton on every setup.
		showAd = getLocalSwitch();
		SimpleTopBar title = (SimpleTopBar)getParentView().findViewById(R.id.title_bar);
		title.setOnClickListener(new SimpleTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});
		title.setCenterTitleText("更多功能");
	}
	
	/**
	 * The constructor writes the outer typeNameTable and types fields, so building a second
	 * adapter rewrites shared state. Putting a key that already exists keeps its first position in
	 * the map.
	 */
	public class MenuAdapter extends BaseAdapter{
		private String[] ids;
		public MenuAdapter(Context context){
			typeNameTable.put(FUNCTION_TYPE.VIOLATION, "违章查询");
			typeNameTable.put(FUNCTION_TYPE.NAVIGATION, "人工导航");
			typeNameTable.put(FUNCTION_TYPE.SOS, "一键救援");
			typeNameTable.put(FUNCTION_TYPE.ECAR, "E代驾");
			typeNameTable.put(FUNCTION_TYPE.POSITION, context.getResources().getString(R.string.ui8_loaction_encode));
			// Five entries, where ids[i] labels types[i]; for example, position 0 is "违章查询" with
			// VIOLATION.
			ids = typeNameTable.values().toArray(new String[0]);
			types = typeNameTable.keySet().toArray(new FUNCTION_TYPE[0]);
		}

		@Override
		public int getCount() {
			// When isShowApp is false the last entry is dropped, which is POSITION in the current
			// table, giving 4 rows instead of 5.
			return isShowApp() ? ids.length : ids.length - 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView; the new-feature badge is
			// always hidden.
			View view = View.inflate(getContext(), R.layout.option_owner_service_menu_item, null);
			TextView text = (TextView) view.findViewById(R.id.option_item_tv);
			text.setText(ids[position]);
			ImageView img = (ImageView) view.findViewById(R.id.option_webview_new);
			img.setVisibility(View.GONE);
			return view;
		}


		
	}

	
	private static boolean showAd = true;
	/**
	 * Returns false when the current channel equals any listed name and true otherwise. For
	 * example, "huawei" breaks out with false, while any other channel passes every check and ends
	 * with flag true.
	 */
	public boolean isShowApp() {
		boolean flag = false;
		String currentChannel = NaviApplication.getInstance().getChannel();
		String[] channel = { "samsung", "baoruan", "moto", "wo", "goapk",
				"appchina" ,"huawei"};
		for (int i = 0; i < channel.length; i++) {
			if (channel[i].equals(currentChannel)) {
				flag = false;
				break;
			}
			flag = true;
		}
		return flag;
	}
	
	private boolean getLocalSwitch() {
		return MapOldADSwitchSetter.getInstance().getSwitch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ECAR and POSITION skip the network check; every other type shows the offline toast and
		// returns when there is no connection.
		if (types[position] == FUNCTION_TYPE.ECAR || types[position] == FUNCTION_TYPE.POSITION) {
		} else if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(getContext(), "网络暂时无法连接，请稍候再试", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (types[position]) {
		case VIOLATION:
			// Writes false under the violation key, so isFirstClick returns false for it from then
			// on.
			setClicked(NEW_FUC_VIOLATION);
			ViewPara vp = new ViewPara();
			vp.setActionType(4096);
			sendActionAndPushHistory(vp, CVAction.class);
			MapNaviAnalysis.onEvent(getContext(), "option_event","车主服务-违章查询");
			return;
		case NAVIGATION:
			MapNaviAnalysis.onEvent(getContext(), "ecar_event","车主服务-人工导航");
			EcarUtil.checkUserFromLocal(getContext(), NaviManager.getNaviManager().getMapViewEvent());
			return;
		case SOS:
			WEBVIEW_TYPE = 3;
			MapNaviAnalysis.onEvent(getContext(), "option_event","车主服务-安吉救援");
			// show  webview
			vp = new ViewPara();
			vp.setActionType(207);
			sendActionAndPushHistory(vp, UserAction.class);
			return;
		// WEATHER and APP only set WEBVIEW_TYPE and log the event, then break out to the shared
		// action 15 below.
		case WEATHER:
			WEBVIEW_TYPE = 1;
			MapNaviAnalysis.onEvent(getContext(), "option_event","车主服务-天气预报");
			break;
		case APP:
			WEBVIEW_TYPE = 0;
			MapNaviAnalysis.onEvent(getContext(), "option_event","车主服务-应用推荐");
			break;
		case POSITION:
			vp = new ViewPara();
			vp.setActionType(86);
			// arg1 of 2 travels with action 86 to OptionAction.
			vp.arg1 = 2;
			sendActionAndPushHistory(vp, OptionAction.class);
			return;
		case ECAR:
			WEBVIEW_TYPE = 7;
			MapNaviAnalysis.onEvent(getContext(), "option_event","E代驾");
			// show  webview
			vp = new ViewPara();
			vp.setActionType(24585);
			sendActionAndPushHistory(vp, UserAction.class);
			return;
		}
		// Only cases that break instead of return reach this point.
		ViewPara vp = new ViewPara();
		vp.setActionType(15);
		sendActionAndPushHistory(vp, OptionAction.class);
	}
	
	private void searchEDriver() {
		POIObject centerPOI = this.checkCenterPoi();
		Bundle bundle = new Bundle();
		FuncPara para = new FuncPara();
		showProgressBar(R.string.please_wait);
		para.setActionType(18);
		aTask_key = Global.generateATaskKey();
		para.setaTask_key(aTask_key);
		bundle.putInt("latitude", centerPOI.getLat());
		bundle.putInt("lontitude", centerPOI.getLon());
		para.setObj(bundle);
		sendAction(para, OptionAction.class);
	}

	private POIObject checkCenterPoi() {
		POIObject poiObject;
		if (NaviManager.getNaviManager().isCursorCener()) {
			poiObject = ((NaviApplication) this.getContext()
					.getApplicationContext()).getMyPosPoi();
		} else {
			Point centerPoint = getCursorPostion(new Point(
					((NaviApplication) this.getContext()
							.getApplicationContext()).getScreenWidth(),
					((NaviApplication) this.getContext()
							.getApplicationContext()).getScreenHeight()),
					90, NaviManager.getNaviManager().getNaviMapView()
							.getController());
			poiObject = new POIObject();
			poiObject.setLon(centerPoint.x);
			poiObject.setLat(centerPoint.y);
			((NaviApplication) this.getContext()
					.getApplicationContext())
					.cloneCenterPoi(poiObject);
		}
		return poiObject;
	}

	/**
	 * Moves center by mRadious in a direction taken from angle, changing the passed Point in
	 * place, then converts it to world coordinates through the controller. Angle 90 gives d = 90,
	 * so y drops by 30; angle -90 also gives d = 90, but y rises by 30. Angle 45 gives d = 135, x
	 * ≈ -21.2 and y ≈ 21.2, so (100,100) becomes (78,78) because compound assignment truncates to
	 * int.
	 */
	public Point getCursorPostion(Point center, double angle,
			MapController proj) {
		double x;
		double y;
		if (angle >= 0) {
			double d = 180 - angle;
			double hd = Math.PI * d / 180;
			x = Math.cos(hd) * mRadious;
			y = Math.sin(hd) * mRadious;
			// At exactly 0, 90 or 180 the full radius is added directly instead of the cos/sin
			// result, which avoids small rounding values.
			if (d == 0) {
				center.x += mRadious;
			} else if (d == 90) {
				center.y -= mRadious;
			} else if (d == 180) {
				center.x -= mRadious;
			} else {
				center.x += x;
				center.y -= y;
			}
		} else {
			double d = 180 + angle;
			double hd = Math.PI * d / 180;
			x = Math.cos(hd) * mRadious;
			y = Math.sin(hd) * mRadious;
			if (d == 0) {
				center.x += mRadious;
			} else if (d == 90) {
				center.y += mRadious;
			} else if (d == 180) {
				center.x -= mRadious;
			} else {
				center.x += x;
				center.y += y;
			}
		}
		return proj.screen2World(new PointF(center.x, center.y));
	}
	public void showToast(Context context, String str) {
		if (unDeleteToast != null) {
			unDeleteToast.setText(str);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			// Built from the application context, so the cached toast holds that context rather
			// than the screen's.
			unDeleteToast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}
	/**
	 * Dismisses any earlier dialog first, so only one is shown. Its cancel listener is this
	 * object, so backing out of the dialog reaches onCancel.
	 */
	private void showProgressBar(int resId) {
		if (searchPro != null) {
			searchPro.dismiss();
		}
		searchPro = new ProgressDialog(this.getContext());
		searchPro.setMessage(this.getContext().getString(resId));
		searchPro.setOnCancelListener(this);
		searchPro.show();
	}
	private void hideProgressbar() {
		if (searchPro != null) {
			searchPro.dismiss();
			searchPro = null;
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Sends action 5005 with the pending key to SearchAction, then sets the key to -1. A later
		// reply still carrying the old key then fails the check in setEDriveDataView.
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		fp.setaTask_key(aTask_key);
		sendAction(fp,  SearchAction.class);
		aTask_key = -1;
	}
	
	// 用于设置E代驾界面
	public void setEDriveDataView(ViewPara para) {
		// Progress is hidden before the key check, so even a stale reply closes the dialog.
		hideProgressbar();
		if (para.arg2 != aTask_key) {
			return;
		}
		if (para.getObj() instanceof EDriverResult) {
			EDriverResult eDriverResult = (EDriverResult) para.getObj();
			// A result of 1 counts as found and is forwarded with arg1–arg3 as action 1901. Any
			// other value shows the not-found toast.
			if (eDriverResult.getResult() != 1) {
				showToast(getContext(), "找不到相关结果");

			} else {
				ViewPara mpara = new ViewPara();
				mpara.setActionType(1901);
				mpara.arg1 = para.arg1;
				mpara.arg2 = para.arg2;
				mpara.arg3 = para.arg3;
				mpara.setObj(eDriverResult);
				sendActionAndPushHistory(mpara, OptionAction.class);
			}
		}
	}
	@Override
	public void refreshView(int type, Object obj) {
		super.refreshView(type, obj);
		ViewPara para = (ViewPara) obj;
		// Type 19 is the only refresh type routed to setEDriveDataView.
		if (type == 19) {
			setEDriveDataView(para);
		}
	}
	private void showProgressDialog() {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RouteTools.isProgressVisible(getContext(), false);
			}
		};
		RouteTools.isProgressVisible(getContext(), true);
		mHandler.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * 是否第一次点击
	 * 
	 * @param name
	 * @return
	 */
	public boolean isFirstClick(String name) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// A key that was never written reads as true; setClicked stores false under it.
		Boolean isFirst = prefs.getBoolean(name, true);
		return isFirst;
	}

	/**
	 * 设置是否第一次点击后的状态
	 * 
	 * @param name
	 */
	private void setClicked(String name) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(name, false);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
