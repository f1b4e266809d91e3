/*
 * Turns taps on the dialect data list into action requests, sends each one with sendDirectAction,
 * and then redraws the list. Start, resume and update taps all go through startProvinceData. On a
 * mobile connection without Wi-Fi, that method holds the package in mDataPackage and shows a
 * confirmation dialog; only the dialog's confirm button goes on to startDownData. Removal also
 * asks for confirmation, then sends action 2008. Selecting or removing a dialect calls
 * DialectController to set or reset the TTS role. registerListener must run before any handler,
 * because every view helper dereferences mParentView.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.DialogInterface;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DialectController;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.DialectDataListViewAdapter;
import com.ellaza.android.mapbarmap.datastore.view.widget.DialectDataView;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDialectDataView;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

/**
 * 方言数据管理界面事件处理类
 */
public class DialectDataViewEvent extends SearchViewEventAbs {
	public static boolean openCmrDetail = false;
	/**
	 * Stays null until registerListener assigns it, so any handler or helper called before that
	 * throws NullPointerException.
	 */
	private DialectDataView mParentView = null ;
	/*
	 * 事件处理
	 */
	private IDialectDataView.OnActionListener mOnActionListener = new IDialectDataView.OnActionListener() {
		@Override
		public void onClickItemUpdate(DialectDataListViewAdapter.ListViewItemEntity entity) {
			// Update, start and resume share startProvinceData, so all three get the same
			// mobile-network confirmation.
			startProvinceData(entity.getDataPackage() );
		}
		@Override
		public void onClickItemPause(final DialectDataListViewAdapter.ListViewItemEntity item) {
			MapbarLog.i("暂停" + item.getDataPackage().getProvinceName());
			// Pausing skips the network check and sends action 2006 at once.
			pauseDataload(item.getDataPackage() );
		}
		@Override
		public void onBack() {
			keyBack();
		}
		@Override
		public void onClickItemStart(DialectDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage() );
		}

		@Override
		public void onClickItemResume(DialectDataListViewAdapter.ListViewItemEntity entity) {
			startProvinceData(entity.getDataPackage() );
		}
		@Override
		public void onClickItemRemove(final DialectDataListViewAdapter.ListViewItemEntity sender) {
			// Captured as final because the confirm listener reads it later, after the dialog is
			// shown.
			final String name = sender.getDataPackage().getProvinceName();
			Dialog dialog=new Dialog(context);
			dialog.setTitle(R.string.mapbar_prompt);
			dialog.setMessage("    您确定要删除".concat(name)	.concat("数据吗？"));
			dialog.setConfirmText(R.string.confirm);
			dialog.setConfirmClick(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes before the request is sent, so a failing request still
					// leaves it dismissed.
					dialog.dismiss();
					// 删除
					FuncPara para = new FuncPara();
					para.setActionType(2008);
					// The single package is wrapped in a one-element array, the same payload shape
					// used for start and pause.
					para.setObj(new BaseDataPackage[]{sender.getDataPackage()});
					sendDirectAction(para);
					// 判断删除的是否被选中,是被设置为默认方言
					if ( sender.isChecked() ) {
						// Resets the TTS role when the removed entry was the checked one, before
						// updateView redraws the list.
						DialectController.resetTTSRole();
					}
					updateView();
				}
			});
			dialog.setCancelText(R.string.cancel);
			dialog.setCancelClick(new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		@Override
		public void onClickItemSelected(DialectDataListViewAdapter.ListViewItemEntity sender, boolean selected) {
			String name = sender.getDataPackage().getProvinceName();
			// The entry named "默认" is never passed to setTTSRole. Selecting it resets the role and
			// redraws; deselecting it returns with no change and no redraw.
			if ( "默认".equals(name)) {
				if ( selected ) {
					DialectController.resetTTSRole();
					mParentView.updateDataView();
				}
				return ;
			}
			if ( selected ) {
				// Any other entry's province name becomes the TTS role. Deselecting it falls back
				// to a reset, so unchecking never leaves the old role set.
				DialectController.setTTSRole(name);
			} else {
				DialectController.resetTTSRole();
			}
			mParentView.updateDataView();
		}
	};

	/**
	 * 当前选择的包
	 */
	private BaseDataPackage mDataPackage = null ;

	
	public DialectDataViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		// parentView is read only after the superclass registration has run. The cast throws
		// ClassCastException if the registered view is not a DialectDataView.
		super.registerListener(v);
		/*
		 * 初始化View，注册事件
		 */
		mParentView = (DialectDataView) parentView ;
		mParentView.setOnActionListener(mOnActionListener);
		initDataView();
	}
	@Override
	public void refreshView(int type, Object value) {
		switch (type) {
		// Only type 1000 triggers a redraw; every other type is ignored.
		case 1000:  // 刷新UI
			updateView();
			break;
		}
	}



	/* 主页面按钮操作 =============================================================== */

	private void startProvinceData(BaseDataPackage mBaseDataPackage) {
		//如果当前为非wifi网络下，弹出提示对话框
		if(NetInfoUtil.getInstance().isNetLinked()
				&& !NetInfoUtil.getInstance().isWifiLinked()){
			// Held in a field so the dialog's confirm callback can reach it. A second tap before
			// confirming overwrites it, and the latest package is the one downloaded.
			mDataPackage = mBaseDataPackage ;
			showUnWifiDialog();
		}
		else{
			// Reached on Wi-Fi and also when no network is linked at all, since the dialog needs
			// both linked and not-Wi-Fi.
			startDownData(mBaseDataPackage);
		}
	}

	/**
	 * 开始下载数据的操作
	 * @param mProvincePackage
	 */
	private void startDownData(BaseDataPackage mProvincePackage){
		MapNaviAnalysis.onEvent(context, "datamanage_event", "下载"+ mProvincePackage.getProvinceName() + "数据");

		// Marks the caller's own package object with resource type "tts" before it is sent with
		// action 2005.
		mProvincePackage.setResType("tts");
		FuncPara para = new FuncPara();
		para.setActionType(2005);
		para.setObj(new BaseDataPackage[]{ mProvincePackage });
		sendDirectAction(para);
		updateView();
		// Scrolls only after updateView, so the redrawn list is the one shown from the top.
		scrollToTop();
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
		// When the view reports it cannot go back, the key is consumed (true) and the screen
		// stays.
		if ( mParentView.canBack() ) {
			return super.keyBack();
		}
		return true;
	}

	private void showUnWifiDialog(){
		Dialog mDialog=new Dialog(context);
		mDialog.setTitle("友情提示");
		mDialog.setMessage("您好，您当前的联网方式为手机网络！");
		mDialog.setConfirmText("继续下载");
		mDialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reads mDataPackage when the button is pressed, not when the dialog opened.
				startDownData(mDataPackage);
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
}
