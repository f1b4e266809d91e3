/*
 * Hosts the order-confirmation flow as four pages in one ViewAnimator: info, address list, address
 * edit and payment list. The Pos_ constants, the order of mHistoryPages and the animator's child
 * order line up. Pages move forward with showPage, which calls onResume, and back with
 * showPrevious, which calls onRestart; both stop the current page and switch the animator and
 * title bar through setDisplayChild. Provider responses go to the current page, after address-list
 * results are cached in RealShopDataManager. setIViewEvent supplies the event sink and goods info,
 * and login, pay and back-out requests are forwarded to that sink.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;

/**
 * 店内购-确认订单
 * @关键字 RealShopFirmOrderView 确认订单
 */
public class RealShopFirmOrderView extends ViewWidgetAbs implements RealShopFirmOrderInterface, OnRealShopProviderListener {
	/**
	 * Preference key for the pay type, read in onRegisterView and written only by savePayType.
	 */
	private static final String REALSHOP_PAY_TYPE = "realshop_pay_type";
	private Context mContext;
	private ViewAnimator realshop_firmorder_animator;
	/**
	 * Pages in a fixed order, where the list index equals the Pos_ constant and the animator child
	 * index. All four are created once, and the list is not used as a stack.
	 */
	private ArrayList<RealShopFirmOrderBaseView> mHistoryPages;
	/**
	 * Starts at 0, so the info page is the first one resumed.
	 */
	private int mCurrentPageIndex = 0;
	public static final int Pos_InfoView = 0;
	public static final int Pos_AddrListView = 1;
	public static final int Pos_EditAddrView = 2;
	public static final int Pos_PaylistView = 3;
	private RealShopProvider mRealShopProvider;
	private ProgressDialog mProgressDialog;
	private RealShopGoodsInfo mMyGoodsInfo;
	private RealShopFirmOrderViewEvent mViewEvent;
	/**
	 * Stored as an int. setPayType changes it only in memory until savePayType writes it out.
	 */
	private int mPayType;
	private SimpleTopBar realshop_firmorder_titlebar;

	public RealShopFirmOrderView(Context context) {
		super(context);
		mContext = context;
	}

	public RealShopFirmOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 初始化数据及界面
	 * @param viewEvent 事件接口
	 * @param info 用户商品信息
	 */
	public void setIViewEvent(RealShopFirmOrderViewEvent viewEvent, RealShopGoodsInfo info) {
		mViewEvent = viewEvent;
		mMyGoodsInfo = info;
		initView();
	}

	// 查找View
	@Override
	protected void onFindView() {
		realshop_firmorder_animator = (ViewAnimator) findViewById(R.id.realshop_firmorder_animator);
		realshop_firmorder_titlebar = (SimpleTopBar) findViewById(R.id.realshop_firmorder_titlebar);
		
		// This default title is also the one setDisplayChild restores for index 0.
		realshop_firmorder_titlebar.setCenterTitleText("确认订单");
	}

	@Override
	protected void onRegisterView() {
		// 标题栏点击监听
		realshop_firmorder_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
					case SUPER_L_LEFT: // 返回
						// 返回上一级
						if (mViewEvent != null) {
							mViewEvent.keyBack();
						}
						break;
					case SUPER_RIGHT: // 右图标点击
						// The right button is handed to the current page, and setDisplayChild
						// makes it visible only on the edit-address page.
						mHistoryPages.get(mCurrentPageIndex).onNaviBarRightClick();
						break;
				}
			}
		});
		
		// 读取保存的支付方式
		mPayType = InitPreferenceUtil.readSharedInt32(mContext, REALSHOP_PAY_TYPE, 0);
		
		// 获取用户信息提供者
		mRealShopProvider = new RealShopProvider(mContext, this);
		
		// 加入历史记录
		mHistoryPages = new ArrayList<RealShopFirmOrderBaseView>();
		View firmOrderInfoView = findViewById(R.id.realshop_firmorder_info);
		// The order of these add calls fixes each page's index, so it must match the Pos_
		// constants and the animator layout.
		mHistoryPages.add(new RealShopFirmOrderInfoView(mContext, firmOrderInfoView, this));
		View firmOrderAddrView = findViewById(R.id.realshop_firmorder_addrlist);
		mHistoryPages.add(new RealShopFirmOrderAddrView(mContext, firmOrderAddrView, this));
		View firmOrderEditAddrView = findViewById(R.id.realshop_firmorder_editaddr);
		mHistoryPages.add(new RealShopFirmOrderEditAddrView(mContext, firmOrderEditAddrView, this));
		View firmOrderPaylistView = findViewById(R.id.datastore_realshop_paylistview);
		mHistoryPages.add(new RealShopFirmOrderPaylistView(mContext, firmOrderPaylistView, this));
		
		// 默认显示确认订单
		mHistoryPages.get(mCurrentPageIndex).onResume(0, null);
	}

	public boolean onKeyBack() {
		// 按后退键时，如果可后退，则展示上级界面，如果没有上级界面，则返回
		boolean onKeyBack = mHistoryPages.get(mCurrentPageIndex).onKeyBack();
		if (onKeyBack) {
			return true;
		} else {
			// When the page cannot go back, it is stopped and every page is destroyed. The method
			// then returns false so the caller can leave this view.
			mHistoryPages.get(mCurrentPageIndex).onStop();
			for (int i = 0; i < mHistoryPages.size(); i++) {
				mHistoryPages.get(i).onDestroy();
			}
			return false;
		}
	}

	@Override
	protected void onCreateView() {
		// 加载布局
		createViewFromId(R.layout.datastore_realshop_firmorder);
	}
	
	/**
	 * 切换页面
	 * @param index 页面索引
	 */
	private void setDisplayChild(int index) {
		// The same index returns early, leaving the title bar and animator untouched.
		if (mCurrentPageIndex == index) {
			return;
		}
		
		// 恢复全局状态
		if (mCurrentPageIndex == 2) {
			realshop_firmorder_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
			realshop_firmorder_titlebar.setRightBtnPointVisibility(View.GONE);
			realshop_firmorder_titlebar.setRightBtnDownVisibility(View.GONE);
		}
		
		// 标题栏显示
		String title = "确认订单";
		// For example, index 3 sets the payment title, while index 0 matches no case and keeps the
		// default.
		switch (index) {
			case 1:	// 地址列表
				title = "选择收货地址";
				break;
			case 2:
				title = "填写地址";
				// 显示右按钮-保存
				realshop_firmorder_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
				realshop_firmorder_titlebar.setRightBtnPointVisibility(View.GONE);
				realshop_firmorder_titlebar.setRightBtnDownVisibility(View.GONE);
				realshop_firmorder_titlebar.setRightBtnText("保存");
				break;
			case 3:
				title = "选择支付方式";
				break;
		}
		realshop_firmorder_titlebar.setCenterTitleText(title);
		
		// 更改状态
		mCurrentPageIndex = index;
		// 切换显示
		realshop_firmorder_animator.setDisplayedChild(mCurrentPageIndex);
	}

	// 显示进度条
	@Override
	public void showProgress(String msg) {
		// The dialog is built once, made non-cancelable and reused. Later calls only update its
		// message and show it if hidden.
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtil.dialogProgress(mContext, msg);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	// 隐藏进度条
	@Override
	public void hideProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// 获取用户信息提供者
	@Override
	public RealShopProvider getRealShopProvider() {
		return mRealShopProvider;
	}
	
	// 显示提示信息
	@Override
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onProviderResponse(RealShopProvider.RealShopRequest requestCode, int responseCode, RealShopProviderResult result) {
		// 获取地址列表
		if (requestCode == RealShopProvider.RealShopRequest.GetUserAddrList) {
			hideProgress();
			// A responseCode of 0 counts as success. Any exception from the cast or the store is
			// ignored, and the page still receives the response.
			if (responseCode == 0) {
				if (result != null) {
					try {
						RealShopAddrsResult rsar =  (RealShopAddrsResult) result.getObject();
						RealShopDataManager.getInstance(mContext).setAddrLists(rsar.getAddrLists());
					} catch (Exception e) {}
				}
			}
		}
		// 逻辑处理
		mHistoryPages.get(mCurrentPageIndex).onProviderResponse(requestCode, responseCode, result);
	}

	// 显示子页
	@Override
	public void showPage(int toPos, RealShopFilter filter) {
		// The old page is stopped first, and the new page gets the old index as fromPos so it can
		// come back later. For example, showPage(3) from the info page gives the payment list
		// fromPos 0.
		mHistoryPages.get(mCurrentPageIndex).onStop();
		mHistoryPages.get(toPos).onResume(mCurrentPageIndex, filter);

		// Forward moves use push-left animations, and showPrevious uses push-right.
		realshop_firmorder_animator.setInAnimation(RealShopAnimation.push_left_in);
		realshop_firmorder_animator.setOutAnimation(RealShopAnimation.push_left_out);
		setDisplayChild(toPos);
	}

	// 显示上级页面
	@Override
	public void showPrevious(int toPos, RealShopFilter filter) {
		mHistoryPages.get(mCurrentPageIndex).onStop();
		// onRestart is used here instead of onResume, and the filter carries the child page's
		// result, such as the payment list's chosen index and title.
		mHistoryPages.get(toPos).onRestart(mCurrentPageIndex, filter);

		realshop_firmorder_animator.setInAnimation(RealShopAnimation.push_right_in);
		realshop_firmorder_animator.setOutAnimation(RealShopAnimation.push_right_out);
		setDisplayChild(toPos);
	}

	// 获取地址列表
	@Override
	public ArrayList<RealShopAddrInfo> getAddrLists() {
		return RealShopDataManager.getInstance(mContext).getAddrLists();
	}

	// 获取历史使用的地址位置
	@Override
	public int getHistoryAddrPos() {
		return RealShopDataManager.getInstance(mContext).getHistoryAddrPos();
	}

	// 保存历史使用的地址
	@Override
	public void saveHistoryUseAddrPos(int pos) {
		RealShopDataManager.getInstance(mContext).saveHistoryUseAddrPos(pos);
	}

	// 请求地址列表
	@Override
	public void requestAddrLists() {
		// This dialog is hidden in onProviderResponse for GetUserAddrList, whatever the response
		// code.
		showProgress("数据加载中...");
		getRealShopProvider().getUserAddress(RealShopProvider.RealShopRequest.GetUserAddrList);
	}

	// 设置地址列表
	@Override
	public void setAddrLists(ArrayList<RealShopAddrInfo> lists) {
		RealShopDataManager.getInstance(mContext).setAddrLists(lists);
	}

	// 获取用户的商品信息
	@Override
	public RealShopGoodsInfo getGoodsInfo() {
		return mMyGoodsInfo;
	}
	
	// 隐藏软键盘
	@Override
	public void hideSoftInput(EditText et) {
		// Uses the given field's window token to dismiss the keyboard.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	// 先登录
	@Override
	public void showLoginView(int flag) {
		// Forwarded to the event sink supplied in setIViewEvent.
		mViewEvent.showLoginView(flag);
	}
	
	// 支付结果
	@Override
	public void onPayResult(PayMainViewEvent.PayState state) {
		mViewEvent.onPayResult(state);
	}

	// 支付
	@Override
	public void onPay(int payWay, RealShopPayInfo payInfo) {
		mViewEvent.onPay(payWay, payInfo);
	}

	@Override
	public void setPayType(int payType) {
		mPayType = payType;
	}
	
	@Override
	public int getPayType() {
		return mPayType;
	}

	// 保存支付方式
	public void savePayType() {
		// Writes the in-memory mPayType under REALSHOP_PAY_TYPE so the next onRegisterView reads
		// it back.
		InitPreferenceUtil.saveSharedInt32(mContext, REALSHOP_PAY_TYPE, mPayType);
	}
	
	@Override
	public void storeOrderNO(String orderNO) {
		// The order number is stored on the goods info supplied through setIViewEvent.
		getGoodsInfo().setOrderNO(orderNO);
	}
}
