/*
 * Screen listing a default "默认" voice entry plus dialect packages, with a title bar that switches
 * the list between normal and edit modes. initDataView builds row entities from DialectController
 * and hands them, with the mode, to the adapter; updateDataView then redraws. In NORMAL mode the
 * rows are the "默认" entry followed by every dialect package; in EDIT mode they are only the
 * packages returned for editing. Row clicks pass from the adapter to this view's listener, and
 * canBack leaves edit mode before it allows an exit.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DialectController;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.DialectDataListViewAdapter.ListViewItemEntity;
import com.ellaza.android.mapbarmap.datastore.view.widget.DialectDataListViewAdapter.enumListViewType;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.LinkedList;
import java.util.List;

public class DialectDataView extends ViewWidgetAbs implements
		IDialectDataView  {

	// /////////////////////数据并和状态区/////////////////////////////////////
	private DialectDataListViewAdapter.Mode mMode = DialectDataListViewAdapter.Mode.NORMAL;
	// /////////////列表相关区////////////////
	private ListView datastore_lv_my_data;
	private DialectDataListViewAdapter mAdapter;
	/** 标题 */
	private SimpleTopBar ui8_mydata_titlebar;

	private IDialectDataView.OnActionListener mListener;

	public DialectDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DialectDataView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Sets the fields that onRegisterView relies on, so it has to run before that method.
	 */
	@Override
	protected void onFindView() {
		// 绑定列表
		datastore_lv_my_data = (ListView) findViewById(R.id.datastore_lv_my_data);
		ui8_mydata_titlebar = (SimpleTopBar) findViewById(R.id.ui8_mydata_titlebar);
		ui8_mydata_titlebar.setCenterTitleText("播报语言");
		ui8_mydata_titlebar.setRightBtnText("编辑");
		ui8_mydata_titlebar.setSuperRightBtnVisibility(View.VISIBLE);//编辑显示
		ui8_mydata_titlebar.setRightBtnDownVisibility(View.GONE);
		ui8_mydata_titlebar.setRightBtnPointVisibility(View.GONE);
	}

	/**
	 * 注册监听
	 */
	@Override
	protected void onRegisterView() {

		ui8_mydata_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID arg) {
				switch (arg) {
				case SUPER_L_LEFT: // 回退
					if (getOnActionListener() != null) {
						getOnActionListener().onBack();
					}
					break;
				case SUPER_RIGHT:// 编辑
					// Edit mode is entered only when DialectController has packages to edit.
					// Otherwise a toast is shown and the mode stays NORMAL.
					if (DialectController.getEditDialectDataPackages().size() > 0)
					{
						mMode = DialectDataListViewAdapter.Mode.EDIT;
						ui8_mydata_titlebar.setCenterTitleText("编辑");
						// The edit button stays hidden while editing; canBack makes it visible
						// again.
						ui8_mydata_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
						updateDataView();
					}else
					{
						
						Toast.makeText(getContext(), "您还没有下载过数据，不能编辑！", Toast.LENGTH_LONG).show();
					
					}
			       break;
                    default:
                    	break;

				}

			}
		});

		// The adapter only exists after this method, so updateDataView and initDataView depend on
		// onRegisterView having run.
		mAdapter = new DialectDataListViewAdapter(getContext());
		// Each callback forwards to this view's listener only if one is set; with none, the click
		// is dropped.
		mAdapter.setOnActionListener(new DialectDataListViewAdapter.OnActionListener() {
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

			@Override
			public void onClickItemPause(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemPause(sender);
				}
			}

			@Override
			public void onClickItemRemove(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemRemove(sender);
				}
			}

			@Override
			public void onClickItemSelected(ListViewItemEntity sender,
					boolean isChecked) {
				if (getOnActionListener() != null) {
					getOnActionListener()
							.onClickItemSelected(sender, isChecked);
				}
			}
		});
		datastore_lv_my_data.setAdapter(mAdapter);

	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_layout_dialect);
	}

	public void updateDataView() {
		initDataView();
		mAdapter.notifyDataSetChanged();
	}

	public void scrollToTop() {
		datastore_lv_my_data.setSelection(0);
	}

	/**
	 * Maps a package state number to a row type: 0 gives init, 1, 2 or 3 give downloading, and 4
	 * gives downloaded. Any other value, e.g. 7, matches no case and stays init.
	 */
	public static enumListViewType state2DateState(int state) {
		enumListViewType mType = enumListViewType.init;
		switch (state) {
		case 0:
			mType = enumListViewType.init;
			break;

		case 1:
		case 2:
		case 3:
			mType = enumListViewType.downloading;
			break;
		case 4:
			mType = enumListViewType.downloaded;
			break;

		}
		return mType;
	}

	/**
	 * 根据当前模式生成列表项
	 */
	public void initDataView() {

		List<ListViewItemEntity> item_list = new LinkedList<ListViewItemEntity>();
		ListViewItemEntity t = new ListViewItemEntity();
		int listSize = 0;
		ListViewItemEntity temp = null;
		
		if (mMode == DialectDataListViewAdapter.Mode.NORMAL) {
			// The first NORMAL row is a fresh package named "默认". It is always typed downloaded,
			// so the adapter gives it a checkbox, ticked when DialectController reports that name
			// as checked.
			BaseDataPackage pack = new BaseDataPackage();
			pack.getMapDataItem().setProvinceName("默认");
			t.setDataPackage(pack);
			t.setIsType(false);
			t.setType(enumListViewType.downloaded);
			t.setChecked(DialectController.isTTSChecked("默认"));
			item_list.add(t);
			List<BaseDataPackage> dialectDataPackage = DialectController
					.getAllDialectDataPackage();
			listSize = dialectDataPackage.size();

			for (int i = 0; i < listSize; i++) {
				temp = new ListViewItemEntity();
				temp.setDataPackage(dialectDataPackage.get(i));
				temp.setIsType(false);
				temp.setType(state2DateState(dialectDataPackage.get(i).getState()));
				temp.setChecked(DialectController.isTTSChecked(dialectDataPackage.get(i).getProvinceName()));
				item_list.add(temp);
			}

		} else {
			List<BaseDataPackage> dialectDatas = DialectController
					.getEditDialectDataPackages();
			listSize = dialectDatas.size();

			for (int i = 0; i < listSize; i++) {
				temp = new ListViewItemEntity();
				temp.setDataPackage(dialectDatas.get(i));
				temp.setIsType(false);
				// Every EDIT row is typed downloaded, but in EDIT mode the adapter ignores the
				// type and shows only the delete button.
				temp.setType(enumListViewType.downloaded);
				temp.setChecked(DialectController.isTTSChecked(dialectDatas.get(i).getProvinceName()));
				item_list.add(temp);

			}

		}
		// With no rows the list is hidden and the adapter keeps its previous list and mode. NORMAL
		// mode always has at least the "默认" row, so only EDIT can reach this branch.
		if (item_list.size() > 0) {
			datastore_lv_my_data.setVisibility(View.VISIBLE);
			mAdapter.setMode(mMode);
			mAdapter.setmItemList(item_list);
		} else
			datastore_lv_my_data.setVisibility(View.GONE);
	}

	@Override
	public void setOnActionListener(IDialectDataView.OnActionListener l) {
		this.mListener = l;
	}

	@Override
	public IDialectDataView.OnActionListener getOnActionListener() {
		return this.mListener;
	}

	/**
	 * * return value： 编辑模式按回退键：只是切换为正常模式，返回false。 正常模式按回退键：返回回退成功。
	 * 
	 * */
	public boolean canBack() {
		// In EDIT mode it switches back to NORMAL, restores the title and edit button, redraws,
		// and returns false so the caller stays on the screen. In NORMAL mode it returns true.
		boolean canBack = true;

		if (mMode == DialectDataListViewAdapter.Mode.EDIT) {
			mMode = DialectDataListViewAdapter.Mode.NORMAL;
			ui8_mydata_titlebar.setCenterTitleText("播报语言");
			ui8_mydata_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
			updateDataView();
			return !canBack;
		}
		return canBack;
	}


}
