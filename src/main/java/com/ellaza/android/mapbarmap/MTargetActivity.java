/*
 * Activity that fills in the MDynamicActivity hooks for the nearby-search feature. It supplies
 * resources, map and location values from ResultContainer, an HTTP handler and storage for dynamic
 * data. onStartActivity reads ACTIVITY_FLAG from a request and either starts a child screen with
 * request code 0 or hands the data back as a result and finishes. The isFinished flag makes sure
 * the hand-back happens at most once. showDailog puts string entries into a reused list shown in
 * managed dialog 0, built by onCreateDialog and retitled by onPrepareDialog.
 */
package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.city.CityActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.com.POIObject;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.dynamic.DynamicData;
import com.ellaza.android.dynamic.MDynamicActivity;
import com.ellaza.android.mapbarmap.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.mapbarmap.util.Utils;

/**
 * 周边功能入口
 * 
 * 
 */
public class MTargetActivity extends MDynamicActivity {

	/**
	 * Set once a result has been handed back, so later onStartActivity calls do nothing.
	 */
	private boolean isFinished = false;
	/**
	 * 弹出对话框 
	 */
	private String title;
    /**
     * Inflated once and reused as the dialog's view; only its adapter is replaced on each
     * showDailog.
     */
    private ListView dgListView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/** 
	 * 列表样式显示固定信息的方法(如：商家信息)
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        private String[] arrs;
		
        /**
         * 对应检索结果列表的适配器
         * 
         * @param context
         *            {@link Context}
         * @param arrs
         */
		public ResultAdapter(Context context, String[] arrs) {
			mInflater = LayoutInflater.from(context);
			this.arrs = arrs;
		}

		@Override
		public int getCount() {
			// A null array gives zero rows.
			int num = 0;
			if(arrs != null && !"".equals(arrs)){
				num = arrs.length;
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the string at that position.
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
				convertView = mInflater.inflate(R.layout.dialog_list_h_item, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (arrs != null && !"".equals(arrs)) {
				if(arrs[position].indexOf(":") != -1){
					// An entry with a colon is split at every colon, and the -1 limit keeps empty
					// trailing parts. The first part becomes the label with "：" appended and the
					// second part the value; any further parts are dropped. For example, "Tel:123"
					// gives "Tel" and "123" before formatStr.
					String[] strs = arrs[position].split("\\:", -1);
					String text1 = Utils.formatStr(strs[0]);
					String text2 = Utils.formatStr(strs[1]);
					holder.text1.setText(new StringBuilder(String.valueOf(text1)).append("：").toString());
					holder.text2.setText(text2);
				}else{
					// The value view is cleared because a recycled row may still hold an earlier
					// value.
					holder.text1.setText(arrs[position]);
					holder.text2.setText("");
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

	@Override
	public void onStartActivity(int state, int requestCode, Intent data) {
		if(!isFinished){
			if(data != null){
				Bundle extras = data.getExtras();
				if(extras != null){
					// A missing flag reads as 0 and goes to the default branch. Flags 10 and 16
					// start a child screen and keep this one open. ACTION_TYPE 15 under flag 12
					// returns without doing anything. Other flag 12 actions and flag 15 pass the
					// data back with its class unchanged.
					int activityFlag = extras.getInt("ACTIVITY_FLAG");
					switch (activityFlag) {
					case 10:
						data.setClass(this, CityActivity.class);
						startActivityForResult(data, 0);
						return;
					case 11:
						data.setClass(this, LocalDetailActivity.class);
						break;
					case 12:
						int action = data.getExtras().getInt("ACTION_TYPE");
						switch (action) {
						case 15:
							return;
						}
						break;
					case 15:
						break;
					case 16:
						data.setClass(this, ContactSearchActivity.class);
						startActivityForResult(data, 0);
						return;
					default:
						int activityType = extras.getInt("ACTIVITY_TYPE");
						// ACTIVITY_TYPE 1 targets MTargetTabActivity; any other value targets this
						// class.
						if(activityType == 1){
							//从TabActivity启动
							data.setClass(this, MTargetTabActivity.class);
						}else{
							//从当前Activity启动
							data.setClass(this, MTargetActivity.class);
						}
						break;
					}
					// When a tab activity instance exists, the result is set on it rather than on
					// this activity, then this activity finishes.
					MTargetTabActivity mt = (MTargetTabActivity) MTargetTabActivity.getInstance();
					if(mt != null){
						mt.setResult(state, data);
					}else{
						setResult(state, data);
					}
					finish();
					isFinished = true;
				}
			}
		}
	}

	@Override
	public void onFinishAndBack() {
		finish();
	}

	@Override
	public void showDailog(String title, final String[] arrs) {
		this.title = title;
		if(dgListView == null){
			dgListView = (ListView) View.inflate(this, R.layout.dialog_list, null);
		}
		dgListView.setAdapter(new ResultAdapter(this, arrs));
    	// Managed dialog 0 is built only on first use, so onPrepareDialog resets the title on
    	// every show.
    	showDialog(0);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
        case 0: 
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dgListView);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Search is consumed; every other key is left to the dialog.
					if(keyCode == KeyEvent.KEYCODE_SEARCH){
						return true;
					}
					return false;
				}
            });
            builder.setTitle(title);
            builder.setNegativeButton(getString(R.string.shut_tmc), null);
            dialog = builder.create();
            break;
        default:
            break;
        }
        return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 0 && dialog instanceof AlertDialog) {
			dialog.setTitle(title);
		}
	}

	@Override
	public int getLocationNum(String operatorID) {
		return DataAnalysis.getLocationNum(operatorID);
	}

	@Override
	public int getListIconId() {
		return R.drawable.ic_maps_indicator_pin_marker_list;
	}

	@Override
	public int getMapCtrLat() {
		// With no map center this returns a fixed default; otherwise the E6 latitude is divided by
		// 10, for example 12345670 gives 1234567.
		return ResultContainer.mMapCenter == null?3990675:ResultContainer.mMapCenter.getLatitudeE6()/10;
	}

	@Override
	public int getMapCtrLng() {
		return ResultContainer.mMapCenter == null?11639118:ResultContainer.mMapCenter.getLongitudeE6()/10;
	}

	@Override
	public int getLocalData(int dataType) {
		// dataType is not used; the operator id is always returned.
		return ResultContainer.mobileOperatorID;
	}

	@Override
	public void cleanDynamicData() {
		ResultContainer.cleanService();
	}

	@Override
	public HttpHandler createHttpConnection() {
		HttpHandler mapHttpHandler = new MapHttpHandler(this);
		return mapHttpHandler;
	}

	@Override
	public void setDetailTarget(int type) {
		ResultContainer.mDetailTarget = type;
	}

	@Override
	public void onSaveDynamicData(DynamicData mSearcherDataModel) {
		ResultContainer.mDynamicData = mSearcherDataModel;
	}

	@Override
	public MPoiObject obtainLocalPoiObject() {
		// Each call replaces the shared POI in ResultContainer with a new one and returns it,
		// unlike obtainPOIObject, which stores nothing.
		ResultContainer.setMPoiObject(new POIObject());
		return ResultContainer.getMPoiObject();
	}

	@Override
	public MPoiObject obtainPOIObject() {
		return new POIObject();
	}

	@Override
	public int getMyLocLatitude() {
		return ResultContainer.myLocationLat;
	}

	@Override
	public int getMyLocLongitude() {
		return ResultContainer.myLocationLon;
	}

	@Override
	public String getEncryptNum(int id) {
		return DataAnalysis.getEncryptNum(id);
	}

	@Override
	public String getMyLocCity() {
		return ResultContainer.myLocationCity;
	}

	@Override
	public void setMyLocCity(String cityName) {
		ResultContainer.myLocationCity = cityName;
	}

	@Override
	public int getCancleResId() {
		return R.string.button_text_cancel;
	}

	@Override
	public int getEditTextResId() {
		return R.layout.edit_text_editable_false;
	}

	@Override
	public int getEmptyDrawableResId() {
		return R.drawable.empty;
	}

	@Override
	public boolean startConnectForNet() {
		// Clears the alertNet flag and reports false.
		ResultContainer.alertNet = false;
		return false;
	}

	@Override
	public boolean onAlertForNet() {
		// Returns true only when SETTINGS_NET is 0 and alertNet is set.
		if(Configs.SETTINGS_NET == 0){
			if(ResultContainer.alertNet){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public int getWebViewResId() {
		return R.layout.webview;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getAppPM() {
		return "maps";
	}

	@Override
	public void debugout(String src) {
		DebugManager.println("MTargetActivity", src);
	}
	
	@Override
	public String getServerAddr() {
		return "http://wireless.service.example/";
	}


}
