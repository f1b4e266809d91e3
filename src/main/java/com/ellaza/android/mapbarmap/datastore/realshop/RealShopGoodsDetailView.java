/*
 * Builds and runs the shop goods detail screen. It inflates one layout and fills it with the
 * current item's images, name, HTML description and prices, plus a list of group items fetched
 * from the controller. Tapping a group row or its button switches the same views to that group
 * item, and the back key switches back to the main item and restores its scroll position.
 * isShowGroupDetail and mGroupDetailIndex decide which item the buy button and image taps pass to
 * the controller, so setGoodsInfo must run first. Touch callbacks turn parent interception on and
 * off so image swipes are not taken by the ScrollView or ViewPager.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.realshop.widget.ImageBrowser;
import com.ellaza.android.mapbarmap.datastore.realshop.widget.OnImageChangedListener;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.widget.MNestedListView;
import com.ellaza.android.widget.MNestedListViewAdapter;

import java.util.ArrayList;

/**
 * 
 * <br/>
 * <b>功能：</b>线下门店 详细
 */
public class RealShopGoodsDetailView implements OnImageChangedListener ,AdapterView.OnItemClickListener{
	/**
	 * Root of the inflated layout; every child view is looked up from it.
	 */
	private View rootView;
	/** 上下文 */
	private Context mContext;
	/** 当前详细信息 */
	private RealShopGoodsInfo mGoodsInfo;
	/**
	 * Cleared with recycle whenever the screen switches items or leaves, then refilled with the
	 * image list of the item being shown.
	 */
	private ImageBrowser realshop_detail_imagebrowser;
	private RealShopControllerInterface mController;
	private ScrollView realshop_detail_scroller;
	private MNestedListView realshop_group_list;
	/** 组合商品列表 */
	private ArrayList<RealShopGoodsInfo> mGroupLists;
	/**
	 * Scroll offset of the main item, saved on entering a group item and restored and cleared on
	 * returning; setGoodsInfo resets it to 0 so a new item starts at the top.
	 */
	private int mScrollY;
	/**是否正在显示图片详情*/
	private boolean isShowImageBrowser;
	/**是否显示组合信息*/
	private boolean isShowGroupDetail;
	
	/**是否正在处理触屏事件*/
	private  boolean isDisallowTouch = true;
	/** 当前组合项 */
	private int mGroupDetailIndex;
	/**
	 * Stored by setGoodsInfo and only read back through isFromChoose.
	 */
	private boolean isFromChoose;
	/**
	 * 
	 * 创建 RealShopGoodsDetailView 的实例.
	 */
	public RealShopGoodsDetailView(Context context,RealShopControllerInterface controller) {
		mContext = context;
		mController = controller;
		// With a null parent, the layout params of the layout's root element are not applied.
		rootView = LayoutInflater.from(context).inflate(R.layout.datastore_realshop_goodsdetail, null);
		realshop_detail_imagebrowser = (ImageBrowser) rootView.findViewById(R.id.realshop_detail_imagebrowser);
		realshop_detail_imagebrowser.setOnImageChangedListener(this);
		realshop_detail_imagebrowser.setPressBarParam(false, -15);
		realshop_detail_scroller = (ScrollView) rootView.findViewById(R.id.realshop_detail_scroller);
		realshop_group_list = (MNestedListView) rootView.findViewById(R.id.realshop_group_list);
		realshop_group_list.setOnItemClickListener(this);
		View realshop_goods_btn_buy = rootView.findViewById(R.id.realshop_goods_btn_buy);
		realshop_goods_btn_buy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(mContext, "realshop", "商品详情-单品购买");
				// In group mode the selected group item is bought; if the index is not below the
				// list size, nothing is sent.
				if(isShowGroupDetail){
					if(mGroupLists!=null&&mGroupDetailIndex<mGroupLists.size()){
						mController.onShowRealShopFirmOrderView(mGroupLists.get(mGroupDetailIndex));
					}
				}else{
					mController.onShowRealShopFirmOrderView(mGoodsInfo);
				}
			}
		});
	}
	
	public boolean isFromChoose(){
		return isFromChoose;
	}
	
	/**
	 * 
	 * <br/>功能简述:设置商品信息 
	 * <br/>功能详细描述:
	 * <br/>注意:
	 */
	public void setGoodsInfo(RealShopGoodsInfo goodsInfo,boolean isFromChoose)  {
		this.isFromChoose = isFromChoose;
       mGoodsInfo = goodsInfo;
       // Clears any saved offset so the return branch of changeGoodsInfo scrolls this new item to
       // the top.
       mScrollY = 0;
       if(goodsInfo!=null){
    	   // A new item always opens on its first image.
    	   goodsInfo.setImgPos(0);
       }
       // false selects main-item mode, which also loads the group list.
       changeGoodsInfo(goodsInfo,false);
	}
	
	/**
	 * 
	 * <br/>功能简述: 
	 * <br/>功能详细描述:设置OnRestart 是否从图片显示界面返回
	 * <br/>注意:
	 */
	public void onRestart(boolean fromImageActivity){
		if(mGoodsInfo!=null){
			// Images are rebuilt unless the return comes from the image activity while this screen
			// did not open it; for example fromImageActivity=true with isShowImageBrowser=false
			// leaves the browser as it is.
			if(!fromImageActivity || isShowImageBrowser){
				isShowImageBrowser = false;
				// Old images are released before the adapter is set again.
				realshop_detail_imagebrowser.recycle();
				if(isShowGroupDetail){
					if(mGroupLists!=null&&mGroupDetailIndex<mGroupLists.size()){
						// The group item's list is passed without the null or empty check that the
						// main item gets below.
						realshop_detail_imagebrowser.setAdapter(null, mGroupLists.get(mGroupDetailIndex).getImgs());
					}
				}else{
					if(mGoodsInfo.getImgs()!=null && !mGoodsInfo.getImgs().isEmpty()){
						realshop_detail_imagebrowser.setAdapter(null, mGoodsInfo.getImgs());
					}
				}
			}
		}
	}

	/**
	 * 
	 * <br/>功能简述:改变商品详细信息 
	 * <br/>功能详细描述:
	 * <br/>注意:
	 * @param info
	 * @param isGroupInfo true:显示组合信息，隐藏组合商品列表
	 */
	private void changeGoodsInfo(RealShopGoodsInfo info,boolean isGroupInfo) {
		// Set first, so the buy button, image taps and onKeyBack act on the item now shown.
		isShowGroupDetail = isGroupInfo;
		View realshop_detail_goodsinfo = rootView.findViewById(R.id.realshop_detail_goodsinfo);
		if(info==null){
			realshop_detail_goodsinfo.setVisibility(View.GONE);
		}else{
			// The previous item's images are released before new ones load, even when the new item
			// has none.
			realshop_detail_imagebrowser.recycle();
			realshop_detail_goodsinfo.setVisibility(View.VISIBLE);
			if(info.getImgs()!=null && !info.getImgs().isEmpty()){
				realshop_detail_imagebrowser.reset();
				realshop_detail_imagebrowser.setAdapter(null, info.getImgs());
				// Reselects the remembered image; returning from a group item shows the image the
				// main item had, saved in showGroupDetail.
				realshop_detail_imagebrowser.setSelection(info.getImgPos());
			}
			
			TextView realshop_goods_title = (TextView) rootView.findViewById(R.id.realshop_goods_title);
			realshop_goods_title.setText(info.getName());
			TextView realshop_goods_desc = (TextView) rootView.findViewById(R.id.realshop_goods_desc);
			// The description is parsed as HTML so its markup is shown as formatted text.
			realshop_goods_desc.setText(Html.fromHtml(info.getDesc()));
			TextView realshop_goods_newprice = (TextView) rootView.findViewById(R.id.realshop_goods_newprice);
			TextView realshop_goods_oldprice = (TextView) rootView.findViewById(R.id.realshop_goods_oldprice);
			// The old price is always drawn struck through; it is blank when there is no discount.
			realshop_goods_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			double oldPrice = info.getPrice();
			// For example, with price 100 and newPrice 80 on a discount, the new price shows
			// "80.0" and the struck price shows "100.0", each prefixed with the currency sign.
			if(info.isDiscount()){
				double newPrice = info.getNewPrice();
				realshop_goods_newprice.setText("\uffe5"+newPrice);
				realshop_goods_oldprice.setText("\uffe5"+oldPrice);
			}else{
				realshop_goods_newprice.setText("\uffe5"+oldPrice);
				realshop_goods_oldprice.setText("");
			}
			View realshop_group_container = rootView.findViewById(R.id.realshop_group_container);
			// Group mode hides the group list, saves the main item's scroll offset and jumps to
			// the top.
			if(isGroupInfo){
				realshop_group_container.setVisibility(View.GONE);
				mScrollY = realshop_detail_scroller.getScrollY();
				realshop_detail_scroller.scrollTo(0, 0);
			}else{
				realshop_group_container.setVisibility(View.VISIBLE);
				// The list is fetched again by the main item's id each time the main view is
				// rebuilt.
				mGroupLists = mController.getGroupLists(mGoodsInfo.getId());
				if(mGroupLists==null||mGroupLists.isEmpty()){
					realshop_group_container.setVisibility(View.GONE);
				}else{
					// A new adapter is built on each rebuild; it reads mGroupLists directly.
					realshop_group_list.setAdapter(new MyAdapter(mContext));
					
				}
				// Restores the offset saved on entering group mode, then clears it.
				realshop_detail_scroller.scrollTo(0, mScrollY);
				mScrollY = 0;
			}
		}
	}

	/**
	 * 
	 * <br/>功能简述: 
	 * <br/>功能详细描述:点击返回按钮
	 * <br/>注意:
	 */
	public boolean onKeyBack() {
		// In group mode back returns to the main item and consumes the key.
		if(isShowGroupDetail){
			changeGoodsInfo(mGoodsInfo,false);
			return true;
		}
		// Otherwise images are released and false lets the caller handle back.
		onDestroy();
		return false;
	}

	public void onDestroy() {
		realshop_detail_imagebrowser.recycle();
	}
	

	/**
	 * @return the rootView
	 */
	public View getRootView() {
		return rootView;
	}

	@Override
	public void onImageChanged(ImageBrowser parent, int oldPosition, int newPosition) {
	}

	@Override
	public void onImageSingleTapConfirmed(ImageBrowser parent, int view_position) {
	}
	

	@Override
	public void onImageClicked(ImageBrowser parent, int view_position) {
		MapNaviAnalysis.onEvent(mContext, "realshop", "商品详情-图片点击");
		if(mController!=null){
			// Marks that the image viewer was opened from here, so onRestart reloads the images on
			// return.
			isShowImageBrowser = true;
			realshop_detail_imagebrowser.recycle();
			RealShopGoodsInfo info = null;
			if(isShowGroupDetail){
				if(mGroupLists!=null&&mGroupDetailIndex<mGroupLists.size()){
					info = mGroupLists.get(mGroupDetailIndex);
					
				}
			}else{
				info = mGoodsInfo;
			}
			// Records the tapped image so the image view can open at it.
			info.setImgPos(view_position);
			mController.onShowRealShopImageBrowserView(info);
		}
	}
	
	/**
	 * 商品详细页 触屏事件(事件传递，ViewPager 会拦截ScollView的 滑动)
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is never consumed; false is returned in every case.
		ViewPager viewPager = mController.getViewPager();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// During a move, while the flag is set, the scroller and pager are told not to
			// intercept, so the swipe stays with the images.
			if(isDisallowTouch){
				realshop_detail_scroller.requestDisallowInterceptTouchEvent(true);
				viewPager.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// At gesture end the flag is set again and both parents may intercept again.
			isDisallowTouch= true;
			realshop_detail_scroller.requestDisallowInterceptTouchEvent(false);
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 图片 不允许拦截 touchEvent
	 */
	@Override
	public void onDisallowTouch() {
		// Clearing the flag lets the parents intercept for the rest of this gesture; ACTION_UP or
		// ACTION_CANCEL sets it again.
		isDisallowTouch = false;
		ViewPager viewPager = mController.getViewPager();
		realshop_detail_scroller.requestDisallowInterceptTouchEvent(false);
		viewPager.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showGroupDetail(position);
	}

	private void showGroupDetail(int position) {
		MapNaviAnalysis.onEvent(mContext, "realshop", "商品详情-组合购买");
		if(mGroupLists!=null&&position<mGroupLists.size()){
			// Saves the main item's current image so it is reselected on return.
			mGoodsInfo.setImgPos(realshop_detail_imagebrowser.getSelectedItemPosition());
			mGroupDetailIndex = position;
			RealShopGoodsInfo groupinfo = mGroupLists.get(position);
			// A group item always opens on its first image.
			groupinfo.setImgPos(0);
			changeGoodsInfo(groupinfo,true);
		}
	}
	
	/**
	 * Adapter over mGroupLists with one row type; getItem and getItemId both return the position.
	 */
	private class MyAdapter extends MNestedListViewAdapter{
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mGroupLists!=null?mGroupLists.size():0;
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
		public void recycle(View view) {
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.datastore_realshop_grouplist_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				// The strike-through is set once, when the row view is created.
				holder.text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			RealShopGoodsInfo info = mGroupLists.get(position);
			// A new listener is bound on each getView, so a reused row opens the item at its
			// current position.
			convertView.findViewById(R.id.button1).setOnClickListener(new MMyClick(position));
			holder.text1.setText(info.getName());
			double oldPrice = info.getPrice();
			if(info.isDiscount()){
				holder.text2.setText("现价: \uffe5"+info.getNewPrice());
				holder.text3.setText("原价: \uffe5"+oldPrice);
			}else{
				holder.text2.setText("现价: \uffe5"+oldPrice);
				holder.text3.setText("");
			}
			// The row view's id is set to its position.
			convertView.setId(position);
            return convertView;
		}
		
		class ViewHolder{
			TextView text1;
			TextView text2;
			TextView text3;
		}
		
	}
	
	/**
	 * Click listener that keeps a fixed position and opens that group item.
	 */
	private class MMyClick implements android.view.View.OnClickListener{
		private int mPos;
		public MMyClick(int pos) {
			mPos = pos;
		}
		@Override
		public void onClick(View v) {
			showGroupDetail(mPos);
		}
	}

}
