/*
 * Shows alternative bus routes between two points in three tabs: fewer transfers, less walking and
 * faster arrival. Routes, search parameters and the parsed detail live in static ResultContainer
 * fields that this activity reads and writes. Choosing a tab stores a bus type and runs a new list
 * search. That result reaches mHandler as an integer code, which either rebuilds the current tab's
 * list through setInfo or shows a toast. Tapping a row fetches that line's detail, stores it and
 * finishes with RESULT_OK.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MTabActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.ads.Tools;
import com.ellaza.android.datamodel.BusLine;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.net.HttpURLConnection;
import java.util.Vector;

public class RouteListResultActivity extends MTabActivity implements OnClickListener,
		OnItemClickListener, OnTabChangeListener {
	private TabHost mTabHost;
	/**
	 * okFlag and errFlag are the mHandler message codes for the list-style request, set in its
	 * listener from dataType: 1 gives 2/3, 2 gives 4/5, 3 gives 6/7.
	 */
	int okFlag = 0;
	int errFlag = 1;
	/**
	 * Holds the POI list parsed when a list-style request uses dataType 1; nothing in this
	 * activity reads it back.
	 */
	private Vector<POIObject> tmp_search_results;
	/**
	 * One dialog is reused by both getDataFromNet overloads and dismissed in their listeners or in
	 * mHandler.
	 */
	private ProgressDialog mProgressDialog;
	/** 当前响应码 */
	private int currentHttpState = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_bus_list);
		mTabHost = getTabHost();
		LayoutInflater inflater_tab = LayoutInflater.from(this);
		// The tabs and list are built only for bus routing (route type 1); for any other type the
		// tab host stays empty.
		if (ResultContainer.mRouteType == 1) {// 公交导航
			inflater_tab.inflate(R.layout.layer_bus_list, mTabHost
					.getTabContentView());
			TabSpec Fast = mTabHost.newTabSpec("path1");
			Fast.setContent(R.id.layer_bus_list1);
			Fast.setIndicator("更少换乘", getResources().getDrawable(
					R.drawable.less_change));
			TabSpec Short = mTabHost.newTabSpec("path2");
			Short.setContent(R.id.layer_bus_list2);
			Short.setIndicator("更少步行", getResources().getDrawable(
				R.drawable.less_foot));
			TabSpec Money = mTabHost.newTabSpec("path3");
			Money.setContent(R.id.layer_bus_list3);
			Money.setIndicator("更快到达", getResources().getDrawable(
				R.drawable.fast_foot));
			mTabHost.addTab(Fast);
			mTabHost.addTab(Short);
			mTabHost.addTab(Money);			
			Drawable db = getResources().getDrawable(
					R.drawable.less_change);
			TabWidget tw = mTabHost.getTabWidget();
			for (int i = 0; i < tw.getTabCount(); i++) {
				RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
				// Each tab is made twice as tall as the less_change icon, e.g. a 32px icon gives
				// 64px tabs.
				relLayout.getLayoutParams().height = db.getIntrinsicHeight() * 2;
			}
			// Maps the stored bus type to its tab: 0 selects path2, 3 selects path3, and any other
			// value falls back to path1. onTabChanged uses the reverse mapping, with 2 for path1.
			int nBusType = ResultContainer.searchRoute_data.getBusType();
			String tabIndex = "path1";
			if (nBusType == 0) {
				tabIndex = "path2";
			} else if(nBusType == 3) {
				tabIndex = "path3";
			}
			mTabHost.setCurrentTabByTag(tabIndex);
			setInfo();
		}		
		// The listener is attached only after the initial tab is chosen, so setting that tab here
		// does not start a second search.
		mTabHost.setOnTabChangedListener(this);
		setTabTitleColor(mTabHost.getCurrentTab());
	}
	
	/**
	 * Gives the tab at index currentTab the selected title colour and all other tabs the normal
	 * colour; tab views that are not a RelativeLayout child are skipped when null.
	 */
	private void setTabTitleColor(int currentTab) {
		if (mTabHost != null) {
			TabWidget tw = mTabHost.getTabWidget();
			for (int i = 0; i < tw.getTabCount(); i++) {
				RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
				if (relLayout != null) {
					TextView tv = (TextView) relLayout.findViewById(android.R.id.title);
					if (i == currentTab) {
						tv.setTextColor(getResources().getColorStateList(
								R.color.selected_tab_title_color));
					} else {
						tv.setTextColor(getResources().getColorStateList(
								R.color.tab_title_color));
					}
				}
			}
		}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		setTabTitleColor(mTabHost.getCurrentTab());
		if ("path1".equals(tabId)) {
			ResultContainer.searchRoute_data.setBusType(2);//少换乘
		} else if ("path2".equals(tabId)) {
			ResultContainer.searchRoute_data.setBusType(0);//少步行
		} else if ("path3".equals(tabId)) {
			ResultContainer.searchRoute_data.setBusType(3);//快到达
		}
		search(ResultContainer.searchRoute_data.getStartPoint(), ResultContainer.searchRoute_data.getEndPoint());
	}
	
	/**
	 * Fills only the views of the current tab (ids ending in 1, 2 or 3). Each label is the point's
	 * name plus ", address" when the address is not blank. For example, "Station" with "Main Rd"
	 * becomes "Station, Main Rd", and with "  " it stays "Station".
	 */
	private void setInfo() {
		final String tabId = mTabHost.getCurrentTabTag();
		if (ResultContainer.searchRoute_data != null) {
			// 设置查询输入框内容
			StringBuffer strSB = new StringBuffer(ResultContainer.searchRoute_data
					.getStartPoint().getName());
			String tmp = ResultContainer.searchRoute_data.getStartPoint()
					.getAddress();
			if (tmp != null && !"".equals(tmp.trim())) {
				strSB.append(", ").append(tmp);
			}
			
			StringBuffer strESB = new StringBuffer(ResultContainer.searchRoute_data
					.getEndPoint().getName());
			tmp = ResultContainer.searchRoute_data.getEndPoint().getAddress();
			if (tmp != null && !"".equals(tmp.trim())) {
				strESB.append(", ").append(tmp);
			}
			if ("path1".equals(tabId)) {
				TextView tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name1);
				TextView tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name1);	
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list1);
				// A fresh adapter is set each time because ResultAdapter records the list size
				// only when it is constructed.
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
			} else if("path2".equals(tabId)) {
				TextView tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name2);
				TextView tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name2);	
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list2);
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
			} else if("path3".equals(tabId)) {
				TextView tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name3);
				TextView tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name3);	
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list3);
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Clears the route type, sets state target 3, cancels the result and calls
	 * ResultContainer.destroy(7) before finishing.
	 */
	private void backActivity() {
		ResultContainer.mRouteType = 0;
		ResultContainer.mStateTarget = 3;
		setResult(RESULT_CANCELED, null);
		ResultContainer.destroy(7);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the ResultContainer reset in backActivity always runs instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 列表点击时事件处理
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Vector<BusLine> vector = ResultContainer.bus_list_results;
		if (vector != null && position < vector.size()) {
			BusLine mBusLine = vector.elementAt(position);
			ResultContainer.mBusPoint = position;
			// 获取公交路线详情
			StringBuilder url = new StringBuilder();
			url.append("http://transit.example/")
			.append("bus/?gb=02&").append(
							"&tp=7_2&mapbar=3.6T&ch=UTF-8").append(
							Tools.encodeUTF8(mBusLine.getLink()))
					.append("&itl=1")
					.append("&he=").append(
							ResultContainer.screenHeight).append(
							"&wi=").append(
							ResultContainer.screenWidth);
			getDataFromNet(url.toString(),
					3, 0,
					mBusLine.getDis(), "请稍等", "正在获取路线详情...");
		}
	}
	
	/**
	 * Fetches one line's detail. Both this overload and the other one build a MapHttpHandler, so
	 * the call's argument types decide which is used. The state listener stores the HTTP code that
	 * mHandler later compares with HTTP_OK.
	 */
	private void getDataFromNet(String url, int resultType, int methodType,
			final double dis, String progressTitle, String progressContent) {
		HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("RoteListResultActivity", url);
		if (progressTitle != null && progressContent != null) {
			showProgressDialog(http, progressTitle, progressContent);
		}		
			http.setRequestUrl(url);
			http.setHttpHandlerListener(new HttpHandlerStateListener() {
				public void setHttpResponseState(HttpHandler http, int state) {
					currentHttpState = state;
					DebugManager.println("RoteListResultActivity", "currentHttpState="
							+ currentHttpState);
				}
			});
			http.setHttpListener(new HttpConnectionListener() {
				public void downloadEnd(HttpHandler http, Object data) {
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception ex) {
					}
					// On success the parsed detail gets the line's distance and the activity
					// finishes with action 1. A null response or a failed parse posts code 0,
					// which leads to a toast.
					if (data != null) { // 获取到了数据
						// 解析对象
						ResultContainer.mBusDetail = DataAnalysis
								.getREQ_BUSCHANGE_DETAIL2((String) data);
						if (ResultContainer.mBusDetail != null) {
							ResultContainer.mBusDetail.setDis(dis);
							returnResult(1);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			});
			http.execute();
	}
	
	/**
	 * The dialog is configured and shown only when msg is non-null. The title is set only when
	 * non-blank, so a title from an earlier call can remain.
	 */
	private void showProgressDialog(final HttpHandler http,
			String title, String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		if (msg != null) {
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
					// Search is consumed so it cannot affect the dialog. Back cancels the request
					// and returns false, so the default handling still dismisses the cancelable
					// dialog.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (http != null) {
							http.cancel(true);
						}
						return false;
					}
					return false;
				}
			});
			mProgressDialog.show();
		}
	}
	
	/**
	 * Marks state target 33 and route type 1 and returns the action in extra BUSLIST_RETURN_ACTION
	 * to the caller.
	 */
	private void returnResult(int action) {
		ResultContainer.mStateTarget = 33;
		Intent intent = new Intent();
		intent.putExtra("BUSLIST_RETURN_ACTION", action);
		ResultContainer.mRouteType = 1;
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(
				R.menu.route_return_menu, menu);
		return b;
	}
	
	/**
	 * The return-trip item swaps start and end in the shared search data and searches again in the
	 * reversed direction. The super call's result is what gets returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = super.onOptionsItemSelected(item);
		int itemID = item.getItemId();
		switch (itemID) {
		case R.id.route_return_menu_go:
			POIObject poi1 = ResultContainer.searchRoute_data
					.getStartPoint();
			POIObject poi2 = ResultContainer.searchRoute_data.getEndPoint();
			ResultContainer.searchRoute_data.setStartPoint(poi2);
			ResultContainer.searchRoute_data.setEndPoint(poi1);
			search(ResultContainer.searchRoute_data.getStartPoint(),
					ResultContainer.searchRoute_data.getEndPoint());
			break;
		default:
			break;
		}
		return b;
	}
	
	/**
	 * Builds list rows from ResultContainer.bus_list_results: distance in text1, formatted line
	 * name in text2.
	 */
	private class ResultAdapter extends BaseAdapter {
		private int mCount;
		private LayoutInflater mInflater;

		public ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			if (ResultContainer.bus_list_results != null) {
				mCount = ResultContainer.bus_list_results.size();
			} else {
				mCount = 0;
			}
		}

		/**
		 * The count is fixed when the adapter is constructed, so a later change to the shared list
		 * shows up only after setInfo installs a new adapter.
		 */
		public int getCount() {
			return mCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder tag. The list is re-checked by index because it
		 * may have been replaced since the count was taken.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bus_list_item, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (ResultContainer.bus_list_results != null
					&& position < ResultContainer.bus_list_results.size()) {
				try {
					BusLine mBusLine = ResultContainer.bus_list_results
							.elementAt(position);
					String name = Utils.formatStr(mBusLine.getName());
					// The distance is scaled by 1000 and truncated, e.g. 2.3456 becomes 2345,
					// before being formatted.
					String strDis = Utils.formatKM((int) (mBusLine.getDis() * 1000));
					holder.text1.setText(strDis);
					holder.text2.setText(name);
				} catch (Exception e) {
				}
			}
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}
	}
	
	
	/**
	 * Dismisses any progress dialog first. Failure codes 0, 3, 5 and 7 show a toast, and codes 4
	 * and 6 rebuild the current tab's list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception ex) {
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// load busroute_detail failed
			case 3:// load poi list failed
			case 5:// load bus change list failed
			case 7:// load drive detail failed
				String txt = getString(R.string.connect_service_fail);
				// A recorded HTTP 200 means the server answered but parsing failed. Only the
				// detail request records this state, so the value comes from that request, or is 0
				// if none has run.
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.get_data_fail);
				}
				Toast.makeText(RouteListResultActivity.this, txt,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
			case 6:
				setInfo();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only route type 1 issues a request. The query carries the bus type, the URL-encoded city and
	 * the encoded start and end coordinates as "lon,lat;lon,lat". The parsed list arrives through
	 * dataType 2.
	 */
	private void search(POIObject startPoi, POIObject endPoi) {
		int searchType = ResultContainer.mRouteType;
		switch (searchType) {
		case 1:
			String city =  ResultContainer.searchRoute_data.getBusCity();
			int busType = ResultContainer.searchRoute_data.getBusType();
			StringBuffer url = new StringBuffer();
			url.append("http://transit.example/")
					.append("bus/?gb=02&")
					.append("&tp=7_1&mapbar=3.6T&ch=UTF-8&st=1&ltp=").append(busType).append("&ct=")
					.append(Tools.encodeUTF8(city))
					.append("&q=").append(
							DataAnalysis.getEncryptNum(startPoi.getLon()))
					.append(',').append(
							DataAnalysis.getEncryptNum(startPoi.getLat()))
					.append(';').append(
							DataAnalysis.getEncryptNum(endPoi.getLon()))
					.append(',').append(
							DataAnalysis.getEncryptNum(endPoi.getLat()));
			getDataFromNet(url.toString(),
					3, 0,
					2, "请稍等", "正在获取公交路线...");
			break;
		default:
			break;
		}
	}

	/**
	 * The list-style fetch. dataType selects the parser and the message codes: 3 parses a byte[]
	 * drive detail, 2 parses a String bus change list, and any other value parses a POI list.
	 */
	private void getDataFromNet(String url, int resultType, int methodType,
			final int dataType, String progressTitle, String progressContent) {
		HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("RoteListResultActivity", "url=" + url);
		if (progressTitle != null && progressContent != null) {
			showProgressDialog(http, progressTitle, progressContent);
		}
			http.setRequestUrl(url);
			http.setHttpListener(new HttpConnectionListener() {
				public void downloadEnd(HttpHandler http, Object data) {
					// If dataType is outside 1 to 3, the flags keep the values left by the
					// previous request.
					if (dataType == 1) {
						okFlag = 2;
						errFlag = 3;
					} else if (dataType == 2) {
						okFlag = 4;
						errFlag = 5;
					} else if (dataType == 3) {
						okFlag = 6;
						errFlag = 7;
					}
					if (data != null) {
						if (dataType == 3) {
							ResultContainer.mBusDetail = DataAnalysis
									.getREQ_DRIVE_DETAIL((byte[]) data,
											ResultContainer.mRouteType);

							if (ResultContainer.mBusDetail != null) {
								mHandler.sendEmptyMessage(okFlag);
							} else if (ResultContainer.mBusDetail == null) {
								mHandler.sendEmptyMessage(errFlag);
							}
						} else if (dataType == 2) {
							ResultContainer.bus_list_results = DataAnalysis
									.getREQ_BUSCHANGE_LIST((String) data);
							// An empty list counts as a failure, just like a null one.
							if (ResultContainer.bus_list_results == null
									|| ResultContainer.bus_list_results.isEmpty()) {
								mHandler.sendEmptyMessage(errFlag);
							} else {
								mHandler.sendEmptyMessage(okFlag);
							}
						} else {
							tmp_search_results = DataAnalysis
									.getREQ_POI_LIST2((String) data);
							if (tmp_search_results == null
									|| tmp_search_results.isEmpty()) {
								mHandler.sendEmptyMessage(errFlag);
							} else {
								mHandler.sendEmptyMessage(okFlag);
							}
						}
					} else {
						mHandler.sendEmptyMessage(errFlag);
					}
				}
			});
			http.execute();
	}
}
