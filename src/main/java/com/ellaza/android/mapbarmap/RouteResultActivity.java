/*
 * Shows a computed driving or walking route as a list of steps inside a tab host, reading and
 * writing the shared static state in ResultContainer. onCreate builds three tabs for route type 2
 * (one per drive type 0, 1, 2) or one tab for type 6, selects the tab for the stored drive type
 * and fills it through setInfo. Switching a driving tab or choosing the reverse menu item updates
 * searchRoute_data, then search builds a request URL and getDataFromNet runs it through
 * MapHttpHandler. Its listener parses the reply into ResultContainer.mBusDetail and posts a
 * message to mHandler, which closes the progress dialog and refills the current tab or shows a
 * toast. Tapping a step or the detail button returns RESULT_OK and sets mStateTarget to 31, while
 * Back resets the shared state and returns RESULT_CANCELED.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MTabActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.ads.Tools;
import com.ellaza.android.datamodel.BusDetail;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.datamodel.RouteInfo;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Iterator;
import java.util.Vector;

/**
 * The activity is its own listener for the detail button, for step rows and for tab changes, so
 * each handler below reads the shared ResultContainer state rather than any argument data.
 */
public class RouteResultActivity extends MTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private Button btn_detail;
	/**
	 * Receives the POI list parsed from a REQUEST_POI response in getDataFromNet.
	 */
	private Vector<POIObject> tmp_search_results;
	
	/**
	 * Last HTTP status reported by the request's state listener; mHandler treats 200 as "server
	 * answered but data was unusable" when choosing the failure toast text.
	 */
	private int currentHttpState = 0;
    /**
     * Created lazily by showProgressDialog, reused for every request and dismissed at the top of
     * mHandler.handleMessage.
     */
    private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();
		LayoutInflater inflater_tab = LayoutInflater.from(this);
		// Route type 2 gets three driving tabs and type 6 a single walking tab; any other value
		// adds no tabs, so the later loops run over zero tabs.
		if (ResultContainer.mRouteType == 2) {
			setTitle(R.string.title_drive_list);
	    	// One layout supplies the content of every tab through ids layer_bus_detail1 to 3, so
	    	// it must be inflated into the tab content view before setContent refers to those ids.
	    	inflater_tab.inflate(R.layout.layer_bus_detail, mTabHost.getTabContentView());
			TabHost.TabSpec Fast = mTabHost.newTabSpec("path1");
			Fast.setContent(R.id.layer_bus_detail1);
			Fast.setIndicator("最快",getResources().getDrawable(R.drawable.fast));
			
			TabHost.TabSpec Short = mTabHost.newTabSpec("path2");
			Short.setContent(R.id.layer_bus_detail2);
			Short.setIndicator("最短",getResources().getDrawable(R.drawable.shot));
			
			
			TabHost.TabSpec Money = mTabHost.newTabSpec("path3");
			Money.setContent(R.id.layer_bus_detail3);
			Money.setIndicator("最经济",getResources().getDrawable(R.drawable.money));
	
			mTabHost.addTab(Fast);
			mTabHost.addTab(Short);
			mTabHost.addTab(Money);
			// Each tab is made twice as tall as the icon's intrinsic height, e.g. a 32 px icon
			// gives 64 px tabs; the cast assumes every tab indicator view is a RelativeLayout.
			Drawable db = getResources().getDrawable(R.drawable.fast);
			TabWidget tw = mTabHost.getTabWidget();
			for(int i = 0; i < tw.getTabCount(); i++) {
				RelativeLayout relLayout = (RelativeLayout)tw.getChildTabViewAt(i);
				relLayout.getLayoutParams().height = db.getIntrinsicHeight()*2;
			}
			String tabIndex = null;
			
			// Drive type 0, 1 or 2 selects path1, path2 or path3; any other value falls back to
			// path1, the inverse of the mapping in onTabChanged.
			int nDriveType = ResultContainer.searchRoute_data.getDriveType();
			if (nDriveType == 0) {
				tabIndex = "path1";
			} else if (nDriveType == 1) {
				tabIndex = "path2";
			} else if (nDriveType == 2) {
				tabIndex = "path3";
			} else {
				tabIndex = "path1";
			}
			
			// The tab is selected before the change listener is attached at the end of onCreate,
			// so this initial selection does not start a new search.
			mTabHost.setCurrentTabByTag(tabIndex);
			// setInfo reads the current tab tag to decide which set of views to fill, so it has to
			// run after the tab is selected.
			setInfo();
			((ImageView)findViewById(R.id.iv_path1)).setImageResource(R.drawable.ic_car);
		} else if (ResultContainer.mRouteType == 6) {
			setTitle("步行路线");
	    	inflater_tab.inflate(R.layout.layer_bus_detail, mTabHost.getTabContentView());
			TabHost.TabSpec Fast = mTabHost.newTabSpec("path1");
			Fast.setContent(R.id.layer_bus_detail1);
			Fast.setIndicator("最短路线",getResources().getDrawable(R.drawable.less_foot));
			mTabHost.addTab(Fast);
			Drawable db = getResources().getDrawable(R.drawable.less_foot);
			TabWidget tw = mTabHost.getTabWidget();
			for(int i = 0; i < tw.getTabCount(); i++) {
				RelativeLayout relLayout = (RelativeLayout)tw.getChildTabViewAt(i);
				relLayout.getLayoutParams().height = db.getIntrinsicHeight()*2; 
			}
			mTabHost.setCurrentTabByTag("path1");
			setInfo();
			((ImageView)findViewById(R.id.iv_path1)).setImageResource(R.drawable.ic_walk);
		} 
		// Attached only after setup so later user tab switches, not the programmatic one above,
		// trigger onTabChanged.
		mTabHost.setOnTabChangedListener(this);
		setTabTitleColor(mTabHost.getCurrentTab());
	}
	/** Tab标题颜色 */
	private void setTabTitleColor(int currentTab) {
		if (mTabHost == null)
			return;
		TabWidget tw = mTabHost.getTabWidget();
		for (int i = 0; i < tw.getTabCount(); i++) {
			RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
			if (relLayout != null) {
				TextView tv = (TextView)relLayout.findViewById(android.R.id.title);
				if (i == currentTab) {
					tv.setTextColor(getResources().getColorStateList(R.color.selected_tab_title_color));
				} else {
					tv.setTextColor(getResources().getColorStateList(R.color.tab_title_color));
				}
			}
		}
	}
	/**
	 * Recolours the titles, then for driving routes maps the tag back to drive type 0, 1 or 2,
	 * stores it in the shared searchRoute_data and requests that route; the list is refilled later
	 * when mHandler gets RESPONSE_ROUTE_OK. Walking routes only recolour.
	 */
	public void onTabChanged(String tabId) {
		setTabTitleColor(mTabHost.getCurrentTab());
		if (ResultContainer.mRouteType == 2) {
			if ("path1".equals(tabId)) {
				ResultContainer.searchRoute_data.setDriveType(0);
			} else if ("path2".equals(tabId)) {
				ResultContainer.searchRoute_data.setDriveType(1);
			} else if ("path3".equals(tabId)) {
				ResultContainer.searchRoute_data.setDriveType(2);
			}
			//搜索当前种类的路线
			search(ResultContainer.searchRoute_data.getStartPoint(), ResultContainer.searchRoute_data.getEndPoint());
		}
	}
	/**
	 * Fills the views whose id suffix 1, 2 or 3 matches the current tab tag with the start and end
	 * labels, the distance, the step list and the detail button; it is called from onCreate and
	 * again after each successful route response.
	 */
	private void setInfo() {
		String tabId = mTabHost.getCurrentTabTag();
		TextView tv_start_point_name;
		TextView tv_end_point_name;	
		TextView tv_distance;
		ImageView iv_start_poi = null;
		ImageView iv_path = null;
		ImageView iv_end_poi = null;
		if (ResultContainer.searchRoute_data != null) {
			// A label is the point name, followed by ", address" only when the address is
			// non-blank, e.g. name "Station" with address "  " stays "Station".
			StringBuffer strSB = new StringBuffer(ResultContainer.searchRoute_data.getStartPoint().getName());
			String tmp = ResultContainer.searchRoute_data.getStartPoint().getAddress();
			if (tmp != null && !"".equals(tmp.trim())) {
				strSB.append(", ").append(tmp);
			}
			
			StringBuffer strESB = new StringBuffer(ResultContainer.searchRoute_data.getEndPoint().getName());
			tmp = ResultContainer.searchRoute_data.getEndPoint().getAddress();
			if (tmp != null && !"".equals(tmp.trim())) {
				strESB.append(", ").append(tmp);
			}
			
			if ("path1".equals(tabId)) {
				tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name1);
				tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name1);
				tv_distance = (TextView) findViewById(R.id.tv_distance1);
				iv_start_poi = (ImageView) findViewById(R.id.ic_maps_indicator_startpoint_list1);
				iv_end_poi = (ImageView) findViewById(R.id.ic_maps_indicator_endpoint_list1);
				iv_path = (ImageView)findViewById(R.id.iv_path1);
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				
				if (ResultContainer.mBusDetail != null) {
					// The distance from mBusDetail is multiplied by 1000 and truncated to int
					// before formatting, e.g. 1.2345 becomes 1234; the text is left unchanged when
					// no route detail is loaded.
					tv_distance.setText(Utils.formatKM((int)(ResultContainer.mBusDetail.getDis()*1000.0)));
				}
				// Only the first tab can belong to a walking route, so only this branch chooses
				// between the walk and car icon.
				if (ResultContainer.mRouteType == 6) {
					iv_path.setImageResource(R.drawable.ic_walk);
				} else {
					iv_path.setImageResource(R.drawable.ic_car);
				}
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list1);
				// A fresh adapter is set each time because ResultAdapter fixes its row count when
				// constructed, so it must be rebuilt to reflect a newly loaded mBusDetail.
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
				btn_detail = (Button) findViewById(R.id.btn_detail1);
				btn_detail.setOnClickListener(this);
			} else if ("path2".equals(tabId)) {
				tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name2);
				tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name2);
				tv_distance = (TextView) findViewById(R.id.tv_distance2);
				iv_start_poi = (ImageView) findViewById(R.id.ic_maps_indicator_startpoint_list2);
				iv_end_poi = (ImageView) findViewById(R.id.ic_maps_indicator_endpoint_list2);
				iv_path = (ImageView)findViewById(R.id.iv_path2);
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				
				if (ResultContainer.mBusDetail != null) {
					tv_distance.setText(Utils.formatKM((int)(ResultContainer.mBusDetail.getDis()*1000.0)));
				}
				iv_path.setImageResource(R.drawable.ic_car);
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list2);
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
				btn_detail = (Button) findViewById(R.id.btn_detail2);
				btn_detail.setOnClickListener(this);
			} else if ("path3".equals(tabId)) {
				tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name3);
				tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name3);
				tv_distance = (TextView) findViewById(R.id.tv_distance3);
				iv_start_poi = (ImageView) findViewById(R.id.ic_maps_indicator_startpoint_list3);
				iv_end_poi = (ImageView) findViewById(R.id.ic_maps_indicator_endpoint_list3);
				iv_path = (ImageView)findViewById(R.id.iv_path3);
				tv_start_point_name.setText(strSB.toString());
				tv_end_point_name.setText(strESB.toString());
				
				if (ResultContainer.mBusDetail != null) {
					tv_distance.setText(Utils.formatKM((int)(ResultContainer.mBusDetail.getDis()*1000.0)));
				}
				iv_path.setImageResource(R.drawable.ic_car);
				ListView lv_result_list = (ListView) findViewById(R.id.lv_result_list3);
				lv_result_list.setAdapter(new ResultAdapter(this));
				lv_result_list.setOnItemClickListener(this);
				btn_detail = (Button) findViewById(R.id.btn_detail3);
				btn_detail.setOnClickListener(this);
			}
			
			// The route icon, start and end markers and detail button are shown only after the
			// tab's views have been filled.
			iv_path.setVisibility(View.VISIBLE);
			iv_start_poi.setVisibility(View.VISIBLE);
			iv_end_poi.setVisibility(View.VISIBLE);
			btn_detail.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds HTML that marks each non-empty name from mRedPOIs in red bold, scanning the set in
	 * iteration order and searching each name only in the text left after the previous match;
	 * returns null for null input.
	 */
	private Spanned formatHightLight(String strWord) {
		Spanned result = null;
		if (strWord == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (ResultContainer.mRedPOIs != null && ResultContainer.mRedPOIs.size() > 0) {
			Iterator<String> it = ResultContainer.mRedPOIs.iterator();
			while (it.hasNext()) {
				int len = strWord.length();
				String redName = it.next();
				if (!"".equals(redName)) {
					// Example: "take 5 to Park St" with names "5" then "Park" yields "take " + red
					// "5" + " to " + red "Park" and finally " St" appended after the loop.
					int index = strWord.indexOf(redName);
					if (index != -1) {
						sb.append(strWord.substring(0, index));
						sb.append("<font color=\"#FF0000\"><b>"+redName+"</b></font>");
						// When a match reaches the end of the text nothing is left to search, so
						// the remainder becomes empty and the loop stops early.
						if (redName.length() + index < len) {
							strWord = strWord.substring(redName.length() + index, len);
						} else {
							strWord = "";
							break;
						}
					}
				}
			}
		}
		sb.append(strWord);
		result = Html.fromHtml(sb.toString());
		return result;
	}
	/**
	 * Resets the shared route type to 0 and mStateTarget to 3 and calls ResultContainer.destroy(8)
	 * before finishing with RESULT_CANCELED.
	 */
	private void backActivity() {
			ResultContainer.mRouteType = 0;
			ResultContainer.mStateTarget = 3;
			setResult(RESULT_CANCELED, null);
			ResultContainer.destroy(8);
			finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the shared-state reset in backActivity runs instead of the default
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The tapped row index is returned both in ResultContainer.mPosition and the
	 * BUS_DETAIL_POSITION extra; poiBtn 1 marks a row tap, whereas the detail button sends 0.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		ResultContainer.mPosition = position;
		ResultContainer.mStateTarget = 31;
		intent.putExtra("BUS_DETAIL_POSITION", position);
		intent.putExtra("poiBtn", 1);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Supplies one row per segment in ResultContainer.mBusDetail; getItem and getItemId both
	 * return the position itself.
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Snapshot of the segment count at construction, 0 when no route detail is loaded.
		 */
		private int mCount;
		public ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			if (ResultContainer.mBusDetail != null) {
				mCount = ResultContainer.mBusDetail.getSegInfos().size();
			} else {
				mCount = 0;
			}
		}
		public int getCount() {
			return mCount;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			ImageView icon1;
			TextView text1;
			TextView text2;
		}
		/**
		 * Reuses row views through the ViewHolder stored as the tag; text1 is always hidden, the
		 * icon comes from RouteInfo.imgActions indexed by the segment action, and any exception
		 * while filling is swallowed, leaving the row as it was.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
		 	ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bus_list_item, null);
				holder = new ViewHolder();
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1); 
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text2.setTextColor(Color.WHITE);
				holder.text2.setTypeface(Typeface.MONOSPACE);
				// Styling is applied only when a row is first inflated; recycled rows keep it
				// through the holder.
				holder.text2.setPadding(4, 6, 4, 6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text1.setVisibility(View.GONE);
			try{
				if (ResultContainer.mBusDetail != null) {
					// Re-checks the index against the live segment list because mBusDetail may
					// have been replaced since mCount was taken.
					if(position < ResultContainer.mBusDetail.getSegInfos().size()) {
						BusDetail.SegInfo	segInfo =  (BusDetail.SegInfo) ResultContainer.mBusDetail.getSegInfos().elementAt(position);
						holder.icon1.setImageResource(RouteInfo.imgActions[segInfo.getAction()]);
						BusDetail.SegInfo	segInfo1 =  (BusDetail.SegInfo) ResultContainer.mBusDetail.getSegInfos().elementAt(position);
						// The first and last steps show plain formatted text; only middle steps
						// get the red highlighting from formatHightLight, falling back to the
						// plain text when it returns null.
						if (position == 0) {
							String name = Utils.formatStr(segInfo1.getInfo());
							holder.text2.setText(name);
						} else if (position == ResultContainer.mBusDetail.getSegInfos().size() - 1) { 
							String name = Utils.formatStr(segInfo1.getInfo());
							holder.text2.setText(name);
						} else {
							String name = Utils.formatStr(segInfo1.getInfo());
							
							Spanned tmpName = formatHightLight(name);
							if (tmpName != null && !"".equals(tmpName)) {
								holder.text2.setText(tmpName);
							} else {
								holder.text2.setText(name);
							}
						}				
					}
				}
			}catch(Exception se){}
			// The row view's id is set to its position.
			convertView.setId(position);
			return convertView;
		}
	}
    /**
     * Reuses one dialog; with a null message it returns after creating the dialog without showing
     * it. The title is set only when non-blank.
     */
    private void showProgressDialog(final HttpHandler http, String title, String msg) {
    	if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		if (msg == null)
			return ;
		if (title != null && !"".equals(title.trim())) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
				// Back cancels the running HTTP request and returns false so the dialog still
				// closes normally; the search key is consumed so it has no effect while loading.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if (http != null) {
						http.cancel(true);
					}
					return false;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		mProgressDialog.show();
	}
    // Handler消息
    private static final int RESPONSE_OK = 0;
	/**
	 * Each request type has an OK/FAIL message pair; RESPONSE_OK and RESPONSE_FAIL are used when
	 * the request type matches none of the others.
	 */
	private static final int RESPONSE_FAIL = 1;
	private static final int RESPONSE_POI_OK = 2;
	private static final int RESPONSE_POI_FAIL = 3;
	private static final int RESPONSE_BUS_LIST_OK = 4;
	private static final int RESPONSE_BUS_LIST_FAIL = 5;
	private static final int RESPONSE_ROUTE_OK = 6;
	private static final int RESPONSE_ROUTE_FAIL = 7;

	// 请求数据类型
	private static final int REQUEST_POI = 1;
	private static final int REQUEST_BUS_LIST = 2;
	private static final int REQUEST_ROUTE = 3;
    
    /**
     * Default result and method types handed to MapHttpHandler for route requests.
     */
    private static final int RESULT_TYPE_DEFAULT = 0;
	private static final int METHOD_TYPE_DEFAULT = 0;
    /**
     * Created with the activity so its messages are handled on the main thread; every message
     * first closes the progress dialog, and POI OK messages need no further handling.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try{
    			if(RouteResultActivity.this.mProgressDialog != null && RouteResultActivity.this.mProgressDialog.isShowing()){
					RouteResultActivity.this.mProgressDialog.dismiss();
				}
    		}catch(Exception se){}
            super.handleMessage(msg);
            switch (msg.what) {
            case RESPONSE_FAIL:
            case RESPONSE_POI_FAIL:
			case RESPONSE_BUS_LIST_FAIL:
            case RESPONSE_ROUTE_FAIL:{
	            String txt = getString(R.string.connect_service_fail);
	            // Status 200 means the server replied but the reply was null, empty or failed to
	            // parse, so the data-failure text replaces the connection-failure text.
	            if (RouteResultActivity.this.currentHttpState == 200) {
	                txt = getString(R.string.get_data_fail);
	            }
	            Toast.makeText(RouteResultActivity.this, txt, Toast.LENGTH_SHORT).show();
	            break;
            }
            case RESPONSE_BUS_LIST_OK : {
            	setInfo();
            	break;
            }
            case RESPONSE_ROUTE_OK: {
            	setInfo();
        		break;
            }
            } // switch end
        }
    };
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
    	getMenuInflater().inflate(R.menu.route_return_menu, menu);
    	return result;
    }
    /**
     * The reverse item swaps start and end points in the shared route data and requests the route
     * again; the labels update when setInfo runs on the response. Returns the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = super.onOptionsItemSelected(item);
    	int itemID = item.getItemId();
    	switch (itemID) {
		case R.id.route_return_menu_go: {
			POIObject poi1 = ResultContainer.searchRoute_data.getStartPoint();
			POIObject poi2 = ResultContainer.searchRoute_data.getEndPoint();
			ResultContainer.searchRoute_data.setStartPoint(poi2);
			ResultContainer.searchRoute_data.setEndPoint(poi1);
			search(ResultContainer.searchRoute_data.getStartPoint(), ResultContainer.searchRoute_data.getEndPoint());
			break;
		} /* case end */
    	}
    	return result;
    }
	//查询路线
	private void search(POIObject startPoi, POIObject endPoi) {
    	// Only route types 2 and 6 send a request. Driving passes the current drive type as st
    	// while walking sends a fixed 3; both use the end point's region name as the city and pass
    	// each coordinate through DataAnalysis.getEncryptNum.
    	switch (ResultContainer.mRouteType) {
		case 2: {
			int driveType = ResultContainer.searchRoute_data.getDriveType();
			String city = endPoi.getRegionName();
			StringBuilder url = new StringBuilder();
			url.append("http://api.routeservice.example/")
			.append("route/?gb=02&")
			.append("&tp=6_1&st=").append(driveType)
			.append("&ch=UTF-8&ct=").append(Tools.encodeUTF8(city))
			.append("&q=")
			.append(DataAnalysis.getEncryptNum(startPoi.getLon())).append(",").append(DataAnalysis.getEncryptNum(startPoi.getLat())).append(";")
			.append(DataAnalysis.getEncryptNum(endPoi.getLon())).append(",").append(DataAnalysis.getEncryptNum(endPoi.getLat()))
			.append("&he=").append(ResultContainer.screenHeight)
			.append("&wi=").append(ResultContainer.screenWidth);
			getDataFromNet(url.toString(), RESULT_TYPE_DEFAULT, METHOD_TYPE_DEFAULT, REQUEST_ROUTE, "请稍等", "正在获取驾车路线...");
			break;
		}
		case 6: {
			String city = endPoi.getRegionName();
			StringBuilder url = new StringBuilder();
			url.append("http://api.routeservice.example/")
			.append("route/?gb=02&")
			.append("&tp=6_1&st=3&ch=UTF-8&ct=").append(Tools.encodeUTF8(city))
			.append("&q=")
			.append(DataAnalysis.getEncryptNum(startPoi.getLon())).append(",").append(DataAnalysis.getEncryptNum(startPoi.getLat())).append(";")
			.append(DataAnalysis.getEncryptNum(endPoi.getLon())).append(",").append(DataAnalysis.getEncryptNum(endPoi.getLat()))
			.append("&he=").append(ResultContainer.screenHeight)
			.append("&wi=").append(ResultContainer.screenWidth);
			getDataFromNet(url.toString(), RESULT_TYPE_DEFAULT, METHOD_TYPE_DEFAULT, REQUEST_ROUTE, "请稍等", "正在获取步行路线...");
			break;
		}
    	}
	}
    /**
     * 获取对应的网络数据
     *
     * @param dataType 请求数据类型
     */
    private void getDataFromNet(String url, int resultType, int methodType, final int dataType, String progressTitle, String progressContent) {
        // Each call creates a new HttpHandler; the progress dialog is shown only when both title
        // and content are given and can cancel this handler.
        final HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("RoteResultActivity", url);
		if(progressTitle != null && progressContent != null){
			showProgressDialog(http , progressTitle, progressContent);
		}
        http.setRequestUrl(url);
        
        // Records the HTTP status so that a later failure message in mHandler can choose its text.
        http.setHttpHandlerListener(new HttpHandlerStateListener(){
			public void setHttpResponseState(HttpHandler http, int state) {
				RouteResultActivity.this.currentHttpState = state;
				DebugManager.println("RoteResultActivity" , "currentHttpState="+RouteResultActivity.this.currentHttpState);
			}});
        
        http.setHttpListener(new HttpConnectionListener() {
			// Picks the message pair for dataType, parses the payload into the matching store and
			// posts OK only for a non-null, non-empty result; a null payload always posts the
			// failure message. UI work is left to mHandler.
			public void downloadEnd(HttpHandler http, Object data) {
		         int okFlag = RESPONSE_OK;
				 int errFlag = RESPONSE_FAIL;
				 if(dataType == REQUEST_POI){
					 okFlag = RESPONSE_POI_OK;
					 errFlag = RESPONSE_POI_FAIL;
				 }else if (dataType == REQUEST_BUS_LIST) {
					okFlag = RESPONSE_BUS_LIST_OK;
					errFlag = RESPONSE_BUS_LIST_FAIL; 
				 }else if (dataType == REQUEST_ROUTE) {
					okFlag = RESPONSE_ROUTE_OK;
					errFlag = RESPONSE_ROUTE_FAIL; 
				 }
				 if (data != null) {
					if (dataType == REQUEST_ROUTE) {
						// Route replies arrive as bytes and are parsed according to the current
						// route type, replacing the shared mBusDetail even when parsing yields
						// null.
						ResultContainer.mBusDetail = DataAnalysis.getREQ_DRIVE_DETAIL((byte[]) data, ResultContainer.mRouteType);
						if (ResultContainer.mBusDetail != null) {
							RouteResultActivity.this.mHandler.sendEmptyMessage(okFlag);
						}else if(ResultContainer.mBusDetail==null){
							 RouteResultActivity.this.mHandler.sendEmptyMessage(errFlag);
						}
					}else if (dataType == REQUEST_BUS_LIST) {
						ResultContainer.bus_list_results = DataAnalysis.getREQ_BUSCHANGE_LIST((String)data);
						if (ResultContainer.bus_list_results != null
							 && !ResultContainer.bus_list_results.isEmpty()) {
							RouteResultActivity.this.mHandler.sendEmptyMessage(okFlag);
						}else{
							RouteResultActivity.this.mHandler.sendEmptyMessage(errFlag);
						}
					} else{
						RouteResultActivity.this.tmp_search_results = DataAnalysis.getREQ_POI_LIST2((String)data);
						 if (RouteResultActivity.this.tmp_search_results != null
							 && !RouteResultActivity.this.tmp_search_results.isEmpty()) {
							 RouteResultActivity.this.mHandler.sendEmptyMessage(okFlag);
						}else{
							 RouteResultActivity.this.mHandler.sendEmptyMessage(errFlag);
							 }
					}
				} else {
						RouteResultActivity.this.mHandler.sendEmptyMessage(errFlag);
				}
			}
		});
		// 执行网络连接
		http.execute();
	}

	/**
	 * For both route types the detail button returns position 0 with poiBtn 0; mStateTarget is set
	 * to 31 before the check, so it changes even for other route types.
	 */
	public void onClick(View v) {
		ResultContainer.mStateTarget = 31;
		switch (ResultContainer.mRouteType) {
		case 2: {
			Intent intent = new Intent();
			intent.putExtra("BUS_DETAIL_POSITION", 0);
			intent.putExtra("poiBtn", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case 6:{
			Intent intent = new Intent();
			intent.putExtra("BUS_DETAIL_POSITION", 0);
			intent.putExtra("poiBtn", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		}
	}
}
