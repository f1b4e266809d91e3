/*
 * Shows a personal-center menu as a list of six fixed entries and hands the chosen one back
 * through shared ResultContainer state. onCreate sets up the layout and calls loadData, which
 * builds DataItem objects from string and drawable resources and attaches a DetailAdapter that
 * renders them with a recycled ViewHolder. A click stores a DynamicData built from the entry in
 * ResultContainer and finishes with RESULT_OK. The back key instead resets several ResultContainer
 * fields and finishes without setting a result.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.datamodel.SearchRoute_data;
import com.ellaza.android.dynamic.DataContainer;
import com.ellaza.android.dynamic.DynamicData;
import com.ellaza.android.rsfmanage.RsfManager;

import java.util.Vector;

/**
 * 个人中心
 */
public class PersonCenterActivity extends MSubActivity implements
		OnItemClickListener {

	/** 列表控件 **/
	private ListView lv_function_list;

	/**
	 * Backing list for both the adapter and the click handler. Both read it by position, so a row
	 * index and a vector index always refer to the same entry.
	 */
	private Vector<DataItem> vDatas;

	/** 布局对象生成 **/
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_text_person_center);
		setContentView(R.layout.layer_function);
		mInflater = LayoutInflater.from(this);
		lv_function_list = (ListView) findViewById(R.id.lv_function_list);
		// loadData needs lv_function_list and mInflater already assigned, since it installs the
		// adapter that inflates rows with mInflater.
		loadData();
	}

	/**
	 * 返回键关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the base class; every other key keeps its
		// default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backActivity();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * 返回上一个界面
	 */
	private void backActivity() {
		// Guarantees searchRoute_data is non-null once this screen has finished.
		if (ResultContainer.searchRoute_data == null) {
			ResultContainer.searchRoute_data = new SearchRoute_data();
		}
		ResultContainer.mDetailTarget = 0;
		// mStateTarget is only overwritten when mReturn is 0; otherwise the existing target is
		// kept.
		if (ResultContainer.mReturn == 0) {
			ResultContainer.mStateTarget = 32;
		}
		ResultContainer.destroy(40);
		ResultContainer.cleanService();
		finish();
	}

	public void loadData() {
		// Drops any previous list, so calling loadData again rebuilds the six entries from
		// scratch, including a fresh check of the download-task counts.
		if (vDatas != null) {
			vDatas.clear();
			vDatas = null;
		}

		vDatas = new Vector<DataItem>();

		DataItem item = new DataItem();
		item.setTitle(getResources().getString(R.string.my_favorites_list_title));
		item.setDetail(getResources().getString(R.string.my_favorites_list_tip));
		item.setDrawable(getResources().getDrawable(R.drawable.ic_list_favorite));
		item.setActivityType(100001);
		vDatas.add(item);
		// 收藏

		DataItem item1 = new DataItem();
		item1.setTitle(getResources().getString(R.string.my_locmessage_list_title));
		item1.setDetail(getResources().getString(R.string.my_locmessage_list_tip));
		item1.setDrawable(getResources().getDrawable(R.drawable.ic_list_sms));
		item1.setActivityType(100002);
		vDatas.add(item1);
		// 短信

		DataItem item2 = new DataItem();
		item2.setTitle(getResources().getString(R.string.my_version_list_title));
		item2.setDetail(getResources().getString(R.string.my_version_list_tip));
		item2.setDrawable(getResources().getDrawable(R.drawable.ic_version_item));
		item2.setActivityType(100003);
		vDatas.add(item2);
		// 版本信息

		DataItem item4 = new DataItem();
		item4.setTitle(getResources().getString(R.string.my_soft_update_title));
		item4.setDetail(getResources().getString(R.string.my_soft_update_tip));
		item4.setDrawable(getResources().getDrawable(R.drawable.ic_update_item));
		item4.setActivityType(100004);
		vDatas.add(item4);
		// 软件更新

		String manageTitle = getResources().getString(R.string.my_data_manage_title);
		// Upgrade tasks take precedence. With 2 upgrade tasks and 1 paused task only the update
		// suffix is appended; the paused suffix appears only when the upgrade count is 0.
		if (RsfManager.getUpgradeTaskCount() > 0) {
			manageTitle += "<font color=\"#FF0000\"><b> (有更新)</b></font>";
		} else if (RsfManager.getPauseTaskCount() > 0) {
			manageTitle += "<font color=\"#FF0000\"><b> (有暂停的下载任务)</b></font>";
		}
		DataItem item5 = new DataItem();
		// The title is stored as a CharSequence so the Spanned from Html.fromHtml keeps its red
		// bold suffix when set on the TextView.
		item5.setTitle(Html.fromHtml(manageTitle));
		item5.setDetail(getResources().getString(R.string.my_data_manage_tip));
		item5.setDrawable(getResources().getDrawable(R.drawable.ic_data_manage));
		item5.setActivityType(100005);
		vDatas.add(item5);
		// 数据管理

		DataItem item6 = new DataItem();
		item6.setTitle(getResources().getString(R.string.my_account_title));
		item6.setDetail(getResources().getString(R.string.my_account_manage_tip));
		item6.setDrawable(getResources().getDrawable(R.drawable.ic_account_item));
		item6.setActivityType(100006);
		vDatas.add(item6);
		// 我的账户

		lv_function_list.setAdapter(new DetailAdapter());
		lv_function_list.setOnItemClickListener(this);

	}

	/**
	 * One menu entry: display text and icon, plus the values copied into DynamicData on click.
	 * loadData sets only activityType among those values; id, intentOffset and appPath keep their
	 * initial values.
	 */
	private class DataItem {

		private Drawable iconImage;

		private CharSequence title = "";

		private String detail = "";

		private int activityType = 0;

		private int id;

		private int intentOffset = 0;

		/** 跳转信息 **/
		private String appPath = "";

		public void setDrawable(Drawable drawable) {
			iconImage = drawable;
		}

		public void setTitle(CharSequence t) {
			title = t;
		}

		public void setDetail(String d) {
			detail = d;
		}

		public int getActivityType() {
			return activityType;
		}

		public void setActivityType(int _activityType) {
			activityType = _activityType;
		}
	}

	/**
	 * Holds the three row views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView icon1;

		TextView item_text1;

		TextView item_text2;
	}

	private class DetailAdapter extends BaseAdapter {

		public DetailAdapter() {
		}

		@Override
		public int getCount() {
			return vDatas != null ? vDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the DataItem; onItemClick reads vDatas directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// No bounds check here: the ListView only asks for positions below getCount, which is
			// vDatas.size().
			DataItem mDataItem = vDatas.elementAt(position);
			ViewHolder holder;
			if (convertView == null) {
				// 没有可复用的视图时新建
				convertView = mInflater.inflate(R.layout.list_pcenters_item,
						null);
				holder = new ViewHolder();
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.item_text1 = (TextView) convertView
						.findViewById(R.id.text1);
				holder.item_text2 = (TextView) convertView
						.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				// A recycled row already carries its holder from the inflate branch, so only its
				// content is replaced below.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_text1.setText(mDataItem.title);

			holder.item_text2.setText(mDataItem.detail);

			holder.icon1.setImageDrawable(mDataItem.iconImage);
			// Each row view's id is set to its position, so six entries give ids 0 to 5.
			convertView.setId(position);

			return convertView;

		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is set before the bounds check, so it changes even when the position is out of
		// range.
		ResultContainer.mDetailTarget = 3;
		// Guards against a cleared list or a position past the end; with 6 entries, position 6
		// leaves everything else untouched.
		if (vDatas != null && !vDatas.isEmpty() && vDatas.size() > position) {
			DataItem item = vDatas.elementAt(position);
			if (item != null) {
				ResultContainer.destroy(21);
				DataContainer.clearActivityId();
				ResultContainer.mDynamicData = new DynamicData(item
						.getActivityType(), item.id, item.appPath,
						item.intentOffset);
				// The chosen entry travels only through ResultContainer.mDynamicData; the result
				// Intent is null.
				setResult(Activity.RESULT_OK, null);
				finish();
			}
		}
	}
}
