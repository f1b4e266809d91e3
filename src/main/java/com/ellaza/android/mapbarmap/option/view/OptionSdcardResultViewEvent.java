/*
 * Shows a storage picker with two radio buttons, internal storage and SD card. Each row shows its
 * free space, the stored cache choice is checked, and a marker shows the storage currently in use.
 * registerListener runs the superclass setup, then onFindViews, onInitStyle and onRegisterListener
 * in that order, because the later steps use the fields onFindViews fills. OK saves the checked
 * option through SdcardExtendUtil.setCacheChooseState and opens action 1025 with a history entry.
 * Cancel and the title's left button both call keyBack.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;

public class OptionSdcardResultViewEvent extends SearchViewEventAbs {

	// title部分
	private TitleBar mTitleBar;
	// cache控件
	private RadioButton mSdcardInView;
	private RadioButton mSdcardOutView;
	// cache size控件
	private TextView mSdcardInSizeView;
	private TextView mSdcardOutSizeView;
	// currentview
	private View mCurrentInView;
	private View mCurrentOutView;
	// ok
	private View mOkView;
	// cancel
	private View mCancelView;
	// state change listener
	private OnStateChangedListener mStateListener;

	public OptionSdcardResultViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		onFindViews(v);
		onInitStyle();
		onRegisterListener();
	}

	/** 找控件 */
	private void onFindViews(View rootView) {
		mTitleBar = (TitleBar) rootView.findViewById(R.id.option_sdcard_title_id);
		mSdcardInView = (RadioButton) rootView.findViewById(R.id.option_sdcard_layout_radio_in_id);
		mSdcardOutView = (RadioButton) rootView.findViewById(R.id.option_sdcard_layout_radio_out_id);
		mSdcardInSizeView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_in_size_id);
		mSdcardOutSizeView = (TextView) rootView
				.findViewById(R.id.option_sdcard_layout_radio_out_size_id);
		mCurrentInView = rootView.findViewById(R.id.option_sdcard_layout_radio_in_current_id);
		mCurrentOutView = rootView.findViewById(R.id.option_sdcard_layout_radio_out_current_id);
		mOkView = rootView.findViewById(R.id.option_sdcard_layout_ok_id);
		mCancelView = rootView.findViewById(R.id.option_sdcard_layout_cancel_id);
	}

	/** 初始化样式 */
	private void onInitStyle() {
		mSdcardInView.setText("手机内部存储");
		mSdcardOutView.setText("SD存储");

		mSdcardInSizeView.setText("剩余空间"
				+ FormatUtil.formatSize(SdcardExtendUtil.getSdcardAvailableSizeIn()));
		mSdcardOutSizeView.setText("剩余空间"
				+ FormatUtil.formatSize(SdcardExtendUtil.getSdcardAvailableSizeOut()));
		// Cache choice 0 checks internal and 1 checks SD; any other value leaves both buttons as
		// the layout defines them.
		int state = SdcardExtendUtil.getCacheChooseState();
		if (state == 0) {
			mSdcardInView.setChecked(true);
			mSdcardOutView.setChecked(false);
		}
		if (state == 1) {
			mSdcardInView.setChecked(false);
			mSdcardOutView.setChecked(true);
		}
		// The current-storage marker is read from a separate state, so it can differ from the
		// checked cache choice; values other than 0 or 1 leave both markers unchanged.
		state = SdcardExtendUtil.getCurrentChooseState();
		if (state == 0) {
			mCurrentInView.setVisibility(View.VISIBLE);
			mCurrentOutView.setVisibility(View.GONE);
		}
		if (state == 1) {
			mCurrentInView.setVisibility(View.GONE);
			mCurrentOutView.setVisibility(View.VISIBLE);
		}

	}

	/** 注册监听 */
	private void onRegisterListener() {
		// title
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		// state change listener
		mStateListener = new OnStateChangedListener();
		mSdcardInView.setOnCheckedChangeListener(mStateListener);
		mSdcardOutView.setOnCheckedChangeListener(mStateListener);
		// ok
		mOkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// in state
				if (mSdcardInView.isChecked())
					SdcardExtendUtil.setCacheChooseState(0);
				// out state
				if (mSdcardOutView.isChecked())
					SdcardExtendUtil.setCacheChooseState(1);
				// 跳转
				ViewPara para = new ViewPara();
				// 1025 is the action type OptionViewFactory inflates as
				// option_sdcard_result_layout.
				para.setActionType(1025);
				sendActionAndPushHistory(para);
			}
		});
		// cancel
		mCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyBack();
			}
		});
	}

	/** 状态监听 */
	private class OnStateChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only changes to checked are handled. setChecked(true) on the button that is already
			// checked triggers no callback, and the callback from unchecking the other button has
			// isChecked false, so this does not recurse.
			if (isChecked) {
				if (buttonView == mSdcardInView) {
					mSdcardInView.setChecked(true);
					mSdcardOutView.setChecked(false);
				}
				if (buttonView == mSdcardOutView) {
					mSdcardInView.setChecked(false);
					mSdcardOutView.setChecked(true);
				}
			}
		}
	}

}
