/*
 * Shows a page where the user asks again for a payment result after the operator's processing
 * delay. setType picks the title and which content block shows for each payment type. YEEPAY,
 * UNIONPAY, ALIPAY and WECHATPAY keep the general block and get a waiting message, while TELCOM,
 * UNICOM and MONTHLY hide it and show the carrier block instead. Each block has its own refresh
 * button, and both report onNext(null) to the action listener, while the top bar's left button
 * reports onBack. All three click handlers share the one listener field and read it at click time.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 刷新界面：在支付界面使用网络刷新支付结果的page
 * 
 */
public class PayRefreshView extends ViewWidgetAbs implements IYeePayView1 {
	// 顶部titleBar
	private SimpleTopBar ui8_payrefresh_titlebar;
	// 刷新按钮
	private Button btn_refresh;
	// 刷新提示
	private RelativeLayout data_pay_remind;
	// 信息显示
	private TextView tv_message;
	// 事件监听
	private IYeePayView1.OnActionListener mActionListener;
	// 其他支付刷新界面
	private LinearLayout ll_other_refresh;
	// 电信支付刷新界面
	private LinearLayout ll_telcom_refresh;
	// 电信刷新button
	private Button btn_telcom_refresh;

	public PayRefreshView(Context context) {
		super(context);
		initView();
	}

	public PayRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_refresh_view);
	}

	@Override
	protected void onFindView() {
		// setType uses the views looked up here, so it can only be called once construction has
		// finished.
		ui8_payrefresh_titlebar = (SimpleTopBar) findViewById(R.id.ui8_payrefresh_titlebar);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		data_pay_remind = (RelativeLayout) findViewById(R.id.data_pay_remind);
		tv_message = (TextView) findViewById(R.id.tv_message);
		ll_other_refresh = (LinearLayout) findViewById(R.id.ll_other_refresh);
		ll_telcom_refresh = (LinearLayout) findViewById(R.id.ll_telcom_refresh);
		btn_telcom_refresh = (Button) findViewById(R.id.btn_telcom_refresh);
	}

	@Override
	protected void onInitStyleView() {

	}

	@Override
	protected void onRegisterView() {
		ui8_payrefresh_titlebar.setOnClickListener(new SimpleTopBarClickListener() {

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

		// Both refresh buttons send the same onNext(null), so the listener cannot tell which block
		// was tapped, and no payment data goes with the request.
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onNext(null);
				}

			}
		});
		btn_telcom_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onNext(null);
				}

			}
		});

	}

	@Override
	public void setOnActionListener(IYeePayView1.OnActionListener l) {
		mActionListener = l;
	}

	@Override
	public IYeePayView1.OnActionListener getOnActionListener() {
		return mActionListener;
	}

	/**
	 * Visibility changes only go one way. Cases hide data_pay_remind or ll_other_refresh but never
	 * show them again, so a second call with another type leaves earlier hides in place. Types not
	 * listed fall to default and leave the layout as it was.
	 */
	public void setType(PayConstants.PayType payType) {
		switch (payType) {
		case YEEPAY:
			ui8_payrefresh_titlebar.setCenterTitleText("充值卡支付");
			tv_message
					.setText("充值卡支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.有任何疑问请咨询客服.");
			break;
		case UNIONPAY:
			ui8_payrefresh_titlebar.setCenterTitleText("银联支付");
			// data_pay_remind is hidden for UNIONPAY, ALIPAY and WECHATPAY but left as laid out
			// for YEEPAY, the only type that also mentions customer service.
			data_pay_remind.setVisibility(View.GONE);
			tv_message
					.setText("银联支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.");
			break;
		case ALIPAY:
			ui8_payrefresh_titlebar.setCenterTitleText("支付宝支付");
			data_pay_remind.setVisibility(View.GONE);
			tv_message
					.setText("支付宝支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.");
			break;
		case WECHATPAY:
			ui8_payrefresh_titlebar.setCenterTitleText("微信支付");
			data_pay_remind.setVisibility(View.GONE);
			tv_message
					.setText("微信支付需要0-5分钟的运营商处理时间,请您稍后点击下面的刷新按钮,重新获取支付结果.");
			break;
		case TELCOM:
			ui8_payrefresh_titlebar.setCenterTitleText("电信支付");
			// The carrier types swap blocks, hiding the general one and showing the carrier one,
			// and they leave tv_message unset because that block is hidden.
			ll_other_refresh.setVisibility(View.GONE);
			ll_telcom_refresh.setVisibility(View.VISIBLE);
			break;
		case UNICOM:
			ui8_payrefresh_titlebar.setCenterTitleText("联通支付");
			ll_other_refresh.setVisibility(View.GONE);
			ll_telcom_refresh.setVisibility(View.VISIBLE);
			break;
		case MONTHLY:
			ui8_payrefresh_titlebar.setCenterTitleText("包月支付");
			ll_other_refresh.setVisibility(View.GONE);
			ll_telcom_refresh.setVisibility(View.VISIBLE);
			// The text is HTML, which Html.fromHtml turns into the colored first rule and the line
			// breaks. tv_pay_tip is looked up here, not in onFindView, because only the MONTHLY
			// case uses it.
			String content = "1、<font color='#B81719'>开通包月服务后，只能本手机使用</font>。<br/>2、手机开通包月服务期限：开通当日生效，服务期为30天。<br/>"
					+ "3、当月服务到期前3天内，会收到续订的提示，请根据提示续订。<br/>4、如有疑问，请拨打 010-55500000 ，星途客服竭诚为您服务";
			TextView tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);
			tv_pay_tip.setText(Html.fromHtml(content));
			break;
		default:
			break;
		}
	}
}
