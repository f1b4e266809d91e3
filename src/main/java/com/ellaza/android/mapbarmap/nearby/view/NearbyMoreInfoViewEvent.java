/*
 * Runs a nearby-search screen with four parts: a left list of category groups, a right list of the
 * chosen group's subcategories, a header search box with suggestions, and a bottom bar that labels
 * the search center. putData builds the group list, forces a hot-types group to index 0 and fills
 * it through initHotView, then attaches both adapters. Right-list taps and keyword searches go
 * through sendSearchRequest; results return through doRefreshView to dealPOIResult, which passes
 * non-empty results on to SearchAction. Every search path reads the shared center curPoi, and
 * checkCurPoi must accept its city before a request is sent. mSelectPosition links the left
 * selection to the group whose children the right-list clicks index.
 */
package com.ellaza.android.mapbarmap.nearby.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.nearby.view.custom.NearbyHeaderView;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.search.module.MainSearchListener;
import com.ellaza.android.mapbarmap.search.module.OnlineSearchControl;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.ApkInstallUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.mapbarmap.util.widget.VoiceInput;
import com.ellaza.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.android.mapbarmap.util.widget.suggest.SuggestListView;
import com.ellaza.android.widget.SuggestionUtil;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the header view as its callback in registerListener, so header actions such as
 * keyword search, text changes and suggestion visibility arrive through the overriding methods
 * below.
 */
public class NearbyMoreInfoViewEvent extends ViewEventAbs
		implements
			HeaderCallback,
			VoiceInput.Callback,
			DialogInterface.OnCancelListener {
	public static final String TAG = "sunxq";
	private List<InfoTypeObject> data;
	private LeftListAdapter mLeftListAdapter;
	private RightListAdapter mRightListAdapter;
	private ListView nearby_leftlist_id;
	private ListView nearby_rightlist_id;
	private NearbyHeaderView nheaderView;
	private TextView ui8_nearby_bottom_address; // 地址
	private TextView ui8_nearby_bottom_name; // 地址名称或其他
	private LinearLayout ui8_nearby_bottom_layout;
	private LinearLayout ui8_nearby_bottom_name_layout; // 点击切换的组件
	private LinearLayout nearby_list_id_layout;// listview的layout
	private ListView ui8_nearby_suggest_listview; // 推荐词的列表
	public static final String SEARCH_GROUP_NAME = "NearbyMoreInfoViewEvent"; // 查询请求组的名字
	private SuggestListView suggestlist;
	/**
	 * Preference key that the constructor writes once, with the time of the first construction;
	 * this class never reads it back.
	 */
	public static final String LAST_SHOWTIME = "suixing_type_showTime";
	public static String suixingTypeCode;
	/**
	 * Filled by initHotView with the name and type code of each hot type returned by MPoiSearcher;
	 * a repeated name overwrites its earlier entry.
	 */
	private HashMap<String, String> hotarr = new HashMap<String, String>(); // 热门类型的名称与编号
	/**
	 * Searched by getHotLocation, which returns the array index of a matching name.
	 */
	private String[] hotnamearr = {"停车场", "加油站", "餐饮美食", "宾馆住宿", "ATM/银行",
			"商场超市"};
	/**
	 * Rebuilt by each putData call. Its first two entries are fixed items that the right-list
	 * click handler treats specially by position, and the remaining entries come from
	 * MPoiSearcher.
	 */
	private List<InfoTypeObject> mHotList = null;
	private Toast unDeleteToast;
	/**
	 * Index into data of the group whose children fill the right list; putData resets it to 0,
	 * leftonclick sets it and righlistonclick reads it.
	 */
	private int mSelectPosition = 0; // 左边项的选中号

	private boolean bisshowsuggest = false; // 是否显示联想词组
	/**
	 * When true, the next getSuggestList or SetSuggextList call clears it and drops its results,
	 * so suggestions that arrive after a keyboard search do not cover the lists; doRefreshView and
	 * refreshView also reset it.
	 */
	private boolean bispresskeyboard = false; // 是否按下键盘的搜索键
	public NearbyMoreInfoViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy factory) {
		super(tag, viewPara, factory);
		// 如果不存在该值，则保存当前时间
		// 如果存在的话不做任何操作
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// getLong returns the default 0 when the key is absent, so 0 means nothing was stored yet
		// and an existing time is never overwritten.
		long last = mPreferences.getLong(LAST_SHOWTIME, 0);
		if (last == 0) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putLong(LAST_SHOWTIME, System.currentTimeMillis());
			editor.commit();
		}
	}
	@Override
	public void doRefreshView(ViewPara viewPara) {
		bispresskeyboard = false; // 重置
		// Both 3001 and 3002 are handled as search replies; any other action type is handled as a
		// reply about the center point.
		switch (viewPara.actionType) {
			case 3001 :
			case 3002 :
				// searchKeyWord holds the last keyword from searchKeyword only; category searches
				// do not set it, so a category result carries the previous keyword or null.
				dealPOIResult(viewPara, searchKeyWord);
				break;
			default :
				// 200 is the same value dealPOIResult counts as success; any other arg1 shows a
				// toast and the "cannot get center" labels.
				if (viewPara.arg1 == 200) {
					refresh_center_poi();
				} else {
					Toast.makeText(context, "无法获取中心点，请检查网络连接",
							Toast.LENGTH_LONG).show();
					setCenter(null, null);
				}
				break;
		}

	}

	/**
	 * Labels the center from a copy of the application's center poi; when that poi has neither
	 * name nor address, the user's own position is used instead, and a null center changes
	 * nothing.
	 */
	private void refresh_center_poi() {
		// 位置
		curPoi = POIObject.clonePOI(((NaviApplication) context
				.getApplicationContext()).getCenterPoi());
		if (curPoi != null) {
			if ((curPoi.getName() == null || curPoi.getName().length() == 0)
					&& (curPoi.getAddress() == null || curPoi.getAddress()
							.length() == 0)) {
				// 我的位置
				curPoi = ((NaviApplication) context.getApplicationContext())
						.getMyPosPoi();
				// Unlike the clone above, this assigns the object that getMyPosPoi returns and
				// uses its name for both labels.
				setCenter(curPoi.getName(), curPoi.getName());
			} else {
				if (curPoi.getName() != null && curPoi.getName().length() > 0
						&& curPoi.getAddress() != null
						&& curPoi.getAddress().length() > 0) {
					// Name and address are joined with the address first, so address "中关村" and
					// name "图书馆" give "中关村图书馆".
					setCenter(curPoi.getAddress() + curPoi.getName(),
							curPoi.getAddress() + curPoi.getName());
				} else if (curPoi.getName() != null
						&& curPoi.getName().length() > 0) {
					setCenter(curPoi.getName(), curPoi.getName());
				} else if (curPoi.getAddress() != null
						&& curPoi.getAddress().length() > 0) {
					setCenter(curPoi.getAddress(), curPoi.getAddress());
				} else {
					Toast.makeText(context, "无法获取中心点，请选择其他位置，再次查询",
							Toast.LENGTH_LONG).show();
					setCenter(null, null);
				}
			}
		}
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		nheaderView = (NearbyHeaderView) v.findViewById(R.id.header_id);
		nheaderView.register(this);
		nearby_leftlist_id = (ListView) v.findViewById(R.id.nearby_leftlist_id);
		// A divider height of 0 removes the gap between rows in both category lists.
		nearby_leftlist_id.setDividerHeight(0);
		nearby_rightlist_id = (ListView) v
				.findViewById(R.id.nearby_rightlist_id);
		nearby_rightlist_id.setDividerHeight(0);
		ui8_nearby_bottom_address = (TextView) v
				.findViewById(R.id.ui8_nearby_bottom_address);
		ui8_nearby_bottom_address.requestFocus();
		ui8_nearby_bottom_name_layout = (LinearLayout) v
				.findViewById(R.id.ui8_nearby_bottom_name_layout);
		ui8_nearby_bottom_name_layout.setOnClickListener(this);
		ui8_nearby_bottom_name = (TextView) v
				.findViewById(R.id.ui8_nearby_bottom_name);
		ui8_nearby_bottom_layout = (LinearLayout) v
				.findViewById(R.id.ui8_nearby_bottom_layout);
		nearby_list_id_layout = (LinearLayout) v
				.findViewById(R.id.nearby_list_id);
		ui8_nearby_suggest_listview = (ListView) v
				.findViewById(R.id.ui8_nearby_suggest_listview);
		// 初始化联想词组队列
		suggestlist = new SuggestListView(context);
		suggestlist.setDivider(null);

		// SuggestListView takes its suggestion lists from SuggestAbleListener, which also switches
		// the visible lists.
		suggestlist.setProvider(new SuggestAbleListener());
		ui8_nearby_suggest_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// getItemAtPosition delegates to SuggestListAdapter.getItem, which returns
						// the row's String[]; element 0 is the displayed name.
						String[] strs = (String[]) arg0
								.getItemAtPosition(position);
						String searchkey = strs[0];
						// Marks the search as started from a suggestion before the header text
						// changes; getisshowsuggext reports this flag.
						bisshowsuggest = true;
						nheaderView.setEtText(searchkey);
						searchKeyword(searchkey);
					}
				});
	}

	@Override
	public void putData(Object obj) {
		mSelectPosition = 0;
		Object[] para = (Object[]) obj;
		if (para[0] != null) {
			curPoi = POIObject.clonePOI((POIObject) para[0]);
		}
		if (curPoi != null) {
			// checkCenterPoi either labels the center at once or sends it off to be completed.
			checkCenterPoi();
		}
		// The caller's list is used as is, so the removal and insertion below change it for the
		// caller too.
		data = (List<InfoTypeObject>) para[1];
		// A null or empty list creates no adapters, so both lists keep whatever they showed
		// before.
		if (data == null || data.size() == 0) {
		} else {
			// Drops a leading all-types entry so index 0 can hold the hot group, e.g.
			// ["全部类型","餐饮美食"] becomes ["热门类型","餐饮美食"] after the insertion below.
			if ("全部类型".equals(data.get(0).getTypeName())) {
				data.remove(0);
			}

			if (!"热门类型".equals(data.get(0).getTypeName())) {
				InfoTypeObject p = new InfoTypeObject();
				p.setTypeName("热门类型");
				p.setExpandFlag("1");
				data.add(0, p);
			}
			// The hot group's children are replaced on every call with the freshly built mHotList.
			initHotView();
			if (mHotList != null) {
				data.get(0).setChildren(mHotList);
			}

			mLeftListAdapter = new LeftListAdapter();
			nearby_leftlist_id.setAdapter(mLeftListAdapter);
			// The right list starts on the hot list with selectItem 0, matching mSelectPosition 0,
			// so only its first two rows show icons.
			mRightListAdapter = new RightListAdapter(mHotList, 0);
			nearby_rightlist_id.setAdapter(mRightListAdapter);

		}
	}

	/**
	 * Builds the hot list from two fixed entries without type codes, then appends the searcher's
	 * hot types and records their codes in hotarr; a null result from the searcher leaves only the
	 * two fixed entries.
	 */
	private void initHotView() {
		mHotList = new ArrayList<InfoTypeObject>();
		InfoTypeObject hotinfo = new InfoTypeObject();
		hotinfo.setTypeName("公交车站");
		mHotList.add(hotinfo);
		InfoTypeObject hotinfo1 = new InfoTypeObject();
		hotinfo1.setTypeName("预订酒店");
		mHotList.add(hotinfo1);
		List<InfoTypeObject> hotList = MPoiSearcher.getNaviTypeHot();
		if (hotList != null) {
			for (int j = 0; j < hotList.size(); j++) {
				mHotList.add(hotList.get(j));
				hotarr.put(hotList.get(j).getTypeName(), hotList.get(j)
						.getTypeCode());
			}

		}
	}

	private void checkCenterPoi() {
		// A poi without a name or a city is not labelled here; it is passed in a FuncPara with
		// actionType 3 to sendAction.
		if (curPoi.getName() == null || curPoi.getName().length() == 0
				|| curPoi.getCity() == null || curPoi.getCity().length() == 0) {
			FuncPara fp = new FuncPara();
			fp.actionType = 3;
			fp.obj = curPoi;
			sendAction(fp);
		} else {
			// For a my-location poi the address is put before the name, and setCenter then looks
			// in that name for the my-location string to choose its label.
			if (POIObject.isMyLocation(curPoi)) {

				setCenter(curPoi.getAddress() + curPoi.getName(),
						curPoi.getAddress());
			} else {
				setCenter(curPoi.getName(), curPoi.getAddress());
			}
		}
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void refreshView(int type, Object obj) {
		bispresskeyboard = false;
		switch (type) {
			case 0 :
				nheaderView.clearFocus();
				if (obj != null) {
					curPoi = (POIObject) obj;
					checkCenterPoi();
				}

				break;
			case 393237 :
				if (obj != null) {
					curPoi = (POIObject) obj;
					checkCenterPoi();
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 处理poi搜索的结果
	 * 
	 */
	private void dealPOIResult(ViewPara obj, String key) {
		// 把数据取出 放在list中
		Bundle bundle = (Bundle) obj.getObj();
		// The bundle carries the POIObject list under "data". Both branches hide the progress bar
		// first, whether or not anything was found.
		List<POIObject> items = (List<POIObject>) bundle.getSerializable("data");
		if (items.isEmpty()) {
			hideProgressbar();
			int request_code = 200;
			// A missing "result" key counts as 200, so an empty list with no code shows the
			// no-results toast instead of the network-failure toast.
			if (bundle.containsKey("result")) {
				request_code = bundle.getInt("result");
			}
			if (request_code != 200) {
				showToast(context, "   搜索失败，请检查网络设置");
			} else {
				showToast(context, "   查询无结果,请返回");
			}
			return;
		} else {
			hideProgressbar();
			jumpResult(key, bundle);
		}
	}
	private void jumpResult(String key, Bundle bundle) {
		// Builds an actionType 10002 request that copies this screen's arg1 and arg2, carries the
		// keyword in arg3 when present, and adds the center to the result bundle under
		// "nearbypoi".
		MapNaviAnalysis.onPause(context,
				"com.ellaza.android.mapbarmap.NearbyActivity");
		ViewPara para = new ViewPara();
		para.setActionType(10002);
		para.arg1 = viewPara.arg1;
		para.arg2 = viewPara.arg2;
		// 把数据，参数等传过去
		if (key != null) {
			para.arg3 = key;
		}
		// 中心点传出去
		bundle.putSerializable("nearbypoi", curPoi);
		para.setObj(bundle);
		// An arg1 of 4001 sends the request without a history entry; every other value pushes one.
		if (viewPara.arg1 == 4001) {
			sendAction(para, SearchAction.class); // 不加入历史队列
		} else {
			sendActionAndPushHistory(para, SearchAction.class);
		}
	}
	@Override
	public boolean keyBack() {
		hideSoftKeyboard();
		if (ui8_nearby_suggest_listview.getVisibility() == View.VISIBLE) {
			hiddensuggestlist();
		} else {
			goBack();
			MapNaviAnalysis.onPause(context,
					"com.ellaza.android.mapbarmap.NearbyActivity");
		}
		return true;
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	/**
	 * 跳转周边公交
	 */
	private void callBus() {
		// Starts the bus screen through an implicit action string; IntentWrapper.tryStartActivity
		// is used to launch it.
		Intent intent = new Intent();
		intent.setAction("android.Intent.Action.MainActivity.AroundTabActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		new IntentWrapper(context, intent).tryStartActivity();
		MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边公交点击");

	}

	private void install() {
		// Forces portrait while the dialog is up. The confirm button runs installApk and then
		// cancels the dialog, which fires the cancel listener, so landscape comes back both after
		// confirming and after a back press.
		NaviManager.getNaviManager().setRequestedOrientation(context,
				Configuration.ORIENTATION_PORTRAIT);
		final Dialog dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(R.layout.dialog_tuijian);

		dialog.setCancelable(true);
		((View) dialog.findViewById(R.id.route_dialog_body))
				.setBackgroundResource(R.drawable.guide_bus);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setText("立即开启");
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setBackgroundResource(R.drawable.btn_tuijian);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						installApk();
						dialog.cancel();
					}
				});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NaviManager.getNaviManager().setRequestedOrientation(context,
						Configuration.ORIENTATION_LANDSCAPE);
			}
		});
		((View) dialog.findViewById(R.id.route_dialog_cancel))
				.setVisibility(View.GONE);
		dialog.show();
	}
	/*
	 * 调用升级安装程序
	 */
	private void installApk() {
		ApkInstallUtil.installBUS(context);
		MapNaviAnalysis.onEvent(context, "tuiguang_event", "周边公交点击 安装");
	}

	/**
	 * The search center that every search path reads for its city and coordinates. putData stores
	 * a clone, while refreshView, centerChange and refresh_center_poi's fallback store the object
	 * they were given.
	 */
	private POIObject curPoi; // poi对象
	@Override
	public void back() {
		goBack();
	}
	/**
	 * Returns true when the center cannot be searched from (null poi or blank city), after showing
	 * a toast; callers stop on true.
	 */
	private boolean checkCurPoi() {
		boolean flag = false;
		if (!poiIsValid()) {
			showToast(context, context
					.getString(R.string.nearby_search_imp_label));
			flag = true;
		}
		return flag;
	}

	private boolean poiIsValid() {
		return curPoi != null && curPoi.getCity() != null
				&& curPoi.getCity().length() != 0;
	}

	private String searchKeyWord = null; // 搜索的关键字

	@Override
	public void searchKeyword(String searchKey) {
		hideSoftKeyboard();
		if (checkCurPoi()) {
			return;
		}
		if (searchKey == null || searchKey.length() == 0) {
			return;
		}
		String city = curPoi.getCity();
		searchKeyWord = searchKey;
		sendSearchRequest(city, searchKey, true, null); // 关键字搜索
		MapNaviAnalysis.onEvent(context, "nearby_event", "周边关键字查询");
	}

	private ProgressDialog searchPro = null;

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		hideSoftKeyboard();
		if (viewPara.arg1 == 1) {
			// 返回父容器，把相关数据传过去
			ViewPara ap = new ViewPara();
			ap.obj = data.get(groupPosition).getChildren().get(childPosition);
			goBack(ap, false);
			return true;
		}
		if (groupPosition == -1) {
			return true;
		}
		if (checkCurPoi()) {
			return true;
		}
		String label = data.get(groupPosition).getChildren().get(childPosition)
				.getTypeName();
		// 类别编号
		sendSearchRequest(curPoi.getCity(), label, false, data.get(
				groupPosition).getChildren().get(childPosition).getTypeCode());
		MapNaviAnalysis.onEvent(context, "nearby_event", label);
		return true;
	}
	/*
	 * 隐藏虚拟键盘
	 */
	private void hideSoftKeyboard() {
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks the input method to close only if it was not forced open.
		m.hideSoftInputFromWindow(nheaderView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 发送查询请求
	 * 
	 * @param city
	 * @param key
	 * @param type
	 *            true 关键字搜索；false：周边搜索
	 * @param type_code
	 *            搜索类型编号
	 */
	private void sendSearchRequest(String city, String key, Boolean type,
			String type_code) {

		// Logs the key, the type code and the search mode when verbose query logging is enabled.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> key=" + key + ",type_code="
					+ type_code + "," + (type ? "关键字搜" : "周边搜"));
		}
		// Opening the progress dialog first closes any open one, so repeated searches do not stack
		// dialogs.
		showProgressBar(context.getString(R.string.newsearch_dialogmes) + key); // 搜索
		// 在线搜索设置
		NormalQueryRequest request = new NormalQueryRequest(context);
		// The request takes its city and location from curPoi, asks for page 1 with 10 results,
		// and joins the HTTP group named by SEARCH_GROUP_NAME.
		request.setCity(curPoi.getCity().trim());
		request.setPageSize(10);
		request.setPageNum(1);
		
		request.setQueryListener(new MainSearchListener());
		request.setHttpGroupName(NearbyMoreInfoViewEvent.SEARCH_GROUP_NAME);
		// 逻辑不同设置
		request.userNearby();
		boolean isOnline = OnlineSearchControl.isOnlineSearch();
		// Online-first or offline-first follows OnlineSearchControl; the mode still allows the
		// other source.
		request.setNetMode(isOnline ? NetMode.ONLINE_FIRST
				: NetMode.OFFLINE_FIRST);
		// The caller param "type" is 2 for keyword searches and 3 for category searches, and only
		// category searches set a type id.
		if (type) {
			request.putCallerParam("type", 2);
		} else {
			request.putCallerParam("type", 3);
			request.setTypeId(type_code);
		}
		request.setKeywords(key);
		request.setLocation(SearchUtil.getSearchPoint(curPoi.getLat(),
				curPoi.getLon()));
		request.execute();
	}

	/** 弹出提示窗口 */
	public void showToast(Context context, String message) {
		// Cancels the previous toast so a fast series of messages replaces one another instead of
		// queueing.
		if (unDeleteToast != null) {
			unDeleteToast.cancel();
			unDeleteToast = null;
		}
		unDeleteToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		unDeleteToast.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	private void showProgressBar(String message) {
		hideProgressbar();
		RouteTools.isProgressVisible(context, true, message);
	}

	private void hideProgressbar() {
		RouteTools.isProgressVisible(context, false);
	}

	private boolean isMyPosition() {
		// Compares exact coordinates, so a center at the same lat/lon as the user's position
		// counts as the user's position; false when either poi is missing.
		POIObject myPoi = ((NaviApplication) context.getApplicationContext())
				.getMyPosPoi();
		if (myPoi == null || curPoi == null) {
			return false;
		}
		return (curPoi.getLat() == myPoi.getLat() && curPoi.getLon() == myPoi
				.getLon());
	}

	@Override
	public void centerChange() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View modeView = inflater.inflate(R.layout.nearby_center_context_dialog,
				null);
		final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(
				context, modeView);
		DialogInterface.OnClickListener leftonclick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideSoftKeyboard();
			}
		};
		dialog.setTitle(R.string.ui8_nearby_title);
		dialog.setSingleClick(leftonclick);
		dialog.show();

		View.OnClickListener dialogclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.nearby_center_context_1 :
						MapNaviAnalysis.onEvent(context, "nearby_event",
								"中心点我的位置");
						// 还原中心点到我的位置
						Boolean myPosition = isMyPosition();
						// A Boolean is used here, but isMyPosition never returns null, so the
						// unboxing cannot fail.
						if (myPosition) {
							Toast.makeText(
									context,
									context.getString(R.string.already_is_myposition_label),
									Toast.LENGTH_SHORT).show();
						} else {
							curPoi = ((NaviApplication) context
									.getApplicationContext()).getMyPosPoi();
							refreshView(0, curPoi);
						}
						dialog.cancel();
						hideSoftKeyboard();
						break;
					case R.id.nearby_center_context_2 :
						MapNaviAnalysis.onEvent(context, "nearby_event",
								"中心点图上选择");
						MapNaviAnalysis.onPause(context,
								"com.ellaza.android.mapbarmap.NearbyActivity");
						dialog.cancel();
						ViewPara vpReq = new ViewPara();
						vpReq
								.setActionType(1007);
						vpReq.arg1 = 1073741826;
						sendActionAndPushHistory(vpReq, MapAction.class);
						hideSoftKeyboard();
						break;
					case R.id.nearby_center_context_3 :
						MapNaviAnalysis.onEvent(context, "nearby_event",
								"中心点我的收藏");
						MapNaviAnalysis.onPause(context,
								"com.ellaza.android.mapbarmap.NearbyActivity");
						dialog.cancel();
						ViewPara vp = new ViewPara();
						vp.setActionType(3);
						// refreshView matches this same value, so a poi returned from the
						// favorites screen is taken as the new center.
						vp.arg2 = 393237;
						sendActionAndPushHistory(vp, OptionAction.class);
						hideSoftKeyboard();
						break;
				}
			}
		};
		modeView.findViewById(R.id.nearby_center_context_1)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.nearby_center_context_2)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.nearby_center_context_3)
				.setOnClickListener(dialogclick);
	}

	@Override
	public void onClick(View v) {
		// Only the bottom name layout is registered with this listener in registerListener.
		switch (v.getId()) {
			case R.id.ui8_nearby_bottom_name_layout :
				MapNaviAnalysis.onEvent(context, "nearby_event", "点击周边地图中心点");
				centerChange();
				break;

			default :
				break;
		}
	}

	@Override
	public void onGetMessag(String text) {
		// Voice input places its recognized text in the header box but does not search by itself.
		nheaderView.setEtText(text);
	}

	/**
	 * Draws the category groups. The row at selectposition gets the highlighted background, teal
	 * text and the group's selected icon; the other rows are grey with the normal icon.
	 */
	class LeftListAdapter extends BaseAdapter { // 自定义
		private int selectposition = 0;

		/**
		 * The adapter only displays rows: getItem returns null and clicks go through leftonclick,
		 * which reads the row's view id.
		 */
		private LayoutInflater linflater = LayoutInflater.from(context);

		public LeftListAdapter() {

		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		public void setSelectPosition(int position) {
			selectposition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NearbyLeftItemHolder cHolder;
			if (convertView != null
					&& convertView.getTag() instanceof NearbyLeftItemHolder) {
				cHolder = (NearbyLeftItemHolder) convertView.getTag();
			} else {
				convertView = linflater.inflate(
						R.layout.ui8_nearby_leftlist_item, null);
				cHolder = new NearbyLeftItemHolder();
				cHolder.ui8_nearby_leftlist_text_name = (TextView) convertView
						.findViewById(R.id.ui8_nearby_leftlist_item_name);
				cHolder.ui8_nearby_leftlist_image = (ImageView) convertView
						.findViewById(R.id.ui8_nearby_leftlist_item_image);
				convertView.setTag(cHolder);
			}

			InfoTypeObject objectinfo = data.get(position);
			cHolder.ui8_nearby_leftlist_text_name
					.setText(objectinfo.getTypeName());

			if (selectposition == position) {
				convertView
						.setBackgroundResource(R.drawable.ui8_nearby_leftlist_item_clickbk);
				cHolder.ui8_nearby_leftlist_text_name.setTextColor(Color.rgb(
						0x64, 0xc8, 0xba));

				cHolder.ui8_nearby_leftlist_image
						.setBackgroundResource(findIconID(objectinfo
								.getTypeName(), true));
			} else {
				convertView
						.setBackgroundResource(R.drawable.ui8_nearby_leftlist_item_clickstate);
				cHolder.ui8_nearby_leftlist_text_name.setTextColor(Color.rgb(
						0x86, 0x86, 0x86));
				cHolder.ui8_nearby_leftlist_image
						.setBackgroundResource(findIconID(objectinfo
								.getTypeName(), false));
			}
			if (convertView != null) {
				// The row's view id is set to its position because leftonclick reads the position
				// back from getId instead of from the ListView.
				convertView.setId(position);
			}
			convertView.setOnClickListener(leftonclick);
			return convertView;
		}

		class NearbyLeftItemHolder {
			ImageView ui8_nearby_leftlist_image;
			TextView ui8_nearby_leftlist_text_name;
		}
	}
	/**
	 * Hot-type buttons: each button id maps to one entry of the hot_names array and a fixed type
	 * code for a category search. The bus button instead checks the installed bus app and either
	 * shows the install dialog or opens it.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkCurPoi()) {
				return;
			}
			String[] hot_name = context.getResources().getStringArray(
					R.array.hot_names);

			switch (v.getId()) {
				case R.id.text_1_1 :
					sendSearchRequest(curPoi.getCity(), hot_name[4], false,
							"710");
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型加油站");
					break;
				case R.id.text_1_0 :
					sendSearchRequest(curPoi.getCity(), hot_name[3], false,
							"257");
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型宾馆");
					break;
				case R.id.text_1_2 :
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型景点");
					sendSearchRequest(curPoi.getCity(), hot_name[5], false,
							"238");
					break;
				case R.id.text_0_0 :
					sendSearchRequest(curPoi.getCity(), hot_name[0], false,
							"170");
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型餐馆");
					break;
				case R.id.text_0_1 :
					sendSearchRequest(curPoi.getCity(), hot_name[1], false,
							"353");
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型银行");
					break;
				case R.id.text_0_2 :
					sendSearchRequest(curPoi.getCity(), hot_name[2], false,
							"277");
					MapNaviAnalysis.onEvent(context, "nearby_event", "热门类型超市");
					break;
				case R.id.text_rainbow :

					PackageInfo busInfo = null;
					// getPackageInfo throws NameNotFoundException when the package is absent,
					// which leaves busInfo null and leads to the install dialog.
					try {
						busInfo = context.getPackageManager().getPackageInfo(
								"com.ellaza.rainbowbus", 0);

					} catch (PackageManager.NameNotFoundException e) {
						busInfo = null;
						e.printStackTrace();
					}
					if (busInfo == null) {
						// 未安装
						install();
					} else {
						if (busInfo.versionCode < 270_00_000) {
							// call update
							install();
						} else {
							callBus();
						}
					}

					break;
				default :
					break;
			}
		}
	};

	/*
	 * if in we return hotlist`s location ; else we return -1
	 */
	private int getHotLocation(String hotname) {
		int i = 0;
		for (i = 0; i < hotnamearr.length; i++) {
			if (hotnamearr[i].equals(hotname)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws one group's children. selectItem is the left group index, and only group 0 shows
	 * icons, on rows 0 and 1, which are the fixed entries from initHotView.
	 */
	class RightListAdapter extends BaseAdapter { // 自定义
		private int selectposition = 0;

		private List<InfoTypeObject> rightlist = null;
		private LayoutInflater linflater = LayoutInflater.from(context);

		public RightListAdapter(List<InfoTypeObject> rightlist, int selectItem) {
			this.selectposition = selectItem;
			this.rightlist = rightlist;
		}

		@Override
		public int getCount() {
			return rightlist != null ? rightlist.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (rightlist != null) {
				NearbyRightItemHolder cHolder;
				if (convertView != null
						&& convertView.getTag() instanceof NearbyRightItemHolder) {
					cHolder = (NearbyRightItemHolder) convertView.getTag();
				} else {
					convertView = linflater.inflate(
							R.layout.ui8_nearby_rightlist_item, null);
					cHolder = new NearbyRightItemHolder();
					cHolder.ui8_nearby_rightlist_text_name = (TextView) convertView
							.findViewById(R.id.ui8_nearby_rightlist_item_name);
					cHolder.ui8_nearby_rightlist_image = (ImageView) convertView
							.findViewById(R.id.ui8_nearby_rightlist_item_image);
					convertView.setTag(cHolder);
				}

				InfoTypeObject objectinfo = rightlist.get(position);
				// A null child keeps whatever text the recycled row showed before.
				if (objectinfo != null) {
					cHolder.ui8_nearby_rightlist_text_name.setText(objectinfo
							.getTypeName());
					if (selectposition == 0) {
						if (position != 0 && position != 1) {
							((ImageView) convertView
									.findViewById(R.id.ui8_nearby_rightlist_item_image))
									.setVisibility(View.GONE);
						} else {
							((ImageView) convertView
									.findViewById(R.id.ui8_nearby_rightlist_item_image))
									.setVisibility(View.VISIBLE);
						}

					} else {
						((ImageView) convertView
								.findViewById(R.id.ui8_nearby_rightlist_item_image))
								.setVisibility(View.GONE);
					}
				}
				if (convertView != null) {
					// As in the left list, the view id carries the position that righlistonclick
					// reads.
					convertView.setId(position);
				}
				convertView.setOnClickListener(righlistonclick);
				view = convertView;
			}
			return view;
		}

		class NearbyRightItemHolder {
			ImageView ui8_nearby_rightlist_image;
			TextView ui8_nearby_rightlist_text_name;
		}
	}
	/**
	 * Switches the right list to the tapped group: the position comes from the view id, the left
	 * highlight moves, and a new RightListAdapter is built on that group's children; null children
	 * give an empty right list.
	 */
	View.OnClickListener leftonclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.valueOf(v.getId());

			mSelectPosition = position;
			mLeftListAdapter.notifyDataSetChanged();
			mLeftListAdapter.setSelectPosition(position);
			mRightListAdapter = new RightListAdapter(data.get(position)
					.getChildren(), position);
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> ");
			}
			nearby_rightlist_id.setAdapter(mRightListAdapter);
		}
	};

	/**
	 * Indexes the children of the group at mSelectPosition by the tapped row's id. In group 0, row
	 * 0 is the bus app and row 1 is hotel booking; every other row in any group runs a category
	 * search.
	 */
	View.OnClickListener righlistonclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.valueOf(v.getId());
			hideSoftKeyboard();
			// Pick mode returns the chosen child without searching, the same rule as onChildClick.
			if (viewPara.arg1 == 1) { // 为1时，直接返回
				ActPara ap = new ViewPara();
				ap.obj = data.get(mSelectPosition).getChildren().get(position);
				goBack(ap, false);
			} else if (mSelectPosition != -1) {
				if (mSelectPosition == 0) {

					if (position == 0) {
						// 跳转周边公交
						PackageInfo busInfo = null;
						try {
							busInfo = context.getPackageManager()
									.getPackageInfo("com.ellaza.rainbowbus",
											0);
						} catch (PackageManager.NameNotFoundException e) {
							busInfo = null;
							e.printStackTrace();
						}
						if (busInfo == null) {
							// 未安装
							install();
						} else {
							if (busInfo.versionCode < 32130315) {
								// call update
								install();
							} else {
								callBus();
							}
						}
					} else if (position == 1) {
						ViewPara ap = new ViewPara();
						ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
						configurationContent.setActivityTitle("预订酒店");
						String url = "http://booking.example/hotel.html?fromid=YOUR_FROM_ID&est=marketing";
						// The literal above is passed to getConfigParams as the default value for
						// the key "bookingHotelUrl".
						url = MapNaviAnalysis.MobConfig.getConfigParams(context,
								"bookingHotelUrl", url);
						configurationContent.setPageUrl(url);
						configurationContent.setMapAdCheckBoxShow(false);
						// The booking page is opened through AdAction with actionType 7, its title
						// set and the map ad checkbox hidden.
						ap.actionType = 7;
						ap.setObj(configurationContent);
						sendActionAndPushHistory(ap, AdAction.class);
					} else {
						if (checkCurPoi()) {
							return;
						}
						String label = data.get(mSelectPosition).getChildren()
								.get(position).getTypeName();
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY,
									" -->> dataName="
											+ data.get(mSelectPosition)
													.getChildren().get(
															position)
													.getTypeName()
											+ ",dataId"
											+ data.get(mSelectPosition)
													.getChildren().get(
															position)
													.getTypeCode());
						}
						sendSearchRequest(curPoi.getCity(), label, false, data
								.get(mSelectPosition).getChildren()
								.get(position).getTypeCode());
						MapNaviAnalysis
								.onEvent(context, "nearby_event", label);
					}
				} else {
					if (checkCurPoi()) {
						return;
					}
					String label = data.get(mSelectPosition).getChildren()
							.get(position).getTypeName();
					sendSearchRequest(curPoi.getCity(), label, false, data.get(
							mSelectPosition).getChildren().get(position)
							.getTypeCode());
					MapNaviAnalysis.onEvent(context, "nearby_event", label);
				}
			}

		}
	};

	/*
	 * @param bisselect true :select item false:normal item
	 */
	private int findIconID(String dataTypeName, boolean bisselect) {
		int i = R.drawable.ui8_nearby_leftlist_other_select;
		if (bisselect) {
			if ("热门类型".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hot_select;
			} else if ("汽车服务".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_gas_select;
			} else if ("餐饮美食".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_catering_select;
			} else if ("休闲娱乐".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_fun_select;
			} else if ("旅游景点".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_picture_select;
			} else if ("宾馆住宿".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hotel_select;
			} else if ("购物场所".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_shopping_select;
			} else if ("银行保险".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_atm_select;
			} else if ("公共设施、服务".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_place_select;
			} else if ("交通设施".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_line_select;
			} else if ("医疗卫生".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hospital_select;
			} else if ("文化教育".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_school_select;
			} else if ("电信机构".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_dianxin_select;
			} else if ("公司企业".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_company_select;
			} else if ("其他类型".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_other_select;
			}
		} else {
			if ("热门类型".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hot_normal;
			} else if ("汽车服务".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_gas_normal;
			} else if ("餐饮美食".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_catering_normal;
			} else if ("休闲娱乐".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_fun_normal;
			} else if ("旅游景点".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_picture_normal;
			} else if ("宾馆住宿".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hotel_normal;
			} else if ("购物场所".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_shopping_normal;
			} else if ("银行保险".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_atm_normal;
			} else if ("公共设施、服务".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_place_normal;
			} else if ("交通设施".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_line_normal;
			} else if ("医疗卫生".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_hospital_normal;
			} else if ("文化教育".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_school_normal;
			} else if ("电信机构".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_dianxin_normal;
			} else if ("公司企业".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_company_normal;
			} else if ("其他类型".equals(dataTypeName)) {
				i = R.drawable.ui8_nearby_leftlist_other_normal;
			} else {
				i = R.drawable.ui8_nearby_leftlist_other_normal;
			}
		}
		return i;
	}

	private void setCenter(String name, String address) {
		// Both name and address empty shows the map-center label with a "cannot get center"
		// address. Otherwise a name that contains the my-location string gets that label and any
		// other name gets the map-center label, with the address shown as given.
		try {
			if (name == null || name.length() == 0) {
				if (address == null || address.length() == 0) {
					ui8_nearby_bottom_name.setText(R.string.map_center_point);
					ui8_nearby_bottom_address.setText("无法获取中心点");
					return;
				}
			}
			// 区分我的位置与地图中心点
			if (name != null && name.contains(context.getResources().getString(R.string.my_location))) {
				ui8_nearby_bottom_name.setText(context.getResources().getString(R.string.my_location));
			} else {
				ui8_nearby_bottom_name.setText(R.string.map_center_point);
			}
			ui8_nearby_bottom_address.setText(address);
		} catch (Exception e) {

		}
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	/**
	 * Rows are String[] pairs of {name, detail}. The detail line and the search icon appear only
	 * when the detail is not empty, and suggestions from getSuggestList always have an empty
	 * detail.
	 */
	class SuggestListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<String[]> myStrs;

		public SuggestListAdapter(Context context, ArrayList<String[]> strs) {
			myStrs = strs;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return myStrs == null ? 0 : myStrs.size();
		}

		@Override
		public Object getItem(int position) {
			return (myStrs == null || position >= myStrs.size()) ? null
					: myStrs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder mHolder = null;
			if (convertView != null
					&& convertView.getTag() instanceof SuggestListAdapter.Holder) {
				mHolder = (Holder) convertView.getTag();
			} else {

				convertView = mInflater.inflate(R.layout.suggestlist_item, null);
				mHolder = new Holder();
				mHolder.ui8_suggestlist_item_icon = (ImageView) convertView
						.findViewById(R.id.ui8_suggestlist_item_icon);
				mHolder.ui8_suggestlist_item_name = (TextView) convertView
						.findViewById(R.id.ui8_suggestlist_item_name);
				mHolder.ui8_suggestlist_item_detail = (TextView) convertView
						.findViewById(R.id.ui8_suggestlist_item_detail);
				mHolder.item_suggestlist_filetext = (View) convertView
						.findViewById(R.id.item_suggestlist_filetext);
				convertView.setTag(mHolder);
			}
			mHolder.item_suggestlist_filetext
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Returns true for every event, so touches on this area are
								// consumed here; on release the row's name is copied into the
								// header box with the cursor at its end.
								String keyStr = myStrs.get(position)[0];
								if (event.getAction() == MotionEvent.ACTION_UP) {
									if (!StringUtil.isNull(keyStr)) {
										nheaderView.setEtText(keyStr);
										Selection.setSelection(nheaderView
												.getEditTextObject().getText(),
												keyStr.length());
									}
								}

								return true;
							}
						});
			String key = nheaderView.getEditTextString();
			StringBuilder result = new StringBuilder(myStrs.get(position)[0]);
			// Only the first match of the typed text is colored, e.g. name "加油站北" with key "加油"
			// renders "加油" in the highlight color; an empty key matches at index 0 and inserts an
			// empty font span.
			int index = result.indexOf(key);
			if (index != -1) {
				result.replace(index, index + key.length(),
						" <font color = \"#36a18c\">" + key + "</font>");

			}
			mHolder.ui8_suggestlist_item_name.setText(Html.fromHtml(result
					.toString()));

			if (StringUtil.isNull(myStrs.get(position)[1])) {

				mHolder.ui8_suggestlist_item_detail.setVisibility(View.GONE);
			} else {
				mHolder.ui8_suggestlist_item_icon
						.setBackgroundResource(R.drawable.ui8_suggextlist_item_searchbk);
				mHolder.ui8_suggestlist_item_detail.setText(myStrs
						.get(position)[1]);
				mHolder.ui8_suggestlist_item_detail.setVisibility(View.VISIBLE);
			}

			if (convertView != null) {
				convertView.setId(position);
			}

			return convertView;
		}
		class Holder {
			ImageView ui8_suggestlist_item_icon;
			TextView ui8_suggestlist_item_name;
			TextView ui8_suggestlist_item_detail;
			View item_suggestlist_filetext;
		}

	}

	/**
	 * Suggestion source for SuggestListView. getSuggestList builds rows from local suggestions and
	 * getURLSuggestList asks for online suggestions in the center's city. Each path shows the
	 * suggestion list in place of the category lists when it has rows and restores the category
	 * lists when it has none.
	 */
	private class SuggestAbleListener implements SuggestAble {

		@Override
		public List<String[]> getSuggestList(String keyword) {

			if (bispresskeyboard) {
				bispresskeyboard = false;
				return null;
			}
			// Passes 5 as the limit to SuggestionProviderUtil.findAlls; each Poi becomes a {name,
			// ""} row.
			List<Poi> result = SuggestionProviderUtil.findAlls(context, keyword,5);
			ArrayList<String[]> newResult = new ArrayList<String[]>();
					for (Poi value : result) {
						newResult.add(new String[]{value.getName(),""});	
					}
			if (newResult != null && newResult.size() > 0) {
				ui8_nearby_suggest_listview
						.setVisibility(android.view.View.VISIBLE);
				nearby_list_id_layout.setVisibility(android.view.View.GONE);
				setSuggestView(newResult);
			} else {
				nearby_list_id_layout.setVisibility(android.view.View.VISIBLE);
				ui8_nearby_suggest_listview.setVisibility(View.GONE);
			}
			
			
			return newResult;
		}
		@Override
		public void getURLSuggestList(String keyword) {
			// Online suggestions need a center city, so nothing is requested while curPoi is null.
			if (curPoi != null) {
				
				SuggestionUtil.SuggestType type = SuggestionUtil.SuggestType.TYPE_KEYWORD;
				String city = curPoi.getCity();
				
				suggestlist.getSuggests(context, type, city, keyword);
			}

		}

		@Override
		public void SetSuggextList(ArrayList<String[]> suggests) {
			if (bispresskeyboard) {
				bispresskeyboard = false;
				return;
			}
			if (suggests != null && suggests.size() > 0) {
				ui8_nearby_suggest_listview
						.setVisibility(android.view.View.VISIBLE);
				nearby_list_id_layout.setVisibility(android.view.View.GONE);
				setSuggestView(suggests);
			} else {

				ui8_nearby_suggest_listview.setVisibility(View.GONE);
				nearby_list_id_layout.setVisibility(android.view.View.VISIBLE);
			}
		}

	}

	private void setSuggestView(ArrayList<String[]> suggests) {
		// Sizes the suggestion list to its content: each row is measured with unspecified size,
		// the heights are summed and the dividers between rows are added, then the bottom bar's
		// height is subtracted. For example, 3 rows of 60 px with 2 px dividers and a 100 px bar
		// give 180 + 4 - 100 = 84 px.
		SuggestListAdapter suggestlistadapter = new SuggestListAdapter(context,
				suggests);
		ui8_nearby_suggest_listview.setAdapter(suggestlistadapter);
		int totalHeight = 0;
		for (int i = 0; i < suggestlistadapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = suggestlistadapter.getView(i, null,
					ui8_nearby_suggest_listview);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = ui8_nearby_suggest_listview
				.getLayoutParams();
		params.height = totalHeight
				+ (ui8_nearby_suggest_listview.getDividerHeight() * (suggestlistadapter
						.getCount() - 1));

		params.height -= ui8_nearby_bottom_layout.getHeight();
		ui8_nearby_suggest_listview.setLayoutParams(params);
	}

	@Override
	public void doAfterTextChanged(String txt) {
		// Suggestions are requested only once the center has a city, which getURLSuggestList uses.
		if (curPoi != null && !StringUtil.isNull(curPoi.getCity())) {
			suggestlist.doAfterTextChanged(txt);
		}

	}

	@Override
	public void hiddensuggestlist() {
		// Brings the category lists back in place of the suggestions; keyBack calls this when the
		// suggestion list is visible.
		ui8_nearby_suggest_listview.setVisibility(View.GONE);
		nearby_list_id_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setisshowsuggest(boolean isshowsuggest) {
		bisshowsuggest = isshowsuggest;
	}

	@Override
	public boolean getisshowsuggext() {
		return bisshowsuggest;
	}

	@Override
	public void setispresskeyboard(boolean ispresskeyboard) {
		bispresskeyboard = ispresskeyboard;
	}
}
