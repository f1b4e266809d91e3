/*
 * Shows the ADAS safe-driving settings page and keeps it in step with the AdasConfig object
 * obtained from AdasCore. appear() fetches the config once, adds a speed bubble for the current
 * orientation, and on an orientation change calls refreshViews. refreshViews copies the config
 * into fields, pushes them into the switches, sensitivity bars and speed seek bar, then configures
 * the items and binds listeners. Every listener changes the shared config object and passes the
 * whole object back to AdasCore.setAdasConfig. Enable flags use 0 for on and 1 for off, and isOn
 * and toConfigValue convert between that rule and switch states.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.navi.SegmentedBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.SpeedBubbleView;
import com.ellaza.android.widget.SpeedSeekBar;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.core.AdasCore;

/**
 * ADAS安全驾驶设置Viewer
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_center_adas_setting, R.layout.lay_user_center_adas_setting_land })
public class UserAdasSettingViewer extends UserItemViewer {
	// Taken from getContext() during first viewer initialization and used only to construct the
	// speed bubbles.
	private Context context;

	@ViewInject(value = R.id.title_user_adas_setting)
	TitleViewer titleViewer;

	@InjectView(value = R.id.scroll_content)
	LinearLayout scrollContent;

	@InjectView(value = R.id.rl_speed_bar)
	RelativeLayout speedBarLayout;
	
	@InjectView(value = R.id.user_adas_setting_seek_bar)
	SpeedSeekBar speedSeekBar;

	@ViewInject(value = R.id.v_user_adas_set_road_warning)
	SimpleItemViewer roadWarningViewer;

	@ViewInject(value = R.id.v_user_adas_set_road_warning_sensitivity)
	SegmentedBarViewer roadWarningSensitivityViewer;

	@ViewInject(value = R.id.v_user_adas_set_warning_ahead_car)
	SimpleItemViewer aheadCarWarningViewer;

	@ViewInject(value = R.id.v_user_adas_set_warning_ahead_car_sensitivity)
	SegmentedBarViewer aheadCarSensitivityViewer;

	@ViewInject(value = R.id.v_user_adas_set_ahead_car_start)
	SimpleItemViewer aheadCarStartViewer;

	@ViewInject(value = R.id.v_user_adas_set_rolling_reminder)
	SimpleItemViewer rollingReminderViewer;
	
	// Fetched once in appear(); refreshViews reads from it and every listener mutates this same
	// instance before handing it back to AdasCore.
	private AdasConfig adasConfig;
	private int ldwEnable; // 车道偏移报警功能设置(1:关闭,0:开启)
	private int fcwEnable; // 前车碰撞预警功能设置(1:关闭,0:开启)
	private int fvsEnable; // 前车启动提醒功能设置(1:关闭,0:开启)
	private int vbEnable; // 车身抖动功能设置(1:关闭,0:开启)
	// Lowest speed for the lane-departure warning, mirrored by the seek bar progress; the bubble
	// shows it with a km/h suffix.
	private int ldwMinVelocity;
	// Stored as 0, 1 or 2, which map one to one onto segment indexes 0 (高), 1 (中) and 2 (低).
	private int ldwSensitivity;
	// Stored as 1 for 高 and 0 for 低, the reverse of the two segment indexes, so both sync and
	// listener translate it.
	private int fcwSensitivity;
	// Only the bubble for the orientation active when isInitView() is true gets created; every
	// later use picks one by isNotPortrait().
	private SpeedBubbleView portraitSpeedTip;
	private SpeedBubbleView landscapeSpeedTip;
	// Pixel value of dimension OM9, added to the bubble's computed top so it sits at a fixed
	// distance from the bar.
	private float speedTipOffset;

	@Override
	public void appear() {
		// The context, config and offset are fetched only when isInitViewer() is true; all later
		// steps rely on these fields being set.
		if (isInitViewer()) {
			// 初始化Context
			context = getContext();

			// 初始化ADAS数据
			adasConfig = AdasCore.getInstance().getAdasConfig();

			// 获取偏移量
			speedTipOffset = GlobalUtil.getResources().getDimension(R.dimen.OM9);
		}

		// The bubble is added to scrollContent rather than to the bar layout, and
		// onPositionChanged later places it by hand with layout().
		if (isInitView()) {
			if (isNotPortrait()) {
				landscapeSpeedTip = new SpeedBubbleView(context);
				scrollContent.addView(landscapeSpeedTip);
			} else {
				portraitSpeedTip = new SpeedBubbleView(context);
				scrollContent.addView(portraitSpeedTip);
			}
		}

		// refreshViews reads the bubble for the current orientation, so it must run after the
		// bubble above has been created.
		if (isOrientationChange()) {
			refreshViews();
		}

		// The bubble starts hidden each time the page appears; onDraggingChanged shows it only
		// while the thumb is dragged.
		if (isNotPortrait()) {
			landscapeSpeedTip.setVisibility(View.GONE);
		} else {
			portraitSpeedTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新视图
	 */
	private void refreshViews() {
		// 初始化标题
		titleViewer.setAreaTextRes(R.string.set_adas_page,
				TitleViewer.TitleArea.MID);

		// 获取基本数据
		ldwEnable = adasConfig.getLdwEnable();
		ldwSensitivity = adasConfig.getLdwSensitivity();
		ldwMinVelocity = adasConfig.getLdwMinVelocity();
		fcwEnable = adasConfig.getFcwEnable();
		fvsEnable = adasConfig.getFvsEnable();
		vbEnable = adasConfig.getVbEnable();
		fcwSensitivity = adasConfig.getFcwSensitivity();

		// 设置速度Tip数据
		if (isNotPortrait()) {
			// Before any drag the bubble holds only the unit; onPositionChanged later prefixes the
			// current progress.
			landscapeSpeedTip.setText("km/h");
		} else {
			portraitSpeedTip.setText("km/h");
		}

		// On the first refresh the states are pushed before any listener is bound, so no listener
		// is attached yet while the controls receive their stored values.
		syncItemStates();
		
		setupItems();
	}

	/**
	 * 设置各Item数据
	 */
	private void setupItems() {
		// Each switch row is configured first and its sensitivity bar right after it; the two
		// remaining rows have no bar.
		configureItem(roadWarningViewer, R.string.set_adas_road_warning,
				SimpleItemViewer.ItemRightType.Switch);
		setupRoadWarningSensitivity();

		configureItem(aheadCarWarningViewer,
				R.string.set_adas_warning_ahead_car, SimpleItemViewer.ItemRightType.Switch);
		setupAheadCarSensitivity();

		configureItem(aheadCarStartViewer, R.string.set_adas_ahead_car_start,
				SimpleItemViewer.ItemRightType.Switch);

		configureItem(rollingReminderViewer,
				R.string.set_adas_rolling_reminder, SimpleItemViewer.ItemRightType.Switch);

		bindListeners();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// 道路警告开关设定
		roadWarningViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				// toConfigValue turns on into 0 and off into 1; the full config is sent, so any
				// other field changed earlier goes along with it.
				adasConfig.setLdwEnable(toConfigValue(on));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}
		});

		// 前车碰撞预警開關設定事件
		aheadCarWarningViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				adasConfig.setFcwEnable(toConfigValue(on));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}
		});

		// 前车启动提醒开关设定事件
		aheadCarStartViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				adasConfig.setFvsEnable(toConfigValue(on));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}
		});

		// 滚动提醒开关设定事件
		rollingReminderViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				adasConfig.setVbEnable(toConfigValue(on));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}
		});

		// 道路警告高中低敏感度设定事件
		roadWarningSensitivityViewer
				.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
					@Override
					public void onSegmentSelected(int index) {
						// The selected index is stored unchanged as ldwSensitivity; an index
						// outside 0 to 2 neither changes nor sends the config.
						switch (index) {
						case 0:
							// 高
							adasConfig.setLdwSensitivity(0);
							AdasCore.getInstance().setAdasConfig(adasConfig);
							break;

						case 1:
							// 中
							adasConfig.setLdwSensitivity(1);
							AdasCore.getInstance().setAdasConfig(adasConfig);
							break;

						case 2:
							// 低
							adasConfig.setLdwSensitivity(2);
							AdasCore.getInstance().setAdasConfig(adasConfig);
							break;
						}
					}
				});

		// 前车碰撞预警高低敏感度设定事件
		aheadCarSensitivityViewer
				.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
					@Override
					public void onSegmentSelected(int index) {
						// Index 0 (高) stores 1 and index 1 (低) stores 0, matching the reverse
						// mapping in syncFcwSensitivity.
						switch (index) {
						case 0:
							// 高
							adasConfig.setFcwSensitivity(1);
							AdasCore.getInstance().setAdasConfig(adasConfig);
							break;
						case 1:
							// 低
							adasConfig.setFcwSensitivity(0);
							AdasCore.getInstance().setAdasConfig(adasConfig);
							break;
						}
					}
				});

		speedSeekBar.setOnProgressChangeListener(new SpeedSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressSettled(int progress) {
				// The minimum velocity is written only when the thumb settles, not on every
				// position change, so dragging sends one update.
				adasConfig.setLdwMinVelocity(progress);
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}

			@Override
			public void onPositionChanged(int x, int progress) {
				if (isNotPortrait()) {
					landscapeSpeedTip.setText(progress + "km/h");
					// Centers the bubble over the thumb: bar x 40, thumb x 100, bubble width 60
					// gives left 110 and right 170; with layout y 500, bubble height 50, bar y 20
					// and offset 8 the top is 478 and the bottom 528.
					int left = (int)(speedSeekBar.getX() + x - landscapeSpeedTip.getWidth() / 2);
					int top = (int)((int)speedBarLayout.getY() - landscapeSpeedTip.getHeight() + speedSeekBar.getY() + speedTipOffset);
					int right = (int)(speedSeekBar.getX() + x + landscapeSpeedTip.getWidth() / 2);
					int bottom = top + landscapeSpeedTip.getHeight();
					landscapeSpeedTip.layout(left, top, right, bottom);
					landscapeSpeedTip.invalidate();
				} else {
					portraitSpeedTip.setText(progress + "km/h");
					int left = (int)(speedSeekBar.getX() + x - portraitSpeedTip.getWidth() / 2);
					int top = (int)((int)speedBarLayout.getY() - portraitSpeedTip.getHeight() + speedSeekBar.getY() + speedTipOffset);
					int right = (int)(speedSeekBar.getX() + x + portraitSpeedTip.getWidth() / 2);
					int bottom = top + portraitSpeedTip.getHeight();
					portraitSpeedTip.layout(left, top, right, bottom);
					portraitSpeedTip.invalidate();
				}
			}

			@Override
			public void onDraggingChanged(boolean isDragging) {
				// The bubble is visible only while dragging and is hidden again when the drag
				// ends.
				if (isDragging) {
					if (isNotPortrait()) {
						landscapeSpeedTip.setVisibility(View.VISIBLE);
					} else {
						portraitSpeedTip.setVisibility(View.VISIBLE);
					}
				} else {
					if (isNotPortrait()) {
						landscapeSpeedTip.setVisibility(View.GONE);
					} else {
						portraitSpeedTip.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 同步各Item状态
	 */
	private void syncItemStates() {
		// 设置道路警告选项的开关状态
		roadWarningViewer.setChecked(isOn(ldwEnable));
		// 设置前车碰撞预警开关状态
		aheadCarWarningViewer.setChecked(isOn(fcwEnable));
		// 设置前车启动提醒开关状态
		aheadCarStartViewer.setChecked(isOn(fvsEnable));
		// 设置车身抖动开关状态
		rollingReminderViewer.setChecked(isOn(vbEnable));
		
		// The seek bar shows the stored minimum velocity directly as its progress.
		speedSeekBar.setCurProgress(ldwMinVelocity);
		
		// 同步道路警告敏感度
		syncLdwSensitivity();

		// 同步前车碰撞预警敏感度
		syncFcwSensitivity();
	}

	/**
	 * 设定道路警告项目中高中低敏感度
	 */
	private void setupRoadWarningSensitivity() {
		roadWarningSensitivityViewer
				.setTitleRes(R.string.set_adas_road_warning_sensitivity);
		roadWarningSensitivityViewer.setItemTexts(new String[] { "高", "中", "低" });
		roadWarningSensitivityViewer.setEnabled(isNotPortrait());

		SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();

		// Margins and text size depend on orientation; top and bottom use OM3 in both, while left
		// and right differ.
		if (LayoutUtils.isNotPortrait()) {
			margins.left = LayoutUtils.dp2px(262f);
			margins.right = LayoutUtils.dp2px(15f);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			roadWarningSensitivityViewer.setTextSize(R.dimen.F4);
		} else {
			margins.left = LayoutUtils.dp2px(22f);
			margins.right = LayoutUtils.getPxByDimens(R.dimen.OM6);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			roadWarningSensitivityViewer.setTextSize(R.dimen.F2);
		}

		roadWarningSensitivityViewer.setMargins(margins);
	}

	/**
	 * 设定前车碰撞预警选项中高低敏感度
	 */
	private void setupAheadCarSensitivity() {
		aheadCarSensitivityViewer
				.setTitleRes(R.string.set_adas_warning_ahead_car_sensitivity);
		// The item count is set to two before the texts, so the bar holds two segments instead of
		// three.
		aheadCarSensitivityViewer.setItemCount(2);// 设置为两个选项“高、低”
		aheadCarSensitivityViewer.setItemTexts(new String[] { "高", "低" });
		aheadCarSensitivityViewer.setEnabled(isNotPortrait());
		
		SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();

		if (LayoutUtils.isNotPortrait()) {
			margins.left = LayoutUtils.dp2px(347f);
			margins.right = LayoutUtils.dp2px(15f);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			aheadCarSensitivityViewer.setTextSize(R.dimen.F4);
		} else {
			margins.left = LayoutUtils.dp2px(98f);
			margins.right = LayoutUtils.getPxByDimens(R.dimen.OM6);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			aheadCarSensitivityViewer.setTextSize(R.dimen.F2);
		}

		aheadCarSensitivityViewer.setMargins(margins);
	}

	/**
	 * 同步车道偏离敏感度
	 */
	private void syncLdwSensitivity() {
		// -1 marks an unknown stored value, in which case the bar keeps its current selection.
		int segmentIndex = -1;
		switch (ldwSensitivity) {
		case 0:
			segmentIndex = 0;
			break;

		case 1:
			segmentIndex = 1;
			break;

		case 2:
			segmentIndex = 2;
			break;
		default:
			break;
		}
		if (segmentIndex != -1) {
			roadWarningSensitivityViewer.setSelectedIndex(segmentIndex);
		}
	}

	/**
	 * 同步前车碰撞敏感度
	 */
	private void syncFcwSensitivity() {
		int segmentIndex = -1;
		// Reverses the stored value: 0 (低) selects index 1 and 1 (高) selects index 0; any other
		// value leaves the bar unchanged.
		switch (fcwSensitivity) {
		case 0:
			// 低
			segmentIndex = 1;
			break;

		case 1:
			// 高
			segmentIndex = 0;
			break;
		default:
			break;
		}

		if (segmentIndex != -1) {
			aheadCarSensitivityViewer.setSelectedIndex(segmentIndex);
		}
	}

	/**
	 * 值规则：0代表开,1代表关
	 * 
	 * @return true：表示“开” false：表示“关”
	 */
	private boolean isOn(int value) {
		// Only 0 counts as on; 1 and any other value read as off.
		return value == 0;
	}

	/**
	 * 转回Config需要的值
	 */
	private int toConfigValue(boolean status) {
		// Inverse of isOn: true becomes 0 and false becomes 1.
		return status ? 0 : 1;
	}
}
