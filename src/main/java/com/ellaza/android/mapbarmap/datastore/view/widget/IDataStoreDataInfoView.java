/*
 * Declares the pricing and unlock-code view. It holds a navigation-data state code, read and
 * written through getNaviDataState and setNaviDataState, and toggles the monthly notice and the
 * monthly option. Its listener splits start, stop, pause, resume, delete and update into VIP and
 * free variants, and adds register, license check, back, a pay-method choice by index, pay state
 * and monthly payment.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 收费说明及解锁码输入界面
 * 
 */
public interface IDataStoreDataInfoView {
    
    int DATA_DEFAULT = 1000;
    // 强制更新地图
    int DATA_ERROR_VERSION = 1001;
    // 强制注册
    int DATA_ERROR_RIGHT= 1002;

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    void setMonthlyNoticeVisiable(boolean isShow);
    
    void setMonthlyEnable(boolean isEnable);
    
    static interface OnActionListener {
        
        void onRegister();
        
        void onVipStart();

        void onVipStop();

        void onVipPause();

        void onVipResume();

        void onVipDelete();

        void onVipUpdate();

        void onVipOnlyDelete();
        
        void onFreeStart();

        void onFreeStop();

        void onFreePause();

        void onFreeResume();

        void onFreeDelete();

        void onFreeUpdate();
        
        void checkLicense();
        
        void onBack();
        
        void onPayWayItemClick(int which);
        
        void onPayState();
        
        void onMonthlyPay();
    }
    
    int getNaviDataState();
    
    void setNaviDataState(int state);
}
