/*
 * Runs the icon-legend screen: binds the top bar and the OptionCenterView list, and leaves through
 * goBack. Only the top-bar left button reports MapNaviAnalysis.onPause, under the HelpInfoActivity
 * name, before calling keyBack; the back key and back() leave without reporting. registerListener
 * must run before setViewData, which writes to centerView.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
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
 * 图例说明
 */
public class OptionIconExplainEvent extends ViewEventAbs {
	private OptionCenterView centerView;

	public OptionIconExplainEvent(ModType modeltype, ViewPara viewstruct,
			IActivityProxy activityproxy) {
		super(modeltype, viewstruct, activityproxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		SimpleTopBar optionTopView = (SimpleTopBar) view.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.HelpInfoActivity");
					keyBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("图例说明");
		centerView = (OptionCenterView) view.findViewById(R.id.option_center_layout);
		centerView.addOnitemClickListener(onItemClickListener);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	/**
	 * Forwards type and data to centerView with the third argument true; before registerListener
	 * centerView is null and this throws NullPointerException.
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

	/**
	 * Returns true so the back key counts as handled after goBack.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	public void back() {
		goBack();
	}

	android.view.View.OnClickListener BtnBackListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * Each list row is a HashMap carrying an option_name entry, looked up here by the tapped
	 * position.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ListView parent = (ListView) adapterView;
			ViewPara optionPara = new ViewPara();
			String optionName = (String) ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("option_name");
		}
	};

}
