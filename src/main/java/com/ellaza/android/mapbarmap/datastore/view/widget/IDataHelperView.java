/*
 * Declares a help-center form view that stores four text fields (contact, mobile, email, content)
 * and reports register, back and activation-code actions to one listener.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 数据辅助中心
 * 
 */
public interface IDataHelperView {

    void setKeys(String contact, String mobile, String email, String content);

    String[] getKeys();

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    static interface OnActionListener {

        void onRegister(String contact, String mobile, String email, String content);

        void onBack();

        void onActiveCodeView();
    }
}
