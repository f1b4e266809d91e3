/*
 * Shows the order-confirmation address list and lets the user pick, add, edit or delete a delivery
 * address. The list itself is held by mRSFOInterface. onResume and a successful list request read
 * it from there, and edits or deletions write it back with setAddrLists. Picking a row stores its
 * index and returns through onKeyBack, which saves that index and hands the chosen address to the
 * page given by mFromPos. Add and edit both open page 2; on return, onRestart either patches the
 * edited row in place or re-requests the list, while deletions finish in onProviderResponse once
 * the server answers.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopProvider.RealShopRequest;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;

/**
 * 确认订单-地址信息
 */
public class RealShopFirmOrderAddrView extends RealShopFirmOrderBaseView
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private MListView datastore_realshop_addrlist;
	private ArrayList<RealShopAddrInfo> mAddrLists;
	/**
	 * Icon of the row currently marked as selected, kept so the next pick can hide it without
	 * redrawing the list; set by onItemClick and by getView when it binds the selected row.
	 */
	private View mSelectedMarkView;
	/**
	 * Index into mAddrLists of the chosen address; reset to 0 when a fresh list arrives.
	 */
	private int mSelectedPos;
	/**
	 * Index of the row last opened for editing or confirmed for deletion; onRestart and
	 * onProviderResponse use it to know which element to replace or remove.
	 */
	private int mEditedPos;
	/**
	 * Page flag this view was entered from, passed back to showPrevious so navigation returns to
	 * the same caller.
	 */
	private int mFromPos = 0;

	public RealShopFirmOrderAddrView(Context context, View root,
			RealShopFirmOrderInterface inter) {
		super(context, root, inter);

		mContext = context;

		datastore_realshop_addrlist = (MListView) root
				.findViewById(R.id.datastore_realshop_addrlist);
		datastore_realshop_addrlist.setOnItemClickListener(this);

		View addAddrView = root
				.findViewById(R.id.realshop_firmorder_add_addr);
		addAddrView.setOnClickListener(this);
	}

	/**
	 * Only the add-address button is handled; it logs the event and opens page 2 with no filter,
	 * the same page the edit icon opens with an address.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realshop_firmorder_add_addr:
			MapNaviAnalysis.onEvent(mContext, "realshop", "下单-新增收货地址");
			mRSFOInterface.showPage(2, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 接口请求数据
	 */
	private void refreshData() {
		mRSFOInterface.requestAddrLists();
	}

	/**
	 * Takes the cached list and the last used position; a saved position past the end of a shorter
	 * list falls back to 0, e.g. saved 3 with two addresses gives 0. A new adapter is built so the
	 * empty placeholder is decided again.
	 */
	@Override
	public void onResume(int fromFlag, RealShopFilter filter) {
		mFromPos = fromFlag;

		mAddrLists = mRSFOInterface.getAddrLists();
		mSelectedPos = mRSFOInterface.getHistoryAddrPos();
		if (mAddrLists != null && mSelectedPos >= mAddrLists.size()) {
			mSelectedPos = 0;
		}
		datastore_realshop_addrlist.setAdapter(new MyAdapter(mContext, true));
	}

	@Override
	public void onStop() {
	}

	/**
	 * Back also commits the selection: the index is saved for next time and the address at it is
	 * sent in the filter, or an empty filter when the list is null or the index is past its end.
	 * Always returns true.
	 */
	@Override
	public boolean onKeyBack() {
		mRSFOInterface.saveHistoryUseAddrPos(mSelectedPos);

		RealShopFilter outFilter = new RealShopFilter();
		if (mAddrLists != null && mSelectedPos < mAddrLists.size()) {
			outFilter.setObject(mAddrLists.get(mSelectedPos));
		}

		mRSFOInterface.showPrevious(mFromPos, outFilter);
		return true;
	}

	/**
	 * Flag 1 means the edit page returned the changed address, which replaces the element at
	 * mEditedPos, is written back to the interface and is redrawn by the current adapter; any
	 * other flag re-requests the whole list, and a null filter changes nothing.
	 */
	@Override
	public void onRestart(int fromFlag, RealShopFilter filter) {
		if (filter != null) {
			if (filter.getFlag() == 1) { // 收货地址修改后，直接更新数组
				if (mAddrLists != null && mEditedPos != -1
						&& mEditedPos < mAddrLists.size()) {
					RealShopAddrInfo info = (RealShopAddrInfo) filter
							.getObject();
					mAddrLists.remove(mEditedPos);
					mAddrLists.add(mEditedPos, info);

					mRSFOInterface.setAddrLists(mAddrLists);

					((BaseAdapter) datastore_realshop_addrlist.getAdapter())
							.notifyDataSetChanged();
				}
			} else {
				refreshData();
			}
		}
	}

	/**
	 * Only the confirm button records the row and sends the delete request; the list is not
	 * changed until onProviderResponse reports success. Cancel does nothing.
	 */
	private void showDelDialog(final int pos, final String id) {
		new AlertDialog.Builder(mContext).setTitle("删除").setMessage("确定要删除该地址吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mEditedPos = pos;
						mRSFOInterface.showProgress("正在删除中...");
						mRSFOInterface
								.getRealShopProvider()
								.delAddressById(
										RealShopRequest.DelUserAddrById, id);
					}
				}).setNegativeButton("取消", null).show();
	}

	public void onProviderResponse(RealShopRequest requestCode,
			int responseCode, RealShopProviderResult result) {
		// The progress indicator is hidden for every response, including a null result.
		mRSFOInterface.hideProgress();
		if (result != null) {
			// 数据设置
			if (responseCode == 0) {
				// A fresh list resets the selection to the first entry and falls through to
				// rebuild the adapter at the end.
				if (requestCode == RealShopRequest.GetUserAddrList) {
					mAddrLists = mRSFOInterface.getAddrLists();
					mSelectedPos = 0;
				} else if (requestCode == RealShopRequest.DelUserAddrById) {
					// Deleting at or before the selection moves it down one so it still points at
					// the same address; e.g. selected 2, deleting 1 gives 1, while deleting 0 with
					// selection 0 gives -1, clamped to 0.
					if (mEditedPos != -1 && mEditedPos < mAddrLists.size()) {
						if(mEditedPos<=mSelectedPos)
						{
							--mSelectedPos;
						}
						if(mSelectedPos<0)
						{
							mSelectedPos=0;
						}
						mAddrLists.remove(mEditedPos);
						mRSFOInterface.setAddrLists(mAddrLists);
						// An empty list needs a new adapter, since only a newly built MyAdapter
						// checks for the no-address placeholder row.
						if(mAddrLists.isEmpty())
						{
							datastore_realshop_addrlist.setAdapter(new MyAdapter(
									mContext, true));
							return;
						}
						((BaseAdapter) datastore_realshop_addrlist.getAdapter())
								.notifyDataSetChanged();
					}
					// Delete responses return here so the adapter is not rebuilt below.
					return;
				}
			} else { // 其他结果报错
				if (!TextUtils.isEmpty(result.getReason())) {
					Toast.makeText(mContext, result.getReason(),
							Toast.LENGTH_SHORT).show();
				}
				// A failed deletion keeps the current list and adapter; other failures still
				// rebuild it below, showing the placeholder if the list is empty.
				if (requestCode == RealShopRequest.DelUserAddrById) {
					return;
				}
			}

			datastore_realshop_addrlist.setAdapter(new MyAdapter(mContext, true));
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on the placeholder row or on the already selected row are ignored.
		if (mAddrLists == null || mAddrLists.isEmpty()
				|| position==mSelectedPos) {
			return;
		}

		mSelectedPos = position;

		if (mSelectedMarkView != null) {
			mSelectedMarkView.setVisibility(View.INVISIBLE);
		}
		mSelectedMarkView = view.findViewById(R.id.icon1);
		mSelectedMarkView.setVisibility(View.VISIBLE);
		// Selecting also leaves the page at once, saving the index and returning the chosen
		// address.
		this.onKeyBack();
	}

	/**
	 * Adapter over mAddrLists that, when built with checkResult true over a null or empty list,
	 * shows one no-address row instead; that choice is fixed at construction, so the view creates
	 * a new adapter whenever the list may have become empty or non-empty.
	 */
	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;
		private boolean isNoneResult;

		public MyAdapter(Context Context, boolean checkResult) {
			mInflater = LayoutInflater.from(Context);
			if (checkResult) {
				if (mAddrLists == null || mAddrLists.isEmpty()) {
					isNoneResult = true;
				}
			}
		}

		public int getCount() {
			return isNoneResult ? 1 : ((mAddrLists != null) ? mAddrLists.size()
					: 0);
		}

		public Object getItem(int index) {
			if (isNoneResult) {
				// The placeholder row has no address, so a plain 0 is returned.
				return 0;
			}
			return mAddrLists.get(index);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public void recycle(View view) {
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			ImageView icon1;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				if (isNoneResult) { // 无数据时展示内容
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_list_noneitem, null);
					// The placeholder is stretched to the list's measured height so the message
					// fills the list area.
					MListView.LayoutParams params=new MListView.LayoutParams(MListView.LayoutParams.MATCH_PARENT, MListView.LayoutParams.MATCH_PARENT);
					params.height = datastore_realshop_addrlist.getMeasuredHeight();
					convertView.setLayoutParams(params);
					((TextView) convertView.findViewById(R.id.realshop_none_text))
							.setText("暂无地址");
				} else {
					convertView = mInflater.inflate(
							R.layout.datastore_realshop_addrlist_item, null);
					holder.text1 = (TextView) convertView
							.findViewById(R.id.text1);
					holder.text2 = (TextView) convertView
							.findViewById(R.id.text2);
					holder.text3 = (TextView) convertView
							.findViewById(R.id.text3);
					holder.icon1 = (ImageView) convertView
							.findViewById(R.id.icon1);
					
					ImageView icon2 = (ImageView) convertView
							.findViewById(R.id.icon2);
					ImageView icon3 = (ImageView) convertView
							.findViewById(R.id.icon3);
					icon2.setOnClickListener(new MMyClick(0, position));
					icon3.setOnClickListener(new MMyClick(1, position));
				}
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!isNoneResult) {
				RealShopAddrInfo info = mAddrLists.get(position);
				holder.text1.setText(info.getName());
				holder.text2.setText(info.getPhone());
				holder.text3.setText(info.getDisplayAddr());
				// Listeners are rebound on every bind because a recycled row may now show a
				// different position; those set at inflation only cover its first use.
				convertView.findViewById(R.id.icon2).setOnClickListener(new MMyClick(0, position));
				convertView.findViewById(R.id.icon3).setOnClickListener(new MMyClick(1, position));

				// The selected row's icon becomes mSelectedMarkView so onItemClick can hide it
				// later.
				if (position == mSelectedPos) {
					mSelectedMarkView = holder.icon1;
					holder.icon1.setVisibility(View.VISIBLE);
				} else {
					holder.icon1.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setId(position);
			return convertView;
		}
	}

	/**
	 * Click handler for a row's icons: flag 0 opens the edit page for the address at mPos, flag 1
	 * asks to delete it. The bounds check skips positions that no longer exist after the list
	 * shrank.
	 */
	private class MMyClick implements View.OnClickListener {
		private int mFlag;
		private int mPos;

		public MMyClick(int flag, int pos) {
			mFlag = flag;
			mPos = pos;
		}

		public void onClick(View v) {
			if (mAddrLists != null && mPos < mAddrLists.size()) {
				RealShopAddrInfo info = mAddrLists.get(mPos);
				if (mFlag == 0) {
					MapNaviAnalysis.onEvent(mContext, "realshop", "下单-编辑收货地址");

					// Remembered so onRestart can replace this element when the edit page returns
					// with flag 1.
					mEditedPos = mPos;

					RealShopFilter outFilter = new RealShopFilter();
					outFilter.setObject(info);

					mRSFOInterface.showPage(2, outFilter);
				} else if (mFlag == 1) {
					MapNaviAnalysis.onEvent(mContext, "realshop", "下单-删除收货地址");
					showDelDialog(mPos, info.getId());
				}
			}
		}
	}
}
