/*
 * Shows the outcome of buying the manual-navigation service and decides what the user does next.
 * The hosting EcarBuyProductResultViewEvent must call setPara and setViewEvent before
 * registerListener runs initView, because initView and every click read viewPara.arg2 and send
 * actions through mViewEvent. When arg2 is 9000 the view saves the order's billing type and
 * periods to shared preferences, shows the order summary and offers a call button that sends
 * action 10006. Otherwise it shows the failure text, and both buttons request the product list
 * with action 10009. isNotShowList tells the event's keyBack whether leaving is allowed.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.OrderItem;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 购买人工导航后的结果展示
 */
public class EcarBuyProductResultView extends MyLinearLayout implements View.OnClickListener{
	private TextView tv_result;
	private TextView tv_callService;
	private Button btn_cancel;
	private Button btn_confirm;
	private ViewEventAbs mViewEvent;
	/**
	 * Set by a confirm click and cleared by mHandler 2000 ms later, so a second tap inside that
	 * window does nothing.
	 */
	private boolean isLock = false;
	private ViewPara viewPara;

	/**
	 * 解除点击锁定，防止2s内连续点击
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message clears the lock; only the delayed message 0 from onClick is posted here.
			isLock = false;
		}
	};
	
	public EcarBuyProductResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/**
	 * Returns true only when arg2 is 9000, which lets keyBack leave the screen; for any other
	 * value it requests the product list as a side effect and returns false, so back shows the
	 * list instead of exiting.
	 */
	public boolean isNotShowList(){
		boolean isNot = false;
		if (viewPara.arg2 == 9000) {
			isNot = true;
		} else {
			showProductList();
		}
		return isNot;
	}
	
	public void initView(){
		SimpleTopBar optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					((EcarBuyProductResultViewEvent) mViewEvent).keyBack();
					break;
				default:
					break;
				}
				
			}});
		optionTopView.setCenterTitleText("购买人工导航");
		tv_result  = (TextView) findViewById(R.id.ecar_tv_result); 
		tv_callService = (TextView) findViewById(R.id.ecar_tv_callService);
		tv_callService.setText(changeTextColor("如果需要帮助，请拨打客服电话：<br>", "400 123 4567", ""));
		tv_callService.setOnClickListener(this);
		
		btn_cancel = (Button) findViewById(R.id.ecar_uplaod_location_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.ecar_upload_loacation_confirm);
		btn_confirm.setOnClickListener(this);
		// Requires setPara to have run first; in the 9000 branch getObj must hold an OrderItem.
		if(viewPara.arg2 == 9000){
			OrderItem orderItem = (OrderItem) viewPara.getObj();
			//将产品类型和数量保存在sp中
        	EcarUtil.saveParaToSP(getContext(), EcarUtil.ECAR_PRODUCT_TYPE, orderItem.getBillingType());
        	// EcarCallServiceView reads these two values back to show the remaining months or
        	// uses.
        	EcarUtil.saveParaToSP(getContext(), EcarUtil.ECAR_NUM, orderItem.getBillingPeriods());
        	
	
        	CharSequence infoName = "";
        	CharSequence numInfo = "";
        	CharSequence buySuccess = "尊敬的用户：恭喜您已续费成功，点击人工导航即可享受免费车辆违章查询服务、各种信息咨询服务，关注“翼卡车联网”官方微信并发送文字：“图吧一键通用户”即获得5次额外免费人工导航服务并参加抽奖活动，更多详情请点击人工导航进行咨询。\n\n";
        	// Only the first occurrence of the product prefix is replaced.
        	infoName = "您已购买"+orderItem.getProductName().replaceFirst("图吧导航", "人工导航")+":";
        	CharSequence infoPrice = changeTextColor("价格:", orderItem.getPrice()+"元", "，");
        	// Billing type 1 is shown as months of unlimited calls and type 2 as a call count; any
        	// other type leaves numInfo empty, so only the price line follows.
        	if("1".equalsIgnoreCase(orderItem.getBillingType())){
        		numInfo = changeTextColor("有效期", orderItem.getBillingPeriods(), "个月，无限次拨打") ;
        	}else if("2".equalsIgnoreCase(orderItem.getBillingType())){
        		numInfo = changeTextColor("可以拨打",orderItem.getBillingPeriods(),"次电话");
        	}
        	CharSequence orderDetail = buySuccess.toString()+infoName+"\n\n"+infoPrice+ numInfo;
			tv_result.setText(orderDetail);
			btn_confirm.setText("开始拨打电话");
		}else{
			String result = "对不起，服务购买失败！\n\n请您检查网络后重试！";
			tv_result.setText(result );
			btn_cancel.setText("取消购买");
			btn_confirm.setText("重新购买");
		}
	}
	
	/**
	 * 改变字符串颜色
	 */
	private CharSequence changeTextColor(String str1, String str2, String str3){
		// Grey text surrounds a green middle part; for example ("价格:", "30元", "，") gives styled
		// text with only 30元 in green.
		String text1 = "<font color='#616161'>"+str1+"</font>";
		String text2 = "<font color='#709c19'>"+str2+"</font>";
		String text3 = "<font color='#616161'>"+str3+"</font>";
		CharSequence content = Html.fromHtml(text1+text2+text3);
		return content;
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
        switch (id) {
		case R.id.ecar_tv_callService://拨打客服电话
			IntentWrapper intentWrapper = new IntentWrapper(getContext());
	        intentWrapper.generateIntent(4097, "4001234567").tryStartActivity();
			
			break;
		// After a purchase in the 9000 branch, cancel leaves the screen; after a failure it
		// requests the product list instead.
		case R.id.ecar_uplaod_location_cancel:
			if (viewPara.arg2 == 9000) {
				(((EcarBuyProductResultViewEvent)mViewEvent)).goBack();
			}else{
				showProductList();
			}
			break;
		case R.id.ecar_upload_loacation_confirm:
			// Only the confirm button is throttled; cancel and the hotline link react to every
			// tap.
			if(!isLock){
				isLock = true;
				mHandler.sendEmptyMessageDelayed(0, 2000);
				if (viewPara.arg2 == 9000) {
					uploadLocationInfo();
				} else {
					showProductList();
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传位置信息
	 */
	private void uploadLocationInfo(){
		// Sets the shared flag to 3 and sends action 10006 with an empty first element and the
		// stored vehicle id second; the progress indicator shown here is not hidden anywhere in
		// this class.
		EcarUtil.START_NAVI_FALG = 3;
		 RouteTools.isProgressVisible(getContext(), true);
         FuncPara para = new FuncPara();
         para.setActionType(10006);
         String para2 = EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_CID);//车辆id
         String[] obj = {"",para2};
         if(obj != null && obj.length == 2){
         	para.obj = obj;
         	mViewEvent.sendAction(para);
         }
	}
	
	/**
	 * 请求显示产品列表
	 */
	private void showProductList(){
		// Flag 2 with action 10009 asks the module for the product list; the event class's
		// refreshView handles the action 10014 that is marked as the product list.
		EcarUtil.START_NAVI_FALG = 2;
		RouteTools.isProgressVisible(getContext(), true);
        //更新列表
        FuncPara para = new FuncPara();
        para.setActionType(10009);
        mViewEvent.sendAction(para);
	}
	public ViewEventAbs getmViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}
	public ViewPara getPara(){
		return viewPara;
	}
	/**
	 * Must be called before initView and before any click, since both read viewPara.
	 */
	public void setPara(ViewPara para){
		viewPara = para;
	}
	
	
}
