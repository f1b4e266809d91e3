/*
 * Runs the user-center screen. When the framework hands over the inflated root view through
 * registerListener, initView finds the widgets and fills them from login state, saved preferences,
 * remote config, vehicle-violation data and the traffic-restriction text. It also attaches click
 * handlers, and each one builds a ViewPara and passes it to sendActionAndPushHistory with a target
 * action class. Outside events arrive through a UserViewUpdater registered with UserEventCenter
 * and a CarListener registered with CVTools. Two result listeners reopen the cash or coupon page
 * if the user tapped it while logged out. Every update method touches views, so none may run
 * before registerListener(View) has built them.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.ad.view.MapActivityButtonSetter;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.MapLeftBar;
import com.ellaza.android.mapbarmap.user.UserTokenCheckManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen event handler built on ViewEventAbs. All its work starts in registerListener(View). The
 * other framework hooks are empty because each widget gets its own listener in initView.
 */
public class UserIndexViewEvent extends ViewEventAbs {
	
	
	/**驾车行程配置*/
	private static final String DRIVEACTIVITY = "driveActivity";
	
	
	
	
	/** 网络连接失败 */
	public static final int CONNECTION_FAILED = 100;
	
	/** 获取数据失败*/
	public static final int  GET_DATA_ERROR = 101; 
	
	/**
	 * Status code kept beside CONNECTION_FAILED and GET_DATA_ERROR. No method shown here reads it.
	 */
	public static final int GET_DATA_SUCCEED = 102;
	
	public static final int STATE_REQUEST_DATA_END = 3003;
	
	/** 提现按钮跳转*/
	private boolean cashButtonClick = false;
	
	/** 优惠券按钮跳转*/
	private boolean couponsButtonClick = false;
	/** 首次提现价格*/
	private int iPrice = 0;
	
	/**
	 * Chosen once in initView from mRandomName. It is both the OBD button label and the title of
	 * the page that button opens. While it is null, both places fall back to the first name.
	 */
	private String randomString = null; 
	
	/** OBD2.0随机数*/
	private final int randomNum = 7;
	
	/**
	 * Seven entries, one for each index that randomNum allows (0 to 6).
	 */
	private String[] mRandomName = new String[] {
			"车辆状况检测", 
			"飞行员汽车仪表", 
			"增强导航卫星信号",
			"油耗检测", 
			"不良驾驶习惯改进", 
			"智能行车分析", 
			"行车预警功能" };

	/**
	 * Version信息
	 */
	private  TextView v_version;
	
	/**用户中心标题栏*/
	private SimpleTopBar v_title_bar;
	
	/**
	 * Login row. Taps go to loginInfoListener, which picks a target by the login flag last set in
	 * updateLoginInfo.
	 */
	private RelativeLayout v_login_info;
	/**右侧文字*/
	private TextView v_login_info_left1_text;
	
	/**底部线下文字，见“提现”*/
	private TextView v_login_info_left2_text;
	
	/**累计现金*/
	private LinearLayout user_take_cash;

	/** 优惠券*/
	private RelativeLayout user_title_coupons;
	
	
	/**累计积分*/
	private LinearLayout  user_integral_layout;
	
	/**分数*/
	private TextView user_integral_number;
	
	/**累计积分*/
	private TextView user_integral_text;
	
	/** 是否有新积分*/
	private ImageView user_title_integral_new;
	
	/** 顶部累计现金*/ 
	private TextView user_title_money;
	
	/** 顶部累计现金*/
	private TextView user_title_cash;
	
	/**登陆图标*/
	private ImageView v_login_icon;
	
	/**用户消息提示框*/
	private RelativeLayout user_index_message;
	
	/**头部消息提示框*/
	private ImageView user_title_message_new;
	
	/** OBD2.0 跳转*/	
	private RelativeLayout user_index_obdtwo;
	
	/** OBD2.0 有无new*/		
	private ImageView user_index_obdtwo_newicon;
	
	/** OBD2.0 名称*/	
	private TextView obd_button_name;
	
	/** OBD2.0 NEW 是否显示, 默认存储为true*/
	private boolean bOBDSetNewShow = true;
	
	/**
	 * 常驻图标1
	 */
	private RelativeLayout user_index_action1;
	
	/**
	 * 常驻图标1 new图标
	 */
	private ImageView user_index_action1_newicon;
	/**
	 * 常驻图标2
	 */
	private RelativeLayout user_index_action2;
	
	/**
	 * 常驻图标2 new图标
	 */
	private ImageView user_index_action2_newicon;
	/**
	 * 车辆信息
	 */
	private FrameLayout v_car;
	
	/**
	 * 车辆信息按钮
	 */
	private RelativeLayout v_car_btn;
	
	/**
	 * 车辆信息
	 */
	private RelativeLayout v_car_info;
	
	/**
	 * 名字
	 */
	private TextView v_car_info_name;
	
	/**
	 * 数量；
	 */
	private TextView v_car_info_num;
	
	/**
	 * 今日限行信息
	 */
	private RelativeLayout v_today_restrictions;
	
	/**
	 * 今日限行左数字
	 */
	private TextView v_today_restrictions_left;
	
	/**
	 * 今日限行右数字
	 */
	private TextView v_today_restrictions_right;
	
	/**
	 * 常用数据
	 */
	private RelativeLayout v_data;
	/**
	 * 电子狗
	 */
	private RelativeLayout v_roadcamera;
	
	/**
	 * 驾乘行程
	 */
	private RelativeLayout v_drive;
	
	/**
	 * 更多
	 */
	private RelativeLayout v_more;
	
	/**
	 * Row whose tap sends action type 24578 to UserAction.
	 */
	private RelativeLayout v_about;

	// 记录驾乘行程中的名称和url
	private String mname;
	/**
	 * Filled together with mname from the remote drive config. If either is empty after parsing,
	 * the drive row is hidden and its click handler cannot be reached.
	 */
	private String mdriveUrl;
	
	/**
	 * Static, so one updater is shared by every instance. registerLoginListener and keyBack always
	 * remove the old one from UserEventCenter before replacing it or setting it to null.
	 */
	private static UserViewUpdater userViewUpdater;
	
	/**
	 * Created with the instance so that updateLoginInfo can set its login flag before the row is
	 * first tapped.
	 */
	private OnClickListenerForLoginInfo loginInfoListener = new OnClickListenerForLoginInfo();
	
	/**
	 * Static reference to the listener last registered with CVTools. Each initView puts a new one
	 * here.
	 */
	private static CarListener carListener;
	
	/**
	 * Handed to setResultListener when the cash entry is tapped. Its onResult then refreshes the
	 * cash view and can resume the cash page.
	 */
	private ResultListener resultListener = new CashResultListener();
	
	/**
	 * Handed to setResultListener when the coupon entry is tapped. Its onResult opens the coupon
	 * list if a tap made while logged out is still pending.
	 */
	private ResultListener couponsResultListener = new CouponsResultListener();
	
	private SharedPreferences mPreferences;

	/**
	 * Only passes its arguments to the base class. No views exist until registerListener(View)
	 * runs.
	 */
	public UserIndexViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View v) {
		// parentView must be set before initView, because every lookup there searches this root.
		parentView = v;
		initView();
	}

	@Override
	public void appendRegisterListener(int type, View v) {

	}

	/**
	 * No module events are handled by this screen.
	 */
	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	/**
	 * Stores no UI state.
	 */
	@Override
	public Object storeUIData() {
		return null;
	}

	/**
	 * Empty on purpose. Each clickable view gets its own listener in initView.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * No refresh work here. Data-driven refreshes come through refreshView(int, Object) and the
	 * listeners.
	 */
	@Override
	public void doRefreshView(ViewPara viePara) {
		
	}
	
	@Override
	public boolean keyBack() {
		// Clears both pending-click flags first. Otherwise a login finished later, from another
		// screen, could still open the cash or coupon page.
		cashButtonClick = false;
		couponsButtonClick = false;
		// Unregisters the login updater so UserEventCenter stops calling into this closed screen.
		if (userViewUpdater != null) {
			UserEventCenter.removeListener(userViewUpdater);
			userViewUpdater = null;
		}
		goBack();	
		// Returning true tells the caller that back was handled here, after goBack.
		return true;
	}
	
	/**
	 * Set to this on a cash or coupon tap, just before that entry's result listener is installed.
	 */
	private UserIndexViewEvent mViewEvent = null;
	/**
	 * 初始化界面view
	 */
	private void initView() {
		
		// The token check runs before any login state is read below. This event is passed as its
		// second argument.
		UserTokenCheckManager.getInstance().checkToken(context,this);
	
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Runs before the views are found. It swaps out any updater left in the static field by an
		// earlier instance.
		registerLoginListener();
		
		// Several later lookups search inside a parent found here (login row, cash block, score
		// block, message row, car info). Those parents must exist in the layout for the child
		// lookups to work.
		v_title_bar = (SimpleTopBar) parentView.findViewById(R.id.title_bar);
		v_login_info = (RelativeLayout) parentView.findViewById(R.id.user_index_login_info);
		v_login_info_left1_text = (TextView) v_login_info.findViewById(R.id.user_index_login_info_left1_text);
		v_login_info_left2_text = (TextView) v_login_info.findViewById(R.id.user_index_login_info_left2_text);
		user_take_cash = (LinearLayout) parentView.findViewById(R.id.user_take_cash);
		user_title_coupons  = (RelativeLayout) parentView.findViewById(R.id.user_title_coupons);
		user_title_money = (TextView) user_take_cash.findViewById(R.id.user_title_money);
		user_title_cash = (TextView) user_take_cash.findViewById(R.id.user_title_cash);
		user_integral_layout = (LinearLayout) parentView.findViewById(R.id.user_accumulated_scores);
		user_integral_number = (TextView) user_integral_layout.findViewById(R.id.user_integral_number);
		user_integral_text = (TextView) user_integral_layout.findViewById(R.id.user_integral_text);
		user_title_integral_new = (ImageView) user_integral_layout.findViewById(R.id.user_title_integral_new);
		v_login_icon = (ImageView) v_login_info.findViewById(R.id.user_login_icon);
		user_index_message = (RelativeLayout ) parentView.findViewById(R.id.user_index_message);
		user_title_message_new = (ImageView) user_index_message.findViewById(R.id.user_title_message_new);
		
		v_car = (FrameLayout) parentView.findViewById(R.id.user_index_car);
		v_car_btn = (RelativeLayout) parentView.findViewById(R.id.user_index_car_btn);
		v_car_info = (RelativeLayout) parentView.findViewById(R.id.user_index_car_info);
		v_car_info_name =  (TextView) v_car_info.findViewById(R.id.user_index_item_name);
		v_car_info_num = (TextView) v_car_info.findViewById(R.id.user_index_item_num);
		v_today_restrictions = (RelativeLayout) v_car_info.findViewById(R.id.user_index_today_restrictions);
		v_today_restrictions_left = (TextView) v_car_info.findViewById(R.id.user_index_today_restrictions_left);
		v_today_restrictions_right = (TextView) v_car_info.findViewById(R.id.user_index_today_restrictions_right);
		v_data = (RelativeLayout) parentView.findViewById(R.id.user_index_data);
		v_drive = (RelativeLayout) parentView.findViewById(R.id.user_index_drive);
		v_more = (RelativeLayout) parentView.findViewById(R.id.user_index_more);
		v_version = (TextView) parentView.findViewById(R.id.user_index_version);
		v_about = (RelativeLayout) parentView.findViewById(R.id.user_index_about);
		//电子狗
		v_roadcamera = (RelativeLayout) parentView.findViewById(R.id.user_index_roadcamera);
		//OBD2.0
		user_index_obdtwo = (RelativeLayout) parentView.findViewById(R.id.user_index_obdtwo);
		/** OBD2.0 有无new*/		
		user_index_obdtwo_newicon = (ImageView) parentView.findViewById(R.id.user_index_obdtwo_newicon);
		/** OBD2.0随机项目名称*/
		obd_button_name = (TextView) parentView.findViewById(R.id.user_index_obd_name);
		// Math.random() gives a value in [0,1). Multiplied by 7 and cut to an int, the index is 0
		// to 6. For example, 0.93 × 7 = 6.51, which gives index 6, the last name in the array.
		int iRadom = (int) (Math.random() * randomNum); 
		if(iRadom < randomNum){
			randomString = mRandomName[iRadom];
		}
		// Fallback label, matching the title used by the OBD click handler when randomString is
		// null.
		if(randomString != null){
			obd_button_name.setText(randomString);
		}else{
			obd_button_name.setText("车辆状况检测");
		}
		// Defaults to true, so the OBD badge shows until the first tap stores false under the same
		// key.
		bOBDSetNewShow = InitPreferenceUtil.readSharedBoolean(context, "showOBDTwoNew1",true);
		setObdNew(bOBDSetNewShow);
		
		user_index_action1 = (RelativeLayout) parentView.findViewById(R.id.user_index_action1);
		user_index_action2 = (RelativeLayout) parentView.findViewById(R.id.user_index_action2);
		
		// Each activity slot appears only when its setter says so. The icon comes from the
		// configured bitmap and the label from the configured title.
		if(MapActivityButtonSetter.getMyActivity1Instance().isShow()){
			user_index_action1.setVisibility(View.VISIBLE);
			((ImageView)user_index_action1.findViewById(R.id.user_index_item_icon)).setBackgroundDrawable(new BitmapDrawable(this.getContext().getResources(), MapActivityButtonSetter.getMyActivity1Instance().getConfigurationContent().getbitmap()));
			((TextView)user_index_action1.findViewById(R.id.user_index_item_name)).setText(MapActivityButtonSetter.getMyActivity1Instance().getConfigurationContent().getActivityTitle());
		}
		if(MapActivityButtonSetter.getMyActivity2Instance().isShow()){
			user_index_action2.setVisibility(View.VISIBLE);
			((ImageView)user_index_action2.findViewById(R.id.user_index_item_icon)).setBackgroundDrawable(new BitmapDrawable(this.getContext().getResources(), MapActivityButtonSetter.getMyActivity2Instance().getConfigurationContent().getbitmap()));
			((TextView)user_index_action2.findViewById(R.id.user_index_item_name)).setText(MapActivityButtonSetter.getMyActivity2Instance().getConfigurationContent().getActivityTitle());
		}

		// Turns on the right-hand title button. Its taps are handled in the title bar listener
		// below.
		v_title_bar.setSuperRightBtnVisibility(View.VISIBLE);//显示右侧按钮
		v_title_bar.setBtnIconSetVisibility(View.VISIBLE);
		v_title_bar.setCenterTitleText("用户中心");
		
		// The message dot shows only if the saved flag is true. Tapping the message row clears
		// both the flag and the dot.
		if(InitPreferenceUtil.readSharedBoolean(context, OptionConfigShareUtil.MESSAGE_NEW, false)) {
			setMessagePointVisibility(View.VISIBLE);
		}
		
		// 驾乘行程
		String sdrive = MapNaviAnalysis.MobConfig.getConfigParams(
				NaviApplication.getInstance(), DRIVEACTIVITY, "");
		// Remote config under "driveActivity" is expected to be JSON with "name" and "url". For
		// example, {"name":"A","url":"B"} shows a row titled A that opens B. An empty config hides
		// the row.
		if (StringUtil.isNull(sdrive)) {
			v_drive.setVisibility(View.GONE);
		} else {
			try {
				JSONObject obj = new JSONObject(sdrive);
				if (obj.has("name")) {
					mname = obj.getString("name");
					TextView dname = (TextView) v_drive.findViewById(R.id.user_index_item_name);
					// TextView 设置驾车行程提示
					dname.setText(mname);
				}
				if (obj.has("url"))
					mdriveUrl = obj.getString("url");
				// The row is hidden when either field is missing, even if a name was already
				// written to the label above.
				if (StringUtil.isNull(mname) || StringUtil.isNull(mdriveUrl)) {
					v_drive.setVisibility(View.GONE);
				}
			} catch (Exception e) {// JSONObject的异常处理
				// Any parse failure also hides the row, so a bad config never leaves a live row
				// with no URL.
				e.printStackTrace();
				v_drive.setVisibility(View.GONE);
			}
		}
		// The badge key is the resource entry name of the icon's id. The same string is passed to
		// isShow here and to close in setaction1New, and that ties showing and dismissing
		// together.
		user_index_action1_newicon = (ImageView) parentView.findViewById(R.id.user_index_action1_newicon);
		
		if(MapActivityButtonSetter.getMyActivity1Instance().isShow(context.getResources().getResourceEntryName(R.id.user_index_action1_newicon))){
			setaction1New(true);
		}
		user_index_action2_newicon = (ImageView) parentView.findViewById(R.id.user_index_action2_newicon);
		if(MapActivityButtonSetter.getMyActivity2Instance().isShow(context.getResources().getResourceEntryName(R.id.user_index_action2_newicon))){
			setaction2New(true);
		}
		// Initial fill of all dynamic blocks. Each method reads the current state itself, so the
		// order only matters for which view is drawn first.
		updateLoginInfo();
		updateCarInfo();
		updateTodayRestrictions();
		setVersion();
		updateIntegralScore();
		updateIntegralRedPoint();
		
		// The new listener replaces the static reference, then goes to CVTools so that
		// violation-data changes call updateCarInfo.
		carListener = new CarListener();
		CVTools.addListener(carListener);
		
		// Tapping the car block logs an analytics event and sends action type 4096 to CVAction.
		v_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(context, "option_event", "点击进入我的爱车");
				ViewPara vp = new ViewPara();
				vp.setActionType(4096);
				sendActionAndPushHistory(vp, CVAction.class);
			}
		});
				
		// The left title button goes through keyBack, so it does the same cleanup as the hardware
		// back key. The right button sends action type 24581 to UserAction.
		v_title_bar.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				case SUPER_RIGHT:				
					ViewPara vp = new ViewPara();
					vp.setActionType(24581);
					sendActionAndPushHistory(vp, UserAction.class);
					break;
				default:
					break;
				}
			}
		});
	
		// Each of the next rows logs analytics where shown and sends its own UserAction action
		// type.
		v_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(context, "option_event", "点击进入常用数据");
				ViewPara vp = new ViewPara();
				vp.setActionType(24582);
				sendActionAndPushHistory(vp, UserAction.class);
			}
		});
		
		v_roadcamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--电子狗");
				// Starts the road-camera timing before navigating, so the measured span covers
				// opening that screen.
				NaviTimeAnalysis.getRoadCameraInstance().begin();
				ViewPara vp = new ViewPara();
				vp.setActionType(24583);
				sendActionAndPushHistory(vp, UserAction.class);
			}
		});
		
		// Pages open the same way throughout this class: action type 7 to AdAction, with an
		// ActivityConfigurationContent holding a title and URL, and the map-ad checkbox turned
		// off.
		v_drive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--电话车险");
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
				configurationContent.setActivityTitle(mname);
				configurationContent.setPageUrl(mdriveUrl);
				configurationContent.setMapAdCheckBoxShow(false);
				ap.setObj(configurationContent);
				sendActionAndPushHistory(ap, AdAction.class);
			}
		});
				
		v_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewPara vp = new ViewPara();
				vp.setActionType(24579);
				sendActionAndPushHistory(vp, UserAction.class);
			}
		});
		
		// Uses the shared loginInfoListener so updateLoginInfo can change where it leads.
		v_login_info.setOnClickListener(loginInfoListener);
		
		v_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewPara vp = new ViewPara();
				vp.setActionType(24578);
				sendActionAndPushHistory(vp, UserAction.class);
			}
		});
		
		/** 积分中心**/
		user_integral_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The red point is read again after entering the mileage center, in case that call
				// changed the saved "mileageHaveNewData" flag.
				MileageManager.getInstance().goMileageCenter();
				updateIntegralRedPoint();
				MapNaviAnalysis.onEvent(context, "score_event", "进入积分中心页面");
			}
		});
		
		/** 优惠券**/
		user_title_coupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The coupon result listener is installed before the login check. It is then
				// already in place if the login path below is taken.
				mViewEvent = UserIndexViewEvent.this;
				if(mViewEvent != null) {
					mViewEvent.setResultListener(couponsResultListener);
				}
				// Logged in with no network: a toast, then return, so no analytics event is sent.
				// Logged out: the pending flag is set and action type 4096 goes to UserAction.
				// CouponsResultListener later opens the list if the flag is set and the user is
				// logged in.
				if(UserCenter.isLogin()) {
					if(!NetInfoUtil.getInstance().isNetLinked()) {
						Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG).show();
						return;
					}
					goToCouponsListWebView();
				}else {
					couponsButtonClick = true;
					ViewPara vp = new ViewPara();
					vp.setActionType(4096);
					sendActionAndPushHistory(vp, UserAction.class);
				}
				// Sent on both the open path and the login path, but not after the no-network
				// return.
				MapNaviAnalysis.onEvent(context, "score_event", "用户中心,点击提现");
			}
		});
		
		/**现金**/
		user_take_cash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the coupon entry, using the cash result listener and
				// cashButtonClick.
				mViewEvent = UserIndexViewEvent.this;
				if(mViewEvent != null) {
					mViewEvent.setResultListener(resultListener);
				}
				// When logged in, the network is checked before goToCashWebView, because that page
				// needs the user's token and id.
				if(UserCenter.isLogin()) {
					if(!NetInfoUtil.getInstance().isNetLinked()) {
						Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG).show();
						return;
					}
					goToCashWebView();
				}else {
					cashButtonClick = true;
					ViewPara vp = new ViewPara();
					vp.setActionType(4096);
					sendActionAndPushHistory(vp, UserAction.class);
				}
				MapNaviAnalysis.onEvent(context, "score_event", "用户中心,点击提现");
			}
		});
		
		/**OBD2.0启动跳转*/
		user_index_obdtwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored as false before hiding, so the OBD badge stays gone on the next initView.
				InitPreferenceUtil.saveSharedBoolean(context,"showOBDTwoNew1", false);
				setObdNew(false);
				MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--图吧汽车卫士");
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				ActivityConfigurationContent config = new ActivityConfigurationContent();
				// The title follows the random label shown on the button, or the fallback when
				// none was chosen.
				if(randomString != null){
					config.setActivityTitle(randomString);
				}else{
					config.setActivityTitle("车辆状况检测");
				}
				config.setPageUrl("http://short.example/obd");
				config.setMapAdCheckBoxShow(false);
				ap.setObj(config);
				sendActionAndPushHistory(ap, AdAction.class);
				
			}
		});
				
		// Hiding the badge also calls close on the setter. The setter's own configuration object
		// is changed to hide the checkbox and is then passed on as-is.
		user_index_action1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--活动1");
				setaction1New(false);
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				MapActivityButtonSetter.getMyActivity1Instance().getConfigurationContent().setMapAdCheckBoxShow(false);
				ap.setObj(MapActivityButtonSetter.getMyActivity1Instance().getConfigurationContent());	
				sendActionAndPushHistory(ap, AdAction.class);
			}
		});
		
		// Same as activity slot 1, using the second setter and its badge.
		user_index_action2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--活动2");
				setaction2New(false);
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				MapActivityButtonSetter.getMyActivity2Instance().getConfigurationContent().setMapAdCheckBoxShow(false);
				ap.setObj(MapActivityButtonSetter.getMyActivity2Instance().getConfigurationContent());
				sendActionAndPushHistory(ap, AdAction.class);
			}
		});
		
		//用户消息点击监听
		user_index_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is cleared and saved before navigating, so the dot stays hidden when
				// the screen is built again.
				InitPreferenceUtil.saveSharedBoolean(context, OptionConfigShareUtil.MESSAGE_NEW, false);
				setMessagePointVisibility(View.GONE);
				ViewPara ap = new ViewPara();
				ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
				configurationContent.setActivityTitle("消息盒子");
				configurationContent.setPageUrl(URLConfigs.MESSAGE_URL);
				configurationContent.setMapAdCheckBoxShow(false);
				ap.actionType = 7;
				ap.setObj(configurationContent);
				sendActionAndPushHistory(ap, AdAction.class);
				MapNaviAnalysis.onEvent(context, "option_event", "消息盒子入口");
			}
		});
	}

	
	/**
	 * 设置积分红点
	 */
	private void updateIntegralRedPoint(){
		// Unset means false, so the red point is hidden until the flag has been saved as true.
		boolean isShow = FrameHelper.readSharedBoolean(context, "mileageHaveNewData", false);
		user_title_integral_new.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 *  更新积分文字
	 * @param score 大于0显示分数和兑换入口，为0显示默认的“积分”文字。
	 */
	private void updateIntegralTextView(int score) {
		// A score of 0 undoes the styling set by the non-zero branch (drawable, background, text,
		// size, color). Switching from a score back to 0 restores the plain label.
		if(score == 0) {
			/** 无积分时的默认显示**/
			user_integral_number.setVisibility(View.GONE);
			user_integral_text.setCompoundDrawables(null, null, null, null);
			user_integral_text.setBackgroundDrawable(null);
			user_integral_text.setText("积分");
			user_integral_text.setTextSize(20);
			user_integral_text.setTextColor(Color.parseColor("#FFFFFFFF"));
			return;
		}
		// For score 120 the text is "120 分", 6 characters long. The span covers 0 to 4 ("120"),
		// which is drawn at 23dp, and the last two characters, " 分", keep the default size.
		String text = score +" 分";
		SpannableString span = new SpannableString(text);  
        span.setSpan(new AbsoluteSizeSpan(Utility.dipTopx(context, 23)), 0, text.length()-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        user_integral_number.setVisibility(View.VISIBLE);
        user_integral_number.setText(span);
        
        Drawable drawable = context.getResources().getDrawable(R.drawable.user_center_exchange_icon_small);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first to the minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		user_integral_text.setCompoundDrawables(null, null, drawable, null);
		user_integral_text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.user_center_exchange_bg));
		
		user_integral_text.setPadding(Utility.dipTopx(context, 10), Utility.dipTopx(context, 5), 
				Utility.dipTopx(context, 10), Utility.dipTopx(context, 5));
		user_integral_text.setText("去兑换 ");
		user_integral_text.setTextSize(14);
		user_integral_text.setTextColor(Color.parseColor("#FFBFBFBF"));
	}
	
	/**
	 * Logged in with a network: asks for the total credits in the background. Logged in without a
	 * network: returns and leaves the current text. Logged out: shows the plain 0-score label at
	 * once.
	 */
	public void updateIntegralScore() {
		if(UserCenter.isLogin()) {
			if(!NetInfoUtil.getInstance().isNetLinked()) {
				return;
			}
			MileageManager.requestTotalCredits(new MileageManager.ObtainListener() {
				@Override
				public void onComplete(final MileageManager.ObtainResult result) {
					switch (result.getResultCode()) {
						// Only this result code updates the view. Any other code leaves the
						// current score text as it is.
						case 287453970:
							// Posted to the application handler, so the view is changed on that
							// handler's thread and not on the callback's.
							NaviApplication.getHandler().post(new Runnable() {
								@Override
								public void run() {
									updateIntegralTextView(result.getTotalCredits());
								}
							});
							break;
						default:
							break;
					}
				}
			});
		}else {
			updateIntegralTextView(0);
		}
	}
	
	/**
	 * 注册登陆状态变化的事件
	 * 
	 */
	private void registerLoginListener() {
		// The field is static, so an updater from an earlier instance is removed before this one
		// registers. That prevents two updaters from driving the screen.
		if (userViewUpdater != null) {
			UserEventCenter.removeListener(userViewUpdater);
			userViewUpdater=null;
		}
		userViewUpdater=new UserViewUpdater(this);
		UserEventCenter.addListener(userViewUpdater);
	}

	/**
	 * 按登录状态更新用户信息区域
	 */
	public void updateLoginInfo() {
		// Read once, so the views and the listener flag set below always agree.
		boolean isLogin = UserCenter.isLogin();
		// 获取保存的提现金额
		String firstLogin = InitPreferenceUtil.readSharedData(context, "user_first_cash");
		// 已登陆
		if (isLogin) {
			v_login_icon.setVisibility(View.VISIBLE);
			v_login_info_left2_text.setVisibility(View.GONE);// 设置登陆显示相应象
			// When logged in, the account string is shown as the user name and the saved cash line
			// is hidden.
			v_login_info_left1_text.setText(UserCenter.getUserInfo().getAccount());
		}
		// 未登陆
		else {
			// 隐藏登陆后的右边小图标
			v_login_icon.setVisibility(View.GONE);
			v_login_info_left1_text.setText(R.string.system_setting_user_logout_name);
			// 显示保存的提现金额
			v_login_info_left2_text.setVisibility(View.VISIBLE);
			// The saved text comes from requestSaveInviteSuccess. If nothing was saved, the
			// default logout detail string is shown.
			if(firstLogin != null &&!TextUtils.isEmpty(firstLogin)){
				v_login_info_left2_text.setText(firstLogin);
			}else {
				v_login_info_left2_text.setText(R.string.system_setting_user_logout_details);
			}
		}
		// Keeps the row's click target in step with the text just shown.
		loginInfoListener.setLogin(isLogin);
		// The car block is refreshed after every login change, because the default car can change
		// with the user.
		updateCarInfo();
	}
	
	/**
	 * 更新车辆信息
	 */
	private void updateCarInfo(){

		String carName = null;
		int carNum = 0;
		// Both values come from CVTools. Either may be null, and that leaves the name null or the
		// count 0.
		CarInfoBean defaultCar = CVTools.getInstance().getDefaultCar();
		CarViolationsBean defaultViolations = CVTools.getInstance().getDefaultViolations();
		
		if(defaultCar != null){
			// The name is the authority address followed by the plate. For example, "X" + "ab123"
			// gives "Xab123", shown as "XAB123  违章信息".
			carName = defaultCar.getCityAuthorityBean().getAddr()+ defaultCar.getCarNum() ;
		}
		
		if(defaultViolations != null && defaultViolations.getCarviolations() != null){
			carNum =  defaultViolations.getCarviolations().size();
			// The count is limited to 0 to 99 for the badge. For example, 150 violations show as
			// 99.
			if(carNum > 99){
				carNum = 99;
			} else if(carNum < 0){
				carNum = 0;
			}
		}
		
		if(Log.isLoggable(LogTag.TEMP,Log.VERBOSE)){
			Log.d(LogTag.TEMP, " -->> "+carName);
		}
		
		// Exactly one of the info block or the add-car button is visible, chosen by whether a
		// default car exists.
		if(carName != null){
			v_car_info_name.setText(carName.toUpperCase()+"  违章信息");
			 v_car_info.setVisibility(View.VISIBLE);
			 v_car_btn.setVisibility(View.INVISIBLE);
		} else {
			v_car_info.setVisibility(View.INVISIBLE);
			v_car_btn.setVisibility(View.VISIBLE);
		}
		
		v_car_info_num.setText(""+carNum);
		// The text is set every time, but a count of 0 hides the badge so no "0" appears.
		if(carNum == 0){
			v_car_info_num.setVisibility(View.INVISIBLE);
		}else{
			v_car_info_num.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新今日限行
	 */
	private void updateTodayRestrictions(){
		String left = null;
		String right = null;
		// The text is split on "和", and a part is kept only if the whole part is a single digit.
		// "3和8" gives left 3 and right 8. "3" gives left only. "尾号3和8" fails the first part and
		// keeps only right 8.
		String todayRestrictions = MapLeftBar.getTrafficControl();
		if(!StringUtil.isNull(todayRestrictions)){
			String[] split = todayRestrictions.split("和");
			if(split.length > 0&& split[0].matches("\\d")) {
				left = split[0];
			}
			
			if(split.length > 1&& split[1].matches("\\d")) {
				right = split[1];
			}
		}
		
		// The whole block is hidden when neither digit was found. Otherwise each side shows or
		// hides on its own.
		if(StringUtil.isNull(left)&&StringUtil.isNull(right)){
			v_today_restrictions.setVisibility(View.GONE);
		}else{
			v_today_restrictions.setVisibility(View.VISIBLE);
		}
		if(!StringUtil.isNull(left)){
			v_today_restrictions_left.setText(left);
			v_today_restrictions_left.setVisibility(View.VISIBLE);
		}else{
			v_today_restrictions_left.setVisibility(View.GONE);
		}
		if(!StringUtil.isNull(right)){
			v_today_restrictions_right.setText(right);
			v_today_restrictions_right.setVisibility(View.VISIBLE);
		}else{
			v_today_restrictions_right.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置版本信息
	 */
	private void setVersion() {
		try {
			// The label is a fixed prefix plus versionName from the package info. Only
			// NameNotFoundException is caught.
			String version =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(  context.getPackageName(), PackageManager.GET_META_DATA);
			String s = " ("+ appInfo.metaData.get("SVN_VERSION") + ")";
			TextView versionText = (TextView) getParentView().findViewById(R.id.user_index_version);
			versionText.setText("路途®" + version);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置活动1new图标显示
	 * @param isshow 是否显示
	 */
	private void setaction1New(boolean isshow){
		// Hiding calls close with the same entry-name key used by isShow in initView, so the
		// setter records the dismissal. Showing only changes visibility.
		if(!isshow){
			MapActivityButtonSetter.getMyActivity1Instance().close(this.context.getResources().getResourceEntryName(R.id.user_index_action1_newicon));
		}
		user_index_action1_newicon.setVisibility(isshow ? View.VISIBLE:View.GONE);
	}
	
	/**
	 * 设置OBD2.0new图标显示
	 * @param isshow 是否显示
	 */
	private void setObdNew(boolean isshow){
		// Only changes visibility. Callers save the preference.
		user_index_obdtwo_newicon.setVisibility(isshow?View.VISIBLE:View.GONE);
	}
	
	
	/**
	 * 
	 * 设置活动2new图标显示
	 * @param isshow 是否显示
	 */
	private void setaction2New(boolean isshow){
		if(!isshow){
			MapActivityButtonSetter.getMyActivity2Instance().close(this.context.getResources().getResourceEntryName(R.id.user_index_action2_newicon));
		}
		user_index_action2_newicon.setVisibility(isshow ?  View.VISIBLE:View.GONE);
	}

	/**
	 * 网络连接失败提示
	 */
	public void showConnectFailed(){
		// Long toast for a failed connection.
		Toast.makeText(context, "网络连接失败！", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 首次登陆后调用该接口保存数据
	 */
	public void requestSaveInviteSuccess() {
		// POST to the first-cash URL with a channel parameter, with caching and gzip turned off.
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(URLConfigs.TAKE_CASH_FIRST_URL, HttpHandler.HttpRequestType.POST);
		http.addParam("channel", "mapbar_trinity");		
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		
		http.setResponseListener(
				new HttpHandler.ResponseListener() {

					@Override
					public void onResponse(int resultCode, String etag,
							byte[] responseData) {
						// Only HTTP 200 is parsed. Other codes, and bodies that are not JSON,
						// leave the saved text unchanged.
						if(resultCode == 200){
							try {
								String cfgStr = new String(responseData, "UTF-8");
								JSONObject json = new JSONObject(cfgStr);
								if(json.has("price")) {
									String message = json.getString("price");
									// Saved before the UI post, so updateLoginInfo sees the same
									// value later even if this screen is rebuilt.
									InitPreferenceUtil.saveSharedData(context, "user_first_cash",message);
									// Reads the preference again on the handler and updates the
									// text only while logged out, because updateLoginInfo hides
									// this view after login.
									NaviApplication.getHandler().post(new Runnable() {
										
										@Override
										public void run() {
											boolean isLogin = UserCenter.isLogin();
											String firstLogin = InitPreferenceUtil.readSharedData(context, "user_first_cash");
											if (!isLogin) {
												if (firstLogin != null && !TextUtils.isEmpty(firstLogin)) {
													v_login_info_left2_text.setText(firstLogin);
												}else {
													v_login_info_left2_text.setText(R.string.system_setting_user_logout_details);
												}
											}
											
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				});
		http.execute();
	}
	
	/**
	 * Takes a View visibility constant, such as VISIBLE or GONE.
	 */
	public void setMessagePointVisibility(int visi) {
		user_title_message_new.setVisibility(visi);
	}
	
	public void showCashView() {
		// A positive iPrice while logged in shows the amount with a "去提现" button style. For iPrice
		// 5 the text is "5 元", 3 characters long, and the span covers only "5". Every other case
		// shows the plain "提现" label.
		if(UserCenter.isLogin()) {
			if(iPrice > 0) {
				String sPrice = iPrice +" 元";
				int ilength = sPrice.length();
				SpannableString span = new SpannableString(sPrice);  
		        span.setSpan(new AbsoluteSizeSpan(Utility.dipTopx(context, 23)), 0, ilength - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        user_title_money.setVisibility(View.VISIBLE);
		        user_title_money.setText(span);
		        Drawable drawable = context.getResources().getDrawable(R.drawable.user_center_exchange_icon_small);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				user_title_cash.setCompoundDrawables(null, null, drawable, null);
				user_title_cash.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.user_center_take_cash_bg));
				
				user_title_cash.setPadding(Utility.dipTopx(context, 10), Utility.dipTopx(context, 5), 
						Utility.dipTopx(context, 10), Utility.dipTopx(context, 5));
				user_title_cash.setText("去提现 ");
				user_title_cash.setTextSize(14);
				user_title_cash.setTextColor(Color.parseColor("#FFBFBFBF"));
			}else {
				user_title_money.setVisibility(View.GONE);
				user_title_cash.setText("提现");
				user_title_cash.setTextSize(20);
				user_title_cash.setBackgroundDrawable(null);
				user_title_cash.setCompoundDrawables(null, null, null, null);
				user_title_cash.setTextColor(Color.parseColor("#FFFFFFFF"));
			}
		}else {
			user_title_money.setVisibility(View.GONE);
			user_title_cash.setText("提现");
			user_title_cash.setTextSize(20);
			user_title_cash.setBackgroundDrawable(null);
			user_title_cash.setCompoundDrawables(null, null, null, null);
			user_title_cash.setTextColor(Color.parseColor("#FFFFFFFF"));
		}
	}
	
	/**
	 * 跳转至优惠券列表
	 */
	public void goToCouponsListWebView() {
		//优惠卷跳转URL
		String sToken = (UserCenter.getUserInfo()).getToken();
		// The token is URL-encoded, but the id and account go into their placeholders unchanged.
		// If encoding fails, the token stays "".
		String sUserID = (UserCenter.getUserInfo()).getId();
		String sPhoneNo = (UserCenter.getUserInfo()).getAccount();
		String token = "";
		try {
			token = URLEncoder.encode(sToken, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The list URL already carries the user parameters as placeholders; they are filled here.
		String userURL = URLConfigs.TAKE_COUPONSLIST_URL.replace("${userId}", sUserID)
				.replace("${userToken}", token).replace("${userAccount}", sPhoneNo);
		// Analytics is logged only after the URL has been built from the current user info.
		MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--优惠券");
		ViewPara ap = new ViewPara();
		ap.actionType = 7;
		ActivityConfigurationContent config = new ActivityConfigurationContent();
		config.setActivityTitle("优惠券列表");
		config.setPageUrl(userURL);
		config.setMapAdCheckBoxShow(false);
		ap.setObj(config);
		sendActionAndPushHistory(ap, AdAction.class);
	}
	
	/**
	 * 跳转至提现页
	 */
	public void goToCashWebView() {
		//提现跳转URL
		String sToken = (UserCenter.getUserInfo()).getToken();
		// Needs a logged-in user, because the token and id are read straight from the user info.
		String sUserID = (UserCenter.getUserInfo()).getId();
		
		String token = "";
		try {
			token = URLEncoder.encode(sToken, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Gives the base URL followed by "?channel=…&userid=<id>&token=<encoded token>".
		StringBuilder userURL = new StringBuilder(URLConfigs.TAKE_CASHVIEW_URL);
		userURL.append("?channel=").append("mapbar_trinity").append("&userid=").append(sUserID).append("&token=").append(token);
		MapNaviAnalysis.onEvent(getContext(), "option_event", "我的--提现");
		ViewPara ap = new ViewPara();
		ap.actionType = 7;
		ActivityConfigurationContent config = new ActivityConfigurationContent();
		config.setActivityTitle("赚吧");
		config.setPageUrl(userURL.toString());
		config.setMapAdCheckBoxShow(false);
		ap.setObj(config);
		sendActionAndPushHistory(ap, AdAction.class);
	}
	
	@Override
	public void refreshView(int what, Object newData) {
		// Only this code is handled. It redraws the score from the locally stored total, without a
		// network request.
		switch (what) {
		case 23278144:
			updateIntegralTextView(MileageManager.getTotalCreditsFromLocal(context));
			break;
		default:
			break;
		}
	}
	
	//登陆后的响应item事件封装类
	private final class OnClickListenerForLoginInfo implements View.OnClickListener {

		/**
		 * False until updateLoginInfo first calls setLogin.
		 */
		private boolean isLogin;
		

		public boolean isLogin() {
			return isLogin;
		}

		public void setLogin(boolean isLogin) {
			this.isLogin = isLogin;
		}

		@Override
		public void onClick(View v) {
			// When logged in, sends action type 24577 to UserAction. Otherwise sends action type
			// 4096, the same one the cash and coupon entries use when logged out.
			if(isLogin()){
				ViewPara vp = new ViewPara();
				vp.setActionType(24577);
				sendActionAndPushHistory(vp, UserAction.class);
			}else{
				ViewPara vp = new ViewPara();
				vp.setActionType(4096);
				sendActionAndPushHistory(vp, UserAction.class);
			}
		}
	}
	
	/**
	 * Always redraws the cash view. It opens the cash page only when a tap made while logged out
	 * is pending and the user is now logged in.
	 */
	private final class CashResultListener implements ResultListener {
		@Override
		public void onResult(Result r) {
			if(UserCenter.isLogin()) {
			}
			showCashView();
			if(cashButtonClick && UserCenter.isLogin()) {
				// The flag is cleared before opening, so a second result cannot open the page
				// again.
				cashButtonClick = false;
				goToCashWebView();
			}
		}

	}
	
	private final class CouponsResultListener implements ResultListener {
		@Override
		public void onResult(Result r) {
			// Clears its pending flag before opening, so the coupon list opens at most once for
			// each tap made while logged out.
			if(couponsButtonClick && UserCenter.isLogin()) {
				couponsButtonClick = false;
				goToCouponsListWebView();
			}
		}
	}
	
	/**
	 * Called by CVTools when violation data changes.
	 */
	private final class CarListener implements Listener.SuccinctListener{

		@Override
		public void onEvent() {
			// The redraw is posted to the application handler, so updateCarInfo changes views on
			// that handler's thread whatever thread sent the event.
			NaviApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					updateCarInfo();
				}
			});
		}
		
	}
}
