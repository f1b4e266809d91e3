/*
 * Collects a prepaid phone card's carrier, card number, password and face value, checks that the
 * inputs are complete, and passes them on as a Bundle. The constructors call initView();
 * onRegisterView uses the views that onFindView stores in fields. Picking a carrier radio button
 * rebuilds the spinner's face-value list and resets both EditText length limits from
 * cardNOPwdLength. Pressing OK runs validateInput, which reads the same table again, then calls
 * the listener's onNext. Cancel and the title bar's left button call onBack.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.paystore.module.task.YeePayTask;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 输入充值卡卡号卡密页面
 */
public class YeePayView1 extends ViewWidgetAbs implements IYeePayView1 {
	private Context context;
	private SimpleTopBar ui8_yeepay1_titlebar;
	private RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private EditText et_card;
	private EditText et_password;
	private Spinner parvalue;
	private Button tv_ok;
	private Button tv_cancle;
	private TextView tv_yeepay_tip;
	// 移动、联通和电信的卡号密码长度
	private int[][] cardNOPwdLength = {{17,18},{15,19},{19,18}};
	private ArrayAdapter<String> adapter;
	// 移动、联通和电信的充值卡面值
	private String[] mobileValues = {"10元","20元","30元","50元","100元","300元","500元"};
	private String[] unicomValues = {"20元","30元","50元","100元","300元","500元"};
	private String[] telecomValues = {"50元","100元"};
	//注意提示
	private static final String warnTip = "注意：</font><br/><font color='red'> 1.请使用与商品价格相等或者高于商品价格的充值卡支付，一次只能使用一张充值卡，不能多张组合使用，否则会导致支付不成功或支付金额丢失；</font><br/><font color='#6f6f6f'> 2.若使用额度大的充值卡购买后,剩余金额只能通过易宝支付平台使用,剩余金额使用期限一个月，若您在一个月内没有使用完剩余金额，余额不能继续使用。</font>";
    public YeePayView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public YeePayView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreateView() {

        createViewFromId(R.layout.layout_prepaidpage_input);
    }

    @Override
    protected void onFindView() {
        ui8_yeepay1_titlebar = (SimpleTopBar) findViewById(R.id.ui8_yeepay1_titlebar);
        ui8_yeepay1_titlebar.setCenterTitleText("充值卡购买");
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        parvalue = (Spinner) findViewById(R.id.parvalue);
        et_card = (EditText) findViewById(R.id.et_prepaidpage_input_content_cardnum);
        et_password = (EditText) findViewById(R.id.et_prepaidpage_input_content_password);
        tv_ok = (Button) findViewById(R.id.tv_prepaidpage_input_content_ok);
        tv_cancle = (Button) findViewById(R.id.tv_prepaidpage_input_content_cancle);
        // 建立数据源    
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,mobileValues);
        // 设置下拉列表的风格    
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
        // 将adapter 添加到spinner中    
        parvalue.setPrompt("请选择充值卡面额");
        parvalue.setAdapter(adapter); 
        // Each case sends one carrier's row from cardNOPwdLength and its face-value array, so the
        // input limits and the spinner choices always change together.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					changeCardNOPwdLength(cardNOPwdLength[0][0], cardNOPwdLength[0][1],mobileValues);
					break;
				case R.id.radio2:
					changeCardNOPwdLength(cardNOPwdLength[1][0], cardNOPwdLength[1][1],unicomValues);
					break;
				case R.id.radio3:
					changeCardNOPwdLength(cardNOPwdLength[2][0], cardNOPwdLength[2][1],telecomValues);
					break;
				}
			}
		});
        tv_yeepay_tip = (TextView) findViewById(R.id.tv_yeepay_tip);
        tv_yeepay_tip.setText(Html.fromHtml(warnTip));
    }

    /**
     * Caps each EditText at its carrier's length and swaps in a new adapter. Setting the adapter
     * again resets the spinner's selection to the new list.
     */
    private void changeCardNOPwdLength(int cardNOLength, int cardPwdLength,String[] moneyValue) {
    	et_card.setFilters(getLengthFilter(cardNOLength));
    	et_password.setFilters(getLengthFilter(cardPwdLength));
    	adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,moneyValue);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
        parvalue.setAdapter(adapter); 
	}

    /**
     * setFilters replaces any earlier filter array, so a carrier switch drops the previous limit
     * instead of stacking a second one.
     */
    private InputFilter[] getLengthFilter(int length){
		InputFilter[] filters = new InputFilter[1]; 
		filters[0] = new InputFilter.LengthFilter(length);
		return filters;
	}
	@Override
    protected void onInitStyleView() {
    	
    }

    @Override
    protected void onRegisterView() {
        ui8_yeepay1_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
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
        // No Bundle is built here; validateInput decides whether onNext is reached.
        tv_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        //校验输入格式
				validateInput();
			}
        });
        tv_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                if (getOnActionListener() != null) {
                    getOnActionListener().onBack();
                }
			}
        });
    }
    /**
     * 校验输入格式
     */
    private void validateInput() {
		String type = "";
		String cardNO = et_card.getText().toString().trim();
    	String cardPwd = et_password.getText().toString().trim();
    	String card_money = parvalue.getSelectedItem().toString();
    	//确定卡号密码长度和支付类型
    	int cardNoLength;
    	int cardPwdLength;
    	// The last else also covers the case where neither radio1 nor radio2 is checked, so the
    	// type then falls back to telecom.
    	if(radio1.isChecked()){
    		type = YeePayTask.OPERATORS_TYPE_SZX;
    		cardNoLength = cardNOPwdLength[0][0];
    		cardPwdLength = cardNOPwdLength[0][1];
    	}else if(radio2.isChecked()){
    		type = YeePayTask.OPERATORS_TYPE_UNICOM;
    		cardNoLength = cardNOPwdLength[1][0];
    		cardPwdLength = cardNOPwdLength[1][1];
    	}else{
    		type = YeePayTask.OPERATORS_TYPE_TELECOM;
    		cardNoLength = cardNOPwdLength[2][0];
    		cardPwdLength = cardNOPwdLength[2][1];
    	}
		// The LengthFilter stops typing beyond the length, and this check rejects anything
		// shorter, so only the exact length passes. For example, a mobile card number needs 17: 16
		// characters shows the toast, 17 goes through. The equals("") test is already covered by
		// the length test.
		if(cardPwd.equals("")||cardPwd.length()<cardPwdLength||cardNO.equals("")||cardNO.length()<cardNoLength){
			Toast.makeText(context, "请检查您的卡号,密码输入是否完整!", Toast.LENGTH_SHORT).show();
			return;
		}
		// These four keys are the ones YeePayView2.setInfo and the onNext receiver read. Without a
		// listener the valid input is dropped silently.
		if (getOnActionListener() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("cardNO", cardNO);
			bundle.putString("cardPwd", cardPwd);
			bundle.putString("card_money", card_money);
			bundle.putString("type", type);
			getOnActionListener().onNext(bundle);
		}
	}
    /**
     * Stays null until setOnActionListener is called, and every button handler checks for null
     * first.
     */
    private IYeePayView1.OnActionListener mActionListener;

    @Override
    public void setOnActionListener(IYeePayView1.OnActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public IYeePayView1.OnActionListener getOnActionListener() {
        return mActionListener;
    }
}
