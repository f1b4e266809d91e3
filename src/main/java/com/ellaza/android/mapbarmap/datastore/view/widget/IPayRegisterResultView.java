/*
 * Declares the payment and registration result view, which stores one PAY_RESULT_ code together
 * with a message and reports load-data and back actions.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 支付注册结果
 * 
 */
public interface IPayRegisterResultView {

    int PAY_RESULT_UNKNOWN = 1000;
    int PAY_RESULT_OK = 1001;
    int PAY_RESULT_FAIL = 1002;
    int PAY_RESULT_ERROR = 1003;

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    void setPayResult(int result, String message);

    int getPayResult();

    String getPayResultMessage();

    static interface OnActionListener {

        void onLoadData();

        void onBack();
    }
}
