/*
 * Drives the shop goods list screen and its detail view. The constructor inflates the list layout
 * and builds a RealShopGoodsDetailView that calls back into this controller through
 * RealShopControllerInterface. onStart then loads the goods list from RealShopDataManager once,
 * preselects the first item in the detail view and attaches the adapter. A row tap or a buy-button
 * press goes through showDetail, which logs an analytics event, fills the detail view, informs the
 * RealShopListener and hides the row's new-goods badge when the read state changes; order and
 * image-browser requests from the detail view go to the same listener.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;

public class RealShopController implements 
RealShopControllerInterface, AdapterView.OnItemClickListener{
	private Context mContext;
	private View realshop_view;
	private MListView datastore_realshop_listview;
	private RealShopGoodsDetailView mRealShopGoodsDetailView;
	private ImageCache mImageCache;
	private MyAdapter mAdapter;
	private RealShopListener mRealShopListener;
	/**
	 * Snapshot taken in onStart; both the adapter and showDetail index into it.
	 */
	private ArrayList<RealShopGoodsInfo> mGoodsLists;
	/** 是否首次启动，通过这个作为判断依据，如果是首次 并且没有初始化成功  则不做处理，只有初始化成功后在去初始化 */
	private boolean firstInit = true;
	/** 是否已经初始化  防止重复初始化 */
	private boolean finishInit = false;;

	
	public RealShopController(Context context, RealShopListener realShopListener) {
		super();
		mContext = context;
		mRealShopListener = realShopListener;
		mImageCache = new ImageCache(mContext);
		realshop_view = LayoutInflater.from(mContext).inflate(R.layout.datastore_realshop_list,null);
		mRealShopGoodsDetailView = new RealShopGoodsDetailView(mContext,this);
		datastore_realshop_listview = (MListView) realshop_view
				.findViewById(R.id.datastore_realshop_listview);
		datastore_realshop_listview.setOnItemClickListener(this);
	}
	
	public View getRootView(){
		return realshop_view;
	}
	
	public boolean isFromChoose(){
		return mRealShopGoodsDetailView.isFromChoose();
	}
	
	public View getGoodsDetailRootView() {
		return mRealShopGoodsDetailView.getRootView();
	}
	
	/**
	 * Releases the images held by the cache shared by all row icons.
	 */
	public void recycle(){
		mImageCache.recycle();
	}
	
	public void onDetailDestroy(){
		mRealShopGoodsDetailView.onDestroy();
	}
	
	public void onStart() {
		boolean isRealShopInitted = RealShopDataManager.getInstance(mContext)
				.isRealShopInitted();
		// 如果是第一次开启这个功能，并且没有初始化成功  则提前返回
		if (firstInit && !isRealShopInitted) {
			// Only the very first call can return here. Because the flag is cleared, a second
			// onStart goes ahead even if initialization has still not succeeded; in that case the
			// list may be null and the adapter shows the placeholder row.
			firstInit = false;
			return;
		}
		// 如果已经初始化，就不去再次初始化
		if (finishInit) {
			return;
		}
		// Set before loading, so later onStart calls keep the first snapshot and adapter.
		finishInit = true;
		mGoodsLists = RealShopDataManager.getInstance(mContext)
				.getGoodsLists();
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
			Log.d(LogTag.OBD, " onStart-->> ");
		}
		RealShopGoodsInfo first = null;
		if (mGoodsLists != null && !mGoodsLists.isEmpty()) {
			first = mGoodsLists.get(0);
		} 
		// With an empty or missing list the detail view receives null; false marks it as not
		// opened from the choose path, unlike showDetailForChoose.
		mRealShopGoodsDetailView.setGoodsInfo(first,false);
		// The adapter is created only once, and its placeholder decision is fixed at that moment.
		if (datastore_realshop_listview.getAdapter() == null) {
			mAdapter = new MyAdapter(mContext, true);
			datastore_realshop_listview.setAdapter(mAdapter);
		}
	}
	
	public void onRestart( boolean result){
		mRealShopGoodsDetailView.onRestart(result);
	}
	
	public void onResume() {
		
	}
	
	public boolean onKeyBack(){
		return mRealShopGoodsDetailView.onKeyBack();
	}
	
	public void showDetailForChoose(RealShopGoodsInfo goodsInfo) {
		// Entry from the choose screen: logs the choose label and passes true so that the detail
		// view reports isFromChoose.
		MapNaviAnalysis.onEvent(mContext, RealShopConfigs.REALSHOP_EVENT, RealShopConfigs.REALSHOP_CHOOSE_LABEL);
		mRealShopGoodsDetailView.setGoodsInfo(goodsInfo,true);
		if(mRealShopListener != null){
			mRealShopListener.onShowRealShopDetail(goodsInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showDetail(position, view);
	}
	
	private void showDetail(int pos, View view){
		// The bounds check also covers the placeholder row: with no goods, position 0 fails it and
		// the tap does nothing.
		if (mGoodsLists != null && pos < mGoodsLists.size()) {
			MapNaviAnalysis.onEvent(mContext, RealShopConfigs.REALSHOP_EVENT, RealShopConfigs.REALSHOP_GOODSLIST_LABEL);
			RealShopGoodsInfo info = mGoodsLists.get(pos);
			mRealShopGoodsDetailView.setGoodsInfo(info,false);
			if(mRealShopListener != null){
				mRealShopListener.onShowRealShopDetail(info);
			}
			// The new-goods badge on the tapped row is hidden only when the data manager reports
			// that the read state actually changed, so an item already read leaves the row
			// untouched.
			boolean changeState = RealShopDataManager.getInstance(mContext).setReadedState(info);
			if(changeState){
				View realshop_iv_newgoods = view.findViewById(R.id.realshop_iv_newgoods);
				if(realshop_iv_newgoods != null){
					realshop_iv_newgoods.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Keeps the row view captured when the row was inflated and reads its current position from
	 * the id set in getView; clicking runs the same showDetail as a row tap.
	 */
	private class MMyClick implements View.OnClickListener{
		private int mPos;
		private View mView;
		
		public MMyClick(int pos, View view){
			this.mPos = pos;
			this.mView =view;
		}

		@Override
		public void onClick(View v) {
			showDetail(mView.getId(), mView);
		}
		
	}
	
	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;
		/**
		 * Computed once from mGoodsLists at construction; when true the list shows one placeholder
		 * row instead of goods.
		 */
		private boolean isNoneResult = false;

		public MyAdapter(Context context, boolean checkResult) {
			mInflater = LayoutInflater.from(context);
			if(checkResult){
				if(mGoodsLists == null || mGoodsLists.isEmpty()){
					isNoneResult = true;
				}
			}
		}

		@Override
		public int getCount() {
			if(isNoneResult){
				return 1;
			} 
			return mGoodsLists != null?mGoodsLists.size():0;
		}

		@Override
		public Object getItem(int translation) {
			return translation;
		}

		@Override
		public long getItemId(int translation) {
			return translation;
		}
		
		public int getViewTypeCount(){
			return 1;
		}
		
		public int getItemViewType(int pos){
			return 0;
		}
		
		@Override
		public void recycle(View convertView) {
			MyImageView realshop_goods_icon = (MyImageView) convertView.findViewById(R.id.realshop_goods_icon);
			if(realshop_goods_icon != null){
				realshop_goods_icon.recycle();
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				if(isNoneResult){
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_list_noneitem, null);
					MListView.LayoutParams param = new MListView.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					// The placeholder takes the list's current measured height, which is zero if
					// the list has not been measured yet.
					param.height = datastore_realshop_listview.getMeasuredHeight();
					convertView.setLayoutParams(param);
				} else {
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_list_item, null);
					holder.realshop_goods_oldprice = (TextView) convertView
							.findViewById(R.id.realshop_goods_oldprice);
					// Strike-through shows the old price as replaced when a discount is displayed.
					holder.realshop_goods_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.realshop_goods_icon = (MyImageView) convertView
							.findViewById(R.id.realshop_goods_icon);
					// Measuring with zero specs (UNSPECIFIED) yields the icon's intrinsic size,
					// which is then fixed into its layout params.
					holder.realshop_goods_icon.measure(0, 0);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							holder.realshop_goods_icon.getMeasuredWidth(),
							holder.realshop_goods_icon.getMeasuredHeight());
					holder.realshop_goods_icon.setLayoutParams(param);
					holder.realshop_goods_title = (TextView) convertView
							.findViewById(R.id.realshop_goods_title);
					holder.realshop_goods_desc = (TextView) convertView
							.findViewById(R.id.realshop_goods_desc);
					holder.realshop_goods_newprice = (TextView) convertView
							.findViewById(R.id.realshop_goods_newprice);
					holder.realshop_iv_newgoods = (ImageView) convertView
							.findViewById(R.id.realshop_iv_newgoods);
					Button realshop_goods_btn_buy = (Button) convertView
							.findViewById(R.id.realshop_goods_btn_buy);
					// The listener is attached only when a row is inflated, so at click time the
					// current item is found from the row's id, set below, not from the position
					// captured here.
					realshop_goods_btn_buy.setOnClickListener(new MMyClick(position, convertView));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are bound on every call, recycled ones included, so each field is overwritten.
			if(!isNoneResult){
				RealShopGoodsInfo info = mGoodsLists.get(position);
				if(info != null){
					if(!TextUtils.isEmpty(info.getPhotoUrl())){
						holder.realshop_goods_icon.setTag(info.getPhotoUrl() +"@1");
						holder.realshop_goods_icon.setImageCache(mImageCache, info.getPhotoUrl());
						mImageCache.setDrawableCache(info.getPhotoUrl(), holder.realshop_goods_icon);
					}
					String title = "";
					if(!TextUtils.isEmpty(info.getName())){
						title =  info.getName();
					}
					String desc = "";
					if(!TextUtils.isEmpty(info.getDesc())){
						desc = info.getDesc() ;
					}
					double oldPrice = info.getPrice();
					holder.realshop_goods_title.setText(title);
					// The description is parsed as HTML, so markup in it is rendered, not shown as
					// text.
					holder.realshop_goods_desc.setText(Html.fromHtml(desc));
					// Example: price 99.0 and new price 79.0 show ￥79.0 with ￥99.0 struck through;
					// without a discount, ￥99.0 goes in the new-price field and the old-price
					// field is hidden.
					if(info.isDiscount()){
						double newPrice = info.getNewPrice();
						holder.realshop_goods_newprice.setText("￥"+newPrice);
						holder.realshop_goods_oldprice.setText("￥"+oldPrice);
						holder.realshop_goods_oldprice.setVisibility(View.VISIBLE);
					} else {
						holder.realshop_goods_newprice.setText("￥"+oldPrice);
						holder.realshop_goods_oldprice.setVisibility(View.GONE);
					}
					// checkReadState returns true for unread items, which shows the new-goods
					// badge.
					boolean unReaded = RealShopDataManager.getInstance(mContext).checkReadState(info);
					if(unReaded){
						holder.realshop_iv_newgoods.setVisibility(View.VISIBLE);
					} else {
						holder.realshop_iv_newgoods.setVisibility(View.GONE);
					}
				}
			}
			// The row id carries the row's current position for MMyClick, since a position
			// captured at inflation no longer matches once the row is recycled.
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			TextView realshop_goods_title;
			MyImageView realshop_goods_icon;
			TextView realshop_goods_desc;
			TextView realshop_goods_oldprice;
			TextView realshop_goods_newprice;
			ImageView realshop_iv_newgoods;
		}
	}

	@Override
	public ArrayList<RealShopGoodsInfo> getGroupLists(String id) {
		// This controller supplies no group lists and returns null.
		return null;
	}

	public boolean haveNewData(){
		return RealShopDataManager.getInstance(mContext).haveNewData();
	}
	
	
	@Override
	public void onShowRealShopFirmOrderView(RealShopGoodsInfo goodsInfo) {
		if(mRealShopListener != null){
			mRealShopListener.onShowRealShopFirmOrder(goodsInfo);
		}
	}

	@Override
	public void onShowRealShopImageBrowserView(RealShopGoodsInfo goodsInfo) {
		if(mRealShopListener != null){
			mRealShopListener.onShowRealShopImageBrowser(goodsInfo);
		}
	}

	@Override
	public ViewPager getViewPager() {
		// Returns null when no listener was supplied.
		return mRealShopListener!= null?mRealShopListener.getViewPager():null;
	}
}
