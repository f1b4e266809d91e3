/*
 * Gathers a start point, an end point and a travel mode, and then requests a driving, bus or
 * walking route from a web service. Points come from typed text, station search results,
 * favorites, saved location messages, the current location or a map pick. Every step reads and
 * writes static fields of ResultContainer, chiefly searchRoute_data and the mS/mE coordinates, and
 * stores the last city and position of each side in default SharedPreferences. search() is
 * re-entered after each station choice. It first resolves the start, then the end, and only then
 * sends the route request. The route result goes back to the caller through setResult and finish.
 */
package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.city.CityActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.com.POIObject;
import com.ellaza.android.com.Tools;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.datamodel.SearchRoute_data;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.net.MapHttpHandler;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.widget.SuggestView;
import com.ellaza.android.widget.Suggestible;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * 搜索路线
 */
public class RouteActivity extends MSubActivity implements OnClickListener, Suggestible {
	private ImageButton start_chose_go, end_chose_go;
	private Button start_city_text, end_city_text;
	private ImageButton start_clean_go, end_clean_go;
	private ImageButton route_driver_go, route_bus_go, route_foot_go;
	/**
	 * The text watchers on these two views keep the names in ResultContainer.searchRoute_data in
	 * step with what the user types.
	 */
	private SuggestView start_search_key, end_search_key;
	/**
	 * 0 means drive, 1 bus and 2 walk; initInfo overwrites it from saved search data, and the
	 * route buttons overwrite it on click. The default 3 matches no route case in search(), and
	 * searchStation turns it into type=2.
	 */
	private int mSearchType = 3;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the last station search result; ResultAdapter reads it to fill the choice list, and
	 * the list's click handler takes the chosen POI from it by position.
	 */
	private Vector<POIObject> tmp_search_results; // 封装查询到的站点查询结果
	private ListView dgListView;
	/**
	 * Inflated once and reused, because the managed dialog built in onCreateDialog keeps
	 * references to these same views.
	 */
	private View header;
	/**
	 * Set by the HTTP state listener in getDataFromNet; mHandler uses it to tell an empty answer
	 * with status 200 from a failed connection.
	 */
	private int currentHttpState = 0;

	/**
	 * init
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.menu_text_route);
		setContentView(R.layout.layer_route);


		start_city_text = (Button) findViewById(R.id.start_city_text);
		end_city_text = (Button) findViewById(R.id.end_city_text);

		start_chose_go = (ImageButton) findViewById(R.id.start_chose_go);
		end_chose_go = (ImageButton) findViewById(R.id.end_chose_go);
		start_clean_go = (ImageButton) findViewById(R.id.start_clean_go);
		end_clean_go = (ImageButton) findViewById(R.id.end_clean_go);

		start_search_key = (SuggestView) findViewById(R.id.start_search_key);
		end_search_key = (SuggestView) findViewById(R.id.end_search_key);

		route_driver_go = (ImageButton) findViewById(R.id.driver);
		route_bus_go = (ImageButton) findViewById(R.id.bus);
		route_foot_go = (ImageButton) findViewById(R.id.root);

		// Each mode button gets at least a quarter of the screen width recorded in
		// ResultContainer.
		route_driver_go.setMinimumWidth(ResultContainer.screenWidth / 4);
		route_bus_go.setMinimumWidth(ResultContainer.screenWidth / 4);
		route_foot_go.setMinimumWidth(ResultContainer.screenWidth / 4);

		route_driver_go.setOnClickListener(this);
		route_bus_go.setOnClickListener(this);
		route_foot_go.setOnClickListener(this);

		// Clearing goes through setText, so the watcher on the start field also blanks the stored
		// start point's name and zeroes its coordinates.
		start_clean_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				start_search_key.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(start_search_key, 0);
				start_search_key.setText("");
			}
		});
		start_chose_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ResultContainer.mPointType = 0;
				showChoseDialog(0);
			}
		});

		end_clean_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				end_search_key.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(end_search_key, 0);
				end_search_key.setText("");
			}
		});
		end_chose_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ResultContainer.mPointType = 1;
				showChoseDialog(1);
			}
		});
		// mPointType tells onActivityResult which side's preference entry to read when
		// CityActivity returns with request code 12.
		start_city_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ResultContainer.mPointType = 0;
				Intent intentCity = new Intent();
				intentCity.setClass(RouteActivity.this, CityActivity.class);
				startActivityForResult(intentCity, 12);
			}
		});
		end_city_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ResultContainer.mPointType = 1;
				Intent intentCity = new Intent();
				intentCity.setClass(RouteActivity.this, CityActivity.class);
				startActivityForResult(intentCity, 12);
			}
		});

		// initInfo runs before the text watchers are attached, so the names it puts into the
		// fields do not clear the coordinates of the restored points.
		initInfo(getIntent());
		// When the typed text differs from the stored start point's name, the point is renamed and
		// its coordinates are set to 0, so a hand-edited name no longer carries the old position.
		// If no start point exists yet, a name-only point is created.
		start_search_key.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = s.toString();
				if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.getStartPoint() != null) {
					POIObject poi = ResultContainer.searchRoute_data.getStartPoint();
					if (!txt.equals(poi.getName())) {
						poi.setName(txt);
						poi.setLat(0);
						poi.setLon(0);
					}
				} else {
					if (ResultContainer.searchRoute_data == null) {
						ResultContainer.searchRoute_data = new SearchRoute_data();
					}
					POIObject poi = new POIObject();
					poi.setName(txt);
					ResultContainer.searchRoute_data.setStartPoint(poi);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Drop-down entries come from getSuggestList, since this activity is registered as the
		// provider.
		start_search_key.setDropDownItemResourceId(com.ellaza.android.mapbarmap.R.layout.station_spinner_item);
		start_search_key.setProvider(this);
		// Picking a suggestion only hides the keyboard; the text change itself is handled by the
		// watcher.
		start_search_key.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(start_search_key.getWindowToken(), 0);
			}
		});

		// Mirrors the start watcher for the end field. A new end point also gets explicit zero
		// coordinates.
		end_search_key.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = s.toString();
				if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.getEndPoint() != null) {
					POIObject poi = ResultContainer.searchRoute_data.getEndPoint();
					if (!txt.equals(poi.getName())) {
						poi.setName(txt);
						poi.setLat(0);
						poi.setLon(0);
					}
				} else {
					if (ResultContainer.searchRoute_data == null) {
						ResultContainer.searchRoute_data = new SearchRoute_data();
					}
					POIObject poi = new POIObject();
					poi.setName(txt);
					poi.setLat(0);
					poi.setLon(0);
					ResultContainer.searchRoute_data.setEndPoint(poi);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		end_search_key.setDropDownItemResourceId(com.ellaza.android.mapbarmap.R.layout.station_spinner_item);
		end_search_key.setProvider(this);
		end_search_key.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(end_search_key.getWindowToken(), 0);
			}
		});
	}

	/**
	 * location is "lon,lat" in the form written by setInfo. The first part becomes the longitude
	 * and the second the latitude, both decoded by DataAnalysis.getLocationNum. flg 0 fills the
	 * start coordinates and any other value fills the end coordinates. A string without a comma
	 * makes str[1] throw.
	 */
	private void setLocation(String location, int flg) {
		String[] str = location.split(",");
		int lat = DataAnalysis.getLocationNum(str[1]);
		int lon = DataAnalysis.getLocationNum(str[0]);
		if (flg == 0) {
			ResultContainer.mSLat = lat;
			ResultContainer.mSLon = lon;
		} else {
			ResultContainer.mELat = lat;
			ResultContainer.mELon = lon;
		}
	}

	/**
	 * Applies a chosen POI to one side. With onlyCity false it also sets the field text and stores
	 * the POI in searchRoute_data. In both cases it sets the city button, the ResultContainer
	 * coordinates and the saved preference entry. A POI without a name is shown with a fixed
	 * map-point label.
	 */
	private void setInfo(POIObject poi, boolean startPoint, boolean onlyCity) {
		if (ResultContainer.searchRoute_data == null) {
			ResultContainer.searchRoute_data = new SearchRoute_data();
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();
		if (startPoint) {
			if (!onlyCity) {
				// The text is set before the point is stored. The start field's text watcher
				// compares new text with the stored point's name and clears its coordinates on a
				// mismatch, so it must only see the previous point.
				if (Utils.isStrAvail(poi.getName())) {
					start_search_key.setText(Utils.formatStr(poi.getName()));
				} else {
					start_search_key.setText(Utils.formatStr("地图上的点"));
				}
				ResultContainer.searchRoute_data.setStartPoint(poi);
				start_search_key.requestFocus();
				Editable txt = start_search_key.getEditableText();
				if (txt != null) {
					Selection.setSelection(txt, 0);
				}
			}
			// This runs even when onlyCity is true, so the other side's city and coordinates
			// follow a located point without changing its field text.
			start_city_text.setText(poi.getRegionName());
			ResultContainer.mSLat = poi.getLat();
			ResultContainer.mSLon = poi.getLon();
			// Saved as region@lon,lat, with both numbers passed through
			// DataAnalysis.getEncryptNum. initInfo and onActivityResult split this value back
			// apart with setLocation.
			editor.putString("MAP_SEARCH_START_KEYWORD", new StringBuilder(String.valueOf(poi.getRegionName())).append("@").append(DataAnalysis.getEncryptNum(poi.getLon()))
					.append(",").append(DataAnalysis.getEncryptNum(poi.getLat())).toString());
		} else {
			if (!onlyCity) {
				if (Utils.isStrAvail(poi.getName())) {
					end_search_key.setText(Utils.formatStr(poi.getName()));
				} else {
					end_search_key.setText(Utils.formatStr("地图上的点"));
				}
				ResultContainer.searchRoute_data.setEndPoint(poi);
				end_search_key.requestFocus();
				Editable txt = end_search_key.getEditableText();
				if (txt != null) {
					Selection.setSelection(txt, 0);
				}
			}
			end_city_text.setText(poi.getRegionName());
			ResultContainer.mELat = poi.getLat();
			ResultContainer.mELon = poi.getLon();
			editor.putString("MAP_SEARCH_END_KEYWORD", new StringBuilder(String.valueOf(poi.getRegionName())).append("@").append(DataAnalysis.getEncryptNum(poi.getLon()))
					.append(",").append(DataAnalysis.getEncryptNum(poi.getLat())).toString());
		}
		// commit writes synchronously, so a later read of the preference in this activity sees the
		// new value.
		editor.commit();
	}

	/**
	 * Restores the form from ResultContainer.searchRoute_data when it exists. A side with no
	 * restored point takes its city and coordinates from the saved preference. If the start field
	 * is still empty and a current location is known, that location is looked up. Finally, focus
	 * goes to the side named by the CHOSE_MAP_TARGET_FLAG extra.
	 */
	private void initInfo(Intent intent) {
		boolean hasSetStartInfo = false;
		boolean hasSetEndInfo = false;
		SearchRoute_data searchData = ResultContainer.searchRoute_data;
		if (searchData != null) {
			mSearchType = searchData.getSearchType();
			POIObject startPoi = searchData.getStartPoint();
			POIObject endPoi = searchData.getEndPoint();
			if (startPoi != null) {
				hasSetStartInfo = true;
				// isPoiStart decides whether a point with no name gets the map-point label,
				// whether its city is looked up by coordinates, and whether its coordinates are
				// copied into ResultContainer.
				boolean hasStartLaLon = searchData.isPoiStart();
				if (Utils.isStrAvail(startPoi.getName())) {
					start_search_key.setText(Utils.formatStr(startPoi.getName()));
				} else if (hasStartLaLon) {
					start_search_key.setText("地图上的点");
				}
				String startCity = startPoi.getRegionName();
				if (!TextUtils.isEmpty(startCity)) {
					start_city_text.setText(startCity);
				} else if (hasStartLaLon) {
					// POI coordinates are kept at one tenth of the GeoPoint microdegree scale, so
					// they are multiplied by 10 here; getPointCity divides by 10 again. Flag 3
					// makes the answer fill only the start city button.
					GeoPoint gp = new GeoPoint(startPoi.getLat() * 10, startPoi.getLon() * 10);
					getPointCity(gp, 3);
				}
				if (hasStartLaLon) {
					ResultContainer.mSLat = startPoi.getLat();
					ResultContainer.mSLon = startPoi.getLon();
				}
			}
			if (endPoi != null) {
				hasSetEndInfo = true;
				boolean hasEndLaLon = searchData.isPoiEnd();
				if (Utils.isStrAvail(endPoi.getName())) {
					end_search_key.setText(Utils.formatStr(endPoi.getName()));
				} else if (hasEndLaLon) {
					end_search_key.setText("地图上的点");
				}
				String endCity = endPoi.getRegionName();
				if (!TextUtils.isEmpty(endCity)) {
					end_city_text.setText(endCity);
				} else if (hasEndLaLon) {
					GeoPoint gp = new GeoPoint(endPoi.getLat() * 10, endPoi.getLon() * 10);
					getPointCity(gp, 4);
				}
				if (hasEndLaLon) {
					ResultContainer.mELat = endPoi.getLat();
					ResultContainer.mELon = endPoi.getLon();
				}
			}
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String startCityInfo;
		String endCityInfo;
		if (!hasSetStartInfo) {
			startCityInfo = sp.getString("MAP_SEARCH_START_KEYWORD", "北京市@bbkfhbna,fhhanhk");
			// An empty value or one without '@' is replaced by the fixed default, so the split
			// below always yields a city and a position part.
			if ("".equals(startCityInfo) || startCityInfo.indexOf("@") < 0) {
				startCityInfo = "北京市@bbkfhbna,fhhanhk";
			}
			String[] ss = startCityInfo.split("@");
			String startCity = ss[0];
			start_city_text.setText(startCity);
			setLocation(ss[1], 0);
		}
		if (!hasSetEndInfo) {
			endCityInfo = sp.getString("MAP_SEARCH_END_KEYWORD", "北京市@bbkfhbna,fhhanhk");
			if ("".equals(endCityInfo) || endCityInfo.indexOf("@") < 0) {
				endCityInfo = "北京市@bbkfhbna,fhhanhk";
			}
			String[] ss = endCityInfo.split("@");
			String endCity = ss[0];
			end_city_text.setText(endCity);
			setLocation(ss[1], 1);
		}
		GeoPoint gp = ResultContainer.mgp;
		String startName = start_search_key.getText().toString().trim();
		String endName = end_search_key.getText().toString().trim();
		// With both fields empty, flag 2 fills the start point and the end city from the current
		// location; when only the start is empty, flag 0 fills just the start.
		if ("".equals(startName) && gp != null) {
			if ("".equals(endName)) {
				searchCurrentPiont(gp, 2);
			} else {
				searchCurrentPiont(gp, 0);
			}
		}

		// 根据传入的标识判断光标位置
		boolean bSetEndPoint = false;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Only the value 1 moves focus to the end field; a missing extra reads as 0 and
			// focuses the start.
			int flag = extras.getInt("CHOSE_MAP_TARGET_FLAG");
			if (flag == 1) {
				bSetEndPoint = true;
			}
		}
		if (bSetEndPoint) {
			end_search_key.requestFocus();
			Editable txt = end_search_key.getEditableText();
			if (txt != null) {
				Selection.setSelection(txt, 0);
			}
		} else {
			start_search_key.requestFocus();
			Editable txt = start_search_key.getEditableText();
			if (txt != null) {
				Selection.setSelection(txt, 0);
			}
		}
	}

	/**
	 * 获取联想词，最多返回5条
	 */
	public ArrayList<String> getSuggestList(String keyword) {
		// Trims the stored suggestions to the first five; for example, 8 matches become entries 0
		// to 4. null or five or fewer are returned as they are.
		ArrayList<String> suggesttions = SuggestionProviderUtil.getAlls(this, keyword, 0);
		if (suggesttions != null && suggesttions.size() > 5) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				list.add(suggesttions.get(i));
			}
			suggesttions = list;
		}
		return suggesttions;
	}

	/**
	 * Offers four sources for one side (flag 1 means end, otherwise start): the current location,
	 * a pick on the map, favorites, and saved location messages.
	 */
	private void showChoseDialog(int flag) {
		String title;
		if (flag == 1) {
			title = "选择终点";
		} else {
			title = "选择起点";
		}
		String[] arrs = { "我的位置", "图上选择", "我的收藏", "位置信息" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		// The search key is consumed here so it does nothing while this dialog is open; the same
		// listener appears on every dialog in this activity.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		builder.setItems(arrs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Any choice marks ResultContainer.mStateTarget as 3, which backActivity later
				// reads.
				ResultContainer.mStateTarget = 3;
				switch (which) {
				case 0:
					GeoPoint gp = ResultContainer.mgp;
					if (gp != null) {
						searchCurrentPiont(gp, flag);
					} else {
						Toast.makeText(RouteActivity.this, "暂时无法获得您的位置", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					// Map picking is done by the caller. The activity finishes with action 3 and
					// the side flag, so the caller knows which point the map pick is for.
					Intent intent = new Intent();
					intent.putExtra("ROUTE_RETURN_ACTION", 3);
					intent.putExtra("CHOSE_MAP_TARGET_FLAG", flag);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 2:
					showFavorite(flag);
					break;
				case 3:// 短信收发的位置信息
					showSms(flag);
					break;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.button_text_cancel), null);
		builder.show();

	}

	private void showSms(final int flag) {
		// Loads the saved location-message entries (category 2) through FavoriteProviderUtil and
		// lists them for one side.
		final Vector<POIObject> vPois = FavoriteProviderUtil.getAlls(this, 2, -1);
		if (vPois != null && !vPois.isEmpty()) {
			Set<String> hs = new HashSet<String>();
			// Walking from the end keeps the last copy of each name,address pair, and removal does
			// not shift entries not yet visited. For example, [A, B, A'] with equal keys for A and
			// A' becomes [B, A'].
			for (int i = vPois.size() - 1; i >= 0; i--) {// 根据name和address，过滤掉重复的条目
				POIObject poi = vPois.elementAt(i);
				String key = poi.getName() + "," + poi.getAddress();
				if (hs.contains(key)) {
					vPois.remove(i);
				} else {
					hs.add(key);
				}
			}
			final int size = vPois.size();
			final String[] arrs = new String[size];
			// Labels are "name" or "name,address", built from the de-duplicated vector, so the
			// label index equals the vector index used in the click handler.
			for (int i = 0; i < size; i++) {
				POIObject poi = vPois.elementAt(i);
				StringBuilder sb = new StringBuilder(poi.getName());
				String address = poi.getAddress();
				if (!TextUtils.isEmpty(address)) {
					sb.append("," + address);
				}
				arrs[i] = sb.toString();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String title = "选择起点";
			if (flag == 1) {
				title = "选择终点";
			}
			builder.setTitle(title);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			builder.setItems(arrs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					POIObject poi = vPois.elementAt(which);
					if (flag == 0) {
						setInfo(poi, true, false); // 设置
					} else {
						setInfo(poi, false, false);
					}
					// The vector is emptied after one choice, because the dialog closes on
					// selection.
					vPois.clear();
				}
			});
			builder.setNegativeButton(getString(R.string.button_text_cancel), null);
			builder.show();
		} else {
			Toast.makeText(this, "目前没有收发的位置信息。", Toast.LENGTH_SHORT).show();
		}
	}

	private void showFavorite(final int flag) {
		// Same flow as showSms, but over category 1 and with no duplicate filtering.
		final Vector<POIObject> vPois = FavoriteProviderUtil.getAlls(this, 1, -1);
		if (vPois != null && !vPois.isEmpty()) {
			String title = "选择起点";
			if (flag == 1) {
				title = "选择终点";
			}
			final int size = vPois.size();
			final String[] arrs = new String[size];
			for (int i = 0; i < size; i++) {
				POIObject mPoi = vPois.elementAt(i);
				StringBuffer sb = new StringBuffer(mPoi.getName());
				String address = mPoi.getAddress();
				if (!TextUtils.isEmpty(address)) {
					sb.append("," + address);
				}
				arrs[i] = sb.toString();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			builder.setItems(arrs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// setInfo would also create the container; this check keeps it non-null before
					// setInfo is called.
					if (ResultContainer.searchRoute_data == null) {
						ResultContainer.searchRoute_data = new SearchRoute_data();
					}

					POIObject poi = vPois.elementAt(which);
					if (flag == 0) {
						setInfo(poi, true, false); // 设置
					} else {
						setInfo(poi, false, false);
					}
					vPois.clear();
				}
			});
			builder.setNegativeButton(getString(R.string.button_text_cancel), null);
			builder.show();
		} else {
			Toast.makeText(this, "收藏夹为空。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a toast and returns false when the start text is empty, or otherwise when the end text
	 * is empty. For the bus mode (1) it also returns false when the two city buttons show
	 * different text.
	 */
	private boolean isOkInput() {
		boolean flag = true;
		String sKey = start_search_key.getText().toString();
		String eKey = end_search_key.getText().toString();
		if ("".equals(sKey)) {
			Toast.makeText(this, "请选择起点。", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if ("".equals(eKey)) {
			Toast.makeText(this, "请选择终点。", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			String startCity = start_city_text.getText().toString();
			String endCity = end_city_text.getText().toString();
			if (mSearchType == 1 && !startCity.equals(endCity)) {
				Toast.makeText(this, "请在同一个城市查询公交换乘。", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Re-entered after each station choice. If the start point is not flagged by isPoiStart, a
	 * station search for the start text runs. Otherwise, if the end is not flagged, a station
	 * search for the end text runs. Only when both are flagged is the route request for searchType
	 * sent.
	 */
	private void search(int searchType) {
		if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.isPoiStart()) {
			if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.isPoiEnd()) {
				POIObject startPoi = ResultContainer.searchRoute_data.getStartPoint();
				POIObject endPoi = ResultContainer.searchRoute_data.getEndPoint();
				// Start and end with equal coordinates are rejected before any route request is
				// made.
				if (startPoi.getLon() == endPoi.getLon() && startPoi.getLat() == endPoi.getLat()) {
					Toast.makeText(this, "起点终点相同，请重新设置", Toast.LENGTH_SHORT).show();
				} else {
					switch (searchType) {
					case 0: {
						// 默认驾车搜索
						ResultContainer.mRouteType = 2;
						// The start city button supplies the ct parameter for every mode.
						String city = start_city_text.getText().toString();

						// The drive type is set to 0 first, because the st parameter below is read
						// back from searchRoute_data.
						ResultContainer.searchRoute_data.setDriveType(0);
						StringBuilder url = new StringBuilder();
						url.append("http://wireless.example/").
							append("route/?gb=02&").
							append("&tp=6_1&st=").
							append(ResultContainer.searchRoute_data.getDriveType()).
							append("&ch=UTF-8&ct=").
							append(Tools.encodeUTF8(city)).
							append("&q=").
							append(DataAnalysis.getEncryptNum(startPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(startPoi.getLat())).
							append(";").
							append(DataAnalysis.getEncryptNum(endPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(endPoi.getLat())).
							append("&he=").
							append(ResultContainer.screenHeight).
							append("&wi=").
							append(ResultContainer.screenWidth);
						// dataType 3 makes getDataFromNet parse the reply as drive detail and
						// answer through returnResult(2).
						getDataFromNet(url.toString(), 0, 0, 3, "请稍等", "正在获取驾车路线...");
						break;
					}
					case 1: {
						// 默认公车搜索
						ResultContainer.mRouteType = 1;
						String city = start_city_text.getText().toString();
						// The bus city and line type 2 are stored in searchRoute_data before the
						// ltp parameter is read back from it.
						ResultContainer.searchRoute_data.setBusCity(city);
						ResultContainer.searchRoute_data.setBusType(2);
						StringBuilder url = new StringBuilder();
						url.
							append("http://wireless.example/").
							append("bus/?gb=02&").
							append("&tp=7_1&mapbar=3.6T&ch=UTF-8&st=1&ltp=").
							append(ResultContainer.searchRoute_data.getBusType()).
							append("&ct=").
							append(Tools.encodeUTF8(city)).
							append("&q=").
							append(DataAnalysis.getEncryptNum(startPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(startPoi.getLat())).
							append(";").
							append(DataAnalysis.getEncryptNum(endPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(endPoi.getLat()));
						// dataType 2 parses a bus transfer list and, if it is non-empty, returns
						// with action 1 through mHandler message 4.
						getDataFromNet(url.toString(), 3, 0, 2, "请稍等", "正在获取公交路线...");
						break;
					}
					case 2: {
						// 默认步行搜索
						ResultContainer.mRouteType = 6;
						String city = start_city_text.getText().toString();
						StringBuilder url = new StringBuilder();
						url.
							append("http://wireless.example/").
							append("route/?gb=02&").
							append("&tp=6_1&st=3&ch=UTF-8&ct=").
							append(Tools.encodeUTF8(city)).
							append("&q=").
							append(DataAnalysis.getEncryptNum(startPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(startPoi.getLat())).
							append(";").
							append(DataAnalysis.getEncryptNum(endPoi.getLon())).
							append(",").
							append(DataAnalysis.getEncryptNum(endPoi.getLat())).
							append("&he=").
							append(ResultContainer.screenHeight).
							append("&wi=").
							append(ResultContainer.screenWidth);
						// dataType 4 parses the same detail format as driving; mRouteType 6 then
						// applies the distance limit in getDataFromNet.
						getDataFromNet(url.toString(), 0, 0, 4, "请稍等", "正在获取步行路线...");
						break;
					}
					}
				}
			} else {
				// The start is resolved but the end is not, so the end text is searched as a
				// station; flag 1 routes the result to the end dialog.
				String city = end_city_text.getText().toString();
				String keyword = end_search_key.getText().toString();
				searchStation(city, keyword, 1, searchType);
			}
		} else {
			// The start is not yet resolved; flag 0 routes the result to the start-station dialog.
			String city = start_city_text.getText().toString();
			String keyword = start_search_key.getText().toString();
			searchStation(city, keyword, 0, searchType);
		}
	}

	/**
	 * Receives the answers of getMyDataFromNet. what 3 is a failed lookup and what 5 a successful
	 * one, with arg1 naming the target. arg1 0 to 2 carry a POIObject and 3 to 5 a city string.
	 */
	private Handler mMyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Any progress dialog is closed first, for success and failure alike; errors from
				// a dialog that is no longer attached are ignored.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 3: // 获取失败
				Toast.makeText(RouteActivity.this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
				break;
			case 5: // 获取成功
				if (msg.obj != null) {
					switch (msg.arg1) {
					case 0: // 起点
						POIObject poi = (POIObject) msg.obj;
						setInfo(poi, true, false);
						break;
					case 1: // 终点
						poi = (POIObject) msg.obj;
						setInfo(poi, false, false);
						break;
					// The located point becomes the start, and only its city and coordinates are
					// copied to the end side, so the end text stays unchanged.
					case 2: // 起点及终点城市
						poi = (POIObject) msg.obj;
						setInfo(poi, true, false);
						setInfo(poi, false, true);
						break;
					case 3: // 起点城市
						String city = (String) msg.obj;
						// An unusable city string leaves the button text as it was.
						if (Utils.isStrAvail(city)) {
							start_city_text.setText(city);
						}
						break;
					case 4: // 终点城市
						city = (String) msg.obj;
						if (Utils.isStrAvail(city)) {
							end_city_text.setText(city);
						}
						break;
					case 5: // 起点和终点城市
						city = (String) msg.obj;
						if (Utils.isStrAvail(city)) {
							start_city_text.setText(city);
							end_city_text.setText(city);
						}
						break;
					}
				}
				break;
			}
		}
	};

	/**
	 * Receives the results of station and bus searches and of route failures from getDataFromNet.
	 * Even codes 0 and 2 open the start or end station dialog and 4 returns the bus result. The
	 * odd codes and 6 to 8 show a failure toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The connection-failure text is the default; each failure case swaps in its own text
			// only when the last HTTP status was 200.
			String txt = getString(R.string.connect_service_fail);
			switch (msg.what) {
			case 0:
				selectStation(getString(R.string.route_prompt), getString(R.string.start_poi), 0);
				break;

			case 1:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.start_poi_fail);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;

			case 2:
				selectStation(getString(R.string.route_prompt), getString(R.string.end_poi), 1);
				break;

			case 3:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.end_poi_fail);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Bus result: finish with action 1.
				returnResult(1);
				break;
			case 5:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.bus_info_fail);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.foot_fail);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.driver_fail);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;
			case 8:
				if (currentHttpState == HttpURLConnection.HTTP_OK) {
					txt = getString(R.string.foot_fail1);
				}
				Toast.makeText(RouteActivity.this, txt, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Reverse geocoding request. dataType 3, 4 or 5 asks for a city name only, and any other value
	 * for a full POI. The parsed result is posted to mMyHandler with what 5 and arg1 set to
	 * dataType, or what 3 when no data arrived.
	 */
	private void getMyDataFromNet(final int lat, final int lon, String url, int resultType, int methodType, final int dataType, final String progressTitle, final String progressContent) {
		HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("RouteActivity", url);
		if (progressTitle != null && progressContent != null) {
			showProgressDialog(http, progressTitle, progressContent);
		}
		http.setRequestUrl(url);
		http.setHttpListener(new HttpConnectionListener() {
			public void downloadEnd(HttpHandler http, Object data) {
				int okFlag = 5;
				int errFlag = 3;
				Message msg = Message.obtain();
				if (data != null) {
					// These dataType values are exactly the city-only cases handled by arg1 3 to 5
					// in mMyHandler.
					if (dataType == 3 || dataType == 4 || dataType == 5) {
						String city = DataAnalysis.getGeoCodingCity((String) data);
						msg.what = okFlag;
						msg.arg1 = dataType;
						msg.obj = city;
					} else {
						POIObject poi = DataAnalysis.getGeoCoding((String) data);
						// The POI keeps the coordinates that were sent rather than any returned by
						// the service.
						poi.setLat(lat);
						poi.setLon(lon);
						msg.what = okFlag;
						msg.arg1 = dataType;
						msg.obj = poi;
					}
					mMyHandler.sendMessage(msg);
				} else {
					msg.what = errFlag;
					mMyHandler.sendMessage(msg);
				}
			}
		});
		// The listener is registered before execute so the download callback is in place when the
		// request starts.
		http.execute();
	}
	/* 根据经纬度获取所在城市 */
	private void getPointCity(GeoPoint gp, int flag) {
		// Converts the GeoPoint back to the stored scale, for example a latitude of 39904200
		// microdegrees becomes 3990420, before encoding it into q.
		int lat = gp.getLatitudeE6() / 10;
		int lon = gp.getLongitudeE6() / 10;
		StringBuffer url = new StringBuffer();
		url.append("http://wireless.example/").
			append("search/?gb=02&").
			append("&ch=utf-8&tp=8").
			append("&q=").
			append(DataAnalysis.getEncryptNum(lon)).
			append(",").
			append(DataAnalysis.getEncryptNum(lat));
		// Both progress texts are null, so this lookup runs without a progress dialog.
		getMyDataFromNet(lat, lon, url.toString(), 3, 0, flag, null, null);
	}

	/* 根据经纬度搜索当前poi */
	private void searchCurrentPiont(GeoPoint gp, int flag) {
		// Same request as getPointCity plus nq=1, sent with a progress dialog; the full POI answer
		// is used for flags 0 to 2.
		int lat = gp.getLatitudeE6() / 10;
		int lon = gp.getLongitudeE6() / 10;
		StringBuffer url = new StringBuffer();
		url.append("http://wireless.example/").
			append("search/?gb=02&").
			append("&ch=utf-8&tp=8&nq=1").
			append("&q=").
			append(DataAnalysis.getEncryptNum(lon)).
			append(",").
			append(DataAnalysis.getEncryptNum(lat));
		getMyDataFromNet(lat, lon, url.toString(), 3, 0, flag, "请稍等", "正在获取当前位置信息...");
	}

	/**
	 * 站点查询
	 * 
	 * @param city
	 *            城市
	 * @param keyword
	 *            关键字
	 * @param flag
	 *            上传后下载完成标识 0是起点，1是终点
	 */
	private void searchStation(String city, String keyword, int flag, int stationType) {
		// Asks for the first page of 10 matches for keyword in city. stationType 1 (bus) adds
		// type=1, and every other mode adds type=2.
		StringBuffer url = new StringBuffer();
		url.append("http://wireless.example/").append("search/?gb=02&").append("&tp=1_12&ch=UTF-8&fd=2&pn=1&rn=")
				.append(10).append("&ct=").append(Tools.encodeUTF8(city)).append("&q=")
				.append(Tools.encodeUTF8(keyword));
		switch (stationType) {
		case 1:
			url.append("&type=1");
			break;
		default:
			url.append("&type=2");
			break;
		}
		// The keyword is saved as a suggestion before the request, whatever the search returns.
		saveSuggest(keyword);
		getDataFromNet(url.toString(), 3, 0, flag, "请稍等", "正在搜索中...");
	}

	/**
	 * 后退
	 */
	private void backActivity() {
		// Sets the result the caller receives from ResultContainer.mStateTarget. States 1, 7, 8,
		// 31 and 39 only set mReturn to 2. States 6 and 20 return actions 4 and 5. State 32 and
		// any unlisted state copy the start city to the end preference and return RESULT_CANCELED.
		int iState = ResultContainer.mStateTarget;
		switch (iState) {
		case 1:
		case 7:
		case 8:
		case 31:
		case 39:
			ResultContainer.mReturn = 2;
			break;
		// No break: state 3 becomes 32 and then runs the default branch.
		case 3:
			ResultContainer.mStateTarget = 32;
		default:
			setEndPoint();
			setResult(RESULT_CANCELED, null);
			break;
		case 6:
			Intent intent = new Intent();
			intent.putExtra("ROUTE_RETURN_ACTION", 4);
			setResult(RESULT_OK, intent);
			break;
		case 20:
			intent = new Intent();
			intent.putExtra("ROUTE_RETURN_ACTION", 5);
			setResult(RESULT_OK, intent);
			break;
		case 32:
			setEndPoint();
			intent = new Intent();
			intent.putExtra("type", 2);
			setResult(RESULT_CANCELED, intent);
			break;
		}
		// Whatever the state, shared route data is released with destroy(3) and the activity
		// finishes.
		ResultContainer.destroy(3);
		finish();
	}

	/**
	 * 获取通过网络接口返回的数据
	 * 
	 * @param url
	 *            请求URL
	 * @param resultType
	 *            返回结果类型
	 * @param methodType
	 *            HTTP请求方式
	 * @param dataType
	 *            根据参数处理非同步处理的下载数据。
	 * @param progressTitle
	 *            进度条标题
	 * @param progressContent
	 *            进度条内容文字
	 */
	private void getDataFromNet(String url, int resultType, int methodType, final int dataType, String progressTitle, String progressContent) {
		// dataType selects both the parser and the mHandler codes: 0 start stations, 1 end
		// stations, 2 bus list, 3 drive and 4 walk. All parsing runs in the download callback;
		// each result reaches the UI either as an mHandler message or by finishing with
		// returnResult.
		DebugManager.println("RouteActivity", "url=" + url);
		HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		if (progressTitle != null && progressContent != null) {
			showProgressDialog(http, progressTitle, progressContent);
		}
		http.setRequestUrl(url);
		// Records each response status so mHandler can pick the failure text.
		http.setHttpHandlerListener(new HttpHandlerStateListener() {
			public void setHttpResponseState(HttpHandler http, int state) {
				currentHttpState = state;
			}
		});
		http.setHttpListener(new HttpConnectionListener() {
			public void downloadEnd(HttpHandler http, Object data) {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}
				// Codes by dataType: 0 gives ok 0 / err 1, 1 gives 2 / 3, 2 gives 4 / 5, 3 gives
				// err 7 and 4 gives err 8. For example, an end station search with no matches
				// sends 3, which shows end_poi_fail after a 200 reply.
				int okFlag = 0;
				int errFlag = 1;
				if (dataType == 1) {
					okFlag = 2;
					errFlag = 3;
				} else if (dataType == 2) {
					okFlag = 4;
					errFlag = 5;
				} else if (dataType == 3) {
					okFlag = 6;
					errFlag = 7;
				} else if (dataType == 4) {
					okFlag = 6;
					errFlag = 8;
				}
				if (data != null) {
					// Drive and walk replies are byte arrays, while bus and station replies are
					// parsed as strings.
					if (dataType == 3 || dataType == 4) {
						ResultContainer.mBusDetail = DataAnalysis.getREQ_DRIVE_DETAIL((byte[]) data, ResultContainer.mRouteType);
						if (ResultContainer.mBusDetail != null) {
							// A walking route longer than 10.0 (as returned by getDis) is not
							// returned; message 6 shows a toast instead. Shorter walks finish with
							// action 6 and drives with action 2.
							if (ResultContainer.mRouteType == 6 && ResultContainer.mBusDetail.getDis() > 10.0) {
								mHandler.sendEmptyMessage(6);
							} else if (ResultContainer.mRouteType == 2) {
								returnResult(2);
							} else if (ResultContainer.mRouteType == 6 && ResultContainer.mBusDetail.getDis() <= 10.0) {
								returnResult(6);
							}
						} else {
							mHandler.sendEmptyMessage(errFlag);
						}
					} else if (dataType == 2) {
						// An empty or null transfer list counts as a failure, the same as no data.
						ResultContainer.bus_list_results = DataAnalysis.getREQ_BUSCHANGE_LIST((String) data);
						if (ResultContainer.bus_list_results != null && !ResultContainer.bus_list_results.isEmpty()) {
							mHandler.sendEmptyMessage(okFlag);
						} else {
							mHandler.sendEmptyMessage(errFlag);
						}
					} else {
						// The station list replaces tmp_search_results before the dialog that
						// reads it is opened by mHandler.
						tmp_search_results = DataAnalysis.getREQ_STATION_LIST((String) data);
						if (tmp_search_results != null && !tmp_search_results.isEmpty()) {
							mHandler.sendEmptyMessage(okFlag);
						} else {
							mHandler.sendEmptyMessage(errFlag);
						}
					}
				} else {
					mHandler.sendEmptyMessage(errFlag);
				}
			}
		});
		http.execute();
	}

	/**
	 * 返回路线结果
	 * 
	 * @param action
	 */
	private void returnResult(int action) {
		// Sets mStateTarget to 3 and puts the same action under both ROUTE_RETURN_ACTION and type,
		// so the caller can read either key.
		ResultContainer.mStateTarget = 3;
		Intent intent = new Intent();
		intent.putExtra("ROUTE_RETURN_ACTION", action); // 返回操作标识
		intent.putExtra("type", action); // 返回操作标识
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 站点查询对话框
	 * 
	 * @param title
	 * @param description
	 * @param flag
	 *            0:起点站对话，1:终点站对话
	 */
	private void selectStation(String title, String description, int flag) {
		// flag 0 shows the start icon and 1 the end icon. The header and list are reused and only
		// get a new adapter over tmp_search_results, so the dialog that showDialog keeps from its
		// first creation shows the current results.
		if (header == null) {
			header = View.inflate(this, R.layout.dialog_header, null);
		}
		TextView titleView = (TextView) header.findViewById(R.id.title);
		TextView descView = (TextView) header.findViewById(R.id.description);
		ImageView iconView = (ImageView) header.findViewById(R.id.icon);
		titleView.setText(title);
		descView.setText(description);
		switch (flag) {
		case 0:
			iconView.setImageResource(R.drawable.ic_maps_indicator_startpoint_list);
			break;
		case 1:
			iconView.setImageResource(R.drawable.ic_maps_indicator_endpoint_list);
			break;
		}
		if (dgListView == null) {
			dgListView = (ListView) View.inflate(this, R.layout.dialog_list, null);
		}
		dgListView.setAdapter(new ResultAdapter(this));
		dgListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The POI comes straight from tmp_search_results by position, because
				// ResultAdapter.getItem returns only the position. The text is set before the
				// point is stored, the same order setInfo uses.
				POIObject poi = (POIObject) tmp_search_results.elementAt(position);
				if (flag == 0) {
					start_search_key.setText(poi.getName());
					if (ResultContainer.searchRoute_data == null) {
						ResultContainer.searchRoute_data = new SearchRoute_data();
					}
					ResultContainer.searchRoute_data.setStartPoint(poi);
				} else if (flag == 1) {
					end_search_key.setText(poi.getName());
					if (ResultContainer.searchRoute_data == null) {
						ResultContainer.searchRoute_data = new SearchRoute_data();
					}
					ResultContainer.searchRoute_data.setEndPoint(poi);
				}
				// 如果此时被关闭过，dismissDialog会报错
				try {
					dismissDialog(0);
				} catch (Exception e) {
				}
				// Re-running search moves on to the other side or to the route request, depending
				// on which points are now resolved.
				search(mSearchType);
			}
		});
		// Dialog id 0 is built once by onCreateDialog and then reused by the managed-dialog
		// mechanism.
		showDialog(0);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Only id 0 is supported; it wraps the shared list and header, so those must already be
		// inflated by selectStation. Other ids return null.
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setView(dgListView);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			builder.setCustomTitle(header);
			builder.setNegativeButton(getString(R.string.button_text_cancel), null);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Lists tmp_search_results as numbered rows with the name and address, reusing row views
	 * through ViewHolder tags.
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			int count = 0;
			if (tmp_search_results != null) {
				count = tmp_search_results.size();
			}
			return count;
		}

		/**
		 * Returns the position, not the POI; callers index tmp_search_results themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dialog_list_item, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (tmp_search_results != null) {
				POIObject mPOIObject = tmp_search_results.elementAt(position);
				String name = Utils.formatStr(mPOIObject.getName());
				String address = Utils.formatStr(mPOIObject.getAddress());
				// Rows are numbered from 1, so position 0 shows as "1.name".
				holder.text1.setText(new StringBuilder(String.valueOf((position + 1))).append(".").append(name).toString());
				holder.text2.setText(address);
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
	 * 显示创建加载对话框，按返回键时取消请求
	 * 
	 * @param http
	 * @param title
	 * @param msg
	 */
	private void showProgressDialog(final HttpHandler http, String title, String msg) {
		// A single ProgressDialog is reused for every request. Its key listener is replaced on
		// each call so that Back cancels the current HttpHandler, and the search key is swallowed.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// With a null message the dialog is not shown. A blank title leaves the previous title in
		// place.
		if (msg != null) {
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int key, KeyEvent evnet) {
					// Returning false after cancel lets the cancelable dialog close on Back as
					// well.
					if (key == KeyEvent.KEYCODE_BACK) {
						if (http != null) {
							http.cancel(true);
						}
						return false;
					} else if (key == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			mProgressDialog.show();
		}
	}

	/**
	 * Category 0 matches the one getSuggestList reads, so searched keywords become suggestions.
	 */
	private void saveSuggest(String keyword) {
		SuggestionProviderUtil.insertOrUpdateSuggestion(this, keyword, 0, null);
	}

	/** 返回键处理 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always handled by backActivity, which sets the result and finishes; other keys
		// go to the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/* 路线搜索 */
	public void onClick(View v) {
		// Each mode button sets the search type and ResultContainer.mRouteType and stops if
		// isOkInput fails.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.driver:
			mSearchType = 0;
			ResultContainer.mRouteType = 2;
			if (!isOkInput()) {
				return;
			}
			break;
		case R.id.bus:
			mSearchType = 1;
			ResultContainer.mRouteType = 1;
			if (!isOkInput()) {
				return;
			}
			break;
		case R.id.root:
			mSearchType = 2;
			ResultContainer.mRouteType = 6;
			if (!isOkInput()) {
				return;
			}
			break;
		}
		// 未开启联网时先弹出提示
		if (Configs.SETTINGS_NET == 0 && ResultContainer.alertNet) {
			// While networking is off in Configs and the alert flag is set, confirmation is asked
			// first; showAlert clears the flag, so later clicks search directly.
			showAlert(getString(R.string.dialog_message38), 0);
		} else {
			search(this.mSearchType);
		}
	}

	/* 处理startActivityForResult返回的结果 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the return from CityActivity (request 12) for the side stored in mPointType,
		// reading that side's preference entry.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12:
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				if (ResultContainer.mPointType == 0) {
					String startCity = sp.getString("MAP_SEARCH_START_KEYWORD", "北京市@bbkfhbna,fhhanhk");
					// A value without '@' is shown whole as the city, and the coordinates stay
					// unchanged.
					if (startCity.indexOf("@") < 0) {
						start_city_text.setText(startCity);
						break;
					}
					String[] str = startCity.split("@");
					String city = str[0];
					String latlon = str[1];
					start_city_text.setText(city);
					setLocation(latlon, 0);
					if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.getStartPoint() != null) {
						POIObject poi = ResultContainer.searchRoute_data.getStartPoint();
						// A different city invalidates the stored point: its region is replaced
						// and its coordinates are set to 0.
						if (!city.equals(poi.getRegionName())) {
							poi.setRegionName(city);
							poi.setLat(0);
							poi.setLon(0);
						}
					}
				} else if (ResultContainer.mPointType == 1) {
					String endCity = sp.getString("MAP_SEARCH_END_KEYWORD", "北京市@bbkfhbna,fhhanhk");
					DebugManager.println("RouteActivity", "endCity="+endCity);
					if (endCity.indexOf("@") < 0) {
						end_city_text.setText(endCity);
						break;
					}
					String[] str = endCity.split("@");
					String city = str[0];
					String latlon = str[1];
					end_city_text.setText(city);
					setLocation(latlon, 1);
					if (ResultContainer.searchRoute_data != null && ResultContainer.searchRoute_data.getEndPoint() != null) {
						POIObject poi = ResultContainer.searchRoute_data.getEndPoint();
						if (!city.equals(poi.getRegionName())) {
							poi.setRegionName(city);
							poi.setLat(0);
							poi.setLon(0);
						}
					}
				}
				break;
			}
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Open suggestion drop-downs are dismissed before the configuration change is passed on.
		if (start_search_key.isPopupShowing()) {
			start_search_key.dismissDropDown();
		}
		if (end_search_key.isPopupShowing()) {
			end_search_key.dismissDropDown();
		}
		super.onConfigurationChanged(newConfig);
	}

	/* 将起点城市信息保存为终点城市信息 */
	private void setEndPoint() {
		// Copies the saved start entry, or the fixed default, over the end entry, so both sides
		// start from the same city next time.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();
		String startCity = sp.getString("MAP_SEARCH_START_KEYWORD", "北京市@bbkfhbna,fhhanhk");
		editor.putString("MAP_SEARCH_END_KEYWORD", startCity);
		editor.commit();

	}

	/**
	 * Simple confirm dialog; type 0 clears the network alert flag and runs the pending search on
	 * OK.
	 */
	private void showAlert(String word, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(word);
		builder.setPositiveButton(this.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (type) {
				case 0:
					ResultContainer.alertNet = false;
					search(mSearchType);
					break;
				}
			}
		});
		builder.setNegativeButton(this.getString(R.string.button_text_cancel), null);
		builder.show();
	}
}
