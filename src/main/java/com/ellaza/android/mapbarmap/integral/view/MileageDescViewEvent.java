/*
 * Shows the credit-rules page. Once registerListener(View) receives the inflated layout, the code
 * loads a fixed URL from URLConfigs into a web view, sets the top bar title and makes the bar's
 * left button go back. The other event callbacks are empty, and storeUIData returns null.
 */
package com.ellaza.android.mapbarmap.integral.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class MileageDescViewEvent extends ViewEventAbs {
    
    public MileageDescViewEvent(ModType aTag, ViewPara aViewPara, IActivityProxy aActivityProxy) {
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
        // parentView must be set before initView, because initView finds both child views through
        // it.
        parentView = aView;
        initView();
    }

    @Override
    public Object storeUIData() {
        return null;
    }

    private void initView() {
        SimpleTopBar mileage_desc_title = (SimpleTopBar) parentView
                .findViewById(R.id.ui8_mileage_desc_title);
        FeatureWebView mileage_desc = (FeatureWebView) parentView
                .findViewById(R.id.mileage_desc);
        // The page starts loading before the top bar is configured.
        mileage_desc.loadUrl(URLConfigs.MILEAGE_INTEGRAL_DESC_URL);
        mileage_desc_title.setCenterTitleText("积分说明");
        mileage_desc_title.setOnClickListener(new SimpleTopBarClickListener() { 
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID aSuperId) {
                switch (aSuperId) {
                // Only the left button is handled; every other top-bar button does nothing.
                case SUPER_L_LEFT:
                    keyBack();
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public boolean keyBack() {
         // Returns true after goBack in every case.
         goBack();
       return true;
    }

}
