/*
 * A LinearLayout that lists bus-transfer route options for one trip. setDate takes a list whose
 * element 0 is the RouteBean and element 1 is the TransferObject list. It fills the start and end
 * text and the ListView adapter, then marks the button that matches the bean's bus type. Tapping a
 * row or a bus-type button builds a FuncPara and sends it through the RouteTransferViewEvent given
 * to setViewEvent, which must be set before setDate and before any taps. screenSwitch rearranges
 * the buttons, info area and list for landscape or portrait and then reattaches btnGroupListener
 * to the buttons.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.search.bus.TransferObject;

import java.util.ArrayList;
import java.util.List;

public class RouteTransfer extends MyLinearLayout {
	private Context mContext = null;
	/**
	 * Static, so every instance sees the most recently set bean.
	 */
	private static RouteBean mRouteBean = null;
	private List<TransferObject> mTransferList = null;
	private RouteTransferViewEvent mViewEvent = null;
	/**
	 * Filled row by row in getView and read by the row click handler.
	 */
	private Float[] distance = null;// 保存list中各项距离的数组
	private OnClickListener btnGroupListener = null;

	// 声明步行换乘、站点巴士的字母界面
	String[] charArray = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q" };

	public RouteBean getRouteBean() {
		return mRouteBean;
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 */
	public RouteTransfer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RouteTransfer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 为事件处理类设置引用
	 */
	public void setViewEvent(RouteTransferViewEvent aViewEvent) {
		mViewEvent = aViewEvent;
	}

	/**
	 * The layout is inflated with no root and added as this view's child; every later findViewById
	 * call relies on it.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.route_transfer_list, null);
		addView(v);
	}

	/**
	 * 为公交换乘展示列表添加数据
	 * 
	 * @param aTransferList
	 */
	public void setDate(ArrayList<?> aTransferList) {
		// The caller must keep this order: the RouteBean at index 0 and the transfer list at index
		// 1.
		mRouteBean = (RouteBean) aTransferList.get(0);
		mTransferList = (List<TransferObject>) aTransferList.get(1);
		initData();

		Button ibLeft = (Button) findViewById(R.id.route_bus_left);
		Button ibMiddle = (Button) findViewById(R.id.route_bus_middle);
		Button ibRight = (Button) findViewById(R.id.route_bus_right);

		// Highlights the button that matches the bean's current bus type.
		if (mRouteBean.getBusType() == RouteBean.BusType.FAST) {
			ibLeft.setSelected(true);
		}
		if (mRouteBean.getBusType() == RouteBean.BusType.LAST_CHANGE) {
			ibMiddle.setSelected(true);
		}
		if (mRouteBean.getBusType() == RouteBean.BusType.LAST_WALK) {
			ibRight.setSelected(true);
		}
	}

	private void initData() {
		TextView textStart = (TextView) findViewById(R.id.route_start_poi_text);
		TextView textEnd = (TextView) findViewById(R.id.route_end_poi_text);
		// If either text view or either endpoint POI is missing, nothing is filled in, including
		// the list adapter.
		if (textStart != null && textEnd != null && mRouteBean.getStartPoi() != null && mRouteBean.getEndPoi() != null) {
			if (mTransferList != null && mTransferList.size() >= 1) {
				// The comma is added only for a non-empty address: a name with an empty address
				// stays unchanged, while the name "Station" with the address "Road 1" becomes
				// "Station,Road 1".
				textStart.setText(mRouteBean.getStartPoi().getName() + (mRouteBean.getStartPoi().getAddress().equals("") ? "" : ",") + mRouteBean.getStartPoi().getAddress());
				textEnd.setText(mRouteBean.getEndPoi().getName() + (mRouteBean.getEndPoi().getAddress().equals("") ? "" : ",") + mRouteBean.getEndPoi().getAddress());
			}

			// With no transfers, the view goes back one level and shows a no-result toast instead
			// of an empty list.
			if (mTransferList == null || mTransferList.size() == 0) {
				mViewEvent.goBack(); //返回上一级
				Toast.makeText(mContext, R.string.no_result, Toast.LENGTH_SHORT).show();
				return;
			}
			ListView transferList = (ListView) findViewById(R.id.route_transfer_list);
			transferList.setAdapter(new TranseferListAdapter(mContext));
		}
	}

	private class TranseferListAdapter extends BaseAdapter {
		LayoutInflater mLayoutInflater = null;

		public TranseferListAdapter(Context aContext) {
			mLayoutInflater = LayoutInflater.from(aContext);
			// The distance array is sized once, when the adapter is created, to match the transfer
			// list.
			distance = new Float[mTransferList.size()];// 保存list中各项距离的数组
		}

		@Override
		public int getCount() {
			return mTransferList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTransferList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the click and touch listeners below are set again on
			// each call to capture the current position.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.route_transfer_list_item, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.route_transfer_item_address);
			TextView text = (TextView) convertView.findViewById(R.id.route_transfer_item_text);
			TextView icon = (TextView) convertView.findViewById(R.id.route_transfer_item_icon);

			// Each "->" step separator becomes a line break, so each segment shows on its own
			// line.
			title.setText(mTransferList.get(position).getName().replace("->", "\n"));
			// The unit suffix depends only on the raw value: 1.0 or more gets "km" and anything
			// less gets "m".
			text.setText((Utils.checkDistance((mTransferList.get(position)).getDistance())) + (mTransferList.get(position).getDistance() >= 1.0f ? "km" : "m"));
			distance[position] = mTransferList.get(position).getDistance();

			icon.setText(charArray[position]); // 显示步行换乘、站点巴士的字母界面

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击换乘列表的具体某一项
					FuncPara vp = new FuncPara();
					vp.setActionType(397319);
					vp.arg3 = mTransferList.get(position).getLink();
					// The stored distance is scaled by 1000 and truncated: 2.3456 gives 2345.
					vp.arg2 = (int)(distance[position] * 1000.0f);
					mViewEvent.sendAction(vp, RouteAction.class);
				}
			});

			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TextView tv = (TextView) v.findViewById(R.id.route_transfer_item_address);
					// The title turns white while the finger is down or moving and black
					// otherwise; returning false lets the click still fire.
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						tv.setTextColor(Color.WHITE);
					} else {
						tv.setTextColor(Color.BLACK);
					}

					return false;
				}
			});

			return convertView;
		}
	}

	/**
	 * screenSwitch ends by calling initBtnGroup, so the new listener is attached to the buttons
	 * right away.
	 */
	public void setBtnGroupListener(OnClickListener aListener) {
		this.btnGroupListener = aListener;
		screenSwitch();
	}

	public void initBtnGroup() {
		Button ibLeft = (Button) findViewById(R.id.route_bus_left);
		Button ibMiddle = (Button) findViewById(R.id.route_bus_middle);
		Button ibRight = (Button) findViewById(R.id.route_bus_right);
		ibLeft.setOnClickListener(btnGroupListener);
		ibMiddle.setOnClickListener(btnGroupListener);
		ibRight.setOnClickListener(btnGroupListener);
	}

	/**
	 * Each button records its bus type on the shared bean and sends action 397313 with arg2 10 and
	 * its own arg1 of 3, 2 or 0.
	 */
	public void selectBusLine(View v) {

		FuncPara fp = new FuncPara();
		fp.setObj(getRouteBean());
		switch (v.getId()) {
		case R.id.route_bus_left:
			fp.setActionType(397313);
			fp.arg1 = 3;
			fp.arg2 = 10;
			getRouteBean().setBusType(RouteBean.BusType.FAST);
			mViewEvent.sendAction(fp);
			break;
		case R.id.route_bus_middle:
			fp.setActionType(397313);
			fp.arg1 = 2;
			fp.arg2 = 10;
			getRouteBean().setBusType(RouteBean.BusType.LAST_CHANGE);
			mViewEvent.sendAction(fp);
			break;
		case R.id.route_bus_right:
			fp.setActionType(397313);
			fp.arg1 = 0;
			fp.arg2 = 10;
			getRouteBean().setBusType(RouteBean.BusType.LAST_WALK);
			mViewEvent.sendAction(fp);
			break;
		}

	}

	public void initBtnGroupOrientation(OnClickListener aListener) {
	}

	public void configurationChanged(Configuration newConfig) {
		screenSwitch();
	}
	
	/**
	 * In landscape, the buttons stack vertically and the info area, list and shadow line are
	 * placed to the right of them. In portrait, the buttons form a row and the info area is placed
	 * below them.
	 */
	public void screenSwitch() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			// ibtn switch
			LinearLayout btnArea = (LinearLayout) findViewById(R.id.btn_area);
			ViewGroup.LayoutParams lpBA = btnArea.getLayoutParams();
			lpBA.height = LayoutParams.MATCH_PARENT;
			lpBA.width = LayoutParams.WRAP_CONTENT;
			btnArea.setOrientation(LinearLayout.VERTICAL);
			// relayout info area
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.info_area).getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, -1);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			findViewById(R.id.info_area).setLayoutParams(lp);
			// real list relayout
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.route_transfer_list).getLayoutParams();
			lp2.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			findViewById(R.id.route_transfer_list).setLayoutParams(lp2);
			// shadow line
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) findViewById(R.id.transfer_shadow_line).getLayoutParams();
			lp3.addRule(RelativeLayout.RIGHT_OF, R.id.btn_area);
			findViewById(R.id.transfer_shadow_line).setLayoutParams(lp3);
			findViewById(R.id.transfer_shadow_line_l).setVisibility(View.VISIBLE);
		} else {
			// ibtn switch
			LinearLayout btnArea = (LinearLayout) findViewById(R.id.btn_area);
			ViewGroup.LayoutParams lpBA = btnArea.getLayoutParams();
			lpBA.height = LayoutParams.WRAP_CONTENT;
			lpBA.width = LayoutParams.MATCH_PARENT;
			btnArea.setOrientation(LinearLayout.HORIZONTAL);
			// relayout info area
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.info_area).getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.btn_area);
			lp.addRule(RelativeLayout.RIGHT_OF, -1);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			findViewById(R.id.info_area).setLayoutParams(lp);
			// real list relayout
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.route_transfer_list).getLayoutParams();
			lp2.addRule(RelativeLayout.RIGHT_OF, -1);
			findViewById(R.id.route_transfer_list).setLayoutParams(lp2);
			// shadow line
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) findViewById(R.id.transfer_shadow_line).getLayoutParams();
			lp3.addRule(RelativeLayout.RIGHT_OF, -1);
			findViewById(R.id.transfer_shadow_line).setLayoutParams(lp3);
			findViewById(R.id.transfer_shadow_line_l).setVisibility(View.GONE);
		}
		// Reattaches btnGroupListener after the relayout so the buttons keep responding to clicks.
		initBtnGroup();
	}
}
