/*
 * Shows saved favourites in a multi-choice list and deletes the checked ones from the favorites
 * provider. init reloads mPoiList and sets a fresh adapter, and each row reads its check state
 * from the ListView. The menu can check all, uncheck all or delete. Delete first makes sure a
 * position is really checked, asks for confirmation, then removes each entry by its favorite id.
 * If every entry went, the screen closes with RESULT_CANCELED; otherwise the list reloads.
 */
package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.map.provider.FavoriteProviderUtil;

import java.util.Vector;

public class MyFavoritesDeleteActivity extends MSubActivity {

	private ListView lv_my_favorites_list;
	private Vector<POIObject> mPoiList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_favorites_list_title);
		setContentView(R.layout.my_favorites_list);

		lv_my_favorites_list = (ListView) this
				.findViewById(R.id.lv_my_favorites_list);

		// 多选列表
		lv_my_favorites_list.setFocusable(false);

		// Multiple choice mode keeps the per-position check states that getView, checkDel and
		// delete read.
		lv_my_favorites_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		init();
	}

	private void init() {
		mPoiList = FavoriteProviderUtil.getAlls(this,
				1, -1);
		// A new adapter on each call makes the list pick up the reloaded mPoiList.
		lv_my_favorites_list.setAdapter(new MListAdapter(this));
	}

	private int getListCount() {
		return mPoiList != null ? mPoiList.size() : 0;
	}

	private class MListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return getListCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows read their data from mPoiList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_favorites_list_item,
						parent, false);
				holder = new ViewHolder();

				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.checkbox1 = (CheckBox) convertView
						.findViewById(R.id.checkmark1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bounds check keeps the row blank if the adapter count and the list ever
			// disagree.
			if (mPoiList != null && position < mPoiList.size()) {
				POIObject poi = mPoiList.elementAt(position);
				String name = poi.getName();
				String regionname = poi.getRegionName();
				// A non-blank region is put in front, so region "A" and name "B" show as "[A]B".
				if (regionname != null && !"".equals(regionname.trim()))
					name = "[" + regionname + "]" + name;
				holder.text1.setText(name);
				holder.text2.setText(poi.getAddress());

				    // Set on every bind so that recycled rows show the list's state, not the state
				    // of a previous position.
				    holder.checkbox1.setChecked(lv_my_favorites_list
							.isItemChecked(position));
			}

			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = super.onCreateOptionsMenu(menu);
		if (mPoiList != null && !mPoiList.isEmpty()) {
			getMenuInflater().inflate(R.menu.favorites_list_menu, menu);
		}
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID = item.getItemId();
		boolean r = super.onOptionsItemSelected(item);

		switch (itemID) {
		case R.id.favorites_list_menu_delete:
			r = checkDel(r);
			break;
		case R.id.favorites_list_menu_selectall:
			selectall(true);
			break;
		case R.id.favorites_list_menu_clearall:
			selectall(false);
			break;
		default:
			break;
		}

		return r;
	}

	/**
	 * The checked array can hold false entries for unchecked positions, so it searches for a true
	 * one, and the dialog opens only once.
	 */
	private boolean checkDel(boolean r) {
		SparseBooleanArray arr = lv_my_favorites_list.getCheckedItemPositions();
		if (arr.size() > 0) {
			boolean b = false;
			for (int i = 0; i < arr.size(); i++) {
				if (arr.get(arr.keyAt(i))) {
					b = true;
					dialogShow();
					break;
				}
			}
			if (!b)
				Toast.makeText(this, "尚未选择要删除的信息", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "尚未选择要删除的信息", Toast.LENGTH_LONG).show();
		}
		return r;
	}

	private void selectall(boolean bSelect) {
		for (int i = 0; i < lv_my_favorites_list.getCount(); i++) {
			lv_my_favorites_list.setItemChecked(i, bSelect);
		}
		// Redraws the rows so the checkboxes match the new check states.
		lv_my_favorites_list.invalidate();
	}

	private void dialogShow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getString(R.string.dialog_delete_message));

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The search key is swallowed while the dialog is open; other keys behave
				// normally.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}

		});

		builder.setPositiveButton(getString(R.string.button_text_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						delete();
					}
				});

		builder.setNegativeButton(getString(R.string.button_text_cancel), null);

		builder.show();
	}

	/**
	 * Checked positions index the current mPoiList; the count of removed entries decides the next
	 * step. For example, 3 deleted out of 3 closes the screen, while 2 out of 3 reloads the list.
	 */
	private void delete() {
		SparseBooleanArray arr = lv_my_favorites_list.getCheckedItemPositions();
		int count = 0;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(arr.keyAt(i))) {
				POIObject poi = mPoiList.elementAt(arr.keyAt(i));
				int id = poi.getFavID();
				FavoriteProviderUtil.deleteSmsByID(this, id);
				count++;
			}
		}
		if (count == mPoiList.size()) {
			backActivity();
		} else {
			init();
			lv_my_favorites_list.invalidate();
		}
	}

	class ViewHolder {
		TextView text1;
		TextView text2;
		CheckBox checkbox1;
	}

	public void backActivity() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();

			// Returning true stops the superclass from handling back a second time after
			// backActivity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
