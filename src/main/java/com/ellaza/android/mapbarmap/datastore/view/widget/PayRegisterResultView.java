/*
 * Shows the result of a payment or activation: setPayResult sets the message and reveals the
 * download button only for PAY_RESULT_OK, while the back button always shows. Both buttons forward
 * to the action listener and do nothing if none is set.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付（激活）结果页：显示结果说明；成功时可去下载数据，也可返回。
 */
public class PayRegisterResultView extends LinearLayout implements IPayRegisterResultView {

	private final TextView messageView;

	private final Button loadButton;

	private OnActionListener listener;

	/**
	 * Stays PAY_RESULT_UNKNOWN with no message until setPayResult is called.
	 */
	private int payResult = PAY_RESULT_UNKNOWN;

	private String payResultMessage;

	public PayRegisterResultView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		// Padding values are raw pixels, so spacing varies with screen density.
		messageView.setPadding(24, 48, 24, 24);
		addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadButton = new Button(context);
		loadButton.setText("下载数据");
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadData();
				}
			}
		});
		addView(loadButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Button back = new Button(context);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack();
				}
			}
		});
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Hidden from the start so the download button only appears after a successful result.
		loadButton.setVisibility(GONE);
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
	public void setPayResult(int result, String message) {
		payResult = result;
		payResultMessage = message;
		messageView.setText(message);
		// Each call re-evaluates visibility, so a later failure hides a button an earlier success
		// showed.
		loadButton.setVisibility(result == PAY_RESULT_OK ? VISIBLE : GONE);
	}

	@Override
	public int getPayResult() {
		return payResult;
	}

	@Override
	public String getPayResultMessage() {
		return payResultMessage;
	}
}
