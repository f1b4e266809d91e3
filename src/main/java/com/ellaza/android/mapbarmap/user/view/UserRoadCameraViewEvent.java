/*
 * Drives the speed-camera screen. registerListener locks portrait orientation, decodes the compass
 * bitmap, builds the views, checks GPS and base data, and starts the orientation sensor. Sensor
 * readings go into mValues, and a handler message makes the compass view redraw the bitmap rotated
 * against the heading. Each navigation speed update is split into one-unit steps posted 30 ms
 * apart, which animate the speed pointer. Camera distance events switch the panel between a
 * waiting animation and a distance readout through gpsstateHandler. keyBack restores the voice and
 * filter settings from preferences and unregisters the listeners.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.view.MyDataViewEvent;
import com.ellaza.android.mapbarmap.map.CompassAnimation;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.ProfessionalElectronicEyeHelper;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.DigitalFonts;
import com.ellaza.android.mapbarmap.widget.ElectronicEyeProgressBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;

/**
 * 
 * @描述:电子狗界面
 */
public class UserRoadCameraViewEvent extends ViewEventAbs implements NaviManager.NaviDataChange,Listener.SuccinctListener {

	private SimpleTopBar title_bar;
	private Button user_roadcamera_add;
	private Button user_roadcamera_list;
	private DigitalFonts user_roadcamera_speednum;
	private SharedPreferences mPreferences;
	private TextView user_roadcamera_eyetext;
	private ImageView user_roadcamera_pointer;
	private LinearLayout user_roadcamera_compassplat;
	private ElectronicEyeProgressBar user_roadcamera_eyeProgressBar;
	private ImageView user_roadcamera_pro;
	private ImageView user_roadcamera_eyeProgressBarbg;
	private LinearLayout user_roadcamera_meng;
	private ImageButton user_roadcamera_close;
	private ImageView user_roadcamera_img;
	/**
	 * Created in initView and invalidated from threeHandler; it stays null until initView runs,
	 * which is why the handler checks it.
	 */
	private CompassPlateView cpv = null;// 指南针控件
	/**
	 * Decoded once in initBitmap; its width and height set both the compass view size and the
	 * rotation pivot, so it must be loaded before initView runs.
	 */
	private Bitmap mCompressImg = null;
	/**
	 * Shared by every onDraw; setRotate replaces the previous rotation instead of adding to it.
	 */
	private Matrix matrix = new Matrix();// 图像变换矩阵
	private SensorManager mSensorManager;
	PaintFlagsDrawFilter pff = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 锯齿:画布扩展位图，Paint平滑处理//平滑
	/**
	 * Latest orientation sensor reading, written by onSensorChanged; element 0 is the azimuth in
	 * degrees used to turn the compass.
	 */
	private float[] mValues = null;
	/**
	 * Preference key for the first-use hint overlay; a missing key reads as true, so the overlay
	 * shows until setroadcamerameng stores false.
	 */
	private String roadcamera_meng = "roadcamera_meng1";
	private boolean bisstart = false;
	/**
	 * Added to ProfessionalElectronicEyeHelper in initView; its events choose between
	 * gpsstateHandler messages 2 and 3.
	 */
	private ElectronicEyeListener electronicEyeListener = new ElectronicEyeListener();
	/**
	 * Set through setResultListener just before the map is opened to add a camera, so the map's
	 * returned POI comes back to this screen.
	 */
	private ViewEventAbs.ResultListener resultListener = new MapResultListener(); // 地图结果监听器

	/**
	 * 传感器监听器
	 */
	private final SensorEventListener mListener = new SensorEventListener() {

		// Only stores the values and posts message 1; the redraw itself happens when threeHandler
		// handles that message.
		public void onSensorChanged(SensorEvent e) {
			// 获取传感器数据

			mValues = e.values;
			Message msg = threeHandler.obtainMessage();
			msg.what = 1;
			threeHandler.sendMessage(msg);
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};

	/**
	 * 界面线程
	 */
	Handler threeHandler = new Handler() {
		// Message 1 invalidates the compass view, whose onDraw then reads the newest mValues.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				synchronized (this) {
					try {
						// 更新View
						if (cpv != null) {
							cpv.invalidate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	public UserRoadCameraViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	public void registerListener(Dialog dialog) {

	}

	/**
	 * Order matters: initBitmap must precede initView, which sizes the compass view from the
	 * bitmap, and initView must precede the GPS check, whose handler messages touch the views it
	 * finds.
	 */
	public void registerListener(View v) {
		NaviManager.getNaviManager().setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		parentView = v;
		initBitmap();// 初始化指南针图片
		initView();
		checkGpsState();
		ishavebasedata();
		initSensor();
	}

	public void appendRegisterListener(int type, View v) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara ap) {

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Kept in a field because setroadcamerameng later writes the hint flag through it.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		title_bar = (SimpleTopBar) getParentView().findViewById(R.id.user_roadcamera_top_layout);
		title_bar.setCenterTitleText("电子狗");
		title_bar.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}

		});
		user_roadcamera_add = ((Button) parentView.findViewById(R.id.user_roadcamera_add));
		user_roadcamera_add.setOnClickListener(this);
		user_roadcamera_list = ((Button) parentView.findViewById(R.id.user_roadcamera_list));
		user_roadcamera_list.setOnClickListener(this);
		user_roadcamera_speednum = ((DigitalFonts) parentView.findViewById(R.id.user_roadcamera_speednum));
		user_roadcamera_speednum.switchType(DigitalFonts.TYPE.NUMBER, 3);
		user_roadcamera_speednum.setDigital(0);
		user_roadcamera_eyetext = ((TextView) parentView.findViewById(R.id.user_roadcamera_eyetext));
		user_roadcamera_pointer = ((ImageView) parentView.findViewById(R.id.user_roadcamera_pointer));
		user_roadcamera_compassplat = ((LinearLayout) parentView.findViewById(R.id.user_roadcamera_compassplat));
		cpv = new CompassPlateView(context);
		// Sizing the view to the bitmap puts the rotation pivot (w/2, h/2) at the view's centre.
		cpv.setLayoutParams(new ViewGroup.LayoutParams(mCompressImg.getWidth(), mCompressImg.getHeight()));
		user_roadcamera_compassplat.addView(cpv);
		user_roadcamera_eyeProgressBar = (ElectronicEyeProgressBar) parentView
				.findViewById(R.id.user_roadcamera_eyeProgressBar);
		user_roadcamera_pro = ((ImageView) parentView.findViewById(R.id.user_roadcamera_pro));
		user_roadcamera_eyeProgressBarbg = ((ImageView) parentView.findViewById(R.id.user_roadcamera_eyeProgressBarbg));
		user_roadcamera_meng = ((LinearLayout) parentView.findViewById(R.id.user_roadcamera_meng));
		user_roadcamera_meng.setOnClickListener(this);
		// The hint overlay becomes visible only while the stored flag is true; an absent flag
		// counts as true.
		if (mPreferences != null && mPreferences.getBoolean(roadcamera_meng, true)) {
			user_roadcamera_meng.setVisibility(View.VISIBLE);
		}
		user_roadcamera_close = (ImageButton) parentView.findViewById(R.id.user_roadcamera_close);
		user_roadcamera_close.setOnClickListener(this);
		user_roadcamera_img = (ImageView) parentView.findViewById(R.id.user_roadcamera_img);
		user_roadcamera_img.setOnClickListener(this);
		// Both registrations feed this screen with speed and camera updates; keyBack removes the
		// navigation listener again.
		NaviManager.getNaviManager().addDataChangeListener(this);
		ProfessionalElectronicEyeHelper.getInstance().add(electronicEyeListener);
		// Voice is enabled and filter mode 2 is set while this screen is open; keyBack resets both
		// from preferences.
		CameraSystem.enableVoice(true);
		CameraSystem.setFilterMode(2);
	}

	/**
	 * 初始化指南针
	 */
	private void initBitmap() {
		// Depends on parentView, so registerListener assigns it first.
		mCompressImg = BitmapFactory.decodeResource(parentView.getResources(), R.drawable.ui8_roadcamera_compass_plat);
	}

	/**
	 * 初始化传感器
	 */
	private void initSensor() {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor's first value is the azimuth, which onDraw uses; updates arrive
		// at the UI delay rate.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 检测GPS开关状态
	 */
	private void checkGpsState() {
		LocationManager manager;
		try {
			manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS off opens the settings dialog; GPS on posts message 2, which shows the waiting
			// animation until a camera distance arrives.
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showopenGPSdialog();
			} else {
				gpsstateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 2 shows the waiting animation and hides the distance widgets; message 3 does the
	 * reverse. Both are posted from checkGpsState, refreshView and ElectronicEyeListener.
	 */
	Handler gpsstateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				user_roadcamera_eyeProgressBarbg.setVisibility(View.GONE);
				user_roadcamera_eyeProgressBar.setVisibility(View.GONE);
				user_roadcamera_pro.setVisibility(View.VISIBLE);
				user_roadcamera_eyetext.setVisibility(View.GONE);
				// The background is cleared before the animation-list resource is set; the
				// resulting drawable is then cast and started.
				user_roadcamera_pro.setBackgroundDrawable(null);
				user_roadcamera_pro.setBackgroundResource(R.anim.user_roadcamera_waitation);
				AnimationDrawable rocketAnimation = (AnimationDrawable) user_roadcamera_pro.getBackground();
				rocketAnimation.start();
				break;
			case 3:
				user_roadcamera_pro.setVisibility(View.GONE);
				user_roadcamera_eyeProgressBarbg.setVisibility(View.VISIBLE);
				user_roadcamera_eyeProgressBar.setVisibility(View.VISIBLE);
				user_roadcamera_eyetext.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 指南针控件
	 */
	public class CompassPlateView extends View {
		private Paint mPaint = new Paint();
		private Path mPath = new Path();

		public CompassPlateView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// Negating the azimuth turns the plate against the heading, e.g. a heading of 90
			// rotates the bitmap by -90 about its centre; with no reading yet the rotation is 0.
			int w = mCompressImg.getWidth();
			int h = mCompressImg.getHeight();

			if (mValues != null) {
				matrix.setRotate(-mValues[0], w / 2, h / 2);
			} else {
				matrix.setRotate(0, w / 2, h / 2);
			}

			// Anti-alias and bitmap filtering smooth the edges of the rotated bitmap.
			canvas.setDrawFilter(pff);
			canvas.drawBitmap(mCompressImg, matrix, null);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

	}

	private CompassAnimation myAni = new CompassAnimation();
	private float value = 0.0f;
	/**
	 * Delay in milliseconds between successive pointer steps.
	 */
	private final int INTERVAL = 30;
	/**
	 * Count of pending step messages, whose what values run from 1 to handlerNum; it lets the next
	 * update cancel them.
	 */
	private int handlerNum = 0;
	/**
	 * Last speed as received from NaviData, before the factor 3.6 converts metres per second to
	 * km/h.
	 */
	private float curspeed = 0.0f;

	/**
	 * Each message carries one intermediate speed in arg1 for the pointer.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			updatespeedpointer(msg.arg1);
			super.handleMessage(msg);
		}
	};

	/**
	 * 更新电子狗速度指针
	 */
	public void onNaviDataChange(NaviData naviData) {
		// Example: the previous speed is 10 (36 km/h) and the new one is 12 (43.2). The difference
		// 7.2 truncates to handlerNum 7, so messages 1..7 carry 37..43 and are posted at 30..210
		// ms.
		if (naviData != null) {
			user_roadcamera_speednum.setDigital((int) (naviData.mCurSpeed * 3.6));
			// Cancels steps still queued from the previous update so the pointer doesn't replay an
			// old sweep.
			if (handlerNum > 0) {
				for (int i = 1; i <= handlerNum; i++) {
					handler.removeMessages(i);
				}
				handlerNum = 0;
			}
			boolean speedUp = true;
			// An unchanged speed takes the else branch with handlerNum 0, so no steps are posted.
			if (((naviData.mCurSpeed * 3.6) - (curspeed * 3.6)) > 0) {
				speedUp = true;
				handlerNum = (int) ((naviData.mCurSpeed * 3.6) - (curspeed * 3.6));
			} else {
				speedUp = false;
				handlerNum = (int) ((curspeed * 3.6) - (naviData.mCurSpeed * 3.6));
			}
			for (int i = 1; i <= handlerNum; i++) {
				int speed;
				if (speedUp)
					speed = (int) ((curspeed * 3.6) + (i * 1));
				else
					speed = (int) ((curspeed * 3.6) - (i * 1));
				Message msg = handler.obtainMessage();
				msg.what = i;
				msg.arg1 = speed;
				handler.sendMessageDelayed(msg, i * INTERVAL);
			}
			// Stored unconverted so the next update's difference uses the same units.
			curspeed = naviData.mCurSpeed;
		}
	}

	private void updatespeedpointer(int _value) {
		// Maps speed linearly onto a negative angle of 246 degrees over 220 units; 110 gives
		// 110*246*-1/220 = -123. Integer division truncates before the assignment to float, so 1
		// gives -1.
		value = _value * 246 * (-1) / 220;
		myAni.setRotationDegree(value);
		user_roadcamera_pointer.startAnimation(myAni);
	}

	/**
	 * 打开GPS对话框
	 */
	private void showopenGPSdialog() {
		// Confirm opens the location settings through IntentWrapper with request code 101; if that
		// fails, a toast asks the user to change the setting by hand.
		LayoutInflater lif = LayoutInflater.from(context);
		View modeView = lif.inflate(R.layout.dialog_onetextview, null);
		final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context,
				modeView);
		TextView text = (TextView) modeView.findViewById(R.id.tv_txt1);
		DialogInterface.OnClickListener setonclick = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				IntentWrapper.OnExceptionListener listener = new IntentWrapper.OnExceptionListener() {

					public void onException() {
						Toast.makeText(context, "gps设置失败，请手动在系统设置内修改", Toast.LENGTH_LONG).show();
					}
				};
				new IntentWrapper(context, intent, 101).setExceptionListener(listener)
						.tryStartActivityForResult();
			}
		};
		text.setText("需要开启GPS，才能使用电子狗。");
		dialog.setTitle(R.string.roadcamera_prompt_title);
		dialog.setCancelText(R.string.net_skip);
		dialog.setConfirmText(R.string.net_setting);
		dialog.setConfirmClick(setonclick);
		dialog.show();
	}

	/**
	 * 查看是否已下载基础数据
	 */
	private void ishavebasedata() {
		// The download prompt appears only if neither the base camera data nor the auto-download
		// package is in state 4, the package is not updating, and the store is initialised.
		if (DataManager.getBaseCmrData().getState() != 4
				&& DataManager.getAutoDownPackage().getState() != 4
				&& !DataManager.getAutoDownPackage().isUpdate() && NStoreJson.getInstance().isStoreInitted()) {
			showNoDataDialog();
		}
	}

	private void showNoDataDialog() {
		LayoutInflater lif = LayoutInflater.from(context);
		View modeView = lif.inflate(R.layout.dialog_onetextview, null);
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context,
				modeView);
		TextView text = (TextView) modeView.findViewById(R.id.tv_txt1);
		DialogInterface.OnClickListener setonclick = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Confirm opens the data store with the single area named "基础数据" attached as the
				// object and pushes history.
				ViewPara vp = new ViewPara();
				vp.setActionType(1003);
				vp.arg1 = 100;
				vp.setObj(NStoreJson.getInstance().getSpecialAreaByTypeAndName(NStoreArea.AreaType.SINGLE, "基础数据"));
				sendActionAndPushHistory(vp, DataStoreAction.class);
			}
		};
		text.setText("电子狗模式需要下载基础数据");
		dialog.setTitle(R.string.prompt_title);
		dialog.setConfirmText("下载");
		dialog.setConfirmClick(setonclick);
		dialog.show();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// The overlay and its close button only dismiss the hint. The image also dismisses it,
		// then sets MyDataViewEvent.openCmrDetail, opens the data store and logs an analytics
		// event.
		switch (v.getId()) {
		case R.id.user_roadcamera_add:
			toMapForAdd();
			break;
		case R.id.user_roadcamera_list:
			ViewPara vp = new ViewPara();
			vp.setActionType(24584);
			sendActionAndPushHistory(vp, UserAction.class);
			break;
		case R.id.user_roadcamera_meng:
		case R.id.user_roadcamera_close:
			setroadcamerameng();
			break;
		case R.id.user_roadcamera_img:
			setroadcamerameng();
			MyDataViewEvent.openCmrDetail = true;
			ViewPara para = new ViewPara();
			para.setActionType(1001);
			sendActionAndPushHistory(para, DataStoreAction.class);
			MapNaviAnalysis.onEvent(getContext(), "option_event", "电子狗点击提示进入特色数据");
			break;
		}
	}

	/**
	 * 刷新view
	 */
	public void refreshView(int type, Object obj) {
		// Ignores type and obj; every refresh returns the panel to the waiting state.
		gpsstateHandler.sendEmptyMessage(2);
	}


	/**
	 * 添加电子狗
	 */
	private void toMapForAdd() {
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		vp.arg1 = 393225;
		// 关闭跟踪模式
		NaviApplication.getInstance().setTrackMode(false);
		// 设置结果监听器
		setResultListener(resultListener);
		sendActionAndPushHistory(vp, MapAction.class);
	}

	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean keyBack() {
		// Teardown ends the timing stats, restores voice and filter mode from preferences, goes
		// back, restores sensor orientation, and then unregisters the sensor and navigation
		// listeners.
		NaviTimeAnalysis.getRoadCameraInstance().end();
		savechoice();
		saveVoicePlayTypeKey();
		goBack();
		NaviManager.getNaviManager().setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mListener);
		}
		NaviManager.getNaviManager().removeDataChangeListener(this);
		electronicEyeListener = null ;
		return true;
	}

	/**
	 * 电子狗信息 更新
	 */
	private final class ElectronicEyeListener implements Listener.SuccinctListener {
		/**
		 * A non-negative distance is shown in metres with state 3; a negative distance or no
		 * camera falls back to waiting state 2.
		 */
		public void onEvent() {
			CameraData cr = ProfessionalElectronicEyeHelper.getInstance().getElectronicEye();
			if (cr != null) {
				if (cr.distance >= 0) {
					user_roadcamera_eyetext.setText(cr.distance + "m");
					gpsstateHandler.sendEmptyMessage(3);
				} else {
					gpsstateHandler.sendEmptyMessage(2);
				}
			} else {
				gpsstateHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onEvent() {
		
	}
	
	/**
	 * Stored value 1 selects mode 0, 2 selects mode 1, and anything else, including the default 3
	 * when absent, selects mode 2.
	 */
	private void saveVoicePlayTypeKey() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int key = sp.getInt("VOICEPLAYTYPEKEY", 3);
		if (key == 1) {
			CameraSystem.setFilterMode(0);
		} else if (key == 2) {
			CameraSystem.setFilterMode(1);
		} else {
			CameraSystem.setFilterMode(2);
		}
	}

	/**
	 * 保存关闭电子狗播报
	 */
	private void savechoice() {
		// Voice is enabled only when camerabroadcast_setting is false; an absent setting defaults
		// to true, so voice is turned off.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean key = sp.getBoolean("camerabroadcast_setting", true);
		CameraSystem.enableVoice(!key);
	}

	/**
	 * 第一次打开电子狗 数据判断添加
	 */
	private void setroadcamerameng() {
		// Hides the overlay and stores false, so initView won't show it on later visits.
		user_roadcamera_meng.setVisibility(View.GONE);
		if (mPreferences != null) {
			mPreferences.edit().putBoolean(roadcamera_meng, false).commit();
		}
	}

	/**
	 * 地图界面完成后的事件
	 * 
	 */
	private final class MapResultListener implements ViewEventAbs.ResultListener {

		public void onResult(ViewEventAbs.Result r) {
			Object data = r.getData();
			// Only a POIObject result opens ElectronicEyeEditDialog at the POI's point; any other
			// result is ignored.
			if (data != null && data instanceof POIObject) {
				POIObject poi = (POIObject) data;
				ElectronicEyeEditDialog.show(context, poi.getPoint(), true, UserRoadCameraViewEvent.this);
			}
		}
	}
}
