/*
 * Screen that lists the user's orders. onFindView creates a RealShopProvider with this view as its
 * listener. onRegisterView wires the title bar's back button, then shows a progress dialog that
 * cannot be cancelled and requests the order list. onProviderResponse hides the dialog and takes
 * the list when the request succeeded. It then installs a new adapter every time, which shows a
 * single empty-state row when no orders arrived. Row images load through the one ImageCache this
 * view owns.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;

public class RealShopOrderView extends ViewWidgetAbs implements
		OnRealShopProviderListener {
	private IViewEvent mViewEvent;
	private Context mContext;
	private MListView datastore_lv_my_order;
	private SimpleTopBar ui8_myOrder_titlebar;
	private ArrayList<RealShopOrderInfo> mOrderLists; // 订单列表

	private ImageCache mImageCache; // 图片缓存
	private RealShopProvider mRealShopProvider;
	private ProgressDialog mProgressDialog;

	public RealShopOrderView(Context context) {
		super(context);
		mContext = context;
		mImageCache = new ImageCache(mContext);
		initView();
	}

	public RealShopOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageCache = new ImageCache(mContext);
		initView();
	}

	/**
	 * If this is never called, the back button does nothing, because onRegisterView checks
	 * mViewEvent for null.
	 */
	public void setIViewEvent(IViewEvent viewEvent) {
		mViewEvent = viewEvent;
	}

	@Override
	protected void onFindView() {
		// The provider reports its results back through onProviderResponse on this view.
		mRealShopProvider = new RealShopProvider(mContext, this);
		ui8_myOrder_titlebar = (SimpleTopBar) findViewById(R.id.ui8_myorder_titlebar);
		ui8_myOrder_titlebar
				.setCenterTitleText("\u6211\u7684\u8ba2\u5355");
		datastore_lv_my_order = (MListView) findViewById(R.id.datastore_lv_my_order);

	}

	@Override
	protected void onRegisterView() {
		ui8_myOrder_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID id) {
				switch (id) {
				case SUPER_L_LEFT:
					if (mViewEvent != null) {
						mViewEvent.keyBack();
					}
					break;
				default:
					break;
				}
			}
		});
		// The dialog is shown before the request, so it stays up until onProviderResponse hides
		// it.
		showProgress();
		mRealShopProvider
				.getOrderLists(RealShopProvider.RealShopRequest.GetOrderList);

	}

	/**
	 * Builds the dialog once and reuses it. The isShowing check keeps repeated calls from showing
	 * it twice.
	 */
	private void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtil
					.dialogProgress(
							mContext,
							"\u6570\u636e\u52a0\u8f7d\u4e2d...");
			mProgressDialog.setCancelable(false);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never built or is already hidden.
	 */
	private void hideProgress() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_realshop_myorder);
	}

	@Override
	public void onProviderResponse(RealShopProvider.RealShopRequest requestCode,
			int responseCode, RealShopProviderResult result) {
		// Runs on every response, whether it succeeded or not.
		hideProgress();
		// Only a GetOrderList request with response code 0 and a non-null result updates
		// mOrderLists. In every case a new adapter is installed afterwards, so a failed first load
		// shows the empty-state row.
		if (result != null) {
			if (responseCode == 0) {
				//获取订单列表
				if (requestCode == RealShopProvider.RealShopRequest.GetOrderList) {
					try {
						RealShopOrderResult rsor = (RealShopOrderResult) result
								.getObject();
						// The returned list may be null, which the adapter treats as no orders.
						mOrderLists = rsor.getOrderLists();
					} catch (Exception e) {
					}
				}
			}
		}
		// 列表适配器
		datastore_lv_my_order.setAdapter(new MyAdapter(mContext, true));
	}

	/**
	 * Shows either one empty-state row or one row per order. The mode is fixed when the adapter is
	 * built, so a new adapter is needed whenever mOrderLists changes.
	 */
	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;
		private boolean isNoneResult;// 是否为空信息

		/**
		 * With checkResult true, a null or empty list sets isNoneResult. With false the flag stays
		 * false, and a null list gives zero rows.
		 */
		public MyAdapter(Context context, boolean checkResult) {
			mInflater = LayoutInflater.from(context);
			if (checkResult) {
				if (mOrderLists == null || mOrderLists.isEmpty()) {
					isNoneResult = true;

				}
			}
		}

		@Override
		public int getCount() {
			// Example: an empty list gives 1 (the empty row), three orders give 3, and a null list
			// with checkResult false gives 0.
			return isNoneResult ? 1 : mOrderLists != null ? mOrderLists.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not an order object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type is enough because a single adapter never mixes the empty row with
			// order rows.
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * The null check covers rows whose layout has no icon1 view.
		 */
		@Override
		public void recycle(View view) {
			MyImageView mRatingBar = (MyImageView) view
					.findViewById(R.id.icon1);
			if (mRatingBar != null) {
				mRatingBar.recycle();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				if (isNoneResult) {// 如果为空信息
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_list_noneitem, null);
					MListView.LayoutParams layoutParams = new MListView.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					// Uses the list's measured height so the empty-state row fills the visible
					// list area.
					layoutParams.height = datastore_lv_my_order
							.getMeasuredHeight();
					convertView.setLayoutParams(layoutParams);
					((TextView) convertView.findViewById(R.id.realshop_none_text)).setText("\u6682\u65e0\u8ba2\u5355");
				} else {// 如果不为空
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_list_orderitem, null);
					vh.text1 = (TextView) convertView.findViewById(R.id.text1);
					vh.text2 = (TextView) convertView.findViewById(R.id.text2);
					vh.text3 = (TextView) convertView.findViewById(R.id.text3);
					vh.text4 = (TextView) convertView.findViewById(R.id.text4);
					vh.text5 = (TextView) convertView.findViewById(R.id.text5);
					vh.text6 = (TextView) convertView.findViewById(R.id.text6);
					vh.text7 = (TextView) convertView.findViewById(R.id.text7);
					vh.text8 = (TextView) convertView.findViewById(R.id.text8);
					vh.text9 = (TextView) convertView.findViewById(R.id.text9);
					vh.text10 = (TextView) convertView.findViewById(R.id.text10);
					vh.text11 = (TextView) convertView.findViewById(R.id.text11);
					vh.icon1 = (MyImageView) convertView
							.findViewById(R.id.icon1);
					// measure(0, 0) asks for the icon's unconstrained size. That size is then
					// fixed as explicit width and height LayoutParams.
					vh.icon1.measure(0, 0);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							vh.icon1.getMeasuredWidth(),
							vh.icon1.getMeasuredHeight());
					vh.icon1.setLayoutParams(layoutParams);

				}
				// The empty row is tagged with a holder too, but its fields stay null; they are
				// read only when isNoneResult is false.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (!isNoneResult) {
				// Here position runs from 0 to size-1, because getCount returned the list size.
				RealShopOrderInfo orderinfo = mOrderLists.get(position);
				vh.text1.setText(orderinfo.getShopName());
				vh.text2.setText("");
				vh.text3.setText(""+orderinfo.getShopCount());
				vh.text4.setText("￥"+orderinfo.getMoneyTotal());
				if(orderinfo.isPay()){
					vh.text5.setText("\u652f\u4ed8\u6210\u529f");
				}else{
					vh.text5.setText("\u672a\u652f\u4ed8");
				}
				// For shipped orders, text6 gets fixed text, text7 shows the express number and
				// text8 is made visible. Otherwise text7 and text8 are hidden and text6 shows a
				// different fixed text.
				if(orderinfo.isSended()){
					vh.text6.setText("\u5feb\u9012\u53f7:");
					vh.text7.setVisibility(View.VISIBLE);
					vh.text8.setVisibility(View.VISIBLE);
					vh.text7.setText(orderinfo.getExpressNum());
				}else{
					vh.text6.setText("\u6bcf\u5de5\u4f5c\u65e5\u4e0b\u53486\u70b9\u53d1\u8d27");
					vh.text7.setVisibility(View.GONE);
					vh.text8.setVisibility(View.GONE);
				}
				// The cache key is the URL with ?f=order appended, while the tag is the bare URL
				// plus @1. For a.jpg the key is a.jpg?f=order and the tag is a.jpg@1.
				if (!TextUtils.isEmpty(orderinfo.getPhotoUrl())) {
					String photo = orderinfo.getPhotoUrl()+"?f=order";
					// 设置图片
					vh.icon1.setTag(orderinfo.getPhotoUrl() + "@1");
					vh.icon1.setImageCache(mImageCache, photo);
					mImageCache.setDrawableCache(photo, vh.icon1);
				}
				vh.text9.setText(orderinfo.getPerson());
				vh.text10.setText(orderinfo.getPhone());
				vh.text11.setText(orderinfo.getAddress());
			}
			convertView.setId(position);
			return convertView;
		}

		/**
		 * Caches a row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
			TextView text7;
			TextView text8;
			TextView text9;
			TextView text10;
			TextView text11;
			MyImageView icon1;
		}
	}
}
