/*
 * Shows saved location messages from the favorites provider as a multi-select list, either the
 * inbox or the sent set, depending on ResultContainer.smsManagerTabIndex. Data is reloaded in
 * onResume, so coming back to the screen refreshes it. The options menu deletes, checks or
 * unchecks rows. Delete opens a confirmation dialog that removes each checked row's record by ID,
 * then either reloads the list or, when every row was removed, leaves the screen. Check state
 * lives in the ListView, and the adapter only mirrors it.
 */
package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Vector;

/**
 * 短信管理类
 */
public class SmsListManagerActivity extends MSubActivity {

	/**
	 * Rows in list order; adapter positions and the ListView's checked positions index directly
	 * into it.
	 */
	private Vector<POIObject> vPois = null;
	private ListView lv_list;
	
	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_locmessage_list_title);
		setContentView(R.layout.layer_function);

		lv_list = (ListView) findViewById(R.id.lv_function_list);
		lv_list.setFocusable(false);
		// Multiple choice makes the ListView keep a checked flag per position, which the menu and
		// the delete dialog read.
		lv_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadData(ResultContainer.smsManagerTabIndex);
	}

	/**
	 * 根据tabIndex加载对应数据
	 * 
	 * @param tabIndex
	 *            0:收件箱 1:已发送
	 */
	private void loadData(int tabIndex) {
		// Any tabIndex other than 0 or 1 keeps the previous vPois, which is null on the first
		// load, and the adapter shows null as an empty list.
		if (tabIndex == 0) {  //收件箱	
			vPois = FavoriteProviderUtil.getAlls(this, 2, 2);	
		} else if (tabIndex == 1) { //已发送
			vPois = FavoriteProviderUtil.getAlls(this, 2, 1);				
		} 
		// A new adapter is set on each load so the list reflects the reloaded vector.
		lv_list.setAdapter(new MyListAdapter(this));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		// Menu ids 0, 1 and 2 are matched in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.menu_text_delete).setIcon(
				R.drawable.toolbar_del);
		menu.add(0, 1, 0, R.string.menu_text_selectall).setIcon(
				R.drawable.toolbar_selectall);
		menu.add(0, 2, 0, R.string.menu_text_clearall).setIcon(
				R.drawable.toolbar_clearall);
		return res;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = super.onOptionsItemSelected(item);
		if (item.getItemId() == 0) { //删除
			// The array can keep false entries for rows that were checked and then unchecked, so
			// each entry is tested, and only a true one opens the confirmation.
			SparseBooleanArray checkedPositions = lv_list.getCheckedItemPositions();
			if (checkedPositions.size() > 0) {
				for (int i = 0; i < checkedPositions.size(); i++) {
					if (checkedPositions.get(checkedPositions.keyAt(i))) {
						showDialog(8);
						return res;
					}
				}
				Toast.makeText(this, "尚未选择要删除的信息", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "尚未选择要删除的信息", Toast.LENGTH_LONG).show();
			}
		} else if (item.getItemId() == 1) { //全选
			for (int i = 0; i < lv_list.getCount(); i++) {
				// getView copies this flag into each row's checkbox when the row is built.
				lv_list.setItemChecked(i, true);
			}
			lv_list.invalidate();
		} else if (item.getItemId() == 2) { //清空
			for (int i = 0; i < lv_list.getCount(); i++) {
				lv_list.setItemChecked(i, false);
			}
			lv_list.invalidate();
		}
		return res;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 8: // 删除确认
			// The Activity builds this dialog once and reuses it; the click handler reads the
			// checked positions when pressed, so it acts on the current selection.
			dialog = new AlertDialog.Builder(this).setMessage(
							R.string.delete_action).setPositiveButton(
							R.string.cmd_ok, new DialogInterface.OnClickListener() {
								/*
								 * (non-Javadoc)
								 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
								 */
								public void onClick(DialogInterface dlgInterface,
										int whichButton) {
									int count = 0;
									SparseBooleanArray checkedPositions = lv_list.getCheckedItemPositions();
									for (int i = 0; i < checkedPositions.size(); i++) {
										if (checkedPositions.get(checkedPositions.keyAt(i))) {
											// Checked positions index vPois, so they must refer to
											// the vector loaded when the rows were checked.
											POIObject poi = vPois.elementAt(checkedPositions.keyAt(i));
											int id = poi.getFavID();
											FavoriteProviderUtil.deleteSmsByID(SmsListManagerActivity.this, id);
											count++;
										}
									}
									// If the deleted count equals the row count, every row was
									// removed and the screen closes through backup; otherwise the
									// current tab is reloaded.
									if (count == vPois.size()) {
										backup();
									} else {
										loadData(ResultContainer.smsManagerTabIndex);
										lv_list.invalidate();
									}
									return;
								}
							}).setNegativeButton(R.string.cmd_cancel, null)
							.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按 退出键
			backup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the back key and the delete-all path; calls ResultContainer.destroy(19) and
	 * reports RESULT_CANCELED.
	 */
	private void backup() {
		ResultContainer.destroy(19);
		setResult(RESULT_CANCELED, null);
		this.finish();
	}

	/**
	 * 短信列表的适配器
	 */
	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			return vPois == null ? 0 : vPois.size();
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.ListAdapter#areAllItemsEnabled()
		 */
		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView ask isEnabled per row, which BaseAdapter answers
			// as enabled.
			return false;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position rather than the POIObject; rows are looked up in vPois by
			// position.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a holder caching the four views is created only for a new row and
			// stored as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.qw_locsms_item_check,
						parent, false);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(R.id.locMeg_name);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.locMeg_time);
				holder.checkbox1 = (CheckBox) convertView
						.findViewById(R.id.Text1);
				holder.imageview1 = (ImageView) convertView
						.findViewById(R.id.locMeg_statu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text, checkbox and icon are set on every call because a recycled row still shows
			// another position's values.
			if (vPois != null && position < vPois.size()) {
				POIObject p = (POIObject) vPois.elementAt(position);
				holder.text1.setText(p.number);
				holder.text2.setText(Utils.getTime(p.date));
				//Set Check State
				holder.checkbox1.setChecked(lv_list.isItemChecked(position));
				
				// In the inbox, state 0 gets the reply icon and bold black text, and any other
				// state gets the read icon with coloured text; sent rows only get the sent icon.
				if (ResultContainer.smsManagerTabIndex == 0) {				
						if(p.state == 0){
							holder.imageview1.setImageResource(R.drawable.ic_sms_reply);
							holder.text1.setTextColor(Color.BLACK);
							holder.text1.setTypeface(null, Typeface.BOLD);
							holder.text2.setTextColor(Color.BLACK);
							holder.text2.setTypeface(null, Typeface.BOLD);
						}else{
							holder.imageview1.setImageResource(R.drawable.ic_sms_mark_as_read);
							holder.text1.setTextColor(0xfffa9c08);
							holder.text1.setTypeface(null, Typeface.BOLD);
							holder.text2.setTextColor(0xff457890);
							holder.text2.setTypeface(null, Typeface.BOLD);
						}
				}else{
					holder.imageview1.setImageResource(R.drawable.ic_send_succ);
				}
			} 			

			return convertView;
		}

		/**
		 * 内部类
		 */
		class ViewHolder {
			TextView text1;
			TextView text2;
			CheckBox checkbox1;
			ImageView imageview1;
		}
	}

}
