/*
 * Shows the list of purchasable products and starts a purchase when a row is tapped. initView
 * receives the product list from EcarProductViewEvent, binds it through the inner adapter, sizes
 * the ListView to fit every row, and binds the checkbox to the stored icon-visibility preference.
 * When EcarUtil.freeProductCase is zero or more, it also opens a guide dialog whose image and
 * button depend on that case. Purchases and free claims go out as FuncPara actions through
 * mViewEvent. A two-second lock released by mHandler drops repeated row taps.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.ProductItem;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.List;

public class EcarProductView extends MyLinearLayout implements
		AdapterView.OnItemClickListener {

	private ListView product_listview;

	private List<ProductItem> productList;

	private ViewEventAbs mViewEvent;
	private Context mContext;
	/**
	 * Set on the first accepted row tap and cleared only by mHandler's delayed message; taps in
	 * between are ignored.
	 */
	private boolean isLock = false;//防止多次点击，添加锁的概念，如果手速过快，屏蔽
	/**
	 * Any message clears the lock; the only sender is onItemClick, which posts after 2000 ms.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			isLock = false;
		};
	};
	/**
	 * Static so dismissDialog can close it without an instance; each ecarPreCharge call replaces
	 * it with a new dialog.
	 */
	private static Dialog dialog;

	public EcarProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * The adapter constructor assigns this.productList, so onItemClick can read it only after this
	 * method runs.
	 */
	public void initView(List<ProductItem> productList) {
		SimpleTopBar optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					((EcarProductViewEvent) mViewEvent).keyBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("购买人工导航");

		product_listview = (ListView) findViewById(R.id.ecar_product_list);
		MyAdapater listAdapter = new MyAdapater(productList);
		product_listview.setAdapter(listAdapter);
		product_listview.setOnItemClickListener(this);
		CheckBox cb_show = (CheckBox) EcarProductView.this
				.findViewById(R.id.cb_show_in_main_page);
		// The checkbox starts checked only when the stored visibility equals View.VISIBLE; every
		// later toggle writes straight back to the preference.
		cb_show.setChecked(EcarUtil.getEcarIconVisibility(getContext()) == View.VISIBLE ? true
				: false);
		cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EcarUtil.setEcarIconShowInMainPage(EcarProductView.this.getContext(), isChecked);
			}
		});
		// Adds up every row's height so the list can be laid out at full height without scrolling
		// inside its parent.
		int totalHeight = 0;  
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
			View listItem = listAdapter.getView(i, null, product_listview);  
			// A MeasureSpec of 0 means UNSPECIFIED with size 0, so each row measures at its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();     // 获取子项的高度，如果设置了分割线，可在后面加上分割线高度  
		}
		
		ViewGroup.LayoutParams params = product_listview.getLayoutParams();
		// Adds one divider between each pair of rows; for example, three rows of 100 px each with
		// 2 px dividers give 300 + 2 × 2 = 304 px.
		params.height = totalHeight + product_listview.getDividerHeight() * (listAdapter.getCount() -1);
		
		product_listview.setLayoutParams(params);
		
		MapNaviAnalysis.onEvent(mContext,"ecar_event","访问续费页面");
		
		// A value of -1 or lower skips the guide dialog.
		if (EcarUtil.freeProductCase>-1) {// 添加引导页
			ecarPreCharge(getContext());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!isLock) {
			isLock = true;
			// Message what 0; the delay alone decides when the lock lifts.
			mHandler.sendEmptyMessageDelayed(0, 2000);
			RouteTools.isProgressVisible(getContext(), true);
			EcarUtil.BUY_AGAIN = false;
			// Action 10011 carries the tapped ProductItem from the adapter's getItem; the progress
			// indicator is shown before it is sent.
			FuncPara sp = new FuncPara();
			sp.setActionType(10011);
			sp.obj = parent.getItemAtPosition(position);
			mViewEvent.sendAction(sp);
			// Reads the same position from productList, which holds the same list the adapter
			// serves.
			ProductItem productItem = productList.get(position);
			String name = "点击"+productItem.getProductName().replaceFirst("图吧导航", "人工导航");
			MapNaviAnalysis.onEvent(mContext,"ecar_event",name);
		}
	}
	
	/**
	 * Inflates the guide layout, stretches its image to fill the parent, and picks the image and
	 * button drawables by freeProductCase. Case 2 uses a different button image, and any other
	 * value keeps the layout's defaults.
	 */
	private void ecarPreCharge(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.guide_first_view, null);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.guide_item_image).setLayoutParams(rl);
		View image = view.findViewById(R.id.guide_item_image);
		View layout = view.findViewById(R.id.guide_item_layout);
		layout.setVisibility(View.VISIBLE);
		View button = view.findViewById(R.id.guide_item_button);
		switch (EcarUtil.freeProductCase) {
		case 0:
			image.setBackgroundResource(R.drawable.ecar_precharge);
			button.setBackgroundResource(R.drawable.ecar_free_get);
			break;
		case 1:
			image.setBackgroundResource(R.drawable.ecar_precharge1);
			button.setBackgroundResource(R.drawable.ecar_free_get);
			break;
		case 2:
			image.setBackgroundResource(R.drawable.ecar_precharge2);
			button.setBackgroundResource(R.drawable.ecar_next_step);
			break;
		default:
			break;
		}
		dialog = new Dialog(context);
		// The single-click button cancels the dialog it was invoked on.
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In case 2 the button only closes the dialog. Otherwise it shows progress and
				// sends action 10018 with no payload, leaving the dialog open.
				if (EcarUtil.freeProductCase==2) {
					dialog.cancel();
				}else {
					RouteTools.isProgressVisible(getContext(), true);
					FuncPara sp = new FuncPara();
					sp.setActionType(10018);
					mViewEvent.sendAction(sp);
				}
			}
		});
		dialog.show();
		dialog.setMiddleView(view);
	}
	
	/**
	 * Does nothing when no guide dialog was created or it is already hidden.
	 */
	public static void dismissDialog() {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Serves productList rows, recycling convertView and using a ViewHolder to avoid repeated
	 * findViewById.
	 */
	class MyAdapater extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MyAdapater(List<ProductItem> productList) {
			EcarProductView.this.productList = productList;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated and tagged with its holder only when convertView is null; a
		 * recycled view reuses the holder from its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.ecar_product_item,
						null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.ecar_product_name);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.ecar_product_price);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.ecar_product_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProductItem productItem = productList.get(position);
			final String name = productItem.getProductName();
			final String price = productItem.getPrice();
			final String counts = productItem.getBillingPeriods();
			final String biilingType = productItem.getBillingType();

			viewHolder.name.setText(name.replaceFirst("图吧导航", "人工导航"));
			viewHolder.price.setText(changeTextColor("价格：", price+"元", ""));
			// Billing type "1" (after trim) shows a validity period in months, and "2" shows a
			// service count. For null, empty or any other value, the num text is left unchanged.
			if (biilingType != null && !biilingType.isEmpty()
					&& "1".equals(biilingType.trim())) {
				viewHolder.num.setText(changeTextColor("有效期", counts, "个月，无限次服务"));
			} else if (biilingType != null && !biilingType.isEmpty()
					&& "2".equals(biilingType.trim())) {
				viewHolder.num.setText(changeTextColor("可以享受", counts, "次人工导航服务"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView name = null;
			TextView price = null;
			TextView num = null;
		}
		
		/**
		 * Same grey, green, grey composition as the outer view's helper, applied to the price and
		 * period lines.
		 */
		private CharSequence changeTextColor(String msg1, String msg2, String msg3) {
			String color1 = "<font color='#616161'>";
			String color2 = "<font color='#709c19'>";
			String color3 = "</font>";
			CharSequence chars = Html.fromHtml(color1 + msg1 + color3 + color2 + msg2 + color3
					+ color1 + msg3 + color3);
			return chars;
		}
	}

	public ViewEventAbs getViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

}
