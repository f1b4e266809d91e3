/*
 * Routes view actions for the reality screen: action 1 launches the reality activity with the
 * current type name and code, and 3001 refreshes its last live instance. Both launch and back
 * store an event object in Global under the key mRealityEvent. Before relaunching, back copies the
 * type from the view parameter's info object, so the fields carry the latest choice.
 */
package com.ellaza.android.mapbarmap.reality.view;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.mapbarmap.reality.RealityActivity;
import com.ellaza.android.search.poi.InfoTypeObject;

public class RealityHandle extends ViewHandleAbs {

	/**
	 * Default type used until back supplies an InfoTypeObject; back overwrites both fields, so
	 * later launches reuse the last type.
	 */
	private String mTypeName = "中餐馆";
	private String mTypeCode = "110";
	
	@Override
    public void init() {
    }

	@Override
	public void pretreatUI(IActivityProxy actProxy) {
	}

	@Override
	public void switchView(IActivityProxy actProxy) {
	    switch(viewPara.getActionType()){
	        case 1:
	            Intent intent = new Intent(actProxy.getContext(), RealityActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            RealityEvent currViewEvent = new RealityEvent(tag, viewPara, actProxy);
	            Global.addData("mRealityEvent", currViewEvent);
	            actProxy.getCurrViewEvent().addSubViewAction(currViewEvent);
	            
	            intent.putExtra("TYPE_NAME", mTypeName);
	            intent.putExtra("TYPE_CODE", mTypeCode);
	            ((Activity) actProxy.getContext()).startActivity(intent);
	            break;
	        case 3001:
	            // Nothing happens if no instance exists yet.
	            if(RealityActivity.getLastInstance() != null){
	                RealityActivity.getLastInstance().refreshViewByPara(viewPara);
	            }
	            break;
	        default:
	            break;
	    }
    }

	@Override
	protected Intent getIntent(IActivityProxy actProxy) {
		return null;
	}

	@Override
	public void back(IActivityProxy actProxy, HistoryNode node) {
		InfoTypeObject infoObj = (InfoTypeObject) viewPara.getObj();
		Intent intent = new Intent(actProxy.getContext(), RealityActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if(infoObj != null){
		    mTypeName = infoObj.getTypeName();
		    mTypeCode = infoObj.getTypeCode();
		}
		intent.putExtra("TYPE_NAME", mTypeName);
		intent.putExtra("TYPE_CODE", mTypeCode);
		Global.addData("mRealityEvent", node.selfViewEvent);
		((Activity) actProxy.getContext()).startActivity(intent);
	}
}
