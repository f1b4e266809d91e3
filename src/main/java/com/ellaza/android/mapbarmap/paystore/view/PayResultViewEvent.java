/*
 * Shows the outcome of a payment and offers to reload data or pay again. registerListener reads
 * the ViewPara given at construction: arg1 picks the outcome, arg2 indexes PayConstants.PayType to
 * set the view's pay type and the analytics label prefix, and arg3 is the success message. The
 * outcome is kept in mIsSucess, which keyBack and onLoadData read later. refreshView with type
 * 1000 switches an open page to success afterwards.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.view.widget.IPayResultView;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.ArrayList;
import java.util.Map;

public class PayResultViewEvent extends ViewEventAbs {
	private IPayResultView mParentView;
	/**
	 * Order object taken from the "pay_tag" entry when viewPara.obj is a Map, otherwise obj
	 * itself; it is cast to NStoreArea, and onLoadData reads its data packages after success.
	 */
	private Object mData;

	/**
	 * Written only by the outcome switch and by refreshView; when true, keyBack truncates history
	 * and onLoadData also requests the data packages.
	 */
	private boolean mIsSucess = false;
	/**
	 * Prefix for every analytics label; it stays empty if setPayType meets a PayType without a
	 * case.
	 */
	private String strPayType = "";

	public PayResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public boolean keyBack() {

		// History for this tag is truncated only after success; a failed result keeps its history
		// entry.
		if (mIsSucess) {
			truncateHistoryWithoutCheck(tag);
		}
		goBack();
		return true;
	}

	@Override
	public void registerListener(View v) {

		super.registerListener(v);
		mParentView = (IPayResultView) v;
		String mErrorsInfo = null;
		boolean bSuccess = false;
		if (viewPara.obj instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) viewPara.obj;
			mData = data.get("pay_tag");

			// bSuccess only matters for outcome 3; a missing key, or any text other than "true"
			// (ignoring case) under Boolean.parseBoolean, gives false.
			if (data.containsKey("bSuccess")) {
				bSuccess = Boolean.parseBoolean(data.get(
						"bSuccess").toString());
			} else {
				bSuccess = false;
			}
			// arg2 must be a valid PayType ordinal, or values()[...] throws
			// ArrayIndexOutOfBoundsException; error text is read only for YEEPAY and shown only by
			// outcomes 2 and 3.
			if (PayConstants.PayType.values()[viewPara.arg2] == PayConstants.PayType.YEEPAY) {
				if (data.get("errorInfo") != null) {
					mErrorsInfo = data.get("errorInfo")
							.toString();
				} else {
					mErrorsInfo = null;
				}
			}
		} else {
			mData = viewPara.obj;
		}
		((NStoreArea) mData).setmOrderItem(null);
		mParentView.setPayType(PayConstants.PayType.values()[viewPara.arg2]);
		// Must come before the switch, because every analytics label below starts with strPayType.
		setPayType(PayConstants.PayType.values()[viewPara.arg2]);
		// For example, arg1 2 with YEEPAY sets result 1003 and shows errorInfo. arg1 3 takes that
		// same path when bSuccess is false and sets 1009 when it is true. Other values set no
		// result.
		switch (viewPara.arg1) {
		case 1:
			MapNaviAnalysis.onEvent(
					getContext(),
					"datamanage_event",
					strPayType
							+ "\u624b\u673a\u652f\u4ed8\u8d2d\u4e70\u6210\u529f");
			mIsSucess = true;
			mParentView
					.setPayResult(1001);
			mParentView.setPayResultMessage(viewPara.arg3);
			break;
		case 2:
			MapNaviAnalysis.onEvent(
					getContext(),
					"datamanage_event",
					strPayType
							+ "\u624b\u673a\u652f\u4ed8\u8d2d\u4e70\u5931\u8d25");
			mIsSucess = false;
			mParentView
					.setPayResult(1003);
			if (PayConstants.PayType.values()[viewPara.arg2] == PayConstants.PayType.YEEPAY) {
				mParentView.setCustomErrorInfo(mErrorsInfo);
			}
			break;
		case 3:
			if (!bSuccess) {
				MapNaviAnalysis.onEvent(
						getContext(),
						"datamanage_event",
						strPayType
								+ "\u624b\u673a\u652f\u4ed8\u8d2d\u4e70\u5931\u8d25");
				mIsSucess = false;
				mParentView
						.setPayResult(1003);
				if (PayConstants.PayType.values()[viewPara.arg2] == PayConstants.PayType.YEEPAY) {
					mParentView.setCustomErrorInfo(mErrorsInfo);
				}
				// Leaves the case here, so the 1009 branch below runs only when bSuccess is true.
				break;
			}
			MapNaviAnalysis
					.onEvent(
							getContext(),
							"datamanage_event",
							strPayType
									+ "\u624b\u673a\u652f\u4ed8\u6388\u6743\u5931\u8d25");
			mIsSucess = false;
			mParentView
					.setPayResult(1009);
			break;
		default:
			break;
		}
		mParentView
				.setOnActionListener(new IPayResultView.OnActionListener() {
					@Override
					public void onLoadData() {
						// Both callbacks truncate history for this module and for the
						// DataStoreAction module before sending to DataStoreAction.
						truncateHistoryWithoutCheck(tag);
						truncateHistoryWithoutCheck(new ModType(
								DataStoreAction.class.getName()));

						ViewPara para = new ViewPara();
						para.arg1 = 1000;
						para.setActionType(1002);
						// Sends action 1002 with arg1 1000 and three empty integer lists as its
						// object.
						Object[] objs = { new ArrayList<Integer>(),
								new ArrayList<Integer>(),
								new ArrayList<Integer>() };
						para.setObj(objs);
						sendAction(para, DataStoreAction.class);

						// Data packages of the order (action 2005) are requested only after a
						// successful result.
						if (mIsSucess) {
							FuncPara fPara = new FuncPara();
							fPara.setActionType(2005);
							fPara.obj = ((NStoreArea) mData).getDataPackages();
							sendAction(fPara, DataStoreAction.class);
						}
					}

					@Override
					public void onAgainPay() {
						truncateHistoryWithoutCheck(tag);
						truncateHistoryWithoutCheck(new ModType(
								DataStoreAction.class.getName()));

						ViewPara para = new ViewPara();
						// Action 1001 is sent with no args or object.
						para.setActionType(1001);
						sendAction(para, DataStoreAction.class);
					}

					@Override
					public void onBack() {
						keyBack();
					}
				});
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {

		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void refreshView(int type, Object obj) {

		switch (type) {
		// Same success path as outcome 1 in registerListener. It reads arg3 from the stored
		// viewPara rather than from obj, and mParentView must already be set by registerListener.
		case 1000:
			MapNaviAnalysis.onEvent(
					getContext(),
					"datamanage_event",
					strPayType
							+ "\u624b\u673a\u652f\u4ed8\u8d2d\u4e70\u6210\u529f");
			mIsSucess = true;
			mParentView
					.setPayResult(1001);
			mParentView.setPayResultMessage(viewPara.arg3);
			break;
		default:
			break;
		}
	}

	/**
	  * 将枚举值型转为字符串型
	  * @param payType 枚举值型
	  */
	private void setPayType(PayConstants.PayType payType) {
		// Maps each PayType to a label prefix ending in a colon; the default leaves the previous
		// value.
		switch (payType) {
		case ALIPAY:
			strPayType = "\u652f\u4ed8\u5b9d:";
			break;
		case MOBILE:
			strPayType = "\u624b\u673a\u8bdd\u8d39:";
			break;
		case UNIONPAY:
			strPayType = "\u94f6\u8054:";
			break;
		case WECHATPAY:
			strPayType = "\u5fae\u4fe1:";
			break;
		case YEEPAY:
			strPayType = "\u5145\u503c\u5361:";
			break;
		case INTEGRAL:
			strPayType = "\u79ef\u5206\u5899:";
			break;
		case TELCOM:
			strPayType = "\u7535\u4fe1\u8bdd\u8d39:";
			break;
		case UNICOM:
			strPayType = "\u8054\u901a\u8bdd\u8d39:";
			break;
		default:
			break;
		}
	}

	@Override
	public void configurationChanged(Configuration newConfig) {

		super.configurationChanged(newConfig);
	}
}
