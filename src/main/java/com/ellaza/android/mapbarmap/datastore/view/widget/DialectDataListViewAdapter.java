/*
 * Binds a list of dialect data packages to ListView rows. Depending on the adapter mode and the
 * row's type, each row shows a download button, a progress area or a checkbox. getView reuses rows
 * through a ViewHolder, attaches a click listener that carries the row position, then calls
 * bindDataView to set visibility and text. Downloading rows also go through bindDialectData, which
 * sets the pause button and the percent. Clicks on the buttons and checkbox become
 * OnActionListener calls on the entity at that position. The list and mode are replaced from
 * outside, and the caller then refreshes the list.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

import java.util.LinkedList;
import java.util.List;

public class DialectDataListViewAdapter extends BaseAdapter {

	/**
	 * Row model holding the package, whether its checkbox is ticked, and which layout type (init,
	 * downloading or downloaded) the row gets.
	 */
	public static class ListViewItemEntity {
		private BaseDataPackage mDataPackage;
		private boolean bChecked = false;
		private boolean mIsType = false;
		private enumListViewType mType = enumListViewType.init;

		public void setDataPackage(BaseDataPackage dataPackage) {
			this.mDataPackage = dataPackage;
		}

		public BaseDataPackage getDataPackage() {
			return mDataPackage;
		}

		public void setIsType(boolean isType) {
			mIsType = isType;
		}

		public boolean getIsType() {
			return mIsType;
		}

		public void setType(enumListViewType type) {
			this.mType = type;
		}

		public enumListViewType getType() {
			return mType;
		}

		public boolean isChecked() {
			return bChecked;
		}

		public void setChecked(boolean bChecked) {
			this.bChecked = bChecked;
		}
	}

	public interface OnActionListener {
		void onClickItemStart(ListViewItemEntity sender);
		void onClickItemResume(ListViewItemEntity sender);
		void onClickItemUpdate(ListViewItemEntity sender);
		void onClickItemPause(ListViewItemEntity sender);
		void onClickItemRemove(ListViewItemEntity sender);
		void onClickItemSelected(ListViewItemEntity sender, boolean isChecked);
	}

	// /////////////////////数据并和状态区/////////////////////////////////////
	private List<ListViewItemEntity> mItemList = new LinkedList<ListViewItemEntity>();
	
	/**
	 * Keeps the caller's list reference rather than copying it, and redraws nothing by itself.
	 * Until this is called the list is empty, so getCount returns 0.
	 */
	public void setmItemList(List<ListViewItemEntity> mItemList) {
		this.mItemList = mItemList;
	}
	
	public static enum enumListViewType {
		init, downloading, downloaded
	}

	/**
	 * EDIT shows only the delete button on each row; NORMAL chooses the row's controls from the
	 * item type.
	 */
	public enum Mode {
		NORMAL, EDIT
	};

	private Mode mMode = Mode.NORMAL;

	protected void setMode(Mode mode) {
		mMode = mode;
	}

	private OnActionListener mListener;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the item passed to the most recent bindDataView, i.e. the row drawn last, which need
	 * not be the row the user touched.
	 */
	private ListViewItemEntity mItemEntity;
	
	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.FILL_PARENT, 30);
	/**
	 * Province name of the row currently being bound; the downloaded case compares it with "默认".
	 */
	String provinceName = "";

	/**
	 * 控件Holder
	 */
	private class ViewHolder {
		/**
		 * Index of the row this recycled view now shows; rewritten on each getView.
		 */
		private int mPosition;
		private Button iv_my_data_remove;
		private Button iv_my_data_pause;
		private Button iv_my_data_download;
		/**
		 * The download button's label as inflated. It is kept so that a recycled row that showed
		 * "更新" gets its original label back in the init case.
		 */
		private CharSequence mDownloadText;
		private TextView tv_my_data_name;
		private TextView tv_my_data_precent;
		private Button iv_my_data_delete;
		private CheckBox cb_dialect_choose;
		private RelativeLayout rl_item_loading;
		private ProgressBar pb_my_data_progress;
	}

	public DialectDataListViewAdapter(Context c, List<ListViewItemEntity> data) {
		mItemList = data;
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	public DialectDataListViewAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Rows themselves cannot be clicked or selected; all interaction goes through the controls
	 * inside each row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder mHolder = null;

		// A null convertView means there is nothing to recycle, so a row is inflated, its children
		// are looked up once and kept in the tag. Otherwise the holder is taken from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.datastore_item_dialect_listview, null, false);
			mHolder = new ViewHolder();

			initView(convertView, mHolder);
			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		mHolder.mPosition = position;
		// A new listener is attached on each bind because a recycled view may now show another
		// position. A listener kept from inflation would act on the old row's item.
		registerListener( mHolder);

		ListViewItemEntity t = (ListViewItemEntity) getItem(position);

		bindDataView(position, t, mHolder);

		return convertView;
	}
	
	
	/**
	 * 方法描述：注册监听
	 * @parameter holder
	 */
	private void registerListener(ViewHolder holder){
		
		MyClickListener listener = new MyClickListener(holder.mPosition);
		holder.iv_my_data_delete.setOnClickListener(listener);
		holder.iv_my_data_pause.setOnClickListener(listener);
		holder.iv_my_data_download.setOnClickListener(listener);
		holder.iv_my_data_remove.setOnClickListener(listener);
		holder.cb_dialect_choose.setOnClickListener(listener);
	}
	

	private void initView(View convertView, ViewHolder mHolder) {
		mHolder.rl_item_loading = (RelativeLayout) convertView
				.findViewById(R.id.rl_item_loading);
		mHolder.iv_my_data_pause = (Button) convertView
				.findViewById(R.id.iv_my_data_pause);
		mHolder.tv_my_data_name = (TextView) convertView
				.findViewById(R.id.tv_my_data_name);
		mHolder.tv_my_data_precent = (TextView) convertView
				.findViewById(R.id.tv_my_data_precent);
		mHolder.tv_my_data_name = (TextView) convertView
				.findViewById(R.id.tv_my_data_name);
		mHolder.pb_my_data_progress = (ProgressBar) convertView
				.findViewById(R.id.pb_my_data_progress);
		mHolder.iv_my_data_delete = (Button) convertView
				.findViewById(R.id.iv_my_data_delete);
		mHolder.iv_my_data_remove = (Button) convertView
				.findViewById(R.id.iv_my_data_remove);
		mHolder.cb_dialect_choose = (CheckBox) convertView
				.findViewById(R.id.cb_dialect_choose);
		mHolder.iv_my_data_download = (Button) convertView
				.findViewById(R.id.iv_my_data_download);
		mHolder.mDownloadText = mHolder.iv_my_data_download.getText();

	}

	/**
	 * Captures the position at bind time and looks the item up again on click, so it acts on
	 * whatever entity the list holds at that index. One instance serves all five controls and
	 * tells them apart by view id.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int mPosition;

		public MyClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cb_dialect_choose:
				getOnActionListener().onClickItemSelected((ListViewItemEntity)getItem(mPosition), ((CheckBox)view).isChecked());
				break;
			case R.id.iv_my_data_download:
				getOnActionListener().onClickItemStart((ListViewItemEntity)getItem(mPosition));
				break;
			case R.id.iv_my_data_delete:
			// The edit-mode delete button and the remove button both raise the remove callback.
			case R.id.iv_my_data_remove:
				getOnActionListener().onClickItemRemove((ListViewItemEntity)getItem(mPosition));
				break;
			case R.id.iv_my_data_pause:
				ListViewItemEntity t = (ListViewItemEntity)getItem(mPosition);
				BaseDataPackage pack = t.getDataPackage();
				// State 2 or 3 reports a pause and any other state reports a start. This matches
				// bindDialectData, which gives states 2 and 3 the pause background and state 1 the
				// resume background.
				if(pack.getState() == 2 || pack.getState() == 3)
				{
					getOnActionListener().onClickItemPause((ListViewItemEntity)getItem(mPosition));
				}
				else
					getOnActionListener().onClickItemStart((ListViewItemEntity)getItem(mPosition));
				break;

			default:
				break;
			}
		}

	}

	public ListViewItemEntity getmItemEntity() {
		return mItemEntity;
	}

	/**
	 * Visibility comes from the mode first and the item type second. Every branch sets the delete
	 * button, checkbox, download button and loading area explicitly, because a recycled view keeps
	 * whatever the previous row set.
	 */
	public void bindDataView(int position, ListViewItemEntity item, ViewHolder mHolder) {
		mHolder.mPosition = position;

		mItemEntity = item;
		BaseDataPackage pack = item.getDataPackage();
		provinceName = pack.getProvinceName();
		mHolder.tv_my_data_name.setText(pack.getProvinceName());
		switch (mMode) {
		case EDIT:
			mHolder.iv_my_data_delete.setVisibility(View.VISIBLE);
			mHolder.cb_dialect_choose.setVisibility(View.GONE);
			mHolder.iv_my_data_download.setVisibility(View.GONE);
			mHolder.rl_item_loading.setVisibility(View.GONE);
			break;

		case NORMAL:
			mHolder.iv_my_data_delete.setVisibility(View.GONE);
			switch (item.getType()) {
			case init:
				mHolder.rl_item_loading.setVisibility(View.GONE);
				mHolder.iv_my_data_download.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_download.setText(mHolder.mDownloadText);
				mHolder.cb_dialect_choose.setVisibility(View.GONE);

				break;
			case downloading:
				// The checkbox appears here only when isUpdate is true. INVISIBLE on the download
				// button keeps its space in the row.
				if (pack.isUpdate()) {
					mHolder.cb_dialect_choose.setVisibility(View.VISIBLE);
					mHolder.cb_dialect_choose.setChecked(item.isChecked());

					mHolder.cb_dialect_choose.setEnabled(true);

				} else {
					mHolder.cb_dialect_choose.setVisibility(View.GONE);
				}
				mHolder.rl_item_loading.setVisibility(View.VISIBLE);
				mHolder.iv_my_data_download.setVisibility(View.INVISIBLE);
				bindDialectData(pack, mHolder);
				break;
			case downloaded:
				if (pack.isUpdate()) {
					mHolder.iv_my_data_download.setVisibility(View.VISIBLE);
					mHolder.iv_my_data_download.setText("更新");
				} else {
					mHolder.iv_my_data_download.setVisibility(View.GONE);
				}
				mHolder.rl_item_loading.setVisibility(View.GONE);
				mHolder.cb_dialect_choose.setVisibility(View.VISIBLE);
				mHolder.cb_dialect_choose.setChecked(item.isChecked());

				
				// The checkbox is disabled only for the "默认" row while it is checked, so that
				// entry cannot be unticked. For example, "默认" unchecked, or any other name
				// checked, stays enabled.
				if(!item.isChecked()||!"默认".equals(provinceName)){
					mHolder.cb_dialect_choose.setEnabled(true);
				}else{		
					mHolder.cb_dialect_choose.setEnabled(false);
				}
				

				break;

			default:
				break;
			}
			break;
		}

	}

	private void bindDialectData(BaseDataPackage pack, final ViewHolder mHolder) {
		mHolder.pb_my_data_progress.setVisibility(View.VISIBLE);

		// //改变暂停控件的背景图
		switch (pack.getState()) {
		// Other states leave the pause button's background and enabled flag as the recycled view
		// last had them.
		case 1:
			mHolder.iv_my_data_pause
					.setBackgroundResource(R.drawable.dialect_btn_resume);
			mHolder.iv_my_data_pause.setEnabled(true);
			break;
		case 2:
			mHolder.iv_my_data_pause
					.setBackgroundResource(R.drawable.dialect_btn_pause);
			mHolder.iv_my_data_pause.setEnabled(true);

			break;
		case 3:
		    mHolder.iv_my_data_pause.setEnabled(true);
			mHolder.iv_my_data_pause
					.setBackgroundResource(R.drawable.dialect_btn_pause);
			break;

		default:
			break;
		}

		// //改变进度
		int progress = 0;
		// Computed in long so that 100 times a large local size cannot overflow int. For example,
		// 512 of 2048 gives 51200 / 2048 = 25%. A size of zero or less shows 0% and avoids
		// division by zero.
		if (pack.getFileSize() > 0)
			progress = (int) (100L * pack.getLocalFileSize() / pack.getFileSize());
		mHolder.pb_my_data_progress.setProgress(progress);
		mHolder.tv_my_data_precent.setText(progress + "%");

	}
	

	public void setOnActionListener(OnActionListener l) {
		this.mListener = l;
	}

	public OnActionListener getOnActionListener() {
		return this.mListener;
	}
}
