/*
 * Shows a carrier-billing purchase page with the phone number to be charged, the price including
 * the fee, and a submit button. setInfo takes a map and keeps its "data" entry as a Bundle,
 * showing its "price" entry as HTML. Submit hands that Bundle to the listener's onNext, so a tap
 * before setInfo passes null. refreshByOrderFailure and refreshBySmsFailure both hide the
 * normal-state block, and the top bar's left button reports onBack.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.util.MobileInfoUtil;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.Map;

/**
 * 电信支付
 */
public class TelcomPayView extends ViewWidgetAbs implements ITelcomPayView {
	// 顶部titleBar
	private SimpleTopBar ui8_telcompay_titlebar;
	// 手机号码
	private TextView tv_phonenum;
	// 价格
	private TextView tv_price;
	// 提交按钮
	private Button btn_submit;
	// 事件监听
	private ITelcomPayView.OnActionListener mActionListener;
	// 电信所需参数
	private Bundle bundle;
	/**
	 * Kept so onFindView can look up the phone number. Each constructor assigns it before calling
	 * initView.
	 */
	private Context context;
	private LinearLayout ll_normal_state;
	private TextView tv_phone_tip;

	public TelcomPayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TelcomPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_telcom);

	}

	@Override
	protected void onFindView() {
		ui8_telcompay_titlebar = (SimpleTopBar) findViewById(R.id.ui8_telcompay_titlebar);
		ui8_telcompay_titlebar.setCenterTitleText("电信支付");
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_normal_state = (LinearLayout) findViewById(R.id.ll_normal_state);
		tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
		// When StringUtil.isNull reports no number, the number view is hidden and the tip says the
		// charge goes to this phone. Otherwise the number fills tv_phonenum.
		String phoneNum = MobileInfoUtil.getPhoneNum(context);
		if (StringUtil.isNull(phoneNum)) {
			tv_phonenum.setVisibility(View.GONE);
			tv_phone_tip.setText("你充值的手机号为本机号码,");
		} else {
			tv_phonenum.setText(phoneNum);
		}

	}

	@Override
	protected void onInitStyleView() {

	}

	@Override
	protected void onRegisterView() {
		ui8_telcompay_titlebar.setOnClickListener(new SimpleTopBarClickListener() {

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

		// bundle is read at click time, so the most recent setInfo call decides what onNext
		// receives.
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onNext(bundle);
				}
			}
		});

	}

	@Override
	public void setOnActionListener(ITelcomPayView.OnActionListener l) {
		mActionListener = l;
	}

	@Override
	public ITelcomPayView.OnActionListener getOnActionListener() {
		return mActionListener;
	}

	/**
	 * Null or non-map input is ignored, which keeps the earlier bundle and price. A map needs a
	 * "price" entry, because toString is called on it, and its "data" entry must be a Bundle or
	 * absent. For a price of 6 the red part reads 6元.
	 */
	@SuppressWarnings("unchecked")
	public void setInfo(Object info) {
		if (null != info && info instanceof Map<?, ?>) {
			Map<String, Object> map = (Map<String, Object>) info;
			bundle = (Bundle) map.get("data");
			String price = map.get("price").toString();
			String content = "<font color='#333333'>由于运营商收取手续费,使用手机话费购买价格为:</font><font color='#be2c2c'>"
					+ price + "元</font>";
			tv_price.setText(Html.fromHtml(content));
		}

	}

	/**
	 * Both failure paths only hide ll_normal_state. Neither shows it again, and nothing in this
	 * view does.
	 */
	@Override
	public void refreshByOrderFailure() {
		ll_normal_state.setVisibility(View.GONE);
	}

	@Override
	public void refreshBySmsFailure() {
		ll_normal_state.setVisibility(View.GONE);
	}

}
