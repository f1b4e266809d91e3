/*
 * Checks a payment's outcome after a delay and then routes to a result view. doTask reads a map
 * from the function parameters, takes the store item under "pay_tag", shows a progress dialog and
 * posts a delayed message. The handler then stores that item's order number and queries the order
 * state through the base task. The base task later calls updateSubDialog to close the dialog and
 * goPayResultView to send the result.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;

import java.util.Map;

public class PayRefreshTask extends PayBaseTask {
	private static final int MSG_GET_ACTIVITION = 0;
	private ProgressDialog payResultDialog = null;

	/**
	 * Bound to the looper of the thread that builds the task; if the item or its order is null, no
	 * query is made.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_GET_ACTIVITION:
					if (mPack != null) {
						if (mPack.getmOrderItem() != null) {
							String tradeNO = mPack.getmOrderItem().getOrderNO();
							setOrderNo(tradeNO);
							getOrderState(getTradeNo());
						}
					}
					break;
			}
		};
	};

	public PayRefreshTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		// Without a map there is nothing to check, so mPara is forwarded and the task ends.
		if (funcPara == null || funcPara.getObj() == null
				|| (!(funcPara.getObj() instanceof Map<?, ?>))) {
			sendAction(mPara);
			stop();
			return;
		}
		bundle = (Map<String, Object>) funcPara.getObj();
		mPack = (NStoreArea) (bundle.containsKey("pay_tag") ? bundle
				.get("pay_tag") : null);
		payResultDialog = new ProgressDialog(context);

		showProgressDialog("正在判断支付结果,请稍候...", payResultDialog);
		// The first order-state query waits 10000 ms, which is 10 seconds.
		mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 10000);
	}

	protected void initViewPara() {
		/** 订单处理中时不刷新视图，改为提示稍后重试 */
		setGoRefresh(false);
	}

	@Override
	public void payTypeForData() {
	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(payResultDialog);
	}

	@Override
	protected void goPayResultView() {
		ViewPara para = new ViewPara();
		para.arg3 = mPack.getName();
		para.arg1 = payState;
		// The ordinal follows the enum's declaration order, so reordering its constants changes
		// this value.
		para.arg2 = mPack.getmOrderItem().getType().ordinal();
		para.setObj(bundle);
		para.setActionType(5007);
		// Only this arg1 value sends the result to DataStoreAction; any other goes to the default
		// target.
		if (funcPara.arg1 == 4002) {
			sendAction(para, DataStoreAction.class);
		} else {
			sendAction(para);
		}
		stop();
	}

	@Override
	protected void goRefreshView() {
	}
}
