/*
 * Reacts to login and logout by refreshing the user home screen: it updates the invite, login,
 * cash and score displays. The screen is held through a WeakReference, so this listener does not
 * keep it reachable, and events that arrive after it is collected are ignored.
 */
package com.ellaza.android.mapbarmap.user.view;

import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.model.UserListener;

import java.lang.ref.WeakReference;

/**
 * @description:此类用于更新界面
 */
public class UserViewUpdater extends UserListener {
    
    private WeakReference<UserIndexViewEvent> mViewEventReference;
    
    public UserViewUpdater(UserIndexViewEvent viewEvent) {
        mViewEventReference = new WeakReference<UserIndexViewEvent>(viewEvent);
    }

    @Override
    public void onLogin(UserInfoBean userInfo) {
        //登录成功
        check();
    }
    
    @Override
    public void onLogout(UserInfoBean userInfo) {
        //退出成功
        check();
    }
    
    /**
     * Both callbacks share this path. It calls four update methods on the screen in a fixed order,
     * and does so only while the screen is still reachable.
     */
    private void check() {
        if (mViewEventReference != null) {
            UserIndexViewEvent viewEvent = mViewEventReference.get();
            if (viewEvent != null) {
                //界面更新
                viewEvent.requestSaveInviteSuccess();
                viewEvent.updateLoginInfo();
                if(UserCenter.isLogin()){
                    
                }
                viewEvent.showCashView();
                viewEvent.updateIntegralScore();
                
            }
        }
        
    }

    
}
