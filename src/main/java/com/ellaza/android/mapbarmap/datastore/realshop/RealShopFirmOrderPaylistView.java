/*
 * Shows the payment-method choice page of the order-confirmation flow as a list of titles from
 * RealShopPayCommon, with one row marked as checked. onResume records which page opened this one
 * and restores the earlier choice from the filter, then installs a fresh adapter. The adapter's
 * getView marks the selected row and remembers its check icon, so a later click can clear that
 * mark without redrawing the list. A click moves the mark, logs an analytics event, and returns to
 * the opening page through showPrevious with a filter that carries the chosen index and title.
 * Back returns with a null filter, so no new choice is passed.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

/**
 * 确认订单-支付方式选择
 */
public class RealShopFirmOrderPaylistView extends RealShopFirmOrderBaseView implements AdapterView.OnItemClickListener {
	private Context mContext;
	/**
	 * Check icon of the row currently marked as selected. Both getView and onItemClick set it, so
	 * the old mark can be cleared directly.
	 */
	private ImageView mSelectedImgView;
	private MListView datastore_realshop_paylist;
	/**
	 * Index of the page that opened this one. Both a row click and back return to it.
	 */
	private int mFromPos = 0;
	private String[] titles;
	/**
	 * Index into titles of the checked row. It stays 0 when onResume gets no filter.
	 */
	private int mSelectedPos;

	public RealShopFirmOrderPaylistView(Context context, View rootView, RealShopFirmOrderInterface rsfoi) {
		super(context, rootView, rsfoi);
		mContext = context;
		
		datastore_realshop_paylist = (MListView) rootView.findViewById(R.id.datastore_realshop_paylist);
		datastore_realshop_paylist.setOnItemClickListener(this);
		titles = RealShopPayCommon.getPayTitles();
	}

	@Override
	public void onResume(int fromPos, RealShopFilter filter) {
		mFromPos = fromPos;
		
		// 记录之前所选的付款方式
		mSelectedPos = 0;
		if (filter != null) {
			mSelectedPos = filter.getPos();
		}
		
		// A new adapter on each resume forces every row to redraw against the restored
		// mSelectedPos.
		datastore_realshop_paylist.setAdapter(new MyAdapter(mContext));
	}

	@Override
	public void onRestart(int fromPos, RealShopFilter filter) {
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public boolean onKeyBack() {
		// 后退
		mRSFOInterface.showPrevious(mFromPos, null);
		// Returning true tells the host the back press was handled here, so the host does not stop
		// and destroy its pages.
		return true;
	}
	
	// 支付方式列表点击
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Clicking the row that is already selected skips the icon swap but still logs the event
		// and returns with the filter.
		if (mSelectedPos != position) {
			mSelectedPos = position;
			
			// 取消之前所选的
			if (mSelectedImgView != null) {
				mSelectedImgView.setImageResource(R.drawable.ui8_ic_ok_unchecked);
			}
			// 保存已选的item
			mSelectedImgView = (ImageView) v.findViewById(R.id.icon2);
			// 标记已选的状态
			mSelectedImgView.setImageResource(R.drawable.ui8_ic_ok_checked);
		}
		
		setTrackEvent(position);
		
		RealShopFilter filter = new RealShopFilter();
		filter.setPos(mSelectedPos);
		// The filter carries both the index, for restoring the mark next time, and the display
		// title, for the opening page to show.
		filter.setObject(titles[mSelectedPos]);
		mRSFOInterface.showPrevious(mFromPos, filter);
	}
	
	// 记录使用支付方式
	private void setTrackEvent(int position) {
		// Any position outside 0 to 3 keeps this initial tag, the same tag as case 0.
		String tag = "下单-支付方式-支付宝";
		switch (position) {
			case 0:
				tag = "下单-支付方式-支付宝";
				break;
			case 1:
				tag = "下单-支付方式-话费";
				break;
			case 2:
				tag = "下单-支付方式-银联";
				break;
			case 3:
				tag = "下单-支付方式-充值卡";
				break;
		}
		MapNaviAnalysis.onEvent(mContext, "realshop", tag);
	}

	/**
	 * Supplies one row per entry of titles with a single view type; icons and descs are read with
	 * the same position as titles.
	 */
	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;
		private int[] icons = new int[]{	// 图标
			R.drawable.ic_list_alipay, 
			R.drawable.ic_list_unionpay, 
			R.drawable.ic_list_wechat
		};
		private String[] descs = new String[]{	// 支付描述
			"", 
			"支持信用卡，部分储蓄卡", 
			""
		};
		
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public void recycle(View v) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.datastore_realshop_firmorder_paylist_item, null);
				vh.text1 = (TextView) convertView.findViewById(R.id.text1);
				vh.text2 = (TextView) convertView.findViewById(R.id.text2);
				vh.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				vh.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.text1.setText(titles[position]);
			// An empty description hides the second line with GONE so it takes no space; for
			// example, position 0 has "" and shows only its title.
			if (!TextUtils.isEmpty(descs[position])) {
				vh.text2.setText(descs[position]);
				vh.text2.setVisibility(View.VISIBLE);
			} else {
				vh.text2.setVisibility(View.GONE);
			}
			vh.icon1.setImageResource(icons[position]);
			
			// 标记已选支付方式
			if (position == mSelectedPos) {
				// Besides showing the mark, the selected row's icon is remembered, so onItemClick
				// can later uncheck it.
				vh.icon2.setImageResource(R.drawable.ui8_ic_ok_checked);
				
				// 保存已选的item
				mSelectedImgView = vh.icon2;
			} else {
				vh.icon2.setImageResource(R.drawable.ui8_ic_ok_unchecked);
			}
			
			// Each row view's id is set equal to its list position.
			convertView.setId(position);
			return convertView;
		}
		
		class ViewHolder {
			TextView text1;
			TextView text2;
			ImageView icon1;
			ImageView icon2;
		}
	}
}
