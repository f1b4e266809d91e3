/*
 * Builds the phone-number registration form and sends the number as action 10001 once it passes
 * the checks. initView wires the top-bar back button, the subscribe button, the keyboard's editor
 * action and a home-page-icon checkbox. The subscribe path checks the network, then the number's
 * length, then a two-second guard, before it shows progress and calls the view event's sendAction.
 * setViewEvent must be called before any click, because the back and subscribe handlers read
 * mViewEvent when they fire.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 车主注册
 */
public class EcarRegisterView extends MyLinearLayout implements View.OnClickListener{
	private ViewEventAbs mViewEvent;
	private EditText edit_phoneNo;
	private Button btn_subscribe;
	private Context mContext;
	/**
	 * Time in milliseconds of the last request that was sent, used to drop repeat submits that
	 * come within 2000 ms.
	 */
	private long oldTime = 0;
	
	public EcarRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void initView(){
		SimpleTopBar optionTopView = (SimpleTopBar)findViewById(R.id.option_top_layout);
		
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT :
					// The keyboard is hidden before leaving, so the soft input does not stay open
					// over the previous screen.
					hideKeyboard(mContext, edit_phoneNo);
					mViewEvent.goBack();
					break;
				default:
							
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("人工导航");
		
		edit_phoneNo = (EditText)findViewById(R.id.ecar_register_phoneno);
		btn_subscribe = (Button)findViewById(R.id.ecar_register_subscribe);
		btn_subscribe.setOnClickListener(this);
		
		//---------------添加回车按钮响应事件---------------
		edit_phoneNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//隐藏输入法，
				onClick(btn_subscribe);
				return false;
			}
		});
		edit_phoneNo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edit_phoneNo.setFocusable(true); 
				edit_phoneNo.setFocusableInTouchMode(true);
				edit_phoneNo.requestFocus();
				return false;
			}
		});
		//----------------  显示是否在查看UI设置显示“人工导航”-----------------
		CheckBox cb_show = (CheckBox) findViewById(R.id.cb_show_in_main_page);
		// The box starts checked only when EcarUtil reports the icon as VISIBLE, and each toggle
		// writes the new choice back through EcarUtil.
		cb_show.setChecked(EcarUtil.getEcarIconVisibility(getContext()) == View.VISIBLE);
		cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EcarUtil.setEcarIconShowInMainPage(getContext(), isChecked);
			}
		});
	}
	/**
	 * 车主预注册提示
	 *
	 */
	private static void ecarPreRegister(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewGuide = null;
		viewGuide = inflater.inflate(R.layout.guide_first_view, null);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewGuide.findViewById(R.id.guide_item_image).setLayoutParams(rl);
		viewGuide.findViewById(R.id.guide_item_image).setBackgroundResource(R.drawable.ecar_preregister);
		viewGuide.findViewById(R.id.guide_item_layout).setVisibility(View.VISIBLE);
		View nextButton =  viewGuide.findViewById(R.id.guide_item_button);
		nextButton.setBackgroundResource(R.drawable.ecar_next_step);
		final Dialog dialog = new Dialog(context, R.style.AHD_Translucent_NoTitle);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(viewGuide);
		dialog.show();
	}
	
	/**
	 * Hides the soft keyboard 200 ms later on a Timer thread, not right away. The try block only
	 * covers scheduling, so an exception raised inside run() is not caught here.
	 */
	public static void hideKeyboard(final Context context, final EditText editText){
		try {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
					         
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the subscribe button id is handled. Any other view id does nothing.
		int id = v.getId();
		switch(id){
		case R.id.ecar_register_subscribe:
			edit_phoneNo.setFocusable(false); 
			hideKeyboard(mContext, edit_phoneNo);
			
			// With no network a short toast appears and the number is never checked or sent.
			if(!NetInfoUtil.getInstance().isNetLinked()){
				Toast.makeText(mContext, "网络暂时无法连接，请稍候再试", Toast.LENGTH_SHORT).show();
				break;
			}
			registerUserInfo(mViewEvent, edit_phoneNo.getText().toString());
			// The analytics event is logged once the network check passes, even if
			// registerUserInfo then rejects the number or skips it.
			MapNaviAnalysis.onEvent(mContext,"ecar_event","点击注册按钮");
			break;
		}
		
	}
	
	/**
	 * Rejects an empty number, then any length other than exactly 11 characters, and gives a toast
	 * for each. Digits are not checked. A valid number is sent only if at least 2000 ms have
	 * passed since the last send. For example, a send at t=5000 sets oldTime to 5000, a tap at
	 * 6500 (1500 ms later) is ignored, and a tap at 7000 is sent.
	 */
	private void registerUserInfo(ViewEventAbs viewEvent, String phoneNo){
		if(StringUtil.isNull(phoneNo)){
			Toast.makeText(mContext, "手机号为空，请重新输入!", Toast.LENGTH_LONG).show();
		}else if(phoneNo.length() != 11 ){
			Toast.makeText(mContext, "请您输入11位正确的手机号码！", Toast.LENGTH_LONG).show();
		}else{
			if(System.currentTimeMillis() - oldTime >= 2000){
				oldTime = System.currentTimeMillis();
				// The progress indicator is shown before the request goes out. FuncPara carries
				// action 10001 with the raw phone string in obj.
				RouteTools.isProgressVisible(getContext(), true);
				FuncPara funcPara = new FuncPara();
				funcPara.setActionType(10001);
				funcPara.obj = phoneNo;
				viewEvent.sendAction(funcPara);
			}
		}
	}

	public ViewEventAbs getViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}
}
