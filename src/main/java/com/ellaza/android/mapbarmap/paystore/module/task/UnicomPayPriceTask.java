/*
 * Decides whether the selected product can go on to the unicom SMS payment view. payTypeForData
 * truncates serverPrice to an integer and rejects a fixed set of values with a dialog that stops
 * the task. Any other value is stored in the shared bundle together with the trade number and sent
 * as view action 12004. The other lifecycle hooks are empty or defer to PayBaseTask.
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
import com.ellaza.android.mapbarmap.widget.Dialog;

/**
 * <br>功能简述:联通资费选择
 */
public class UnicomPayPriceTask extends PayBaseTask {
	private ProgressDialog payInfoDialog;

	public UnicomPayPriceTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "unpay_client";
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
		payType = PayConstants.PayType.UNICOM;
		setGoRefresh(true);
	}

	@Override
	public void payTypeForData() {
		double dPrice = 0.0;
		try {
			// An unparseable price leaves 0.0, which is not in the rejected set, so the original
			// serverPrice text is passed on unchanged.
			dPrice = Double.parseDouble(serverPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the integer part is checked: "19.5" becomes 19 and is rejected, while "20" passes.
		int priceTable = (int) dPrice;
		if (priceTable == 14 || priceTable == 17 || priceTable == 19
				|| priceTable == 21 || priceTable == 22 || priceTable == 24
				|| priceTable == 26 || priceTable == 27 || priceTable == 29) {
			// 14,17,19,21,22,24,26,27,29
			showMobileDisableDialog();
			return;
		} else {
			bundle.put("price", serverPrice);
			goUnicomPayView();
		}

	}

	private void showMobileDisableDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("抱歉，您选择的商品不支持话费支付");

		dialog.setSingleText(R.string.confirm);
		dialog.setSingleClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming stops the task, because this product cannot be paid by phone bill.
				stop();
			}
		});

		dialog.show();
	}

	private void goUnicomPayView() {
		ViewPara para = new ViewPara();
		para.setActionType(12004);
		// Trade number and price share one bundle, so the unicom pay view receives both with
		// action 12004.
		bundle.put("orderNO", getTradeNo());
		para.setObj(bundle);
		sendAction(para);
	}
}
