/*
 * Builds the screen shown when the service provider is unavailable. initView wires the top bar's
 * left button to the attached view event's goBack, sets the title, and fills a tappable text line
 * whose grey prompt and green number are built by changeTextColor. Tapping that line starts a dial
 * intent through IntentWrapper. setViewEvent must be called before the user taps back, because the
 * listener reads mViewEvent only at click time.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class EcarOutTheServiceView extends MyLinearLayout{
	
	/**
	 * Set only through setViewEvent; the top bar listener dereferences it on each tap, so it must
	 * be non-null by then.
	 */
	private ViewEventAbs mViewEvent;

	public EcarOutTheServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the layout children exist, since every view is found by id and used without a
	 * null check.
	 */
	public void initView(){
		SimpleTopBar optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					mViewEvent.goBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("服务商异常");
		TextView ecar_tv_callService = (TextView) findViewById(R.id.ecar_tv_callService);
		// The three segments render as grey prompt, green number, and an empty grey tail; the
		// literal br tag inside the first segment becomes a line break once parsed.
		ecar_tv_callService.setText(changeTextColor("如果有问题，请拨打客服电话：<br>", "4000 000 001", ""));
		ecar_tv_callService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打客服电话
				new IntentWrapper(getContext()).generateIntent(4097, "4000000001")
						.tryStartActivity();
			}
		});
	}
	
	/**
	 * Wraps msg1 and msg3 in grey and msg2 in green font tags, then parses the joined string with
	 * Html.fromHtml. The inputs are not escaped, so any markup in them is interpreted, as the br
	 * in the caller shows.
	 */
	private CharSequence changeTextColor(String msg1, String msg2, String msg3) {
		String color1 = "<font color='#616161'>";
		String color2 = "<font color='#709c19'>";
		String color3 = "</font>";
		CharSequence chars = Html.fromHtml(color1 + msg1 + color3 + color2 + msg2 + color3
				+ color1 + msg3 + color3);
		return chars;
	}

	public ViewEventAbs getViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}
}
