/*
 * Shows and edits a fixed set of frequently used address slots loaded from FavoriteProviderUtil,
 * one row per slot with an icon picked by row position. The inner adapter reads the same Vector
 * that the event edits in place, so changes appear after notifyDataSetChanged. Tapping a row that
 * has coordinates either hands the POI back to the caller (select mode, set by setViewData) or
 * calls goToMap. An empty slot opens a dialog to fill it by search or from the map. That choice
 * stores the row in the static selectedItem, and refreshView later saves the returned POI into
 * storage slot selectedItem + 1, so row index n always maps to slot n + 1.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.OutCallActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 常用地址View
 * 
 */
public class OptionOftenAdressEvent extends ViewEventAbs {
	/**
	 * Top bar whose left button is routed to keyBack.
	 */
	private SimpleTopBar title_bar;
	private CustomListView option_data_oftendata_list; // ListView展示
	/**
	 * The adapter holds this same Vector reference, so in-place set/addAll/removeAll are what keep
	 * the list and the adapter in step.
	 */
	private Vector<POIObject> oftenAddressVector; // 数据源，这里提供的是常用地址，对象是POIObject
	private OptionOftenDataAdapter oftenDataAdapter; // 数据适配器
	/**
	 * Static and reused, so a new message replaces the text of the visible toast instead of
	 * queuing another one, across every instance of this class.
	 */
	private static Toast unDeleteToast; // 共用的提示Toast
	/**
	 * Zero-based row being filled by search or map pick; static, so it is shared by all instances
	 * and read by refreshView when the POI comes back.
	 */
	private static int selectedItem;
	// 图标ID集合
	private int[] oftenAddressIcons;
	// 数据源
	Vector<POIObject> addressList = null;
	private OPTION_VIEW_TYPE currentViewType;
	// 是否为普通模式（非选点模式）
	private boolean bisnormal = true;

	public OptionOftenAdressEvent(final ModType type, final ViewPara viewPara,
			final IActivityProxy activityProxy) {
		super(type, viewPara, activityProxy);
	}

	@Override
	public void registerListener(final View view) {
		parentView = view;
		title_bar = (SimpleTopBar) parentView.findViewById(R.id.title_bar);
		title_bar.setCenterTitleText("常用地址");
		title_bar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				}
			}
		});
		option_data_oftendata_list = (CustomListView) parentView
				.findViewById(R.id.option_data_oftendata_list);
		// Loads the slot list that the adapter below shares by reference.
		oftenAddressVector = FavoriteProviderUtil.queryOfenAddresses(context,false);
		// 提供该资源数组的图标资源
		TypedArray arrIcons = context.getResources().obtainTypedArray(
				R.array.useful_address_list_icon);
		// Copies the resource IDs out (0 for a missing entry) so the TypedArray can be recycled
		// right after.
		oftenAddressIcons = new int[arrIcons.length()];
		for (int i = 0; i < arrIcons.length(); i++) {
			oftenAddressIcons[i] = arrIcons.getResourceId(i, 0);
		}
		arrIcons.recycle();
		oftenDataAdapter = new OptionOftenDataAdapter(context,
				oftenAddressVector);
		option_data_oftendata_list
				.setAdapter(oftenDataAdapter);
		option_data_oftendata_list.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}
	
	// 根据返回的数据刷新界面（未选中POI、设置常用地址或重新加载）
	@Override
	public void refreshView(int actionType, Object obj) {
		// Handles three cases: no POI chosen, a POI chosen for the pending slot, or a plain
		// reload.
		super.refreshView(actionType, obj);
		final ViewPara viewPara = (ViewPara) obj;
		// The overflow flag is erased before the dialog is posted, so the warning shows once per
		// overflow.
		if(UserInfoStorage.isSynchroOverflow()) {
			UserInfoStorage.eraseSynchroOverflow();
			// The new Handler belongs to the calling thread's looper, so the dialog is built on a
			// later pass of that thread.
			dailg(context,new Handler());
		}
		if (viewPara.arg1 == 4003) {
			showToast(context, "没有选中POI点");
		} else if (viewPara.getObj() instanceof POIObject) {
			POIObject p = (POIObject) viewPara.getObj();
			
			OftenAddressSetter.strategy2(context, p,
					selectedItem + 1, 
					new OftenAddressSetter.OnEventListener() {
				@Override
				public void onEvent(OftenAddressSetter.Event result) {
					// Storage is queried again inside the callback, so the list reflects whatever
					// strategy2 actually wrote.
					Vector<POIObject> curretnOftenAddress = FavoriteProviderUtil.queryOfenAddresses(
							context, 
							false
					);
					viewPara.setObj(curretnOftenAddress);
					// Only result code 0 refreshes the list. It also offers a launcher shortcut
					// when the slot has a custom name and the "push_switch" preference is on,
					// which is the default.
					if (result.getOperationResultCode() == 0) {
						updateOftenAddressData(curretnOftenAddress);
						String customName = result.getCheckResult().getTrenchPOI().getCustomName();
						
						boolean isAdd=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_switch", true);
						if(!StringUtil.isNull(customName) && isAdd){
							addShortCut(customName,1);
						}
					}

				}
			});
		} else {
			// Any other return just reloads the slots from storage.
			updateOftenAddressData(FavoriteProviderUtil.queryOfenAddresses(context,false));
		}
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	// 此方法用来调用常用地址的相关功能(程序进来前调用)
	public void setViewData(OPTION_VIEW_TYPE optionofenAddress, Object obj) {
		// Any of these arg2 values puts the screen in select mode; every other value restores
		// normal mode.
		if(viewPara.arg2 == 393232 
				|| viewPara.arg2 == 393236
				|| viewPara.arg2 == 393233
				|| viewPara.arg2 == 393234
				|| viewPara.arg2 == 393235){
			bisnormal = false;
		}else{
			bisnormal = true;
		}
		
		// Unchecked raw cast; a non-Vector obj throws ClassCastException here.
		this.addressList = (Vector) obj;
	}

	private void showRenameDialog(final int opId) {
		MapNaviAnalysis.onEvent(getContext(), "option_event", "常用地址重命名");
		
		View modeView = LayoutInflater.from(context).inflate(
				R.layout.dialog_oneeditview, null);
		final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
		final EditText dialog_edit = (EditText) modeView.findViewById(R.id.dialog_edit);
		// Slot type is read before the dialog opens and is what storage renames by, while opId
		// indexes the in-memory list.
		final int oftenAddressType = oftenAddressVector.get(opId).getOftenAddressTrench(); // 常用地址数据类型
		
		DialogInterface.OnClickListener leftclickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Removes every space, not just the ends: "  " becomes empty and is rejected, "a
				// b" is saved as "ab".
				String newName = dialog_edit.getText().toString().replaceAll(" ", "");
				//判断输入框中是否为空或是全部为空格
				if (StringUtil.isNull(newName)) {
					showToast(getContext(), "输入的名字不能为空");
				} else {
					// The dialog closes only on success, so a duplicate or failed name leaves it
					// open for another try.
					if (renameOfenAddress(opId, oftenAddressType,newName)) {
						dialog.cancel();
					}
				}
			}
		};

		DialogInterface.OnClickListener rightclickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		dialog.setTitle(R.string.add_favorites_text);
		String poiName = oftenAddressVector.get(opId).getCustomName(); // 获取常用地址的名字
		// The current name is only a hint, so the field starts empty.
		dialog_edit.setHint(poiName);
		dialog.setConfirmText(R.string.confirm);
		dialog.setConfirmClick(leftclickListener);
		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(rightclickListener);
		dialog.show();
		//这个Dialog将始终显示软件盘
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(dialog_edit, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * 删除常用地址
	 */
	private void updateOfenAddress(final int opId) {
		MapNaviAnalysis.onEvent(getContext(), "option_event", "常用地址删除地址");
		
		final POIObject poiObject= oftenAddressVector.get(opId);
		// The name is reverted on the list object first, so the cleared slot keeps that reverted
		// name.
		poiObject.revertCustomName();
		//删除常用地址，即更新名字为触发词打头，地址为空、经纬度、标记位为初始值的POIObject对象
		if (FavoriteProviderUtil.erasureOftenAddress(getContext(),opId + 1) == 0) {
			showToast(getContext(), "删除成功");
			// A fresh object replaces the row, keeping only the name and slot number, so the
			// address and coordinates are dropped from the list.
			POIObject newObj = new POIObject();
			newObj.setCustomName(poiObject.getCustomName());
			newObj.oftenAddressTrench = opId + 1;
			oftenAddressVector.set(opId,newObj);
			oftenDataAdapter.notifyDataSetChanged();
		} else {
			showToast(getContext(), "删除失败");
		}
	}
	/**
	 * 显示提示
	 * @param context
	 * @param message
	 */
	public void showToast(Context context, final String message) {
		// The context argument is only used the first time, when the shared toast is created.
		if (unDeleteToast != null) {
			unDeleteToast.setText(message);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			// Built on the application context so the static toast does not keep this screen's
			// context.
			unDeleteToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	/**
	 * 修改常用地址
	 * 
	 * @param opId
	 * @param oftenAddressType
	 * @param newName
	 * @return true(modify success) false(modify fail)
	 */
	private boolean renameOfenAddress(final int opId,final int oftenAddressType, final String newName) {
		// Returns false on both a duplicate name (result 1) and any other failure, which keeps the
		// rename dialog open.
		boolean flag = true;
		int renameResult = FavoriteProviderUtil.renameOftenAddress(getContext(),
				oftenAddressType, newName);
		if (renameResult == 0) {
			showToast(getContext(), "更新成功");
			// Updates the existing list object in place rather than reloading from storage.
			POIObject newObj = oftenAddressVector.get(opId);
			newObj.setCustomName(newName);
			oftenAddressVector.set(opId, newObj);
			oftenDataAdapter.notifyDataSetChanged();
		} else if (1 == renameResult) {
			showToast(getContext(), "名字重复，请重新设置");
			flag = false;
		} else {
			showToast(getContext(), "更新失败");
			flag = false;
		}
		return flag;
	}

	/**
	 * 常用地址条目点击事件处理：已设置地址时返回或跳转，未设置时弹出设置Dialog
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
				long arg3) {	
			// Item comes from the list's adapter by clicked position, which matches the Vector
			// index.
			final ListView listView = (ListView) arg0;
			POIObject poiObj = (POIObject) listView.getAdapter().getItem(arg2);
			// Hides any pending toast so it does not linger over the next screen or dialog.
			if (unDeleteToast != null) {
				unDeleteToast.cancel();
			}
			boolean bHaveAddr=false;
			
			// A slot counts as set when its longitude is not -1.
			if(poiObj!=null && poiObj.getLon()!=-1 && poiObj.getLon()!=-1){
				bHaveAddr=true;
			}
			 // Row's displayed name, used below to rename the returned POI.
			 final TextView textView = (TextView) arg1.findViewById(R.id.oftendata_name_id);
			if (bHaveAddr) {
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.OftenAddressActivity");
				if (!bisnormal) {
					// Same object as in the list, so setting its name also changes the list entry.
					POIObject poiObject = poiObj;
					if (textView != null && !StringUtil.isNull(textView.getText().toString())) {
						poiObject.setName(textView.getText().toString());
					}
					viewPara.setObj(poiObject);
					// Returns the chosen POI to the caller through viewPara.
					goBack(viewPara, false);
				} else {
					goToMap(arg2);
				}
			} else {
				showSetOftenAddressDialog(arg2);
			}
		}
	};
	
	/**
	 * Dialog for an empty slot: options 3 to 5 are hidden, leaving search and pick-on-map, and
	 * either one closes the dialog.
	 */
	private void showSetOftenAddressDialog(final int itemId) {
		View modeView = LayoutInflater.from(context).inflate(R.layout.optiondata_dialog, null);
		modeView.findViewById(R.id.ui8_optiondata_context_3).setVisibility(View.GONE);
		modeView.findViewById(R.id.ui8_optiondata_context_4).setVisibility(View.GONE);
		modeView.findViewById(R.id.ui8_optiondata_context_5).setVisibility(View.GONE);
		final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
		dialog.setTitle(R.string.ui8_optiondata_dialog_title);
		dialog.setSingleText(R.string.cancel);
		dialog.show();
		View.OnClickListener dialogclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ui8_optiondata_context_1: 
					goToSearch(itemId);
					break;
				case R.id.ui8_optiondata_context_2: 
					getPoiFromMap(itemId);
					break;
				}
				dialog.cancel();
			}
		};
		modeView.findViewById(R.id.ui8_optiondata_context_1).setOnClickListener(dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_2).setOnClickListener(dialogclick);
	}
	private void goToSearch(int itemId) {
		ViewPara para = new ViewPara();
		para.actionType = 10001;
		para.arg1 = 4001;
		sendActionAndPushHistory(para, SearchAction.class);
		// Remembers the row so refreshView can store the search result in slot itemId + 1.
		selectedItem = itemId;
	}
	/**
	 * Leaves track mode before opening the map for picking, then records the row for refreshView.
	 */
	protected void getPoiFromMap(int aViewId) {
		MapNaviAnalysis.onPause(getContext(), "com.ellaza.android.mapbarmap.OftenAddressActivity");
		
		ViewPara vp = new ViewPara();
		vp.setActionType(1007);
		
		NaviApplication app = (NaviApplication) getContext().getApplicationContext();
		app.setTrackMode(false); // 退出导航模式（如果当前是的话）
		sendActionAndPushHistory(vp, MapAction.class);
		
		selectedItem = aViewId;
	}

	/**
	 * 到地图中（暂无操作）
	 * 
	 * @param selectindex
	 */
	private void goToMap(int selectindex) {
	}

	/**
	 * 开始导航
	 * 
	 * @param itemId
	 */
	private void startNavigation(int itemId) {
		if (unDeleteToast != null) {
			unDeleteToast.cancel();
		}

		// Sends the start point (current position) and the slot's POI to the map action as a
		// two-element array.
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		// 将起时点的两个POIObject对象用数组方式传过去
		NaviApplication app = (NaviApplication) getContext().getApplicationContext();
		POIObject[] pois = new POIObject[2];
		pois[0] = app.getMyPosPoi();
		pois[1] = oftenAddressVector.get(itemId);

		vp.setObj(pois);
		app.setTrackMode(false); // 退出导航模式（如果当前是的话）
		sendActionAndPushHistory(vp, MapAction.class);

		
		MapNaviAnalysis.onPause(getContext(), "com.ellaza.android.mapbarmap.OftenAddressActivity");
		MapNaviAnalysis.onEvent(getContext(), "option_event", "常用地址进入导航");
		
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imageType;
		TextView text1;
		TextView text2;
		ImageView imgbtnedit;
		ImageView imgbtnnavi;
		TextView btnadd;
	}

	/**
	 * 收藏地址列表的适配器
	 */
	 public class OptionOftenDataAdapter extends BaseAdapter {
		

		private LayoutInflater mInflater; // 加载View的一个工具

		private Vector<POIObject> allFavoriteData; // 数据源，通过这个的到相应的POIObject

		/**
		 * Keeps the caller's Vector by reference; it does not copy it.
		 */
		public OptionOftenDataAdapter(Context context, Vector<POIObject> favoriteData) {
			allFavoriteData = favoriteData;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 设置数据
		 * 
		 * @param data
		 *            数据
		 */
		public void setApaterData(Vector<POIObject> data) {
			allFavoriteData = data;
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			if (allFavoriteData != null) {
				return allFavoriteData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return allFavoriteData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Listeners are attached once per inflated row. They read the item from the view's
			// tag, which is reset on every bind, so a recycled row acts on its current position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.option_oftendata_listitem, parent, false);
				holder = new ViewHolder();
				holder.imageType = (ImageView) convertView
						.findViewById(R.id.oftendata_type_image);
				holder.text1 = (TextView) convertView
						.findViewById(R.id.oftendata_name_id);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.oftendata_detail_id);
				holder.imgbtnedit = (ImageView) convertView
						.findViewById(R.id.ui8_oftendata_edit);
				holder.imgbtnedit.setOnClickListener(editListener);
				holder.imgbtnnavi = (ImageView) convertView
						.findViewById(R.id.ui8_oftendata_navi);
				holder.imgbtnnavi.setOnClickListener(tonaviListener);
				holder.btnadd = (TextView) convertView
						.findViewById(R.id.ui8_oftendata_add);
				holder.btnadd.setOnClickListener(addListener);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions past the data or icon arrays are returned without binding.
			if (allFavoriteData != null
					&& position < allFavoriteData.size() 
					&& position < oftenAddressIcons.length) {
				POIObject poiObj = allFavoriteData.get(position);
				holder.imageType.setImageResource(oftenAddressIcons[position]); // 设置显示的图标
				holder.text1.setText(poiObj.getCustomName()); // 设置主文本(自定义名)
				boolean bHaveAddr=false;
				if(poiObj!=null && poiObj.getLon()!=-1 && poiObj.getLon()!=-1){
					bHaveAddr=true;
				}
				// 设置详情命令语(地址)
				String poioiAddress = poiObj.getAddress();
				// A set slot shows the POI name, plus " 地址:" and the address when there is one.
				if (bHaveAddr) {
					holder.text2.setVisibility(View.VISIBLE);
					if (StringUtil.isNull(poioiAddress))
						holder.text2.setText(poiObj.getName());
					else
						holder.text2.setText(poiObj.getName() + " 地址:"
								+ poioiAddress);
					
					// Edit and navigate appear only in normal mode; the add button is hidden for
					// set slots.
					if(bisnormal){
						holder.imgbtnedit.setVisibility(View.VISIBLE);
						holder.imgbtnnavi.setVisibility(View.VISIBLE);
					}else{
						holder.imgbtnedit.setVisibility(View.GONE);
						holder.imgbtnnavi.setVisibility(View.GONE);
					}
					holder.btnadd.setVisibility(View.GONE);
				} else {
					holder.text2.setVisibility(View.GONE);
					holder.imgbtnedit.setVisibility(View.GONE);
					holder.imgbtnnavi.setVisibility(View.GONE);
					
					// Empty slots show the add button only in normal mode, so in select mode they
					// show just icon and name.
					if(bisnormal){
						holder.btnadd.setVisibility(View.VISIBLE);
					}else{
						holder.btnadd.setVisibility(View.GONE);
					}
				}
				// Edit and navigate read {poi, position}; add reads the position alone as an
				// Integer.
				Object[] tag = new Object[] { poiObj, position };
				holder.imgbtnedit.setTag(tag);
				holder.imgbtnnavi.setTag(tag);
				holder.btnadd.setTag(Integer.valueOf(position));
			}
			return convertView;
		}
	}

	// 编辑处理（有可能会跳转到编辑页面）
	View.OnClickListener editListener = new View.OnClickListener() {

		public void onClick(View v) {
			Object[] viewObje = (Object[]) v.getTag();
			POIObject poiObj = (POIObject) viewObje[0];
			int position = (Integer) viewObje[1];
			// Opens the option dialog for the tagged row.
			showeditdialog(position, poiObj);
		}

	};

	// 导航处理（有可能会跳转到导航界面）
	View.OnClickListener tonaviListener = new View.OnClickListener() {

		public void onClick(View v) {
			Object[] viewObje = (Object[]) v.getTag();
			int position = (Integer) viewObje[1];
			// Navigates to the slot at the tagged row's position.
			startNavigation(position);
		}
	};
	
	// 添加处理（有可能会跳转到编辑页面）
	View.OnClickListener addListener = new View.OnClickListener() {

		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Same fill dialog as tapping an empty row.
			showSetOftenAddressDialog(position);
		}

	};
	
	// 编辑栏目的处理（有可能会跳转到编辑页面）

	private void showeditdialog(final int position, final POIObject poiObj) {
		View modeView = LayoutInflater.from(context).inflate(
				R.layout.optiondata_dialog, null);
		// Rows 0 and 1 hide option 4, so those two slots cannot be renamed from here.
		if (position == 0 || position == 1) {
			modeView.findViewById(R.id.ui8_optiondata_context_4).setVisibility(
					View.GONE);
		}

		final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
		dialog.setTitle(R.string.ui8_optiondata_dialog_title);
		dialog.setSingleText(R.string.cancel);
		dialog.show();
		View.OnClickListener dialogclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ui8_optiondata_context_1:
					// Options 1 and 2 refill the slot by search or by map, option 3 adds a
					// launcher shortcut, 4 renames and 5 clears the slot.
					dialog.cancel();
					goToSearch(position);
					break;
				case R.id.ui8_optiondata_context_2:
					getPoiFromMap(position);
					dialog.cancel();
					break;
				case R.id.ui8_optiondata_context_3:
					addShortCut(poiObj.getCustomName(),1);
					dialog.cancel();
					break;
				case R.id.ui8_optiondata_context_4:
					showRenameDialog(position);
					dialog.cancel();
					break;
				case R.id.ui8_optiondata_context_5:
					updateOfenAddress(position);
					dialog.cancel();
					break;
				}
			}
		};
		modeView.findViewById(R.id.ui8_optiondata_context_1)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_2)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_3)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_4)
				.setOnClickListener(dialogclick);
		modeView.findViewById(R.id.ui8_optiondata_context_5)
				.setOnClickListener(dialogclick);
	}

	public Vector<POIObject> getAddressList() {
		// Returns the live shared Vector, not a copy.
		return oftenAddressVector;
	}

	
	private boolean getCheckBoxState() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Preference "checkbox_mypoi", true when never saved.
		return sp.getBoolean("checkbox_mypoi", true);

	}

	private void saveCheckBoxState(boolean bl) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("checkbox_mypoi", bl);
		// commit writes synchronously and blocks until saved.
		editor.commit();
	}
	
	/**
	 * 获取常用地址
	 * @param refreshDataVector
	 */
	public void updateOftenAddressData(Vector<POIObject> refreshDataVector) {
			// Replaces contents in place so the adapter's shared reference stays valid. Old items
			// are snapshotted, new ones appended, then every element equal to a snapshot item is
			// removed. Example: old [a,b], new [c,d] gives [a,b,c,d], then [c,d]. Since removeAll
			// uses equals, a new element equal to an old one is removed too.
			if (oftenAddressVector == null) {
				oftenAddressVector = refreshDataVector;
			} else {
				ArrayList<POIObject> tempList = new ArrayList<POIObject>();
				tempList.addAll(oftenAddressVector);
				synchronized (oftenAddressVector) {
					oftenAddressVector.addAll(refreshDataVector);
					oftenAddressVector.removeAll(tempList);
				}
			}
			// Creates and attaches the adapter if registerListener has not done so.
			if (oftenDataAdapter == null) {
				oftenDataAdapter = new OptionOftenDataAdapter(context, oftenAddressVector);
				option_data_oftendata_list.setAdapter(oftenDataAdapter);
			}
			oftenDataAdapter.notifyDataSetChanged();
	}
 
	 private void addShortCut(String name,int flag){
	        try{
	            // Inner intent that the shortcut launches: OutCallActivity with the custom name
	            // and flag as extras.
	            Intent intent = new Intent(getContext(),OutCallActivity.class);
	            intent.setAction("com.ellaza.android.mapbarmap.navishortcut");
	            intent.putExtra("name", name);
	            intent.putExtra("flag", flag);
	            
	            // Broadcast to the launcher asking it to install a shortcut labelled with the
	            // trimmed name plus a suffix string.
	            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name.trim()+ getContext().getResources().getString(R.string.navi_shortcut_name));
	            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
	            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getContext(),
	                    R.drawable.shortcut_icon));
	            shortcutIntent.putExtra("duplicate", false); // 防止多次添加快捷方式
	            getContext().sendBroadcast(shortcutIntent);
	            
	            Toast.makeText(getContext(), getContext().getResources().getString(R.string.toast_navi_shortcut), Toast.LENGTH_SHORT).show();
	        }catch(Exception e){
	        	showToast(getContext(), getContext().getResources().getString(R.string.navi_shortcut_fail));
	            e.printStackTrace();
	        }
	    }
	/**
	 * Posts a warning dialog through the given handler, showing the stored favorite sync limit,
	 * e.g. a limit of 50 reads "只支持收藏50条数据".
	 */
	public static void dailg(final Context context,Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				View modeView = LayoutInflater.from(context).inflate(
						R.layout.dialog_onetextview, null);
				final com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
				dialog.setTitle(R.string.ui8_useroftenaddress_dialog_title);
				TextView msgView = (TextView) modeView.findViewById(R.id.tv_txt1);
				final int favoriteSynchroCountLimit = UserInfoStorage.loadSynchroCountLimit("userSharedPreferencesSynchroFavoriteCountLimit");
				msgView.setText("　　我们现在只支持收藏" + favoriteSynchroCountLimit + "条数据，请删除部分数据后再同步。");		
				dialog.setSingleText(R.string.confirm);
				dialog.show();
			}
		});
	}
}
