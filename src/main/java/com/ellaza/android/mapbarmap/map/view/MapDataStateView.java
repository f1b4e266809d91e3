/*
 * Shows a prompt that offers a data update, with a checkbox that stops the prompt from appearing
 * again. At construction it becomes visible only when that preference is unset and DataManager
 * reports an update. Either button hides the prompt and saves the checkbox state. The yes button
 * also sends a ViewPara with action type 1001 and DataStoreAction through the MapViewEvent given
 * by setMapViewEvent.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;

public class MapDataStateView extends MyLinearLayout {
	
	private View mParentLayout;
	private static final String mDisplayView = "mapdatastateview_state";
	private CheckBox mNextDisplay;
	private MapViewEvent mMapViewEvent;
	
	public MapDataStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// initView must run before initListener, which looks up the buttons inside mParentLayout.
		initState();
		initView();
		initListener();
	}
	
	public MapDataStateView(Context context) {
		super(context);
		
		initState();
		initView();
		initListener();
	}
	
	/**
	 * Writes under the same key string that mDisplayView holds, so initState reads it at the next
	 * construction; without a checkbox nothing is written.
	 */
	private void checkSaveState(){
		if(mNextDisplay == null) return;
		if(mNextDisplay.isChecked()){
			SharedPreferences sp= PreferenceManager
					.getDefaultSharedPreferences(getContext());
			sp.edit().putBoolean("mapdatastateview_state", true).commit();
		}else{
			SharedPreferences sp= PreferenceManager
					.getDefaultSharedPreferences(getContext());
			sp.edit().putBoolean("mapdatastateview_state", false).commit();
		}
	}

	private void initState() {
		boolean isNeverShow = PreferenceManager
				.getDefaultSharedPreferences(getContext()).getBoolean(
						mDisplayView, false);
		// Only ever sets VISIBLE; in every other case the visibility stays whatever it already
		// was.
		if (!isNeverShow) {
			if (DataManager.isUpdateData()) {
				setVisibility(View.VISIBLE);
			}
		}
	}
	private void initView(){
		mParentLayout = LayoutInflater.from(getContext()).inflate(R.layout.map_data_state, null);
		this.addView(mParentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mNextDisplay = findCheckBox(mParentLayout);
	}
	
	/**
	 * Searches depth-first in child order and returns the first CheckBox, or null when the tree
	 * has none.
	 */
	private static CheckBox findCheckBox(View v){
		if(v instanceof CheckBox) return (CheckBox) v;
		if(v instanceof ViewGroup){
			ViewGroup g = (ViewGroup) v;
			for(int i = 0; i < g.getChildCount(); i++){
				CheckBox c = findCheckBox(g.getChildAt(i));
				if(c != null) return c;
			}
		}
		return null;
	}
	
	public void setMapViewEvent(MapViewEvent mapViewEvent){
		mMapViewEvent = mapViewEvent;
	}
	
	private void initListener(){
		mParentLayout.findViewById(R.id.btn_update_data_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaveState();
				setVisibility(View.GONE);
				ViewPara vp = new ViewPara();
				vp.actionType = 1001;
				// setMapViewEvent must have been called before this button is clicked.
				mMapViewEvent.sendActionAndPushHistory(vp, DataStoreAction.class);
			}
		});
		mParentLayout.findViewById(R.id.btn_update_data_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaveState();
				setVisibility(View.GONE);
			}
		});
	}

}
