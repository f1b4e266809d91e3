/*
 * Title bar built on a linear layout: it inflates option_top into itself and keeps its left image
 * button, center title and right image button. Both constructors call initView, so the three child
 * fields are set before any other method runs. Callers attach click handlers through
 * addBackBtnListener and addDeleteBtnListener. They set the title and the right button through one
 * of three setTopView overloads: a string resource with a drawable, a screen-type enum, or a plain
 * string.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class OptionTopView extends MyLinearLayout {

	private View optionTopView;
	private ImageView leftBtn;
	public TextView title;
	private ImageView rightBtn;

	public OptionTopView(Context context) {
		super(context);
		initView(context);
	}

	public OptionTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the inflated children become children of this layout, and
		// findViewById searches them.
		optionTopView = LayoutInflater.from(context).inflate(
				R.layout.option_top, this, true);
		leftBtn = (ImageView) optionTopView
				.findViewById(R.id.option_top_left_btn);
		rightBtn = (ImageView) optionTopView
				.findViewById(R.id.option_top_right_btn);
		title = (TextView) optionTopView
				.findViewById(R.id.option_top_center_title);
	}

	public void addBackBtnListener(View.OnClickListener btnBackListener) {
		leftBtn.setOnClickListener(btnBackListener);
	}

	public void addDeleteBtnListener(View.OnClickListener btnDeleteListener) {
		rightBtn.setOnClickListener(btnDeleteListener);
	}

	/**
	 * A rightBtnResource of 0 hides the right button; any other value shows it with that drawable
	 * as its background.
	 */
	public void setTopView(int titleMessage, int rightBtnResource) {
		title.setText(titleMessage);
		if (rightBtnResource == 0) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundResource(rightBtnResource);
		}
	}

	/**
	 * Visibility comes only from isShow; the switch then sets the title and, for some types, the
	 * right button's background. Types that set no background keep whatever drawable an earlier
	 * call set, even when isShow is true.
	 */
	public void setTopView(OPTION_VIEW_TYPE optionMain, boolean isShow) {
		if (isShow) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
		// A type with no case here leaves the title and background unchanged.
		switch (optionMain) {
		case option_ofen_address:// 常用地址
			title.setText(R.string.option_ofen_address);
			break;
		case option_destination_history:// 历史目的地
			rightBtn.setBackgroundResource(R.drawable.option_title_toedit);
			title.setText(R.string.option_destination_history);
			break;
		case option_user_favorite:// 我的收藏
			rightBtn.setBackgroundResource(R.drawable.option_title_toedit);
			title.setText(R.string.option_user_favorite);
			break;
		case option_user_favorite_delete:// 我的收藏
			rightBtn.setBackgroundResource(R.drawable.option_title_todelete);
			title.setText(R.string.option_user_favorite);
			break;
		case option_help_info:// 帮助
			title.setText(R.string.option_help_info);
			break;
		case option_icon_explain:// 图标说明
			title.setText(R.string.option_icon_explain);
			break;
		case option_disclaimer:// 免责声明
			title.setText(R.string.option_disclaimer);
			break;
		case option_voice_command:// 语音命令设置
			title.setText(R.string.option_voice_command);
			break;
		case option_version_info:// 版本信息
			title.setText(R.string.option_version_info);
			break;
		case option_system_setting:// 系统设置
			title.setText(R.string.option_system_setting);
			break;
		// Destination info falls through to detail info, so both get the map button and the
		// detailed-info title.
		case option_destination_info:// 目的地详细
		case option_detail_info:// 详细信息
			rightBtn.setBackgroundResource(R.drawable.btn_title_right_map);
			title.setText(R.string.option_detailed_info);
			break;
		case option_station_info:// 站点信息
			title.setText(R.string.station_info);
			break;
		// Track details shares the detailed-info title but does not change the right button's
		// background.
		case option_track_details:// 轨迹详情
			title.setText(R.string.option_detailed_info);
			break;
		case option_destination_his_delet:// 历史目的地
			rightBtn.setBackgroundResource(R.drawable.option_title_todelete);
			title.setText(R.string.option_destination_history);
			break;
		case option_advice_feedback:// 意见反馈
			title.setText(R.string.option_advice_feedback);
			break;
		case option_route_error:// 路线反馈
			title.setText(R.string.option_route_error);
			break;
		case option_location_error:// 车辆位置反馈
			title.setText(R.string.option_location_error);
			break;
		}
	}

	/**
	 * 设置标题栏显示及隐藏
	 */
	public void setTopView(String message, boolean isShow) {
		// This overload never changes the right button's background, so a button it shows keeps
		// its last drawable.
		if (isShow) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
		title.setText(message);
	}
}
