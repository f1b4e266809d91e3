/*
 * Adapts a list of renewal offers to plain text rows and reports which row was tapped by its
 * position.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;

import java.util.ArrayList;
import java.util.List;

/**
 * 续费方式列表：每项为时长与价格（有优惠价时显示优惠价），点击报告位置。
 */
public class VipContinuePayListViewAdapter extends BaseAdapter {

	/** 点击一种续费方式 */
	public interface OnActionListener {
		void onClickItem(int position);
	}

	private final Context context;

	private List<NStoreContinuePay> continuePay = new ArrayList<NStoreContinuePay>();

	private OnActionListener listener;

	public VipContinuePayListViewAdapter(Context context) {
		this.context = context;
	}

	public void setStoreContinuePay(List<NStoreContinuePay> continuePay) {
		// Null becomes an empty list; the given list itself is kept, not copied, and observers are
		// not notified here.
		this.continuePay = continuePay == null ? new ArrayList<NStoreContinuePay>() : continuePay;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return continuePay.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for positions outside the current list, as List.get does.
		return continuePay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused only when they are TextViews, as this adapter creates.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		NStoreContinuePay pay = continuePay.get(position);
		// The special price wins only when above zero: special 0 and price 30 shows 30.
		double price = pay.get_special_price() > 0 ? pay.get_special_price() : pay.get_price();
		tv.setText(pay.get_timelong_limit() + "  ￥" + price);
		tv.setPadding(24, 24, 24, 24);
		// Set again on every bind so a recycled row reports its current position.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickItem(position);
				}
			}
		});
		return tv;
	}
}
