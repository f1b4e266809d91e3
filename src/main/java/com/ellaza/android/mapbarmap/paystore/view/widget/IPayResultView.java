/*
 * Contract for the payment result screen: the controller sets a result code, message, custom error
 * text and pay type, and receives back, pay again and reload callbacks through the listener.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;

public interface IPayResultView {
    public interface OnActionListener {
        /**
         * 点击返回时，会回调该方法
         */
        void onBack();

        /**
         * 重新充值的回调
         */
        void onAgainPay();

        /**
         * 重新加载数据的回调
         */
        void onLoadData();
    }

    /**
     * Result codes are consecutive offsets from this base, so OK is 1001, USED is 1004 and
     * PAY_GET_LICENSE_FAILURE is 1009; changing the base shifts them all.
     */
    int PAY_RESULT_UNKNOWN = 1000;

    int PAY_RESULT_OK = PAY_RESULT_UNKNOWN + 1;

    int PAY_RESULT_FAIL = PAY_RESULT_UNKNOWN + 2;

    int PAY_RESULT_ERROR = PAY_RESULT_UNKNOWN + 3;

    int PAY_RESULT_USED = PAY_RESULT_UNKNOWN + 4;

    int PAY_RESULT_INVALIDE_LICENSE = PAY_RESULT_UNKNOWN + 5;

    int PAY_RESULT_OUT_OF_DATE_LICENSE = PAY_RESULT_UNKNOWN + 6;

    int PAY_RESULT_CODE_MISMATCH_VERSION = PAY_RESULT_UNKNOWN + 7;

    int PAY_RESULT_CODE_MISMATCH_USER = PAY_RESULT_UNKNOWN + 8;

    /** 获取license 失败回调 */
    int PAY_GET_LICENSE_FAILURE = PAY_RESULT_UNKNOWN + 9;

    public void setPayResult(int payResult);

    public int getPayResult();

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

    public void setCustomErrorInfo(String customErrorInfo);

    public void setPayResultMessage(String errorMessage);

    public String getPayResultMessage();

    public void setPayType(PayConstants.PayType payType);

}
