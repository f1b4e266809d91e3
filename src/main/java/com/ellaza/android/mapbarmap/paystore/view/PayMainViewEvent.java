/*
 * Drives the payment-method screen. registerListener binds an IPayMainView to an
 * OnViewActionListener, and each payment button becomes a FuncPara or ViewPara action that carries
 * the order map built by storePayData. Results come back through refreshView, which routes them by
 * action type, and through activityResult, which reads a pay_result extra. putData must run after
 * registerListener because it writes the price to mParentView. The same mIsAlipaying flag acts as
 * a one-second tap guard for the Alipay, UnionPay, WeChat, points, Telecom and Unicom buttons.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.paystore.util.MobileInfoUtil;
import com.ellaza.android.mapbarmap.paystore.view.widget.IPayMainView;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.HashMap;
import java.util.Map;

public class PayMainViewEvent extends ViewEventAbs {
	private IPayMainView mParentView;
	private ProgressDialog mDialog = null;
	/**
	 * Set to true when a guarded button fires. A Handler message sent 1000 ms later clears it, so
	 * any further taps on a guarded button in that second do nothing.
	 */
	private boolean mIsAlipaying = false;
	/**
	 * This initializer runs during construction and reads context. storePayData appends the value
	 * to the package name to build the "name" entry.
	 */
	private String mNameExt = context.getString(R.string.data_pay_name);
	/**
	 * Holds the NStoreArea given to putData. storePayData and activityResult cast it, so they need
	 * putData to have run first.
	 */
	private Object mData;

	/**
	 * 支付状态标记：成功、失败、取消、无
	 * 
	 */
	public enum PayState {
		SUCCESS, FAILURE, CANCEL, NONE;
	}

	/**
	 * 构造方法
	 * 
	 * @param tag
	 * @param data
	 * @param proxy
	 */
	public PayMainViewEvent(ModType tag, ViewPara data, IActivityProxy proxy) {
		super(tag, data, proxy);
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the returned intent has a non-null pay_result extra. In every case the
		// call still ends by delegating to super.
		if (data != null && data.getExtras() != null
				&& !StringUtil.isNull(data.getExtras().get("pay_result"))) {
			PayState mPayState = PayState.NONE;
			String str = data.getExtras().getString("pay_result");

			// Matching ignores case, so "SUCCESS" also gives SUCCESS. Any string other than
			// success, fail or cancel leaves the state at NONE.
			if (str.equalsIgnoreCase("success")) {
				// 支付成功
				mPayState = PayState.SUCCESS;
			} else if (str.equalsIgnoreCase("fail")) {
				// 支付失败
				mPayState = PayState.FAILURE;
			} else if (str.equalsIgnoreCase("cancel")) {
				// 取消支付
				mPayState = PayState.CANCEL;
			}

			// SUCCESS and FAILURE both send action 4002, and the bSuccess flag tells them apart.
			// CANCEL and NONE instead clear the order item on the stored area.
			if (mPayState == PayState.SUCCESS || mPayState == PayState.FAILURE) {
				FuncPara para = new FuncPara();

				para.setActionType(4002);
				Map<String, Object> tempObj = storePayData();
				tempObj.put("bSuccess", mPayState == PayState.SUCCESS);
				para.setObj(tempObj);
				sendDirectAction(para);
			} else {
				((NStoreArea) mData).setmOrderItem(null);
			}
		}

		super.activityResult(requestCode, resultCode, data);
	}

	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		// The view must implement IPayMainView, or this cast throws ClassCastException.
		this.mParentView = (IPayMainView) view;
		mParentView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void registerListener(Dialog dialog) {
		// nothing
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara ModuleBack) {
	}

	@Override
	public void putData(Object data) {
		this.mData = data;
		NStoreArea storeArea = (NStoreArea) this.mData;
		// The price is the special price of the continue-pay entry at getConPayIndex. For example,
		// an index of 1 selects the second entry.
		double priceDouble = storeArea.get_continue_pay()
				.get(storeArea.getConPayIndex()).get_special_price();
		mParentView.setPayPrice(priceDouble);

		String packageId = storeArea.get_id();
		// If an area of type CHOOSE includes this package id, the web-pay button is hidden. If
		// there is none (null), the button stays visible.
		NStoreArea childArea = NStoreJson.getInstance()
				.getAreaByIncludeIdAndType(packageId,
						NStoreArea.AreaType.CHOOSE);

		if (childArea != null) {
			mParentView.hideNetPayBtn();
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void refreshView(int type, Object obj) {
		switch (type) {
		// Only type 1000 is handled, and obj must then be a ViewPara. Its action type selects the
		// handler in onRefreshViewByData, and unknown values are ignored.
		case 1000:
			onRefreshViewByData((ViewPara) obj);
			break;

		default:
			break;
		}
	}

	private void onRefreshViewByData(ViewPara viewPara) {
		switch (viewPara.getActionType()) {
		case 3001:
			dealPayResult(viewPara);
			break;
		case 3003:
			dealNetResult(viewPara);
			break;
		case 3004:
			dealPayCompletedResult(viewPara);
			break;
		case 3005:
			dealPluginRefreshResult(viewPara);
			break;
		case 8004:
			dealTelcomPayPriceResult(viewPara);
			break;
		default:
			break;
		}
	}

	private void dealTelcomPayPriceResult(ViewPara viewPara) {
		// Forwards the received obj unchanged as action 8002 and pushes it onto history.
		ViewPara para = new ViewPara();
		para.setActionType(8002);
		para.obj = viewPara.obj;
		sendActionAndPushHistory(para);
	}

	/**
	 * 处理支付插件返回结果
	 * 
	 * @param viewPara
	 */
	private void dealPluginRefreshResult(ViewPara viewPara) {
		// 隐藏等待
		if (mDialog != null) {
			mDialog.dismiss();
		}

		// Passes arg1, arg2, arg3 and obj through unchanged as action 5003.
		ViewPara para = new ViewPara();
		para.setActionType(5003);
		para.arg1 = viewPara.arg1;
		para.arg2 = viewPara.arg2;
		para.arg3 = viewPara.arg3;
		para.obj = viewPara.obj;
		sendActionAndPushHistory(para);

	}

	private void dealNetResult(ViewPara viewPara) {
		// Sends action 1002 with no arguments, whereas dealPayCompletedResult sends the same
		// action with the result's arguments copied.
		ViewPara para = new ViewPara();
		para.setActionType(1002);
		sendActionAndPushHistory(para);
	}

	/**
	 * 屏幕方向改变
	 */
	@Override
	public void configurationChanged(Configuration newConfig) {
		super.configurationChanged(newConfig);
	}

	private void dealPayResult(ViewPara viewPara) {
		// For arg1 values 6001 and 4000 no dialog is shown. Any other value opens a cancelable
		// progress dialog, which stays up until a completed or plugin result dismisses it.
		if (viewPara.arg1 == 6001 || viewPara.arg1 == 4000) {
			return;
		}

		// Replaces any earlier reference without dismissing it, so a dialog from an earlier result
		// could remain on screen.
		mDialog = new ProgressDialog(this.context);
		mDialog.setMessage("  正在处理，请稍候...");
		mDialog.setCancelable(true);
		// Both listeners clear the field, so the dismiss checks elsewhere only see a dialog that
		// is still showing.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface onDismiss) {
				mDialog = null;
			}
		});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

	private void dealPayCompletedResult(ViewPara viewPara) {
		// 隐藏等待
		if (mDialog != null) {
			mDialog.dismiss();
		}

		ViewPara para = new ViewPara();
		para.setActionType(1002);
		para.arg1 = viewPara.arg1;
		para.arg2 = viewPara.arg2;
		para.arg3 = viewPara.arg3;
		para.obj = viewPara.obj;
		sendActionAndPushHistory(para);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	/**
	 * 手机服务版本提示
	 */
	private void showMobileUpgradeTip() {
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("服务升级中，敬请期待！请选择其他支付方式。");
		dialog.setSingleText(R.string.confirm);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming only closes the prompt and calls stop(); no payment action is sent
				// for this method.
				stop();
			}
		});
		dialog.show();
	}

	/**
	 * 电信版本提示
	 */
	private void showTelcomTip() {
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("亲，由于电信运营商的防盗刷保障功能，您的支付过程中可能需要等待５分－６０分钟，请确认是否要购买支付！");
		dialog.setConfirmText(R.string.confirm);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event",
						"电信话费:提示框选择确认");
				// Action 8003 goes through sendAction with the order map. Pressing cancel only
				// logs the choice.
				FuncPara para = new FuncPara();
				para.setActionType(8003);
				para.setObj(storePayData());
				PayMainViewEvent.this.sendAction(para);
			}
		});
		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event",
						"电信话费:提示框选择取消");
			}
		});

		dialog.show();
	}

	/**
	 * 联通版本提示
	 */
	private void showUnicomTip() {
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("亲，由于联通运营商的防盗刷保障功能，您的支付过程中可能需要等待５分－６０分钟，请确认是否要购买支付！");
		dialog.setConfirmText(R.string.confirm);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event",
						"电信话费:提示框选择确认");
				// The Unicom flow sends action 12005 through sendDirectAction, whereas the Telecom
				// prompt uses sendAction.
				FuncPara para = new FuncPara();
				para.setActionType(12005);
				para.setObj(storePayData());
				PayMainViewEvent.this.sendDirectAction(para);
			}
		});
		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event",
						"电信话费:提示框选择取消");
			}
		});

		dialog.show();
	}

	/**
	 * 存储支付数据
	 * 
	 * @return Map<String, Object>
	 */
	private Map<String, Object> storePayData() {
		// Builds a new map on each call, so callers can add keys such as bSuccess or integralNum
		// without affecting other calls. For a package named "A", name is "A" plus mNameExt,
		// content is "A", and pay_tag is the NStoreArea itself.
		Map<String, Object> prams = new HashMap<String, Object>();
		String string = ((NStoreArea) mData).get_name();

		prams.put("name", string + mNameExt);
		prams.put("content", string);
		prams.put("pay_tag", mData);
		return prams;
	}

	public class OnViewActionListener implements IPayMainView.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		/**
		 * 支付宝点击处理
		 */
		@Override
		public void onAlipay() {
			// A second tap within 1000 ms of the first finds the flag set and is ignored. The
			// Handler clears the flag on the main thread.
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"手机支付购买");
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						mIsAlipaying = false;
					}
				}.sendEmptyMessageDelayed(0, 1000);

				mIsAlipaying = true;
				FuncPara para = new FuncPara();
				para.setActionType(2001);
				para.setObj(storePayData());
				sendDirectAction(para);
			}
		}

		/**
		 * 网站支付点击处理
		 */
		@Override
		public void onNetpay() {
			MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
					"网站支付购买");

			// Web pay has no tap guard; it pushes action 1000 straight onto history.
			ViewPara para = new ViewPara();
			para.setActionType(1000);
			sendActionAndPushHistory(para);
		}

		/**
		 * 银联卡点击处理
		 */
		@Override
		public void onUnionpay() {
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"银联支付购买");
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						mIsAlipaying = false;
					}
				}.sendEmptyMessageDelayed(0, 1000);

				mIsAlipaying = true;
				FuncPara para = new FuncPara();
				para.setActionType(4001);
				para.setObj(storePayData());
				sendDirectAction(para);
			}
		}

		/**
		 * 微信点击处理
		 */
		@Override
		public void onWechatpay() {
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"微信支付购买");
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						mIsAlipaying = false;
					}
				}.sendEmptyMessageDelayed(0, 1000);

				mIsAlipaying = true;
				FuncPara para = new FuncPara();
				para.setActionType(12001);
				para.setObj(storePayData());
				sendDirectAction(para);
			}
		}

		/**
		 * 充值卡点击处理
		 */
		@Override
		public void onYeepay() {
			// Yeepay goes ahead only when the device identifier is non-null and non-empty;
			// otherwise a toast is shown. It has no tap guard.
			String imei = AndroidUtil.getIdentifyId();
			if (imei == null || "".equals(imei)) {
				Toast.makeText(context, context.getString(R.string.no_imei),
						Toast.LENGTH_SHORT).show();
			} else {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"充值卡支付购买");

				ViewPara para = new ViewPara();
				para.setObj(storePayData());
				para.setActionType(5001);
				sendActionAndPushHistory(para);
			}
		}

		/**
		 * 积分点击处理
		 */
		@Override
		public void onIntegral() {
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"免费积分换购");
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						mIsAlipaying = false;
					}
				}.sendEmptyMessageDelayed(0, 1000);

				mIsAlipaying = true;
				FuncPara para = new FuncPara();
				para.setActionType(6001);
				Map<String, Object> tempObj = storePayData();
				// Adds the view's current points count to this call's own copy of the order map.
				tempObj.put("integralNum", mParentView.getIntegralNum());
				para.setObj(tempObj);
				sendDirectAction(para);
			}
		}

		/**
		 * 手机话费支付点击事件
		 */
		@Override
		public void onMobile() {
			MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
					"手机话费支付");

			showMobileUpgradeTip();
		}

		/**
		 * 电信支付点击处理
		 */
		@Override
		public void onTelecom() {
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"电信话费支付");
				MobileInfoUtil.OPERATOR operator = MobileInfoUtil
						.getOperator(context);
				// MOBILE or UNICOM shows a toast that only Telecom SIMs work. UNKNOWN adds a hint
				// about the main card slot. Any other operator falls to default, which alone sets
				// the guard and opens the confirmation dialog.
				switch (operator) {
				case MOBILE:
				case UNICOM:
					MapNaviAnalysis.onEvent(context, "datamanage_event",
							"电信话费:非电信卡");
					Toast.makeText(
							context,
							"该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡",
							Toast.LENGTH_SHORT).show();
					break;
				case UNKNOWN:
					MapNaviAnalysis.onEvent(context, "datamanage_event",
							"电信话费:无SIM卡");
					Toast.makeText(
							context,
							"该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡,若为双模手机,请确认将电信手机卡插入主卡槽内",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							mIsAlipaying = false;
						}
					}.sendEmptyMessageDelayed(0, 1000);

					mIsAlipaying = true;
					showTelcomTip();
					break;
				}
			}
		}

		/**
		 * 联通支付点击处理
		 */
		@Override
		public void onUnicom() {
			if (!mIsAlipaying) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",
						"联通话费支付");
				MobileInfoUtil.OPERATOR operator = MobileInfoUtil
						.getOperator(context);
				// This mirrors onTelecom with the roles swapped: MOBILE or TELECOM gets a toast,
				// UNKNOWN gets the slot hint, and default arms the guard and shows the Unicom
				// prompt.
				switch (operator) {
				case MOBILE:
				case TELECOM:
					MapNaviAnalysis.onEvent(context, "datamanage_event",
							"电信话费:非电信卡");
					Toast.makeText(
							context,
							"该支付方式只支持联通SIM卡,请确认您的设备中是否支持或已插入联通SIM卡",
							Toast.LENGTH_SHORT).show();
					break;
				case UNKNOWN:
					MapNaviAnalysis.onEvent(context, "datamanage_event",
							"电信话费:无SIM卡");
					Toast.makeText(
							context,
							"该支付方式只支持联通SIM卡,请确认您的设备中是否支持或已插入联通SIM卡,若为双模手机,请确认将联通手机卡插入主卡槽内",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							mIsAlipaying = false;
						}
					}.sendEmptyMessageDelayed(0, 1000);

					mIsAlipaying = true;
					showUnicomTip();
					break;
				}
			}
		}
	}
}
