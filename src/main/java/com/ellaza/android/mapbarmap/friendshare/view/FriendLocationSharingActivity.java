/*
 * Runs the location-sharing circle screen: it shows members of one shared group on a map and in a
 * list, invites phone contacts by SMS, joins a group from an incoming link, lets the user edit
 * their own nickname, icon and phone, and leaves the group. Setup is split in two: onCreate loads
 * the layout and preferences, and the map load callback posts to a handler that builds the
 * overlay, team data, location tracking and buttons in that order. TeamLocationController
 * callbacks supply member lists and invitation flags, which are sorted and then redrawn into the
 * overlay and the list. The saved friend token, group id and SMS flag live in default
 * SharedPreferences, and static fields on TeamLocationController mirror them. Which panel is
 * visible is driven by numbered messages to switchViewHandler.
 */
package com.ellaza.android.mapbarmap.friendshare.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.friendshare.overlay.CustomerOverLay;
import com.ellaza.android.mapbarmap.friendshare.util.FriendLocationManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapToolsUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.android.teamlocation.control.TeamGroupStateListener;
import com.ellaza.android.teamlocation.control.TeamLocationController;
import com.ellaza.android.teamlocation.domain.GroupMember;
import com.ellaza.android.teamlocation.domain.Member;
import com.ellaza.android.teamlocation.utils.LogTools;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;
import com.ellaza.mapdal.NativeEnv;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives callbacks from the custom overlay (marker and tab taps), the friend location manager
 * (position fixes), the team controller (group state and errors) and the map view (load and
 * attribute changes); most map attribute callbacks have no effect here.
 */
public class FriendLocationSharingActivity extends Activity implements CustomerOverLay.OverLayClickListener, FriendLocationManager.LocationListener, CustomerOverLay.OnTabClickListener, TeamGroupStateListener, OnMapAttrsChangeListener, OnLoadListener {
	
	/**
	 * Preference keys. A saved circle exists only when both the FRIENDTOKEN and SMSFLAG values are
	 * non-null; initTeamData uses that test to choose between the welcome page and going online.
	 */
	private static final String GROUPID = "FRIENDSHARE_GROUPID";
	private static final String FRIENDTOKEN = "FRIENDSHARE_FRIENDTOKEN";
	private static final String SELFPHONE = "FRIENDSHARE_SHELPHONE";
	private static final String ICON = "FRIENDSHARE_ICON";
	private static final String NICKNAME = "FRIENDSHARE_NICKNAME";
	private static final String SMSFLAG = "FRIENDSHARE_SMSFLAG";
	private static final String LASTGROUPID = "FRIENDSHARE_LASTGROUPID";
	
	/**
	 * Prefix of the invite link placed in each SMS by getSmsContent; an incoming link path has its
	 * "/g/" segment stripped before the remainder is parsed as "<groupId>_<smsFlag>".
	 */
	private static final String WEB_PATH = "http://m.navi.example/g/";
	
	/**
	 * Head icons indexed by icon number minus one, so a member icon of "1" uses index 0 and "10"
	 * uses index 9; the list adapter and the gallery both index this array.
	 */
	public static final int[] icon_ids = new int[]{
		R.drawable.friend_header_01,R.drawable.friend_header_02,R.drawable.friend_header_03,R.drawable.friend_header_04,R.drawable.friend_header_05,R.drawable.friend_header_06
		,R.drawable.friend_header_07,R.drawable.friend_header_08,R.drawable.friend_header_09,R.drawable.friend_header_10
		};

	/**
	 * Same ordering as icon_ids, used for members whose online state is not 1.
	 */
	public static final int[] icon_ids_offline = new int[]{
		R.drawable.friend_header_01_offline,R.drawable.friend_header_02_offline,R.drawable.friend_header_03_offline,R.drawable.friend_header_04_offline,R.drawable.friend_header_05_offline,R.drawable.friend_header_06_offline
		,R.drawable.friend_header_07_offline,R.drawable.friend_header_08_offline,R.drawable.friend_header_09_offline,R.drawable.friend_header_10_offline
		};

	
	private CustomerOverLay mCustomerOverLay = null;
	private MMapView mMapView;
	private MapController mMapController;
	SimpleTopBar optionTopView;
	/**
	 * Markers keyed by member SMS flag; cleared and refilled on every reflashOverLay, and read by
	 * moveMapToSeeAll and showPopTab.
	 */
	private HashMap<String, MMarker> mMarkers = new HashMap<String, MMarker>();
	/**
	 * Members as returned by sortMember, so index 0 is always the self slot; both the list adapter
	 * and reflashOverLay treat position 0 specially.
	 */
	private ArrayList<GroupMember> mGroupMembers = new ArrayList<GroupMember>();
	/**
	 * SMS flags in the order markers were added, so an overlay tap position maps back to the
	 * member it belongs to.
	 */
	private ArrayList<String> overLayName = new ArrayList<String>();
	private TeamLocationController mTeamController = null;
	/**
	 * Selected invitees: normalized phone number (spaces, dashes and "+86" removed) mapped to
	 * display name; the key form lets the checkbox list and the chip row detect duplicates.
	 */
	private HashMap<String, String> contactsMap = new HashMap<String, String>();
	// 按顺序记录的联系人号码和名字
	private ArrayList<String> contactsPhoneList = new ArrayList<String>();
	/**
	 * Filled by casePhoneInfo in the same order as contactsPhoneList, so index i of both lists
	 * refers to the same invitee.
	 */
	private ArrayList<String> contactsNameList = new ArrayList<String>();
	// 所有联系人列表
	private ArrayList<String[]> allContactsList = new ArrayList<String[]>();
	
	private Context mContext = null;
	
	/**
	 * One editor is reused for every save, and each save commits immediately.
	 */
	SharedPreferences mSetting = null;
	SharedPreferences.Editor mEdit = null;
	
	/**
	 * Bounding box of marker coordinates as [minY, maxY, minX, maxX]; -1 in slot 0 means no point
	 * has been recorded yet.
	 */
	private int[] maxmin = new int[4];
	private boolean isPopShow = false;
	private boolean isOverClick = false;
	/**
	 * Stays false until map setup finishes, so reflashOverLay clears markers but draws nothing
	 * before the overlay and controller exist.
	 */
	private boolean canOverLay = false;
	/**
	 * 1-based index of the head icon picked in the gallery; gallery position 0 becomes 1.
	 */
	private int heardIconIndex = 1;
	private enum STATE {state_1,state_2,state_3};
	private STATE state = STATE.state_1;
	FriendLocationManager mLocationManager = null;
	/**
	 * Single-character alternation of punctuation and space. The nickname watcher uses find(),
	 * which hits any such character; addContacts uses matches(), which succeeds only when the
	 * whole name is one of these characters.
	 */
	String regex = "\\{|\\}|\"|&|<|>|:|'|,| |%|\\||\\!|#|\\$|\\*|\\(|\\)|;|\\?|\\+|\\^|\\[|\\]|/|\\\\|\\.|\\~";
	/**
	 * Optional leading 0, a three-digit prefix from 130–139, 150–159, 145 or 180–189, then exactly
	 * eight digits, for 11 digits in total; "138" followed by eight digits matches, and a
	 * ten-digit number does not.
	 */
	String regexPhone = "^0{0,1}(13[0-9]|15[0-9]|145|153|156|18[0-9])[0-9]{8}$" ;
	Pattern pattern = Pattern.compile(regex);
	Pattern patternPhone = Pattern.compile(regexPhone);
	/**
	 * When true, the self row shows the icon picked in the gallery instead of the one stored on
	 * the member; set by the edit dialog's confirm and cleared by its cancel.
	 */
	private boolean isChangeIcon = false;
	/**
	 * what 0 shows the "sending SMS" progress dialog and any other value hides it, so controller
	 * callbacks can toggle the dialog through the looper of the thread that built the activity.
	 */
	Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isProgressVisible(FriendLocationSharingActivity.this, true, R.string.friends_loading_send_sms);
			}else {
				isProgressVisible(FriendLocationSharingActivity.this, false, -1);
			}
		}
	};
	
	
	/**
	 * Panel switcher: 1 is the welcome page, 2 the circle list, 3 the contact picker and 4 the
	 * bare map with the floating panel hidden. The values 4 and 0 passed to
	 * setSuperRightBtnVisibility are View.INVISIBLE and View.VISIBLE, so the leave button shows
	 * only on the circle list; case 4 leaves it as it was.
	 */
	Handler switchViewHandler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1://显示欢迎页
				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);
				optionTopView.setSuperRightBtnVisibility(4);
				optionTopView.setCenterTitleText("朋友圈");

				break;
			case 2://显示朋友圈
				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);
				findViewById(R.id.friend_content).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);
				optionTopView.setSuperRightBtnVisibility(0);
				reflashFriendList();
				optionTopView.setCenterTitleText("朋友圈");
				break;
			case 3://显示联系人
				findViewById(R.id.float_view).setVisibility(View.VISIBLE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);
				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.VISIBLE);
				optionTopView.setSuperRightBtnVisibility(4);
				// Redraws the existing contact rows first so their checkboxes match contactsMap,
				// which callers clear just before sending this message.
				ListView oldListView = ((ListView) findViewById(R.id.contacts_list));
				BaseAdapter adapter = (BaseAdapter) oldListView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				reflashContacts();
				optionTopView.setCenterTitleText("通讯录");
				break;
			case 4://显示地图
				findViewById(R.id.float_view).setVisibility(View.GONE);
				findViewById(R.id.friend_welcome).setVisibility(View.GONE);
				findViewById(R.id.friend_content).setVisibility(View.GONE);
				findViewById(R.id.friend_contacts).setVisibility(View.GONE);
				optionTopView.setCenterTitleText("朋友圈");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	ListView mFriendLv = null;
	FriendListAdapter mFriendListAdapter = null;
	/**
	 * On its first message it creates the adapter and binds it to the list; later messages only
	 * notify it, and the adapter reads mGroupMembers directly.
	 */
	Handler adapterHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mFriendListAdapter == null) {
				mFriendListAdapter = new FriendListAdapter();
			}
			if (mFriendLv == null) {
				mFriendLv = ((ListView) findViewById(R.id.friend_list));
				mFriendLv.setAdapter(mFriendListAdapter);
			}
			if (mFriendListAdapter != null) {
				mFriendListAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	
	private int[] mMapSize = new int[2];
	/**
	 * SMS flag of the member last passed to showPopTab; call and SMS tab actions look up the
	 * member by this value.
	 */
	private String clickedOverLaySmsFlag = null;
	/**
	 * True until the first uploaded fix; initTeamData resets it.
	 */
	boolean isFirstLocation = true;
	/**
	 * Last fix that was uploaded. null forces the next fix to be uploaded, and acceptInvite sends
	 * 0 coordinates and 0 accuracy while it is null.
	 */
	private Location lastUpLocation = null;
	
	
	boolean key = true;
	Dialog toastDialog = null;
	/**
	 * Shows msg.obj as a short toast; every sender sets obj to the text first.
	 */
	Handler toastHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(FriendLocationSharingActivity.this,msg.obj.toString() , Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * onError copies the error code into both what and arg1, so the arg1 checks for 1021
	 * (duplicate name in the circle) and 1030 (invalid characters in the name) take priority over
	 * the what checks. 1023 drops the saved circle and returns to the welcome page, 1024 reports
	 * that the group cannot be joined, 1025 shows a blocking "circle full" dialog, and 1988, 1999
	 * and any other code show the server text.
	 */
	Handler errorHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1021) {
				Toast.makeText(FriendLocationSharingActivity.this, "亲，圈里有人叫一样的名字哦~", Toast.LENGTH_SHORT).show();
			}else if (msg.arg1 == 1030) {
				Toast.makeText(FriendLocationSharingActivity.this, "亲，名字含有不合理字符哦~", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 1023) {
				// Clearing the token, group id and flag here means the next initTeamData finds no
				// saved circle and shows the welcome page.
				state = STATE.state_1;
				switchViewHandler.sendEmptyMessage(1);
				current_group_id = "";
				Message oToastMsg = toastHandler.obtainMessage();
				oToastMsg.obj = msg.obj;
				toastHandler.sendMessage(oToastMsg);
				mTeamController.offLine();
				saveFriendToken(null);
				saveGroupId(null);
				saveSmsFlag(null);
				TeamLocationController.friend_tonke = null;
				TeamLocationController.self_smsFloag = null;
				RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
			}else if (msg.what == 1024) {
				state = STATE.state_1;
				switchViewHandler.sendEmptyMessage(1);
				current_group_id = "";
				Message oToastMsg = toastHandler.obtainMessage();
				oToastMsg.obj = "无法加入该群组";
				toastHandler.sendMessage(oToastMsg);
				RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
			}else if (msg.what == 1025) {
				Toast.makeText(FriendLocationSharingActivity.this, "杯具了，朋友圈已满~", Toast.LENGTH_SHORT).show();
				saveLastGroupId(null);
				// The dialog is reused across errors, and the isShowing check keeps a second 1025
				// from building another one on top.
				if(toastDialog == null){
					toastDialog = new Dialog(FriendLocationSharingActivity.this);
				}
				if(!toastDialog.isShowing()){
					View view = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_friend_share_net_error,null);
					toastDialog.setMiddleView(view);
					((TextView) view.findViewById(R.id.friend_net_error_text)).setText("杯具了，朋友圈已满~");
					toastDialog.setCancelable(false);
					toastDialog.setSingleText("确认");
					toastDialog.setSingleClick(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							toastDialog.cancel();
							state = STATE.state_1;
							switchViewHandler.sendEmptyMessage(1);
						}
					});
					toastDialog.show();
					RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
				}
			}else if (msg.what == 1988) {
				Message oToastMsg = toastHandler.obtainMessage();
				oToastMsg.obj = msg.obj;
				toastHandler.sendMessage(oToastMsg);
				RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
			}else if (msg.what == 1999) {
				Message oToastMsg = toastHandler.obtainMessage();
				oToastMsg.obj = msg.obj;
				toastHandler.sendMessage(oToastMsg);
				RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
			}else {
				current_group_id = "";
				Message oToastMsg = toastHandler.obtainMessage();
				oToastMsg.obj = msg.obj;
				toastHandler.sendMessage(oToastMsg);
				RouteTools.isProgressVisible(FriendLocationSharingActivity.this,false);
			}
			super.handleMessage(msg);
		}
	};
	Cursor cursorSingle = null;
	ListAdapter contactsAdapter = null;
	HashSet<String> checkedContactsIds = new HashSet<String>();
	/**
	 * Shows the member count; at 10 showFriendNum also disables the invite button.
	 */
	Handler groupNumHandler = new Handler(){
		public void handleMessage(Message msg) {
			showFriendNum(""+mGroupMembers.size());
			super.handleMessage(msg);
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MapNaviAnalysis.updateOnlineConfig(this);
		mContext = this;
		if (!MapViewActivity.isMapInitialized) {
			init();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahd_friend_location_sharing);
		mSetting = PreferenceManager.getDefaultSharedPreferences(FriendLocationSharingActivity.this);
		mEdit = mSetting.edit();
		for(int i = 0;i < maxmin.length;i++){
			maxmin[i] = -1;
		}
		initMap();
	}

	/**
	 * Passes the application context, the map data directory on external storage and the screen
	 * density to the native layer.
	 */
	private void init() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		NativeEnv.init(getApplicationContext(), SdcardExtendUtil.getSdcardMapbarPath(), "mapbar_trinity", metrics.densityDpi);
	}

	/**
	 * Runs once the map has loaded. The controller must exist before initOverLay, which builds the
	 * overlay from it. initTeamData queues switchViewHandler messages that use optionTopView;
	 * because they are handled only after this method returns, initButton has assigned
	 * optionTopView by then. canOverLay is turned on last, and the redraw that follows uses
	 * whatever members are already known.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMapController = mMapView.getController();
			if (mMapController != null) {
				// Starts at zoom 12 on the configured default center until members or a fix move
				// the view.
				mMapController.setZoomAndCenter(12.0F, Config.MAP_CENTER);
			}
			mMapView.setOnMapAttrsChangeListener(FriendLocationSharingActivity.this);
			initOverLay();
			initTeamData();
			initLocation();
			initButton();
			closeReceiver = new CloseReceiver();
			closeReceiver
					.setActivity(FriendLocationSharingActivity.this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
			registerReceiver(closeReceiver, filter);
			canOverLay = true;
			reflashOverLay();
		}

	};
	
	/**
	 * Keeps an existing manager, and resets lastUpLocation so the first fix after setup is always
	 * uploaded.
	 */
	private void initLocation() {
		if (mLocationManager == null) {
			mLocationManager = new FriendLocationManager(FriendLocationSharingActivity.this,mMapView);
		}
		mLocationManager.setLocationLinstener(FriendLocationSharingActivity.this);
		lastUpLocation = null;
	}

	private void initMap() {
		mMapView = (MMapView) findViewById(R.id.mapview);
		mMapView.setOnLoadListener(this);
	}

	private void initOverLay() {
		mCustomerOverLay = new CustomerOverLay(mMapController);
		mCustomerOverLay.setOverLayClickListener(this);
		mCustomerOverLay.setOnTabClickListener(this);
	}
	
	/**
	 * Picks one of three starts: an opening intent whose data path holds "_" is treated as an
	 * invite link, a missing token or SMS flag shows the welcome page, and otherwise the saved
	 * circle goes online with a loading dialog. The static controller fields are copied from
	 * preferences before going online.
	 */
	private void initTeamData() {
		mMarkers.clear();
		mGroupMembers.clear();
		isFirstLocation = true;
		mTeamController = TeamLocationController.getInstance(FriendLocationSharingActivity.this);
		mTeamController.setTeamGroupStateListener(this);
		TeamLocationController.isStopDownData = false;
		
		// For example, a path "/g/abc_3" becomes "abc_3", which initTeamData(String) splits at the
		// first underscore.
		if (getIntent().getData() != null && getIntent().getData().getEncodedPath().contains("_")) {//如果是web跳转过来的
			initTeamData(getIntent().getData().getEncodedPath().replace("/g/", ""));
		}else if (getFriendToken() == null || getSmsFlag() == null) {//无朋友圈
			TeamLocationController.friend_tonke = getFriendToken();
			TeamLocationController.self_smsFloag = getSmsFlag();
			switchViewHandler.sendEmptyMessage(1);
		}else {//保存过朋友圈信息
			isProgressVisible(FriendLocationSharingActivity.this, true, R.string.friends_loading_myfriends);
			TeamLocationController.friend_tonke = getFriendToken();
			TeamLocationController.self_smsFloag = getSmsFlag();
			switchViewHandler.sendEmptyMessage(2);
			mTeamController.onLine();
		}
	}
	
	/**
	 * Splits the invite at its first "_" into group id and SMS flag. With no saved token, or with
	 * one half equal to the saved value, there is no prompt: a full match goes online with the
	 * saved circle, and anything else saves the new ids and accepts. With a token saved and both
	 * halves different, the user is asked to leave the current circle first. For example, saved
	 * "G1" and "2": "G1_2" goes online, "G1_5" accepts, and "G2_5" asks. The progress dialog shown
	 * here is hidden by later callbacks such as onDownloadTeamMembers and onError.
	 */
	private void initTeamData(final String invitInfo2){
		isProgressVisible(FriendLocationSharingActivity.this, true, R.string.please_wait);
		if (invitInfo2.contains("_")) {
			if (getFriendToken() == null || invitInfo2.substring(0, invitInfo2.indexOf("_")).equals(getGroupId()) || invitInfo2.substring(invitInfo2.indexOf("_")+1).equals(getSmsFlag())) {
				if (getFriendToken() == null || !invitInfo2.substring(0, invitInfo2.indexOf("_")).equals(getGroupId()) || !invitInfo2.substring(invitInfo2.indexOf("_")+1).equals(getSmsFlag())) {//没保存过朋友圈信息
					saveGroupId(invitInfo2.substring(0, invitInfo2.indexOf("_")));
					saveSmsFlag(invitInfo2.substring(invitInfo2.indexOf("_")+1));
					TeamLocationController.self_smsFloag = getSmsFlag();
					TeamLocationController.friend_tonke = getFriendToken();
					acceptInvite();
				}else {//保存过朋友圈信息
					TeamLocationController.self_smsFloag = getSmsFlag();
					TeamLocationController.friend_tonke = getFriendToken();
					mTeamController.onLine();
				}
			}else {
				View view = (LayoutInflater.from(FriendLocationSharingActivity.this)).inflate(R.layout.dialog_friend_share_netstate, null);
				final Dialog dialogExit=new Dialog(FriendLocationSharingActivity.this);
				
				lastUpLocation = null;
				if(!dialogExit.isShowing()){
					dialogExit.setMiddleView(view);
					dialogExit.show();
					((TextView) view.findViewById(R.id.dialog_message)).setText("是否退出当前朋友圈？");
					dialogExit.setConfirmText("退出");
					dialogExit.setCancelText("取消");
					dialogExit.setConfirmClick(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Leaves the old group with the still-saved token before the
							// preferences are overwritten with the new group id and flag.
							mTeamController.cancelFromTeamGroup(getFriendToken());
							saveGroupId(invitInfo2.substring(0, invitInfo2.indexOf("_")));
							saveSmsFlag(invitInfo2.substring(invitInfo2.indexOf("_")+1));
							TeamLocationController.self_smsFloag = getSmsFlag();
							TeamLocationController.friend_tonke = getFriendToken();
							acceptInvite();
							dialogExit.cancel();
						}
					});
					// Declining keeps the existing circle: it goes online with the saved values
					// and shows the list.
					dialogExit.setCancelClick(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TeamLocationController.self_smsFloag = getSmsFlag();
							TeamLocationController.friend_tonke = getFriendToken();
							mTeamController.onLine();
							switchViewHandler.sendEmptyMessage(2);
							dialogExit.cancel();
						}
					});
				}
			}
		}
	}

	/**
	 * Falls back to an empty nickname and icon "1" when none is saved, and to zero position values
	 * when no fix has been uploaded yet.
	 */
	private void acceptInvite() {
		mTeamController.accept(null,getNickName()==null?"":getNickName(), getIcon()==null?"1":getIcon(), getGroupId(), getSmsFlag(), lastUpLocation == null?0:lastUpLocation.getLatitude(), lastUpLocation != null?lastUpLocation.getLongitude():0, lastUpLocation == null?0:(int)lastUpLocation.getAccuracy());
	}

	/**
	 * Zoom levels 0 and 14 are the ends of the range here: at 0 only zoom-in stays enabled, and at
	 * 14 only zoom-out.
	 */
	@Override
	public void onMapZoomChanged(int zoom) {
		if(zoom == 0){
			findViewById(R.id.btn_zoom_out).setEnabled(false);
			findViewById(R.id.btn_zoom_in).setEnabled(true);
		}else if (zoom == 14) {
			findViewById(R.id.btn_zoom_in).setEnabled(false);
			findViewById(R.id.btn_zoom_out).setEnabled(true );
		}else {
			findViewById(R.id.btn_zoom_in).setEnabled(true);
			findViewById(R.id.btn_zoom_out).setEnabled(true  );
		}
	}
	
	private void moveMapTo(Point centerPoint) {
		mMapView.getController().animateTo(centerPoint);
	}
	
	/**
	 * The bare map returns to the circle list; the welcome page and the list close the screen; the
	 * contact picker goes back to the list when a token is set and to the welcome page otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (findViewById(R.id.float_view).getVisibility() == View.GONE) {
			switchViewHandler.sendEmptyMessage(2);
		}else{
			if (findViewById(R.id.friend_welcome).getVisibility() == View.VISIBLE) {
				finish();
			}else if (findViewById(R.id.friend_content).getVisibility() == View.VISIBLE) {
				finish();
			}else if (findViewById(R.id.friend_contacts).getVisibility() == View.VISIBLE) {
				if (TeamLocationController.friend_tonke == null) {
					switchViewHandler.sendEmptyMessage(1);
				}else {
					switchViewHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	@Override
	public void onInitialized(boolean isSuccess) {
		handler.sendEmptyMessage(0);
	}
	
	private void initButton() {		
		findViewById(R.id.add_contacts).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText phoneEt=(EditText) findViewById(R.id.contacts_text);
				// A number typed by hand is stored with the number itself as its display name.
				addContacts(phoneEt.getText().toString(),phoneEt.getText().toString());
				phoneEt.setText("");
			}
		});
		findViewById(R.id.invite_continue).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker only while the circle holds fewer than 10 members, the same
				// limit showFriendNum enforces.
				if (mGroupMembers.size() >= 10) {
					Toast.makeText(mContext, "群组人员已达到上限。", Toast.LENGTH_SHORT).show();
				}else {
				switchViewHandler.sendEmptyMessage(3);
				// The previous selection is cleared before the contacts load or the list is
				// redrawn; both messages run on the same looper in the order they were sent.
				contactsPhoneList.clear();
				contactsNameList.clear();
				contactsMap.clear();
				mHandler.sendEmptyMessage(FRIENDSHARE_CONTACTS_SHOW);
				}
			}
		});
		
		findViewById(R.id.btn_moveto_mine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMapToSeeAll();
			}
		});
		
		optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setRightBtnDownVisibility(View.GONE);
		optionTopView.setRightBtnPointVisibility(View.GONE);
		optionTopView.setRightBtnText("退圈");
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID id) {
				switch (id) {
				case SUPER_L_LEFT:
					onBackPressed();
					break;
				case SUPER_RIGHT:
					MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈点击退圈");
					lastUpLocation = null;
					View view = LayoutInflater.from(FriendLocationSharingActivity.this).inflate(R.layout.dialog_friend_share_netstate,null);
					final Dialog dialogExit = new Dialog(FriendLocationSharingActivity.this);
					if(!dialogExit.isShowing()){
						dialogExit.setMiddleView(view);
						((TextView) view.findViewById(R.id.dialog_message)).setText("是否退出当前朋友圈？");
						dialogExit.setConfirmText("退出");
						dialogExit.setCancelText("取消");
						dialogExit.setConfirmClick(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Leaving cancels the current token, clears the saved last-group
								// id, flag and token, detaches location updates, goes offline, and
								// then cancels from every group the controller still holds.
								// onResume attaches the listener again, but onLocationChange then
								// returns early because the static token is null.
								mTeamController.cancelFromTeamGroup(getFriendToken());
								switchViewHandler.sendEmptyMessage(1);
								saveLastGroupId(null);
								saveSmsFlag(null);
								saveFriendToken(null);
								TeamLocationController.friend_tonke = null;
								TeamLocationController.self_smsFloag = null;
								mLocationManager.setLocationLinstener(null);
								mTeamController.offLine();
								for (String groupId : mTeamController.getGroups().keySet()) {
									mTeamController.cancelFromTeamGroup(mTeamController.getGroups().get(groupId).getSelf().getFriend_token());
								}
								dialogExit.cancel();
							}
						});
						dialogExit.setCancelClick(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialogExit.cancel();
							}
						});
						dialogExit.show();
					}
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("朋友圈");
		
		findViewById(R.id.friend_btn_gomap).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMapToSeeAll();
				switchViewHandler.sendEmptyMessage(4);
			}
		});
		findViewById(R.id.friend_btn_sms).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactsPhoneList.clear();
				contactsNameList.clear();
				contactsMap.clear();
				switchViewHandler.sendEmptyMessage(3);
				mHandler.sendEmptyMessage(FRIENDSHARE_CONTACTS_SHOW);
				MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈邀请好友通讯录");
			}
		});
		findViewById(R.id.send_sms).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs at least one selected contact. Missing icon and nickname get defaults
				// before the request. With no token a new group is created and its callback is
				// onTeamGroupCreated; otherwise new SMS flags are requested for the existing token
				// and answered in onSmsFlagBack. Both callbacks send the messages.
				if (contactsMap.size() > 0) {
					MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈发送短信邀请");
					progressHandler.sendEmptyMessage(0);
					if (getIcon() == null) {
						saveIcon("1");
					}
					if (getNickName() == null) {
						saveNickName("圈主");
					}
					casePhoneInfo();
					
					if (getFriendToken() == null) {//新建组
						mTeamController.createTeamGroup(null, null, getNickName(), null, contactsPhoneList, contactsNameList);
					}else{//加人
						casePhoneInfo();
						mTeamController.getSmsFlag(getFriendToken(), contactsPhoneList, contactsNameList);
					}
				}else {
					Toast.makeText(mContext, "请选择联系人~", Toast.LENGTH_SHORT).show();
				}
				// Hides the keyboard whether or not a request was sent.
				mHandler.sendEmptyMessage(FRIENDSHARE_HIDE_INPUT);
			}

			
		});
		findViewById(R.id.btn_zoom_in).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.getController().zoomIn();
				findViewById(R.id.btn_zoom_out).setEnabled(true);
			}
		});
		findViewById(R.id.btn_zoom_out).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.getController().zoomOut();
				findViewById(R.id.btn_zoom_in).setEnabled(true);
			}
		});
		// Toggles the SMS content panel and swaps the button image to match its new state.
		findViewById(R.id.btn_friend_show_sms).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (findViewById(R.id.sms_content).getVisibility() == View.GONE) {
					findViewById(R.id.btn_friend_show_sms_img).setBackgroundResource(R.drawable.btn_friend_show_sms);
					findViewById(R.id.sms_content).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.btn_friend_show_sms_img).setBackgroundResource(R.drawable.btn_friend_show_sms_c);
					findViewById(R.id.sms_content).setVisibility(View.GONE);
				}
			}
		});
	}

	//重新圈选的信息全部重置
	private void casePhoneInfo() {
		// The lists follow the HashMap's iteration order rather than the order of selection, but
		// both lists are filled in the same pass, so index i always pairs a number with its name.
		// "+86" is also stripped from names, since a name typed by hand is the number.
		contactsPhoneList.clear();
		contactsNameList.clear();
		Set<String> set = contactsMap.keySet();
		for (String phoneNum : set) {
			contactsPhoneList.add(phoneNum.replace("+86", ""));
			contactsNameList.add(contactsMap.get(phoneNum).replace("+86", ""));
		}
		
	}

	@SuppressWarnings("static-access")
	private void checkMaxMin(int y, int x) {
		if (maxmin[0] == -1) {
			maxmin[0] = y;
			maxmin[1] = y;
			maxmin[2] = x;
			maxmin[3] = x;
		}else {
			if (maxmin[0] > y) {
				maxmin[0] = y;
			}else if (maxmin[1] < y) {
				maxmin[1] = y;
			}
			if (maxmin[2] > x) {
				maxmin[2] = x;
			}else if (maxmin[3] < x) {
				maxmin[3] = x;
			}
		}
	}
	/**
	 * With two or more markers it rebuilds the box from scratch, converts the integer coordinates
	 * (degrees × 100000, as set in addPop) back to degrees to get a fitting zoom level, subtracts
	 * 2 so the edges are not tight, and centers on the box. With one marker it selects the user's
	 * own saved flag, and with none it does nothing.
	 */
	private void moveMapToSeeAll() {
		mMapSize[0] = mMapView.getWidth();
		mMapSize[1] = mMapView.getHeight();
		if (mMarkers.size() > 1) {
			int[] tempMaxmin = {-1,-1,-1,-1};
			maxmin = tempMaxmin;
			Set<String> set = mMarkers.keySet();
			Iterator<String> iterator = set.iterator();
			while(iterator.hasNext()){
				MMarker m = mMarkers.get(iterator.next());
				checkMaxMin(m.getPoint().y,m.getPoint().x);
			}
	        int level = MapToolsUtil.getLevel(mMapSize[0],mMapSize[1],maxmin[0]/100000.0,maxmin[2]/100000.0,maxmin[1]/100000.0,maxmin[3]/100000.0)-2;
	        Point centerPoint = new Point(MapToolsUtil.getCenter(maxmin[0],maxmin[2],maxmin[1],maxmin[3])[0],MapToolsUtil.getCenter(maxmin[0],maxmin[2],maxmin[1],maxmin[3])[1]);
	        mMapView.getController().setZoomAndCenter(level, centerPoint);
		}else if (mMarkers.size() == 1) {
			showPopTab(getSmsFlag());
		}
	}

	@Override
	public void onLocationChange(Location location) {
		if (TeamLocationController.friend_tonke == null) {
			LogTools.d("onLocationChange friend_tonke == null");
		}else{
			if (location.getLatitude() <= 0 || location.getLongitude() <= 0 ) {
				TeamLocationController.needUpdateTime = false;
			}else{
				if (needUpLocation(location)) {
					lastUpLocation = location;
					mTeamController.uploadSelf(getFriendToken(), ""+location.getLongitude(), ""+location.getLatitude(), ""+(int)location.getAccuracy(), TeamLocationController.self_smsFloag);
					if (isFirstLocation) {
						Member member = new Member();
						member.setLat(location.getLatitude());
						member.setLon(location.getLongitude());
						member.setLastUploadTime(new Date(System.currentTimeMillis()));
						member.setNickName(NaviApplication.getInstance().getString(R.string.my_location));
						reflashOverLay();
						reflashFriendList();
						isFirstLocation = false;
					}
				}
			}
		}
	}

	/**
	 * Returns true when nothing has been uploaded yet. Otherwise the latitude and longitude deltas
	 * are multiplied by 100000 and weighted by 1.1 and 0.78, and only a weighted distance above 10
	 * allows an upload. A latitude change of 0.0001 gives 11 and is uploaded; 0.00005 gives 5.5
	 * and is skipped, which sets needUpdateTime to true.
	 */
	private boolean needUpLocation(Location location) {
		boolean key = true;
		if (lastUpLocation != null) {
			if (location.getLatitude() != 0 && location.getLongitude() == 0) {
				
			}
			double distancY = Math.abs((lastUpLocation.getLatitude()-location.getLatitude())*100000);
			double distancX = Math.abs((lastUpLocation.getLongitude()-location.getLongitude())*100000);
			distancX = distancX * 0.78;
			distancY = distancY * 1.1;
			if (Math.sqrt(distancX*distancX+distancY*distancY) > 10) {
				TeamLocationController.needUpdateTime = false;
			}else{
				key = false;
				TeamLocationController.needUpdateTime = true;
			}
		}
		return key;
	}

	/**
	 * This and the following map attribute callbacks are required by the listener interfaces and
	 * have no effect on this screen.
	 */
	@Override
	public void onMapRefreshed() {
		
	}

	@Override
	public void onElevationChanged(float eleDelta) {
		
	}

	@Override
	public void onRotationChanged(float rotationDelta) {
		
	}

	@Override
	public void onCanCoverCenter(boolean flag) {
		
	}

	@Override
	public void onLongPressDown(Point point) {
		
	}

	@Override
	public void onLongPressUp(Point point) {
		
	}

	@Override
	public void onMapLockState(boolean locked) {
		
	}

	@Override
	public void onMapScaleChanged(int scale) {
		
	}

	@Override
	public void onMapShowExpandView(boolean show) {
		
	}

	@Override
	public void onMapSizeChanged(int width, int height) {
		
	}

	@Override
	public void onMoveChanged() {
	}

	@Override
	public void onPoiSelected(String name, int x, int y) {

	}

	/**
	 * Handles an invite link that arrives while the activity already exists, using the same
	 * parsing as the first launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogTools.d("onNewIntent");
		if (intent.getData() != null && intent.getData().getEncodedPath().contains("_")) {
			initTeamData(intent.getData().getEncodedPath().replace("/g/", ""));
		}
		super.onNewIntent(intent);
	}

	/**
	 * position indexes overLayName, which reflashOverLay fills in the same order markers are
	 * added.
	 */
	@Override
	public void onOverLayClickListener(int position) {
		showPopTab(overLayName.get(position));
		isOverClick = true;
	}

	/**
	 * Anchors the icon at its bottom center and stores coordinates as integer degrees × 100000, so
	 * 39.9 becomes 3990000. The update-time address is set only for times of zero or more. The
	 * marker is registered under the member's SMS flag in both mMarkers and overLayName, which
	 * keeps overlay positions and member lookups in step.
	 */
	private void addPop(GroupMember member,int resId,boolean isSelect,CustomerOverLay.POPStyle style,boolean ifNotify){
		GLAnnotIconInfo icon = new GLAnnotIconInfo();
		icon.iconId = resId;
		icon.iconPvoit = new PointF(0.5f, 1f);
		POIObject poiObject = new POIObject();
		
		poiObject.setName(member.getNickName());
		if (member.getTime() >= 0) {
			poiObject.setAddress("更新位置 "+getStrTime(new Date(member.getTime())));
		}
		poiObject.setLat((int)(member.getLat()*100000));
		poiObject.setLon((int)(member.getLon()*100000));
		MMarker mMarker = new MMarker(poiObject,icon);
		mMarker.startPosition = 2;
		mMarker.offsetY = mMarker.offsetY -7;
		mMarker.mIsDetailTip = false;
		mCustomerOverLay.addOverlay(mMarker,style,ifNotify);
		mMarkers.put(member.getSmsflag(), mMarker);
		overLayName.add(member.getSmsflag());
		if (isSelect) {
			mCustomerOverLay.selectAnnotation(mMarker);
		}
	}

	/**
	 * Builds one chip for the selected-invitee row: the name plus a delete icon. reflashContacts
	 * attaches the click that removes it.
	 */
	private View getContactsView(final String phoneNum, String nameStr) {
		View viewName = LayoutInflater.from(FriendLocationSharingActivity.this).inflate(R.layout.friends_will_send_name, null);
		TextView name = (TextView) viewName.findViewById(R.id.name);
		ImageView delete = (ImageView) viewName.findViewById(R.id.name_delete);
		name.setText(nameStr);
		delete.setBackgroundResource(R.drawable.ic_friend_name_delete);
		return viewName;
	}
	
	/**
	 * Uses the same normalization as the contactsMap keys, so a raw number like "+86 138-…" finds
	 * its entry.
	 */
	private void delContacts(String phoneNum) {
		contactsMap.remove(phoneNum = phoneNum.replace(" ", "").replace("-", "").replace("+86", ""));
		reflashContacts();
	}
	
	/**
	 * Checks run in this order: empty input, more than 11 characters after removing spaces, dashes
	 * and "+86", already selected, fails the phone pattern, name matches the special-character
	 * pattern. Only the number is normalized for the key; the name is stored as given.
	 */
	private void addContacts(String phoneNum,String nameStr) {
		Matcher matcher=patternPhone.matcher(phoneNum.replace(" ", "").replace("-", "").replace("+86", ""));//正则匹配电话
		Matcher matcherName=pattern.matcher(nameStr);//正则匹配特殊字符
		if ("".equals(phoneNum)) {
			Toast.makeText(FriendLocationSharingActivity.this, "电话号码为空", Toast.LENGTH_SHORT).show();
		}else if (phoneNum.replace(" ", "").replace("-", "").replace("+86", "").length()>11) {
			Toast.makeText(FriendLocationSharingActivity.this, "电话号码只能是数字并且不能超过11位", Toast.LENGTH_SHORT).show();
		}else if (contactsMap.containsKey(phoneNum.replace(" ", "").replace("-", "").replace("+86", ""))) {
			Toast.makeText(FriendLocationSharingActivity.this, "电话号码重复", Toast.LENGTH_SHORT).show();
		}else if (!matcher.matches()) {
			Toast.makeText(FriendLocationSharingActivity.this, "电话号码含有特殊字符", Toast.LENGTH_SHORT).show();
		}else if (matcherName.matches()) {
			Toast.makeText(FriendLocationSharingActivity.this, "用户名含有特殊字符", Toast.LENGTH_SHORT).show();
		}else {
			contactsMap.put(phoneNum.replace(" ", "").replace("-", "").replace("+86", "" ), nameStr);
			reflashContacts();
		}
	}
	
	private boolean checkPhoneNum(String phoneNumStr) {
		return Pattern.compile("/^0{0,1}(13[0-9]|15[0-9]|153|156|18[0-9])[0-9]{8}$/").matcher(phoneNumStr).matches();
	}
	
	
	/**
	 * Rebuilds the chip row from contactsMap. A chip tap removes that number and redraws the
	 * contact list so its checkbox clears. The send button shows the selection count and is
	 * disabled when nothing is selected.
	 */
	private void reflashContacts() {
		Iterator<String> iter = contactsMap.keySet().iterator();
		LinearLayout layout = (LinearLayout) findViewById(R.id.contacts_group);
		layout.removeAllViews();
		while (iter.hasNext()) {
			final String phoneNum = iter.next();
			String nameStr = contactsMap.get(phoneNum);
			View view = getContactsView(phoneNum, nameStr);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delContacts(phoneNum);
					((BaseAdapter)contactsAdapter).notifyDataSetChanged();
				}
			});
			layout.addView(view);
		}
		Button mSmsButton = (Button) findViewById(R.id.send_sms);
		if (contactsMap == null ||contactsMap.isEmpty()) {
			mSmsButton.setText("邀请好友");
			mSmsButton.setEnabled(false);
		}else {
			mSmsButton.setText("邀请好友("+contactsMap.size()+")");
			mSmsButton.setEnabled(true);
		}
	}
	
	/**
	 * Goes through adapterHandler so list changes run on that handler's looper, even when a
	 * controller callback triggers them.
	 */
	private void reflashFriendList(){
		adapterHandler.sendEmptyMessage(0);
	}
	@Override
	public void onTabClickListener(int type,String smsFlag) {
		if (type == 2) {
			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getSmsflag().equals(clickedOverLaySmsFlag)) {
					sendCall(mGroupMembers.get(i).getPhone());
					MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈点击气泡打电话");
					return;
				}
			}
		}else if (type == 3) {
			switchViewHandler.sendEmptyMessage(2);
		}else if (type == 4) {
			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getSmsflag().equals(clickedOverLaySmsFlag)) {
					Uri uri = Uri.parse("smsto:"+mGroupMembers.get(i).getPhone());
					Intent f2sIntent = new Intent(android.content.Intent.ACTION_SENDTO,uri);
					f2sIntent.putExtra("sms_body", "");
					startActivity(f2sIntent);
					MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈点击气泡发送短信");
					return;
				}
			}
		}
	}

	/**
	 * 拨打电话
	 */
	private void sendCall(String phoneNum) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	/**
	 * Pairs the i-th returned flag with the i-th number from casePhoneInfo, so the flags must come
	 * back in the order the number list was sent and must not outnumber it.
	 */
	private void sendSms(ArrayList<String> smsFlags) {
		for (int i = 0; i < smsFlags.size(); i++) {
			sendSms(contactsPhoneList.get(i), smsFlags.get(i));
		}
		
	}
	
	/**
	 * 发送短信
	 */
	private void sendSms(String phoneNumber, String smsFalg) {
		// Long invitation text is split into parts, and every part is sent with the same sent and
		// delivered broadcasts. Any exception from sending becomes a failure toast through
		// toastHandler.
		SmsManager manager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);
		List<String> texts = manager.divideMessage(getSmsContent(smsFalg));
		try {
			for (String text : texts) {
				manager.sendTextMessage(phoneNumber, null, text, sentPI, deliveredPI);
			}
		} catch (Exception e) {
			Message oToastMsg = toastHandler.obtainMessage();
			oToastMsg.obj = "短信发送失败";
			toastHandler.sendMessage(oToastMsg);
		}
		
		
	}
	/**
	 * The link ends in "<groupId>_<smsFlag>", the exact form initTeamData(String) parses when the
	 * recipient opens it, so the group id must be saved before this is called.
	 */
	private String getSmsContent(String smsContent) {
		return "我在找你，星途导航能让我们看到彼此的位置，请接受邀请 "+WEB_PATH +getGroupId() +"_"+ smsContent +" 转发无效";
	}
	private String getFriendToken(){
		return mSetting.getString(FRIENDTOKEN, null);
	}
	private String getSelfPhone(){
		return mSetting.getString(SELFPHONE, null);
	}
	private String getIcon(){
		return mSetting.getString(ICON, null);
	}
	/**
	 * 名字不能超过十个字
	 */
	private String getNickName(){
		// Only the value read back is cut to ten characters; a twelve-character stored name comes
		// back as its first ten, and the stored value is left as it was.
		String name = mSetting.getString(NICKNAME, null);
		if (name != null) {
			if (name.length() > 10) {
				name = name.substring(0, 10);
			}
		}
		return name;
	}
	/**
	 * 短信标识最多取十个字符
	 */
	private String getSmsFlag(){
		// As with the nickname, only the value read back is cut.
		String smsFlag = mSetting.getString(SMSFLAG, null);
		if (smsFlag != null) {
			if (smsFlag.length() > 10) {
				smsFlag = smsFlag.substring(0, 10);
			}
		}
		return smsFlag;
	}
	private String getGroupId(){
		return mSetting.getString(GROUPID, null);
	}
	/**
	 * putString with a null value removes the key, so after saving null the matching getter
	 * returns null again. Callers use this to clear the circle.
	 */
	private void saveFriendToken(String friend_token){
		mEdit.putString(FRIENDTOKEN, friend_token);
		mEdit.commit();
	}
	private void saveSelfPhone(String selfPhone){
		mEdit.putString(SELFPHONE, selfPhone);
		mEdit.commit();
	}
	private void saveIcon(String Icon){
		mEdit.putString(ICON, Icon);
		mEdit.commit();
	}
	private void saveNickName(String nikcName){
		mEdit.putString(NICKNAME, nikcName);
		mEdit.commit();
	}
	private void saveGroupId(String groupId){
		mEdit.putString(GROUPID, groupId);
		mEdit.commit();
	}
	
	private void saveSmsFlag(String smsflag){
		mEdit.putString(SMSFLAG, smsflag);
		mEdit.commit();
	}
	private void saveLastGroupId(String LastgroupId){
		mEdit.putString(LASTGROUPID, LastgroupId);
		mEdit.commit();
	}
	
	/**
	 * Orders members as self (matching the static self flag), then online (1), offline (0) and
	 * pending (2); other states are dropped. For example, [A offline, self, B online, C pending]
	 * becomes [self, B, A, C]. When no member matches, an empty GroupMember still takes index 0,
	 * so position 0 is always the self slot. A null or empty list is returned unchanged.
	 */
	private ArrayList<GroupMember> sortMember(ArrayList<GroupMember> mList){
		if (mList != null) {
			if (mList.size() != 0) {
				ArrayList<GroupMember> wifList = new ArrayList<GroupMember>();
				ArrayList<GroupMember> onList = new ArrayList<GroupMember>();
				ArrayList<GroupMember> offList = new ArrayList<GroupMember>();
				ArrayList<GroupMember> retList = new ArrayList<GroupMember>();
				GroupMember self = new GroupMember();
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getSmsflag().equals(TeamLocationController.self_smsFloag)) {
						self = mList.get(i);
					}else {
						if (mList.get(i).getOnLine() == 1) {
							onList.add(mList.get(i));
						}else if (mList.get(i).getOnLine() == 0) {
							offList.add(mList.get(i));
						}else if (mList.get(i).getOnLine() == 2) {
							wifList.add(mList.get(i));
						}
					}
				}
				if (self != null) {
					retList.add(self);
				}
				for (int i = 0; i < onList.size(); i++) {
					retList.add(onList.get(i));
				}
				for (int i = 0; i < offList.size(); i++) {
					retList.add(offList.get(i));
				}
				for (int i = 0; i < wifList.size(); i++) {
					retList.add(wifList.get(i));
				}
				mList = retList;
			}
		}
		return mList;
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationManager != null) {
			mLocationManager.destroy();
			mLocationManager = null;
		}
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		if (mLocationManager != null) {
			mLocationManager.setLocationLinstener(this);
		}
		TeamLocationController.isStopDownData = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		TeamLocationController.isStopDownData = true;
		super.onStop();
	}
	
	
	@Override
	public void onAnnotationClicked(Annotation annotation, int index) {
		mCustomerOverLay.onAnnotationClicked(annotation, index);
	}

	
	private void showNetStateDialog(){
		Dialog dialog = new Dialog(this);
		View view = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_friend_share_netstate,null);
		dialog.setMiddleView(view);
		dialog.setCancelable(false);
		dialog.setConfirmText("退出");
		dialog.setCancelText("取消");
		((TextView) dialog.findViewById(R.id.route_dialog_confirm)).setText("确认");
		((TextView) dialog.findViewById(R.id.route_dialog_cancel)).setText("取消");
		//打开网络设置
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				dialog.cancel();
			}
		});
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	@Override
	public void onError(final int state, final String errorStr) {
		progressHandler.sendEmptyMessage(1);
		Message errorMsg = errorHandler.obtainMessage();
		errorMsg.what = state;
		errorMsg.arg1 = state;
		errorMsg.obj = errorStr;
		errorHandler.sendMessage(errorMsg);
	}
	
	@Override
	public void onDownloadTeamMembers(String groupId, ArrayList<GroupMember> groupMembers) {
		isProgressVisible(FriendLocationSharingActivity.this, false, -1);
		mGroupMembers = sortMember(groupMembers);
		groupNumHandler.sendEmptyMessage(0);
		reflashFriendList();
		reflashOverLay();
		
	}
	
	@Override
	public void onTeamGroupCreated(String ret, final String friend_token, final ArrayList<String> smsFlags) {
		mGroupMembers.clear();
		reflashFriendList();
		reflashOverLay();
		
		lastUpLocation = null;
		progressHandler.sendEmptyMessage(1);
		switchViewHandler.sendEmptyMessage(2);
		saveFriendToken(friend_token);
		saveGroupId(ret);
		sendSms(smsFlags);
		TeamLocationController.friend_tonke = friend_token;
		TeamLocationController.self_smsFloag = "1";
		saveSmsFlag("1");
		mTeamController.onLine();
	}
	@Override
	public void onSmsFlagBack(String ret, ArrayList<String> smsFlags) {
		progressHandler.sendEmptyMessage(1);
		switchViewHandler.sendEmptyMessage(2);
		try {
			sendSms(smsFlags);
		} catch (Exception e) {
			Message oToastMsg = toastHandler.obtainMessage();
			oToastMsg.obj = "短信发送失败";
			toastHandler.sendMessage(oToastMsg);
		}
	}
	@Override
	public void onChangeStart() {
		
	}
	@Override
	public void onChangeStop() {
		
	}
	@Override
	public void onZoomChanged(float zoom, PointF pf) {
		
	}
	@Override
	public void onCancelFromTeamGroup(boolean ok) {
		
	}
	@Override
	public void acceptReturn(String friend_token) {
		saveFriendToken(friend_token);
		TeamLocationController.friend_tonke = friend_token;
		switchViewHandler.sendEmptyMessage(2);
	}
	@Override
	public void onOverlayClicked(Overlay overlay, int index) {
		
	}
	@Override
	public void onOverlaySelected(Overlay overlay, Point point) {
		
	}
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		
	}
	@Override
	public void onUploadSelfState(boolean ok) {
		
	}
	
	/**
	 * num is compared as text, so only exactly "10" disables the invite button and changes its
	 * label.
	 */
	private void showFriendNum(String num){
		((TextView) findViewById(R.id.friend_num)).setText(num);
		if (num.equalsIgnoreCase("10")) {
			((TextView) findViewById(R.id.invite_continue)).setText("人数已满");
			((TextView) findViewById(R.id.invite_continue)).setEnabled(false);
		}else {
			((TextView) findViewById(R.id.invite_continue)).setText("继续邀请");
			((TextView) findViewById(R.id.invite_continue)).setEnabled(true);
		}
	}
	
	
	/**
	 * The flag is remembered even when no marker exists, so later tab actions still target it. No
	 * marker, or a marker with a non-positive x or y, stops here; otherwise the marker is
	 * selected, the map pans to it and the panels hide. Exceptions are swallowed, and isPopShow is
	 * set unless an early return happened.
	 */
	private void showPopTab(String smsFlag) {
		clickedOverLaySmsFlag = smsFlag;
		if (mMarkers.get(clickedOverLaySmsFlag) == null) {
			return;
		}
		try {
			if (!mMarkers.containsKey(smsFlag) || mMarkers.get(smsFlag).getPoint().y <= 0 || mMarkers.get(smsFlag).getPoint().x <= 0) {
				return;
			}
			mCustomerOverLay.selectAnnotation(mMarkers.get(smsFlag));
			moveMapTo(mMarkers.get(smsFlag).getPoint());
			switchViewHandler.sendEmptyMessage(4);
		} catch (Exception e) {
		}
		isPopShow = true;
	}

	private void hidePopTab() {
		isPopShow = false;
	}
	
	
	/**
	 * Formats local time as "M-D HH:MM:SS", with month and day not padded; March 5 at 9:07:30
	 * gives "3-5 09:07:30".
	 */
	private String getStrTime(Date d){
		int month = d.getMonth()+1;
		int date = d.getDate();
		int hour = d.getHours();
		int minute = d.getMinutes();
		int second = d.getSeconds();
		return month+"-"+date+" "+(hour>9?hour:("0"+hour))+":"+(minute>9?minute:("0"+minute))+":"+(second>9?second:("0"+second));
	}
	
	/**
	 * Rebuilds all markers from mGroupMembers, skipping members whose latitude or longitude is 0,
	 * whose latitude is at most -1, or whose longitude is -1. An icon string n maps to id
	 * n−1+3001, so "3" gives 3003 and an empty or out-of-range icon gives 3001. Index 0 (self)
	 * uses style M. Other online members use L_M_R with that id, offline ones the id plus 1000
	 * (e.g. 4003), and pending members are not drawn.
	 */
	private void reflashOverLay(){
		LogTools.d("reflashOverLay");
		this.mCustomerOverLay.clean();
		this.mMarkers.clear();
		this.overLayName.clear();
		isPopShow = false;
		if (canOverLay) {
			int id = 0;
			for (int i = 0; i < mGroupMembers.size(); i++) {
				if (mGroupMembers.get(i).getLat() != 0 && mGroupMembers.get(i).getLon() != 0
						&& !(mGroupMembers.get(i).getLat() <= -1) && !(mGroupMembers.get(i).getLon() == -1)) {
					if (mGroupMembers.get(i).getIcon() != null && !mGroupMembers.get(i).getIcon().equals("")) {
						// A non-numeric icon string would throw NumberFormatException here.
						id = Integer.parseInt(mGroupMembers.get(i).getIcon())-1;
					}else {
						id = 0;
					}
					switch (id+3001) {
					case 3001:
						id = 3001;
						break;
					case 3002:
						id = 3002;
						break;
					case 3003:
						id = 3003;
						break;
					case 3004:
						id = 3004;
						break;
					case 3005:
						id = 3005;
						break;
					case 3006:
						id = 3006;
						break;
					case 3007:
						id = 3007;
						break;
					case 3008:
						id = 3008;
						break;
					case 3009:
						id = 3009;
						break;
					case 3010:
						id = 3010;
						break;
					default:
						id = 3001;
						break;
					}
					if (i == 0) {
						addPop(mGroupMembers.get(i), id, false,CustomerOverLay.POPStyle.M,true);
					}else {
						if (mGroupMembers.get(i).getOnLine() == 1) {
							addPop(mGroupMembers.get(i), id, false,CustomerOverLay.POPStyle.L_M_R,false);
						}else if (mGroupMembers.get(i).getOnLine() == 0) {
							addPop(mGroupMembers.get(i), id+1000, false,CustomerOverLay.POPStyle.L_M_R,false);
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Reads mGroupMembers at every call, so notifyDataSetChanged is enough after that list is
	 * replaced.
	 */
	private class FriendListAdapter extends BaseAdapter{

		public FriendListAdapter(){
			mLayoutInflater = LayoutInflater.from(FriendLocationSharingActivity.this);
		}
		LayoutInflater mLayoutInflater = null;
		@Override
		public int getCount() {
			return mGroupMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View oldView, ViewGroup parent) {
			// Rows are recycled, so every branch sets the visibility of the call and SMS buttons
			// and its own click listeners again. A missing or "0" icon is treated as 1, and online
			// state 1 picks the normal icon while any other state picks the offline one.
			View view = oldView;
			int icon = 1;
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.friend_info_list_item, null);
			}
			TextView addressTv = (TextView) view.findViewById(R.id.route_transfer_item_address);
			TextView stateTv = (TextView) view.findViewById(R.id.route_transfer_item_text);
			TextView iconv = (TextView) view.findViewById(R.id.route_transfer_item_icon);
			if (mGroupMembers.get(position).getIcon() != null && !"".equals(mGroupMembers.get(position).getIcon())) {
				icon = Integer.parseInt(mGroupMembers.get(position).getIcon());
			}else {
				icon = 1;
			}
			if (icon == 0) {
				icon = 1;
			}
			if (mGroupMembers.get(position).getOnLine() == 1) {
				iconv.setBackgroundResource(icon_ids[icon-1]);
			}else {
				iconv.setBackgroundResource(icon_ids_offline[icon-1]);
			}
			// The self row shows the saved nickname, a "no location yet" text when its latitude is
			// 0 or below, and an edit button for the profile dialog; tapping the row selects the
			// user's own marker.
			if (position == 0) {
				if (getNickName() != null) {
					addressTv.setText("我的位置("+getNickName()+")");
				}else {
					addressTv.setText(R.string.my_location);
				}
				if (isChangeIcon) {
					iconv.setBackgroundResource(icon_ids[heardIconIndex-1]);
				}
				if (mGroupMembers.size() != 0) {
					if (mGroupMembers.get(position).getLat() <= 0) {
						stateTv.setText("暂时木有定位~");
					}else {
						stateTv.setText("更新位置 "+ getStrTime(new Date(mGroupMembers.get(position).getTime())));
						stateTv.setTextColor(getResources().getColor(R.color.friends_haveloc_color));
					}
				}
				view.findViewById(R.id.take_sms).setVisibility(View.GONE);
				view.findViewById(R.id.take_phone).setVisibility(View.VISIBLE);
				ImageButton edit = (ImageButton) view.findViewById(R.id.take_phone);
				edit.setImageResource(R.drawable.ic_master_edit);
				edit.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showNikeNameDialog();
					}
				});
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopTab(mGroupMembers.get(position).getSmsflag());
					}
				});
			}else if (position >= 1) {
				addressTv.setText(mGroupMembers.get(position).getNickName());
				// Pending invitees get call and SMS buttons, and the SMS body repeats the
				// invitation text built with that member's flag, so the same join link can be sent
				// again.
				if (mGroupMembers.get(position).getOnLine() == 2) {
					stateTv.setText("等待好友接受邀请");
					stateTv.setTextColor(getResources().getColor(R.color.friends_waitloc_color));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "等待好友接受邀请", Toast.LENGTH_SHORT).show();
						}
					});
					view.findViewById(R.id.take_phone).setVisibility(View.VISIBLE);
					((ImageButton) view.findViewById(R.id.take_phone)).setImageResource(R.drawable.ic_phone);
					view.findViewById(R.id.take_phone).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendCall(mGroupMembers.get(position).getPhone());
						}
					});

					view.findViewById(R.id.take_sms).setVisibility(View.VISIBLE);
					((ImageButton) view.findViewById(R.id.take_sms)).setImageResource(R.drawable.ic_sms2);
					view.findViewById(R.id.take_sms).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("smsto:"+mGroupMembers.get(position).getPhone());
							Intent f2sIntent = new Intent(android.content.Intent.ACTION_SENDTO,uri);
							f2sIntent.putExtra("sms_body", getSmsContent(mGroupMembers.get(position).getSmsflag()));
							startActivity(f2sIntent);
						}
					});


				}else if (mGroupMembers.get(position).getLat() <= 0) {
					view.findViewById(R.id.take_phone).setVisibility(View.GONE);
					view.findViewById(R.id.take_sms).setVisibility(View.GONE);
					stateTv.setText("好友木有定位~");
					stateTv.setTextColor(getResources().getColor(R.color.friends_haveloc_color));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "好友木有定位~", Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					view.findViewById(R.id.take_phone).setVisibility(View.GONE);
					view.findViewById(R.id.take_sms).setVisibility(View.GONE);
					stateTv.setText("更新位置 "+ getStrTime(new Date(mGroupMembers.get(position).getTime())));
					stateTv.setTextColor(getResources().getColor(R.color.friends_haveloc_color));
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPopTab(mGroupMembers.get(position).getSmsflag());
						}
					});
				}
			}
			return view;
		}
		
	}
	
	/**
	 * Fills the fields with the saved nickname and phone. Gallery selection updates
	 * heardIconIndex, the watcher blocks invalid nickname input, and confirm saves the profile
	 * locally and sends it through modifySelfInfo before refreshing the list.
	 */
	private void showNikeNameDialog() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View middleView = mLayoutInflater.inflate(R.layout.dialog_friend_share_location, null, false);
		Gallery gallery = (Gallery) middleView.findViewById(R.id.friend_header_gallery);
		((EditText) middleView.findViewById(R.id.nick_name)).setText(getNickName());
		((EditText) middleView.findViewById(R.id.phone_num)).setText(getSelfPhone());
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				view.setSelected(true);
				// The gallery is 0-based and icon numbers are 1-based, so position 2 saves icon
				// "3".
				heardIconIndex = position+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		((EditText) middleView.findViewById(R.id.nick_name)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					Matcher m = pattern.matcher(s);
					if (s.length()==0||s.equals("")) {
					}else {
						// mStr is the text minus its last character. Setting it runs this watcher
						// again on the shorter text, which then passes: typing "ab#" leaves "ab",
						// and an eleventh character is removed the same way.
						String mStr = (s.toString()).substring(0,s.length()-1);
						if (m.find()) {
							((EditText) middleView.findViewById(R.id.nick_name)).setText(mStr);
							Toast.makeText(FriendLocationSharingActivity.this, "亲，不要输入特殊字符呦~", Toast.LENGTH_SHORT).show();
						}else if (s.length()> 10) {
							((EditText) middleView.findViewById(R.id.nick_name)).setText(mStr);
							Toast.makeText(FriendLocationSharingActivity.this, "亲，最多可输入10个字符呦~", Toast.LENGTH_SHORT).show();
						}else {
							// Keeps the cursor at the end after edits.
							if (mStr.length() > 1) {
								((EditText) middleView.findViewById(R.id.nick_name)).setSelection(((EditText) middleView.findViewById(R.id.nick_name)).getText().length());
							}
						}
					}
				} catch (Exception e) {
					((EditText) middleView.findViewById(R.id.nick_name)).setText("");
					Toast.makeText(FriendLocationSharingActivity.this, "亲，不要输入特殊字符呦~", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		Dialog dialog = new Dialog(FriendLocationSharingActivity.this, middleView);
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isChangeIcon = false;
			}
		};

		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MapNaviAnalysis.onEvent(mContext, "location_share_event", "朋友圈编辑我的信息");
				isChangeIcon = true;
				EditText nick_name = ((EditText) middleView.findViewById(R.id.nick_name));
				EditText phone_num = ((EditText) middleView.findViewById(R.id.phone_num));
				// A valid phone must match the same pattern used for invitees; any failed check
				// shows a toast and saves nothing.
				if (nick_name.getText().toString().equals("")) {
					Toast.makeText(mContext, "昵称输入有误", Toast.LENGTH_SHORT).show();
				}else if (phone_num.getText().toString().equals("")) {
					Toast.makeText(mContext, "请输入电话号码", Toast.LENGTH_SHORT).show();
				}else if (!patternPhone.matcher(phone_num.getText().toString()).matches()) {
					Toast.makeText(mContext, "电话号码输入有误", Toast.LENGTH_SHORT).show();
				}else {
					saveNickName(nick_name.getText().toString());
					saveIcon(heardIconIndex+"");
					saveSelfPhone(phone_num.getText().toString());
					mTeamController.modifySelfInfo(getFriendToken(),nick_name.getText().toString(),phone_num.getText().toString(),heardIconIndex+"");
					mFriendListAdapter.notifyDataSetChanged();
				}
			}
		};
		dialog.setTitle(R.string.imp_label);
		dialog.setConfirmClick(confirmListener);
		dialog.setCancelClick(cancelListener);
		dialog.show();
		
	}
	
	/**
	 * Feeds the head-icon gallery from icon_ids; the item id is the drawable resource id.
	 */
	class ImageAdapter extends BaseAdapter {
	    public int getCount() {
	        return icon_ids.length;
	    }

	    public Object getItem(int position) {
	        return icon_ids[position];
	    }

	    public long getItemId(int position) {
	        return icon_ids[position];
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View view = convertView;
	    	if (view == null) {
	    		view = mLayoutInflater.inflate(R.layout.friend_grid_item, null);
			}
	    	ImageView image = (ImageView)view.findViewById(R.id.item_image);
	    	image.setBackgroundResource(icon_ids[position]);
	        return view;
	    }

	}

	private static final int FRIENDSHARE_CONTACTS_SHOW = 10;
	private static final int FRIENDSHARE_CONTACTS_ADAPTER = 20;
	private static final int FRIENDSHARE_HIDE_INPUT = 30;

	
	/**
	 * Message codes: CONTACTS_SHOW loads or resets the contact list, CONTACTS_ADAPTER binds the
	 * loaded list and hides progress, HIDE_INPUT closes the keyboard. Exceptions are swallowed, so
	 * for example a null current focus when hiding the keyboard has no effect.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case FRIENDSHARE_CONTACTS_SHOW:{
					initContactsInfo();
				}
				break;
				case FRIENDSHARE_CONTACTS_ADAPTER: {
					isProgressVisible(FriendLocationSharingActivity.this, false, -1);
					contactsAdapter = new Contacts2Adapter(FriendLocationSharingActivity.this);
					((ListView) findViewById(R.id.contacts_list)).setAdapter(contactsAdapter);
				}
				break;
				case FRIENDSHARE_HIDE_INPUT:{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
				break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Contacts load only once per activity instance, on a background thread. Each matching number
	 * becomes its own [name, raw number] entry, sorted by the provider's sort key. When loading
	 * finishes, CONTACTS_ADAPTER is posted so the list is bound on mHandler's looper. Later calls
	 * keep the cached list and only clear the current selection.
	 */
	private void initContactsInfo() {
		
		if (allContactsList.size() == 0) {
			allContactsList.clear();
			isProgressVisible(FriendLocationSharingActivity.this, true, R.string.friends_loading_address);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Uri uri_contactsUrl = ContactsContract.Contacts.CONTENT_URI;
					Cursor cursor = getContentResolver().query(uri_contactsUrl, null, null, null, "sort_key asc"); 
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						LogTools.d(cursor.getColumnName(i));
					}
					while (cursor.moveToNext()) {
						String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
						String contactId = cursor.getString(cursor.getColumnIndex("_id"));
						Uri uri_phoneUrl = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
						// Phone rows are looked up for each contact, and a number is kept only if
						// it matches the phone pattern after spaces, dashes and "+86" are removed.
						Cursor cursors = getContentResolver().query(uri_phoneUrl, null, "contact_id = ?", new String[]{contactId}, null);
						while (cursors.moveToNext()) {
							String phoneNum = cursors.getString(cursors.getColumnIndex("data1"));
							Matcher matcher=patternPhone.matcher(phoneNum.replace(" ", "").replace("-", "").replace("+86", ""));//正则匹配电话
							if ("".equals(phoneNum) == false && matcher.matches()) {
								allContactsList.add(new String[]{contactName,phoneNum});
							}
						}
						cursors.close();
					}
					cursor.close();
					mHandler.sendEmptyMessage(FRIENDSHARE_CONTACTS_ADAPTER);
				}
			}).start();
		}else {
			contactsMap.clear();
			contactsNameList.clear();
			contactsPhoneList.clear();
		}
	}


	/**
	 * Each row shows "name-number", and its checkbox is on when the normalized number is a
	 * contactsMap key, so rebinding reflects the current selection.
	 */
	public class Contacts2Adapter extends BaseAdapter{

		Context context = null;
		
		public Contacts2Adapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return allContactsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return allContactsList.size();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_item, parent,false);
			}
			TextView tv = (TextView) view.findViewById(R.id.contacts_name);
			tv.setText(allContactsList.get(position)[0]+"-"+allContactsList.get(position)[1]);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.contacts_cb);
			cb.setChecked(false);
			if (contactsMap.containsKey(allContactsList.get(position)[1].replace(" ", "").replace("-", "").replace("+86", ""))) {
				cb.setChecked(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!cb.isChecked()) {
						// Allows at most 9 selected invitees and at most 10 people in the circle
						// counting current members; with 3 members and 7 already selected, the
						// next pick is refused.
						if ((contactsMap.size() > 8 || (mGroupMembers.size()+contactsMap.size()) >= 10)) {
							Toast.makeText(mContext, "最多可以邀请9人", Toast.LENGTH_SHORT).show();
						}else {
							cb.setChecked(true);
							addContacts(allContactsList.get(position)[1],allContactsList.get(position)[0]);
						}
					}else {
						cb.setChecked(false);
						delContacts(allContactsList.get(position)[1]);
					}
				}
			});
			
			return view;
		}
		
	}

	/**
	 * Keeps one ProgressDialog. It is created and configured (message from txID when positive,
	 * indeterminate, not cancelable) only when none exists or its context differs from the one
	 * passed in, and shown if not already visible. A hide request dismisses it only while it is
	 * showing, and a null context when creation is needed does nothing.
	 */
	private void isProgressVisible(final Context context, final boolean visible, final int txID) {
		if (visible) {
			if (this.mProgressDialog == null || (this.mProgressDialog.getContext().equals(context))==false) {
				if (context == null) {
					return;
				}
				if (this.mProgressDialog == null) {
					this.mProgressDialog = new ProgressDialog(context);
				}
				if (txID > 0) {
					this.mProgressDialog.setMessage(context.getString(txID));
				}else {
					this.mProgressDialog.setMessage(null);
				}
				this.mProgressDialog.setIndeterminate(true);
				this.mProgressDialog.setCancelable(false);
			}
			if (mProgressDialog.isShowing()==false) {
				this.mProgressDialog.show();
			}
		}
		else {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		}
	}
	
	private ProgressDialog mProgressDialog = null;
	private CloseReceiver closeReceiver;
	String current_group_id;
	/**
	 * Returns whether the named package is installed: the lookup throws NameNotFoundException when
	 * it is missing, leaving pinfo null.
	 */
	public boolean checkWX(){
		PackageInfo pinfo = null;
		PackageManager pm = getPackageManager();
		try {
			pinfo = pm.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pinfo!= null){
			return true;
		}
		return false;
	}

	
}
