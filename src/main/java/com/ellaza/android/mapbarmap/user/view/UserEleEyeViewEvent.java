/*
 * Settings screen for electronic-eye voice alerts, with one switch for use during navigation and
 * one for when no route is active. Each switch reads its state from default SharedPreferences,
 * where a missing key counts as on. A click inverts the stored value, logs an analytics event,
 * updates the switch image, saves and commits, and then pushes the new state to the navigation
 * engine. A link on the screen opens the data-store screen, first setting a static flag in
 * MyDataViewEvent.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.view.MyDataViewEvent;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.navi.CameraSystem;

public class UserEleEyeViewEvent extends ViewEventAbs {
	SharedPreferences sp = null;
	SharedPreferences.Editor editor = null;

	/**
	 * Reads mOnActionListener only when clicked; by then that field is initialized, although it is
	 * declared after this one.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && mOnActionListener != null) {
				switch (v.getId()) {
				case R.id.system_setting_eyedata_link:
					mOnActionListener.goTOEyeDataView();
					break;
				case R.id.system_setting_crossing_link_text:
					mOnActionListener.goTODataView();
					break;
				}
			}
		}
	};

	UserSettingViewEvent.OnActionListener mOnActionListener = new UserSettingViewEvent.OnActionListener() {
		@Override
		public void goTODataView() {
			ViewPara para = new ViewPara();
			para.setActionType(1001);
			sendActionAndPushHistory(para, DataStoreAction.class);
		}

		@Override
		public void goTOEyeDataView() {
			// This static flag is set before navigating, so the data-store screen can read it when
			// it opens; goTODataView leaves it unchanged.
			MyDataViewEvent.openCmrDetail = true;
			ViewPara para = new ViewPara();
			para.setActionType(1001);
			sendActionAndPushHistory(para, DataStoreAction.class);
		}
	};

	// 电子眼播报设置
	View.OnClickListener cameraListener = new View.OnClickListener() {

		// Example: the stored value is true (or missing), so cameraState becomes false. The "off"
		// event is logged, the switch shows off, false is committed, and voice is disabled.
		@Override
		public void onClick(View v) {
			boolean cameraState = !initCameraBroadcastType();
			if (!cameraState) {
				MapNaviAnalysis.onEvent(context, "option_event",
						"设置-导航电子眼播报开关（关）");
			} else {
				MapNaviAnalysis.onEvent(context, "option_event",
						"设置-导航电子眼播报开关（开）");
			}
			setCameraBroadcastType(cameraState);
			editor.putBoolean("camerabroadcast_setting", cameraState);
			editor.commit();
			CameraSystem.enableVoice(cameraState);
			
		}
	};

	// 非导航时电子眼播报设置
	View.OnClickListener cameraListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Here cameraState holds the old value and its inverse is applied, which is the
			// reverse of cameraListener. A stored true therefore logs the "off" event and writes
			// false.
			boolean cameraState = initCameraBroadcastType2();
			if (cameraState) {
				MapNaviAnalysis.onEvent(context, "option_event",
						"设置-非导航时电子眼播报（关）");
			} else {
				MapNaviAnalysis.onEvent(context, "option_event",
						"设置-非导航时电子眼播报（开）");
			}
			setCameraBroadcastType2(!cameraState);
			editor.putBoolean("ENABLENOROUTEPLAYSTATE", !cameraState);

			editor.commit();
			// The engine is updated only after the commit, so the preference and the engine get
			// the same value.
			NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(!cameraState);
		}
	};

	/**
	 * 构造函数.
	 */
	public UserEleEyeViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		// sp must be set before initView, because initView reads both preferences through it.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		initView();
		SimpleTopBar optionTopView = (SimpleTopBar) v
				.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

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
		optionTopView.setCenterTitleText("电子眼");
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int type, View v) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	private void initView() {
		setCameraBroadcastType(initCameraBroadcastType());
		setCameraBroadcastType2(initCameraBroadcastType2());
		getParentView().findViewById(R.id.system_setting_camera_broadcast)
				.setOnClickListener(cameraListener);
		getParentView().findViewById(R.id.system_setting_camera_broadcast_2)
				.setOnClickListener(cameraListener2);
		TextView eyeDataLinek = (TextView) getParentView().findViewById(
				R.id.system_setting_eyedata_link);
		// Wraps the link text in <u>...</u> for Html.fromHtml to underline. The closing tag goes
		// at the original length plus 3 because "<u>" is already inserted in front. For "abc" this
		// gives "<u>abc" and then "<u>abc</u>".
		StringBuilder eyeDataUrl = new StringBuilder(
				eyeDataLinek.getText().toString()).insert(0, "<u>")
				.insert(eyeDataLinek.getText().toString().length() + 3, "</u>");
		CharSequence sequence = Html.fromHtml(eyeDataUrl.toString());
		eyeDataLinek.setText(sequence);
		eyeDataLinek.setOnClickListener(clickListener);
	}

	/**
	 * Only changes the switch image; saving and engine updates are done by the click listeners.
	 */
	public void setCameraBroadcastType(Boolean type) {
		if (type) {
			((ImageView) getParentView().findViewById(
					R.id.system_setting_camera_broadcast))
					.setImageResource(R.drawable.ui8_setting_switch_on);

		} else {
			((ImageView) getParentView().findViewById(
					R.id.system_setting_camera_broadcast))
					.setImageResource(R.drawable.ui8_setting_switch_off);
		}
	}

	public void setCameraBroadcastType2(Boolean type) {
		if (type) {
			((ImageView) getParentView().findViewById(
					R.id.system_setting_camera_broadcast_2))
					.setImageResource(R.drawable.ui8_setting_switch_on);

		} else {
			((ImageView) getParentView().findViewById(
					R.id.system_setting_camera_broadcast_2))
					.setImageResource(R.drawable.ui8_setting_switch_off);
		}
	}

	/**
	 * Default true means alerts are on until the user turns them off.
	 */
	private Boolean initCameraBroadcastType() {
		return sp.getBoolean("camerabroadcast_setting", true);
	}

	private Boolean initCameraBroadcastType2() {
		return sp.getBoolean("ENABLENOROUTEPLAYSTATE", true);
	}
}
