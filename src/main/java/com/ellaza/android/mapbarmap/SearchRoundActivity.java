/*
 * Lets the user pick a search centre and then either type a keyword or pick a category from a
 * two-level expandable list. It builds a search URL, returns it to the caller as an activity
 * result and finishes. Category data lives in the static ResultContainer.mInfoTypeList. When that
 * list is empty, startLoadData downloads it, returnData parses it and posts to mHandler, and
 * mHandler's what==1 branch calls setList to attach MyExpandableListAdapter. The "my location"
 * choice sends a lookup through getMyDataFromNet, and mMyHandler passes the returned POIObject to
 * setInfo to refresh the centre label. Search state shared with other screens (searchKey_data,
 * mStateTarget, alertNet) is read and written in ResultContainer statics rather than kept in this
 * activity.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.ads.Tools;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.datamodel.SearchKey_data;
import com.ellaza.android.dynamic.widget.AutoRunTextView;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.widget.SuggestView;
import com.ellaza.android.widget.Suggestible;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener: onClick handles the go button, the clear button and the centre
 * label, the child and group callbacks drive category selection, and Suggestible supplies
 * getSuggestList to the keyword field's dropdown.
 */
public class SearchRoundActivity extends MSubActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupClickListener,Suggestible{

	private AutoRunTextView et_search_city;
	private Button et_search_go;
	private SuggestView et_search_key;
	
	/**
	 * Used only by the current-location lookup; the category download uses the managed dialog with
	 * id 5 instead.
	 */
	private ProgressDialog mProgressDialog;
	private ExpandableListView lv_search_typelist;
	/**
	 * Kept in a field so the back-key handler of dialog 5 in onCreateDialog can cancel the
	 * category download in progress.
	 */
	private HttpHandler mHttpHandler;
	/**
	 * Receives the outcome of returnData: what 1 means the category list was parsed, 0 means the
	 * download or the parse failed. It is created with the activity, so its messages run on the
	 * activity's thread, and setList touches views there whatever thread returnData was called on.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setList();
				break;
				
			case 0:
				
				Toast.makeText(SearchRoundActivity.this, getString(R.string.connect_service_fail), 2000).show();
				break;
			}
		};
	};
	/**
	 * 记录是否已经执行过onResume
	 * */
	private boolean isResume = false;
	// 当前连接状态
	private int currentHttpState = 0;

	/**
	 * Handles getMyDataFromNet results. The progress dialog is closed first for every message, so
	 * success and failure both end it.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception from closing the dialog is swallowed so the result below is still
			// handled.
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			} catch (Exception e) {

			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					POIObject poi = (POIObject) msg.obj;
					// arg1 carries the request's dataType; only 1 routes the POI to setInfo.
					if (msg.arg1 == 1) {
						setInfo(poi);
					}
				}
				break;
			// Example: the server answered 200 but returned no data, so the toast reports a
			// location failure rather than a connection failure.
			case 1:
				String txt = getString(R.string.connect_service_fail);
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.location_fail);
				}
				Toast.makeText(SearchRoundActivity.this, txt,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Wires the views, then restores the centre from the shared search data; setInfo also
		// fills or loads the category list.
		super.onCreate(savedInstanceState);
		// 设置活动标题
		this.setTitle(R.string.menu_text_searchround);
		// 设置活动的布局文件
		this.setContentView(R.layout.layer_search_round);
		
		et_search_go = (Button) findViewById(R.id.et_search_go);
		et_search_go.setOnClickListener(this);
		
		et_search_key = (SuggestView) findViewById(R.id.et_search_key);
		//中心点显示
		et_search_city = (AutoRunTextView) findViewById(R.id.et_search_city);
		//清空button
		ImageButton btn_key_clean = (ImageButton) findViewById(R.id.btn_key_clean);
		btn_key_clean.setOnClickListener(this);
		//分级菜单
		lv_search_typelist = (ExpandableListView) findViewById(R.id.lv_search_typelist);
		lv_search_typelist.setOnChildClickListener(this);
		lv_search_typelist.setOnGroupExpandListener(this);
		lv_search_typelist.setOnGroupClickListener(this);	

		// Creates the shared search data when absent so setInfo and the click handlers always have
		// an object to write into.
		if(ResultContainer.searchKey_data==null){
			ResultContainer.searchKey_data =new SearchKey_data();
		}
		setInfo(ResultContainer.searchKey_data.getPoi());
		
		et_search_key.addTextChangedListener(tw);
		et_search_key.setDropDownItemResourceId(R.layout.station_spinner_item);
		et_search_key.setProvider(this);
		// Choosing a suggestion only hides the soft keyboard here.
		et_search_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) SearchRoundActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
			}
		});
		
		//输入框不为空时搜索按钮可用
		String key = et_search_key.getText().toString();
		// Enables go only when the field already holds text at creation; after that the
		// TextWatcher tw keeps the button state in step with edits.
		if (key!=""&&!key.equals("")) {
			et_search_go.setEnabled(true);
		}
	}
	
	/**
	 * Builds the centre label. Example: POI name "A" with region "B" gives "中心点: A(B)"; a blank
	 * region drops the brackets. With a null POI the label is the part before the first '@' of the
	 * MAP_SEARCH_START_KEYWORD preference.
	 */
	private void setInfo(POIObject poi){
		String poiName = "";
		if (poi != null) {
			if (poi.getRegionName() != null && poi.getRegionName().trim().length()!=0) 
			{
				poiName = "中心点: " + poi.getName() + "(" + poi.getRegionName() + ")";
			}
			else
			{
				poiName = "中心点: " + poi.getName();
			}
			
		} else {
			String keyword = PreferenceManager.getDefaultSharedPreferences(this)
			.getString("MAP_SEARCH_START_KEYWORD", "北京市@bbkfhbna,fhhanhk");
			poiName = keyword.split("@")[0];
		}
		// Stores the POI even when null, so a null argument clears any earlier centre in the
		// shared data.
		ResultContainer.searchKey_data.setPoi(poi);
		et_search_city.setText(poiName);
		et_search_city.setOnClickListener(this);
		
		//设置list列表里的东西
		if(ResultContainer.mInfoTypeList!=null){
			//已有数据，直接setList
			setList();
		}else{
			loadData();//没有数据时从网上获取，成功后由handler调用setList
		}
		
		//为了记住收缩状态
        if(ResultContainer.searchKey_data!=null){
	        int groupPosition = ResultContainer.searchKey_data.getGroupPosition();
	         if(groupPosition!=-1){
	        	 performGroupClick(groupPosition, true);
	 		}
        }
	}

	/**
	 * 加载网络数据，需要时先弹出联网提示
	 * */
	private void loadData() {
		// Asks first only while Configs.SETTINGS_NET is 0 and alertNet is still true; confirming
		// clears alertNet, so later requests skip the prompt.
		if(Configs.SETTINGS_NET==0&&ResultContainer.alertNet){
			showAlert(getString(R.string.dialog_message38), null,0,null);
		}
		else{
			startLoadData();
		}
	}
	/**
	 * type 0 confirms a category download and ignores keyword and cityName; type 1 confirms a
	 * keyword search using both. Cancel only closes the dialog, so nothing is loaded or returned.
	 */
	private void showAlert(String word, final String keyword,final int type,final String cityName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(word);

		builder.setPositiveButton(getString(R.string.button_text_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				switch (type) {
				case 0:
					ResultContainer.alertNet=false;
					startLoadData();
					
					break;
				case 1:
					ResultContainer.alertNet=false;
					returnResult(cityName, "", "", keyword,0);
					
					break;

				}
			}
		});
		
		builder.setNegativeButton(getString(R.string.button_text_cancel),null);
		builder.show();
	}
	/**
	 * getURL returns a non-null string, so this check always passes. Dialog 5 is shown before
	 * execute so its back-key handler can cancel the request.
	 */
	private void startLoadData() {
		String url = getURL();
		 if(url!=null){
			mHttpHandler = new MapHttpHandler(this, 3, 0);

			DebugManager.println("SearchRoundActivity", "url="+url);
			mHttpHandler.setRequestUrl(url);
			mHttpHandler.setHttpListener(new HttpConnectionListener() {

				public void downloadEnd(HttpHandler http, Object data) {
					returnData((String)data);
				}
			});
			showDialog(5);
			mHttpHandler.execute();
			
			
		}
	}
	
	/**
	 * 返回处理
	 * */
	private void returnData(String data){
		// dismissDialog throws when dialog 5 was never shown; that is ignored so parsing still
		// runs.
		try {
			dismissDialog(5);
		} catch (Exception ex) {

		}
		// state becomes 1 only when data arrived and DataAnalysis parsed it into a non-null list;
		// everything else reports 0.
		int state = 0;
		// 初始化、更新 数据成功
		if (data != null) {
			state = 1;
			// 解析数据
			ResultContainer.mInfoTypeList = DataAnalysis.getREQ_MAPBARHOT(data);
			if (ResultContainer.mInfoTypeList == null) {
				state = 0;
			}
		} else {
			state = 0;
		}
		// 反馈消息
		Message msg = mHandler.obtainMessage();
		msg.what = state;
		// 广播消息
		mHandler.sendMessage(msg);
	}

	/**
	 * Index of the group last opened through performGroupClick, -1 before any; it lets only one
	 * group stay open at a time.
	 */
	private int currentGroup = -1;

	/**
	 * Accordion behaviour. Example: currentGroup 1, click group 3, so 1 is collapsed, 3 is
	 * expanded and currentGroup becomes 3. Clicking 3 again without forcing collapses it, but
	 * currentGroup stays 3, so a third click reopens it.
	 */
	private void performGroupClick(int groupPosition,boolean bForchExpand) {
		// 当前组换成点击的组
		if (groupPosition != currentGroup) {
			if (currentGroup != -1) {
				lv_search_typelist.collapseGroup(currentGroup);
			}
			lv_search_typelist.expandGroup(groupPosition);
			currentGroup = groupPosition;
		} else {
			if (groupPosition != -1) {
				// 强制展开时不折叠
				if (lv_search_typelist.isGroupExpanded(groupPosition) && !bForchExpand) {
					lv_search_typelist.collapseGroup(groupPosition);
				} else {
					lv_search_typelist.expandGroup(groupPosition);
				}
			}
		}
	}
	/**
	 * 添加适配器
	 * */
	private void setList(){
		// A new adapter on every call; it reads the static list at draw time, so it shows whatever
		// list is current.
		lv_search_typelist.setAdapter(new MyExpandableListAdapter(this));
		//展开标记为"1"的分组
		if(ResultContainer.mInfoTypeList!=null){
			for(int i=0;i<ResultContainer.mInfoTypeList.size();i++){
				// Opens groups whose expand flag is "1"; when several are flagged, the accordion
				// leaves only the last of them open.
				if("1".equals(ResultContainer.mInfoTypeList.get(i).getExpandFlag())){
					performGroupClick(i,false);
				}
			}
		}
	}
    /**
     * @return 类别数据
     * */
    private String getURL() {
        // 网络连接
        StringBuilder url = new StringBuilder();
        // A fixed category query that carries no centre or keyword.
        url.append("http://maps.example/").append("search/?gb=02&&tp=2_1").append("&ch=").append("utf-8");
        return url.toString();
    }
	/**
	 * Unless mStateTarget holds one of the listed values, the shared state is reset through
	 * destroy(2) and the target set to 38; the listed values are left as they are. The result is
	 * RESULT_CANCELED with no data.
	 */
	private void backActivity() {
		//如果没有返回，则回到的界面为首页
		if(ResultContainer.mStateTarget!=6&&ResultContainer.mStateTarget!=21
				&&ResultContainer.mStateTarget!=18&&ResultContainer.mStateTarget!=15
				&&ResultContainer.mStateTarget!=20&&ResultContainer.mStateTarget!=46&&ResultContainer.mStateTarget!=47){
			ResultContainer.destroy(2);
			ResultContainer.mStateTarget=38;
		}
		setResult(RESULT_CANCELED, null);
		finish();

	}
	/**
	 * Back is taken over so backActivity can adjust the shared state before finishing; every other
	 * key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean result = false;
		
		switch (keyCode) {
		// 返回按钮处理
		case KeyEvent.KEYCODE_BACK:
			backActivity();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	   // The first call only sets the flag; later calls do nothing more than the superclass.
	   if(!isResume){
		   isResume =true;
		return ;
		}

	}
	/**
	 * 保存搜索提示：关键字及中心点城市名
	 * @param name
	 */
	private void saveSuggest(String name) {
		//保存关键字,第二个字段是类型
		if(Utils.isStrAvail(name)){
			SuggestionProviderUtil.insertOrUpdateSuggestion(SearchRoundActivity.this, name, 0, null);
		}
		//保存城市名 
		if(ResultContainer.searchKey_data!=null && ResultContainer.searchKey_data.getPoi()!=null){
			String cityName = ResultContainer.searchKey_data.getPoi().getRegionName();
			if(Utils.isStrAvail(cityName)){
				String longitude_latitude=null;
				Point pt = ResultContainer.searchKey_data.getPoint();
				if(isAvailPoint(pt)){
					longitude_latitude = new StringBuilder()
					.append(DataAnalysis.getEncryptNum(pt.x)).append(",")
					.append(DataAnalysis.getEncryptNum(pt.y)).toString();
					
				}
				SuggestionProviderUtil.insertOrUpdateSuggestion(SearchRoundActivity.this, cityName, 1, longitude_latitude);
			}
		}
		
	}
	/**
	 * Go searches with the label text and the keyword. The empty test is not trimmed, so a keyword
	 * of one space still searches.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search_go:
			String keyword = et_search_key.getText().toString();
			String city = et_search_city.getText().toString();
			
			if(!"".equals(keyword))
			{
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
				if(Configs.SETTINGS_NET==0&&ResultContainer.alertNet){
					showAlert(getString(R.string.dialog_message38), keyword,1,city);
	        	}else{
	        		returnResult(city, "", "", keyword,0);
	        	}
			}else
			{
				Toast.makeText(this, getString(R.string.input_null), Toast.LENGTH_SHORT).show();
			}
			break;
			//清空button
		case R.id.btn_key_clean:
			// Focus is requested first so showSoftInput has a focused view; clearing the text then
			// disables go through tw.
			et_search_key.requestFocus();
			//焦点给了输入框，手动弹出键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_search_key, 0);
			et_search_key.setText("");
			break;
		case R.id.et_search_city:
			showChoseDialog();
			break;
		default:
			break;
			
		}
		
		
	}
	
	/**
	 * Item 0 looks up the last known position in ResultContainer.mgp. Item 1 finishes with
	 * RESULT_OK, SEARCH_RETURN_ACTION 1 and no URL extra, unlike returnResult.
	 */
	private void showChoseDialog(){
		String title  = "中心点选择";
		String[] arrs = new String[]{"我的位置", "图上选择"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//屏蔽搜索键
				if (keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}
				return false;
			}
		});
		builder.setItems(arrs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
                case 0:
                	GeoPoint gp = ResultContainer.mgp;
                    if(gp!=null){
                    	searchCurrentPiont(gp);
                    }else{
                    	Toast.makeText(SearchRoundActivity.this, "暂时无法获得您的位置", Toast.LENGTH_SHORT).show();
                    }
                    break;
				case 1:
					Intent intent = new Intent();
					intent.putExtra("SEARCH_RETURN_ACTION", 1);
					
					ResultContainer.mStateTarget = 38;
					
					//返回
					SearchRoundActivity.this.setResult(Activity.RESULT_OK,intent);
					SearchRoundActivity.this.finish();
					break;
                    
                  default:break;
				}
				
			}
		});
		// The cancel listener is empty; the button only closes the chooser.
		builder.setNegativeButton(getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            }
		});
		builder.show();
	}
	
	/**
	 * 查询当前位置
	 * @param gp
	 */
	private void searchCurrentPiont(GeoPoint gp) {
		/**他们先经度，后纬度 我们在给的时候是 纬度，经度，所以在这里我们要调转 */
		int lat = gp.getLatitudeE6() / 10;
		int lon = gp.getLongitudeE6() / 10;
		StringBuffer url = new StringBuffer();
		url.append("http://maps.example/").append("search/?gb=02&");
		url.append("&ch=utf-8&tp=8&nq=1");
		url.append("&q=").append(DataAnalysis.getEncryptNum(lon)).append(",").append(DataAnalysis.getEncryptNum(lat)); 
		ResultContainer.mLat = lat;
		ResultContainer.mLon = lon;
		// dataType 1 makes mMyHandler pass the result to setInfo; the title and message make a
		// progress dialog appear.
		getMyDataFromNet(url.toString(), 3, 0, 1, "请稍等", "正在获取当前位置信息...");
	}
	/**
	 * 网络请求，获取数据
	 * @param url
	 * @param resultType 请求结果类型
	 * @param methodType 提交方式
	 * @param dataType 为1时返回结果交给setInfo处理
	 */
	private void getMyDataFromNet(final String url, int resultType, int methodType,
			final int dataType, String title,String info) {
		// A progress dialog is shown only when both title and info are non-null. The state
		// listener records each status, and downloadEnd posts the parsed POI or an error to
		// mMyHandler.
		final HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("SearchRoundActivity", url);
		if(title!=null&&info!=null){
			showProgressDialog(http, title, info);
		}

		http.setRequestUrl(url);
		http.setHttpHandlerListener(new HttpHandlerStateListener() {

			public void setHttpResponseState(HttpHandler http, int state) {
				// 记录数据连接的状态，中途可能状态会改变的
				currentHttpState = state;
				DebugManager.println("SearchRoundActivity", "currentHttpState="
						+ currentHttpState);
			}

		});
		http.setHttpListener(new HttpConnectionListener() {
			public void downloadEnd(HttpHandler http, Object data) {
				// 正确，错误代码
				int okFlag = -1;
				int erorrFlag = -1;
				// The flags match mMyHandler's cases only for dataType 1. Any other value leaves
				// both at -1, which no case handles, so the handler just closes the dialog.
				if (dataType == 1) {
					okFlag = 0;
					erorrFlag = 1;
				}
				Message msg = Message.obtain();
				if (data != null) {

					POIObject poi = DataAnalysis.getGeoCoding((String) data);
					//相当于经纬度
					poi.setLat(ResultContainer.mLat);
					poi.setLon(ResultContainer.mLon);
					msg.what = okFlag;
					msg.arg1 = dataType;
					msg.obj = poi;
					mMyHandler.sendMessage(msg);
				} else {
					msg.what = erorrFlag;

					mMyHandler.sendMessage(msg);

				}

			}

		});

		http.execute();

	}
	/**
	 * One dialog is reused across calls, but the key listener is replaced on each call, so back
	 * cancels the most recent request. A null msg shows nothing.
	 */
	private void showProgressDialog(final HttpHandler http,String title,String msg){
		if (mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);

		}
		if(msg!=null){
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}

			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);

			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent evnet) {
					//屏蔽搜索键
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}else if(keyCode==KeyEvent.KEYCODE_BACK){
						if(http!=null){
							http.cancel(true);
							
						}
					}
					// Returning false for back lets the cancelable dialog close as well as
					// cancelling the request.
					return false;
				}
			});
			mProgressDialog.show();
		}
		
	}
	//内部类,构建expanablist的适配器
	private class MyExpandableListAdapter extends BaseExpandableListAdapter{

		private LayoutInflater mInflater;
		public MyExpandableListAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Returns null for a null list or an index at or past its size.
		 */
		private String getGroupName(int groupPostion){
				String temp = null;
				if(ResultContainer.mInfoTypeList!=null){
					int size = ResultContainer.mInfoTypeList.size();
					if(groupPostion<size){
						InfoTypeObject infotype = ResultContainer.mInfoTypeList.get(groupPostion);
						temp =  infotype.getTypeName();
					}
					return temp;
				}else{
					return temp;
				}
		}
		
		
		/**
		 * Returns null when the child index is out of range or when list access throws, since the
		 * exception is swallowed.
		 */
		private String getChildName(int groupPostion, int childPosition) { 
			String temp = null;
			if (ResultContainer.mInfoTypeList != null) {
				try {
					InfoTypeObject infotype = (InfoTypeObject) ResultContainer.mInfoTypeList.get(groupPostion);
					List<InfoTypeObject> children = infotype.getChildren();
					if (children != null) {

						if (childPosition >= children.size()) {
							return null;
						}
						InfoTypeObject type = children.get(childPosition);
						temp = type.getTypeName();
						return temp;
					}
				} catch (Exception e) {
				}
			}

			return temp;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return getChildName(groupPosition, childPosition);
		}


		/**
		 * Ids are plain positions, which hasStableIds reports as stable.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Returns 0 for a null list, a group without children or a failed lookup.
		 */
		public int getChildrenCount(int groupPosition) { // 返回绘制的childview的数量，这里就是子列表中节点
			int childCount = 0;
			if (ResultContainer.mInfoTypeList != null) {
				try {
					InfoTypeObject infotype = (InfoTypeObject) ResultContainer.mInfoTypeList.get(groupPosition);
					List<InfoTypeObject> children = infotype.getChildren();
					if (children != null) {
						childCount = children.size();
					}
				} catch (Exception e) {
				}
			}
			return childCount;
		}

		/**
		 * Rows are recycled with a ViewHolder stored in the view tag. Text is set only when the
		 * child index is in range; colour and the arrow icon are set for every row.
		 */
		public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.expandablelist_children_item, null);
				holder = new ViewHolder();
				holder.item_text = (TextView)convertView.findViewById(R.id.expandablelist_text);
				holder.icon = (ImageView)convertView.findViewById(R.id.expandablelist_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			if (ResultContainer.mInfoTypeList != null) {
				try {
					InfoTypeObject infotype = (InfoTypeObject) ResultContainer.mInfoTypeList
							.get(groupPosition);
					List<InfoTypeObject> children = infotype.getChildren();
					if (children != null) {

						if (childPosition < children.size()) {
							InfoTypeObject type = children.get(childPosition);
							holder.item_text.setText(type.getTypeName());
						}
					}
				} catch (Exception e) {
				}
			}
			holder.item_text.setTextColor(Color.BLACK);
			holder.icon.setImageResource(R.drawable.button_indicator_next);
			holder.icon.setTag("IMAGE_VIEW");
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return getGroupName(groupPosition);
		}

		
		
		public int getGroupCount() {
			int groupCount = 0;
			if(ResultContainer.mInfoTypeList!=null){
				groupCount = ResultContainer.mInfoTypeList.size();
				return groupCount;
			}else{
				return groupCount;
			}
			
			
		}

		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		/**
		 * Group rows keep only a text view in their holder. When the list is null or the position
		 * is past its end, convertView is returned unchanged.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
			if(ResultContainer.mInfoTypeList!=null){
				if(groupPosition<ResultContainer.mInfoTypeList.size()){
					String name =  ResultContainer.mInfoTypeList.get(groupPosition).getTypeName();
					ViewHolder holder;
					if(convertView == null){
						convertView = mInflater.inflate(R.layout.expandablelist_groups_item, null);
						holder = new ViewHolder();
						holder.item_text = (TextView)convertView.findViewById(R.id.expandablelist_text);
						
						convertView.setTag(holder);
					}else{
						holder = (ViewHolder)convertView.getTag();
					}
					String groupName=name;
					holder.item_text.setText(groupName);
					holder.item_text.setTextColor(Color.BLACK);
				}
				
			}
			return convertView;
		}

		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}


		public boolean hasStableIds() {
			return true;
		}
		/**
		 * For group rows icon stays null, since getGroupView never sets it.
		 */
		private class ViewHolder{
			ImageView icon;
			TextView item_text;
		}
	}
	/**
	 * Falls through to the superclass result; no item gets its own handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {// 处理菜单键单击目标
		boolean result = false;
		result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		default:
			break;
		}
		return result;
	}

	/**
	 * Adds no menu items of its own.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		result = super.onCreateOptionsMenu(menu);

		return result;
	}
	/**
	 * A null point, or a zero on either axis, counts as unset. Example: (0, 500) is rejected.
	 */
	private boolean isAvailPoint(Point pt){
		boolean result = true;
		
		if(pt==null){
			result =false;
		}else{
			if(pt.x==0 || pt.y==0){
				result =false;
			}
		}
		
		return result;
	}
	/**
	 * 返回分级搜索结果，生成搜索地址并结束本页面
	 * */
	private void returnResult(String city,String typeCode,String typeName,String keyword,int flag ){
		//设置选择页所需要的数据
		if(ResultContainer.searchKey_data==null){
			ResultContainer.searchKey_data =new SearchKey_data();
		}
		//设置分类名称.
		ResultContainer.searchKey_data.setType(typeName);
		//代码
		ResultContainer.searchKey_data.setTypeCode(typeCode);
		//设置查询条件 
		ResultContainer.searchKey_data.setKeyword(keyword);
		Intent intent = new Intent();
		
		//城市参数默认为北京市
		
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append("http://maps.example/").append("search/?gb=02&");
		if(ResultContainer.searchKey_data != null && this.isAvailPoint(ResultContainer.searchKey_data.getPoint())){
			Point pt =  ResultContainer.searchKey_data.getPoint();
			// Assumes that a valid point in the shared data comes with a POI.
			String cityName = ResultContainer.searchKey_data.getPoi().getRegionName();
			String temp_city ="北京市";
			if(cityName != null && !"".equals(cityName)){
				temp_city = cityName;
			}
			//m8000计算范围是以中心点为基点展开
			ResultContainer.mSearchForm = 1;
			int pageSize = 10;
			sbUrl.append("&cp=").append(DataAnalysis.getEncryptNum(pt.x)).append(",").append(DataAnalysis.getEncryptNum(pt.y))
			.append("&m=8000")
			.append("&tp=2")
			.append("&ch=utf-8")
			.append("&fd=6&pn=1")
			.append("&rn=").append(pageSize)
			.append("&ct=").append(DataAnalysis.encodeUTF8(temp_city));
		}
		// When the category name equals the keyword, only the type code is sent. Otherwise q and
		// type are both appended. Example: the go button passes typeName "" and keyword "cafe",
		// giving q=cafe and an empty type.
		if((typeName!=null)&&(typeName.equals(keyword))){
			sbUrl.append("&type=").append(Tools.encodeUTF8(typeCode));
		}else{
			sbUrl.append("&q=").append(Tools.encodeUTF8(keyword))
			//拼接类型
			.append("&type=").append(Tools.encodeUTF8(typeCode));
		}
		DebugManager.println("SearchRoundActivity", "url="+sbUrl.toString());
		intent.putExtra("URL_SEARCH_KEYWORD", sbUrl.toString());
		
		//保存搜索提示的数据源
		saveSuggest(keyword);
		
		// Both successful return paths set target 38 and RESULT_OK with the URL in
		// URL_SEARCH_KEYWORD.
		ResultContainer.mStateTarget = 38;
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5: {
			ProgressDialog progressDialog = new ProgressDialog(this); 
			progressDialog.setTitle(getString(R.string.dialog_title1));
			progressDialog.setMessage(getString(R.string.dialog_message24));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result =false;
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						result = true;
					}else if(keyCode == KeyEvent.KEYCODE_BACK){
						if( mHttpHandler!=null){
							mHttpHandler.cancel(true);
						}
					}
					return result;
				}
			});
			dialog = progressDialog;
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	
	/**
	 * The group position is recorded before any checks so setInfo can reopen that group next time.
	 * A valid child returns its code and name with the current label and keyword. It always
	 * returns true, consuming the click.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		 if(ResultContainer.mInfoTypeList!=null){
			 
			 if(ResultContainer.searchKey_data==null){
				 ResultContainer.searchKey_data =new SearchKey_data();
			 }
			 //记录点击的分组位置
			 ResultContainer.searchKey_data.setGroupPosition(groupPosition);
			 if(groupPosition<ResultContainer.mInfoTypeList.size()){
					InfoTypeObject infotype;
					try {
						infotype = ResultContainer.mInfoTypeList
								.get(groupPosition);
						List<InfoTypeObject> children = infotype.getChildren();
						if (children != null) {

							if (childPosition >= children.size()) {
								return true;
							}
							InfoTypeObject type = children.get(childPosition);
							String city = et_search_city.getText().toString();
							String keyword = et_search_key.getText().toString();
							returnResult(city, type.getTypeCode(), type.getTypeName(), keyword,1 );
							
						}
					
					} catch (Exception ex) {

					}
					
			 }
		 }
		return true;
	}
    /**
     * 为了在点击展开的时候移动到第一行
     */
	public void onGroupExpand(int groupPosition) {
		// Scrolls the expanded group's row to the top of the list.
		long packged = ExpandableListView.getPackedPositionForGroup(groupPosition);
    	int position = lv_search_typelist.getFlatListPosition(packged);
    	//向上偏移
        lv_search_typelist.setSelectionFromTop(position, 0);
		
	}
	/**
	 * Always returns true, so the list's own toggle is suppressed and performGroupClick decides. A
	 * null group entry triggers a reload instead.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		if(ResultContainer.mInfoTypeList!=null&&groupPosition<ResultContainer.mInfoTypeList.size()){
		 	InfoTypeObject infotype = ResultContainer.mInfoTypeList.get(groupPosition);
			if(infotype==null){
				loadData();
			}else{
				performGroupClick(groupPosition,false);
			}
		 }
		return true;
	}
	 /**
	  * Returning false keeps the search key from opening the system search UI.
	  */
	 public boolean onSearchRequested() {
		 return false;
	 }
	/**
	 * 配置改变时
	 *///用于当横向竖向切换时，关闭提示，不然原位置不对
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// The open dropdown is closed before the configuration change is handled by the
			// superclass.
			if(et_search_key.isPopupShowing()){
				et_search_key.dismissDropDown();
			}
			
			super.onConfigurationChanged(newConfig);
		}

		 /**
	     * 根据输入内容切换搜索按钮的可用状态
	     */

	    private TextWatcher tw = new TextWatcher() {
	        // Only onTextChanged acts: any non-empty text enables go, and empty text disables it.
	        public void afterTextChanged(Editable s) {
	        	
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	        	String txt = s.toString();
	        	if ((txt!=null)&&!("".equals(txt))){
	        		et_search_go.setEnabled(true);//设置为可用
            	}else {
            		et_search_go.setEnabled(false);//全部为空设为不可用
            	}
	        }
	    };
		/**
		 * Returns keyword suggestions of type 0, cut to the first five. Example: eight matches
		 * give entries 0 to 4.
		 */
		public ArrayList<String> getSuggestList(String keyword) {
			ArrayList<String> suggesttions =SuggestionProviderUtil.getAlls(this, keyword, 0); 
			if(suggesttions!=null && suggesttions.size()>5){
				ArrayList<String> list = new ArrayList<String>();
				for(int i=0;i<5;i++){
					list.add(suggesttions.get(i));
				}
				suggesttions = list;
			}
			return suggesttions;
		}
	
}
