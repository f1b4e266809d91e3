/*
 * Shows the "my data" screen: a title bar with a back button above a list whose rows are built
 * from DataManager's three package groups. initDataView flattens the groups into header and
 * package entities for MyDataListViewAdapter, and updateDataView rebuilds them and notifies the
 * adapter. Row button callbacks from the adapter and taps on rows are forwarded to the
 * IMyDataView.OnActionListener set on this view, each only when one is set. The adapter is created
 * in onRegisterView, so the methods that use it need that hook to have run first.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter.ListViewItemEntity;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.widget.MListView;

import java.util.LinkedList;
import java.util.List;

public class MyDataView extends ViewWidgetAbs implements IMyDataView {
	private SimpleTopBar ui8_mydata_titlebar;// 顶部导航条
	private MListView datastore_lv_my_data;// 我的数据
	private MyDataListViewAdapter mAdapter;

	private IMyDataView.OnActionListener mListener;

	public MyDataView(Context context) {
		super(context);
		initView();
	}

	public MyDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {// 加载子视图
		createViewFromId(R.layout.datastore_layout_my_data);
	}

	@Override
	protected void onFindView() {// 绑定ID
		datastore_lv_my_data = (MListView) findViewById(R.id.datastore_lv_my_data);
		ui8_mydata_titlebar = (SimpleTopBar) findViewById(R.id.ui8_mydata_titlebar);
		ui8_mydata_titlebar.setCenterTitleText("我的数据");
	}

	@Override
	protected void onRegisterView() {// 注册事件

		// Only the title bar's left button is handled; it maps to onBack, and every other button
		// is ignored.
		ui8_mydata_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					if (getOnActionListener() != null) {
						getOnActionListener().onBack();
					}
					break;

				default:
					break;
				}
			}
		});
		mAdapter = new MyDataListViewAdapter(getContext());
		// Relays the adapter's events one-to-one, renaming the all-package ones (onClickAllUpdate
		// becomes onAllUpdate, and so on); with no listener set, the event is dropped.
		mAdapter.setOnActionListener(new MyDataListViewAdapter.OnActionListener() {

			@Override
			public void onClickItemPause(ListViewItemEntity sender) {

				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemPause(sender);
				}
			}

			@Override
			public void onClickItemOpen(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemOpen(sender);
				}
			}

			@Override
			public void onClickAllUpdate() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllUpdate();
				}

			}

			@Override
			public void onClickAllStop() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllStop();
				}

			}

			@Override
			public void onClickAllStart() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllStart();
				}

			}

			@Override
			public void onClickItemStart(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemStart(sender);
				}
			}

			@Override
			public void onClickItemResume(ListViewItemEntity sender) {

				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemResume(sender);
				}

			}

			@Override
			public void onClickItemUpdate(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemUpdate(sender);
				}
			}
		});
		datastore_lv_my_data
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MapbarLog.i("-----点击ListView的某一项------");
						// Header entities are built without setDataPackage, so the package check
						// keeps taps on group headers from doing anything. A tap on a package row
						// calls the same onClickItemOpen as the relay above.
						ListViewItemEntity sender = (ListViewItemEntity) mAdapter
								.getItem(position);
						if (sender.getDataPackage() != null&&getOnActionListener() != null) {
							getOnActionListener().onClickItemOpen(sender);
						}

					}
				});
		datastore_lv_my_data.setAdapter(mAdapter);
	}

	/**
	 * 暴露给外部的接口函数
	 */
	public void updateDataView() {
		// Rebuilds the entities and then tells the adapter its data changed, so the visible rows
		// are bound again.
		initDataView();
		mAdapter.notifyDataSetChanged();
	}

	public void scrollToTop() {
		// Position 0 is the first group's header whenever any package exists.
		datastore_lv_my_data.setSelection(0);
	}

	/**
	 * 初始化我的数据界面
	 * 
	 */
	public void initDataView() {

		// Groups go in a fixed order: downloading, downloaded, then not downloaded. Each non-empty
		// group gets one header entity (isType true, no package) before its package entities. With
		// 2 downloading, 0 downloaded and 3 not-downloaded packages, the list is header, 2 rows,
		// header, 3 rows: 7 entries.
		List<ListViewItemEntity> list = new LinkedList<ListViewItemEntity>();
		List<BaseDataPackage> loadingItems = DataManager
				.getLoaddingDataPackages();
		List<BaseDataPackage> loadedItems = DataManager.getLoadedDataPackages();
		List<BaseDataPackage> unloadedItems = DataManager
				.getUnLoadedDataPackages();
		
		int count;
		ListViewItemEntity entity = new ListViewItemEntity();
		count = loadingItems.size();
		for (int index = 0; index < count; index++) {
			// The header is added on the first pass only, so an empty group adds no header at all.
			if (index == 0) {

				entity = new ListViewItemEntity();
				entity.setIsType(true);
				entity.setType(MyDataListViewAdapter.enumListViewType.downloading);
				list.add(entity);
			}

			entity = new ListViewItemEntity();
			entity.setDataPackage(loadingItems.get(index));
			entity.setIsType(false);
			entity.setType(MyDataListViewAdapter.enumListViewType.downloading);
			list.add(entity);

		}
		count = loadedItems.size();
		for (int index = 0; index < count; index++) {
			if (index == 0) {
				entity = new ListViewItemEntity();
				entity.setIsType(true);
				entity.setType(MyDataListViewAdapter.enumListViewType.downloaded);
				list.add(entity);
			}
			entity = new ListViewItemEntity();
			entity.setDataPackage(loadedItems.get(index));
			entity.setIsType(false);
			entity.setType(MyDataListViewAdapter.enumListViewType.downloaded);
			list.add(entity);

		}
		count = unloadedItems.size();
		for (int index = 0; index < count; index++) {
			if (index == 0) {
				entity = new ListViewItemEntity();
				entity.setIsType(true);
				entity.setType(MyDataListViewAdapter.enumListViewType.init);
				list.add(entity);
			}
			entity = new ListViewItemEntity();
			entity.setDataPackage(unloadedItems.get(index));
			entity.setIsType(false);
			entity.setType(MyDataListViewAdapter.enumListViewType.init);
			list.add(entity);
		}

		mAdapter.setmItemList(list);

	}

	@Override
	public void setOnActionListener(IMyDataView.OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public IMyDataView.OnActionListener getOnActionListener() {
		return mListener;
	}

	public List<BaseDataPackage> getLoaddingItems() {
		// Returns a new list holding the adapter's loading items, or an empty one when the adapter
		// gives null or nothing, so callers can change it without altering the adapter's list.
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> downItems = mAdapter.getLoadingItems();
		if (downItems != null && downItems.size() != 0) {
			retList.addAll(downItems);
		}
		return retList;
	}

	public List<BaseDataPackage> getUpdateItems() {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		// Builds its result the same way as getLoaddingItems, but from the adapter's
		// getLoadedItems(true) result.
		List<BaseDataPackage> downItems = mAdapter.getLoadedItems(true);
		if (downItems != null && downItems.size() != 0) {
			retList.addAll(downItems);
		}
		return retList;
	}

	public void recycleImages() {
		// Clears the list's child views; the null check allows calling this before onFindView has
		// run.
		if (datastore_lv_my_data != null) {
			datastore_lv_my_data.removeAllViews();
		}
	}
}
