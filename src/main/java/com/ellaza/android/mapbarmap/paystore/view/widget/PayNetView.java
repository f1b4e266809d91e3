/*
 * Shows the network purchase screen, with a top bar titled for data purchase whose left button is
 * passed on to an optional action listener as a back request.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 网络付款
 */
public class PayNetView extends ViewWidgetAbs implements IPayNetView {
	// 顶部titleBar
	private SimpleTopBar ui8_netbuy_titlebar;
	// 事件监听
	private IPayNetView.OnActionListener mActionListener;

	/**
	 * Each constructor calls initView right after the superclass constructor, so the layout and
	 * the click listeners are set up before any caller can use the view.
	 */
	public PayNetView(Context context) {
		super(context);
		initView();
	}

	public PayNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_net_buy);
	}

	@Override
	protected void onFindView() {
		// The title is set right after the lookup, so the bar shows it no matter whether a
		// listener is ever set.
		ui8_netbuy_titlebar = (SimpleTopBar) findViewById(R.id.ui8_netbuy_titlebar);
		ui8_netbuy_titlebar.setCenterTitleText("数据购买");
	}

	@Override
	protected void onInitStyleView() {

	}

	@Override
	protected void onRegisterView() {
		// Only the left top-bar button is handled, and other buttons fall to default and do
		// nothing. The listener is read at click time, so one set after registration still gets
		// the call, and with no listener the click does nothing.
		ui8_netbuy_titlebar.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					if (getOnActionListener() != null) {
						getOnActionListener().onBack();
					}
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void setOnActionListener(IPayNetView.OnActionListener l) {
		mActionListener = l;
	}

	@Override
	public IPayNetView.OnActionListener getOnActionListener() {
		return mActionListener;
	}

}
