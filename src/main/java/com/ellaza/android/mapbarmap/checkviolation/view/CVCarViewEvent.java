/*
 * Shows the user's saved cars as a numbered list, with CVTools as the store of cars and of the
 * default car. registerListener(View) binds the root view and runs initView. initView copies the
 * store's cars into mCars and hands them to a list adapter, whose switch, edit and delete buttons
 * carry their row position in a tag. Changing the default or deleting a car goes through CVTools,
 * then rereads the store and rebuilds mCars or the adapter. With more than 10 stored cars and a
 * logged-in user, a dialog makes the user keep 1 to 10 cars and deletes the rest, while adding,
 * opening or editing a car is handed off through sendAction.
 */
package com.ellaza.android.mapbarmap.checkviolation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;
import java.util.List;

public class CVCarViewEvent extends ViewEventAbs {

	public CVCarViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		initView();
	}
	
	private SimpleTopBar checkcar_topbar;
	private ListView checkcar_result_listview;
	/**
	 * Working copy of the store's cars; the adapter and every button listener index into it by row
	 * position, and the delete listener sets it to null after removing the last car.
	 */
	private List<CarInfoBean> mCars = null;
	private ListAdapter mlistAdapter = null;
	private View checkcar_addcar;
	/**
	 * Current default car from CVTools; rows compare their plate string, authority address plus
	 * car number, against this one to mark the default.
	 */
	private CarInfoBean mcar = null;
	
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.checkcar_addcar:
			// Refuses to add once 10 or more cars are listed; a null list, left after deleting the
			// last car, counts as empty and allows adding.
			if(mCars != null && mCars.size() >= 10){
				Toast.makeText(context, "最多添加10辆车", Toast.LENGTH_LONG).show();
				return ;
			}else{
				MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-多辆车-添加车辆");
				// Hands the add request to CVAction under action type 32769; this click does not
				// change the list shown here.
				ViewPara vp = new ViewPara();
				vp.setActionType(32769);
				sendAction(vp, CVAction.class);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}
	
	private void initView(){
		checkcar_topbar = (SimpleTopBar) parentView.findViewById(R.id.checkcar_topbar);
		checkcar_topbar.setCenterTitleText("我的爱车");
		checkcar_topbar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					CVCarViewEvent.this.keyBack();
					break;
				default:
					break;
				}
			}
		});
		
		checkcar_result_listview = (ListView) parentView.findViewById(R.id.checkcar_result_listview);
		checkcar_addcar = parentView.findViewById(R.id.checkcar_addcar);
		checkcar_addcar.setOnClickListener(this);
		mcar = CVTools.getInstance().getDefaultCar();
		// Fills a new list rather than keeping the store's list, so the later clear and reassign
		// calls on mCars act only on this copy.
		mCars = new ArrayList<CarInfoBean>();
		for (CarInfoBean obj: CVTools.getInstance().getAllCar()) {
			mCars.add(obj);
		}
		mlistAdapter = new ListAdapter(mCars);
		checkcar_result_listview.setAdapter(mlistAdapter);
		checkcar_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap passes the tapped CarInfoBean itself to CVAction under action type
				// 32770.
				ViewPara vp = new ViewPara();
				vp.setActionType(32770);
				vp.obj = mCars.get(position);
				sendAction(vp, CVAction.class);

			}
			
		});
		// The pruning dialog opens only when the store holds more than 10 cars and the user is
		// logged in; exactly 10 cars does not trigger it.
		if(mCars.size()>10 && UserCenter.isLogin())
			showChooseCarDialog();
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	/**
	 * Renders the main list; the constructor decides once whether the default switch area is
	 * shown, so a change in car count needs a new adapter, which the switch and delete listeners
	 * create.
	 */
	private class ListAdapter extends BaseAdapter{
		private List<CarInfoBean> cars;
		private boolean bshow = false;
		private LayoutInflater linflater = LayoutInflater.from(context);
		public ListAdapter(List<CarInfoBean> cvcars) {
			cars = cvcars;
			// The default switch area appears only with two or more cars; a single car has no
			// other car to switch to.
			if (cars.size() > 1) {
				bshow = true;
			} else {
				bshow = false;
			}
		}
		
		@Override
		public int getCount() {
			return cars != null ? cars.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder cHolder;
			if (cars == null) {
				return null;
			}
			// Reuses a recycled row only when its tag is an ItemHolder; otherwise it inflates the
			// item layout and wires the three button listeners once for that row.
			if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {

				convertView = linflater.inflate(R.layout.checkcar_result_listitem, null);
				cHolder = new ItemHolder();
				cHolder.checkcar_num = (TextView) convertView.findViewById(R.id.checkcar_num);
				cHolder.checkcar_resultitem_carnumber = (TextView) convertView.findViewById(R.id.checkcar_resultitem_carnumber);
				cHolder.checkcar_resultitem_switch = (ImageView) convertView.findViewById(R.id.checkcar_resultitem_switch);
				cHolder.checkcar_resultitem_switch.setOnClickListener(switchListener);
				cHolder.checkcar_resultitem_switchtext = (TextView) convertView.findViewById(R.id.checkcar_resultitem_switchtext);
				cHolder.checkcar_resultitem_edit = (ImageView) convertView.findViewById(R.id.checkcar_resultitem_edit);
				cHolder.checkcar_resultitem_edit.setOnClickListener(editListener);
				cHolder.checkcar_resultitem_del = (ImageView) convertView.findViewById(R.id.checkcar_resultitem_del);
				cHolder.checkcar_resultitem_del.setOnClickListener(delListener);
				convertView.setTag(cHolder);
			} else {
				cHolder = (ItemHolder) convertView.getTag();
			}
			// This address-plus-number string identifies a car throughout, for matching the
			// default car, for updateDefaultCar and for the edit action.
			String carnum = cars.get(position).getCityAuthorityBean().getAddr() + cars.get(position).getCarNum();
			cHolder.checkcar_resultitem_carnumber.setText(carnum);
			// Rows are numbered from 1, so position 0 shows "1".
			cHolder.checkcar_num.setText(String.valueOf(position + 1));
			if (bshow) {
				((LinearLayout)convertView.findViewById(R.id.checkcar_relultitem_switch_layout)).setVisibility(View.VISIBLE);
				// The default car's row hides its switch and shows a label; every other row shows
				// an off switch that can be tapped to make that car the default.
				if (carnum.equals(mcar.getCityAuthorityBean().getAddr() + mcar.getCarNum())) {
					cHolder.checkcar_resultitem_switch.setVisibility(View.GONE);
					cHolder.checkcar_resultitem_switchtext.setText("默认车辆");
				} else {
					cHolder.checkcar_resultitem_switch.setVisibility(View.VISIBLE);
					cHolder.checkcar_resultitem_switch.setBackgroundResource(R.drawable.ui8_setting_switch_off);
					cHolder.checkcar_resultitem_switchtext.setText("设置默认");
				}
			}else{
				((LinearLayout)convertView.findViewById(R.id.checkcar_relultitem_switch_layout)).setVisibility(View.GONE);
			}
			if (convertView != null) {
				convertView.setId(position);
			}
			// Each button gets its row position as an Integer tag on every bind, so a recycled row
			// points at its current item; the listeners below cast the tag back.
			cHolder.checkcar_resultitem_switch.setTag(position);
			cHolder.checkcar_resultitem_edit.setTag(position);
			cHolder.checkcar_resultitem_del.setTag(position);
			return convertView;
		}

		class ItemHolder 
		{
			TextView checkcar_num ;//车辆序列
			TextView checkcar_resultitem_carnumber ; //车牌
			ImageView checkcar_resultitem_switch ; //开关
			TextView checkcar_resultitem_switchtext ;//开关文本
			ImageView checkcar_resultitem_edit ;//编辑
			ImageView checkcar_resultitem_del ;//删除
			
		}
	}
	
	View.OnClickListener switchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Makes the tapped car the default in CVTools, rereads mcar from the store, then
			// installs a fresh adapter so every row is drawn again against the new default.
			int position = ((Integer) v.getTag()).intValue();
			String carnum = mCars.get(position).getCityAuthorityBean().getAddr() + mCars.get(position).getCarNum();
			CVTools.getInstance().updateDefaultCar(carnum, false);
			mcar = CVTools.getInstance().getDefaultCar();
			mlistAdapter = new ListAdapter(mCars);
			checkcar_result_listview.setAdapter(mlistAdapter);
		}

	};
	
	View.OnClickListener editListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-多辆车-编辑");
			int position = ((Integer) v.getTag()).intValue();
			ViewPara vp = new ViewPara();
			vp.setActionType(8194);
			// The edit request carries only the plate string in arg3 under action type 8194, and
			// is sent without naming an action class.
			vp.arg3 = mCars.get(position).getCityAuthorityBean().getAddr() + mCars.get(position).getCarNum();
			sendAction(vp);
		}
	};
	View.OnClickListener delListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = ((Integer) v.getTag()).intValue();
			// Deleting the only car removes it from the store, hides the list and nulls mCars and
			// mcar, which the add button's null check then treats as an empty list.
			if(mCars.size() == 1){
				CVTools.getInstance().deleteCar(mCars.get(position));
				checkcar_result_listview.setVisibility(View.GONE);
				mCars.clear();
				mCars = null;
				mcar = null;
			}else{
				// The current default car can't be deleted while other cars remain; a toast asks
				// the user to choose another default first.
				if((mCars.get(position).getCityAuthorityBean().getAddr() + mCars.get(position).getCarNum()).equals(
						mcar.getCityAuthorityBean().getAddr() + mcar.getCarNum())){
					Toast.makeText(context, "请重新设置默认车辆", Toast.LENGTH_LONG).show();
					return ;
				}
				CVTools.getInstance().deleteCar(mCars.get(position));
				// After the delete, mCars is rebuilt from the store and a new adapter is set, so
				// numbering and the switch area match the new count; going from 2 cars to 1, for
				// example, hides the switch area.
				mCars.clear();
				mCars = new ArrayList<CarInfoBean>();
				for (CarInfoBean obj: CVTools.getInstance().getAllCar()) {
					mCars.add(obj);
				}
				mlistAdapter = new ListAdapter(mCars);
				checkcar_result_listview.setAdapter(mlistAdapter);
			}
			MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-删除");
		}
	};
	
	private void refreshListView() {
		// Reloads mCars in place and rereads the default car, then invalidates the existing
		// adapter, which still holds mCars; its switch-area choice stays as set when the adapter
		// was built.
		if (mCars != null) {
			mCars.clear();
		}
		for (CarInfoBean obj: CVTools.getInstance().getAllCar()) {
			mCars.add(obj);
		}
		mcar = CVTools.getInstance().getDefaultCar();
		mlistAdapter.notifyDataSetInvalidated();
	}
	/** 正在被选择车辆数组 */
	private boolean[] choosedCar;
	/** 计算被选择车辆个数 */
	private int getChoosedCarCount() {
		int count = 0;
		for (boolean b : choosedCar) {
			if (b) {
				count++;
			}
		}
		return count;
	}
	/**
	 * Collects the cars left unticked when the dialog is confirmed, and is passed to the store in
	 * a single delete call.
	 */
	private ArrayList<CarInfoBean> deleteCars = new ArrayList<CarInfoBean>();
	private void showChooseCarDialog() {

		// One flag per car, all false at first, indexed by the same positions as mCars and the
		// dialog's list.
		choosedCar = new boolean[mCars.size()];
		//弹出提示对话框部分
		LayoutInflater linflater2 = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final com.ellaza.android.mapbarmap.widget.Dialog authorityDialogs = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		authorityDialogs.noneButton();
		View middleView = linflater2.inflate(R.layout.dialog_choose_car, null);
		authorityDialogs.setMiddleView(middleView);
		authorityDialogs.setTitle("选择车辆");
		authorityDialogs.setCancelable(false);
		ListView listView = (ListView) middleView.findViewById(R.id.dialog_choose_car_carlist);
		listView.setAdapter(new CarListAdapter());
		//按所有子项的总高度重置listview高度
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getListViewHeight(listView)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap flips the car's flag and shows or hides the check icon directly on the
				// tapped row.
				choosedCar[position] = !choosedCar[position];
				view.findViewById(R.id.item_dialog_choose_car_carinfo_icon).setVisibility(choosedCar[position] ? View.VISIBLE : View.GONE);
			}
		});
		//确认按钮
		middleView.findViewById(R.id.dialog_choose_car_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepts 1 to 10 ticked cars; every unticked car is deleted from the store in one
				// call and the main list reloads, so 12 cars with 8 ticked deletes 4.
				int count = getChoosedCarCount();
				if (count <= 0) {
					Toast.makeText(getContext(), "请至少选择一辆车", Toast.LENGTH_LONG).show();
					return;
				} else if (count > 10){
					Toast.makeText(getContext(), "最多只能选择10辆车", Toast.LENGTH_LONG).show();
					return;
				} else {
					for (int i = 0; i < choosedCar.length; i++) {
						if (!choosedCar[i]) {
							deleteCars.add(mCars.get(i));
						}
					}
					CVTools.getInstance().deleteCar(deleteCars,true);
					refreshListView();
				}
				// Reached only on the accepted path; both rejection branches return first, which
				// keeps the non-cancelable dialog open.
				authorityDialogs.dismiss();
			}
		});
		authorityDialogs.show();
	}
	/** 计算ListView高度 */
	private int getListViewHeight(ListView lv) {
		if (lv == null || lv.getAdapter() == null) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> listview未初始化，无法计算高度");
			}
			// A missing list or adapter gives a height of 0.
			return 0;
		}
		// Builds each row without a recycled view, measures it with unspecified sizes and sums the
		// heights, then adds one divider per gap; 3 rows of 60px with a 2px divider give 184px.
		int totalHeight = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View cacheView = lv.getAdapter().getView(i, null, lv);
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> cacheView=" + cacheView);
			}
			cacheView.measure(0, 0); // 计算子项View 的宽高
			totalHeight += cacheView.getMeasuredHeight(); // 统计所有子项的总高度
		}
		return totalHeight + (lv.getDividerHeight() * (lv.getAdapter().getCount() - 1));
	} 
	/**
	 * Backs the selection dialog, reading mCars live and taking each row's check icon from
	 * choosedCar, so choosedCar must be sized to mCars before this adapter is set.
	 */
	class CarListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCars.size();
		}

		@Override
		public CarInfoBean getItem(int position) {
			return mCars.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from the bean's hashCode rather than from its position.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_choose_car_carinfo, null);
			}
			String carNum = getItem(position).getCityAuthorityBean().getAddr() + getItem(position).getCarNum(); 
			
			((TextView)convertView.findViewById(R.id.item_dialog_choose_car_carinfo_carnum)).setText(carNum);
			convertView.findViewById(R.id.item_dialog_choose_car_carinfo_icon).setVisibility(choosedCar[position] ? View.VISIBLE : View.GONE);
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
	
}
