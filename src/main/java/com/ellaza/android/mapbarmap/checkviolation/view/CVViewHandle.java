/*
 * Routes check-violation view requests to screens according to the ViewPara action type. Most
 * cases inflate a layout, create the matching view event, add it as a sub-view of the activity's
 * current event, show it, and refresh it with the same ViewPara. Result-only action types are
 * forwarded to the top view event when its class matches, and sync or credential failures show
 * toasts instead. back restores a remembered view event when the user returns to it.
 */
package com.ellaza.android.mapbarmap.checkviolation.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.FrameHelper;

public class CVViewHandle extends ViewHandleAbs{

	
	/**
	 * Reassigned on each switchView call.
	 */
	private IActivityProxy mAct = null;
	
	
	@Override
	public void init() {
	}
	
	//无
	@Override
	protected Intent getIntent(IActivityProxy arg){
		return null;
	}
	
	
	
	
	@Override
	public void switchView(IActivityProxy act) {
		
		mAct = act;
		View view;
		ViewEventAbs ve;
		LayoutInflater inflater = null;
		switch (viewPara.actionType) {
			case 4096:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				//没有车辆时进入输入界面，否则显示默认车辆的结果
				int layout;
				// With no default car, case 4096 opens the input screen. Otherwise it puts the
				// default car into viewPara.obj, which CVResultViewEvent's 4096 case then reads as
				// a CarInfoBean.
				CarInfoBean defaultCar = CVTools.getInstance().getDefaultCar();
				if(defaultCar == null) {
					layout  = R.layout.checkviolation;
					ve = new CVViewEvent(tag, viewPara, act);
				} else {
					layout  = R.layout.checkviolation_result;
					viewPara.obj = defaultCar;
					ve = new CVResultViewEvent(tag, viewPara, act);
				}
				view = inflater.inflate(layout, null);
				// The event receives the view and is registered before the view is shown and
				// refreshed. The cases below repeat this same order.
				ve.registerListener(view);
				ve.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(ve);
				FrameHelper.showView(act, view);
				ve.doRefreshView(viewPara);
				break;
			case 8194:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.checkviolation, null);
				ve = new CVViewEvent(tag, viewPara, act);
				ve.registerListener(view);
				ve.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(ve);
				FrameHelper.showView(act, view);
				ve.doRefreshView(viewPara);
				break;
			case 20480:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.checkviolation_result, null);
				CVResultViewEvent veResult;					
				veResult = new CVResultViewEvent(tag, viewPara, act);
				veResult.registerListener(view);
				veResult.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(veResult);
				FrameHelper.showView(act, view);
				veResult.doRefreshView(viewPara);
				break;
			case 8193:
			case 12288:
				// These results reach only an input screen that is on top. Because the check
				// compares exact class names, a subclass of CVViewEvent would not receive them.
				if (act.getCurrViewEvent().getTopViewEvent().getClass().getName().equals(CVViewEvent.class.getName())) {
					((CVViewEvent)act.getCurrViewEvent().getTopViewEvent()).doRefreshView(viewPara);
				}
				break;
			// The car list screen is shown without a doRefreshView call here.
			case 32768:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.checkcar_result, null);
				CVCarViewEvent veCar;					
				veCar = new CVCarViewEvent(tag, viewPara, act);
				veCar.registerListener(view);
				veCar.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(veCar);
				FrameHelper.showView(act, view);
				break;
			case 32769:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ve = new CVViewEvent(tag, viewPara, act);
				view = inflater.inflate(R.layout.checkviolation, null);
				ve.registerListener(view);
				ve.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(ve);
				FrameHelper.showView(act, view);
				ve.doRefreshView(viewPara);
				break;
			case 32770:
				inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ve = new CVResultViewEvent(tag, viewPara, act);
				view = inflater.inflate(R.layout.checkviolation_result, null);
				ve.registerListener(view);
				ve.setViewFactory(viewFactory);
				act.getCurrViewEvent().addSubViewAction(ve);
				FrameHelper.showView(act, view);
				ve.doRefreshView(viewPara);
				break;
				
			// Forwarded to whichever of the two screen types is on top; if any other event is on
			// top, the result is dropped.
			case 16385:
				if (act.getCurrViewEvent().getTopViewEvent().getClass().getName().equals(CVViewEvent.class.getName())) {
					((CVViewEvent)act.getCurrViewEvent().getTopViewEvent()).doRefreshView(viewPara);
				} else if (act.getCurrViewEvent().getTopViewEvent().getClass().getName().equals(CVResultViewEvent.class.getName())) {
					((CVResultViewEvent)act.getCurrViewEvent().getTopViewEvent()).doRefreshView(viewPara);
				}
				break;
			case 36865:
					showToast("车辆信息同步失败");
				break;
			// Besides the toast, an expired credential also logs the user out.
			case 36866:
				showToast("用户身份凭证已失效/过期，请重新登录！");	
				UserCenter.logoutUser(false);
			    break;
			default:
				break;
		}
		
	}

	/**
	 * Uses the application instance as the toast's context, not the activity.
	 */
	public void showToast(String content) {
		Toast.makeText(NaviApplication.getInstance(), content, Toast.LENGTH_LONG).show();
	}


	@Override
	public void pretreatUI(IActivityProxy arg) {}
	
	
	/**
	 * If this handle's ViewPara carries a POIObject, that object is copied into the history node's
	 * ViewPara before the node's event is restarted. Nothing is restarted when the node's
	 * ViewPara, the node's event or this handle's ViewPara is null.
	 */
	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {

		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = this.viewPara;
		
		Object obj = srcPara != null ? srcPara.getObj() : null;
		if (selfPara != null && obj != null && obj instanceof POIObject) {
			POIObject mPoi = (POIObject)obj;
			selfPara.obj = mPoi;
		}
		if(selfPara != null && event != null && srcPara != null){
			reStartView(act, event, selfPara, srcPara);
		}
	}
	
	
	/**
	 * Shows the saved event's parent view again, hands the event the saved ViewPara, and then
	 * refreshes it with that ViewPara's action type.
	 */
	protected void reStartView(IActivityProxy act, IViewEvent event, ViewPara selfPara, ViewPara srcPara) {
		FrameHelper.showView(act, event.getParentView());
		event.updateViewPara(selfPara);
		event.refreshView(selfPara.actionType, selfPara);
	}
}
