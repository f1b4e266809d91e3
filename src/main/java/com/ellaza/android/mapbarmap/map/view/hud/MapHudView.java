/*
 * Runs a heads-up navigation overlay: it inflates a portrait or landscape layout and fills it with
 * the next road, turn icon, distance to the turn, route progress, speed, and either a compass
 * direction or a camera speed limit. Making the view visible rebuilds the layout, then posts
 * reverse(). That hides the detail views, blackens the surrounding auto_voice_area and rotates the
 * content from 0 to 180 degrees with Rotate3dAnimation; the details reappear 300 ms later. The
 * right button rotates back with showPositive() or reruns the visible path. Hiding the view
 * restores the background and the navigation type if showing had changed it.
 */
package com.ellaza.android.mapbarmap.map.view.hud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.MNaviElements;
import com.ellaza.android.mapbarmap.map.view.UsuallyElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.CameraData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Several anonymous Handlers are created inside methods, so showing, flipping and reversing must
 * be called on a thread with a Looper, in practice the UI thread.
 */
@SuppressLint("HandlerLeak")
public class MapHudView extends MyRelativeLayout implements OnClickListener {
	private View parent;
	// 底部信息展示
	private ProgressBar progressBar;
	// 方向
	private TextView hud_direction;
	// 电子眼限速
	private TextView compass_cmr;
	// 道路名
	private TextView hud_road;
	// 转向图标
	private ImageView hud_turn;
	private TextView hud_leftdis;
	// 速度
	private TextView hud_speed;
	// 行程进度
	private ProgressBar hud_progress;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance: only the first flip in the process lasts 50 ms,
	 * and each later flip runs with duration 0 because showAnimation and showPositive zero it.
	 */
	private static int showTime = 50;
	// 动画父容器
	private View animParent;
	// 顶层控件
	private View topControlView;
	// 顶层之一（后退）
	private ImageView hud_top_back;
	// 顶层之二（转换axis）
	private Button hud_top_right;
	// 是否为正向显示
	private boolean isPositive = false;

	/**
	 * Rotation pivot, computed once by showAnimation while cX is still 0 and reused by
	 * showPositive; in landscape the two coordinates are stored swapped.
	 */
	private float cX = 0, cY = 0;
	/**
	 * Last map heading in whole degrees; the electronic-eye listener turns it into a compass label
	 * through getHeading.
	 */
	private int value = 0;
	private List<OnMapAttrsChangeListener> simpleListeners = new ArrayList<OnMapAttrsChangeListener>();
	private ElectronicEyeListener electronicEyeListener = new ElectronicEyeListener();

	public MapHudView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MapHudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Reads the platform's internal status_bar_height dimension through reflection; any failure
	 * along the way is printed and 0 is returned.
	 */
	private int getStatusBarHeight(Context mContext) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Set when showing the HUD switched the navigation type from 0 to 1, so that hiding it
	 * switches back to 0.
	 */
	private boolean ifChanged = false;
	/**
	 * One-shot flag: after that switch, the next rotation callback refreshes the HUD data once and
	 * clears it.
	 */
	private boolean changed = false;

	/**
	 * 显示动画
	 * 
	 * @param view
	 *            作用变化
	 */
	public void showAnimation(View view) {
		Animation addFrameAni;
		float centerX = view.getRootView().getWidth() / 2f;
		float centerY;
		// 若为横屏模式
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			centerY = view.getRootView().getHeight() / 2f;
		}
		// 若为竖屏模式
		else {
			// Integer arithmetic, so odd results are truncated: a root height of 1920, a status
			// bar of 75 and a top control of 120 give (1920-75-120)/2 = 862.
			centerY = (view.getRootView().getHeight() - getStatusBarHeight(mContext) - findViewById(
					R.id.hud_top_control).getHeight()) / 2;
		}
		// Landscape stores (centerY, centerX), so the landscape pivot (cY, cX - 40dp) works out to
		// (centerX, centerY - 40dp) on the current screen.
		if (cX == 0) {
			// 竖屏
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				cX = centerX;
				cY = centerY;
			} else {
				cX = centerY;
				cY = centerX;
			}
		}
		addFrameAni = new Rotate3dAnimation(0, 180, cX, cY, 0, false);
		// 横屏
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			addFrameAni = new Rotate3dAnimation(0, 180, cY, cX - Utility.dipTopx(mContext, 40), 0, false);
		}
		addFrameAni.setDuration(showTime);

		// 仅显示一次
		showTime = 0;
		addFrameAni.setInterpolator(new AccelerateInterpolator());
		addFrameAni.setFillAfter(true);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		view.startAnimation(addFrameAni);

		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		// Brings back the road, turn, bottom and distance views that reverse() hid, 300 ms after
		// the rotation starts.
		final Handler nhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hud_road.setVisibility(View.VISIBLE);
				hud_turn.setVisibility(View.VISIBLE);
				parent.findViewById(R.id.hud_bottom).setVisibility(View.VISIBLE);
				hud_leftdis.setVisibility(View.VISIBLE);
			};
		};
		nhandler.sendEmptyMessageDelayed(0, 300);
		// 禁止其他区域可点击
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		MapNaviAnalysis.onEvent(mContext, "navi_event", "HUD界面启动");

	}

	/**
	 * Plays the rotation backwards, 180 to 0, around the pivot cached by showAnimation, so it
	 * expects showAnimation to have run first; in landscape the coordinates are swapped.
	 */
	public void showPositive() {
		Animation addFrameAni;
		addFrameAni = new Rotate3dAnimation(180, 0, cX, cY, 0, false);
		// 横屏
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			addFrameAni = new Rotate3dAnimation(180, 0, cY, cX, 0, false);
		}
		addFrameAni.setDuration(showTime);

		// 仅显示一次
		showTime = 0;
		addFrameAni.setInterpolator(new AccelerateInterpolator());
		addFrameAni.setFillAfter(true);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		animParent.startAnimation(addFrameAni);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		isPositive = true;
		hud_top_right.setText("反向");
	}

	TimerTask timeout;
	Timer mTimer;

	/**
	 * Restarts a 10 s countdown: any earlier timer and task are cancelled, and the new task sends
	 * message 1 to mHandler, which hides the top control on the handler's thread.
	 */
	public void autoHideMenu() {
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		if (timeout != null) timeout.cancel();
		timeout = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mTimer.schedule(timeout, 10000);
	}

	/**
	 * Called from both constructors and from every setVisibility call, so the layout is
	 * re-inflated for the current orientation and every view field is rebound; the previously
	 * added tree is removed first. The right button's label is restored from isPositive.
	 */
	public void init() {
		UsuallyElectronicEyeHelper.getInstance().add(electronicEyeListener);
		if (parent != null)
			removeView(parent);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			parent = LayoutInflater.from(mContext).inflate(R.layout.map_hudview, null);
			animParent = parent.findViewById(R.id.parent);
		} else {
			parent = LayoutInflater.from(mContext).inflate(R.layout.map_hudview_land, null);
			animParent = parent.findViewById(R.id.parent);
		}

		progressBar = (ProgressBar) parent.findViewById(R.id.hud_progress);
		progressBar.setMax(100);

		hud_direction = (TextView) parent.findViewById(R.id.hud_direction);

		compass_cmr = (TextView) parent.findViewById(R.id.compass_cmr);
		hud_road = (TextView) parent.findViewById(R.id.hud_road);
		hud_turn = (ImageView) parent.findViewById(R.id.hud_turn);

		hud_leftdis = (TextView) parent.findViewById(R.id.hud_leftdis);
		hud_progress = (ProgressBar) parent.findViewById(R.id.hud_progress);

		hud_speed = (TextView) parent.findViewById(R.id.hud_speed);

		topControlView = parent.findViewById(R.id.hud_top_control);
		hud_top_back = (ImageView) parent.findViewById(R.id.iv_left);
		hud_top_right = (Button) parent.findViewById(R.id.btn_right);
		hud_top_back.setOnClickListener(this);
		hud_top_right.setOnClickListener(this);
		if (isPositive) {
			hud_top_right.setText("反向");
		} else {
			hud_top_right.setText("正向");
		}

		// 设置监听器
		NaviManager.getNaviManager().setMapAttrsListener(new OnMapAttrsChangeListener() {
			@Override
			public void onRotationChanged(float degree) {
				value = (int) degree;
				if (changed) {
					onNaviDataChange(NaviManager.getNaviManager().getNaviData());
					changed = false;
				}
			}

			@Override
			public void onMapZoomChanged(int zoomLevel) {
			}

			@Override
			public void onMapSizeChanged(int width, int height) {
			}

			@Override
			public void onMapScaleChanged(int scale) {
			}

			@Override
			public void onMapLockState(boolean lockState) {
			}

			@Override
			public void onMapShowExpandView(boolean isShow) {
			}

			@Override
			public void onElevationChanged(float elevation) {
			}

			@Override
			public void onChangeStop() {
			}

			@Override
			public void onChangeStart() {
			}

			@Override
			public void onZoomChanged(float mapZoomLevel, PointF focus) {
			}

			@Override
			public void onMoveChanged() {
			}
		});
		addView(parent);
	}

	public void setMapAttrsListener(OnMapAttrsChangeListener simpleListener) {
		simpleListeners.add(simpleListener);
	}

	/**
	 * Puts auto_voice_area in the parent layout back to translucent black and hides it; the check
	 * skips this when the view is detached.
	 */
	public void destory() {
		View parent = (View) getParent();
		if (parent != null) {
			// 返回颜色
			parent.findViewById(R.id.auto_voice_area).setBackgroundColor(0x66000000);
			parent.findViewById(R.id.auto_voice_area).setVisibility(View.GONE);
		}
		isPositive = false;
	}

	/**
	 * A VISIBLE call defers reverse() to a later turn of the message loop instead of running it
	 * inside this call.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		this.init();
		if (visibility == View.VISIBLE) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					reverse();
				}
			};
			handler.sendEmptyMessage(0);

			// Type 0 is switched to 1, and the data refresh waits for the next rotation callback;
			// any other type reads the heading now and refreshes right away.
			if (NaviManager.getNaviManager().getNaviController().getNaviType() == 0) {
				NaviManager.getNaviManager().getNaviController().setNaviType(1);
				ifChanged = true;
				changed = true;
			} else {
				value = (int) NaviManager.getNaviManager().getNaviMapView().getController().getHeading();
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			}
		} else {
			destory();
			// 如果之前自动切换过导航类型
			if (ifChanged) {
				// 恢复导航类型
				NaviManager.getNaviManager().getNaviController().setNaviType(0);
				ifChanged = false;
			}
		}
	}

	/**
	 * The detail views are hidden before the flip, and the delayed handler in showAnimation shows
	 * them again; auto_voice_area becomes opaque black and takes this view's visibility.
	 */
	public void reverse() {
		hud_road.setVisibility(View.INVISIBLE);
		parent.findViewById(R.id.hud_bottom).setVisibility(View.INVISIBLE);
		hud_leftdis.setVisibility(View.INVISIBLE);
		hud_turn.setVisibility(View.INVISIBLE);
		// 改变底色
		getRootView().findViewById(R.id.auto_voice_area).setBackgroundColor(0xff000000);
		getRootView().findViewById(R.id.auto_voice_area).setVisibility(getVisibility());
		showAnimation(animParent);
		PreferenceManager.getDefaultSharedPreferences(mContext);
		// 仅显示一次
		if (!showed) {
			showed = true;
			Toast.makeText(mContext, "请将手机放到挡风玻璃前", Toast.LENGTH_LONG).show();
		}
		isPositive = false;
		hud_top_right.setText("正向");
	}

	private boolean showed = false;

	/**
	 * Nothing happens without data or a route. Icon index 0 or 1 leaves the turn image unchanged,
	 * and an empty road name keeps the last one.
	 */
	public void onNaviDataChange(NaviData naviData) {
		if ((naviData != null) && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			if (naviData.mTurnImgIndex > 1)
				hud_turn.setBackgroundResource(MNaviElements.engineIconId2ActionHudIconResourceId(naviData.mTurnImgIndex));
			if (!StringUtil.isNull(naviData.mNextRoadName)) {
				hud_road.setText(naviData.mNextRoadName);
			}
			String[] BottomDis = FrameHelper.formatDistancePartReturn(naviData.mDistanceToNextTurn,
					FrameHelper.DistanceUnit.EN);
			hud_leftdis.setText(BottomDis[0] + BottomDis[1]);
			hud_progress.setMax(naviData.mTotalDistance);
			// Progress is distance covered: a total of 10000 with 2500 left to the end gives 7500
			// of 10000.
			hud_progress.setProgress(hud_progress.getMax() - naviData.mDistanceToEnd);
			// 当前点数
			nowIndex = naviData.mPoisitionForDetail;
			NaviApplication application = (NaviApplication) mContext.getApplicationContext();
			// 获取SDK提供的速度（m/s 转 km/h）
			if (application.getLocation() != null) {
				// The location speed in m/s times 3.6, truncated, gives km/h: 13.9 m/s becomes 50.
				int speed = (int) (application.getLocation().getSpeed() * 3.6f);
				hud_speed.setText(speed + "");
			}
		}
	}

	private int nowIndex = 0;

	/**
	 * Maps degrees onto eight 45-degree sectors. Negatives get 360 added once, so -30 becomes 330,
	 * which is 西北. Because && binds tighter than ||, both 0 to 23 and 339 to 360 give 北. Input
	 * below -360, such as -400, stays negative after the one addition and returns an empty string.
	 */
	private String getHeading(int arrowsDegree) {
		if (arrowsDegree < 0) arrowsDegree += 360;
		if (arrowsDegree > 360) arrowsDegree %= 360;
		String re = "";
		if ((0 <= arrowsDegree && arrowsDegree <= 23) || (0 < arrowsDegree && arrowsDegree <= 360)
				&& arrowsDegree > 338) re = "北";
		else if ((arrowsDegree <= 68 && arrowsDegree > 23)) re = "东北";
		else if (arrowsDegree <= 113 && arrowsDegree > 68) re = "东";
		else if (arrowsDegree <= 158 && arrowsDegree > 113) re = "东南";
		else if (arrowsDegree <= 203 && arrowsDegree > 158) re = "南";
		else if (arrowsDegree <= 248 && arrowsDegree > 203) re = "西南";
		else if (arrowsDegree <= 293 && arrowsDegree > 248) re = "西";
		else if (arrowsDegree <= 338 && arrowsDegree > 293) re = "西北";
		return re;
	}

	/**
	 * Registered in init with the electronic-eye helper. With no camera it shows the direction
	 * text in place of the compass view. A camera with a nonzero limit shows the graded limit
	 * instead, and a limit of 0 leaves both views as they were.
	 */
	private final class ElectronicEyeListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			CameraData cameraData = UsuallyElectronicEyeHelper.getInstance().getElectronicEye();
			if (cameraData == null) {
				findViewById(R.id.hud_compass_view).setVisibility(View.GONE);
				hud_direction.setVisibility(View.VISIBLE);
				// 无电子眼，显示方向
				int arrowsDegree = value;
				String dir = getHeading(arrowsDegree);
				hud_direction.setText(dir);
			} else {
				int limit = cameraData.speedLimit;
				if (limit != 0) {
					compass_cmr.setText(ElectronicEyeHelper.speedLimitGrade(limit) + "");
					findViewById(R.id.hud_compass_view).setVisibility(View.VISIBLE);
					hud_direction.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Receives the message sent by the autoHideMenu timer and hides the top control.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			topControlView.setVisibility(View.GONE);
		}
	};

	/**
	 * Back hides the view, which runs destory and any restore of the navigation type. The right
	 * button flips to positive or, when already positive, reruns the visible path, which rebuilds
	 * the layout and reverses again.
	 */
	@Override
	public void onClick(View v) {
		// 后退
		switch (v.getId()) {
			case R.id.iv_left:
				this.setVisibility(View.GONE);
				break;
			case R.id.btn_right:
				if (!isPositive) {
					showPositive();
				} else {
					this.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Posts reverse() only when the content is not already reversed, so calling it while reversed
	 * does nothing.
	 */
	public void switchOrientation() {
		// 正向
		if (!isPositive) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					reverse();
				}
			};
			handler.sendEmptyMessage(0);
		}
	}
}
