/*
 * Builds a download row in code and maps its state number to both the action button's wording and
 * what a click does. The page drives it through setState, setProgress and the message setters;
 * clicks go through onAction, which reads the state, the pressed flag and the base-data flag to
 * pick one listener call. setToolsAutoHide and setState together decide whether the progress bar
 * shows. No layout file is used, so child order is fixed by the constructor.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 数据包的下载条：城市/数据名、说明、进度与状态文字，以及一个操作按钮（注册、开始、暂停、继续、
 * 更新、删除，随状态变化）。按钮的操作经 OnActionListener 报告。
 */
public class DataProgressBar extends LinearLayout implements IDataProgressBar {

	private final TextView cityView;
	private final TextView infoView;
	private final TextView dataView;
	private final ProgressBar progressBar;
	private final TextView progressView;
	private final TextView stateView;
	private final TextView actionView;

	private OnActionListener listener;
	private int state = STATE_INIT;
	private int progress;
	private boolean pressed;
	private boolean toolsAutoHide;
	private boolean baseData;

	public DataProgressBar(Context context) {
		this(context, null);
	}

	public DataProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children stack top to bottom in the order added: city, info, data, bar, progress text,
		// state text, button.
		setOrientation(VERTICAL);
		cityView = addText(context);
		infoView = addText(context);
		dataView = addText(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Progress is a percentage; setProgress clamps to this range.
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progressView = addText(context);
		stateView = addText(context);
		actionView = addText(context);
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction();
			}
		});
	}

	private TextView addText(Context context) {
		TextView tv = new TextView(context);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/**
	 * 按钮按当前状态触发：未下载时开始，下载/等待中暂停，暂停时继续，有更新时更新，
	 * 已完成时删除（基础数据不可删除）；未注册（按钮文字为注册信息）时报告注册。
	 */
	private void onAction() {
		if (listener == null) {
			return;
		}
		// The pressed flag wins over start: an initial row in this mode reports register instead.
		if (pressed && state == STATE_INIT) {
			listener.onClickRegister();
			return;
		}
		switch (state) {
		case STATE_INIT:
		case STATE_ERROR:
			listener.onStart();
			break;
		case STATE_LOADING:
		case STATE_WAITTING:
			listener.onPause();
			break;
		case STATE_PAUSE:
			listener.onResume();
			break;
		case STATE_REFRESH:
			listener.onUpdate();
			break;
		// A finished base-data row ignores clicks, matching setState leaving its button unworded.
		case STATE_FINISHED:
			if (!baseData) {
				listener.onDelete();
			}
			break;
		case STATE_UNZIP:
			listener.onClickRegister();
			break;
		}
	}

	/**
	 * 基础数据：下载完成后不可删除
	 */
	public void setBaseDataViewState() {
		// Only the flag is set; call it before setState, or a finished row keeps its earlier
		// button text.
		baseData = true;
	}

	@Override
	public void setCity(String text) {
		cityView.setText(text);
	}

	@Override
	public void setCity(String text, int drawableId) {
		cityView.setText(text);
		cityView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	@Override
	public void setInfo(String text) {
		infoView.setText(text);
	}

	@Override
	public void setData(String text) {
		dataView.setText(text);
	}

	@Override
	public void setData(String text, int drawableId) {
		dataView.setText(text);
		dataView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	@Override
	public void setProgressMessage(String message, int color) {
		progressView.setText(message);
		progressView.setTextColor(color);
	}

	@Override
	public void setProgressMessage(String message) {
		progressView.setText(message);
	}

	@Override
	public void setStateMessage(String message, int color) {
		stateView.setText(message);
		stateView.setTextColor(color);
	}

	@Override
	public void setStateMessage(String message) {
		stateView.setText(message);
	}

	@Override
	public void setRegisterMessage(String message, int color, boolean updateDelete) {
		actionView.setText(message);
		actionView.setTextColor(color);
	}

	@Override
	public void setRegisterMessage(String message) {
		actionView.setText(message);
		// This overload always resets the colour to black.
		actionView.setTextColor(Color.BLACK);
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public void setProgress(int p) {
		// E.g. 150 shows as 100 and -5 as 0; getProgress returns the clamped value.
		progress = Math.max(0, Math.min(100, p));
		progressBar.setProgress(progress);
	}

	@Override
	public void setState(int state) {
		this.state = state;
		// the button says what it does now (the page words the start and unzip states itself)
		String word = state == STATE_LOADING ? "暂停" : state == STATE_WAITTING ? "等待" : state == STATE_PAUSE ? "继续"
				: state == STATE_REFRESH ? "更新" : state == STATE_FINISHED && !baseData ? "删除" : null;
		// Other states keep whatever text setRegisterMessage put on the button.
		if (word != null) {
			actionView.setText(word);
		}
		// With auto-hide off the bar always shows; with it on, only while loading, waiting or
		// paused.
		boolean showTools = !toolsAutoHide || state == STATE_LOADING || state == STATE_WAITTING
				|| state == STATE_PAUSE;
		// Only the bar is hidden; the progress and state texts stay visible.
		progressBar.setVisibility(showTools ? VISIBLE : GONE);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setPressedState(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public boolean getPressedSate() {
		return pressed;
	}

	@Override
	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return listener;
	}

	@Override
	public String getRegisterMessage() {
		// Returns the button text, which setState may have replaced since the last
		// setRegisterMessage.
		return actionView.getText().toString();
	}

	@Override
	public String getInfo() {
		return infoView.getText().toString();
	}

	@Override
	public void setBorderState(boolean gone) {
		// True means no border: the background becomes transparent instead of light gray.
		setBackgroundColor(gone ? Color.TRANSPARENT : Color.LTGRAY);
	}

	@Override
	public void setToolsAutoHide(boolean isAutoHide) {
		toolsAutoHide = isAutoHide;
		// Re-applies the current state so the new visibility rule and button word take effect at
		// once.
		setState(state);
	}

	@Override
	public boolean getToolsAutoHide() {
		return toolsAutoHide;
	}
}
