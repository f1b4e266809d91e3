/*
 * Backs a list of voice role packages: each row shows a role's name and either its download or
 * install progress or whether it is the role in use, and in edit mode a delete button instead. Row
 * clicks go through show and operateDownload to the DatastoreDialectController singleton, which
 * switches the TTS role, starts a download or deletes a package. addDefaultDialect puts a built-in
 * "普通话女" item at index 0 of the shared list, and row 0 is always handled as that role. Call
 * setScreenStatus and setCurrentStatus before the list redraws, because getView and updataUI read
 * those flags when each row is built.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.WifiDownloadDialog;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.viewer.datastore.DownloadProgressDrawable;

import java.util.ArrayList;

/**
 * 语音角色数据adapter
 * 
 */
public class DatastoreDialectAdapter extends BaseAdapter {
	private final Context mContext;

	private Resources resources;

	/**
	 * Holds the caller's own list object, not a copy, so addDefaultDialect and the delete handler
	 * change the caller's list as well.
	 */
	private ArrayList<LogicDatastoreItem> mDataList;

	/**
	 * Read by getView to choose between the edit layout and the download layout, and by
	 * addDefaultDialect to skip inserting the default role.
	 */
	private boolean isEditing;

	private final DatastoreDialectController mController;

	/**
	 * Set only by setScreenStatus; it picks the icons, colours and backgrounds that initResource,
	 * updataUI and showState use.
	 */
	private boolean isLandscape;

	/**
	 * This field and the next two keep the row whose no-Wi-Fi dialog is open, so the dialog's
	 * single confirm callback can act on that row later.
	 */
	private ViewHolder2 holder;

	private int position;

	private LogicDatastoreItem naviData;

	

	private OnDownloadStatusChangedListener listener;

	private int color_progress_p;
	/**
	 * dividLineColor, color_used, color_white and continueDrawable depend on orientation and are
	 * reloaded by initResource.
	 */
	private int dividLineColor;

	private int color_downloadStop;

	private int defaultColor;

	private int margin;

	private int color_used;

	private int color_used_port;
	private Drawable continueDrawable;

	private LinearLayout.LayoutParams params;

	/**
	 * Created on the first showNoWifiDialog call and reused after that.
	 */
	private WifiDownloadDialog netDialogHelper;

	private int color_white;



	public DatastoreDialectAdapter(Context context, ArrayList<LogicDatastoreItem> dataList,
			DatastoreDialectController controller) {
		mContext = context;
		resources = mContext.getResources();
		mDataList = dataList;
		mController = controller;
		
		// isEditing is still false here, so the default role is added whenever the first item has
		// a non-null key.
		addDefaultDialect();

		color_progress_p = resources.getColor(R.color.FC11);
		color_downloadStop = resources.getColor(R.color.datastore_downloadstop);
		defaultColor = resources.getColor(R.color.transparent);
		margin = LayoutUtils.getPxByDimens(R.dimen.OM1);
		params = new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.IS5),LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));
		params.setMargins(0, margin, margin, margin);
		// isLandscape starts as false, so portrait resources are loaded until setScreenStatus is
		// called.
		initResource();
	}

	private void initResource() {
		if(isLandscape){
			
			dividLineColor = resources.getColor(R.color.divided_line_h);
			color_used = resources.getColor(R.color.FC31);
			color_white = resources.getColor(R.color.BC29);
			continueDrawable = resources.getDrawable(R.drawable.datastore_continue_bg_land);
		}else{
			
			color_used = resources.getColor(R.color.FC32);
			color_white = resources.getColor(R.color.white);
			dividLineColor = resources.getColor(R.color.divided_line_v);
			continueDrawable = resources.getDrawable(R.drawable.datastore_continue_bg_port);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the LogicDatastoreItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LogicDatastoreItem naviData = mDataList.get(position);
		ViewHolder2 holder = new ViewHolder2();
		// This local orientation check only picks the row background; updataUI and showState use
		// the isLandscape field instead.
		boolean isLandscape = OrientationUtil.isLandscapeScreen();
		View view = null;
		// A new row is inflated on every call and convertView is never reused, so each row gets
		// its own holder and its own progress drawable.
		if (isEditing) {
			view = LayoutUtils.inflate(R.layout.item_edit_datastore_dialect, R.layout.lay_land_item_edit_datastore_dialect, null);
			holder.dialectText = (TextView) view.findViewById(R.id.tv_datastoreDialect_dialect);
			holder.deleteView = view.findViewById(R.id.iv_datastore_delete);
			holder.dividLine = view.findViewById(R.id.v_datastore_divid_line);
			updateDividLineView(holder, position);
			edit(holder, naviData, position);
		} else {
			view = LayoutUtils.inflate(R.layout.item_datastore_dialect, R.layout.lay_land_item_datastore_dialect, null);
			holder.dividLine = view.findViewById(R.id.v_datastore_divid_line);
			holder.downStateText = (TextView) view.findViewById(R.id.tv_datastoreDialect_downState);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_datastoreDialect);
			holder.dialectText = (TextView) view.findViewById(R.id.tv_datastoreDialect_dialect);
			holder.progressLine = view.findViewById(R.id.progress_line);
			holder.progressDrawable = new DownloadProgressDrawable(mContext);
			holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			if (isLandscape) {
	            holder.itemLayout.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.data_store_item_land_bg));
			} else {
	            holder.itemLayout.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.data_store_item_port_bg));
			}
			updateDividLineView(holder, position);
			view.setTag(holder);
			// show receives the holder directly, so the tag set above is not needed to bind this
			// row.
			show(view,holder,position,naviData);
		}
		return view;
	}

	/**
	 * 更新分隔线view
	 * @param holder
	 * @param position
	 */
	private void updateDividLineView(ViewHolder2 holder,int position) {
		holder.dividLine.setBackgroundColor(dividLineColor);
		// Only the last row's divider has its margins set to zero; the cast requires the divider's
		// parent to be a RelativeLayout.
		if(position==mDataList.size()-1){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dividLine.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			holder.dividLine.setLayoutParams(layoutParams);
		}
	}

	/**
	 * @param holder 
	 * @param item 
	 * @param position 
	 * @Title: edit
	 * @Description: 编辑状态显示项
	 */
	private void edit(ViewHolder2 holder, final LogicDatastoreItem item, int position) {
		// Passes false so the edit row always shows the item's own name, even at position 0.
		updateDialoectText(holder,false,item);
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes by key through the singleton controller; the row is removed from the
				// shared list only if the controller reports success.
				if(DatastoreDialectController.SingletonHolder.instance.deleteItem2(item.getKey())){
					ToastUtil.showLong("删除"+item.getName()+"成功");
					mDataList.remove(item);
					notifyDataSetChanged();
				}else{
					ToastUtil.showLong("删除"+item.getName()+"失败");
				}
				// The list refreshes in both cases, so a successful delete triggers two refreshes.
				notifyDataSetChanged();
			}
		});
	}
	
	private void show(final View view, final ViewHolder2 holder, final int position, final LogicDatastoreItem naviData) {
		// Row 0 always gets the fixed label "普通话女" instead of the item's name.
		updateDialoectText(holder,position==0,naviData);
		updataUI(holder, naviData,position);
        if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
            Log.d(LogTag.DATA, " -->> " + naviData.getState());
        }
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The default role at row 0 skips the mobile-network check and goes straight to
				// operateDownload.
				if (position == 0) {
					operateDownload(holder, position, naviData);
				} else {
		            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
		                Log.d(LogTag.DATA, " -->> speak " + naviData.getState());
		            }
					// The no-Wi-Fi dialog appears only on a mobile connection when the package is
					// paused or not yet downloaded; downloaded or in-progress packages act at
					// once.
					if (NetStatusManager.getInstance().getNetType().isMobile() && 
							(LogicDatastoreItemStatusUtil.isPaused( naviData) || LogicDatastoreItemStatusUtil.isNotDownloaded(naviData) )) {
						showNoWifiDialog(holder, position, naviData);
					} else {
						operateDownload(holder, position, naviData);
					}
				}
				
			}
		});
	}

	private void operateDownload(final ViewHolder2 holder, final int position,
			final LogicDatastoreItem naviData) {
		// Only rows other than row 0 notify the listener before acting.
		if (position != 0 && listener != null) {
			listener.downloadStatusChangedListener();
		}
		// A downloaded package becomes the TTS role, matched by name. Any other package starts or
		// toggles its download by key, but only when there is a network connection; without one, a
		// toast is shown instead.
		if(LogicDatastoreItemStatusUtil.isDownloaded(naviData)) {
			DatastoreDialectController.SingletonHolder.instance.setTTSRole(naviData.getName());
			notifyDataSetChanged();
		} else {
			if(!NetStatusManager.getInstance().isConnected()){
				ToastUtil.showShort(GlobalUtil.getContext().getString(R.string.datastore_nonet));
			} else {
				DatastoreDialectController.SingletonHolder.instance.onVoiceItemClick(naviData.getKey());
			}
		}
		// Redraws only this row's holder right away; the other rows change only on the next
		// getView.
		updataUI(holder, naviData,position);
	}

	private void updateDialoectText(ViewHolder2 holder,boolean isRole_waiting,LogicDatastoreItem naviData2){
		if(isRole_waiting){
			holder.dialectText.setText("普通话女");
		}else{
			holder.dialectText.setText(naviData2.getName());
		}
	}
	
	/**
	 * 更新下载状态
	 * 
	 * @param baseViewHolder
	 * @param position
	 * @param naviData2
	 */
	private void updataUI(ViewHolder2 baseViewHolder, LogicDatastoreItem naviData2,int position) {
		// Any state whose value is at most FLAG_PAUSE's value gets a percentage, and every other
		// state gets 0. For example, a download progress of 0.456 becomes (int) 45.6 = 45, which
		// shows as "45%下载中".
		EnumDownloadState state;
		int progresses;
		state = naviData2.getState();
		if (state.getValue() <= EnumDownloadState.FLAG_PAUSE.getValue()) {
			// FLAG_APPLYING measures install progress, while every other state in this range
			// measures download progress.
			if(state!=EnumDownloadState.FLAG_APPLYING){
				progresses = (int) (naviData2.getDownloadProgress() * 100);
			}else{
				progresses = (int) (naviData2.getInstallProgress() * 100);
			}
		} else {
			progresses = 0;
		}
		StringBuilder strBuilder = new StringBuilder();
        if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
            Log.d(LogTag.DATA_STORE, " -->> " + 
            		", this = " + this + 
            		", naviData.getState() = " + naviData2.getState());
        }
		switch (naviData2.getState()) {
		case FLAG_NONE:
			// TYPE_NONE means nothing has been fetched yet, so the row shows only a download icon
			// with empty text.
			if(naviData2.getDownloadType()==EnumDownloadType.TYPE_NONE){
				baseViewHolder.progressLine.setBackgroundColor(defaultColor);
				baseViewHolder.downStateText.setText("");
				if(isLandscape){
					baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_download_land), null);
				}else{
					baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_download), null);
				}
			}else{
				baseViewHolder.progressLine.setBackgroundColor(defaultColor);
				// "使用中" is shown for the null-key default row when the controller's role name is
				// "普通话女", or for a downloaded item whose name equals the current role name. Every
				// other row shows "使用".
				if(("普通话女".equals(DatastoreDialectController.SingletonHolder.instance.getRoleName()) && naviData2.getKey()==null)||( LogicDatastoreItemStatusUtil.isDownloaded(naviData2) && TextUtils.equals(DatastoreDialectController.SingletonHolder.instance.getRoleName(), naviData2.getName())) ){
					showState(baseViewHolder, 1);
				}else{
					showState(baseViewHolder, 2);
				}
			}
			break;
		case FLAG_LOADING:
			// At 0% the label is just "下载中", with no "0%" in front.
			if (progresses > 0) {
				strBuilder.append(progresses);
				strBuilder.append("%");
			}
			strBuilder.append("下载中");
			if(isLandscape){
				baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_pause_land), null);
				baseViewHolder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.BC29));
			} else {
				baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
				baseViewHolder.downStateText.setTextColor(LayoutUtils.getColorById((R.color.FC30)));
			}
			baseViewHolder.downStateText.setText(strBuilder.toString());
			baseViewHolder.progressLine.setBackgroundDrawable(baseViewHolder.progressDrawable);
			// The bar uses the raw download progress, not the progresses value computed above.
			baseViewHolder.progressDrawable.setProgress((int) (naviData2.getDownloadProgress() * 100));
			break;
		case FLAG_WAITING_LOAD:

			if (progresses > 0) {
				strBuilder.append(progresses);
				strBuilder.append("%");
			}
			strBuilder.append("待下载");
			baseViewHolder.downStateText.setText(strBuilder.toString());
			baseViewHolder.progressLine.setBackgroundDrawable(baseViewHolder.progressDrawable);
			baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			baseViewHolder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.FC30));
			baseViewHolder.progressDrawable.setProgress((int) (naviData2.getDownloadProgress() * 100));
			break;
		case FLAG_WAITING_APPLY:
			baseViewHolder.progressLine.setBackgroundColor(defaultColor);
			baseViewHolder.downStateText.setText("安装");
			break;
		case FLAG_APPLYING:
			baseViewHolder.progressLine.setBackgroundDrawable(baseViewHolder.progressDrawable);
			baseViewHolder.downStateText.setText("安装中");
			baseViewHolder.progressDrawable.setProgress((int) (naviData2.getInstallProgress() * 100));
			break;
		// Paused and failed downloads share one branch, and both are labelled "已暂停".
		case FLAG_PAUSE:
		case FLAG_FAILED:

			if (progresses > 0) {
				strBuilder.append(progresses);
				strBuilder.append("%");
			}
			strBuilder.append("已暂停");
			baseViewHolder.downStateText.setText(strBuilder.toString());
			if(isLandscape){
				baseViewHolder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.data_storage_btn_color_h));
				baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_continue_land), null);
			}else{
				baseViewHolder.downStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
				baseViewHolder.downStateText.setTextColor(LayoutUtils.getColorById(R.color.BC31));
			}
			baseViewHolder.progressLine.setBackgroundDrawable(baseViewHolder.progressDrawable);
			baseViewHolder.downStateText.setBackgroundDrawable(continueDrawable);
			baseViewHolder.progressDrawable.setProgress((int) (naviData2.getDownloadProgress() * 100));
			break;

		// Any state not listed leaves the row exactly as the layout inflated it.
		default:

			break;
		}
	}

	/**
	 * @param viewHolder2 
	 * @param num 1 表示正在使用
	 * @Title: showState
	 * @Description: 该语音包是否正在使用
	 */
	private void showState(ViewHolder2 viewHolder2, int  num) {
		// num 1 shows "使用中" in color_used, and num 2 shows "使用" in color_white. Only the
		// background differs between landscape and portrait.
		switch (num) {
		case 1:
			if(isLandscape){
				viewHolder2.downStateText.setBackgroundColor(resources.getColor(R.color.transparent));
				viewHolder2.downStateText.setText("使用中");
				viewHolder2.downStateText.setTextColor(color_used);
			}else{
				viewHolder2.downStateText.setBackgroundResource(R.drawable.datastore_using_bg);
				viewHolder2.downStateText.setText("使用中");
				viewHolder2.downStateText.setTextColor(color_used);
			}
			break;
		case 2:
			if(isLandscape){
				viewHolder2.downStateText.setBackgroundColor(resources.getColor(R.color.transparent));
				viewHolder2.downStateText.setText("使用");
				viewHolder2.downStateText.setTextColor(color_white);
			}else{
				viewHolder2.downStateText.setBackgroundResource(R.drawable.datastore_normal_blue_bg);
				viewHolder2.downStateText.setText("使用");
				viewHolder2.downStateText.setTextColor(color_white);
			}
		// Case 2 falls through into default, which only breaks, so the result is the same as a
		// break.
		default:
			break;
		}
	}

	
	/**
	 * 设置编辑状态
	 */
	public void setCurrentStatus(boolean isEditing) {
		// Only stores the flag; rows pick up the new mode when getView runs again.
		this.isEditing = isEditing;
	}

	class ViewHolder2 {
		View itemLayout;

		TextView dialectText;

		View progressLine;

		TextView downStateText;

		DownloadProgressDrawable progressDrawable;

		View deleteView;

		View dividLine;
	}

	/**
	 * 更新数据
	 * 
	 * @param dataList
	 */
	public void updateData(ArrayList<LogicDatastoreItem> dataList) {
		// The new list is kept by reference, and the default role may be inserted into it.
		mDataList = dataList;
		addDefaultDialect();
		
	}

	private void addDefaultDialect(){
		// A null or empty list gets no default item.
		boolean isExist = mDataList != null && mDataList.size()>0; 

		// 添加默认普通话女
		if(isExist){
			// A first item with a null key is taken to be the default already in place, so
			// repeated calls do not stack extra defaults. No default is added while editing.
			if (mDataList.get(0).getKey() != null && !isEditing) {
				LogicDatastoreItem defaultRole = new LogicDatastoreItem();
				defaultRole.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
				mDataList.add(0, defaultRole);
			}
		}
	}
	
	/**
	 * 切换横竖屏
	 * 
	 * @param isLandscape
	 */
	public void setScreenStatus(boolean isLandscape) {
		this.isLandscape = isLandscape;
		// Reloads the orientation-dependent colours and drawable, but rows already drawn keep
		// their old ones until they are rebuilt.
		initResource();
	}

	/**
	 * 监听下载前操作
	 */
	public void setOnDownloadStatusChangedListener(
			OnDownloadStatusChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 语音包下载操作监听
	 */
	public interface OnDownloadStatusChangedListener {
		/**
		 * Called from operateDownload before a row other than row 0 changes its download or role.
		 */
		void downloadStatusChangedListener();
	}
	
	
    private void showNoWifiDialog(final ViewHolder2 holder, final int position, final LogicDatastoreItem naviData) {
    		// The callback below is created only once, so it reads these fields when the user
    		// confirms. If the dialog is opened again before that, the most recent row is the one
    		// acted on.
    		this.holder = holder;
    		this.position = position;
    		this.naviData = naviData;
    		if(netDialogHelper == null) {
    			netDialogHelper = new WifiDownloadDialog();
    			netDialogHelper.setCallback(new WifiDownloadDialog.DownloadConfirmListener() {
    				
    				@Override
    				public void onConfirm() {
    					operateDownload(DatastoreDialectAdapter.this.holder, 
    							DatastoreDialectAdapter.this.position, DatastoreDialectAdapter.this.naviData);
    				}
    			});
    		}
    		
    		netDialogHelper.show();
    }


	

}
