/*
 * Controller for the IYeePayView1 screen. It turns the view's next tap into direct action 5004,
 * carrying the object from the latest ViewPara, and turns its back tap into goBack. Refreshes with
 * code 1000 carry a ViewPara: action type 5006 is re-sent as action 1002 and 5008 as action 5003,
 * each with arg1 to arg3 and obj copied unchanged. registerListener(View) must run before the
 * view's taps reach this class, and updateViewPara must run before onNext so obj is set.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.paystore.view.widget.IYeePayView1;

public class PayYeepayView2Event extends ViewEventAbs {
	private IYeePayView1 mParentView;
    private Object obj;

	public PayYeepayView2Event(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}
	
	/**
	 * True while a next action was sent less than about one second ago; onNext ignores taps while
	 * it is true.
	 */
	private boolean mIsyeepaying = false;
    public class OnViewActionListener implements IYeePayView1.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onNext(Bundle bundle) {
        	// Example: a tap at 0 ms sends 5004 and sets the flag, a tap at 500 ms is dropped, the
        	// delayed message clears the flag at 1000 ms, and a tap at 1100 ms sends again.
        	if (!mIsyeepaying) {
                // 防止重复点击，1秒后恢复
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mIsyeepaying = false;
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
                mIsyeepaying = true;
	            FuncPara para = new FuncPara();
	            para.setObj(obj);
	            para.setActionType(5004);
	            sendDirectAction(para);
        	}
        }
    }

	@Override
	public void onClick(View v) {

	}
	     
	@Override
	public boolean keyBack() {
        goBack();
		return true;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}
	
	@Override
	public void updateViewPara(ViewPara viewPara) {
		super.updateViewPara(viewPara);
		// Kept so the next onNext forwards this object; it stays null until this method runs.
		obj=viewPara.getObj();
	}

	@Override
	public void refreshView(int what,Object data) {
		// Only code 1000 is handled, and its data must be a ViewPara for the cast to succeed;
		// other codes are ignored.
		switch (what) {
		case 1000:
			onRefreshViewByData((ViewPara) data);
			break;
		default:
			break;
		}
	}


	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		mParentView=(IYeePayView1)view;
		mParentView.setOnActionListener(new OnViewActionListener());
	}

	private void onRefreshViewByData(ViewPara viewPara) {
		switch (viewPara.getActionType()) {
		case 5006:
			dealPayCompletedResult(viewPara);
			break;
		case 5008:
			dealPayRefreshResult(viewPara);
			break;
		}
	}

	private void dealPayRefreshResult(ViewPara viewPara) {
		ViewPara para = new ViewPara();
        para.setActionType(5003);
        para.arg1=viewPara.arg1;
        para.arg2=viewPara.arg2;
        para.arg3=viewPara.arg3;
        para.obj = viewPara.obj;
        sendAction(para);
	}

	private void dealPayCompletedResult(ViewPara viewPara) {
		ViewPara para = new ViewPara();
        para.setActionType(1002);
        para.arg1=viewPara.arg1;
        para.arg2=viewPara.arg2;
        para.arg3=viewPara.arg3;
        para.obj = viewPara.obj;
        sendAction(para);
	}

	@Override
	public void putData(Object data) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}
    
	@Override
	public void registerListener(Dialog dialog) {

	}
}
