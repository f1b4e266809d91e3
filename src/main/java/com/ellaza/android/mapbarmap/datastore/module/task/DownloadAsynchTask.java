/*
 * Turns download requests into calls on one DownloadItemManager, and reports download progress
 * back to the UI as actions. The constructor registers listeners with DataManager, SdcardUtil,
 * NetInfoUtil and the manager. After that, execute is the entry point: for action types 2005 and
 * 2001 it checks the card, free space and network before dispatching by action type. Manager
 * callbacks send ViewPara actions 4001 or 4004 through the sendAction overrides, which drop every
 * action once FrameHelper.getExit() is true. The network listener and the confirmation dialog
 * share mNetStoppedItems, and the progress callback shares mLastUpdateTime with isCanRefresh.
 */
package com.ellaza.android.mapbarmap.datastore.module.task;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItemManager;
import com.ellaza.android.mapbarmap.datastore.module.task.download.IDownItem;
import com.ellaza.android.mapbarmap.datastore.module.task.download.IDownItemManager;
import com.ellaza.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.android.mapbarmap.search.module.ManualAsynchTask;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DownloadAsynchTask extends ManualAsynchTask {
	/**
	 * Free bytes that must remain after every pending download finishes: 30 × 1024 × 1024 =
	 * 31,457,280.
	 */
	private static final long MIN_AVAILABLE_SIZE = 30 * 1024 * 1024;
	/**
	 * Every start, stop, remove and delete goes through this single manager, and its change events
	 * arrive in OnArrayDownloadChangedResult.
	 */
	private DownloadItemManager mDownManager=new DownloadItemManager();
	// 监听数据的相关
	private SdcardUtil.OnSdcardChangedListener mOnSdcardListener;
	private SdcardUtil mSdcardUtil=SdcardUtil.getInstance();
	private NetInfoUtil.OnNetstateChangedListener mOnNetStateListener;
	private NetInfoUtil mNetStateUtil=NetInfoUtil.getInstance();
	private BaseDataPackage.OnStateChangedListener mOnDataStateListener;    
	/**
	 * Time in milliseconds of the last refresh that isCanRefresh accepted. Because it starts at 0,
	 * the first call always passes.
	 */
	private long mLastUpdateTime=0;
	/**
	 * Packages the network listener stopped at the last switch to a non-Wifi connection. The
	 * dialog's continue button restarts them. Each such switch replaces the array, and nothing
	 * here clears it.
	 */
	private BaseDataPackage[] mNetStoppedItems;


	/**创建一个DownloadAsynchTask实例
	 */
	public DownloadAsynchTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		// All listeners are registered here at construction, so callbacks can arrive before
		// execute is ever called.
		initClass();
	}
	
	/**<pre>
	 * Description:
	 * 判断触发刷新UI，为了确保在高速下载情况下，UI能流畅点，降低UI刷新率
	 * Description End
	 * </pre>
	 */
	public boolean isCanRefresh(){
		// Accepts at most one refresh per 2000 ms window. If the last accepted time was 10,000, a
		// call at 11,500 gives an offset of 1,500 and returns false without moving the window. A
		// call at 12,001 returns true and stores 12,001.
		long lastTime=System.currentTimeMillis();
		long offset=lastTime-mLastUpdateTime;
		boolean result=true;
		if(offset>2000){
			mLastUpdateTime=lastTime;
		}else 
			result=false;
		return result;
	}

	private void initClass(){
		// The listener objects are created before any registration, so no source can hold a null
		// listener.
		mOnSdcardListener=new OnDataSdcardChangedListener();		//创建一个Sdcard监听器的实例		
		mOnNetStateListener=new OnDataNetStateChangedListener();	//创建一个网络监听器的实例
		mOnDataStateListener=new OnDatapacakgeStateChanged();    
		DataManager.addOnDataPackageStateListener(mOnDataStateListener);
		// Download events from the manager are routed to the inner class, which turns them into UI
		// actions.
		mDownManager.setOnDownloadChangedListener(new OnArrayDownloadChangedResult());//设置下载变化监听器
		mSdcardUtil.addListener(mOnSdcardListener);//添加sdcard监听器
		mNetStateUtil.addListener(mOnNetStateListener);//添加网络监听器
	}
	
	
	/**<pre>
	 * Description:
	 * 当手机制式发生改变时候，如果当前存在下载数据，则弹出一个对话框提示，是继续下载还是停止下载
	 * Description End
	 * </pre>
	 */
	private void showNetChangeDialog(){
		// Only the confirm button restarts packages. Cancel just dismisses, so the packages
		// stopped by the network listener stay stopped.
		Dialog dialog=new Dialog(context);
		dialog.setTitle("友情提示");			
		dialog.setMessage("您好，您当前的联网方式为手机网络！");
		dialog.setConfirmText("继续下载");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//如果选择继续下载
				if(mNetStoppedItems!=null){
					// Restarts the packages that were stopped when the network changed.
					mDownManager.startLoads(mNetStoppedItems);//开始下载
				}
				dialog.dismiss();					
			}
		});
		
		dialog.setCancelText("取消");
		dialog.setCancelClick(new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();					
			}
		});
		dialog.show();//显示所创建的Dialog
	}

	/**
	 * Left empty because the work is driven by execute and by the listener callbacks, not by a
	 * background task body.
	 */
	@Override
	protected void doTask() {
		
	}
	
	
	/**<pre>
	 * 该函数的功能：
	 * 当进行下载的时候返回SD卡空间是否足够（不小于30M），不够时提示用户
	 * Function End
	 * </pre>
	 */
	private boolean isSdcardAvailableSize(){
		//获取SD卡的剩余容量
		long availableSize=SdcardExtendUtil.getSdcardAvailableSize();
		//正在下载的数据包尚未下载的大小
		long dSize=0;
		//获取下载的数据包
		IDownItem[] dItems=mDownManager.getLoaddings();
		// Adds up the bytes still missing for each active load. The BaseDataPackage behind each
		// item supplies the sizes.
		if(dItems!=null&&dItems.length!=0)
			//遍历出来所有的下载数据包
			for (int index = 0, count = dItems.length; index < count; index++) {
				//获取一个IDownItem对应的BaseDataPackage对象
				BaseDataPackage item =dItems[index].getPackage();
				// A package's remaining size is its full size minus what is already on disk. For
				// example, a 50 MiB package with 20 MiB local adds 30 MiB.
				dSize=dSize+(item.getFileSize()-item.getLocalFileSize());
			}
		//等待下载的数据包尚未下载的大小
		long wSize=0;
		// Waiting entries are already BaseDataPackage objects, so no getPackage call is needed
		// here.
		BaseDataPackage[] wItems=mDownManager.getWaittings();
		if(wItems!=null&&wItems.length!=0)
			for (int index = 0, count = wItems.length; index < count; index++) {
				BaseDataPackage item = wItems[index];
				wSize=wSize+(item.getFileSize()-item.getLocalFileSize());
			}

		// The bytes still to fetch for every loading and waiting package are subtracted from free
		// space, and what remains must reach MIN_AVAILABLE_SIZE. With 10 MiB free, the download is
		// refused.
		if(availableSize-dSize-wSize<MIN_AVAILABLE_SIZE){
			Toast.makeText(context, "SD卡空间小于30M，不能进行下载\n请更换SD卡或者清理无效数据之后再进行下载数据", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
		
		
	}
	
	/**
	 * Checks run in a fixed order: card present, then enough space, then network. The first one
	 * that fails shows a toast and aborts. Other action types skip all three checks.
	 */
	public void execute(FuncPara para) {	
		/**判断是否是开始下载或基础包的下载，如果是则必须满足sdcard有卡和可安装空间大小满足条件，最后要判断是否联网*/
		if(2005==para.getActionType()
				||2001==para.getActionType()){
			//判断sdcard是否存在
			if(!SdcardExtendUtil.isExsitsSdcard()){
				Toast.makeText(context, "SD卡没有装载成功，不能进行下载\n请装载SD卡之后再进行下载数据", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断sdcard可用是否大于30M
			if(!isSdcardAvailableSize()){
				return;
			}
			//判断是否处于联网状态
			if(!mNetStateUtil.isNetLinked()){
				Toast.makeText(context, "手机没有联网，不能进行下载\n请联网之后再进行下载数据", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// This is only reached once the pre-checks pass, so a rejected start leaves funcPara
		// holding the previous request. The network dialog and the network listener take their
		// packages from the loads active at the network change.
		funcPara = para;
		// Dispatch uses the new request's type. Type 2001 bypasses dealParaToPackageArray, so its
		// getObj is never read.
		int funcType = para.getActionType();
		
		//如果是下载基础包，单独处理
		if(funcType==2001){
			startDownloadBase();
		}else{
			// Null entries are filtered out here. An empty result returns early, so
			// DataManager.refreshDataState is skipped for such requests.
			BaseDataPackage[] items=dealParaToPackageArray(para);
			if(items==null||items.length==0)return;			//如果获取下载的数据包为空或者为0则返回
			switch (para.getActionType()) {
			case 2005:			//开始下载	
				// Started packages are also recorded in the application's auto-download list,
				// which the network listener resumes when Wifi connects.
				startDownloads(items, para);
				((NaviApplication)context.getApplicationContext()).addNAutoDownList(items);
				break;
			case 2006:				//停止下载
				stopDownloads(items, para);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2007:		//移除地图和导航，就是停止下载并删除下载过程中的文件
				// Type 2007 removes packages and their partial files, then recomputes the camera
				// state in case the advanced camera package was among them.
				removeDownloads(items, para);
				updateCameraState(items);
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);					//删除一个下载条目对应的通知
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2008:			//删除
				deleteDownloads(items, para);
				updateCameraState(items);
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);					//删除一个下载条目对应的通知
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2009:			//移除地图就是停止下载并删除下载过程中的文件
				removeMapDownloads(items, para);
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2010:			//移除导航就是停止下载并删除下载过程中的文件
				removeNaviDownloads(items, para);
				updateCameraState(items);
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2011:			//删除地图就是停止下载并删除已下载的过程中的文件
				deleteMapDownloads(items, para);
				
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 2012:			//删除导航就是停止下载并删除已下载的文件
				deleteNaviDownloads(items, para);
				updateCameraState(items);
				if(items.length>0)
					DataNotificationManager.closeNotify(items[0]);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			case 4007:			//停止所有的下载
				stopAllDownloads(items, para);
				((NaviApplication)context.getApplicationContext()).removeNAutoDownList(items);
				break;
			default:
				break;
			}
			// Runs after every dispatched type, including unknown ones that fall to default.
			DataManager.refreshDataState();
		}
	}
	
	/**
	 * <pre>
	 * Description:
	 * 若数据包中包含超级电子眼数据，则更新超级电子眼在数据管理类中的状态。
	 * Description End
	 * </pre>
	 * @param items
	 */

	public static void updateCameraState(BaseDataPackage[] items) {
		// Compares by reference, so only the exact object returned by
		// DataManager.getAdvancedCmrData() triggers LicenseCheck.updateCameraState, and it is
		// called at most once per array.
		if(items==null||items.length==0) return;
		boolean isUpdate=false;
		for(int index=0,count=items.length;index<count;index++){
			if(items[index]==DataManager.getAdvancedCmrData())
				isUpdate=true;
		}
		if(isUpdate)
			LicenseCheck.updateCameraState();
	}
	

	
	private void startDownloadBase(){
		// Base download takes no package list. Which packages count as base is left to the
		// manager.
		mDownManager.startBaseLoadsWithoutNormalData();
	}
	
	/**开始下载的响应函数*/
	private void startDownloads(BaseDataPackage[] items, FuncPara funcPara) {
		mDownManager.startLoads(items);
		
	}
	/**停止下载的响应函数*/
	private void stopDownloads(BaseDataPackage[] items, FuncPara funcPara) {
		mDownManager.stopLoads(items);
		
	}
	/**暂停所有下载*/
	private void stopAllDownloads(BaseDataPackage[] items, FuncPara funcPara) {
		mDownManager.stopAllLoads(items);
	}

	/**移除下载，并且删除现有下载文件*/
	private void removeDownloads(BaseDataPackage[] items, FuncPara funcPara) {
		mDownManager.removeLoads(items);
	}
	/**删除*/
	private void deleteDownloads(BaseDataPackage[] items, FuncPara funcPara) {
		mDownManager.deleteLoads(items);
		
	}
	/**删除导航包*/
	private void deleteNaviDownloads(BaseDataPackage[] items, FuncPara para) {
		// The navi part's state is set to 0 before the manager deletes, so listeners reading the
		// state during deletion already see 0.
		updateNaviDataPackageState(items,0);
		mDownManager.deleteNaviLoads(items);
		
	}
	/**移除导航包*/
	private void removeNaviDownloads(BaseDataPackage[] items, FuncPara para) {
		updateNaviDataPackageState(items,0);
		mDownManager.removeNaviLoads(items);		
	}
	/**移除地图包*/
	private void removeMapDownloads(BaseDataPackage[] items, FuncPara para) {
		// The map part's state is reset to 0 before removal, mirroring the navi variants.
		updateMapDataPackageState(items, 0);
		mDownManager.removeMapLoads(items);
	}
	/**删除地图包*/
	private void deleteMapDownloads(BaseDataPackage[] items, FuncPara para) {
		updateMapDataPackageState(items,0);
		mDownManager.deleteMapLoads(items);
		
	}
	/**
	 * 更新地图数据包的状态
	 * 
	 * @param items
	 * @param state
	 */
	private void updateMapDataPackageState(BaseDataPackage[] items, int state) {
		// Changes only the map half of each package. The navi half keeps its state.
		if (items == null || items.length == 0)
			return;
		for (int i = 0, count = items.length; i < count; i++) {
			items[i].getMapDataItem().setState(state);
		}
	}
	/**
	 * 更新导航数据包的状态
	 * @param items
	 * @param state
	 */
	private void updateNaviDataPackageState(BaseDataPackage[] items,int state){
		if(items ==null ||items.length==0)return;
		for(int index=0,count=items.length;index<count;index++)
			items[index].getNaviDataItem().setState(state);
	}
	
	
	/**
	 * 把下载监听的事件参数转换为数据包的集合
	 * 
	 * @param para
	 * @return
	 */
	private BaseDataPackage[] dealParaToPackageArray(FuncPara para) {
		// Accepts either an array or a List in getObj. Never returns null: for example, [a, null,
		// b] becomes [a, b], and a null or other object becomes an empty array.
		BaseDataPackage[] items = null;
		if (para.getObj() instanceof BaseDataPackage[]) {
			items = (BaseDataPackage[]) para.getObj();
		}
		if (para.getObj() instanceof List) {						//如果要转化的是链表的时候
			List<?> srcItems = (List<?>) para.getObj();
			items = srcItems.toArray(new BaseDataPackage[srcItems.size()]);
		}
		if (items == null || items.length == 0)
			items = new BaseDataPackage[0];
		else {
			// 过滤掉为空的数据包
			List<BaseDataPackage> list = new LinkedList<BaseDataPackage>();
			for (int index = 0, count = items.length; index < count; index++) {
				if (items[index] != null) {
					list.add(items[index]);
				}
			}
			items = list.toArray(new BaseDataPackage[0]);
			if(items==null||items.length==0)
				items = new BaseDataPackage[0];
		}
		return items;
	}

	@Override
	public void sendAction(ActPara actPara) {
		// Once the application is exiting, actions are dropped instead of forwarded.
		if(FrameHelper.getExit()) return;
		super.sendAction(actPara);
	}

	@Override
	public void sendAction(ActPara actPara, Class clazz) {
		if(FrameHelper.getExit()) return;
		super.sendAction(actPara, clazz);
	}

	@Override
	public void sendAction(ActPara actPara, ModType modType) {
		if(FrameHelper.getExit()) return;
		// arg1不为0时以arg1作为事件类型
		if(actPara.arg1!=0)
			actPara.setActionType(actPara.arg1);
		super.sendAction(actPara, modType);
	}

	//=================内部下载模块下载监控=========================
	public class OnArrayDownloadChangedResult implements 
									IDownItemManager.OnDownloadChangedListener {

		@Override
		public void onStartDownLoad(DownloadItem sender) {
			if(FrameHelper.getExit()) return;						//程序已退出则不再处理
			ViewPara para = new ViewPara();
			para.setActionType(4001);
			para.setObj(sender);
			
			//进入下载开始逻辑
			sendAction(para);
			DataManager.refreshDataState();
		}

		@Override
		public void onCompeletedDownLoad(DownloadItem sender, boolean isSuccess) {
			if(FrameHelper.getExit()) return;					//程序已退出则不再处理
			// Any finished package may be the camera package, so its license state is re-checked
			// before the UI is told.
			DownloadAsynchTask.updateCameraState(new BaseDataPackage[]{sender.getPackage()});
			ViewPara para = new ViewPara();						//创建一个事件对象
			para.setActionType(4001);   	//设置事件对象的类型是显示信息为加载时显示的提示
			para.setObj(sender);								//事件对象的Obj为下载条目
			
			sendAction(para);									
			if(isSuccess){										//如果下载成功
				//当前包是可更新文件，但自动下载成功后，将该文件的更新状态置为false，防止重复下载
				if (sender.getPackage()==DataManager.getBaseResource()){
					DataManager.getBaseResource().getNaviDataItem().setUpdate(false);
					DataManager.getNaviBaseData().getNaviDataItem().setUpdate(false);
					DataManager.getMapBaseData().getMapDataItem().setUpdate(false);
					DataManager.getPacketData().getNaviDataItem().setUpdate(false);
						//准备执行异步解压文件
						final File zipFile = new File(DataManager.getBaseResource().getNaviDataItem().getFileFullName());
						// The base archive is unzipped asynchronously into the directory part of
						// its own path. The result callback sends 4004 whether isOk is true or
						// false.
						if(zipFile.exists()&& zipFile.isFile()){
							ZipUtil.unAsycFile(zipFile,PathOperator.getPathName(DataManager.getBaseResource().getNaviDataItem().getFileFullName()),null, new ZipUtil.OnZipListener() {				
								@Override
								public void onResult(boolean isOk) {
									MapbarLog.i("-------基础数据解压缩后刷新UI------");
									ViewPara para = new ViewPara();
									para.setActionType(4004);
									DownloadAsynchTask.this.sendAction(para);
									// 若包含语音识别数据需要解压
									if (DataManager.isContainAsr()) {
										File bluetoothFile = new File(
												DataManager.getAsrResource().getNaviDataItem().getFileFullName());
										if (bluetoothFile.exists() && bluetoothFile.isFile()) {
											ZipUtil.unAsycFile(
													bluetoothFile,
													SdcardExtendUtil.getSdcardMapbarPath()
															+ "asr",
													null,
													null);
										}
									}
								}
							});
						}
						
					}
				}
				
				//完成一个下载后，删除NaviApplication中保存的该数据包
				if(isSuccess){
					((NaviApplication)context.getApplicationContext()).removeNAutoDownList(new BaseDataPackage[]{sender.getPackage()});
				}
				// Runs for both success and failure, after the auto-download list entry is dropped
				// on success.
				DataManager.refreshDataState();
		}

		@Override
		public void onChangedDownLoad(DownloadItem sender) {
			if(FrameHelper.getExit()) return;
			// Progress events that arrive inside the 2-second window are dropped entirely, with no
			// action and no state refresh.
			if(isCanRefresh()){
				ViewPara para = new ViewPara();
				para.setActionType(4001);   	//设定事件对象响应动作为显示加载时的提示
				para.setObj(sender);						//设定对象为下载条目对象
				sendAction(para);
				DataManager.refreshDataState();
			}

		}

		@Override
		public void onUserKillDownLoad(DownloadItem sender) {
			if(FrameHelper.getExit()) return;					//程序已退出则不再处理
			// A user-stopped package may be the camera package, so its state is re-checked just as
			// on completion.
			DownloadAsynchTask.updateCameraState(new BaseDataPackage[]{sender.getPackage()});
			ViewPara para = new ViewPara();						//创建一个事件对象
			para.setActionType(4001);   	//设置事件对象的类型是显示信息为加载时显示的提示
			para.setObj(sender);								//事件对象的Obj为下载条目
			sendAction(para);									
			DataManager.refreshDataState();
		}
		
		/**
		 * 基础数据解压完成后，刷新UI
		 */
		@Override
		public void onCompeletedBaseDataZip() {
			// Fired by the manager after the base data is unzipped. It sends the same 4004 action
			// as the unzip callback in onCompeletedDownLoad.
			if(FrameHelper.getExit()) return;
			ViewPara para = new ViewPara();
			para.setActionType(4004); 
			sendAction(para);
			DataManager.refreshDataState();
		}
	}
	//==============数据包模块的监控=================    
	
	public class OnDatapacakgeStateChanged implements BaseDataPackage.OnStateChangedListener{

		@Override
		public void onVerifyInited(BaseDataPackage sender, boolean isVerify) {
			// A package that becomes verified while the manager still holds it is stopped. The
			// null FuncPara is never read by stopDownloads.
			if(isVerify&&mDownManager.isExsit(sender)) 
				stopDownloads(new BaseDataPackage[]{sender},null);
		}

		@Override
		public void onVerifyChanged(BaseDataPackage sender, boolean isVerify) {
			// Applies the same stop rule when verification changes later, not only at
			// initialization.
			if(isVerify&&mDownManager.isExsit(sender)) 
				stopDownloads(new BaseDataPackage[]{sender},null);
		}
	}
	
	//===========内部的侦听器的监控环境==================
	/**
	 * 下载侦听SDCARD的侦听器
	 * 
	 */
	private class OnDataSdcardChangedListener implements SdcardUtil.OnSdcardChangedListener{

		/**
		 * SD-card changes are received but produce no action.
		 */
		@Override
		public void onSdcardChanged(SdcardUtil sender) {
		}
	}
	
	/**
	 * 下载中监听网络状态的侦听器
	 * 
	 */
	private class OnDataNetStateChangedListener implements NetInfoUtil.OnNetstateChangedListener{

		@Override
		public void onNetstateChanged(NetInfoUtil sender) {
			//如果联网了 
			if (sender.isNetLinked()) {
				// On Wifi with a non-empty auto-download list, those packages are restarted and
				// the handler returns. Wifi with an empty list does nothing further, because the
				// non-Wifi branch below does not match.
				if(sender.getNetType()==NetInfoUtil.enumNetType.Wifi){
					//将程序启动后保存的自动下载列表加入到下载列表继续下载
					List<BaseDataPackage> autoDownList = ((NaviApplication)context.getApplicationContext()).getNAutoDownList();
					if(autoDownList!=null&&autoDownList.size()>0){
						FuncPara para = new FuncPara();
						para.setObj(autoDownList);
						// The same conversion as execute is reused, so null entries in the saved
						// list are skipped.
						BaseDataPackage[] items = dealParaToPackageArray(para);//把链表转化成数组，此处items为需要加载的暂停数据包
						mDownManager.startLoads(items);//触发重新下载使得这些下载能继续
						return ;
					}
				}
				
				if(sender.getNetType()!=NetInfoUtil.enumNetType.Wifi){
					// The dialog appears only when something is actively loading. The loading
					// packages are stopped first, and "continue" restarts that same set.
					IDownItem[] loadingItems = mDownManager.getLoaddings();   //判断是否存在下载包，存在，则弹提示框，提示用户是否继续下载
					if ( ( loadingItems != null ) && ( loadingItems.length > 0 ) ) {
						// Captures the packages behind the active loads, so the same set can be
						// restarted later from the dialog.
						mNetStoppedItems=new BaseDataPackage[loadingItems.length];
						for (int index = 0; index < loadingItems.length; index++)
							mNetStoppedItems[index]=loadingItems[index].getPackage();
						mDownManager.stopLoads(mNetStoppedItems);//停止正在下载
						showNetChangeDialog();//显示提示提框
					}	
				}
			}
		}

	}
}
