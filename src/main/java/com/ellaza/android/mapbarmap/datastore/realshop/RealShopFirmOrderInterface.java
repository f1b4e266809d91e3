/*
 * Callbacks the order-confirmation pages make on their host: progress and toasts, moving between
 * pages with a RealShopFilter, the cached address list and last chosen address, login, and
 * starting a payment and taking its result.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.widget.EditText;

import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;

import java.util.ArrayList;

/**
 * 确认订单的各页面对所在界面的调用：进度与提示、翻页、收货地址列表和服务请求。
 */
public interface RealShopFirmOrderInterface {

	void showProgress(String msg);

	void hideProgress();

	void showToast(String msg);

	RealShopProvider getRealShopProvider();

	/** 显示第 toPos 页 */
	void showPage(int toPos, RealShopFilter filter);

	/** 回到第 toPos 页 */
	void showPrevious(int toPos, RealShopFilter filter);

	ArrayList<RealShopAddrInfo> getAddrLists();

	void setAddrLists(ArrayList<RealShopAddrInfo> lists);

	/** 重新读取收货地址列表 */
	void requestAddrLists();

	/** 上次使用的收货地址位置 */
	int getHistoryAddrPos();

	/**
	 * Pairs with getHistoryAddrPos, which reads back the position stored here.
	 */
	void saveHistoryUseAddrPos(int pos);

	void hideSoftInput(EditText et);

	RealShopGoodsInfo getGoodsInfo();

	/** 先登录 */
	void showLoginView(int flag);

	void onPayResult(PayMainViewEvent.PayState state);

	void onPay(int payWay, RealShopPayInfo payInfo);

	void setPayType(int payType);

	int getPayType();

	void storeOrderNO(String orderNO);
}
