/*
 * Shows the segments of the bus route held in ResultContainer, with a header of start and end
 * names, the distance and a list of segments. Tapping a row or the detail button finishes with
 * RESULT_OK and position extras. Back finishes with RESULT_CANCELED after clearing ResultContainer
 * slot 8. The options menu swaps the route's start and end, then search builds a request that
 * getDataFromNet runs. Its listener parses the reply by data type and posts a code to mHandler,
 * which dismisses the progress dialog and then goes back, redraws or shows a toast. okFlag,
 * errFlag and currentHttpState are shared between the listener and the handler.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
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

import java.util.Vector;

/**
 * 公交线路列表结果信息Activity
 */
public class BusDetailActivity extends MSubActivity implements AdapterView.OnItemClickListener {
	
	/** 提示进度条Dialog */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Holds the POI list parsed when a response's data type is neither 2 nor 3.
	 */
	private Vector<POIObject> tmp_search_results; 
	
	/**
	 * Flipped by mHandler each time it handles a code other than 4 or 6.
	 */
	private boolean returnPath = false;
	/**
	 * Message codes chosen in downloadEnd: data type 1 maps to 2/3, type 2 to 4/5, type 3 to 6/7.
	 * Any other type keeps the previous values, which start at 0/1.
	 */
	int okFlag = 0;
	int errFlag = 1;
	/**
	 * Last HTTP state reported for the request. mHandler checks it for 200 to choose the
	 * data-failure toast over the connection-failure toast.
	 */
	private int currentHttpState = 0;
	
	private Button btn_detail;
	private ImageView iv_start_point;
	private ImageView iv_end_point;
	private ImageView iv_path;
	private TextView tv_start_point_name;
	private TextView tv_end_point_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_bus_list);
		setContentView(R.layout.layer_bus_detail_result);
		btn_detail = (Button) findViewById(R.id.btn_detail);
		iv_start_point = (ImageView) findViewById(R.id.ic_maps_indicator_startpoint_list);
		iv_end_point = (ImageView) findViewById(R.id.ic_maps_indicator_endpoint_list);
		iv_path = (ImageView) findViewById(R.id.iv_path);
		tv_start_point_name = (TextView) findViewById(R.id.tv_start_point_name);
		tv_end_point_name = (TextView) findViewById(R.id.tv_end_point_name);
		setInfo();
		btn_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only route type 1 acts. It sets both targets to 8 and returns position 0 with
				// poiBtn 0, where row taps send poiBtn 1.
				switch (ResultContainer.mRouteType) {
					case 1: 
						ResultContainer.mStateTarget = 8;
						ResultContainer.mDetailTarget = 8;	    					
						Intent intent = new Intent();
						intent.putExtra("BUS_DETAIL_POSITION", 0);
						intent.putExtra("poiBtn", 0);
						setResult(Activity.RESULT_OK, intent);
						finish();
						break;
					default:break;
				}
			}
		});
	}

	
	/**
	 * Each header reads "name, address", with the address added only when it is not blank, so a
	 * name "A" with address " " shows "A". The distance is getDis() times 1000, truncated to int
	 * and formatted, so 2.5 becomes 2500 before formatKM. A new adapter is built on each call, so
	 * the row count follows the current mBusDetail.
	 */
	private void setInfo() {
		if (ResultContainer.searchRoute_data != null) {
			StringBuffer strSB = new StringBuffer(ResultContainer.searchRoute_data.getStartPoint().getName());
			String tmp = ResultContainer.searchRoute_data.getStartPoint().getAddress();
			if (tmp != null && !"".equals(tmp.trim()))
				strSB.append(", ").append(tmp);
			tv_start_point_name.setText(strSB.toString());
			StringBuffer strSB1 = new StringBuffer(ResultContainer.searchRoute_data.getEndPoint().getName());
			tmp = ResultContainer.searchRoute_data.getEndPoint().getAddress();
			if (tmp != null && !"".equals(tmp.trim()))
				strSB1.append(", ").append(tmp);
			tv_end_point_name.setText(strSB1.toString());
		}
		if (ResultContainer.mBusDetail != null) {
			TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
			tv_distance.setText(Utils.formatKM((int)(ResultContainer.mBusDetail.getDis() * 1000.0)));
		}
		iv_start_point.setVisibility(View.VISIBLE);
    	iv_end_point.setVisibility(View.VISIBLE);
    	iv_path.setVisibility(View.VISIBLE);
		ListView lv_result_list = (ListView)findViewById(R.id.lv_result_list);
		lv_result_list.setAdapter(new ResultAdapter(this));
		lv_result_list.setOnItemClickListener(this);
	}


	/**
	 * 返回列表界面
	 */
	private void backActivity(){
		// Sends type 1 with RESULT_CANCELED and clears ResultContainer slot 8 before finishing.
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		setResult(Activity.RESULT_CANCELED, intent);
		ResultContainer.destroy(8);
		BusDetailActivity.this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that backActivity's result and cleanup run in place of the
		// default finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the thread that created the activity. The progress dialog is dismissed for every
	 * code, and any exception from the dismissal is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				if(mProgressDialog != null && mProgressDialog.isShowing())mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			super.handleMessage(msg);
			switch(msg.what){
				// Code 4 is the success code for data type 2, and 6 is the success code for type
				// 3. Every other code, including 2 and all error codes, falls to the default
				// branch and shows a toast.
				case 4:
					backActivity();
					break;
				case 6:
					setInfo();
					break;
				default:
					returnPath = !returnPath;
					String txt = getString(R.string.connect_service_fail);
					if(currentHttpState == 200){
						txt = getString(R.string.get_data_fail);
						
					}
					Toast.makeText(BusDetailActivity.this, txt, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Records the tapped position both in ResultContainer.mPosition and in the result extras.
		ResultContainer.mStateTarget = 8;
		ResultContainer.mDetailTarget = 8;	
		ResultContainer.mPosition = position;
		intent.putExtra("BUS_DETAIL_POSITION", position);
		intent.putExtra("type", 1);
		intent.putExtra("poiBtn", 1);
		setResult(Activity.RESULT_OK, intent);
		BusDetailActivity.this.finish();
	}
	
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mCount;
		
		public ResultAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// The count is fixed here, so later changes to mBusDetail appear only when setInfo
			// builds a new adapter.
			if(ResultContainer.mBusDetail != null){
				mCount = ResultContainer.mBusDetail.getSegInfos().size();
			}else{
				mCount = 0;
			}
		}

		/**
		 * The number of items is the number of route segments.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return mCount;
		}

		/**
		 * Returns the index itself as the item.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// The boxed position stands in for the item.
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need to reinflate it.
			if (convertView == null) {
				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				convertView = mInflater.inflate(R.layout.bus_list_item, null);
				holder = new ViewHolder();
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				// Styling is applied only when a row is first inflated, and recycled rows keep it.
				holder.text2.setTextColor(Color.WHITE);
				holder.text2.setTypeface(Typeface.MONOSPACE);
				holder.text2.setPadding(4, 6, 4, 6);
				// Binds the ViewHolder to the view, so we don't have to search through
				// the layout again.
				convertView.setTag(holder);
			} else {
				// Recover the ViewHolder from the view.
				holder = (ViewHolder) convertView.getTag();
			}
			// text1 is always hidden, so only icon1 and text2 carry segment data.
			holder.text1.setVisibility(View.GONE);
			if(ResultContainer.mBusDetail != null){
				if(position < ResultContainer.mBusDetail.getSegInfos().size()){
					// Any exception while binding is ignored, and the row keeps whatever icon and
					// text it already had.
					try{
						BusDetail.SegInfo segInfo = (BusDetail.SegInfo)ResultContainer.mBusDetail.getSegInfos().elementAt(position);
						// The first row gets the start icon and the last row the end icon. Middle
						// rows use RouteInfo.imgActions indexed by getAction and highlighted text.
						// With 3 segments, row 0 is start, row 2 is end and row 1 is an action. A
						// single segment shows the start icon.
						if(position == 0){//起点
							holder.icon1.setImageResource(R.drawable.ic_maps_indicator_startpoint_list);
							String name = Utils.formatStr(segInfo.getInfo());
							holder.text2.setText(name);
						}else
							if(position == ResultContainer.mBusDetail.getSegInfos().size() - 1){//终点
								holder.icon1.setImageResource(R.drawable.ic_maps_indicator_endpoint_list);
								String name = Utils.formatStr(segInfo.getInfo());
								holder.text2.setText(name);
							}else{
								holder.icon1.setImageResource(RouteInfo.imgActions[segInfo.getAction()]);
								String name = Utils.formatStr(segInfo.getInfo());
							 Spanned tmpName = formatHightLight(name);
							 // Falls back to the plain formatted text when highlighting returns
							 // null.
							 if( tmpName != null && !"".equals(tmpName)){
								 holder.text2.setText(tmpName);
							 }else{
								 holder.text2.setText(name);
							 }
							}
					}catch(Exception e){
						
					}
				}
			}
			// Sets the row's view id to its position.
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			ImageView icon1;
			TextView text1;
			TextView text2;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.route_return_menu, menu);
		// Returns the superclass result rather than true.
		return b;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = super.onOptionsItemSelected(item);
		int itemID = item.getItemId();
		switch(itemID){
			case R.id.route_return_menu_go: 
				
				// The swap writes into the shared searchRoute_data before the request starts, so
				// it stays even if the request fails.
				POIObject poi1 = ResultContainer.searchRoute_data.getStartPoint();
				POIObject poi2 = ResultContainer.searchRoute_data.getEndPoint();
				
				ResultContainer.searchRoute_data.setStartPoint(poi2);
				ResultContainer.searchRoute_data.setEndPoint(poi1);
				
				search(ResultContainer.searchRoute_data.getStartPoint(), ResultContainer.searchRoute_data.getEndPoint());  
				
				break;
			default:break;
		}
		return b;
	}
	
	/**
	 * 显示提示对话框
	 */
	private void showProgressDialog(final HttpHandler http,String title, String msg) {
		// processer dialog
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(BusDetailActivity.this);
		}
		if (msg != null) {
			if(title != null && !"".equals(title.trim()))mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if(http != null)http.cancel(true);
						return false;
					} else if(keyCode == KeyEvent.KEYCODE_SEARCH){
						return true;
					}
					return false;
				}
			});
			mProgressDialog.show();
		}
	}
	
	/** 搜索*/
	private void search(POIObject startPoi, POIObject endPoi){
		// Only route type 1 builds a request. Both coordinates go through
		// DataAnalysis.getEncryptNum and the city through Tools.encodeUTF8.
		int searchType = ResultContainer.mRouteType;
		switch(searchType)
		{
			case 1:  {
				String city = startPoi.getRegionName();
				int busType = ResultContainer.searchRoute_data.getBusType();
				StringBuffer url = new StringBuffer();
				url.append("http://bus-service.example/").append("bus/?gb=02&").
					append("&tp=7_1&mapbar=3.6T&ch=UTF-8&st=1&ltp=").append(busType).append("&ct=").
					append(Tools.encodeUTF8(city)).append("&q=").
					append(DataAnalysis.getEncryptNum(startPoi.getLon())).append(",").
					append(DataAnalysis.getEncryptNum(startPoi.getLat())).append(";").
					append(DataAnalysis.getEncryptNum(endPoi.getLon())).append(",").
					append(DataAnalysis.getEncryptNum(endPoi.getLat()));
				// Data type 2 means a successful reply fills bus_list_results and posts code 4,
				// which returns to the list screen.
				getDataFromNet(url.toString(), 3, 0, 2, "请稍等", "正在获取公交路线...");
				break;
			}
		}
	}
	
	private void getDataFromNet(String url, int resultType, final int methodType, final int dataType, 
			String progressTitle, String progressContent){
		
		// A new handler is made for each request. The dialog's back key cancels this instance.
		final HttpHandler http = new MapHttpHandler(BusDetailActivity.this, resultType, methodType);
		DebugManager.println("BusDetailActivity", "" + url);
		// The dialog is shown only when both the title and the message are non-null.
		if(progressTitle != null && progressContent != null)showProgressDialog(http, progressTitle, progressContent);
		
		http.setRequestUrl(url.toString());
		http.setHttpHandlerListener(new HttpHandlerStateListener() {
			
			@Override
			public void setHttpResponseState(HttpHandler http, int currentState) {
				currentHttpState = currentState;
				DebugManager.println("BusDetailActivity", "currentHttpState="+currentHttpState);
			}
		});
		http.setHttpListener(new HttpConnectionListener() {
			
			@Override
			public void downloadEnd(HttpHandler http, Object data) {
				// Sets the shared okFlag and errFlag for this request's data type before any
				// message is posted.
				if(dataType == 1){
					okFlag = 2;
					errFlag = 3;
				}else if(dataType == 2){
					okFlag = 4;
					errFlag = 5;
				}else if(dataType == 3){
					okFlag = 6;
					errFlag = 7;
				}
				// A null payload posts the error code for the data type.
				if(data == null){
					mHandler.sendEmptyMessage(errFlag);
				}else{
					if(dataType == 3){
						// Data type 3 parses a byte array into mBusDetail. Type 2 parses a string
						// into bus_list_results and needs it to be non-empty. Any other type
						// parses a POI list. The casts depend on the handler delivering the
						// matching payload type.
						ResultContainer.mBusDetail = DataAnalysis.getREQ_DRIVE_DETAIL((byte[])data, ResultContainer.mRouteType);
						if(ResultContainer.mBusDetail != null){
							mHandler.sendEmptyMessage(okFlag);
						}else{
							if(ResultContainer.mBusDetail == null){
								mHandler.sendEmptyMessage(errFlag);
							}
						}
					}else if(dataType == 2){
						ResultContainer.bus_list_results = DataAnalysis.getREQ_BUSCHANGE_LIST((String)data);
						if(ResultContainer.bus_list_results != null && !ResultContainer.bus_list_results.isEmpty()){
							mHandler.sendEmptyMessage(okFlag);
						}else{
							mHandler.sendEmptyMessage(errFlag);
						}
					}else{
						tmp_search_results = DataAnalysis.getREQ_POI_LIST2((String)data);
						if(tmp_search_results != null && !tmp_search_results.isEmpty()){
							mHandler.sendEmptyMessage(okFlag);
						}else{
							mHandler.sendEmptyMessage(errFlag);
						}
					}
				}
			}
		});
		// Starts the request only after both listeners are attached, so no callback is missed.
		http.execute();
	}
	
	
	/**
	 * 格式化字符，把关键字高亮显示
	 * @param strWord	需要显示的字符串
	 * @return			带html标签的字符串
	 */
	private Spanned formatHightLight(String strWord) {
		// Walks mRedPOIs in order. For each keyword found in the remaining text, it appends the
		// text before the keyword plus the keyword in red bold, then keeps only the text after it.
		// Example: "Take 5 to Park" with keywords ["5","Park"] gives "Take " plus red "5", then "
		// to " plus red "Park". Empty keywords and keywords that don't match are skipped, and a
		// keyword that occurs only before an earlier match is not found. A null input returns
		// null.
		Spanned spanned = null;
		if (strWord == null) {
			// 无内容时返回null
		} else {
			StringBuilder sb = new StringBuilder();
			if (ResultContainer.mRedPOIs != null && ResultContainer.mRedPOIs.size() > 0) {
				Vector<String> vector = ResultContainer.mRedPOIs;
				for (int i = 0; i < vector.size(); i++) {
					int len = strWord.length();
					String redName = vector.get(i);
					if (!"".equals(redName)) {
						int index = strWord.indexOf(redName);
						if (index != -1) {
							sb.append(strWord.substring(0, index));
							sb.append("<font color=\"#FF0000\"><b>" + redName + "</b></font>");
							// A match that reaches the end of the text empties the remainder and
							// stops the search.
							if (redName.length() + index >= len) {
								strWord = "";
								break;
							} else {
								strWord = strWord.substring(redName.length() + index, len);
							}
						}
					}
				}
			}
			// Appends whatever text follows the last match, then Html.fromHtml turns the font and
			// bold tags into spans.
			sb.append(strWord);
			spanned = Html.fromHtml(sb.toString()
					);
		}
		return spanned;
	}
}
