/*
 * Shows one detail screen for a place or a bus line, reading the place, bus line and shared state
 * from static fields of ResultContainer. detailType comes from the intent extras, or from
 * ResultContainer.mLocalDetailType when there are no extras, and it picks the layout, the two tab
 * contents and which initializer fills them. Action buttons finish the activity with RESULT_OK and
 * an action code under "DETAIL_RETURN_ACTION". The back key updates ResultContainer and returns
 * RESULT_CANCELED. For type 1, opening the second tab downloads related bus lines; the HTTP
 * callback posts a Message to mHandler, which calls setLocalDetail again on the UI thread with the
 * parsed list, and tapping a line returns its URL. The coupon button sends an SMS, and its sent
 * PendingIntent is answered by smsReceiver, which is registered once and unregistered in
 * onDestroy.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.BusDetail;
import com.ellaza.android.datamodel.BusLineObject;
import com.ellaza.android.datamodel.BusPoint;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Vector;

public class LocalDetailActivity extends MSubActivity implements View.OnClickListener, TabHost.OnTabChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Broadcast PendingIntent that SmsManager fires after the coupon SMS send attempt; it is
	 * created only when the place has a coupon phone longer than three characters after trimming,
	 * and stays null otherwise.
	 */
	private PendingIntent sentPI = null;
	private static final String SENTNAME = "SMS_SENT_COUPON";
	/**
	 * Guards registration because setLocalDetail can run twice for type 1 (from onCreate and again
	 * from mHandler); onDestroy checks it, since unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	private boolean isRegisterReceiver = false;
	private TabHost tabs;
	/**
	 * 0, 3 and 4 share the web-detail layout, 1 adds a bus-line list tab and 2 shows a bus line;
	 * returnResult, onTabChanged and onItemClick also branch on it.
	 */
	private int detailType = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Last HTTP response code reported by the state listener; mHandler shows the "get data"
	 * failure text for 200 and the connection failure text for anything else.
	 */
	private int currentHttpState = 0;
	/**
	 * Same vector that backs the type-1 list adapter, so onItemClick can index it by the clicked
	 * position.
	 */
	private Vector<BusPoint> vps;
	private String typeTitle = "";
	private String addressTitle = "";
	
	/**
	 * When true, setLocalDetail hides the three content sections ll_content_info, ll_content_point
	 * and ll_content_map.
	 */
	boolean isGone = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_detail_list);
		
		String tabName01 = "";
		String tabName02 = "";
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Bundle.getInt returns 0 for a missing key, so a bundle without "search_detail"
				// gets the type-0 layout.
				detailType = bundle.getInt("search_detail");
				tabName01 = bundle.getString("tab01_detail");
				tabName02 = bundle.getString("tab02_detail");
				
				
				typeTitle = bundle.getString("type_name");
				addressTitle = bundle.getString("address_name");
				isGone = bundle.getBoolean("visibility_gone");
				
				// Saved statically so that a launch without extras (the else branch) and
				// backActivity can recover the type.
				ResultContainer.mLocalDetailType = detailType;
			} else {
				
				detailType = ResultContainer.mLocalDetailType;
			}
			// A stored or passed type of -1 is shown with the type-0 layout.
			if (detailType == -1) {
				detailType  = 0;
			}
			// The label prefixes fall back to defaults when the extras are missing or blank;
			// setLocalDetail appends the place type and address to them.
			if (!Utils.isStrAvail(typeTitle)) {
				typeTitle = "类型：";
			}
			if (!Utils.isStrAvail(addressTitle)) {
				addressTitle = "地址：";
			}
			// Type 1 sets the target state to 46 here already; returnResult sets the same value
			// again for type 1.
			if(detailType == 1) {
				ResultContainer.mStateTarget = 46;
			}
		}
		DebugManager.println("LocalDetailActivity", "detailType=" + detailType);
		
		switch (detailType) {
		case 0:
		case 3:
		case 4:
			setContentView(R.layout.layer_local_detail);
			break;
		case 1:
			setContentView(R.layout.layer_search_local_detail);
			break;
		case 2:
			setContentView(R.layout.layer_search_bus_line_detail);
			break;
		default:
			break;
		}
		
		tabs = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before tabs are added when the TabHost comes from findViewById instead
		// of a TabActivity.
		tabs.setup();
		TabHost.TabSpec addressTab = tabs.newTabSpec("static");
		TabHost.TabSpec detailTab = tabs.newTabSpec("detail");
		switch (detailType) {
		case 0:
		case 3:
		case 4:
			addressTab.setContent(R.id.static_info);
			detailTab.setContent(R.id.detail_info);
			// For types 0 to 4 the tab names from the extras are replaced here; only other types
			// keep the extras, with the defaults below used when they are empty.
			tabName01 = "地址";
			tabName02 = "详情";
			break;
		case 1:
			addressTab.setContent(R.id.static_info);
			detailTab.setContent(R.id.bus_point_list_info);
			tabName01 = "地址";
			tabName02 = "相关线路";
			break;
		case 2:
			addressTab.setContent(R.id.ll_bus_point_detail);
			detailTab.setContent(R.id.list_bus_line_info);
			tabName01 = "线路";
			tabName02 = "途径站点";
			break;
		default:
			break;
		}
		
		if (TextUtils.isEmpty(tabName01)) {
			tabName01 = "地址";
		}
		addressTab.setIndicator(tabName01, getResources().getDrawable(R.drawable.address_off));
		if (TextUtils.isEmpty(tabName02)) {
			tabName02 = "详情";
		}
		detailTab.setIndicator(tabName02, getResources().getDrawable(R.drawable.details_off));
		
		tabs.addTab(addressTab);
		tabs.addTab(detailTab);
		tabs.setOnTabChangedListener(this);
		
		// Each tab indicator gets twice the address icon's intrinsic height, and the content gets
		// the same top padding so it starts below the tab strip; a 32 px icon gives 64 px tabs and
		// 64 px of padding.
		Drawable db = getResources().getDrawable(R.drawable.address_off);
		TabWidget tw = tabs.getTabWidget();
		for (int i = 0; i < tw.getTabCount(); i++) {
			RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
			relLayout.getLayoutParams().height = db.getIntrinsicHeight() * 2;
		}
		tabs.getTabContentView().setPadding(0, db.getIntrinsicHeight() * 2, 0, 0);
		
		// The bus-line list is null on this first pass; for type 1 it arrives later through
		// mHandler.
		initInfo(detailType, null);
		
		// The change listener is attached after the tabs are added, so the starting tab must be
		// colored here.
		setTabTitleColor(tabs.getCurrentTab());
	}
	
	/**
	 * Walks every tab indicator and gives the current tab the selected color state list and every
	 * other tab the normal one; called from onCreate and on every tab change.
	 */
	private void setTabTitleColor(int currentTab) {
		if (tabs != null) {
			TabWidget tw = tabs.getTabWidget();
			for (int i = 0; i < tw.getTabCount(); i++) {
				RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
				if (relLayout != null) {
					TextView tv = (TextView) relLayout.findViewById(android.R.id.title);
					if (i == currentTab) {
						tv.setTextColor(getResources().getColorStateList(R.color.selected_tab_title_color));
					} else {
						tv.setTextColor(getResources().getColorStateList(R.color.tab_title_color));
					}
				}
			}
		}
	}
	
	private void initInfo(int detailType, Vector<BusPoint> vbps) {
		
		switch (detailType) {
		case 0:
		case 1:
		case 3:
		case 4:
			setLocalDetail(detailType, vbps);
			break;
		case 2:
			setBusLineDetail();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills the bus-line layout from ResultContainer's bus line object, breaking the description
	 * after each semicolon ("A;B" becomes "A;" and "B" on two lines) and listing its segment
	 * infos; the detail button returns action 7.
	 */
	public void setBusLineDetail() {
		TextView tvLineName = (TextView) findViewById(R.id.tv_bus_point_name);
		TextView tvDescription = (TextView) findViewById(R.id.tv_bus_description);
		Button detail_btn = (Button) findViewById(R.id.btn_detail);
		BusLineObject blObj	= ResultContainer.getMBusLineObject();
		
		tvLineName.setText(blObj.getLineName());
		String desc = blObj.getDescription();
		if (!TextUtils.isEmpty(desc)) {
			desc = desc.replaceAll(";", ";\n");
			tvDescription.setText(desc);
		}
		
		ListView lv = (ListView) findViewById(R.id.lv_detail_list_info);
		Vector<BusDetail.SegInfo> vlist = blObj.getBusDetail().getSegInfos();
		lv.setAdapter(new MyAdapter(LocalDetailActivity.this, vlist));
		detail_btn.setOnClickListener(this);
		
	}
	
	/**
	 * Serves two lists selected by listType: 0 reads segment infos from vlist, 1 reads bus points
	 * from vblist. count is fixed at construction, so later changes to the vector are not shown;
	 * getItem returns null and ids are 0, so callers work from the position.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<BusDetail.SegInfo> vlist;// 数据结构;
		private Vector<BusPoint> vblist;
		private int count = 0;
		private int listType = 0;

		public MyAdapter(Context context, Vector<BusDetail.SegInfo> vlist) {
			mInflater = LayoutInflater.from(context);
			this.vlist = vlist;
			count = vlist.size();// 大小就是所创建的列表大小
		}
		
		/**
		 * The only caller passes detailType, which is 1 there, as listType.
		 */
		public MyAdapter(Context context, Vector<BusPoint> vlistPoint, int listType) {
			mInflater = LayoutInflater.from(context);
			vblist = vlistPoint;
			count = vlistPoint.size();// 大小就是所创建的列表大小
			this.listType = listType;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles convertView through a ViewHolder so each row is inflated and searched for its
		 * TextView only once.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { // position:位置
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.search_list_item, null);

				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(R.id.search_type_key);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, since a recycled row keeps whatever it had before.
			holder.text1.setTextColor(Color.WHITE);
			if (listType == 0) {
				SegInfoText: {
					BusDetail.SegInfo sInf = vlist.get(position);
					holder.text1.setText(sInf.getInfo());
				}
				
			} else if (listType == 1){
				BusPoint bInf = vblist.get(position);
				holder.text1.setText(bInf.getNameLine());
			}
			convertView.setId(position);
			return convertView;

		}
		
		class ViewHolder {
			TextView text1;
		}
	}
	
	/**
	 * Does nothing when ResultContainer holds no place. It runs from onCreate and, for type 1,
	 * again from mHandler with the downloaded lines, so texts and listeners are simply set again
	 * and the receiver guard prevents a second registration.
	 */
	public void setLocalDetail(int detailType, Vector<BusPoint> vbps) {
		// Reset on every call and set to true below only when the target state is 15, where the
		// favorite button becomes an edit button.
		ResultContainer.isEditFavorite = false;
		POIObject poi = ResultContainer.getMPoiObject();
		if (poi != null) {
			final TextView detail_name = (TextView) findViewById(R.id.detail_name);
			Button btn_edit_favorite = (Button) findViewById(R.id.btn_edit_favorite);
			detail_name.setText(poi.getName());
			String poiType = poi.getTypeName();
			// A blank or whitespace-only type or address is shown as "暂无" after its label prefix.
			if(poiType == null || "".equals(poiType.trim())) {
				poiType = "暂无";
			}
			TextView detail_type = (TextView) findViewById(R.id.detail_type);
			
			detail_type.setText(typeTitle + poiType);

			
			String address = poi.getAddress();
			if(address == null || "".equals(address.trim())) {
				address = "暂无";
			}
			TextView detail_address = (TextView) findViewById(R.id.detail_address);
			
			detail_address.setText(addressTitle + address);
			
			String phone = poi.getPhone();
			Button detail_phone_main = (Button) findViewById(R.id.detail_phone_main);
			// A blank phone hides the call button; otherwise the button label shows the number.
			if(phone == null || "".equals(phone.trim())) {
				detail_phone_main.setVisibility(View.GONE);
			} else {
				// Numbers longer than 20 characters get a button stretched to the parent's full
				// width.
				if (phone.length() > 20) {
					LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
				             LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					detail_phone_main.setLayoutParams(LP_WW);
				}
				
				detail_phone_main.setText("拨打电话 (" + phone +")");
				detail_phone_main.setOnClickListener(this);
			}
			
			// Types 0, 3 and 4 render the detail as HTML in white on black, with newlines turned
			// into <br>; a detail made only of spaces and "&nbsp;" shows a centered placeholder.
			if(detailType == 0 || detailType == 3 || detailType == 4 ) {
				WebView wv_detail = (WebView) findViewById(R.id.wv_detail);
				wv_detail.setBackgroundColor(Color.BLACK);
				String detail = ResultContainer.getMPoiObject().getDetail();
				
				if(!isDetailEmpty(detail)) {
					detail = "<style>body{color:#fff;}table{background:#fff;}tr{background:#000;}td{color:#fff;}</style>" +
							"<font color='#ffffff'>" + detail.replaceAll("\n", "<br>") + "</font>";
				} else {
					detail = "<center><font color='#ffffff'>暂无详细信息</font></center>";
				}
				// Loaded with loadDataWithBaseURL and an explicit utf-8 encoding so the Chinese
				// text is decoded as UTF-8.
				wv_detail.loadDataWithBaseURL("fake://not//needed", detail, "text/html", "utf-8", null);
			} else if(detailType == 1 && vbps != null) {
				vps = vbps;
				ListView lv = (ListView) findViewById(R.id.lv_detail_list_info);
				lv.setAdapter(new MyAdapter(LocalDetailActivity.this, vbps, detailType));
				lv.setOnItemClickListener(this);
			}
			
			if(ResultContainer.mStateTarget == 15) {
				btn_edit_favorite.setText("编辑收藏");
				ResultContainer.isEditFavorite = true;
			}
			btn_edit_favorite.setOnClickListener(this);
				
				
			View detail_viewmap_main = findViewById(R.id.detail_viewmap_main);
			detail_viewmap_main.setOnClickListener(this);
			
			
			View detail_symroute_main_start = findViewById(R.id.detail_symroute_main_start);
			detail_symroute_main_start.setOnClickListener(this);
			
			View detail_symroute_main_end = findViewById(R.id.detail_symroute_main_end);
			detail_symroute_main_end.setOnClickListener(this);
			
			View detail_search_nearby_main = findViewById(R.id.detail_search_nearby_main);
			detail_search_nearby_main.setOnClickListener(this);
			
			View detail_send_sms_main = findViewById(R.id.detail_send_sms_main);
			detail_send_sms_main.setOnClickListener(this);
			
			
			// The coupon row is shown only when the coupon phone is longer than three characters
			// after trimming.
			if(poi.couponPhone != null && poi.couponPhone.trim().length() > 3) {
				View ll_get_coupon = findViewById(R.id.ll_get_coupon);
				ll_get_coupon.setVisibility(View.VISIBLE);
				
				View detail_getcoupon_main = findViewById(R.id.detail_getcoupon_main);
				detail_getcoupon_main.setOnClickListener(this);
				
				sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
						SENTNAME), 0);
				if (!isRegisterReceiver) {
					registerReceiver(smsReceiver, new IntentFilter(SENTNAME));
					isRegisterReceiver = true;
				}
			}
			
			if ("".equals(isGone)) {
				isGone = false;
			}
			if (isGone == true) {
				LinearLayout layout01 = (LinearLayout) findViewById(R.id.ll_content_info);
				LinearLayout layout02 = (LinearLayout) findViewById(R.id.ll_content_point);
				LinearLayout layout03 = (LinearLayout) findViewById(R.id.ll_content_map);
				layout01.setVisibility(View.GONE);
				layout02.setVisibility(View.GONE);
				layout03.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	private boolean isDetailEmpty(String detail) {
		if(detail != null) {
			int len = detail.length();
			// The index moves 6 for each "&nbsp;" and 1 for each space; any other character ends
			// the scan with false. For example, "&nbsp; " goes 0 → 6 → 7 and counts as empty,
			// while "&nbsp;x" returns false at index 6. Null and "" also count as empty.
			for(int i = 0; i < len; ) {
				boolean isHTMLBlank = detail.startsWith("&nbsp;", i);
				boolean isBlank = detail.startsWith(" ", i);
				if(isHTMLBlank || isBlank) { 
					if(isHTMLBlank) {
						i += 6;
					} else {
						i++;
					}
				} else {
					return false;
				}
			}
			
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Most buttons end the activity through returnResult with an action code; the coupon and phone
	 * buttons act here and keep the activity open.
	 */
	public void onClick(View view){
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_detail:
			//途径站点列表
			returnResult(7);
			break;
		case R.id.detail_viewmap_main:
			returnResult(1);
			break;
		case R.id.detail_search_nearby_main:
			returnResult(3);
			break;
		case R.id.detail_symroute_main_start:
			// Start-route sets mPointType 2 and action 2, which returnResult sends with point 0;
			// end-route sets mPointType 1 and action 6, sent with point 1.
			ResultContainer.mPointType = 2;
			returnResult(2);
			break;
		case R.id.detail_symroute_main_end:
			ResultContainer.mPointType = 1;
			returnResult(6);
			break;
		// Adding and editing a favorite share action 4; ResultContainer.isEditFavorite, set in
		// setLocalDetail, tells them apart.
		case R.id.detail_add_favorite_main:
		case R.id.btn_edit_favorite:
			returnResult(4);
			break;
		case R.id.detail_send_sms_main:
			returnResult(5);
			break;
		// The progress dialog is shown before sending and smsReceiver dismisses it once sentPI
		// reports the send result.
		case R.id.detail_getcoupon_main: {
			this.showDialog(DIALOG_CYPHER);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(ResultContainer.getMPoiObject().couponPhone, null, ResultContainer.getMPoiObject().couponContent,
					sentPI, null);
			break;
		}
		case R.id.detail_phone_main: {
			String strPhone = Utils
					.availPhoneNum(ResultContainer.getMPoiObject().getPhone());

			// ACTION_DIAL only opens the dialer with the number filled in, and only when the
			// number from Utils.availPhoneNum is non-blank.
			if (strPhone != null && !"".equals(strPhone.trim())) {
				Intent mIntent = new Intent(android.content.Intent.ACTION_DIAL,
						Uri.parse("tel" + ":" + strPhone));
				startActivity(mIntent);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Action 7 and types 0, 3 and 4 leave the target state alone, type 1 sets 46 and type 2 sets
	 * 47. The action goes under "DETAIL_RETURN_ACTION", route actions 2 and 6 also carry "point",
	 * and the activity finishes with RESULT_OK.
	 */
	private void returnResult(int action) {
		Intent intent = new Intent();
		if(action == 7) {
			
		} else if(detailType == 0 
				|| detailType == 3 
					|| detailType == 4) {
			
		} else if(detailType == 1) {
			ResultContainer.mStateTarget = 46;
		} else if(detailType == 2) {
			ResultContainer.mStateTarget = 47;
		}
		
		intent.putExtra("DETAIL_RETURN_ACTION", action);
		if(action == 2) {
			intent.putExtra("point", 0);
		} else if(action == 6) {
			intent.putExtra("point", 1);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * With stored type 2 and target state 46 it only sets mBusLineReturn; otherwise it sets the
	 * target state by type (0 keeps it, 1 to 1, 2 to 47, 3 to 21, 4 to 18) and calls
	 * ResultContainer.destroy(20). Both paths finish with RESULT_CANCELED and an empty intent.
	 */
	private void backActivity() {
		Intent detailIntent = new Intent();
		DebugManager.println("LocalDetailActivity", "ResultContainer.mStateTarget="+ResultContainer.mStateTarget);
		if (ResultContainer.mLocalDetailType == 2 &&
				ResultContainer.mStateTarget == 46) {
			ResultContainer.mBusLineReturn = true;
		} else {
			if (ResultContainer.mLocalDetailType == 0) {
				
			} else if (ResultContainer.mLocalDetailType == 1) {
				ResultContainer.mStateTarget = 1;
			} else if (ResultContainer.mLocalDetailType == 2) {
				ResultContainer.mStateTarget = 47;
			} else if (ResultContainer.mLocalDetailType == 3) {
				ResultContainer.mStateTarget = 21;
			} else if (ResultContainer.mLocalDetailType == 4) {
				ResultContainer.mStateTarget = 18;
			}
			ResultContainer.destroy(20);
		}
		setResult(RESULT_CANCELED, detailIntent);
		finish();
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Returning true consumes the key, so the default back handling does not also
            	// finish the activity.
            	backActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
	public void onDestroy(){
		super.onDestroy();
		
		if(isRegisterReceiver) {
			unregisterReceiver(smsReceiver);
		}
	}
	
	/**
	 * Registered only in setLocalDetail when a coupon row is shown.
	 */
	public SmsReceiverBroadCast smsReceiver = new SmsReceiverBroadCast();
	
	private class SmsReceiverBroadCast extends BroadcastReceiver {
		public void onReceive(Context _context, Intent _intent) {
			// getResultCode carries the send outcome set by SmsManager: RESULT_OK shows the
			// success toast and every other code shows the failure toast.
			int resultCode = this.getResultCode();
			switch (resultCode)
			{
			    case Activity.RESULT_OK:
			    {
			    	Toast.makeText(LocalDetailActivity.this, R.string.loc_message_sending_success,
			    			3000).show();
			    	break;
			    }
			    
			    default:
			    {
			    	Toast.makeText(LocalDetailActivity.this, R.string.loc_message_sending_fail,
			    			3000).show();
			
			    	break;
			    }
			}
			// dismissDialog throws when this id was never shown through showDialog, so the
			// exception is swallowed.
			try {
				dismissDialog(DIALOG_CYPHER);
			} catch(Exception e) {
				
			}
		}
	}
	
	private static final int DIALOG_CYPHER = -1;

	/**
	 * The managed-dialog framework calls this once per id and reuses the dialog on later
	 * showDialog calls.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			
		case DIALOG_CYPHER:
			ProgressDialog valueSentDialog = new ProgressDialog(this);
			valueSentDialog.setMessage(getResources().getString(
					R.string.loc_message_sending));
			valueSentDialog.setIndeterminate(true);
			valueSentDialog.setCancelable(true);
			valueSentDialog.setOnKeyListener(null);
			dialog = valueSentDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * For type 1, each switch to the "detail" tab starts a new download built from a fixed query
	 * plus the place's link; resultType 3 and methodType 0 go to MapHttpHandler, and dataType 1
	 * selects message codes 2 and 3.
	 */
	public void onTabChanged(String tabId) {
		setTabTitleColor(tabs.getCurrentTab());
		if(detailType == 1) {
			if (tabId.equals("detail")) {
				StringBuffer url = new StringBuffer();
				url.append("http://wireless.maps.example/");
				url.append("bus/?gb=02&");
				url.append("ch=utf-8");
				
				url.append(ResultContainer.getMPoiObject().getLink());
				getDataFromNet(url.toString(), 3,
						0, 1, "请稍等", "正在获取相关站点信息...");
			}
		}
	}
	
	/**
	 * One ProgressDialog is reused; it is shown only when msg is non-null, and a blank title
	 * leaves the previous title in place. Back cancels the HTTP task and returns false so the
	 * dialog still cancels as usual, while the search key is consumed.
	 */
	private void showProgressDialog(final HttpHandler http, String title, String msg) {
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
			mProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialogInterface, int keyCode,
								KeyEvent evnet) {
							boolean isReturnFlag = false;
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								if (http != null) {
									http.cancel(true);
								}
								isReturnFlag = false;
								break;
							case KeyEvent.KEYCODE_SEARCH:
								isReturnFlag = true;
								break;
							}

							return isReturnFlag;
						}
					});
			mProgressDialog.show();
		}
	}
	
	/**
	 * Created on the main thread, so messages posted from the download callback run on the UI
	 * thread. The progress dialog is dismissed first; code 2 fills the line list and code 3 shows
	 * an error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception ex) {}
			super.handleMessage(msg);
			switch (msg.what) {
		      
			      case 2 :
			      {
			    	  Vector<BusPoint> vblist = (Vector<BusPoint>) msg.obj;
			    	  setLocalDetail(detailType, vblist);
			    	  break;
			      }
			      case 3 :
		      	  {
		    		  String txt = getString(R.string.connect_service_fail);
		    		  if(currentHttpState == 200) {
		    			  txt = getString(R.string.get_data_fail);
		    		  }
		    		  Toast.makeText(LocalDetailActivity.this, txt, Toast.LENGTH_SHORT).show();
					  break;
		      	  }
			}
		}
	};
	
	/**
	 * Builds a MapHttpHandler, shows progress when both texts are given, sets the URL and
	 * listeners, then executes it. dataType 1 maps success and error to codes 2 and 3; other data
	 * types keep 0 and 1, which mHandler does not handle.
	 */
	private void getDataFromNet(String url, int resultType, int methodType,
			final int dataType, String progressTitle, String progressContent) {

		final HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("LocalDetailActivity", url);
		if (progressTitle != null && progressContent != null) {
			showProgressDialog(http, progressTitle, progressContent);
		}
		http.setRequestUrl(url);
		http.setHttpHandlerListener(new HttpHandlerStateListener() {
			public void setHttpResponseState(HttpHandler httpUtil, int responseCode) {
				currentHttpState = responseCode;
				DebugManager.println("LocalDetailActivity", "currentHttpState="+currentHttpState);
			}
		});
		http.setHttpListener(new HttpConnectionListener() {

			public void downloadEnd(HttpHandler http, Object data) {
				int okFlag = 0;
				int errFlag = 1;				
				if(dataType == 1) {
					okFlag = 2;
					errFlag = 3;
				}
				if (data != null) {
					if(dataType == 1) {
						// When parsing yields null, the error message is posted only if
						// ResultContainer.mBusDetail is null; otherwise no message is sent.
						Vector<BusPoint> vbps = DataAnalysis.getREQ_BUS_lINE_POINTS((String) data);
						Message msg = Message.obtain();
						if (vbps != null) {
							msg.obj = vbps;
							msg.what = okFlag;
							mHandler.sendMessage(msg);	
						} else if(ResultContainer.mBusDetail == null) {
							msg.what = errFlag;
							mHandler.sendMessage(msg);
						}
					}
				} else {
					// A null download result always posts the error code for the data type.
					mHandler.sendEmptyMessage(errFlag);
				}
			}
		});
		http.execute();
	}

	/**
	 * For type 1, builds the clicked line's URL with the screen size and the point's link and
	 * returns it with the line name under RESULT_OK; this result carries no
	 * "DETAIL_RETURN_ACTION".
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
		if (detailType == 1) {
			BusPoint bp = vps.get(position);
			StringBuffer url = new StringBuffer();
			url.append("http://wireless.maps.example/");
			url.append("bus/?gb=02&");
			url.append("ch=utf-8");
			url.append("&tp=7_5&mapbar=3.6T&st=1&wi="
					+ ResultContainer.screenWidth + "&he="
					+ ResultContainer.screenHeight);
			url.append(bp.getLink());
			
			Intent intent = new Intent();
			intent.putExtra("bus_line_url", url.toString());
			intent.putExtra("line_name", bp.getNameLine());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
