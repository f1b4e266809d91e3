/*
 * Sets up a tab screen whose tabs open MTargetActivity. It sizes each tab's icon and row, and
 * colours the tab titles so the current tab stands out. onCreate reads the screen size before it
 * sets the tab heights, because rows without icons are sized from that measurement. The titles are
 * recoloured when the screen is created and again on every tab change.
 */
package com.ellaza.android.mapbarmap;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ellaza.android.dynamic.MDynamicTabActivity;

public class MTargetTabActivity extends MDynamicTabActivity{
	/**
	 * AppWidth
	 */
	private int mAppWidth;
	
	/**
	 * App高
	 */
	private int mAppHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setTabHeight, which reads mAppWidth and mAppHeight when sizing rows that
		// have no icons.
		getDisplayMetrics();
		setTabHeight();
		setTabTitleColor(this.getTabHost().getCurrentTab());
	}
	
	@Override
	public Intent obtainItemIntent() {
		return new Intent(this, MTargetActivity.class);
	}
	
	//tab 改变
	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		// Colours come from getCurrentTab() rather than tabId, after the base class has handled
		// the switch.
		setTabTitleColor(this.getTabHost().getCurrentTab());
	};
	
	/**
	 * 取得AppWidth,AppHeight
	 */
	private void getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAppWidth = dm.widthPixels;
		mAppHeight = dm.heightPixels;
	}
	
	/**
	 * Each tab row is cast to RelativeLayout. Its icon, if present, takes the intrinsic size of
	 * the annals drawable.
	 */
	private void setTabHeight() {
		Drawable db = this.getResources().getDrawable(R.drawable.annals);
		TabWidget tw = this.getTabHost().getTabWidget();
		for (int i=0; i<tw.getChildCount(); i++) {
			RelativeLayout relLayout = (RelativeLayout) tw.getChildAt(i);
			ImageView view = (ImageView) relLayout.findViewById(android.R.id.icon);
			if (view != null) {
				view.getLayoutParams().height = db.getIntrinsicHeight();
				view.getLayoutParams().width = db.getIntrinsicWidth();
			}
			
			// With icons, a row is twice the drawable's height. Without them it is one tenth of
			// the longer screen side, so an 800x480 screen gives 80 px.
			if (isExistIcon()) {
				relLayout.getLayoutParams().height = db.getIntrinsicHeight()*2;
			} else {
				int maxSize = Math.max(mAppWidth, mAppHeight);
				relLayout.getLayoutParams().height = maxSize / 10;
			}
		}
	}

	/**
	 * Goes over getTabCount() tabs. Only the tab at currentTab gets the selected colour list; all
	 * others get the normal one. Null tab views are skipped.
	 */
	private void setTabTitleColor(int currentTab) {
		TabWidget tw = this.getTabHost().getTabWidget();
		for (int i=0; i<tw.getTabCount(); i++) {
			RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
			if (relLayout != null) {
				TextView tv = (TextView) relLayout.findViewById(android.R.id.title);
				if (i == currentTab) {
					tv.setTextColor(getResources().getColorStateList(R.color.selected_tab_title_color));
				} else {
					tv.setTextColor(getResources().getColorStateList(R.color.tab_title_color));
				}
			}
		}
	}
}
