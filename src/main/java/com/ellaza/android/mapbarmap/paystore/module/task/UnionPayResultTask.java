/*
 * Handles the outcome reported after a UnionPay payment. doTask takes the incoming parameter map
 * as the shared bundle and the NStoreArea under "pay_tag" as mPack, shows a progress dialog, and
 * routes on the "bSuccess" flag through mHandler. On success it waits five seconds, then passes
 * the order number to setOrderNo and getOrderState. On failure it only dismisses the dialog. The
 * overridden hooks dismiss that dialog, send the result-view data, or attach a new UnionPay order
 * item and ask for a view refresh.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;

import java.util.Map;

/**
 * @Description: 支付处理结果
 */
public class UnionPayResultTask extends PayBaseTask {
	// 取激活码
	private static final int	MSG_GET_ACTIVATION	= 2;
	// 处理结果
	private static final int	MSG_HANDLE_RESULT	= 0;	
	
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * task, and both messages are handled there.
	 */
	private Handler 			mHandler			= new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			 switch (msg.what) {
			 case MSG_HANDLE_RESULT:	{
				 dismissProgressDialog(mpDialog);
			 }
				 break;
				
			 case MSG_GET_ACTIVATION: {
				 // 订单号
				 String tradeNO	= mPack.getmOrderItem().getOrderNO();
				 bundle.put("tradeNO", tradeNO);

				 setOrderNo(tradeNO);
				 getOrderState(tradeNO);
			 }
				 break;

			default:
				break;
		}
		}
	};
	private ProgressDialog	mpDialog					= null;
	
	
	public UnionPayResultTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void doTask() {
		if (funcPara != null && funcPara.getObj() != null
				&& funcPara.getObj() instanceof Map<?, ?>) {
			// A plain cast, not a copy, so later puts such as "tradeNO" also land in the caller's
			// map.
			bundle = (Map<String, Object>) funcPara.getObj();

			mPack = (NStoreArea) (((Map<String, Object>) funcPara.getObj())
					.containsKey("pay_tag") ? ((Map<String, Object>) funcPara
					.getObj()).get("pay_tag") : null);
			mpDialog = new ProgressDialog(context);
			showProgressDialog("请稍候,正在处理", mpDialog);
			
			Boolean bSuccess	= (Boolean) ((Map<String, Object>) funcPara
					.getObj()).get("bSuccess");
			setSuccess(bSuccess);
			if (isSuccess()) {
				// The delay is 5000 ms; the order number is read only when the message fires.
				mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVATION, 5000l);
			} else {
				mHandler.sendEmptyMessage(MSG_HANDLE_RESULT);
			}
		} else {
			// With no map to process, the pending mPara action is sent unchanged and the task
			// ends.
			sendAction(mPara);
			this.stop();
		}
	}

	@Override
	protected void initViewPara() {
		payType	= PayConstants.PayType.UNIONPAY;
	}
	
	@Override
	public void payTypeForData() {
	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(mpDialog);
	}

	@Override
	protected void goPayResultView() {
		mPara.arg1	= payState;
		mPara.obj	= bundle;
		mPara.arg2	= PayConstants.PayType.UNIONPAY.ordinal();
		// Reads the product name from mPack, so mPack must be set when this hook runs.
		mPara.arg3	= mPack.get_name();
		mPara.setActionType(3004);
		sendAction(mPara);
	}

	@Override
	protected void goRefreshView() {
		// 银联订单信息
		OrderItem orderItem	= new OrderItem(getTradeNo(), PayConstants.PayType.UNIONPAY);
		mPack.setmOrderItem(orderItem);
		
		// 刷新界面
		ViewPara para	= new ViewPara();
		para.setActionType(3005);
		para.setObj(bundle);
		sendAction(para);
	}
}
