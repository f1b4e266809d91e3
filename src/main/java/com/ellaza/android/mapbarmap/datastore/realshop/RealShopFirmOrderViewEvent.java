/*
 * Drives the order confirmation screen: registerListener binds the RealShopFirmOrderView and hands
 * it the goods info, and onPay then starts one of two payment flows through PayStoreAction. The
 * carrier-billing flow (type 3) first checks the SIM operator, asks for confirmation and matches
 * the price. The other flow (type 4) sends the payment action directly. The outcome arrives either
 * as a "pay_result" extra in activityResult or, in refreshView, from the shared static
 * PayBaseTask.mPayResultState. A success updates the license, saves the pay type, leaves this page
 * and shows the order list. A login round trip is tracked the same way through isShowLogin and
 * mShowLoginFlag.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.android.mapbarmap.datastore.view.DataStoreMainViewEvent;
import com.ellaza.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.paystore.module.data.UupayParam;
import com.ellaza.android.mapbarmap.paystore.module.task.PayBaseTask;
import com.ellaza.android.mapbarmap.paystore.util.MobileInfoUtil;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealShopFirmOrderViewEvent extends ViewEventAbs {
	private RealShopFirmOrderView mRealShopFirmOrderView;
	private IActivityProxy proxy;
	private boolean isShowLogin;
	private int mShowLoginFlag;
	private boolean isShowPayView;

	public RealShopFirmOrderViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy proxy) {
		super(modType, viewPara, proxy);
		this.proxy = proxy;
	}

	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when a "pay_result" extra is present. The text is matched case-insensitively,
		// so "Success" maps to SUCCESS, and any other text stays NONE, which onPayResult ignores.
		if (data != null && data.getExtras() != null) {
			// 支付结果：成功、失败、取消
			if (!StringUtil.isNull(data.getExtras().get("pay_result"))) {
				PayMainViewEvent.PayState mPayState = PayMainViewEvent.PayState.NONE;
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					mPayState = PayMainViewEvent.PayState.SUCCESS;
				} else if (str.equalsIgnoreCase("fail")) {
					mPayState = PayMainViewEvent.PayState.FAILURE;
				} else if (str.equalsIgnoreCase("cancel")) {
					mPayState = PayMainViewEvent.PayState.CANCEL;
				}
				onPayResult(mPayState);
			}
		}
	}

	/**
	 * Only SUCCESS and FAILURE do anything here; CANCEL and NONE are no-ops.
	 */
	public void onPayResult(PayMainViewEvent.PayState state) {
		if (state == PayMainViewEvent.PayState.SUCCESS) {
			checkUpdateLicense();
			MapNaviAnalysis.onEvent(context, "realshop", "下单-支付成功");
			// 保存使用的付款方式
			mRealShopFirmOrderView.savePayType();
			// 刷新订单列表并显示
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					keyBack();
					// 返回订单列表
					showOrderlist();
				}
			});
		} else if (state == PayMainViewEvent.PayState.FAILURE) {
			MapNaviAnalysis.onEvent(context, "realshop", "下单-支付失败");
		}
	}

	private void checkUpdateLicense() {
		// Reads goods info from the bound view, so registerListener must have run first.
		int type = mRealShopFirmOrderView.getGoodsInfo().get_type();
		String orderNO = mRealShopFirmOrderView.getGoodsInfo().getOrderNO();
		RealShopUpdateLicense mRealShopUpdateLicense = new RealShopUpdateLicense();
		mRealShopUpdateLicense.checkUpdateLicense(type, orderNO, context);
	}

	/**
	 * Only type 3 (carrier billing) and type 4 start a payment; any other value is ignored.
	 */
	public void onPay(int type, RealShopPayInfo payInfo) {
		switch (type) {
		case 3:
			onTelecomPay(payInfo);
			break;
		case 4:
			onYeePay(payInfo);
			break;
		default:
			break;
		}
	}

	private void onTelecomPay(RealShopPayInfo payInfo) {
		MobileInfoUtil.OPERATOR operator = MobileInfoUtil.getOperator(context);
		// Only a TELECOM SIM goes on to the confirmation dialog. MOBILE and UNICOM get a toast,
		// and UNKNOWN gets the same toast plus a dual-SIM slot hint.
		switch (operator) {
		case MOBILE:
		case UNICOM:
			mRealShopFirmOrderView
					.showToast("该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡");
			break;

		case UNKNOWN:
			mRealShopFirmOrderView
					.showToast("该支付方式只支持电信SIM卡,请确认您的设备中是否支持或已插入电信SIM卡,若为双模手机,请确认将电信手机卡插入主卡槽内");
			break;

		case TELECOM:
			showTelcomTip(payInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Packs the order for the pay store. The name is used for both name and content, and the order
	 * is marked as not to be created again. pay_tag carries a single continue-pay entry at index 0
	 * with the price and order id. onYeePay builds the same map, but without "orderNO".
	 */
	private Map<String, Object> createPayData(RealShopPayInfo payInfo){
		Map<String, Object> bundle = new HashMap<String, Object>();
		bundle.put("name", payInfo.getName());
		bundle.put("content", payInfo.getName());
		bundle.put("pay_not_create_order", true);
		
		bundle.put("orderNO", payInfo.getOrderId());

		NStoreArea companyinfo = new NStoreArea();
		companyinfo.setConPayIndex(0);
		ArrayList<NStoreContinuePay> list = new ArrayList<NStoreContinuePay>();
		NStoreContinuePay con_pay = new NStoreContinuePay();
		con_pay.set_special_price(payInfo.getPrice());
		con_pay.set_id(payInfo.getOrderId());
		list.add(con_pay);
		companyinfo.set_continue_pay(list);
		bundle.put("pay_tag", companyinfo);
		
		return bundle;
	}
	
	private void showTelcomTip(final RealShopPayInfo payInfo) {
		Dialog dlg = new Dialog(context);
		dlg.setTitle(R.string.mapbar_prompt);
		dlg.setMessage("亲，由于电信运营商的防盗刷保障功能，您的支付过程中可能需要等待５分－６０分钟，请确认是否要购买支付！");
		dlg.setConfirmText(R.string.confirm);
		dlg.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The pay data is built only after the user confirms, then goes to checkPrice.
				checkPrice(createPayData(payInfo), payInfo.getPrice());
			}
		});
		dlg.setCancelText(R.string.cancel);
		dlg.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	private void checkPrice(Map<String, Object> bundle, double price) {
		// The price is truncated before the lookup, so 12.8 becomes 12 and then goes through
		// getPayPrice for TELECOM. The first "uupay_client" param whose price string parses to
		// exactly that result launches action 8002. The price is stored as a double string such as
		// "12.0". With no match, the "not supported" dialog is shown.
		price = (int) price;
		price = PayInfoJson.getInstance().getPayPrice((int)price, PayInfoJson.OPERATOR.TELECOM);
		PayType type = PayInfoJson.getInstance().getPayTypeByEname(
				"uupay_client");
		List<UupayParam> params = type.getUupay_params();
		for (UupayParam param : params) {
			double tempPrice = Double.parseDouble(param.getPrice());
			if (tempPrice != price) {
				continue;
			}
			isShowPayView = true;
			// Resetting the shared state before launching means refreshView reports only this
			// payment's outcome.
			PayBaseTask.mPayResultState = PayMainViewEvent.PayState.NONE;
			bundle.put("price", "" + price);
			ViewPara para = new ViewPara();
			para.setActionType(8002);
			para.setObj(bundle);
			sendActionAndPushHistory(para, PayStoreAction.class);
			return;
		}
		showMobileDisableDialog();
	}

	private void showMobileDisableDialog() {
		Dialog dlg = new Dialog(context);
		dlg.setTitle(R.string.mapbar_prompt);
		dlg.setMessage("抱歉，您选择的商品不支持话费支付");
		dlg.setSingleText(R.string.confirm);
		dlg.setSingleClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// After the dialog closes, stop() ends this view event.
				stop();
			}
		});
		dlg.show();
	}
	
	private void onYeePay(RealShopPayInfo payInfo) {
		// As in checkPrice, setting isShowPayView and clearing the shared state lets refreshView
		// pick up the result when this page is shown again.
		isShowPayView = true;
		PayBaseTask.mPayResultState = PayMainViewEvent.PayState.NONE;
		Map<String, Object> bundle = new HashMap<String, Object>();
		bundle.put("name", payInfo.getName());
		bundle.put("content", payInfo.getName());
		bundle.put("pay_not_create_order", true);

		NStoreArea companyinfo = new NStoreArea();
		companyinfo.setConPayIndex(0);
		ArrayList<NStoreContinuePay> list = new ArrayList<NStoreContinuePay>();
		NStoreContinuePay con_pay = new NStoreContinuePay();
		con_pay.set_special_price(payInfo.getPrice());
		con_pay.set_id(payInfo.getOrderId());
		list.add(con_pay);
		companyinfo.set_continue_pay(list);
		bundle.put("pay_tag", companyinfo);


		ViewPara vp = new ViewPara();
		vp.setObj(bundle);
		vp.setActionType(5001);
		sendActionAndPushHistory(vp, PayStoreAction.class);
	}
	
	@Override
	public void restart() {
		super.restart();
	}

	@Override
	public void updateViewPara(ViewPara viewPara) {
		super.updateViewPara(viewPara);
	}

	private void showOrderlist() {
		// Finds the main data store event through the proxy's current view event; if it is not
		// found, nothing happens.
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				DataStoreMainViewEvent.class.getName());

		if (ve != null) {
			DataStoreMainViewEvent dsmve = (DataStoreMainViewEvent) ve;
			dsmve.showRealShopOrderView();
		}
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The view must be a RealShopFirmOrderView and viewPara.obj must be a RealShopGoodsInfo,
		// or the casts throw.
		mRealShopFirmOrderView = (RealShopFirmOrderView) v;
		mRealShopFirmOrderView.setIViewEvent(this,
				(RealShopGoodsInfo) viewPara.obj);
	}

	@Override
	public void registerListener(android.app.Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void refreshView(int action, Object response) {
		super.refreshView(action, response);
		// A login return takes priority over a payment return, and each call handles at most one
		// of them. Flag 1 reloads the address list, but only if the user is now logged in. A
		// payment return reports the shared state and then clears it.
		if (isShowLogin) {
			isShowLogin = false;
			switch (mShowLoginFlag) {
			case 1:
				if (UserCenter.isLogin()) {
					mRealShopFirmOrderView.requestAddrLists();
				}
				break;
			}
			mShowLoginFlag = 0;
		} else if (isShowPayView) {
			isShowPayView = false;
			onPayResult(PayBaseTask.mPayResultState);
			PayBaseTask.mPayResultState = PayMainViewEvent.PayState.NONE;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// The view gets the first chance to handle back. If it doesn't consume it, this event is
		// re-activated and goes back. The method always reports the key as handled.
		if (!mRealShopFirmOrderView.onKeyBack()) {
			super.setActivate(true);
			goBack();
		}
		return true;
	}

	@Override
	public BackType goBack() {
		return super.goBack();
	}

	public void showLoginView(int flag) {
		// Repeat calls while a login is pending are ignored. The flag is kept for refreshView,
		// which acts on it after returning from the UserAction request 4096.
		if (!isShowLogin) {
			isShowLogin = true;
			mShowLoginFlag = flag;
			ViewPara vp = new ViewPara();
			vp.setActionType(4096);
			sendActionAndPushHistory(vp, UserAction.class);
		}
	}
}
