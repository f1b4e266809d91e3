/*
 * Drives the map's compass button and the electronic-eye panel beside it. Map rotation and
 * elevation arrive through an OnMapAttrsChangeListener set on the NaviManager singleton. They are
 * stored in mValues and pushed into a CompassAnimation on the arrow. The compass moves among three
 * states, normal, turn and 3D, which set the NaviController navi type to 0, 1 or 2 and are tracked
 * in mCompassKey. State changes come from clicks and from numeric events handled in
 * onNaviViewChangeEvent. Registrations are dropped on detach and made again on the next attach.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.CompassAnimation;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.MapTitleBar;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.navi.NaviController;

public class MapCompassBar extends MyLinearLayout implements View.OnClickListener,
		NaviViewEvents {

	/**
	 * Three minutes in milliseconds, 3 * 60 * 1000 = 180000; the next constant is one minute,
	 * 60000.
	 */
	public static final int CHANGE_NIGHT_MODE_TIME = 3 * 60 * 1000;
	public static final int CHANGE_TODAY_MODE_TIME = 60 * 1000;
	public static final int MODE_DAY = 1;
	public static final int MODE_NIGHT = 2;
	public static final int MODE_AUTO = 3;
	private ViewGroup v_compassLayout;
	private ImageView v_compassArrow;
	private View v_eyeProgress;
	private Context mContext;

	private Object changeObj;

	/**
	 * Index 0 holds the map rotation and index 1 the elevation term; updateCompass reads both.
	 */
	private float[] mValues = new float[] { 0.0f, 0.0f };

	Bitmap mBmp = null;

	/**
	 * Current compass state, one of the COMPASS_STATE values, starting at normal; changeCompass
	 * reads it to choose the next state.
	 */
	private int mCompassKey = 1;
	private boolean firstLocation = true;
	private String mReqCity = "";

	public static final int COMPASS_ID_MAP = 1;
	public static final int COMPASS_ID_VIEW = 2;

	/**
	 * Any id other than COMPASS_ID_MAP turns changeCompass into a no-op.
	 */
	private int compassId = COMPASS_ID_MAP;

	SharedPreferences sp;

	private CompassAnimation myAni = new CompassAnimation();

	// 注册电子眼的监听器
	private ElectronicEyeListener electronicEyeListener = new ElectronicEyeListener();
	/** Kept so that the view can leave NaviManager's map attribute listeners. */
	private OnMapAttrsChangeListener mapAttrsListener;
	/** Set once the view has left its window, so that coming back registers it again. */
	private boolean detached = false;
	/**
	 * These values double as the Integer payload of events 29 and 291 and as the mode passed to
	 * NaviApplication.setDisplayMode.
	 */
	public static final int COMPASS_STATE_NORMAL = 1;
	public static final int COMPASS_STATE_TURN = 2;
	public static final int COMPASS_STATE_3D = 4;

	public MapCompassBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MapCompassBar(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		UsuallyElectronicEyeHelper.getInstance().add(electronicEyeListener);
		mContext = context;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.map_compassbar, null);

		v_compassLayout = (ViewGroup) v.findViewById(R.id.compass_layout);
		v_compassArrow = (ImageView) v.findViewById(R.id.compass_arrow);
		v_eyeProgress = v.findViewById(R.id.rl_eye_info);
		mBmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.btn_compass);
		v_compassLayout.setOnClickListener(this);
		NaviManager.getNaviManager().setMapAttrsListener(
				mapAttrsListener = new OnMapAttrsChangeListener() {

					@Override
					public void onMapZoomChanged(int newValue) {
					}

					@Override
					public void onMapShowExpandView(boolean isShowExpandView) {
					}

					@Override
					public void onMapScaleChanged(int newValue) {
					}

					@Override
					public void onMapLockState(boolean isLock) {
					}

					@Override
					public void onElevationChanged(float newValue) {
						// Maps elevation to the arrow's tilt term. For example, 90 gives 0, 30
						// gives (90 - 30) / 2 = 30, and 0 gives 45.
						mValues[1] = (90 - newValue) / 2;
						updateCompass();
					}

					@Override
					public void onChangeStop() {
					}

					@Override
					public void onChangeStart() {
					}

					@Override
					public void onZoomChanged(float percent, PointF mid) {
					}

					@Override
					public void onRotationChanged(float newValue) {
						mValues[0] = newValue;
						updateCompass();
					}

					@Override
					public void onMoveChanged() {
					}

					@Override
					public void onMapSizeChanged(int width, int height) {
					}

				});

		// 把该view注册view为mapview事件对应的精灵
		NaviManager.getNaviManager().addNaviViewControllers(this);
		addView(v);
		// Runs while the view may not yet have layout params; updateCompassUI deals with that by
		// posting itself again.
		updateCompassUI();
	}

	/**
	 * Pushes both stored values into the shared animation and restarts it on the arrow, so callers
	 * set mValues first; changeCompass zeroes one of them before calling this.
	 */
	public void updateCompass() {
		myAni.setElevationDegree(mValues[1]);
		myAni.setRotationDegree(mValues[0]);
		v_compassArrow.startAnimation(myAni);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compass_layout:
			// Cleared so that a click never counts as the ImageButton source that drawCompass3D
			// needs to turn on the 3D compass.
			changeObj = null;
			MapNaviAnalysis.onEvent(getContext(), "other_event", "指南针");
			// With a route and map operation type 0, the click only sends event 58; case 58 below
			// checks the same condition and calls changeCompass(true, false). Otherwise the
			// compass is forced to normal without saving the mode.
			if (NaviManager.getNaviManager().getNaviController()
					.isRouteExist()
					&& NaviManager.getNaviManager().getNaviController()
							.getMapOperationType() == 0) {
				NaviManager.getNaviManager().sendNaviViewEvents(58);
			} else {
				drawCompassNormal(false);
				NaviManager.getNaviManager().sendNaviViewEvents(36,
						R.drawable.ui8_mylocation_my_mode);
			}
			break;
		}
	}

	public void setCompassId(int id) {
		compassId = id;
	}

	/**
	 * 三个状态之间切换
	 * 
	 * @param compassClick
	 * @param showNormal
	 */
	private void changeCompass(boolean compassClick, boolean showNormal) {
		if (compassId == COMPASS_ID_MAP) {
			// 正常地图下
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& (compassClick || showNormal)) {
				if (showNormal) {
					drawCompassNormal(false);
				} else {
					NaviManager.getNaviManager().sendNaviViewEvents(32);
					// 我的位置
					NaviManager.getNaviManager().enableLoc();
				}
			} else if (mCompassKey == COMPASS_STATE_NORMAL) {
				// Leaving normal resets the stored rotation, so the updateCompass at the end draws
				// rotation 0.
				mValues[0] = 0f;
				if (!NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
					drawCompass3D(false);
					MapNaviAnalysis.onEvent(mContext, "navi_event", "正北变3D");
				} else {
					drawCompassTurn(NaviManager.getNaviManager().getNaviController()
							.isRouteExist());
					MapNaviAnalysis.onEvent(mContext, "navi_event", "正北变车头");
				}
			} else if (mCompassKey == COMPASS_STATE_3D) {
				// isSyn here equals whether a route exists, so the guard never blocks, and the
				// mode is saved only when there is a route.
				drawCompassNormal(NaviManager.getNaviManager().getNaviController()
						.isRouteExist());
				MapNaviAnalysis.onEvent(mContext, "navi_event", "3D变正北");
			} else {
				// Reached from the turn state, or any key other than 1 and 4; the elevation term
				// is reset to 0 before the state goes to 3D.
				mValues[1] = 0f;
				drawCompass3D(NaviManager.getNaviManager().getNaviController()
						.isRouteExist());
				MapNaviAnalysis.onEvent(mContext, "navi_event", "车头变3D");
			}
			updateCompass();
		}
	}

	/**
	 * 将罗盘设为正北状态；同步模式下只有存在路线时才执行
	 */
	private void drawCompassNormal(boolean isSyn) {
		// With isSyn set and no route, nothing changes. Without isSyn, the state is always applied
		// but never saved to NaviApplication; the same rule holds for the 3D and turn methods.
		if (isSyn
				&& !NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			return;
		}

		mCompassKey = COMPASS_STATE_NORMAL;
		NaviManager.getNaviManager().getNaviController().setNaviType(0);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& isSyn) {
			((NaviApplication) mContext.getApplicationContext())
					.setDisplayMode(mContext, COMPASS_STATE_NORMAL);
		}
		// Normal and turn both turn off the 3D compass, which only drawCompass3D turns on.
		unregisterListener();
		NaviManager.getNaviManager().sendNaviViewEvents(36,
				R.drawable.ui8_mylocation_normal_model);
	}

	/**
	 * 将罗盘设为3D状态；同步模式下只有存在路线时才执行
	 */
	private void drawCompass3D(boolean isSyn) {
		if (isSyn
				&& !NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			return;
		}

		mCompassKey = COMPASS_STATE_3D;
		NaviManager.getNaviManager().getNaviController().setNaviType(2);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& isSyn) {
			((NaviApplication) mContext.getApplicationContext())
					.setDisplayMode(mContext, COMPASS_STATE_3D);
		}

		// The 3D compass is turned on only when the request came from event 32 with an ImageButton
		// payload, no simulation is running and the map operation type is not 0.
		if (changeObj instanceof ImageButton
				&& !NaviManager.getNaviManager().getNaviController().isSimulating()
				&& NaviManager.getNaviManager().getNaviController()
						.getMapOperationType() != 0) {
			NaviManager.getNaviManager().getNaviLocation().enableCompass3D();
		}
		NaviManager.getNaviManager().sendNaviViewEvents(36,
				R.drawable.ui8_mylocation_3d_mode);
	}

	public void unregisterListener() {
		NaviManager.getNaviManager().getNaviLocation().disEnableCompass3D();
	}

	/**
	 * 将罗盘设为车头向上状态；同步模式下只有存在路线时才执行
	 */
	private void drawCompassTurn(boolean isSyn) {
		if (isSyn
				&& !NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			return;
		}

		mCompassKey = COMPASS_STATE_TURN;

		// 导航模式
		NaviManager.getNaviManager().getNaviController().setNaviType(1);

		if (NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& isSyn) {
			((NaviApplication) mContext.getApplicationContext())
					.setDisplayMode(mContext, COMPASS_STATE_TURN);
		}

		unregisterListener();
		NaviManager.getNaviManager().sendNaviViewEvents(36,
				R.drawable.ui8_mylocation_normal_model);
	}

	/**
	 * 处理来自NaviManager的回调
	 */
	@Override
	public void onNaviViewChangeEvent(int event, Object obj) {
		// Stays false for every event except 29; in case 291 it becomes the isSyn argument of the
		// draw methods.
		boolean isSynSystemSetting = false;
		switch (event) {
		case 1:
		case 17:
			showEye(false);
			showCompass(true);
			unregisterListener();
			break;
		case 4:
			unregisterListener();
			showCompass(true);
			break;
		case 5:

			// The operation type and the simulating flag are read only for the log line; only
			// enableLoc changes what happens.
			int mapOperationType = FrameHelper.getNaviController()
					.getMapOperationType();
			boolean simulating = NaviManager.getNaviManager().getNaviController()
					.isSimulating();
			boolean enableLoc = NaviManager.getNaviManager().isEnableLoc();
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> mapOperationType=" + mapOperationType
						+ ",simulating=" + simulating + ",isLockContinue="
						+ MapTitleBar.isLockContinue + ",enableLoc="
						+ enableLoc);
			}
			if (enableLoc) {
				MapTitleBar.isLockContinue = false;
				showEye(false);
				showCompass(true);
			}

			NaviManager.getNaviManager().getMapViewEvent().onPageShow();
			break;
		case 6:
			showCompass(true);
			break;
		case 7:
			unregisterListener();
			break;
		case 13:
			showEye(false);
			showCompass(true);
			break;
		case 22:
			if (NaviManager.getNaviManager().getNaviController() != null
					&& NaviManager.getNaviManager().getNaviController()
							.isSimulating()) {
				updateCompass();
			}
			break;
		case 29:
			// 需要同步系统设置的显示模式，继续执行下一个分支
			isSynSystemSetting = true;
		case 291:
			if (obj != null) {
				try {
					// A non-Integer obj throws, and the exception is logged. An unknown Integer
					// skips the draw calls, but updateCompass still runs.
					int type = (Integer) obj;
					switch (type) {
					case COMPASS_STATE_NORMAL:
						drawCompassNormal(isSynSystemSetting);
						break;
					case COMPASS_STATE_TURN:
						drawCompassTurn(isSynSystemSetting);
						break;
					case COMPASS_STATE_3D:
						drawCompass3D(isSynSystemSetting);
						break;
					}
					updateCompass();
				} catch (Exception e) {
					Log.e(LogTag.UI, " -->> display mode event not applied", e);
				}
			}
			break;
		case 32:
			// Stored for drawCompass3D. A Boolean payload becomes showNormal; anything else, null
			// included, counts as false.
			changeObj = obj;
			if (obj instanceof Boolean) {
				changeCompass(false, (Boolean) obj);
			} else {
				changeCompass(false, false);
			}
			break;
		case 38:
			if (obj != null && obj instanceof NaviManager.ActivityState) {
				NaviApplication app = (NaviApplication) mContext
						.getApplicationContext();
				// A pause turns the 3D compass off only when the application has both a sensor and
				// a sensor manager; other activity states do nothing.
				if (app.getSensor() != null && app.getSensorMgr() != null) {
					switch ((NaviManager.ActivityState) obj) {
					case pause:
						if (NaviManager.getNaviManager().getNaviLocation() != null) {
							NaviManager.getNaviManager().getNaviLocation()
									.disEnableCompass3D();
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		case 58:
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& NaviManager.getNaviManager().getNaviController()
							.getMapOperationType() == 0) {
				changeCompass(true, false);
			}
			break;
		case 1945050812:
			// The payload is compared by identity with the two ArModeControl events; any other
			// object leaves both panels as they are.
			if (obj == ArModeControl.CurrentEvent.hideOther) {
				showCompass(false);
				showEye(false);
			} else if (obj == ArModeControl.CurrentEvent.showOther) {
				showCompass(true);
				showEye(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first attach adds nothing because initView already registered. Only after a detach
		// are the stored map listener and the controller entry set again.
		if (detached) {
			detached = false;
			NaviManager.getNaviManager().setMapAttrsListener(mapAttrsListener);
			NaviManager.getNaviManager().addNaviViewControllers(this);
		}
	}

	/**
	 * Leaves the singleton NaviManager, which would otherwise keep this view and its context. The
	 * electronic eye helper holds its listeners weakly, so it lets the view go by itself.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		NaviManager.getNaviManager().removeMapAttrsListener(mapAttrsListener);
		NaviManager.getNaviManager().removeNaviViewControllers(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the eye panel's visible setup after a configuration change; a hidden panel
		// stays hidden.
		if (v_eyeProgress.getVisibility() == View.VISIBLE) {
			showEye(true);
		}
	}

	/**
	 * 显示或者隐藏指南针
	 */
	private void showCompass(boolean isShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->> isShow=" + isShow);
		}
		v_compassLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		updateCompassUI();
	}

	/**
	 * 更新指南针控件的UI
	 */
	private void updateCompassUI() {
		// The cast requires the parent's params to be MarginLayoutParams. In the constructor the
		// view has no params yet, so the method posts itself to the application handler and tries
		// again on each run until params exist. It then sets the top margin to 96 dp converted to
		// pixels.
		MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
		if (p == null) {
			NaviApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					updateCompassUI();
				}
			});
		} else {
			p.setMargins(0, Utility.dipTopx(mContext, 96f), 0, 0);
		}
	}

	private void showEye(boolean isShow) {
		v_eyeProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_eyeProgress
					.getLayoutParams();
			if (layoutParams == null) {
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			Configuration config = getContext().getResources()
					.getConfiguration();
		}
	}

	/**
	 * On each eye event it first refreshes the compass if a simulation is running. It then shows
	 * the eye panel only when the helper has an eye or a nonzero speed limit and AR mode is off.
	 * Example: speed limit 60 with no eye shows the panel outside AR and hides it in AR mode.
	 */
	private final class ElectronicEyeListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			NaviController naviController = NaviManager.getNaviManager()
					.getNaviController();
			if (naviController != null) {
				if (naviController.isSimulating()) {
					updateCompass();
				}
			}
			boolean hasEyeUpdate = UsuallyElectronicEyeHelper.getInstance()
					.getElectronicEye() != null
					|| UsuallyElectronicEyeHelper.getInstance()
							.getRoadSpeedLimit() != 0;
			hasEyeUpdate = !ArModeControl.getArModeControl().isArMode()
					&& hasEyeUpdate;
			showEye(hasEyeUpdate);
		}
	}
}
