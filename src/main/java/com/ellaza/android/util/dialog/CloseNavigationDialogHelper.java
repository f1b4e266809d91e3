/*
 * Builds a cancel-only dialog with an exit-app entry and an end-navigation entry, and shows or
 * hides the end-navigation entry and its divider line according to the constructor flag. The
 * exit-app click calls NaviStatusController.exitApp directly. The end-navigation click sets a
 * flag, notifies listeners registered through addListener, and then exits through
 * exitOrFinishSafe(false) and dismisses. show clears the flag each time, so
 * isEndNavigationRequested reports only the current showing.
 */
package com.ellaza.android.util.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.widget.CustomDialog;

public class CloseNavigationDialogHelper extends BaseDialog {
	private View contentView;
	private View exitAppView;
	private View endNavigationView;
	private View exitLineView;
	/**
	 * Listeners added through addListener; end-navigation clicks notify them through conveyEvent
	 * before the dialog is dismissed.
	 */
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	/**
	 * Set only by the end-navigation click and reset by show, so callers can tell after dismissal
	 * whether that entry ended this showing.
	 */
	private boolean endNavigationRequested = false;
	public CloseNavigationDialogHelper(boolean withEndNavigation) {
		dialog = new CustomDialog(context);
		dialog.setTitle("");
		dialog.setMessage("");
		dialog.setSingleTextRes(R.string.button_text_cancel);
		
		// initViews must run first because bindClickListeners and the visibility code below
		// dereference the views it looks up.
		initViews();
		bindClickListeners();

		// When the flag is true, exitAppView is not touched here and keeps the visibility it was
		// inflated with.
		if (withEndNavigation) {
			endNavigationView.setVisibility(View.VISIBLE);
			exitLineView.setVisibility(View.VISIBLE);
		} else {
			exitAppView.setVisibility(View.VISIBLE);
			endNavigationView.setVisibility(View.GONE);
			exitLineView.setVisibility(View.GONE);
		}
		dialog.setDividerMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams contentLayoutParams = dialog.getContentLayoutParams();
		// The top margin is 5 dp converted to pixels, applied on top of the dialog's default
		// content layout params.
		contentLayoutParams.topMargin = LayoutUtils.dp2px(5.0F);
		dialog.setCustomView(contentView, contentLayoutParams);
	}
	
	private void initViews() {
		contentView = View.inflate(context, R.layout.lay_dialog_close_navigation, null);
		exitAppView = contentView.findViewById(R.id.exit_app);
		endNavigationView = contentView.findViewById(R.id.end_navigation);
		exitLineView = contentView.findViewById(R.id.exit_line);
		exitAppView.setBackgroundResource(R.drawable.map_index_bottom_back);
		endNavigationView.setBackgroundResource(R.drawable.map_index_bottom_back);
	}

	public boolean isEndNavigationRequested() {
		return endNavigationRequested;
	}
	
	private void bindClickListeners() {
		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaviStatusController.InstanceHolder.INSTANCE.exitApp();
			}
		});
		endNavigationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the listeners run, so a listener that calls
				// isEndNavigationRequested already sees true.
				endNavigationRequested = true;
				listeners.conveyEvent();
				dismissAndExit();
			}
		});
	}
	
	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void show() {
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
    		Log.is(LogTag.SCENE, "打开退出导航/退出软件对话框");
    	}
		// Resets the flag so a value left over from an earlier showing does not leak into this
		// one.
		endNavigationRequested = false;
		super.show();
	}
	
	public void dismissAndExit() {
		NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
		dialog.dismiss();
	}
}
