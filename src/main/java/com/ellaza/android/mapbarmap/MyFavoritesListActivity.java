/*
 * Lists the user's saved favorite places and hands the chosen action back to the activity that
 * started it. `init` loads the favorites once into `vPois`. It then either binds the list adapter
 * or hides the list and shows an empty-state hint. The delete menu entry exists only when there
 * are favorites. Tapping an item stores that place in `ResultContainer` and returns action 0, and
 * the delete entry returns action 1. The back key cancels with no data.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Vector;

// 我的收藏列表
public class MyFavoritesListActivity extends MSubActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filled only by `init` and then read by the adapter, the menu and the click handler; null or
	 * empty means there is nothing to show.
	 */
	private Vector<POIObject> vPois;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_favorites_list_title);
		// 界面
		setContentView(R.layout.layer_favorite_list);
		init();
	}

	private void init() {
		vPois = FavoriteProviderUtil.getAlls(this, 1, -1);
		ListView lv_favorites_list = (ListView) findViewById(R.id.lv_favorites_list);
		// The null check covers a provider that returns no vector at all, which is treated the
		// same as an empty one.
		if (vPois == null || vPois.isEmpty()) {
				// 没有，隐藏列表，显示提示
				lv_favorites_list.setAdapter(null);
				lv_favorites_list.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_no_info)).setVisibility(View.VISIBLE);
		} else {
			lv_favorites_list.setAdapter(new ResultAdapter(this));
			lv_favorites_list.setOnItemClickListener(this);
		}
	}


	// 创建菜单更新回调
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean b = super.onCreateOptionsMenu(menu);
		// The delete entry is added only when favorites exist, so an empty screen never offers
		// delete.
		if (vPois != null && !vPois.isEmpty()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.my_favorites_delete, menu);
		}
		return b;
	}

	// 菜单点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = super.onOptionsItemSelected(item);
		// 删除
		int itemID = item.getItemId();
		switch (itemID) {
		case R.id.my_favorites_list_delete:
			// The result carries action code 1 here and 0 from an item tap, so the caller tells
			// the two apart by the `FAVORITELIST_RETURN_ACTION` extra.
			returnResult(1);
			break;
		}
		return b;
	}


	public void backActivity() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听按钮
		boolean bHandled = false;
		switch (keyCode) {
		// Back is consumed here so the caller always gets `RESULT_CANCELED` with no intent,
		// instead of the superclass handling the key.
		case KeyEvent.KEYCODE_BACK:
			// 返回
			backActivity();
			bHandled = true;
			break;
		default:
			bHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return bHandled;
	}

	// 关闭，获取结果，并返回
	private void returnResult(int item) {
		// Set on both the delete path and the pick path, just before the result is delivered.
		ResultContainer.mStateTarget = 15;
		Intent intent = new Intent();
		intent.putExtra("FAVORITELIST_RETURN_ACTION",item);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class ResultAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ResultAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			if (vPois != null) {
				return vPois.size();
			} else {
				return 0;
			}
		}

		/**
		 * This returns the index rather than the place; code that needs the place reads `vPois` by
		 * position, as `onItemClick` does.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layer_favorite_list_item, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (vPois != null) {
				POIObject mPOIObject = vPois.elementAt(position);
				String name = Utils.formatStr(mPOIObject.getName());
				String address = Utils.formatStr(mPOIObject.getAddress());
				String regionName = mPOIObject.getRegionName();
				// A region that is null or only blanks adds no prefix; region "A" with name "B"
				// gives "[A]B".
				if (regionName != null && !"".equals(regionName.trim())) {
					name = "[" + regionName + "]" + name;
				}
				holder.text1.setTextColor(Color.BLACK);
				// Numbering is one-based, so position 0 shows as "1.[A]B".
				holder.text1.setText((position + 1) + "." + name);
				holder.text2.setText(address);
			}
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes `vPois` directly because the adapter shows the vector in its own
		// order.
		ResultContainer.setMPoiObject(vPois.elementAt(position));
		returnResult(0);
	}

}
