/*
 * Storage-directory screen that shows free space and the app data path for internal and external
 * storage, and highlights the stored cache choice with a colored check view. Tapping either row
 * saves that choice at once through SdcardExtendUtil.setCacheChooseState, creates the matching
 * directory if it is missing and moves the highlight; there is no separate confirm step.
 * registerListener runs the superclass setup, then finds the views, fills them and attaches the
 * click listeners. It then sets the title of the shared top bar and makes that bar's left button
 * call keyBack.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.io.File;

/**
 * <b>description</b> sdcard主view view
 */
public class OptionSdcardViewEvent extends SearchViewEventAbs {

	// title部分
	private TitleBar mTitleBar;
	// cache size控件
	private TextView mSdcardInSizeView;
	private TextView mSdcardOutSizeView;
	// currentview
	private View mCurrentInView;
	private View mCurrentOutView;
	private TextView mSdcardInPathView;
	private TextView mSdcardOutPathView;
	// cache控件
	private View mSdcardInView;
	private View mSdcardOutView;

	public OptionSdcardViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		onFindViews(v);
		onInitStyle();
		onRegisterListener();

		// The top bar comes from the parent view and is cast to SimpleTopBar, so the layout must
		// contain option_top_layout of that type.
		SimpleTopBar optionTopView = (SimpleTopBar)getParentView().
				findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// Only the left button is handled; presses on any other top-bar button are
				// ignored.
				switch(btnId){
				case SUPER_L_LEFT:
					keyBack();
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("数据存储目录");
	}

	/** 找控件 */
	private void onFindViews(View rootView) {
		mTitleBar = (TitleBar) rootView.findViewById(R.id.option_sdcard_title_id);
		mSdcardInView = rootView.findViewById(R.id.option_sdcard_layout_radio_in_id);
		mSdcardOutView = rootView.findViewById(R.id.option_sdcard_layout_radio_out_id);
		mSdcardInSizeView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_in_size_id);
		mSdcardOutSizeView = (TextView) rootView
				.findViewById(R.id.option_sdcard_layout_radio_out_size_id);
		mCurrentInView = rootView.findViewById(R.id.option_sdcard_layout_radio_in_current_id);
		mCurrentOutView = rootView.findViewById(R.id.option_sdcard_layout_radio_out_current_id);
		mSdcardInPathView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_in_path_id);
		mSdcardOutPathView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_out_path_id);
	}

	/** 初始化样式 */
	private void onInitStyle() {
		// The size text is wrapped in a font tag so that Html.fromHtml renders it in the color
		// #6aa6bf.
		mSdcardInSizeView.setText(Html.fromHtml("<font color='#6aa6bf'>" 
				+ "剩余空间"
				+ FormatUtil.formatSize(SdcardExtendUtil.getSdcardAvailableSizeIn())
				+ "</font>"));
		mSdcardOutSizeView.setText(Html.fromHtml("<font color='#6aa6bf'>" 
				+ "剩余空间"
				+ FormatUtil.formatSize(SdcardExtendUtil.getSdcardAvailableSizeOut())
				+ "</font>"));
		mSdcardInPathView.setText("路径：" + SdcardExtendUtil.getSdcardMapbarPathIn());
		mSdcardOutPathView.setText("路径：" + SdcardExtendUtil.getSdcardMapbarPathOut());
		// State 0 highlights the internal row and state 1 the external row; any other value leaves
		// both check views unchanged.
		int state = SdcardExtendUtil.getCacheChooseState();
		if (state == 0) {
			getParentView().findViewById(R.id.option_sdcard_layout_radio_out_check).
			setBackgroundColor(Color.parseColor("#00ffffff"));
			getParentView().findViewById(R.id.option_sdcard_layout_radio_in_check).
			setBackgroundColor(Color.parseColor("#ff3ca293"));
		} else if (state == 1) {
			getParentView().findViewById(R.id.option_sdcard_layout_radio_out_check).
			setBackgroundColor(Color.parseColor("#ff3ca293"));
			getParentView().findViewById(R.id.option_sdcard_layout_radio_in_check).
			setBackgroundColor(Color.parseColor("#00ffffff"));
		}

	}

	/** 注册监听 */
	private void onRegisterListener() {
		mSdcardInView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice is stored before the directory is checked, so it is kept even if
				// mkdirs then fails; its result is not checked.
				SdcardExtendUtil.setCacheChooseState(0);
				File file = new File(SdcardExtendUtil.getSdcardMapbarPathIn());
				// mkdirs also creates missing parent directories, and it runs when nothing exists
				// at the path or the path is not a directory.
				if(!file.exists() || !file.isDirectory()){
					file.mkdirs();
				}
				getParentView().findViewById(R.id.option_sdcard_layout_radio_out_check).
				setBackgroundColor(Color.parseColor("#00ffffff"));
				getParentView().findViewById(R.id.option_sdcard_layout_radio_in_check).
				setBackgroundColor(Color.parseColor("#ff3ca293"));
			}
		});
		mSdcardOutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the internal row, but for the external path and state 1, with the
				// highlight colors reversed.
				SdcardExtendUtil.setCacheChooseState(1);
				File file = new File(SdcardExtendUtil.getSdcardMapbarPathOut());
				if(!file.exists() || !file.isDirectory()){
					file.mkdirs();
				}
				getParentView().findViewById(R.id.option_sdcard_layout_radio_out_check).
				setBackgroundColor(Color.parseColor("#ff3ca293"));
				getParentView().findViewById(R.id.option_sdcard_layout_radio_in_check).
				setBackgroundColor(Color.parseColor("#00ffffff"));
			}
		});
		
	}

}
