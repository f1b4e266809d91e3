/*
 * Shows the HUD usage help screen. registerListener sets the top bar title and sends its left
 * button to keyBack, which calls goBack. The other overridden hooks do nothing and storeUIData
 * returns null, so the screen keeps no state between views.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserHelpHUDViewEvent extends ViewEventAbs {

	public UserHelpHUDViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		SimpleTopBar optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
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
		optionTopView.setCenterTitleText("HUD使用提示");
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
	
	/**
	 * Reached from the top bar left button. It calls goBack and then returns true.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		
		return true;
	}
}
