/*
 * Shows the delivery address picker of the order flow. It fills an MListView from the addresses
 * held by RealShopFirmOrderInterface and marks the selected row with an icon. Rows can be added
 * (page 2 with no data), edited (page 2 with the address) or deleted through a confirmation dialog
 * and a provider request. Edit and add results come back through onRestart, and list and delete
 * results through onProviderResponse. mEditedPos links each request to its row. On back, the
 * selected index is saved and the chosen address is passed to the previous page.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.widget.MListView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;

public class RealShopFirmPaylistView extends RealShopFirmOrderBaseView implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	/**
	 * Page index to return to on back, taken from onResume.
	 */
	private int mFromPos = 0;
	private MListView datastore_realshop_addrlist;
	private ArrayList<RealShopAddrInfo> mAddrLists;
	/**
	 * Index of the row carrying the check mark; mSelectedMarkView is that row's icon, so it can be
	 * hidden on the next pick.
	 */
	private int mSelectedPos;
	private View mSelectedMarkView;
	/**
	 * Row last chosen for edit or delete, read when the result for that row arrives.
	 */
	private int mEditedPos;

	public RealShopFirmPaylistView(Context context, View v,
			RealShopFirmOrderInterface rsfoi) {
		super(context, v, rsfoi);

		mContext = context;
		datastore_realshop_addrlist = (MListView) v
				.findViewById(R.id.datastore_realshop_addrlist);
		datastore_realshop_addrlist.setOnItemClickListener(this);

		View realshop_firmorder_add_addr = v
				.findViewById(R.id.realshop_firmorder_add_addr);
		realshop_firmorder_add_addr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realshop_firmorder_add_addr:
			mRSFOInterface.showPage(2, null);
			break;
		}
	}

	private void refreshData() {
		mRSFOInterface.requestAddrLists();
	}

	@Override
	public void onResume(int fromPos, RealShopFilter filter) {
		mFromPos = fromPos;

		mAddrLists = mRSFOInterface.getAddrLists();
		mSelectedPos = mRSFOInterface.getHistoryAddrPos();
		// A saved index outside the list falls back to the first row, e.g. saved 3 with two
		// addresses gives 0.
		if (mAddrLists != null && mSelectedPos >= mAddrLists.size()) {
			mSelectedPos = 0;
		}
		datastore_realshop_addrlist.setAdapter(new MyAdapter(mContext, true));
	}

	@Override
	public void onRestart(int fromPos, RealShopFilter filter) {
		// A null filter changes nothing. Flag 1 returns an edited address, which replaces the
		// entry at mEditedPos in place and is written back to the interface. Any other flag
		// reloads the list through the provider.
		if (filter != null) {
			if (filter.getFlag() == 1) {
				if (mAddrLists != null && mEditedPos != -1
						&& mEditedPos < mAddrLists.size()) {
					RealShopAddrInfo ai = (RealShopAddrInfo) filter.getObject();
					mAddrLists.remove(mEditedPos);
					mAddrLists.add(mEditedPos, ai);
					mRSFOInterface.setAddrLists(mAddrLists);
					((MyAdapter) datastore_realshop_addrlist.getAdapter())
							.notifyDataSetChanged();
				}
			} else {
				refreshData();
			}
		}
	}

	@Override
	public void onStop() {
		// do nothing now just for base class
	}

	@Override
	public boolean onKeyBack() {
		// save last selected addr
		mRSFOInterface.saveHistoryUseAddrPos(mSelectedPos);
		RealShopFilter rsf = new RealShopFilter();
		if(mAddrLists != null && mSelectedPos < mAddrLists.size()){
			rsf.setObject(mAddrLists.get(mSelectedPos));
		}
		mRSFOInterface.showPrevious(mFromPos, rsf);
		return true;
	}

	/**
	 * isNoneResult is fixed when the adapter is built, so a list that becomes empty or filled
	 * needs a new adapter rather than notifyDataSetChanged.
	 */
	private class MyAdapter extends MListViewAdapter {
		private LayoutInflater mInflater;
		private boolean isNoneResult;

		public MyAdapter(Context context, boolean bCheckResult) {
			mInflater = LayoutInflater.from(context);
			if (bCheckResult && (mAddrLists == null || mAddrLists.isEmpty())) {
				isNoneResult = true;
			}
		}

		@Override
		public int getCount() {
			if (isNoneResult) {
				// The "no address" placeholder counts as one row.
				return 1;
			} else {
				return mAddrLists != null ? mAddrLists.size() : 0;
			}
		}

		@Override
		public Object getItem(int pos) {
			return isNoneResult ? 0 : mAddrLists.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int pos) {
			return 0;
		}

		@Override
		public void recycle(View v) {
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			ViewHolder vh = null;
			if (v == null) {
				vh = new ViewHolder();
				// Holder fields stay null for the placeholder row, which is fine because the fill
				// step below is skipped when isNoneResult is set.
				if (isNoneResult) {
					v = mInflater.inflate(
							R.layout.datastore_realshop_list_noneitem, null);
					MListView.LayoutParams lp = new MListView.LayoutParams(
							MListView.LayoutParams.MATCH_PARENT,
							MListView.LayoutParams.MATCH_PARENT);
					// The placeholder takes the list's measured height so it fills the whole list
					// area.
					lp.height = datastore_realshop_addrlist.getMeasuredHeight();
					v.setLayoutParams(lp);
					((TextView) v.findViewById(R.id.realshop_none_text))
							.setText("暂无地址");
				} else {
					v = mInflater.inflate(
							R.layout.datastore_realshop_addrlist_item, null);
					vh.text1 = (TextView) v.findViewById(R.id.text1);
					vh.text2 = (TextView) v.findViewById(R.id.text2);
					vh.text3 = (TextView) v.findViewById(R.id.text3);
					vh.icon1 = (ImageView) v.findViewById(R.id.icon1);
					ImageView icon2 = (ImageView) v.findViewById(R.id.icon2);
					ImageView icon3 = (ImageView) v.findViewById(R.id.icon3);
					icon2.setOnClickListener(new MMyClick(0, pos));
					icon3.setOnClickListener(new MMyClick(1, pos));
				}
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			if (!isNoneResult) {
				RealShopAddrInfo addrInfo = mAddrLists
						.get(pos);
				vh.text1.setText(addrInfo.getName());
				vh.text2.setText(addrInfo.getPhone());
				vh.text3.setText(addrInfo.getDistrict() + addrInfo.getAddress());
				// The buttons are rebound on every call, because a recycled row still holds
				// listeners for the position it was first inflated at.
				v.findViewById(R.id.icon2).setOnClickListener(new MMyClick(0, pos));
				v.findViewById(R.id.icon3).setOnClickListener(new MMyClick(1, pos));

				if (pos == mSelectedPos) {
					// Remembers the visible check icon so onItemClick can hide it when another row
					// is picked.
					mSelectedMarkView = vh.icon1;
					vh.icon1.setVisibility(View.VISIBLE);
				} else {
					vh.icon1.setVisibility(View.INVISIBLE);
				}
			}

			v.setId(pos);
			return v;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			ImageView icon1;
		}
	}

	/**
	 * Flag 0 edits the row and flag 1 deletes it. The bounds check drops clicks on positions that
	 * no longer exist.
	 */
	private class MMyClick implements View.OnClickListener {
		private int mPos;
		private int mFlag;

		public MMyClick(int flag, int pos) {
			mFlag = flag;
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mAddrLists == null || mPos >= mAddrLists.size()) {
				return;
			}

			RealShopAddrInfo ai = mAddrLists.get(mPos);
			if (mFlag == 0) {
				mEditedPos = mPos;
				RealShopFilter rsf = new RealShopFilter();
				rsf.setObject(ai);
				mRSFOInterface.showPage(2, rsf);
			} else if (mFlag == 1) {
				showDelDialog(mPos, ai.getId());
			}
		}
	}

	private void showDelDialog(final int pos, final String id) {
		new AlertDialog.Builder(mContext)
				.setTitle("删除")
				.setMessage("确定要删除该地址吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The position is recorded only on confirm, so onProviderResponse
								// removes the right row; cancel does nothing.
								mEditedPos = pos;
								mRSFOInterface.showProgress("正在删除中...");
								mRSFOInterface.getRealShopProvider().delAddressById(
										RealShopProvider.RealShopRequest.DelUserAddrById,
										id);
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onProviderResponse(RealShopProvider.RealShopRequest request, int response,
			RealShopProviderResult rspResult) {

		// Progress is always hidden, and a null result is otherwise ignored.
		mRSFOInterface.hideProgress();

		if (rspResult != null) {
			if (response == 0) {
				if (request == RealShopProvider.RealShopRequest.GetUserAddrList) {
					// A loaded list is re-read and then falls through to rebuild the adapter.
					mAddrLists = mRSFOInterface.getAddrLists();
				} else if (request == RealShopProvider.RealShopRequest.DelUserAddrById) {
					if (mEditedPos != -1 && mEditedPos < mAddrLists.size()) {
						// Deleting the selected row resets the selection to 0, and deleting an
						// earlier row shifts it down, e.g. removing 1 while 3 is selected leaves
						// 2.
						if (mEditedPos == mSelectedPos) {
							mSelectedPos = 0;
						} else if (mEditedPos < mSelectedPos) {
							mSelectedPos--;
						}
						mAddrLists.remove(mEditedPos);
						mRSFOInterface.setAddrLists(mAddrLists);
						// An emptied list needs a new adapter to show the placeholder; otherwise a
						// refresh is enough.
						if (mAddrLists.isEmpty()) {
							datastore_realshop_addrlist
									.setAdapter(new MyAdapter(mContext, true));
						} else {
							((MyAdapter) datastore_realshop_addrlist
									.getAdapter()).notifyDataSetChanged();
						}
					}
					return;
				}
			} else {
				if (!TextUtils.isEmpty(rspResult.getReason())) {
					Toast.makeText(mContext, rspResult.getReason(),
							Toast.LENGTH_SHORT).show();
				}
				// A failed delete keeps the current list; other failures rebuild the adapter.
				if (request == RealShopProvider.RealShopRequest.DelUserAddrById) {
					return;
				}
			}
			datastore_realshop_addrlist.setAdapter(new MyAdapter(mContext, true));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored while only the placeholder is shown, and re-picking the marked row
		// changes nothing.
		if (mAddrLists != null && !mAddrLists.isEmpty()) {
			if (position != mSelectedPos) {
				mSelectedPos = position;
				if (mSelectedMarkView != null) {
					mSelectedMarkView.setVisibility(View.INVISIBLE);
				}
				mSelectedMarkView = view.findViewById(R.id.icon1);
				mSelectedMarkView.setVisibility(View.VISIBLE);
			}
		}

	}
}
