/*
 * A view event that stores the view passed to registerListener(View) and then calls an initView
 * with an empty body. Every other callback is empty, and storeUIData returns null.
 */
package com.ellaza.android.mapbarmap.integral.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class MileageNotifyViewEvent extends ViewEventAbs {

    public MileageNotifyViewEvent(ModType aTag, ViewPara aViewPara, IActivityProxy aActivityProxy) {
        super(aTag, aViewPara, aActivityProxy);
    }

    @Override
    public void doRefreshView(ViewPara aViewPara) {

    }

    @Override
    public void ModuleEvent(ActPara aActPara) {

    }

    @Override
    public void onClick(View aV) {

    }

    @Override
    public void registerListener(Dialog aDialog) {

    }

    @Override
    public void registerListener(View aView) {
        // The view is kept in the inherited parentView field. Registering with a Dialog stores
        // nothing.
        parentView = aView;
        initView();
    }

    @Override
    public Object storeUIData() {
        return null;
    }
    private void initView(){
        
    }

}
