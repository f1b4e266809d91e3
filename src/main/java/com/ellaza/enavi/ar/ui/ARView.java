/*
 * Drives the on-screen navigation overlay: a speed dial, the next-turn icon and road name, the
 * distance to that turn, the remaining time and the remaining route length. The constructor
 * inflates the layout once, caches the child views in fields and then resets them, so the panels
 * stay hidden until updateNaviEvent receives event 1. Callers then push data through
 * updateNaviData or updateNaviInfo, which split seconds into hours and minutes and show metres or
 * kilometres; event 3 returns the view to the reset state. A long press on the speed dial swaps
 * the main layout for a calibration view, and the calibration's completion callback swaps them
 * back.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.jni.R;
import com.ellaza.enavi.ar.utils.Utils;

public class ARView extends RelativeLayout {
	private RelativeLayout mRootView;
	private TextView arrive_time_h, arrive_time_h_unit, arrive_time_min,
			arrive_time_m_unit, remain_text, remain_unit;
	private ImageView turn_icon ,mGpsIcon;
	private TextView next_road;
	private TextView distance;
	private TextView distance_unit;
	/**
	 * Road name last written to next_road, compared on each update so an unchanged name skips
	 * setText; resetView clears it.
	 */
	private String preNextRoadName = "";
	private ColorArcProgressBar speed_bar;
	private RelativeLayout ar_view_layout,top_layout;
	private CalibrationView calibarationview;
	private LinearLayout remain_layout,time_layout;
	/**
	 * Seconds per hour and per minute. Remaining times are split with them, and HOUR also scales
	 * the speed conversion.
	 */
	private static final int HOUR = 60 * 60;
	private static final int MINUTE = 60;

	public ARView(Context context) {
		this(context, null);
	}

	public ARView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so all children are found and reset before any update method
	 * can run.
	 */
	public ARView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		resetView();
	}

	private void initView() {
		// Inflated without a parent, so the XML root's layout attributes are not applied; addView
		// below gives it default layout parameters.
		mRootView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.new_ar_view, null);

		arrive_time_h = (TextView) mRootView.findViewById(R.id.arrive_time_h);
		ar_view_layout = (RelativeLayout) mRootView
				.findViewById(R.id.ar_view_layout);
		calibarationview = (CalibrationView) mRootView
				.findViewById(R.id.calibarationview);
		arrive_time_h_unit = (TextView) mRootView
				.findViewById(R.id.arrive_time_h_unit);
		arrive_time_min = (TextView) mRootView.findViewById(R.id.arrive_time_m);
		arrive_time_m_unit = (TextView) mRootView
				.findViewById(R.id.arrive_time_m_unit);
		remain_unit = (TextView) mRootView.findViewById(R.id.remain_unit);
		remain_text = (TextView) mRootView.findViewById(R.id.remain_text);
		turn_icon = (ImageView) mRootView.findViewById(R.id.turn_icon);
		next_road = (TextView) mRootView.findViewById(R.id.next_road);
		distance = (TextView) mRootView.findViewById(R.id.distance);
		distance_unit = (TextView) mRootView.findViewById(R.id.distance_unit);

		speed_bar = (ColorArcProgressBar) mRootView
				.findViewById(R.id.speed_bar);
		mGpsIcon = (ImageView)mRootView.findViewById(R.id.gps_icon);
		top_layout = (RelativeLayout) mRootView.findViewById(R.id.top_layout);
		remain_layout = (LinearLayout) mRootView
				.findViewById(R.id.remain_layout);
		time_layout = (LinearLayout) mRootView.findViewById(R.id.time_layout);

		addView(mRootView);
		// The completion callback ignores the reported rectangle and distance and only swaps
		// visibility back, the same as setCalibarationviewVisible(false).
		calibarationview
				.setOnCompleteListener(new CalibrationView.OnCalibrationCompleteListener() {

					@Override
					public void onComplete(int left, int top, int right,
							int bottom, int distance) {
						calibarationview.setVisibility(View.GONE);
						ar_view_layout.setVisibility(View.VISIBLE);
					}
				});
		// Long press on the speed dial is the only shown way to open calibration; returning true
		// consumes the press so no ordinary click follows.
		speed_bar.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setCalibarationviewVisible(true);
				return true;
			}
		});
	}

	/**
	 * After each call exactly one of the calibration view and the main AR layout is visible.
	 */
	protected void setCalibarationviewVisible(boolean isVisible) {
		if (isVisible) {
			calibarationview.setVisibility(VISIBLE);
			ar_view_layout.setVisibility(GONE);
		} else {
			calibarationview.setVisibility(GONE);
			ar_view_layout.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * The GPS state is shown by swapping the icon's background image, not its source image.
	 */
	protected void setGpsIcon(boolean gpsOk){
		if(!gpsOk){
			mGpsIcon.setBackgroundResource(R.drawable.ar_nogps_icon);
		}else{
			mGpsIcon.setBackgroundResource(R.drawable.ar_gps_icon);
		}
	}

	protected void updateNaviData(ARNaviSessionData naviData) {
		// Multiplying by 3600 and dividing by 1000 scales the speed, and adding 0.5 before the int
		// cast rounds to nearest for non-negative values: 13.9 becomes 50.04, then 50.54, shown as
		// 50.
		float dSpeed = naviData.speed * HOUR / 1000.0f;
		speed_bar.setCurrentValues((int) (dSpeed + 0.5f));
		int dTurnIcon = getTurnIcon(naviData.turnIcon);
		turn_icon.setBackgroundResource(dTurnIcon);
		// Code 0 maps to the GPS-state image and blanks the road name; any other code rewrites the
		// text only when the name differs from the last shown one.
		if (naviData.turnIcon != 0) {
			if (!preNextRoadName.equals(naviData.nextRoadName)) {
				next_road.setText(naviData.nextRoadName);
			}
		} else {
			next_road.setText("");
		}
		// The name is recorded only when it is shown; icon 0 records an empty name.
		preNextRoadName = naviData.turnIcon != 0 ? naviData.nextRoadName : "";
		// Three ranges of the turn distance: 1500 shows the formatted text with the kilometre
		// unit, 1 or less (including negatives) shows the word for "now" with no unit, and 250
		// shows "250" with the metre unit.
		if (naviData.turnIconDistance >= 1000) {
			distance.setText(Utils.formatDistance2String(naviData.turnIconDistance));
			distance_unit.setText("公里");
		} else if (naviData.turnIconDistance <= 1) {
			distance.setText("现在");
			distance_unit.setText("");
		}else {
			distance.setText(naviData.turnIconDistance + "");
			distance_unit.setText("米");
		}
		// Remaining time is taken as seconds. For 5430 the hour is 1 and the minute 30; for 3630
		// the hour is 1 and the minute 0; for 45 both are 0.
		int dRemainTime = naviData.remainingTime;
		if (getArriveHour(dRemainTime) > 0) {
			arrive_time_h.setVisibility(View.VISIBLE);
			arrive_time_h_unit.setVisibility(View.VISIBLE);
			arrive_time_h.setText(getArriveHour(dRemainTime) + "");
		} else {
			arrive_time_h.setVisibility(View.GONE);
			arrive_time_h_unit.setVisibility(View.GONE);
			arrive_time_h.setText("0");
		}
		// Minutes of 1 or more are shown as a number; a whole hour with no minutes hides the
		// minute text and unit; under one minute with no hours shows "less than 1" with the minute
		// unit.
		if (getArriveMin(dRemainTime) >= 1) {
			arrive_time_min.setText(getArriveMin(dRemainTime) + "");
			arrive_time_m_unit.setVisibility(View.VISIBLE);
		} else if (getArriveHour(dRemainTime) > 0) {
			arrive_time_min.setText("");
			arrive_time_m_unit.setVisibility(View.GONE);
		} else {
			arrive_time_min.setText("小于1");
			arrive_time_m_unit.setVisibility(View.VISIBLE);
		}
		
		// Remaining length is route length minus distance travelled, for example 12000 - 11400 =
		// 600, shown as "600" metres; a result of 1 or less shows the arrival word.
		int distance = naviData.routeLength
				- naviData.travelledDistance;
		// The formatted text is only read in the kilometre branch; the metre branch prints the raw
		// integer.
		String distanceText = Utils
				.formatDistance2String(distance);
		if (distance >= 1000) {
			remain_text.setText(distanceText);
			remain_unit.setText("公里");
		}  else if (distance <= 1) {
			remain_text.setText("到达");
			remain_unit.setText("");
		}else {
			remain_text.setText(distance + "");
			remain_unit.setText("米");
		}
	}

	/**
	 * Only codes 1 (start) and 3 (exit) change the view; every other event code is ignored.
	 */
	protected void updateNaviEvent(int dEvent) {
		switch (dEvent) {
		case 1:
			// 导航开始
			startNavigation();
			break;
		case 3: // 退出导航
			exitNavigation();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the three data panels but leaves the calibration/AR layout swap as it is.
	 */
	protected void startNavigation() {
		time_layout.setVisibility(VISIBLE);
		remain_layout.setVisibility(VISIBLE);
		top_layout.setVisibility(VISIBLE);
	}

	protected void exitNavigation() {
		resetView();
	}

	/**
	 * Initial state used at construction and on exit: values zeroed, turn icon cleared, and the
	 * time, remaining and top panels hidden. The remaining unit is set to "m" here, while updates
	 * use the Chinese metre unit.
	 */
	protected void resetView() {
		speed_bar.setCurrentValues(0.0f);
		arrive_time_h.setText("0");
		arrive_time_min.setText("0");
		time_layout.setVisibility(GONE);
		remain_text.setText("0");
		remain_unit.setText("m");
		remain_layout.setVisibility(GONE);
		turn_icon.setBackgroundDrawable(null);
		next_road.setText("");
		preNextRoadName = "";
		distance.setText("");
		distance_unit.setText("");
		top_layout.setVisibility(GONE);
	}

	/**
	 * Integer division drops the remainder: 5430 / 3600 = 1.
	 */
	private int getArriveHour(int time) {
		return time / HOUR;
	}

	/**
	 * Seconds left over after whole hours, in whole minutes: 5430 % 3600 = 1830, and 1830 / 60 =
	 * 30.
	 */
	private int getArriveMin(int time) {
		return time % HOUR / MINUTE;
	}

	/**
	 * A null argument leaves the view unchanged. The time and distance display follows the same
	 * rules as updateNaviData.
	 */
	protected void updateNaviInfo(ARNaviInfo naviinfo) {
		if (naviinfo != null) {
			int dRemainTime = naviinfo.getRemainingTime();
			// The info's length is used directly as the remaining distance, with no travelled
			// distance subtracted.
			int distance = naviinfo.getLength();
			if (getArriveHour(dRemainTime) > 0) {
				arrive_time_h.setVisibility(View.VISIBLE);
				arrive_time_h_unit.setVisibility(View.VISIBLE);
				arrive_time_h.setText(getArriveHour(dRemainTime) + "");
			} else {
				arrive_time_h.setVisibility(View.GONE);
				arrive_time_h_unit.setVisibility(View.GONE);
				arrive_time_h.setText("0");
			}
			if (getArriveMin(dRemainTime) >= 1) {
				arrive_time_min.setText(getArriveMin(dRemainTime) + "");
				arrive_time_m_unit.setVisibility(View.VISIBLE);
			} else if (getArriveHour(dRemainTime) > 0) {
				arrive_time_min.setText("");
				arrive_time_m_unit.setVisibility(View.GONE);
			} else {
				arrive_time_min.setText("小于1");
				arrive_time_m_unit.setVisibility(View.VISIBLE);
			}

			String distanceText = Utils.formatDistance2String(distance);
			if (distance >= 1000) {
				remain_text.setText(distanceText);
				remain_unit.setText("公里");
			} else if (distance <= 1) {
				remain_text.setText("到达");
				remain_unit.setText("");
			}else {
				remain_text.setText(distance + "");
				remain_unit.setText("米");
			}
		}
	}

	/**
	 * Maps a turn code from the navigation data to a drawable resource id for turn_icon.
	 */
	private int getTurnIcon(int turnIcon) {
		return getResourceId(turnIcon);
	}

	/**
	 * The parameter is overwritten with the resource id and returned. Codes 0 to 53 and the listed
	 * codes above 1000 each have their own image; 0 is the GPS-state image, 1 the end image and 31
	 * the start image.
	 */
	private int getResourceId(int turnIcon) {
		switch (turnIcon) {
		case 0:
			turnIcon = R.drawable.navi_big_gps_state_4;
			break;
		case 1: // 终点图标
			turnIcon = R.drawable.navi_big_end;
			break;
		case 2:
			turnIcon = R.drawable.navi_big_turn_icons2;
			break;
		case 3:
			turnIcon = R.drawable.navi_big_turn_icons3;
			break;
		case 4:
			turnIcon = R.drawable.navi_big_turn_icons4;
			break;
		case 5:
			turnIcon = R.drawable.navi_big_turn_icons5;
			break;
		case 6:
			turnIcon = R.drawable.navi_big_turn_icons6;
			break;
		case 7:
			turnIcon = R.drawable.navi_big_turn_icons7;
			break;
		case 8:
			turnIcon = R.drawable.navi_big_turn_icons8;
			break;
		case 9:
			turnIcon = R.drawable.navi_big_turn_icons9;
			break;
		case 10:
			turnIcon = R.drawable.navi_big_turn_icons10;
			break;
		case 11:
			turnIcon = R.drawable.navi_big_turn_icons11;
			break;
		case 12:
			turnIcon = R.drawable.navi_big_turn_icons12;
			break;
		case 13:
			turnIcon = R.drawable.navi_big_turn_icons13;
			break;
		case 14:
			turnIcon = R.drawable.navi_big_turn_icons14;
			break;
		case 15:
			turnIcon = R.drawable.navi_big_turn_icons15;
			break;
		case 16:
			turnIcon = R.drawable.navi_big_turn_icons16;
			break;
		case 17:
			turnIcon = R.drawable.navi_big_turn_icons17;
			break;
		case 18:
			turnIcon = R.drawable.navi_big_turn_icons18;
			break;
		case 19:
			turnIcon = R.drawable.navi_big_turn_icons19;
			break;
		case 20:
			turnIcon = R.drawable.navi_big_turn_icons20;
			break;
		case 21:
			turnIcon = R.drawable.navi_big_turn_icons21;
			break;
		case 22:
			turnIcon = R.drawable.navi_big_turn_icons22;
			break;
		case 23:
			turnIcon = R.drawable.navi_big_turn_icons23;
			break;
		case 24:
			turnIcon = R.drawable.navi_big_turn_icons24;
			break;
		case 25:
			turnIcon = R.drawable.navi_big_turn_icons25;
			break;
		case 26:
			turnIcon = R.drawable.navi_big_turn_icons26;
			break;
		case 27:
			turnIcon = R.drawable.navi_big_turn_icons27;
			break;
		case 28:
			turnIcon = R.drawable.navi_big_turn_icons28;
			break;
		case 29:
			turnIcon = R.drawable.navi_big_turn_icons29;
			break;
		case 30:
			turnIcon = R.drawable.navi_big_turn_icons30;
			break;
		case 31:
			turnIcon = R.drawable.navi_big_start;
			break; // 起点
		case 32:
			turnIcon = R.drawable.navi_big_turn_icons32;
			break;
		case 33:
			turnIcon = R.drawable.navi_big_turn_icons33;
			break;
		case 34:
			turnIcon = R.drawable.navi_big_turn_icons34;
			break;
		case 35:
			turnIcon = R.drawable.navi_big_turn_icons35;
			break;
		case 36:
			turnIcon = R.drawable.navi_big_turn_icons36;
			break;
		case 37:
			turnIcon = R.drawable.navi_big_turn_icons37;
			break;
		case 38:
			turnIcon = R.drawable.navi_big_turn_icons38;
			break;
		case 39:
			turnIcon = R.drawable.navi_big_turn_icons39;
			break;
		case 40:
			turnIcon = R.drawable.navi_big_turn_icons40;
			break;
		case 41:
			turnIcon = R.drawable.navi_big_turn_icons41;
			break;
		case 42:
			turnIcon = R.drawable.navi_big_turn_icons42;
			break;
		case 43:
			turnIcon = R.drawable.navi_big_turn_icons43;
			break;
		case 44:
			turnIcon = R.drawable.navi_big_turn_icons44;
			break;
		case 45:
			turnIcon = R.drawable.navi_big_turn_icons45;
			break;
		case 46:
			turnIcon = R.drawable.navi_big_turn_icons46;
			break;
		case 47:
			turnIcon = R.drawable.navi_big_turn_icons47;
			break;
		case 48:
			turnIcon = R.drawable.navi_big_turn_icons48;
			break;
		case 49:
			turnIcon = R.drawable.navi_big_turn_icons49;
			break;
		case 50:
			turnIcon = R.drawable.navi_big_turn_icons50;
			break;
		case 51:
			turnIcon = R.drawable.navi_big_turn_icons51;
			break;
		case 52:
			turnIcon = R.drawable.navi_big_turn_icons52;
			break;
		case 53:
			turnIcon = R.drawable.navi_big_turn_icons53;
			break;
		case 1002:
			turnIcon = R.drawable.navi_big_turn_icons1002;
			break;
		case 1004:
			turnIcon = R.drawable.navi_big_turn_icons1004;
			break;
		case 1007:
			turnIcon = R.drawable.navi_big_turn_icons1007;
			break;
		case 1012:
			turnIcon = R.drawable.navi_big_turn_icons1012;
			break;
		case 1013:
			turnIcon = R.drawable.navi_big_turn_icons1013;
			break;
		case 1014:
			turnIcon = R.drawable.navi_big_turn_icons1014;
			break;
		case 1015:
			turnIcon = R.drawable.navi_big_turn_icons1015;
			break;
		case 1016:
			turnIcon = R.drawable.navi_big_turn_icons1016;
			break;
		case 1017:
			turnIcon = R.drawable.navi_big_turn_icons1017;
			break;
		case 1018:
			turnIcon = R.drawable.navi_big_turn_icons1018;
			break;
		case 1019:
			turnIcon = R.drawable.navi_big_turn_icons1019;
			break;
		case 1020:
			turnIcon = R.drawable.navi_big_turn_icons1020;
			break;
		// Any code not listed falls back to the same image as code 41, so an unknown code never
		// leaves the icon empty.
		default:
			turnIcon = R.drawable.navi_big_turn_icons41;
			break;
		}
		return turnIcon;
	}

}
