/*
 * Checks whether the selected product's price can be paid over the telecom SMS channel before any
 * message is sent. payTypeForData parses serverPrice and maps its integer part to a telecom tariff
 * through PayInfoJson. It then looks for a uupay_client parameter with exactly that price. On a
 * match, the price and trade number go into the shared bundle and view action 8004 is sent;
 * otherwise a dialog ends the task.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.paystore.module.data.UupayParam;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.List;

/**
 * <br>功能简述:电信资费选择
 */
public class TelcomPayPriceTask extends PayBaseTask {
	private ProgressDialog payInfoDialog;

	public TelcomPayPriceTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "uupay_client";
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	@Override
	protected void goPayResultView() {
		// Do nothing
	}

	@Override
	protected void goRefreshView() {
		// Do nothing

	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(payInfoDialog);
	}

	@Override
	protected void initViewPara() {
		payType = PayConstants.PayType.TELCOM;
		setGoRefresh(true);
	}

	@Override
	public void payTypeForData() {
		// Stays 0.0 when serverPrice cannot be parsed, so the tariff lookup below then runs for a
		// price of 0.
		double dPrice = 0.0;
		try {
			dPrice = Double.parseDouble(serverPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dPrice = PayInfoJson.getInstance().getPayPrice((int) dPrice, PayInfoJson.OPERATOR.TELECOM);// 根据电信工总价格获取电信资费选项
		// The tariff replaces serverPrice as String.valueOf(double), e.g. 10 becomes "10.0", and
		// that text is what later goes into the bundle.
		serverPrice = String.valueOf(dPrice);
		PayType payType = PayInfoJson.getInstance()
				.getPayTypeByEname(eName);
		List<UupayParam> params = payType.getUupay_params();
		double tempPrice;
		for (final UupayParam param : params) {
			tempPrice = Double.parseDouble(param.getPrice());
			// Exact double comparison: parameter prices "10" and "10.00" both parse to 10.0 and
			// match a tariff of 10.0; the first matching parameter wins.
			if (tempPrice == dPrice) {
				bundle.put("price", serverPrice);
				goTelcomPayView();
				return;
			}
		}
		showMobileDisableDialog();
	}

	private void showMobileDisableDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("抱歉，您选择的商品不支持话费支付");

		dialog.setSingleText(R.string.confirm);
		dialog.setSingleClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming ends the task, since this product cannot be paid this way.
				stop();
			}
		});

		dialog.show();
	}

	/**
	 * 跳转到电信支付view
	 */
	private void goTelcomPayView() {
		ViewPara para = new ViewPara();
		para.setActionType(8004);
		// The trade number travels in the same bundle that already holds the price, so the next
		// view receives both.
		bundle.put("orderNO", getTradeNo());
		para.setObj(bundle);
		sendAction(para);

	}
}
