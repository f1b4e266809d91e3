/*
 * Payment method selection screen built from the pay_buy layout. When views are found, it shows
 * the integral row if the application's integral wall flags allow it and hides each pay row whose
 * ename has no PayInfoJson entry. If the alipay_client row is hidden, it gives the top background
 * to the first remaining row. Each click goes to the IPayMainView listener, and every pay row
 * except net pay first needs the device identifier to pass validateIMEI, which shows a dialog on
 * failure. hideNetPayBtn and setPayPrice adjust the list afterwards, and the listener must be set
 * before clicks do anything.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;

public class PayAlipayView extends ViewWidgetAbs implements IPayMainView{

	
	private SimpleTopBar ui8_paymain_titlebar;
	private View mAlipayView;
	private View mYeepayView;
	private View mNetpayView;
	private View mIntegralView;

	private View mUnionpayView;

	//微信支付
    private View mWechatPayView;
    
    private View mMobileView;
    private View mTelecomView;
    private View mUnicomView;
    private View btn_integral_divide_line;
    private TextView tv_telcom_pay_price;
    
	public PayAlipayView(Context context) {
		super(context);
		initView();
	}

	public PayAlipayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_buy);
	}

	@Override
	protected void onFindView() {

		ui8_paymain_titlebar = (SimpleTopBar) this.findViewById(R.id.ui8_paymain_titlebar);
		ui8_paymain_titlebar.setCenterTitleText("数据购买");
		mAlipayView = this.findViewById(R.id.data_pay_alipay);
		mNetpayView = this.findViewById(R.id.data_pay_netpay);
		mUnionpayView = this.findViewById(R.id.data_pay_unionpay);
		mWechatPayView = this.findViewById(R.id.data_pay_wechat);
		mYeepayView=this.findViewById(R.id.data_pay_yeepay);
		mIntegralView=findViewById(R.id.data_pay_integral);
		mMobileView=findViewById(R.id.data_pay_mobile);
		mTelecomView=findViewById(R.id.data_pay_telecom);
		mUnicomView=findViewById(R.id.data_pay_unicom);
		tv_telcom_pay_price=(TextView)findViewById(R.id.tv_telcom_pay_price);
		btn_integral_divide_line=findViewById(R.id.btn_integral_divide_line);
		// The integral row is only made visible here; when neither flag combination holds, it
		// keeps whatever visibility the layout gives it.
		NaviApplication app = ((NaviApplication) getContext().getApplicationContext());
		if ((app.getbIntegralWallState() && app.getbIntegralWallChannelState())
				|| app.getbNewIntegralWallChannelState()) {
			mIntegralView.setVisibility(View.VISIBLE);
			btn_integral_divide_line.setVisibility(View.VISIBLE);
			integralNum=-1;
		}
		
		// 第一个可见的支付方式使用顶部样式的背景
		boolean bModifyHeader=false;
		// A null lookup means this method is not offered, so its row is removed with GONE.
		PayType mPayType=PayInfoJson.getInstance().getPayTypeByEname("alipay_client");
		if (mPayType==null) {
			mAlipayView.setVisibility(View.GONE);
			bModifyHeader=true;
		}
		
		mPayType=PayInfoJson.getInstance().getPayTypeByEname("umpay_client");
		if (mPayType==null) {
			mMobileView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mMobileView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}
		
		mPayType=PayInfoJson.getInstance().getPayTypeByEname("uupay_client");
		if (mPayType==null) {
			mTelecomView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mTelecomView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}
		
		mPayType=PayInfoJson.getInstance().getPayTypeByEname("unpay_client");
		if (mPayType==null) {
			mUnicomView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mUnicomView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}
		
		mPayType=PayInfoJson.getInstance().getPayTypeByEname("ipaynow_client");
		if (mPayType==null) {
			mUnionpayView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mUnionpayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}
		
		mPayType=PayInfoJson.getInstance().getPayTypeByEname("wxpay_client");
		if (mPayType==null) {
			mWechatPayView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mWechatPayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}

		mPayType=PayInfoJson.getInstance().getPayTypeByEname("yeepay_client");
		if (mPayType==null) {
			mYeepayView.setVisibility(View.GONE);
		}else {
			if (bModifyHeader) {
				mYeepayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_up);
				bModifyHeader=false;
			}
		}
		
	}
	
	/**
	 * Must run after onFindView, since it reads the visibility set there. After the net pay row is
	 * hidden, the first visible row in the order yeepay, unionpay, wechat, telecom, unicom, mobile
	 * gets the bottom background, and the divider named in its branch is hidden. If none of these
	 * rows is visible, only net pay changes.
	 */
	@Override
	public void hideNetPayBtn() {
		mNetpayView.setVisibility(View.GONE);
		if (mYeepayView.getVisibility()==View.VISIBLE) {
			mYeepayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_yeepay_line).setVisibility(View.GONE);
		} else if (mUnionpayView.getVisibility()==View.VISIBLE) {
			mUnionpayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_union_line).setVisibility(View.GONE);
		}else if(mWechatPayView.getVisibility()==View.VISIBLE){
			mWechatPayView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_union_line).setVisibility(View.GONE);
		}else if(mTelecomView.getVisibility()==View.VISIBLE){
			mTelecomView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_telcom_line).setVisibility(View.GONE);
		}else if(mUnicomView.getVisibility()==View.VISIBLE){
			mUnicomView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_telcom_line).setVisibility(View.GONE);
		}else if(mMobileView.getVisibility()==View.VISIBLE){
			mMobileView.setBackgroundResource(R.drawable.eleeye_pay_list_click_state_down);
			findViewById(R.id.btn_mobile_line).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInitStyleView() {
		
	}
	

    /**
     *@return 是否满足购买要求
     */
    public static boolean validateIMEI() {

    	// Passes the identifier from AndroidUtil through LicenseCheck.changeImei and returns false
    	// only when the result equals one of the two literal strings below; any other result
    	// counts as valid.
    	String strImei = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
    	//不能为空
    	if (" - - ".equals(strImei) || "000000-00-000000".equals(strImei)) {
    		return false;
    	}else {
    		return true;
    	}
    	

    }

    /**
     * Shows a one-button dialog and returns false when validateIMEI fails, so callers skip their
     * listener call; otherwise it returns true with no UI.
     */
    private boolean checkImeiValidate() {
    	 if (!validateIMEI()) {
 			Dialog dialog = new Dialog(getContext());
 			dialog.setMessage("抱歉，读取手机信息失败，暂时不能购买，请重启手机后再试");
 			dialog.setSingleText(R.string.cancel);
 			dialog.show();
 			return false;
 		} else {
			return true;
		}
    }

	@Override
	protected void onRegisterView() {
        // Only the top bar's left button is handled; it calls onBack when a listener is set, with
        // no device check.
        ui8_paymain_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                case SUPER_L_LEFT:
                    if (getOnActionListener() != null) {
                        getOnActionListener().onBack();
                    }
                    break;
                }
            }
        });
        
		mAlipayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is checked before the device, so with no listener set no failure
				// dialog appears either.
				if (getOnActionListener() != null) {
					
				 if (checkImeiValidate()) {
					 getOnActionListener().onAlipay();
				 }
				}
			}
		});
		
		// Net pay is the one row that calls its listener without checkImeiValidate.
		mNetpayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onNetpay();
				}
			}
		});
		
		mUnionpayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					
					if (checkImeiValidate()) {
						getOnActionListener().onUnionpay();
					 }
				}
			}
		});
		
		
		
		mWechatPayView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WeChatUtil support check runs before the listener check, so the toast
                // appears even when no listener is set; the device check follows only when support
                // is reported.
                if (!WeChatUtil
                        .getPaySupported(NaviApplication
                                .getInstance())) {
                    // 没安装或者微信版本不支持
                    Toast.makeText(
                            NaviApplication.getInstance(),
                            "微信版本不支持（或未安装），请您升级微信（或安装）后再支付!",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (getOnActionListener() != null) {

                        if (checkImeiValidate()) {
                            getOnActionListener().onWechatpay();
                        }
                    }
                }
            }
        });
		
		mYeepayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (checkImeiValidate()) {
						getOnActionListener().onYeepay();
					}
				}
			}
		});
        
		mIntegralView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (checkImeiValidate()) {
						getOnActionListener().onIntegral();
					}
				}
			}
		});
		
		mMobileView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (checkImeiValidate()) {
						getOnActionListener().onMobile();
					}
				}
			}
		});
		
		mTelecomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (checkImeiValidate()) {
						getOnActionListener().onTelecom();
					}
				}
			}
		});
		
		mUnicomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (checkImeiValidate()) {
						getOnActionListener().onUnicom();
					}
				}
			}
		});
	}

	/**
	 * Null until setOnActionListener runs; every click handler checks for null before calling it.
	 */
	private OnActionListener mActionListener;
	@Override
	public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mActionListener;
	}

	/**
	 * Every assignment in this class stores -1, and getIntegralNum returns the field as it stands.
	 */
	private long integralNum=-1;

	@Override
	public void refreshIntegralNum() {
		// Uses the same flag test as onFindView; when the test fails, the stored value is left
		// untouched.
		NaviApplication app = ((NaviApplication) getContext()
				.getApplicationContext());
		if ((app.getbIntegralWallState() && app.getbIntegralWallChannelState())
				|| app.getbNewIntegralWallChannelState()) {
			integralNum=-1;
		}
	}
	
	/**
	 * 获取积分
	 */
	@Override
	public long getIntegralNum() {
		return integralNum;
	}
	
	/**
	 * 设置电信支付的价格
	 */
	@Override
	public void setPayPrice(double price) {
		// The price is cut to an int for the lookup, so 9.9 is looked up as 9, but the result is
		// compared with the uncut price.
		double dNewPrice=PayInfoJson.getInstance().getPayPrice((int)price, PayInfoJson.OPERATOR.TELECOM);
		// A lookup result of -1 means there is no telecom price. The label appears only for a
		// different price: passing 10.0 with a lookup of 12.0 shows 12.0 in the text, while a
		// lookup of 10.0 leaves the label as it was. This method never hides the label again.
		if (dNewPrice!=-1&&dNewPrice!=price) {
			tv_telcom_pay_price.setVisibility(View.VISIBLE);
			tv_telcom_pay_price.setText("使用此支付方式，购买价格为"+dNewPrice+"元。");
		}
	}
	
}
