/*
 * Drives the data store main screen. When the view is registered, it swaps in any pending updated
 * shelf and payment JSON, installs the view's action listener and a real-shop update callback, and
 * then calls updateMainView. Taps and tab buttons are turned into ViewPara actions identified by
 * numeric action types. If the store data and real-shop data are not both initialised yet, a
 * progress dialog is shown and a background thread polls the init flags every 200 ms. That thread
 * then posts a message to mHandler, which re-runs the matching update method on the handler's
 * thread. mProgressDialog and eyeArea are shared between these paths.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.base.TestHelper;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopDataManager;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopGoodsInfo;
import com.ellaza.android.mapbarmap.datastore.util.NStoreJsonOperatorUtil;
import com.ellaza.android.mapbarmap.datastore.util.PingUtil;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataStoreMainView;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataStoreMainView.VIEWTYPE;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDataStoreMainView;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDataStoreRealShopData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataStoreMainViewEvent extends SearchViewEventAbs{

	/**
	 * Set in registerListener; every other method and callback dereferences it, so that call must
	 * come first.
	 */
	private DataStoreMainView mParentView;
	private ProgressDialog mProgressDialog;
	public static int TAB_HANDPICK = 0;
	public static int TAB_MAP = 1;
	public static int TAB_ELEEYE = 2;
	/**
	 * Taken from viewPara.arg1 and later used as an ordinal into VIEWTYPE.values() to choose the
	 * starting tab; for example, arg1 = 1 opens the second VIEWTYPE constant.
	 */
	private int tabIndex = 0;
	
	/**
	 * The first FEATURE area seen by updateMainView; downEyeData sends its packages and does
	 * nothing while it or its package list is null.
	 */
	NStoreArea eyeArea = null;

	public DataStoreMainViewEvent(ModType type, ViewPara viewPara, IActivityProxy proxy) {
		super(type, viewPara, proxy);
		tabIndex = viewPara.arg1;
	}

	@Override
	public boolean keyBack() {
		// A true result means the view handled the back press itself; only when leaving the screen
		// are its images recycled before the base class handles back.
		if(mParentView.checkBack()){
			return true;
		}else{
			mParentView.recycleImages();
			return super.keyBack();
		}
	}
	
	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void registerListener(final View v) {
		super.registerListener(v);
		mParentView = (DataStoreMainView) v;
		
		// The pending update instance is swapped in and reset to UNNEEDED, so the swap happens
		// once per update rather than on every registration.
		if (NStoreJson.getUpdateInstance().getUpdateState() == NStoreJson.UpdateState.UPDATED) {
			// 切换到新的货架数据源并重新初始化
			NStoreJson.updateInstance();
			NStoreJson.getInstance().init();
			NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNNEEDED);
			MapbarLog.i("------已经更新货架-----");
		}
		// The same swap is done for the payment JSON, resetting to INIT afterwards.
		if(PayInfoJson.getUpdateInstance().getmUpdateState() == PayInfoJson.PayUpdateState.UPDATED){
			PayInfoJson.updateInstance();
			PayInfoJson.getUpdateInstance().setmUpdateState(PayInfoJson.PayUpdateState.INIT);
			MapbarLog.i("-------已经更新支付方式json------");
		}
		
		/* 初始化 ping值 */
		if (!TestHelper.getInstance().isDataStoreLan())
			PingUtil.getDownUrlFromNet(this.context);
		
		mParentView.setOnActionListener(new IDataStoreMainView.OnActionListener() {

			@Override
			public void onBack() {								
				keyBack();
			}

			@Override
			public void onHandPickItemClick(int position) {
				// The list is rebuilt on each tap with real-shop entries first, then CHOOSE areas,
				// and position indexes that combined list; with 2 real-shop entries, position 2
				// picks the first CHOOSE area.
				List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
				ArrayList<NStoreArea> realshopDatas = RealShopDataManager.getInstance( context ).getRealShopForChoose();
				
				// 实体货架数据排在精选列表最前面
				if( realshopDatas != null && !realshopDatas.isEmpty() ){
					if( storeHandPicoArea == null ){
						storeHandPicoArea = new ArrayList<NStoreArea>();
					}
					storeHandPicoArea.addAll( 0, realshopDatas );
				}
				
				NStoreArea selectStore = storeHandPicoArea.get(position);

				// Real-shop goods open a detail panel inside this view, while other areas open
				// action 1003 (DataStoreDataInfoView in DataStoreViewFactory).
				if( selectStore.isRealShopGoods() ){
					mParentView.showRealShopDetailForChoose( selectStore );
				}else{
					ViewPara vp = new ViewPara();
					vp.actionType = 1003;
					vp.setObj(selectStore);
					sendActionAndPushHistory(vp, DataStoreAction.class);
				}
			}

			@Override
			public void onMapDataItemClick(int position) {
				// The combined order is FEATURE areas, then the first MAP area, then SINGLE areas;
				// with one FEATURE area, position 0 is that area, 1 is the MAP area and 2 is the
				// first SINGLE area.
				List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.SINGLE);
				storeHandPicoArea.add(0, NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.MAP).get(0));
				
				List<NStoreArea> dataStoreMapArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
				if (dataStoreMapArea != null&&!dataStoreMapArea.isEmpty()) {
					storeHandPicoArea.addAll(0, dataStoreMapArea);
				}
				NStoreArea selectStore = storeHandPicoArea.get(position);
				ViewPara vp = new ViewPara();
				vp.actionType = 1003;
				vp.setObj(selectStore);
				sendActionAndPushHistory(vp, DataStoreAction.class);
			}

			@Override
			public void onShowHandpickDataView() {
				showTableView(VIEWTYPE.HankPick);
			}

			@Override
			public void onShowMapDataView() {
				showTableView(VIEWTYPE.MapData);
			}

			@Override
			public void onShowEleeyeView() {
				showTableView(VIEWTYPE.EleeyeView);
				// Message 1 runs updateRealDataMainView, which shows a dialog and polls until the
				// real-shop data is ready.
				boolean isRealShopInitted = RealShopDataManager.getInstance( context ).isRealShopInitted();
				if( !isRealShopInitted ){
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onShowMyDataView() {
				ViewPara para = new ViewPara();
				para.setActionType(1002);
				sendActionAndPushHistory(para, DataStoreAction.class);
			}

			@Override
			public void onShowDataHelperView() {
				ViewPara para = new ViewPara();
				para.setActionType(1004);
				sendActionAndPushHistory(para);
			}

			@Override
			public void onShowRealShopOrderView() {
				showRealShopOrderView();
			}

			@Override
			public void onShowRealShopFirmOrderView(RealShopGoodsInfo info) {
				ViewPara para = new ViewPara();
				para.setActionType(1006);
				para.obj = info;				
				sendActionAndPushHistory(para);
			}

			@Override
			public void onShowRealShopImageBrowserView(RealShopGoodsInfo info) {
				ViewPara para = new ViewPara();
				para.setActionType(1007);
				para.obj = info;				
				sendActionAndPushHistory(para);
			}
		});
		//注册回调函数 使得当OBD项目更新后，界面有响应
		RealShopDataManager.getInstance( context ).setOnClickListener( new IDataStoreRealShopData() {
			
			@Override
			public void onFinishUpdate() {
				if (DataStoreMainView.VIEWTYPE.HankPick.getViewType() == mParentView
						.getCurrentViewPagerItem()) {
					if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
						Log.d(LogTag.OBD, "HankPick"+ DataStoreMainView.VIEWTYPE.HankPick.getViewType()+" -->> ");
					}
					mHandler.sendEmptyMessage(2);
				}
			}
		} );
		
		// This either fills the view now or shows the loading dialog and starts polling.
		updateMainView();
	}
	
	/**
	 * 显示购物车界面
	 */
	public void showRealShopOrderView() {
		// Without a login, a toast is shown and the login screen opens; its result listener
		// retries this method.
		if (UserCenter.isLogin()) {
			ViewPara para = new ViewPara();			
			para.setActionType(1005);							
			sendActionAndPushHistory(para);
			
		}else{
			Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
			showLoginView();
		}
	}
	/**
	 * 显示登录界面
	 */
	public void showLoginView() {
		ViewPara vp = new ViewPara();
		vp.setActionType(4096);
		sendActionAndPushHistory(vp, UserAction.class);

		// The retry happens only if the user is logged in when the result arrives, so a cancelled
		// login ends here without looping.
		setResultListener(new ViewEventAbs.ResultListener() {
			@Override
			public void onResult(ViewEventAbs.Result r) {
				// 登录成功后显示购物车界面
				if (UserCenter.isLogin()) {
					showRealShopOrderView();
				}
			}
		});
	}
	/**
	 * 回调，获得支付状态
	 * @param bundle
	 */
	@SuppressWarnings("unchecked")
	public void onYeepay(Map<String, Object> bundle) {
		// The payment result bundle is forwarded unchanged as action 5001 to PayStoreAction.
		ViewPara para = new ViewPara();
		para.setObj( bundle );
		para.setActionType( 5001 );
		sendActionAndPushHistory(para, PayStoreAction.class);		
	}
	/**
	 * 非wifi网络下载时弹出对话框
	 */
	private void showUnWifiDialog() {
		// Confirm dismisses the dialog and starts downEyeData; cancel only dismisses.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("友情提示");
		dialog.setMessage("您好，您当前的联网方式为手机网络！");
		dialog.setConfirmText("继续下载");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// 确认后下载电子眼数据
				dialogInterface.dismiss();
				downEyeData();
			}
		});
		dialog.setCancelText("取消下载");
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	private void updateMainView() {
		// Both flags must be true. Otherwise a non-cancelable dialog is shown (only if none is
		// already showing, so repeated calls don't stack) and checkLoading runs, whose message 0
		// calls this method again.
		boolean isStoreInitted = NStoreJson.getInstance().isStoreInitted();
		boolean isRealShopInitted = RealShopDataManager.getInstance( context ).isRealShopInitted();
		if (isStoreInitted && isRealShopInitted ) {
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			List<NStoreArea> dataStoreEyeArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
			if (dataStoreEyeArea != null&&!dataStoreEyeArea.isEmpty()) {
				eyeArea = dataStoreEyeArea.get(0);
			}

			mParentView.updateView();
			// The static flag is cleared as it is read, so the EleeyeView tab is forced only once.
			if (MyDataViewEvent.openCmrDetail) {
				MyDataViewEvent.openCmrDetail = false;
				showTableView(VIEWTYPE.EleeyeView);
			} else {
				showTableView(VIEWTYPE.values()[tabIndex]);	
			}
		} else {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = DialogUtil.dialogProgress(context,
						context.getString(R.string.datastore_loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
			checkLoading();
		}
	}
	/**
	 * 当数据下载完成后，更新实体货架
	 */
	private void updateRealDataMainView(){
		// Unlike updateMainView, the dialog here is cancelable, the poll also waits for real-shop
		// updates, and a ready state always lands on the EleeyeView tab.
		boolean isStoreInitted = NStoreJson.getInstance().isStoreInitted();
		boolean isRealShopInitted = RealShopDataManager.getInstance( context ).isRealShopInitted();
		if (isStoreInitted && isRealShopInitted ) {
			mParentView.updateRealShopView();
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			showTableView( VIEWTYPE.EleeyeView );
		}else{
			if ( mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = DialogUtil.dialogProgress(context,
						context.getString(R.string.datastore_loading));
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
			checkRealShopLoading();
		}
	}
	/** 刷新界面
	 *  refreshView 方法进行 参数封装	 
	 */
	public void refreshView( int type, Object obj){
		// Type 1000 expects a ViewPara and 1001 refreshes the eye view. Type 5007 expects a
		// ViewPara that is forwarded to the pay result screen; other types are ignored.
		switch (type) {
		case 1000:
			ViewPara para = (ViewPara) obj;
			refreshPara( para);
			break;
		case 1001:
			mParentView.updateEyeView();
			if (MyDataViewEvent.openCmrDetail) {
				MyDataViewEvent.openCmrDetail = false;
				showTableView(VIEWTYPE.EleeyeView);
			}
			break;
		case 5007:
			goPayResultView( (ViewPara)obj );
			break;
		default:
			break;
		}
	}
	/**
	 * The args and obj are copied into a fresh ViewPara with action 1002 for PayStoreAction.
	 */
	private void goPayResultView( ViewPara obj ){
		ViewPara vp = new ViewPara();
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		vp.actionType = 1002;							
		sendActionAndPushHistory(vp,PayStoreAction.class);		
	}
	private void refreshPara( ViewPara para ){
		if( para==null ||	para.getObj()==null ||	para.getObj()==null ){			
			return ;
		}
		// Only DownloadItem payloads refresh the eye view; any other object type is ignored.
		if( para.getObj() instanceof DownloadItem ){
			mParentView.updateEyeView();
		}
	}
	
	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}
	
	@Override
	public void onClick(View v) {		
		super.onClick(v);
	}
	@Override
	public void doRefreshView(ViewPara viewPara) {
		super.doRefreshView(viewPara);
	}
	
	public void showTableView(VIEWTYPE viewType){		
		mParentView.showTableView(viewType);
	}
	
	private void downEyeData() {
		// 记录统计信息 增强版电子眼 （数据详情页面）
		MapNaviAnalysis.onEvent(this.context,"datamanage_event", "数据详情页面---立即下载按钮（增强版电子眼）"); 
		DataUpdateAlert.canLoadData( this.getContext(), new DataUpdateAlert.OnLoadResultListener() {
			
			@Override
			public void onResult(boolean isOk) {
				if(isOk){
					if (eyeArea == null || eyeArea.getDataPackages() == null) {
						return;
					} else {
						// Action 2005 receives eyeArea's packages as an array sent directly.
						FuncPara para = new FuncPara();
						para.setActionType(2005);
						para.setObj(eyeArea.getDataPackages().toArray(
								new BaseDataPackage[0]));
						sendDirectAction(para);
					}
				}
			}
		});
	}
	
	/**
	 * Store init is started on this thread if it hasn't begun; otherwise the thread polls until it
	 * finishes. It then waits for the real-shop update and DataManager in turn before sending
	 * message 1.
	 */
	private void checkRealShopLoading() {
		new Thread(new Runnable() {
			public void run() {
				// 等待NStoreJson、RealShopDataManager、DataManager数据初始化完毕之后执行后续操作
				try {
					if (!NStoreJson.getInstance().isbStoreStartInit()) {
						NStoreJsonOperatorUtil.initStoreJson( context );
					} else {
						while (!NStoreJson.getInstance().isStoreInitted()) {
							Thread.sleep(200);
						}
					}
					
					
					while( !RealShopDataManager.getInstance( context ).isFinishUpdate() ){
						Thread.sleep( 200 );
					}
					
					while (!DataManager.isDataInited()) {
						Thread.sleep(200);
					}
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	/**
	 * The same wait as checkRealShopLoading without the real-shop step; success sends message 0.
	 */
	private void checkLoading() {
		new Thread(new Runnable() {
			public void run() {
				// 等待NStoreJson、DataManager数据初始化完毕之后执行后续操作
				try {
					if (!NStoreJson.getInstance().isbStoreStartInit()) {
						NStoreJsonOperatorUtil.initStoreJson( context );
					} else {
						while (!NStoreJson.getInstance().isStoreInitted()) {
							Thread.sleep(200);
						}
					}					
									
					while (!DataManager.isDataInited()) {
						Thread.sleep(200);
					}
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					// On failure the dialog is dismissed through mHandler, because it was made
					// non-cancelable and would otherwise stay up.
					mHandler.post(new Runnable() {
						public void run() {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Created with the no-arg constructor, so it is bound to the looper of the thread constructing
	 * this object; the polling threads use it to run view updates there. Codes: 0 is
	 * updateMainView, 1 is updateRealDataMainView, 2 is the hand-pick refresh.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateMainView();
				break;
			case 1:
				updateRealDataMainView();
				break;
			case 2:
				mParentView.updateStoreHandPicoView();
				break;
			}
		}
	};
}
