/*
 * Runs the disclaimer screen, which has two pages inside OptionDisclaimerView: page 0 shows the
 * disclaimer and page 1 the service terms, and currentView tracks which is shown. The only way
 * forward is the service link. The top-bar back button, the view's close button and the back key
 * all return from page 1 to page 0. From page 0 they store the checkbox state and leave through
 * goBack. setViewData always restarts at page 0.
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

public class OptionDisclaimerEvent extends ViewEventAbs {
	private SharedPreferences mPreferences;
	private OptionDisclaimerView optionDisclaimerView;
	private SimpleTopBar optionTopView;
	/**
	 * 0 for the disclaimer page, 1 for the service page; changeView treats every value other than
	 * 0 as the service page.
	 */
	private int currentView = 0;

	public OptionDisclaimerEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		parentView = v;
		optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		optionTopView = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:// 返回
					if (currentView == 1) {
						currentView = 0;
						changeView(currentView);
					} else {
						back();
					}
					break;
				default:
					break;
				}
			}
		});
		optionDisclaimerView = (OptionDisclaimerView) v
				.findViewById(R.id.option_disclaime_lay);
		optionDisclaimerView.addGoToServiceListener(goToServiceListener);
		// The close button shares the back logic, so on the service page it returns to the
		// disclaimer rather than leaving the screen.
		optionDisclaimerView.addGoToDisclaimerListener(BtnBackListener);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	public void setViewData(OPTION_VIEW_TYPE optionVersionInfo, Object obj) {
		currentView = 0;
		changeView(currentView);
	}

	View.OnClickListener goToServiceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currentView = 1;
			changeView(currentView);
		}
	};

	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentView == 1) {
				currentView = 0;
				changeView(currentView);
			} else {
				back();
			}
		}
	};

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public boolean keyBack() {
		if (currentView == 1) {
			currentView = 0;
			changeView(currentView);
		} else {
			// Saving before goBack makes the checkbox choice persist when the user leaves with the
			// back key, the same as through back().
			optionDisclaimerView.setCheckBoxValue();
			goBack();
		}
		return true;
	}

	public void back() {
		optionDisclaimerView.setCheckBoxValue();
		goBack();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Sets the title and the visible page together so the two always match.
	 */
	private void changeView(int type) {
		if (type == 0) {
			optionTopView.setCenterTitleText(context
					.getString(R.string.disclaimer_title));
			optionDisclaimerView.goToDisclaimerDetail();
		} else {
			optionTopView.setCenterTitleText(context
					.getString(R.string.option_disclaimer));
			optionDisclaimerView.goToServiceDetail();
		}
	}

	@Override
	public Object storeUIData() {
		return null;
	}

}
