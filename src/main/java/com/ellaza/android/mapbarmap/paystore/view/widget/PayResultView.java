/*
 * Shows the outcome of a purchase. setPayResult maps a numeric result code to a message and
 * decides which extra texts, buttons and tip rows are shown or enabled. setPayType sets the title
 * and reveals a row for the chosen type, and setPayResultMessage and setCustomErrorInfo fill in
 * extra text. The again-pay and download buttons and the top bar's back button pass on to one
 * action listener, read at click time. setPayResult and setCustomErrorInfo both write mResultView,
 * so whichever runs last decides the text shown.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 购买结果
 */
public class PayResultView extends ViewWidgetAbs implements IPayResultView {
	// 顶部titleBar
	private SimpleTopBar ui8_payresult_titlebar;
	// 事件监听
	private IPayResultView.OnActionListener mListener;
	// 购买结果
	private TextView mResultView;
	// 购买结果
	private int mPayResult = 1000;
	/**
	 * Only code 1001 enables these buttons. Every other code disables mDownlaodView, and 1009
	 * disables mAgainPay too.
	 */
	private View mAgainPay;
	private View mDownlaodView;
	// 购买结果信息
	private TextView mResultMessageView;
	/**
	 * These two rows are switched only by codes 1001 and 1009, always in opposite states.
	 */
	private View mDownloadTipView;
	private View mServicePhoneView;
	private TextView mResultViewPlus;

	public PayResultView(Context context) {
		super(context);
		initView();
	}

	public PayResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_buy_result);
	}

	@Override
	protected void onFindView() {
		ui8_payresult_titlebar = (SimpleTopBar) findViewById(R.id.ui8_payresult_titlebar);
		mResultView = (TextView) findViewById(R.id.data_pay_result_resultmessage);
		mResultViewPlus = (TextView) findViewById(R.id.data_pay_result_no_register);

		mAgainPay = findViewById(R.id.data_pay_result_againbay);
		mDownlaodView = findViewById(R.id.data_pay_result_download);
		mResultMessageView = (TextView) findViewById(R.id.data_pay_result_message);
		mDownloadTipView = findViewById(R.id.ll_download_tip);
		mServicePhoneView = findViewById(R.id.ll_service_phone);
	}

	@Override
	protected void onInitStyleView() {

	}

	@Override
	protected void onRegisterView() {
		ui8_payresult_titlebar.setOnClickListener(new SimpleTopBarClickListener() {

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

		mAgainPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onAgainPay();
				}
			}
		});

		mDownlaodView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onLoadData();
				}

			}
		});

	}

	/**
	 * Codes 1000, 1002, 1003 and any unlisted code hide both extra texts and disable download,
	 * differing only in the message. 1001 shows them and enables both buttons, and 1009 disables
	 * both and swaps the download tip for the service phone row. A case leaves untouched whatever
	 * it does not set, so 1009 followed by 1003 keeps the service phone row visible and mAgainPay
	 * disabled.
	 */
	@Override
	public void setPayResult(int payResult) {
		mPayResult = payResult;
		switch (mPayResult) {
		case 1000:
			mResultView.setText("未知结果，请稍后查看！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		case 1001:
			mResultView.setText("恭喜您，支付成功！");
			mResultViewPlus.setVisibility(View.VISIBLE);
			mResultMessageView.setVisibility(View.VISIBLE);
			// This case is the only path that enables buttons again after an earlier code disabled
			// them.
			mAgainPay.setEnabled(true);
			mDownlaodView.setEnabled(true);
			mDownloadTipView.setVisibility(View.VISIBLE);
			mServicePhoneView.setVisibility(View.GONE);
			break;
		case 1002:
			mResultView.setText("支付失败，请重新支付！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		case 1003:
			mResultView.setText("支付出错，请稍后重试！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		case 1009:
			mResultView.setText("购买成功，获取授权失败！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			disableButtonView(mAgainPay);
			mDownloadTipView.setVisibility(View.GONE);
			mServicePhoneView.setVisibility(View.VISIBLE);
			break;
		default:
			mResultView.setText("未知代码，请稍后查看！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		}

	}

	/**
	 * The helper only disables. Enabling happens inline in case 1001.
	 */
	private void disableButtonView(View button) {
		button.setEnabled(false);
	}

	@Override
	public int getPayResult() {
		return mPayResult;
	}

	@Override
	public void setOnActionListener(IPayResultView.OnActionListener l) {
		mListener = l;
	}

	@Override
	public IPayResultView.OnActionListener getOnActionListener() {
		return mListener;
	}

	/**
	 * A null, empty or whitespace-only message hides the text. Otherwise the text is set but its
	 * visibility is left alone, so it shows only if code 1001 or the layout made it visible. For
	 * message "X" the sentence becomes 您已经获得X的数据下载权限, with "X" and the red_wine color passed to
	 * the helper.
	 */
	@Override
	public void setPayResultMessage(String message) {
		if (null == message || message.trim().length() <= 0) {
			mResultMessageView.setVisibility(View.GONE);
		} else {
			CharSequence result = FrameHelper.getHtmlString("您已经获得"
					+ message + "的数据下载权限", message,
					getResources().getColor(R.color.red_wine));
			mResultMessageView.setText(result);
		}
	}

	/**
	 * Returns what the view holds even while it is hidden, so after a blank message it still
	 * returns the earlier text.
	 */
	@Override
	public String getPayResultMessage() {
		return mResultMessageView.getText().toString();
	}

	/**
	 * Rows revealed here are never hidden again. MONTHLY sets no title, so the bar keeps whatever
	 * title it has, and unlisted types change nothing.
	 */
	@Override
	public void setPayType(PayConstants.PayType payType) {
		switch (payType) {
		case UNIONPAY:
			ui8_payresult_titlebar.setCenterTitleText("银联购买");
			break;
		case ALIPAY:
			ui8_payresult_titlebar.setCenterTitleText("支付宝购买");
			break;

		case WECHATPAY:
			ui8_payresult_titlebar.setCenterTitleText("微信购买");
			break;
		case YEEPAY:
			ui8_payresult_titlebar.setCenterTitleText("充值卡购买");
			findViewById(R.id.ll_yeepay_top).setVisibility(View.VISIBLE);
			break;
		case MOBILE:
			ui8_payresult_titlebar.setCenterTitleText("移动购买");
			findViewById(R.id.ll_mobile_tip).setVisibility(View.VISIBLE);
			break;
		case TELCOM:
			ui8_payresult_titlebar.setCenterTitleText("电信购买");
			break;
		case UNICOM:
			ui8_payresult_titlebar.setCenterTitleText("联通购买");
			break;
		case INTEGRAL:
			ui8_payresult_titlebar.setCenterTitleText("积分换购");
			break;
		case MONTHLY:
			findViewById(R.id.ll_permonth_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.data_pay_permonth_result_message).setVisibility(
					View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * A null or empty string returns at once with no event and no text change, but a
	 * whitespace-only string goes through. Otherwise the error is logged as an analytics event
	 * with a 充值卡 prefix and then replaces mResultView. One exact card-rule message gets an extra
	 * hint to check the card type. Call this after setPayResult, or that call will overwrite the
	 * text.
	 */
	@Override
	public void setCustomErrorInfo(String errorInfo) {

		if (errorInfo == null || "".equals(errorInfo))
			return;
		MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "充值卡:"
				+ errorInfo);
		if ("卡号卡密或卡面额不符合规则".equals(errorInfo)) {
			mResultView.setText("支付失败," + errorInfo + "(请检查所选择充值卡类型是否正确)");
		} else {
			mResultView.setText("支付失败," + errorInfo);
		}
	}

}
