/*
 * Shows the card details from the previous entry page next to the price of the chosen item, and
 * lets the user confirm or go back. setInfo must run first. It takes a Map with a "data" Bundle
 * and a "pay_tag" NStoreArea, fills the text views, and keeps the Bundle. OK later forwards that
 * same Bundle unchanged through onNext. Cancel and the title bar's left button call onBack. It
 * uses the IYeePayView1 listener interface.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.Map;

/**
 * 确认充值卡支付信息页面
 */
public class YeePayView2 extends ViewWidgetAbs implements IYeePayView1 {
	private TextView tv_card;
	private TextView tv_password;
	private TextView tv_money;
	private TextView tv_card_money;
	private Button tv_ok;
	private Button tv_cancel;
	private SimpleTopBar ui8_yeepay2_titlebar;
	/**
	 * Set only by setInfo. While it is null, OK does nothing.
	 */
	private Bundle bundle;
    public YeePayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YeePayView2(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onCreateView() {
        createViewFromId(R.layout.layout_prepaidpage_type);
    }

    @Override
    protected void onFindView() {
        ui8_yeepay2_titlebar = (SimpleTopBar) findViewById(R.id.ui8_yeepay2_titlebar);
        ui8_yeepay2_titlebar.setCenterTitleText("充值卡支付");
        tv_card = (TextView) findViewById(R.id.tv_prepaidpage_type_content_card);
        tv_password = (TextView) findViewById(R.id.tv_prepaidpage_type_content_password);
        tv_money = (TextView) findViewById(R.id.tv_prepaidpage_type_content_money);
        tv_card_money = (TextView) findViewById(R.id.tv_prepaidpage_type_content_havemoney);
        tv_ok = (Button) findViewById(R.id.tv_prepaidpage_type_content_ok);
        tv_cancel = (Button) findViewById(R.id.tv_prepaidpage_type_content_cancle);
    }

    @Override
    protected void onInitStyleView() {

    }

    @Override
    protected void onRegisterView() {
        ui8_yeepay2_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                    case SUPER_L_LEFT:
                        if (getOnActionListener() != null) {
                            getOnActionListener().onBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //直接确认按钮
        tv_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Guards against OK being pressed before setInfo has stored a bundle.
				if(getOnActionListener()!=null && bundle != null)
					getOnActionListener().onNext(bundle);
			}
        });
        //取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
        });
    }

    private IYeePayView1.OnActionListener mActionListener;

    @Override
    public void setOnActionListener(IYeePayView1.OnActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public IYeePayView1.OnActionListener getOnActionListener() {
        return mActionListener;
    }
    /**
     * Returns without changes for null or a non-Map argument, so any bundle from an earlier call
     * is kept.
     */
    public void setInfo(Object obj){
    	if(obj == null || !(obj instanceof Map<?,?>))return;
    	@SuppressWarnings("unchecked")
		Map<String,Object> data = (Map<String, Object>) obj;
    	// Assumes "data" holds a Bundle with the keys cardNO, cardPwd and card_money.
    	bundle = (Bundle) data.get("data");
    	String cardNO = bundle.getString("cardNO");
    	String cardPwd = bundle.getString("cardPwd");
    	String card_money = bundle.getString("card_money");
    	//获取价格
        NStoreArea mPack = (NStoreArea) data.get("pay_tag");
        // The price comes from the continue-pay entry at the area's getConPayIndex(). Its special
        // price is joined with "" to make a String, and 元 is appended when it is shown.
        NStoreContinuePay nPayItem = mPack.get_continue_pay().get(mPack.getConPayIndex());
        String localPrice = nPayItem.get_special_price() + "";
    	tv_card.setText(cardNO);
    	tv_card_money.setText(card_money);
    	tv_money.setText(localPrice + "元");
    	// The password is displayed in plain text so it can be checked before confirming.
    	tv_password.setText(cardPwd);
    }
}
