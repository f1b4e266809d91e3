/*
 * Runs the search screen, where the user picks a city, types a keyword, and either taps a
 * hot-keyword row or one of three search buttons. Start-up fills the city and keyword from
 * ResultContainer or preferences, then loads hot keywords: from the network once through
 * startLoadData, returnData and mHandler, or from the cached ResultContainer.mCityTypeKey map on
 * later visits. Each search path ends in returnResult. It stores the query in
 * ResultContainer.searchKey_data, builds a request URL for the chosen search kind, saves
 * suggestions, and hands the URL back to the caller with RESULT_OK. Much of the state is shared
 * through ResultContainer static fields rather than kept in the activity.
 */
package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.city.CityActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.com.Tools;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.datamodel.SearchKey_data;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.widget.SuggestView;
import com.ellaza.android.widget.Suggestible;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索
 */
public class SearchActivity extends MSubActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Suggestible {
	/* 根据名称搜索 */
	private Button et_search_name_go;
	/* 按路线搜索 */
	private Button search_line_go;
	/* 搜索公交站 */
	private Button search_bus_point_go;

	/**
	 * Keyword input; its drop-down suggestions come from getSuggestList because setProvider(this)
	 * is called in onCreate.
	 */
	private SuggestView et_search_key;
	/**
	 * Its text is the city used by every search URL and saved suggestion; tapping it opens the
	 * city picker.
	 */
	private TextView et_search_city;
	private ListView lv_search_typelist;
	/** 列表的缓存类型名称 */
	private ArrayList<String> vGroupData;
	/** 数据的缓存类型关键词 */
	private String[] mKeys;
	/* 网络请求 */
	private HttpHandler mHttpHandler;
	private LayoutInflater mInflater;
	/**
	 * Receives the message posted by returnData, where arg2 is 0 on failure and what carries the
	 * mark. Created while the activity is constructed, so it handles messages on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.arg2;
			if (resultCode == 0) {
				Toast.makeText(SearchActivity.this, getString(R.string.connect_service_fail), 2000).show();
			} else {
				switch (msg.what) {
				case 0:
					lv_search_typelist.setAdapter(new SearchListAdapter());
					break;
				}
			}
		}
	};
	private boolean isResume = false;

	/**
	 * Listeners are wired before callByMapbarGeo so that its setText calls on the keyword field
	 * already go through the text watcher.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_search);
		setTitle(R.string.menu_text_search);
		// 初始化
		mInflater = LayoutInflater.from(this);
		/* 根据名称搜索 */
		et_search_name_go = (Button) findViewById(R.id.btn_search_name_go);
		/* 按路线搜索 */
		search_line_go = (Button) findViewById(R.id.btn_search_line_go);
		/* 搜索公交站 */
		search_bus_point_go = (Button) findViewById(R.id.btn_search_bus_point_go);
		et_search_name_go.setOnClickListener(this);
		search_bus_point_go.setOnClickListener(this);
		search_line_go.setOnClickListener(this);

		et_search_key = (SuggestView) findViewById(R.id.et_search_key);
		et_search_city = (TextView) findViewById(R.id.et_search_city);
		et_search_city.setOnClickListener(this);
		ImageButton btn_key_clean = (ImageButton) findViewById(R.id.btn_key_clean);
		btn_key_clean.setOnClickListener(this);
		// The watcher enables the three search buttons only while the keyword text is non-empty.
		et_search_key.addTextChangedListener(tw);
		et_search_key.setDropDownItemResourceId(R.layout.station_spinner_item);
		et_search_key.setProvider(this);
		// Picking a drop-down suggestion only hides the soft keyboard; no search is started.
		et_search_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
			}
		});

		lv_search_typelist = (ListView) findViewById(R.id.lv_search_typelist);
		lv_search_typelist.setOnItemClickListener(this);
		callByMapbarGeo();
		// Enables the search buttons when start-up left a keyword in the field, whatever their
		// layout default was.
		if (!"".equals(et_search_key.getText().toString())) {
			et_search_name_go.setEnabled(true);
			search_line_go.setEnabled(true);
			search_bus_point_go.setEnabled(true);
		}
		
	}
	
	/**
	 * Fills the city and keyword from ResultContainer.OuterSearchKey when it exists. Otherwise it
	 * falls back to setDefaultInfo. When the outer key has no city, setDefaultInfo may first
	 * restore an old keyword, and a non-empty outer keyword then overwrites it here.
	 */
	public void callByMapbarGeo() {
		if (ResultContainer.OuterSearchKey != null) {
			// 城市
			if (!TextUtils.isEmpty(ResultContainer.OuterSearchKey.getCity())){
				et_search_city.setText(ResultContainer.OuterSearchKey.getCity());
				// Only a non-empty outer city triggers the hot-keyword load here; the other branch
				// loads through setDefaultInfo.
				loadData(ResultContainer.OuterSearchKey.getCity(), 0, 0);
			}else{
				setDefaultInfo();
			}
			// 关键字
			if (!TextUtils.isEmpty(ResultContainer.OuterSearchKey.getKeyword())){
				et_search_key.setText(ResultContainer.OuterSearchKey.getKeyword());
			}
		}else{
			setDefaultInfo();
		}
	}

	/** 设置上次数据记录、默认菜单信息项 */
	private void setDefaultInfo() {
		String city = null;
		String keyword = null;
		if (ResultContainer.searchKey_data != null) {
			city = ResultContainer.searchKey_data.getCity();
			keyword = ResultContainer.searchKey_data.getKeyword();
		}
		if (TextUtils.isEmpty(city)){
			city = PreferenceManager.getDefaultSharedPreferences(this).getString("MAP_SEARCH_START_KEYWORD",
					"\u5317\u4eac\u5e02@bbkfhbna,fhhanhk").split("@")[0];
		}
		if (TextUtils.isEmpty(city)){
			city = "\u5317\u4eac\u5e02";
		}
		et_search_city.setText(city);
		if (!TextUtils.isEmpty(keyword)){
			et_search_key.setText(keyword);
		}
		// The list is always loaded for whichever city was finally chosen.
		loadData(city, 0, 0);
	}

	/**
	 * When the offline setting is on and alertNet is still set, the user is asked before any
	 * request is made. Once the keyword map is cached, no request is sent and the list is only
	 * filtered for the city. flag travels through to the message's arg1, and mark selects the
	 * request.
	 */
	private void loadData(String strCity, final int flag, final int mark) {
		if (Configs.SETTINGS_NET == 0 && ResultContainer.alertNet) {
			showAlert(strCity, getString(R.string.dialog_message38), flag, mark, null, 0);
			return;
		}
		if (ResultContainer.mCityTypeKey == null) {
			startLoadData(strCity, flag, mark);
		} else {
			setDataInList(strCity);
		}
	}

	/**
	 * type 0 confirms a hot-keyword load, and type 1 confirms a search with message as the
	 * keyword. Both clear alertNet, so later calls skip the prompt while it stays false. Cancel
	 * only closes the dialog.
	 */
	private void showAlert(final String strCity, final String word, final int flag, final int mark, final String message,
			final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(word);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search key is swallowed so it never reaches the dialog's default handling. All
				// other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		builder.setPositiveButton(getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (type) {
				case 0:
					ResultContainer.alertNet = false;
					startLoadData(strCity, flag, mark);
					break;
				case 1:
					ResultContainer.alertNet = false;
					returnResult(strCity, "", message, mark);
					break;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.button_text_cancel), null);
		builder.show();
	}

	/**
	 * getURL returns null for any mark other than 0, and in that case nothing is requested and no
	 * progress dialog appears. The progress dialog is shown before execute so that its back-key
	 * handler can cancel mHttpHandler.
	 */
	private void startLoadData(final String strCity, final int flag, final int mark) {
		String url = getURL(flag, mark);
		if (url != null) {
			mHttpHandler = new MapHttpHandler(this, 3, 0);
			mHttpHandler.setRequestUrl(url);
			mHttpHandler.setHttpListener(new HttpConnectionListener() {
				public void downloadEnd(HttpHandler http, Object data) {
					returnData(strCity, flag, mark, (String) data);
				}
			});
			showDialog(Dialog_Downloading);
			mHttpHandler.execute();
		}
	}

	/**
	 * The dialog dismissal is wrapped because dismissDialog throws when that dialog id was never
	 * shown. The list is updated by posting to mHandler instead of touching views here.
	 */
	private void returnData(String strCity, int dataFlag, int mark, String data) {
		try {
			dismissDialog(Dialog_Downloading);
		} catch (Exception e) {
		}
		int resultCode = 1;// 表示连接成功
		if (data != null) {
			switch (mark) {
			case 0:
				// Caches the parsed map of city name to keyword lists, so later loadData calls on
				// this screen take the setDataInList path.
				ResultContainer.mCityTypeKey = DataAnalysis.getREQ_MAPBARKEY(data);
				vGroupData = getHotKeyword(ResultContainer.mCityTypeKey, strCity);
				ResultContainer.mType_groupData = vGroupData;
				if(ResultContainer.mType_groupData == null) {
					resultCode = 0;
				}
				break;
			}
		}else{
			// A null response counts as a failed connection, and the handler shows a toast.
			resultCode = 0;//连接失败
		}
		// Fields read by mHandler: what selects the action, arg2 is the success flag, and arg1 is
		// passed along.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = dataFlag;
		msg.arg2 = resultCode;
		msg.what = mark;
		mHandler.sendMessage(msg);

	}

	/**
	 * Rebuilds the list for a city from the cached map without any request; with no map cached,
	 * the list becomes empty.
	 */
	private void setDataInList(String strCity) {
		vGroupData = getHotKeyword(ResultContainer.mCityTypeKey, strCity);
		ResultContainer.mType_groupData = vGroupData;
		lv_search_typelist.setAdapter(new SearchListAdapter());
	}

	/**
	 * Joins the city's own keywords with the "common" entries, in that order, keeping duplicates.
	 * For example, a city with [a, b] and common [c] gives [a, b, c]. A null map or an unknown
	 * city still yields a list, possibly empty, never null.
	 */
	private ArrayList<String> getHotKeyword(HashMap<String, ArrayList<String>> data, String strCity) {
		ArrayList<String> list = new ArrayList<String>();
		if (data != null) {
			ArrayList<String> cityList = data.get(strCity);
			if (cityList != null) {
				list.addAll(cityList);
			}
			ArrayList<String> commonList = data.get("common");
			if (commonList != null) {
				list.addAll(commonList);
			}
		}
		return list;
	}

	/**
	 * Only mark 0 has a hot-keyword URL; every other mark returns null.
	 */
	private String getURL(int dataFlag, int mark) {
		StringBuffer url = new StringBuffer();
		switch (mark) {
		case 0:
			url.append("http://wireless.search.example/").append("search/?gb=02&").append("&ch=utf-8&tp=1_10");
			DebugManager.println("SearchActivity", "url=" + url);
			return url.toString();
		}
		return null;
	}

	/**
	 * Unless mStateTarget is 6, 8, 1 or 39, it clears ResultContainer with destroy(2) and sets the
	 * target to 32 before reporting a cancel.
	 */
	private void backActivity() {
		if (ResultContainer.mStateTarget != 6 
				&& ResultContainer.mStateTarget != 8
				&& ResultContainer.mStateTarget != 1
				&& ResultContainer.mStateTarget != 39) {
			ResultContainer.destroy(2);
			ResultContainer.mStateTarget = 32;
		}
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Back is consumed here so that leaving always goes through backActivity's state reset; other
	 * keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onResume() {
		super.onResume();
		if (!isResume) {
			isResume = true;
		}
	}
	
	/** 记录关键词、城市提示， 以供下次提示用户使用, 并在历史记录界面显示 */
	private void saveSuggest(String word) {
		if(Utils.isStrAvail(word)){
			SuggestionProviderUtil.insertOrUpdateSuggestion(this, word, 0, null);
		}
		String city = et_search_city.getText().toString();
		if(Utils.isStrAvail(city)){
			String s = null;
			String str = PreferenceManager.getDefaultSharedPreferences(this).getString("MAP_SEARCH_START_KEYWORD", "\u5317\u4eac\u5e02@bbkfhbna,fhhanhk");
			if(Utils.isStrAvail(str)) {
				String[] ss = str.split("@");
				if(ss.length > 1 && ss[0].equals(city)) {
					s = ss[1];
				}
			}
			SuggestionProviderUtil.insertOrUpdateSuggestion(this, city, 1, s);
		}
	}

	/**
	 * The city is read once per click. The three search buttons share one pattern and differ only
	 * in mark: 0 for name, 4 for bus stop and 5 for line.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
        String city = et_search_city.getText().toString();
		switch (viewId) {
		case R.id.btn_key_clean:
			et_search_key.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_search_key, 0);
			// Clearing the text fires the watcher, which disables the search buttons.
			et_search_key.setText("");
			break;
		case R.id.et_search_city:
			Intent intentCity = new Intent();
			// mPointType is set before the picker starts, and request code 12 is the one
			// onActivityResult handles.
			ResultContainer.mPointType = 2;
			intentCity.setClass(this, CityActivity.class);
			startActivityForResult(intentCity, 12);
			break;
		case R.id.btn_search_name_go:// 根据名称搜索
			String keyword = et_search_key.getText().toString();
			// Whitespace-only input is rejected here even though the watcher enabled the buttons;
			// accepted keywords are passed on untrimmed.
			if (!"".equals(keyword.trim())) {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
				if (Configs.SETTINGS_NET == 0 && ResultContainer.alertNet) {
					showAlert(city, getString(R.string.dialog_message38), 0, 0, keyword, 1);
				} else {
					returnResult(city, "", keyword, 0);
				}
			} else {
				Toast.makeText(this, getString(R.string.input_null), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_search_bus_point_go: // 搜索公交站
			keyword = et_search_key.getText().toString();
			if (!"".equals(keyword.trim())) {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
				if (Configs.SETTINGS_NET == 0 && ResultContainer.alertNet) {
					showAlert(city, getString(R.string.dialog_message38), 0, 4, keyword, 1);
				} else {
					returnResult(city, "", keyword, 4);
				}
			} else {
				Toast.makeText(this, getString(R.string.input_null), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_search_line_go:// 按路线搜索
			keyword = et_search_key.getText().toString();
			if (!"".equals(keyword.trim())) {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
				if (Configs.SETTINGS_NET == 0 && ResultContainer.alertNet) {
					showAlert(city, getString(R.string.dialog_message38), 0, 5, keyword, 1);
				} else {
					returnResult(city, "", keyword, 5);
				}
			} else {
				Toast.makeText(this, getString(R.string.input_null), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean flag = super.onCreateOptionsMenu(menu);
		return flag;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = super.onOptionsItemSelected(item);
		item.getItemId();
		return flag;
	}

	/**
	 * <br>功能简述:  搜索点击直接返回数据
	 * @param city
	 * @param stype
	 * @param keyword
	 * @param mark 0表示图标搜索;1表示列表搜索;4表示公交站搜索;5表示线路搜索
	 */
	private void returnResult(String city, String stype, String keyword, int mark) {
		if(ResultContainer.searchKey_data == null) {
			ResultContainer.searchKey_data = new SearchKey_data();
		}
		ResultContainer.searchKey_data.setType(stype);
		ResultContainer.searchKey_data.setKeyword(keyword);
		ResultContainer.searchKey_data.setCity(city);
		
		Intent intent = new Intent();
		StringBuilder sb = new StringBuilder();
		int dataType = 0;
		switch (mark) {
		case 0:
			sb.append("http://wireless.search.example/").append("search/?gb=02&").append(
					"&tp=1&ch=UTF-8&fd=4&pn=1&rn=").append(10).append("&ct=").append(
					Tools.encodeUTF8(city));
			// When the type and keyword are equal, only the type parameter is sent; otherwise q
			// and type are both sent.
			if(stype.equals(keyword)) {
				sb.append("&type=").append(Tools.encodeUTF8(stype));
			} else {
				sb.append("&q=").append(Tools.encodeUTF8(keyword)).append("&type=").append(Tools.encodeUTF8(stype));
			}
			sb.append("&mg=1");
			dataType = 0;
			break;
		case 1:
			sb.append("http://wireless.search.example/").append("search/?gb=02&").append(
					"&tp=1&ch=UTF-8&fd=4&pn=1&rn=").append(10).append("&ct=")
					.append(Tools.encodeUTF8(city)).append("&q=").append(Tools.encodeUTF8(keyword)).append(
					"&type=").append(Tools.encodeUTF8(stype)).append("&mg=1");
			dataType = 1;
			break;
		// This kind sends the keyword as the address parameter with an empty q and asks for 20
		// results instead of 10.
		case 2:
			sb.append("http://wireless.search.example/").append("search/?gb=02&").append("q=&ct=")
					.append(Tools.encodeUTF8(city)).append("&ch=utf-8&fd=2&rn=20&pn=1&tp=1");
			sb.append("&address=").append(Tools.encodeUTF8(keyword));
			dataType = 2;
			break;
		case 4:// 搜索公交站
			sb.append("http://wireless.search.example/").append("bus/?gb=02&").append("q=").append(
					Tools.encodeUTF8(keyword)).append("&ct=").append(Tools.encodeUTF8(city)).append(
					"&ch=utf-8&tp=7_7");
			dataType = 4;
			break;
		case 5:
			sb.append("http://wireless.search.example/").append("bus/?gb=02&").append("q=").append(
					Tools.encodeUTF8(keyword)).append("&ct=").append(Tools.encodeUTF8(city)).append(
					"&ch=utf-8&tp=7_4&st=1");
			dataType = 5;
			break;
		}
		DebugManager.println("SearchActivity", "url=" + sb.toString());
		intent.putExtra("URL_SEARCH_KEYWORD", sb.toString());
		
		intent.putExtra("dataType",dataType);
		// Suggestions are saved before finish, while the city field can still be read.
		saveSuggest(keyword);
		// Sets mStateTarget to 2 before returning RESULT_OK.
		ResultContainer.mStateTarget = 2;
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A tapped row's text becomes the keyword for a mark 1 search. mKeys is rebuilt from
	 * mType_groupData on each tap so that position indexes the same data the adapter shows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int adapterId = parent.getId();
        String city = et_search_city.getText().toString();
		switch (adapterId) {
		case R.id.lv_search_typelist:
			mKeys = getKeys();
			String keyword = mKeys[position];
			returnResult(city, "", keyword, 1);
			break;
		}

	}

	/**
	 * Reads ResultContainer.mType_groupData directly rather than vGroupData; both are always
	 * assigned together. getItem returns the position, not the keyword.
	 */
	private class SearchListAdapter extends BaseAdapter {
		public int getCount() {
			return getListCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_list_item, null);
				holder = new ViewHolder();
				holder.item_title = (TextView) convertView.findViewById(R.id.search_type_key);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (ResultContainer.mType_groupData != null) {
				String mSearchKey = ResultContainer.mType_groupData.get(position);
				String name = mSearchKey;
				if (name != null && !"".equals(name.trim())) {
					holder.item_title.setText(name);
				}
			}
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			TextView item_key;
			TextView item_title;
		}
	}

	/**
	 * Only a successful return from the city picker (request 12) is handled. It shows the chosen
	 * city and refilters the cached hot keywords for it without a network request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12:
				Bundle bd = data.getExtras();
				if (bd != null) {
					String strCity = bd.getString("CITY_RETURN_VALUE");
					et_search_city.setText(strCity);
					setDataInList(strCity);
				}
				break;
			}
		}
	}

	/**
	 * Any non-empty text, even just spaces, enables the buttons; onClick then rejects blank input.
	 */
	private TextWatcher tw = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String txt = s.toString();
			if (txt == null || "".equals(txt)) {
				et_search_name_go.setEnabled(false);
				search_line_go.setEnabled(false);
				search_bus_point_go.setEnabled(false);
			} else {
				et_search_name_go.setEnabled(true);
				search_line_go.setEnabled(true);
				search_bus_point_go.setEnabled(true);
			}
		}
	};

	/**
	 * Dialog id shared by showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int Dialog_Downloading = 5;

	/**
	 * The progress dialog swallows the search key. Back cancels the pending request and returns
	 * false, so the cancelable dialog still closes by its default handling.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case Dialog_Downloading: {
			ProgressDialog proDlg = new ProgressDialog(this);
			proDlg.setTitle(getString(R.string.dialog_title1));
			proDlg.setMessage(getString(R.string.dialog_message24));
			proDlg.setIndeterminate(true);
			proDlg.setCancelable(true);
			proDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent evnet) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mHttpHandler != null) {
							mHttpHandler.cancel(true);
						}
						return false;
					} else {
						return false;
					}
				}
			});
			dlg = proDlg;
		}
			break;

		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

	@SuppressWarnings("unchecked")
	private int getListCount() {
		int count = 0;
		ArrayList<String> list = ResultContainer.mType_groupData;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private String[] getKeys() {
		int size = ResultContainer.mType_groupData.size();
		String[] keys = new String[size];
		for (int i = 0; i < size; i++) {
			keys[i] = (String) ResultContainer.mType_groupData.get(i);
		}
		return keys;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (et_search_key.isPopupShowing()) {
			et_search_key.dismissDropDown();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public ArrayList<String> getSuggestList(String keyword) {
		ArrayList<String> suggesttions = SuggestionProviderUtil.getAlls(this, keyword, 0);
		if(suggesttions != null && suggesttions.size() > 5) {
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < 5; i ++) {
				list.add(suggesttions.get(i));
			}
			suggesttions = list;
		}
		
		return suggesttions;
	}

}
