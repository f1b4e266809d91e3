/*
 * Keeps the signed-in user's details. It holds a UserDetailBean read from UserPrefs when the
 * singleton is first created, plus pass-through getters and setters that read and write single
 * fields in UserPrefs. getUserDetail returns the cached bean only while UserSessionManager reports
 * a login, and a fresh empty bean otherwise. The cached bean and the stored preferences are
 * updated separately. Changing one leaves the other alone unless both are written, as setNickname
 * and updateWeixinNickname do.
 */
package com.ellaza.android.manager.user;

import android.text.TextUtils;

import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 用户信息保存类
 * 
 */
public class UserInfoManager{
    // 用户详细信息
    private UserDetailBean userDetail;

    
    /**
     * Holder class: the instance, and with it the first UserPrefs read, is created when
     * getInstance is first called.
     */
    private static class InstanceHolder {
        private static final UserInfoManager instance = new UserInfoManager();
    }

    private UserInfoManager() {
        userDetail = UserPrefs.getUserDetail();
    }

    public static UserInfoManager getInstance(){
        return InstanceHolder.instance;
    }

    public synchronized UserDetailBean getUserDetail(){
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            // Returns a new bean on each call while logged out, so any change made to it is not
            // kept.
            return new UserDetailBean();
        } else{
            if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
                Log.i(LogTag.USER_CENTER, " -->> " + ", this = " + this + ", " + " = " + "用户详情信息----->"
                        + (userDetail == null ? "null" : userDetail.toString()));
            }
            // Can be null if setUserDetail was given null.
            return userDetail;
        }
    }

    public void setUserDetail(UserDetailBean userDetail){
        this.userDetail = userDetail;
    }

    public void setUserNickName2(String nickName){
        UserPrefs.setNickName(nickName);
    }

    public void setUserGender(int gender){
        UserPrefs.setGender(gender);
    }

    public int getUserGender(){
        return UserPrefs.getGender();
    }

    public void setUserBirthday(String birthday){
        UserPrefs.setBirthday(birthday);
    }

    public String getPhoto(){
        return UserPrefs.getPhoto();
    }

    public void setUserPhone(String phone){
        UserPrefs.setPhone(phone);
    }

    public String getUserPhone(){
        return UserPrefs.getPhone();
    }
    
    public void setPhoto(String photo){
        UserPrefs.setPhoto(photo);
    }
    
    public String getBindInfo(){
        return UserPrefs.getBindInfo();
    }
    
    public void setUserEmail(String email){
        UserPrefs.setEmail(email);
    }

    public String getWeixinNickname(){
        return UserPrefs.getWeChatNickName();
    }

    public void setBindInfo(String bindInfo){
        UserPrefs.setBindInfo(bindInfo);
    }

    public void setWeixinNickname2(String weixinNickname){
        UserPrefs.setWeChatNickName(weixinNickname);
    }
    
    public String getNickname(){
        return UserPrefs.getNickName();
    }
    
    /**
     * Writes each field to UserPrefs only. The cached bean returned by getUserDetail is not
     * replaced, and a null argument does nothing.
     */
    public void updateUserDetail(UserDetailBean bean){
        if (bean != null) {
            setUserPhone(bean.getUserPhone());
            setUserEmail(bean.getUserEmail());
            setUserBirthday(bean.getUserBirthday());
            setUserNickName2(bean.getUserNickName());
            setUserGender(bean.getUserGender());
            setBindInfo(bean.getBindInfo());
            setPhoto(bean.getPhoto());
            setWeixinNickname2(bean.getWeixinNickname());
        }
    }

    /**
     * Reads from preferences on every call and does not touch the cached bean.
     */
    public UserDetailBean loadUserDetail(){
        return UserPrefs.getUserDetail();
    }

    /**
     * Clears the stored details only; the cached bean stays until setUserDetail replaces it.
     */
    public void clearUser(){
        UserPrefs.clearUserDetail();
    }

    public void setNickname(String nickname){
        // Null becomes an empty string before both the bean and UserPrefs are updated. While
        // logged out, the bean change lands on a throwaway object, so only the preference write
        // persists.
        nickname = (TextUtils.isEmpty(nickname) ? "" : nickname);
        getInstance().getUserDetail().setUserNickName(nickname);
        getInstance().setUserNickName2(nickname);
    }
    
    public void updateWeixinNickname(String weixinNickname){
        // Same pattern as setNickname: an empty string replaces null, then the bean and the
        // preference are both written.
        weixinNickname = (TextUtils.isEmpty(weixinNickname) ? "" : weixinNickname);
        getInstance().getUserDetail().setWeixinNickname(weixinNickname);
        getInstance().setWeixinNickname2(weixinNickname);
    }

}
