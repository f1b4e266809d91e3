/*
 * Handles the "my data" list: single-item start, pause, resume and open, plus bulk start, stop and
 * update. Single-item start, resume and update go through startProvinceData. That method,
 * onAllStart and onAllUpdate each check the network and, on mobile without Wi-Fi, call
 * showUnWifiDialog. The DataType passed in decides which operation the confirm button resumes.
 * startDownData sends nothing until DataUpdateAlert.canLoadData reports OK. keyBack depends on
 * arg1, copied from the ViewPara given to the constructor.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.DialogInterface;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.IMyDataView;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的数据管理界面事件处理类
 */
public class MyDataViewEvent extends SearchViewEventAbs {
	public static boolean openCmrDetail = false;
	private MyDataView mParentView = null ;
	/**
	 * 枚举类型是：全部下载，下载电子眼，下载省级数据，全部更新
	 */
	enum DataType{ downAllData,eleeyeData,provinceData,updateAllData}
	/**
	 * Holds -1 until the constructor copies viewPara.arg1. A value of 1000 makes keyBack send
	 * action 1001 instead of the normal back.
	 */
	private int arg1=-1;
	/*
	 * 事件处理
	 */
	private IMyDataView.OnActionListener mOnActionListener = new IMyDataView.OnActionListener() {
		@Override
		public void onClickItemUpdate(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage() );
		}
		@Override
		public void onClickItemPause(final MyDataListViewAdapter.ListViewItemEntity item) {
			MapbarLog.i("暂停" + item.getDataPackage().getProvinceName());
			pauseDataload(item.getDataPackage() );
		}
		@Override
		public void onClickItemOpen(MyDataListViewAdapter.ListViewItemEntity entity) {
			// Ignores taps on an item with no entity or no package.
			if ( entity==null || entity.getDataPackage()==null) {
				return ;
			}			
			BaseDataPackage pack = entity.getDataPackage();
			String dataId = pack.getNaviDataItem().getDataId();
			if (StringUtil.isNull(dataId)) {
				// Falls back to the map data id when StringUtil.isNull reports the navi data id
				// empty.
				dataId = pack.getMapDataItem().getDataId();
			}
			NStoreArea areaDetail = NStoreJson.getInstance().getStoreAreaByDataId(dataId);
			NStoreArea storeArea = null;
			// Both camera package names resolve the area with AreaType.FEATURE; every other name
			// uses AreaType.SINGLE.
			if("增强版电子眼".equals(entity.getDataPackage().getProvinceName())){
				storeArea = NStoreJson.getInstance().getAreaByIncludeIdAndType(	areaDetail.get_id(), NStoreArea.AreaType.FEATURE);
			}
			else if("普版电子眼".equals(entity.getDataPackage().getProvinceName())
					||"普通版电子眼".equals(entity.getDataPackage().getProvinceName()))
			{
				storeArea = NStoreJson.getInstance().getAreaByIncludeIdAndType(	areaDetail.get_id(), NStoreArea.AreaType.FEATURE);
			}
			else
			{
				storeArea = NStoreJson.getInstance().getAreaByIncludeIdAndType(	areaDetail.get_id(), NStoreArea.AreaType.SINGLE);
			}

			final ViewPara vp = new ViewPara();
			vp.actionType = 1003;
			vp.setObj(storeArea);
			// Sends view action 1003 with the resolved area using sendActionAndPushHistory rather
			// than plain sendAction.
			sendActionAndPushHistory(vp);
		}
		@Override
		public void onBack() {
			keyBack();
		}
		@Override
		public void onAllUpdate() {
			MapbarLog.i("-------全部更新----");
			//如果当前为非wifi网络下，弹出提示对话框
			if( NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked() )
			{
				// The dialog appears only when a network is linked and it is not Wi-Fi; with no
				// link the update runs at once.
				showUnWifiDialog(DataType.updateAllData);
			}
			else
			{
				updateAllData();	
			}
		}
		@Override
		public void onAllStop() {
			MapbarLog.i("-------全部停止----");
			// Stopping needs no network check.
			stopAllDownData();
		}
		@Override
		public void onAllStart() {
			//如果当前为非wifi网络下，弹出提示对话框
			if( NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked() )
			{
				showUnWifiDialog(DataType.downAllData);
			}
			else
			{
				downLoadAllData();	
			}
		}
		@Override
		public void onClickItemStart(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage() );
		}

		@Override
		public void onClickItemResume(MyDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage() );
		}
		
		
	};


	/**
	 * 当前选择的包
	 */
	private BaseDataPackage mDataPackage = null ;
	
	public MyDataViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		// Copied here, before registerListener, so keyBack can rely on it.
		arg1 = viewPara.arg1;
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		/*
		 * 初始化View，注册事件
		 */
		mParentView = (MyDataView) parentView ;
		mParentView.setOnActionListener(mOnActionListener);
		initDataView();
	}
	@Override
	public void refreshView(int type, Object value) {
		switch (type) {
		case 1000:  // 刷新UI
			// Types 1000, 1001 and 1004 all just redraw the list; any other type is ignored.
			updateView();
			break;
		case 1001:  // 我的数据中自动更新数据，刷新UI
			updateView();
			break;
		case 1004:  // 数据下载中界面刷新
			updateView();
			break;	
		}
	}



	/* 主页面按钮操作 =============================================================== */

	private void startProvinceData(BaseDataPackage mBaseDataPackage) {
		//如果当前为非wifi网络下，弹出提示对话框
		if(NetInfoUtil.getInstance().isNetLinked()
				&& !NetInfoUtil.getInstance().isWifiLinked()){
			// Held for the dialog's confirm callback. A later tap before confirming replaces it.
			mDataPackage = mBaseDataPackage ;
			showUnWifiDialog(DataType.provinceData);
		}
		else{
			startDownData(mBaseDataPackage);
		}
	}

	private void stopAllDownData() {
		FuncPara para = new FuncPara();
		// Sends action 4007 with a List rather than an array.
		para.setActionType(4007);
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> loadingItems = mParentView.getLoaddingItems();			//下载中的页面
		// The loading items are copied into a new list. A null or empty result still sends an
		// empty list.
		if(null!=loadingItems&&loadingItems.size()!=0){ 				
				retList.addAll(loadingItems);		
		}
		para.setObj(retList);
		sendDirectAction(para);
		updateView();
		scrollToTop();

	}
	/**
	 * 开始下载数据的操作
	 * @param mProvincePackage
	 */
	private void startDownData(final BaseDataPackage mProvincePackage){
		// A null package does nothing, not even the analytics event.
		if(null!=mProvincePackage)
		{		
			if ("普版电子眼".equals(mProvincePackage.getProvinceName()) || "普通版电子眼".equals(mProvincePackage.getProvinceName())){
				// For the standard camera package, the event records an update if the base camera
				// file exists on disk and a download otherwise.
				String fileName = DataManager.getBaseCmrData().getNaviDataItem().getFileFullName();
				File file = new File(fileName);
				if (file.exists()) {
					MapNaviAnalysis.onEvent(context, "realshop", "更新普版电子眼");
				} else {
					MapNaviAnalysis.onEvent(context, "realshop", "下载普版电子眼");
				}
			}else{
				MapNaviAnalysis.onEvent(context, "datamanage_event", "下载"+ mProvincePackage.getProvinceName() + "数据");				
			}
			DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
				@Override
				public void onResult(boolean isOk) {
					// The request is sent only when canLoadData reports OK. Otherwise nothing is
					// sent and the view is not redrawn.
					if (isOk) {
						FuncPara para = new FuncPara();
						// This is an identity comparison. When the package is the same object as
						// DataManager.getAutoDownPackage(), action 2001 is sent with an empty
						// array instead of 2005.
						if (mProvincePackage != DataManager.getAutoDownPackage()){
							para.setActionType(2005);
							para.setObj(new BaseDataPackage[]{ mProvincePackage });
						} else {
							para.setActionType(2001);
							para.setObj(new BaseDataPackage[]{ });
						}
						sendDirectAction(para);	
						updateView();
						scrollToTop();
					}
				}
			});
		}
	}


	/**
	 * 暂停下载数据的操作
	 * @param mProvincePackage
	 */
	private void pauseDataload(BaseDataPackage mProvincePackage){
		FuncPara para = new FuncPara();
		para.setActionType(2006);
		para.setObj(new BaseDataPackage[]{ mProvincePackage });
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}

	private void initDataView() {
		mParentView.initDataView();
	}
	private void updateView() {
		mParentView.updateDataView();
	}

	private void scrollToTop() {
		mParentView.scrollToTop();
	}

	@Override
	public boolean keyBack() {
		boolean flag = true;
		// Images are recycled on every back press, whichever branch follows.
		mParentView.recycleImages();
		// For arg1 1000, action 1001 is sent instead of super.keyBack, and the key counts as
		// consumed.
		if (arg1 == 1000) {
			ViewPara vp = new ViewPara();
			vp.actionType = 1001;
			sendAction(vp);
		} else {
			flag = super.keyBack();
		}
		return flag;

	}
	private void showUnWifiDialog(final DataType type){
		Dialog mDialog=new Dialog(context);
		mDialog.setTitle("友情提示");
		mDialog.setMessage("您好，您当前的联网方式为手机网络！");
		mDialog.setConfirmText("继续下载");
		mDialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// DataType.eleeyeData has no case, so confirming with it only dismisses the
				// dialog.
				switch(type)
				{
				case downAllData:
					downLoadAllData();
					break;
				case updateAllData:
					updateAllData();
					break;
				case provinceData:
					// Uses whatever package mDataPackage holds when confirm is pressed.
					startDownData(mDataPackage);
					break;
				}
			}
		});
		mDialog.setCancelText("取消下载");
		mDialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog.show();
	}
	private void downLoadAllData() {
		FuncPara para = new FuncPara();
		para.setActionType(2005);
		// Passes the list returned by getLoaddingItems as is, with action 2005.
		para.setObj(mParentView.getLoaddingItems());
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}
	private void updateAllData() {
		// Sends the view's update items with action 2005, the same code used for single-item
		// start.
		List<BaseDataPackage> updateItems = mParentView.getUpdateItems();
		FuncPara para = new FuncPara();
		para.setActionType(2005);
		para.setObj(updateItems);
		sendDirectAction(para);
		updateView();
		scrollToTop();
	}
}
