/*
 * Runs the help-information menu: a list in OptionCenterView whose row taps open a sub-screen
 * chosen by the row's label. Leaving by the top-bar left button, the back key, back() or
 * BtnBackListener reports MapNaviAnalysis.onPause under the HelpInfoActivity name, and refreshView
 * reports onResume, pairing the page timing. setViewData and refreshView need registerListener to
 * have set centerView first.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.HashMap;

/**
 * 帮助信息
 */
public class OptionHelpInfoEvent extends ViewEventAbs {
	private OptionCenterView centerView;

	public OptionHelpInfoEvent(ModType modeltype, ViewPara viewstruct,
			IActivityProxy activityproxy) {
		super(modeltype, viewstruct, activityproxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		SimpleTopBar optionTopView = (SimpleTopBar) view
				.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");
					goBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("帮助信息");
		centerView = (OptionCenterView) view
				.findViewById(R.id.option_center_layout);
		centerView.addOnitemClickListener(onItemClickListener);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	/**
	 * Pushes list data to centerView with the third argument true; called before registerListener,
	 * centerView is still null and this throws NullPointerException.
	 */
	public void setViewData(OPTION_VIEW_TYPE type, Object data) {
		centerView.setViewData(type, data, true);
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actpara) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doRefreshView(ViewPara para) {
	}

	@Override
	public void refreshView(int vid, Object data) {
		// Reports the page as resumed, then tells the list adapter to redraw; the adapter must be
		// a BaseAdapter or the cast fails.
		MapNaviAnalysis.onResume(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");
		((BaseAdapter) centerView.getListView().getAdapter())
				.notifyDataSetChanged();
	}

	@Override
	public boolean keyBack() {
		MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");
		goBack();
		return true;
	}

	public void back() {
		MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");

		goBack();
	}

	android.view.View.OnClickListener BtnBackListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 用于统计应用的暂停或者退出时间
			MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");
			back();		
		}
	};

	/**
	 * Each row is a HashMap whose option_name text picks the action, e.g. the row named by
	 * R.string.option_disclaimer sets actionType 81. A label that matches none leaves actionType
	 * unset, yet the ViewPara is still sent and pushed onto history.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
		        int position, long id) {
			ListView parent = (ListView) adapterView;
			ViewPara optionPara = new ViewPara();
			// A row without option_name gives null here, and the equals call below then throws.
			String option_name = (String)((HashMap<?, ?>) parent.getItemAtPosition(position)).get("option_name");
			if (option_name.equals(context.getString(R.string.option_icon_explain))) {
				optionPara.actionType = 80;
			} else if (option_name.equals("HUD使用提示")) {
				optionPara.actionType = 85;
			} else if (option_name.equals(context.getString(R.string.option_disclaimer))) {
				optionPara.actionType = 81;
			} else if (option_name.equals(context.getString(R.string.option_voice_command))) {
				optionPara.actionType = 82;
			}
			sendActionAndPushHistory(optionPara);
		}
	};

}
