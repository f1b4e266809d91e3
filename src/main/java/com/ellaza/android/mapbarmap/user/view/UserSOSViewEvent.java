/*
 * Shows the national road-rescue screen. registerListener keeps the root view, wires the top bar's
 * left button to keyBack and sets the title. It gives each of the two buttons a handler that
 * builds an intent of type 4097 with a fixed number through IntentWrapper and tries to start it.
 * The remaining callbacks do nothing, and keyBack only goes back.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 
 * @描述:全国道路救援的Viewevent
 */
public class UserSOSViewEvent extends ViewEventAbs {

	public UserSOSViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	public void registerListener(Dialog dialog) {
	}

	public void registerListener(View v) {
		parentView = v;
		final SimpleTopBar optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);// 获取顶部栏
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// Only the left top-bar button is handled; other button ids do nothing.
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("全国道路救援");
		v.findViewById(R.id.ui8_bg_user_sos_btn_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a fresh IntentWrapper from the current context rather than
				// reusing one.
				new IntentWrapper(getContext()).generateIntent(4097, "02100000001").tryStartActivity();
			}
		});
		v.findViewById(R.id.ui8_bg_user_sos_btn_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new IntentWrapper(getContext()).generateIntent(4097, "4000000001").tryStartActivity();
			}
		});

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

	public void onClick(View v) {
	}

	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
}
