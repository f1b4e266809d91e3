/*
 * Shows the outcome of an activation and can start downloads for the activated data. refreshView
 * type 1003 maps the result code in the ViewPara to a display code for setPayResult and logs an
 * analytics event. On success, it also looks up the packages named by arg3 and stores them.
 * onLoadData sends view action 1002 to DataStoreAction, then sends the stored packages with action
 * 2005 only if a success result has arrived first.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.view.widget.IPayRegisterResultView;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.List;

public class PayRegisterResultViewEvent extends ViewEventAbs {
	private IPayRegisterResultView mParentView;
	/**
	 * Stays null unless result 1001 arrives, so onLoadData then sends only the view action.
	 */
	private List<BaseDataPackage> mRegisterDatas = null ;
	//标志是否是成功的激活
	private boolean isSuccess = false;

	public PayRegisterResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		mParentView = (IPayRegisterResultView) v;
		mParentView.setOnActionListener(new IPayRegisterResultView.OnActionListener() {

			@Override
			public void onLoadData() {
				ViewPara para=new ViewPara();
				// arg1 is 1000, the value MyDataViewEvent's keyBack checks before sending action
				// 1001.
				para.arg1=1000;
				para.setActionType(1002);
				sendAction(para,DataStoreAction.class);
				// The download request follows the view action and is skipped when no success
				// result has been received.
				if(mRegisterDatas!=null){
					FuncPara fPara=new FuncPara();
					fPara.setActionType(2005);
					fPara.obj=mRegisterDatas;
					sendAction(fPara,DataStoreAction.class);
				}
			}
			@Override
			public void onBack() {
				keyBack();
			}
		});

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		// Always calls goBack and consumes the key.
		goBack();
		return true;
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
	public void refreshView(int type, Object value) {
		switch (type) {
			// The value must be a ViewPara, or the cast throws ClassCastException.
			case 1003:
				refreshByPara((ViewPara)value);
				break;
		}
	}

	private void refreshByPara(ViewPara obj) {
		// getObj is unboxed from Integer in each comparison, so a null object throws
		// NullPointerException. Result codes map as 1001→1001, 1002→1004, 1006→1005, 1007→1006,
		// 1008→1007 and 1009→1008.
		if((Integer)obj.getObj() == 1001){
            MapNaviAnalysis.onEvent(context, "datamanage_event", "激活成功");
			// isSuccess is set only on this branch.
			isSuccess=true;
			mParentView.setPayResult(1001,obj.arg3);
			//激活成功后，加载激活的套餐数据，用于自动下载
			mRegisterDatas= DataManager.getDataPackagesByName(obj.arg3);
		}else if((Integer) obj.getObj() == 1002){
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1004,obj.arg3);
		}else if((Integer) obj.getObj() == 1006){
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1005,obj.arg3);
		}else if((Integer) obj.getObj() == 1007){
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1006,obj.arg3);
		}else if((Integer) obj.getObj() == 1008){
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1007,obj.arg3);
		}else if((Integer) obj.getObj() == 1009){
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			mParentView.setPayResult(1008,obj.arg3);
		}else{
			MapNaviAnalysis.onEvent(context, "datamanage_event", "激活失败");
			// Any unlisted code, for example 1003 or 1005, shows display code 1003.
			mParentView.setPayResult(1003,obj.arg3);
		}
	}

}
