/*
 * Shows the user's own road cameras from CameraSystem as a list paged ten rows at a time, with a
 * previous/next footer, and lets the user open a camera on the map, edit it in
 * ElectronicEyeEditDialog or delete it. registerListener wires the title bar, bottom bar and pager
 * buttons, then getCameraData loads every camera into allcameradata and cuts the current page out
 * into currentShowData, which one UserCameraListAdapter displays. currentViewType switches between
 * normal mode (map and edit buttons, pager footer) and delete mode (delete buttons, no footer);
 * the title bar's right button enters delete mode and back leaves it. Page moves, deletions and
 * mode changes recompute the page slice and then call updateViewShow to refresh the footer and the
 * adapter. onEvent is the Listener.SuccinctListener callback this object hands to the edit dialog;
 * it clears both vectors and reloads.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.view.MyDataViewEvent;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.option.view.OPTION_VIEW_TYPE;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UserRoadCamerEditViewEvent extends ViewEventAbs implements Listener.SuccinctListener {
	/**
	 * Normal or delete mode; it picks the row buttons in getView, and setToolState only adds the
	 * pager footer in normal mode.
	 */
	private OPTION_VIEW_TYPE currentViewType;
	private ListView contentList;
	private Button btnLeft;
    private Button btnRight;
	/**
	 * Pager footer with the page text and prev/next buttons, inflated once and added to or removed
	 * from contentList as the page count changes.
	 */
	private View mToolView;
	private TextView txt;
	private SimpleTopBar ui8_titlebar;
	private TextView ui8_user_roadcamera_edit_nodatatext;
	private BottomBar ui8_user_roadcameraedit_bottombar;

	private int currentPageIndex = 1;// 当前页
	private int offLinePageTotal = 1;// 总页数
	private int offLineTotalCount = 1;// 总记录数
	/**
	 * True when offLineTotalCount is an exact multiple of 10, so the last page holds a full ten
	 * rows rather than the remainder.
	 */
	private boolean isTenMultiple;
	private UserCameraListAdapter usercameraListAdapter = null;
	/**
	 * Every user camera in CameraSystem order; a row's absolute index is (currentPageIndex-1)*10
	 * plus its position on the page.
	 */
	private Vector<UserCameraData> allcameradata = new Vector<UserCameraData>(); 
	/**
	 * Cameras on the page now shown; the row click listeners index into it with the position
	 * stored in each row's tag.
	 */
	private Vector<UserCameraData> currentShowData = new Vector<UserCameraData>(); 
	public UserRoadCamerEditViewEvent(ModType tag, ViewPara viewPara,IActivityProxy proxy) {
		super(tag, viewPara,proxy);
	}
	
	@Override
	public void registerListener(View parentView) {
		this.parentView = parentView;
		currentViewType = OPTION_VIEW_TYPE.user_roadcamera_normal;
		ui8_titlebar = (SimpleTopBar) parentView.findViewById(R.id.ui8_titlebar);
		ui8_titlebar.setCenterTitleText("电子狗");
		ui8_titlebar.setSuperRightBtnVisibility(View.VISIBLE); 
		ui8_titlebar.setRightBtnText("编辑");
		ui8_titlebar.setRightBtnDownVisibility(View.GONE); 
		ui8_titlebar.setRightBtnPointVisibility(View.GONE); 
	    ui8_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
	       @Override
		public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
	              switch (btnId) {
	                  case SUPER_L_LEFT:
	                  	UserRoadCamerEditViewEvent.this.keyBack();
	                      break;
	                  case SUPER_RIGHT:
	                  	UserRoadCamerEditViewEvent.this.showDelView();
	                      break;
	                default:
	                      break;
	               }
	           }

	       });
	    

		ui8_user_roadcameraedit_bottombar = (BottomBar) parentView.findViewById(R.id.ui8_user_roadcameraedit_bottombar);
		ui8_user_roadcameraedit_bottombar.oneButtonMode(R.drawable.ui8_ic_choose_point,R.string.ui8_roadcameraedit_bottomtext);
		ui8_user_roadcameraedit_bottombar.setOnClickListener(new BottomBarClickListener() {
			/**
			 * 当点击时触发，返回对应的aBtnId.
			 *@param aBtnId 返回的id
			 */
			@Override
			public void onClick(BottomBar.BUTTONID aBtnId) {
				switch(aBtnId){
	             case MENU1_ONLY:
	                  MyDataViewEvent.openCmrDetail = true;
	                  ViewPara mViewPara = new ViewPara();
					  mViewPara.setActionType(1001);
					  sendActionAndPushHistory(mViewPara,DataStoreAction.class);
	                  break;
	            default:
	                  break;
		      }
		}});

		// The bottom bar is made visible only when the advanced camera data is not verified;
		// otherwise it keeps the visibility the layout gives it.
		if (!DataManager.getAdvancedCmrData().isVerify()) {
			ui8_user_roadcameraedit_bottombar.setVisibility(View.VISIBLE);
		}
		
		contentList = (ListView) parentView.findViewById(R.id.ui8_optionhistory_list);
		mToolView = LayoutInflater.from(getContext()).inflate(R.layout.sch_result_toolview, null, false);
		txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
		btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);

		ui8_user_roadcamera_edit_nodatatext = (TextView) parentView
				.findViewById(R.id.ui8_user_roadcamera_edit_nodatatext);
		// Must run after mToolView is inflated, because it looks the pager buttons up inside that
		// view.
		setOnPageClickListner(new OnPageClickListener() {
			@Override
			public void onPrePage() {
				showPreviouData();
			}

			@Override
			public void onNextPage() {
				showNextData();
			}
		});
		// Runs once here on the empty vectors built with the object; later reloads go through
		// onEvent, which clears them first.
		getCameraData();
	}

	/**
	 * Appends to allcameradata, so the vectors must be empty on entry. With no cameras it shows
	 * the empty text and hides the edit button; otherwise it builds the first page and binds the
	 * adapter.
	 */
	private void getCameraData() {
		offLineTotalCount = CameraSystem.getUserCameraNum();
		if (offLineTotalCount == 0) {
			ui8_user_roadcamera_edit_nodatatext.setVisibility(View.VISIBLE);
			ui8_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		} else {
			ui8_user_roadcamera_edit_nodatatext.setVisibility(View.GONE);
			ui8_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
			// Fetches the whole range at once, starting at index 0 and asking for
			// offLineTotalCount cameras.
			UserCameraData[] data=CameraSystem.getUserCameras(0, offLineTotalCount); 
			if (data != null) {
				for (int i = 0; i < offLineTotalCount; i++) {
					allcameradata.add(data[i]);
				}
			}
			
			usercameraListAdapter = new UserCameraListAdapter(context, allcameradata, currentViewType);
			// Over ten cameras goes through paging: 25 cameras give 3 pages with page 1 holding
			// indices 0 to 9. Ten or fewer fit on one page, copied straight from the fetched
			// array.
			if (offLineTotalCount > 10) {
				currentPageIndex = 1;
				updateVariable();
				updateViewShow();
			} else {
				currentPageIndex = 1;
				offLinePageTotal = 1;
				isTenMultiple = false;
				for (int i = 0; i < offLineTotalCount; i++) {
					currentShowData.add(data[i]);
				}
				updateViewShow();
			}
			// The adapter was already created above, so this normally takes the else branch and
			// points it at the page slice rather than the full list.
			if (usercameraListAdapter == null) {
				usercameraListAdapter = new UserCameraListAdapter(context, allcameradata, currentViewType);
			} else {
				usercameraListAdapter.setData(currentShowData, currentViewType);
			}
			contentList.setAdapter(usercameraListAdapter);
		}
	}
	
	/**
	 * Does nothing on the last page; re-setting the adapter after the slice changes makes the list
	 * rebuild its rows.
	 */
	private void showNextData() {
		if (currentPageIndex < offLinePageTotal) {
			currentPageIndex++;
			currentShowData = getShowDataObject();
			updateViewShow();
			contentList.setAdapter(usercameraListAdapter);
		}
	}

	/**
	 * Does nothing on page 1; otherwise steps back one page and rebinds like showNextData.
	 */
	private void showPreviouData() {
		if (currentPageIndex > 1) {
			currentPageIndex--;
			currentShowData = getShowDataObject();
			updateViewShow();
			contentList.setAdapter(usercameraListAdapter);
		}
	}

	/**
	 * Page count is the ceiling of total/10: 30 cameras give 3 pages and isTenMultiple true, 31
	 * give 4 pages and false. It then reloads the current page slice.
	 */
	private void updateVariable() {
		if (offLineTotalCount % 10 == 0) {
			isTenMultiple = true;// 判断是否是10的整数倍
			offLinePageTotal = offLineTotalCount / 10;// 总页数
		} else {
			isTenMultiple = false;// 判断是否是10的整数倍
			offLinePageTotal = (offLineTotalCount / 10) + 1;// 总页数
		}
		// 获取当前页最多10条数据
		currentShowData = getShowDataObject();
	}

    /**
     * 根据当前页码刷新翻页栏，并更新列表数据
     */
    private void updateViewShow() {
        // 根据页码和总页数显示翻页按钮状态
        if (offLinePageTotal > 1) {
            // First page of several: previous disabled, next enabled, text such as "1/3". The last
            // page disables next; middle pages enable both.
            if (currentPageIndex == 1) {
                setToolState(true, false, currentPageIndex + "/" + offLinePageTotal, true);
            } else {
                if (currentPageIndex == offLinePageTotal) {
                    setToolState(true, true, currentPageIndex + "/" + offLinePageTotal, false);
                } else {
                    setToolState(true, true, currentPageIndex + "/" + offLinePageTotal, true);
                }
            }
        } else {
            // A single page hides the footer entirely.
            setToolState(false, false, "", false);
        }

        // 更新listView数据
        if(usercameraListAdapter == null){
            usercameraListAdapter = new UserCameraListAdapter(context, allcameradata, currentViewType);
        }else{
            usercameraListAdapter.setData(currentShowData, currentViewType);
        }
    }
	
	/**
	 * 获取当前页最新的数据
	 */
	private Vector<UserCameraData> getShowDataObject() {
		// Pulls a page index past the end, as after a deletion shrinks the count, back to the last
		// page before slicing.
		if (currentPageIndex > offLinePageTotal && offLinePageTotal > 0) {
			currentPageIndex = offLinePageTotal;
		}
		Vector<UserCameraData> showData = new Vector<UserCameraData>();
		// Partial last page: with 25 cameras, page 3 takes indices 20 to 24. Every other page
		// takes exactly ten, e.g. page 2 takes 10 to 19.
		if (!isTenMultiple && currentPageIndex == offLinePageTotal) {// 如果总数不是10的整数倍，并且页数为最后是页
			for (int i = (currentPageIndex - 1) * 10; i < offLineTotalCount; i++) {
				showData.add(allcameradata.get(i));
			}
		} else {
			for (int i = (currentPageIndex - 1) * 10; i <= (currentPageIndex - 1) * 10 + 9; i++) {
				showData.add(allcameradata.get(i));
			}
		}
		return showData;
	}

	/**
	 * position is the row index within the current page; the camera's index in allcameradata is
	 * (currentPageIndex-1)*10+position, e.g. page 2, row 3 gives 13.
	 */
	private void deleteCameraData(int position) {
		boolean isTotalDelete=false;
		UserCameraData deleteCamera = allcameradata.get((currentPageIndex-1)*10+position);
		// The local list and the file change only when removeUserCameraById succeeds; otherwise
		// the screen stays as it was.
		if (CameraSystem.removeUserCameraById(deleteCamera.id)) {
			// The removal is written to the file before the in-memory list is changed.
			CameraSystem.saveUserCamera2File();
			allcameradata.remove((currentPageIndex-1)*10 + position);
			// Records whether the deletion was on the last page before the page count is
			// recomputed, so the view can stay on the new last page.
			if (this.currentPageIndex == this.offLinePageTotal) {
				isTotalDelete=true;
			}
			// With the last camera gone the screen drops back to normal mode, showing an empty
			// list and the no-data text.
			if (allcameradata == null || allcameradata.size() == 0) {// 删除完全部数据，退回normal状态
				currentViewType = OPTION_VIEW_TYPE.user_roadcamera_normal;
				usercameraListAdapter.setData(allcameradata, currentViewType);
				usercameraListAdapter.notifyDataSetChanged();
				ui8_user_roadcamera_edit_nodatatext.setVisibility(View.VISIBLE);
			} else {
				offLineTotalCount = allcameradata.size();
				// Still over ten: recompute pages and the slice, clamping to the new last page if
				// the deletion emptied it.
				if (offLineTotalCount > 10) {
					updateVariable();
					if (isTotalDelete) {
						this.currentPageIndex = this.offLinePageTotal;
					}
					updateViewShow();
					usercameraListAdapter.notifyDataSetChanged();
				} else {
					isTenMultiple = false;// 判断是否是10的整数倍
					this.offLinePageTotal = 1;
					this.currentPageIndex = 1;
					// Ten or fewer left: the page slice becomes the same vector as allcameradata,
					// so later deletions update both at once.
					this.currentShowData = allcameradata;
					updateViewShow();
					usercameraListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
		
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void doRefreshView(ViewPara viewPara) {
	}


	@Override
	public void registerListener(Dialog parentDialog) {
		
	}


	@Override
	public boolean keyBack() {
		// Always consumes the back key; changeView decides whether that leaves the screen or just
		// leaves delete mode.
		changeView();	
		return true;
	}
	
	public void changeView() {

		if (currentViewType == OPTION_VIEW_TYPE.user_roadcamera_normal) {
			this.goBack();
		} else if (currentViewType == OPTION_VIEW_TYPE.user_roadcamera_delete) {
			// Leaving delete mode restores the edit button, then updateViewShow re-adds the pager
			// footer when there are several pages and rebinding the adapter brings back the map
			// and edit buttons.
			currentViewType = OPTION_VIEW_TYPE.user_roadcamera_normal;
			ui8_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
			updateViewShow();
			contentList.setAdapter(usercameraListAdapter);
		}
	}

	/**
	 * Row tags hold the position within the current page, set in getView, so currentShowData is
	 * the list to index.
	 */
	View.OnClickListener onmaplistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int position = (Integer) arg0.getTag();
			onItemToMap(currentShowData.get(position));
		}
	};
	View.OnClickListener oneditlistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int position = (Integer) arg0.getTag();
			// The dialog gets this object as its listener, along with the camera's name, type,
			// speed limit and its absolute index across all pages.
			ElectronicEyeEditDialog.show(context, currentShowData.get(position).position,false,UserRoadCamerEditViewEvent.this);
			ElectronicEyeEditDialog.settype(currentShowData.get(position).name,
						currentShowData.get(position).type,
						currentShowData.get(position).speedLimit,(currentPageIndex-1)*10+position);
			
		}
	};
	/**
	 * Delete mode hides the edit button and the pager footer and lists only the current page, so
	 * deletions happen one page at a time.
	 */
	private void showDelView() {
		currentViewType = OPTION_VIEW_TYPE.user_roadcamera_delete;
		ui8_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		setToolState(false, false, "", false);
		if(usercameraListAdapter==null){
			usercameraListAdapter = new UserCameraListAdapter(context, currentShowData, currentViewType);
		}else{
			usercameraListAdapter.setData(currentShowData, currentViewType);
		}
		contentList.setAdapter(usercameraListAdapter);
	}
	/**
	 * Row count and item lookup come from the vector given by the constructor or setData, while
	 * getView reads row content from the outer currentShowData, so both must refer to the current
	 * page.
	 */
	private class UserCameraListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<UserCameraData> allCameraData = null;
		private OPTION_VIEW_TYPE ViewType;
		

		public UserCameraListAdapter(Context context, Vector<UserCameraData> allCameraData, OPTION_VIEW_TYPE ViewType) {
			this.ViewType = ViewType;
			this.allCameraData = allCameraData;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return allCameraData != null ? allCameraData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return allCameraData != null ? allCameraData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(Vector<UserCameraData> allCameraData, OPTION_VIEW_TYPE ViewType) {
			this.ViewType = ViewType;
			this.allCameraData = allCameraData;
		}
		
		/**
		 * Rows are recycled through a ViewHolder kept in the row's tag; the click listeners are
		 * attached once, when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_roadcamera_listitem, parent, false);
				holder = new ViewHolder();
				holder.item_history_num_image = (ImageView) convertView.findViewById(R.id.item_history_num_image);
				holder.item_history_num_image.setImageResource(R.drawable.ui8_poiresult_numberbk);
				holder.item_history_num_image_txt_id = (TextView) convertView.findViewById(R.id.item_history_num_image_txt_id);
				holder.item_history_title_id = (TextView) convertView.findViewById(R.id.item_history_title_id);
				holder.item_history_distance_id = (TextView) convertView.findViewById(R.id.item_history_distance_id);
				holder.list_history_right_tomap = (ImageView) convertView.findViewById(R.id.list_history_right_tomap);
				holder.list_history_right_tomap.setOnClickListener(onmaplistener);
				holder.list_history_right_navi = (ImageView) convertView.findViewById(R.id.list_history_right_navi);
				holder.list_history_right_navi.setOnClickListener(oneditlistener);
				holder.list_history_del = (ImageView) convertView.findViewById(R.id.list_history_del);
				holder.list_history_del.setOnClickListener(onDeleteListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (allCameraData != null && position < allCameraData.size()) {
				switch (ViewType) {
				case user_roadcamera_normal:
					UserCameraData poiObj = currentShowData.get(position);
					holder.list_history_del.setVisibility(View.GONE);
					holder.list_history_right_tomap.setVisibility(View.VISIBLE);
					holder.list_history_right_navi.setVisibility(View.VISIBLE);
					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));
					// Type 1 shows the speed limit with its value truncated to int; type 2 has its
					// own label; type 12 and every other type share one label.
					switch(poiObj.type){
					case 1:
						holder.item_history_distance_id.setText("限速"+(int)(poiObj.speedLimit)+"km"); 
						break;
					case 2:
						holder.item_history_distance_id.setText("红绿灯照相"); 
						break;
					case 12:
						holder.item_history_distance_id.setText("电子监控"); 
						break;
					default:
						holder.item_history_distance_id.setText("电子监控"); 
						break;
					}
					holder.item_history_title_id.setText(poiObj.name);
					// Positions are stored in the tags on every bind because recycled rows move to
					// new positions.
					holder.list_history_right_tomap.setTag(position);
					holder.list_history_right_navi.setTag(position);
					break;
				case user_roadcamera_delete:
					UserCameraData poiObj2 = currentShowData.get(position);
					holder.list_history_right_tomap.setVisibility(View.GONE);
					holder.list_history_right_navi.setVisibility(View.GONE);
					holder.list_history_del.setVisibility(View.VISIBLE);
					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));
					switch(poiObj2.type){
					case 1:
						holder.item_history_distance_id.setText("限速"+(int)(poiObj2.speedLimit)+"km"); 
						break;
					case 2:
						holder.item_history_distance_id.setText("红绿灯照相"); 
						break;
					case 12:
						holder.item_history_distance_id.setText("电子监控"); 
						break;
					default:
						holder.item_history_distance_id.setText("电子监控"); 
						break;
					}
					holder.item_history_title_id.setText(poiObj2.name);
					holder.list_history_del.setTag(position);
					break;
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView item_history_num_image;
		TextView item_history_num_image_txt_id;
		TextView item_history_title_id;
		TextView item_history_distance_id;
		ImageView list_history_right_tomap;
		ImageView list_history_right_navi;
		ImageView list_history_del;
	}

	/**
	 * Shown only in delete mode; its tag is the row position on the current page.
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int position = (Integer) v.getTag();
			deleteCameraData(position);
		}
	};
	
	@Override
	public void refreshView(int viewType, Object animator) {
		// Ignores both arguments and sends a fixed event code to NaviManager.
		NaviManager.getNaviManager().sendNaviViewEvents(35);
	}
	
	/**
	 * 根据传入的值设置显示和状态
	 *
	 * @param isDisplay
	 *            显示/隐藏
	 * @param isLeftEnable
	 *            左按钮可用
	 * @param msg
	 *            显示提示信息
	 * @param isRightEnable
	 *            右按钮可用
	 */
	private void setToolState(boolean isDisplay, boolean isLeftEnable, String msg, boolean isRightEnable) {
		// Hiding removes the footer if it is attached. Otherwise the footer is attached only in
		// normal mode, and the page text and button states are updated even when it is not
		// attached.
		if (isFooterContains(mToolView) && !isDisplay) {
			contentList.removeFooterView(mToolView);
		} else {
			
			if (currentViewType == OPTION_VIEW_TYPE.user_roadcamera_normal) {
				if (!isFooterContains(mToolView) && isDisplay) {
					contentList.addFooterView(mToolView);
				}
			}
			txt.setText(msg);
			btnLeft.setPressed(false);
			btnLeft.setEnabled(isLeftEnable);
			btnRight.setPressed(false);
			btnRight.setEnabled(isRightEnable);
		}
	}

	/**
	 * 确定页脚contains该view
	 *
	 * @param child
	 *            要查找的view
	 */
	private boolean isFooterContains(View child) {
		// Once footers are added, ListView wraps its adapter in a HeaderViewListAdapter, so the
		// footers can only be found through that wrapper.
		for (int index = contentList.getFooterViewsCount() - 1; index > -1; index--) {
			if (contentList.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter header = (HeaderViewListAdapter) contentList.getAdapter();
				View v = getFooterView(index, header);
				if (v == child) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取页脚
	 */
	private View getFooterView(int i, HeaderViewListAdapter header) {
		View view = null;
		int totalCount = header.getCount();
		int footerCount = header.getFootersCount();
		if (i < footerCount && i >= 0) {
			// Footers follow the data rows: with 10 rows and 1 footer, footer 0 sits at index 10.
			// HeaderViewListAdapter returns the footer view itself for those indices.
			int currentIndex = totalCount - footerCount + i;
			view = header.getView(currentIndex, null, null);
		}
		return view;
	}

	private void setOnPageClickListner(final OnPageClickListener listener) {
		Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onPrePage();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onNextPage();
			}
		});
	}

	private interface OnPageClickListener {

		public void onPrePage();


		public void onNextPage();
	}

	/**
	 * listItem 到地图
	 */
	private void onItemToMap(UserCameraData CameraData) {
		POIObject poiObj = new POIObject();
		// Map coordinates use position.y as latitude and position.x as longitude.
		poiObj.setName(CameraData.name);
		poiObj.setLat(CameraData.position.y);
		poiObj.setLon(CameraData.position.x);
		ViewPara vp = new ViewPara();
		vp.actionType = 1073742825;
		vp.arg1 = 1004;
		vp.arg2 = 101;
		vp.arg2 = 101;
		List<POIObject> poiList = new ArrayList<POIObject>();
		poiList.add(poiObj);
		// The map action receives a one-item POI list plus the extra values 0 and false.
		vp.obj = new Object[] { poiList, 0, false };

		// switch the map out of track mode
		((NaviApplication) context.getApplicationContext()).setTrackMode(false);
		// Track mode is turned off before the map view is opened.
		sendActionAndPushHistory(vp, MapAction.class);
	}

	@Override
	public void onEvent() {
		// Clearing first is required because getCameraData appends to these vectors.
		allcameradata.clear();
		currentShowData.clear();
		getCameraData();
	}

}
