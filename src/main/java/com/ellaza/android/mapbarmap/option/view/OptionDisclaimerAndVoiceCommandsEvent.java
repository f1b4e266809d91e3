/*
 * Drives a screen that shows either the terms text or the voice-command layout, depending on the
 * type passed to setViewData. registerListener binds the top bar, whose left button leaves through
 * goBack, and looks up the content view. It has to run first, since setViewData uses both
 * references.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

public class OptionDisclaimerAndVoiceCommandsEvent extends ViewEventAbs {
	private SharedPreferences mPreferences;
	private OptionDisclaimerAndVoiceCommandsView optionDisclaimerAndVoiceCommandsView;
	SimpleTopBar optionTopView;

	public OptionDisclaimerAndVoiceCommandsEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		// Uses the context field inherited from the base class, not the view passed in.
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		parentView = v;
		optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:// 返回
					back();
					break;
				default:
					break;
				}
			}
		});
		
		optionDisclaimerAndVoiceCommandsView = (OptionDisclaimerAndVoiceCommandsView) v
				.findViewById(R.id.option_disclaimer_voice_commands_layout);
	}

	public void setViewData(OPTION_VIEW_TYPE optionVersionInfo, Object obj) {
		// The disclaimer case takes both its title and its body text from string resources. The
		// voice-command case uses a fixed title and leaves the text view untouched. Any other type
		// changes nothing.
		switch (optionVersionInfo) {
		case option_disclaimer:
			optionTopView
					.setCenterTitleText(context
							.getString(R.string.disclaimer_title).toString());
			optionDisclaimerAndVoiceCommandsView
					.setTextContent(R.string.option_terms_service);
			break;
		case option_voice_command:
			optionTopView.setCenterTitleText("语音指令");
			optionDisclaimerAndVoiceCommandsView.setHide();
			break;
		default:
			break;
		}
	}


	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * Navigates back and reports false to the caller.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return false;
	}

	public void back() {
		goBack();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

}
