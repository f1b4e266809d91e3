/*
 * Shows the outcome of manual-navigation registration. The result is read from the ViewPara set
 * via setPara: a two-element String array with a non-empty second entry counts as success, and
 * that entry is kept as cid. On success the page shows the stored phone number, turns on the
 * home-page icon, and its confirm button sends an upload action. On failure the confirm and back
 * buttons both send a re-register action. setPara and setViewEvent must be called before initView
 * and before any tap.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 类描述:人工导航注册结果页面
 */
public class EcarRegisterResultView extends MyLinearLayout implements
		View.OnClickListener {

	private ViewEventAbs mViewEvent;
	private TextView tv_callService;
	private TextView tv_result;
	private Button btn_confirm;
	/**
	 * Filled only by getCid; the click handlers read this field directly, so they depend on
	 * initView having already called getCid.
	 */
	private String cid;
	private ViewPara viewPara;

	public EcarRegisterResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The success or failure branch is chosen by getCid, which also caches cid for the listeners
	 * set up above it.
	 */
	public void initView() {
		tv_callService = (TextView) findViewById(R.id.ecar_tv_call_service);
		tv_callService.setOnClickListener(this);

		final StringBuilder sb = new StringBuilder();
		String color1 = "<font color='#616161'>";
		String color2 = "<font color='#709c19'>";
		String color3 = "</font>";
		sb.append(color1 + "如果需要帮助，请拨打客服电话:" + color3 + "<br>");
		sb.append(color2 + "400 000 0002" + color3);
		CharSequence chars = Html.fromHtml(sb.toString());

		tv_callService.setText(chars);

		tv_result = (TextView) findViewById(R.id.ecar_tv_result);
		
		SimpleTopBar optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					// With a cid the page simply goes back; without one, back sends action 10001
					// to register again.
					if (!StringUtil.isNull(cid)) {
						((EcarRegisterResultViewEvent) mViewEvent).goBack();
					} else {
						registerUserInfo(mViewEvent);
					}
					break;
				default:
					break;
				}
			}

		});
		optionTopView.setCenterTitleText("人工导航");
		btn_confirm = (Button) findViewById(R.id.ecar_upload_loacation_confirm);
		btn_confirm.setOnClickListener(this);

		if (!StringUtil.isNull(getCid())) {
			optionTopView.setCenterTitleText("注册成功");
			tv_result.setText("您已经注册成功，如果您是首次注册，恭喜您获得了我们特别赠送给您的一个月服务期，在服务期内使用8次以上即可再次领取一个月的免费体验期，马上关注“示例服务号”获免费违章提醒服务，更多礼品等您拿。\n\n"
					+"您的注册手机号为:"
					+ EcarUtil.getParaFromSP(getContext(),
					EcarUtil.ECAR_PHONE));
			btn_confirm.setText("马上体验");
			CheckBox cb_show = (CheckBox) EcarRegisterResultView.this
					.findViewById(R.id.cb_show_in_main_page);
			cb_show.setChecked(true);
			// Success forces the icon preference on before the listener is attached, so this write
			// does not trigger the listener.
			EcarUtil.setEcarIconShowInMainPage(getContext(), true);
			cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EcarUtil.setEcarIconShowInMainPage(EcarRegisterResultView.this.getContext(), isChecked);
				}
			});
			MapNaviAnalysis.onEvent(getContext(),"ecar_event","访问注册成功页面");

		} else {
			optionTopView.setCenterTitleText("注册失败");
			tv_result.setText("对不起,注册失败!\n");
			btn_confirm.setText("重新注册");
		}

	}

	@Override
	public void onClick(View v) {
		int type = v.getId();
		switch (type) {
		case R.id.ecar_tv_call_service:// 拨打客服

			new IntentWrapper(getContext()).generateIntent(4097, "4000000002")
					.tryStartActivity();

			break;
		case R.id.ecar_upload_loacation_confirm:// 确定上传信息
			// With a cid, shows progress, uploads, and hides the map's disclaimer bar; otherwise
			// it sends the re-register action.
			if (!StringUtil.isNull(cid)) {
				RouteTools.isProgressVisible(getContext(), true);
				uploadLocationInfo();
				NaviManager.getNaviManager().getMapViewEvent().getDisclaimerBar().setVisibility(View.GONE);//关掉免责声明条
			} else {// 重新注册
				registerUserInfo(mViewEvent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends action 10001 with an empty ViewPara through the given view event.
	 */
	private void registerUserInfo(ViewEventAbs viewEvent) {
		ViewPara vp = new ViewPara();
		vp.setActionType(10001);
		viewEvent.sendAction(vp);
	}

	/**
	 * Sets START_NAVI_FALG to 2 before anything is sent. The action 10006 is sent with the array
	 * only when it has exactly two elements; otherwise nothing is sent.
	 */
	private void uploadLocationInfo() {
		EcarUtil.START_NAVI_FALG = 2;
		FuncPara sp = new FuncPara();
		sp.setActionType(10006);
		String[] obj = (String[]) viewPara.getObj();
		if (obj != null && obj.length == 2) {
			sp.obj = obj;
			mViewEvent.sendAction(sp);
		}
	}

	public ViewEventAbs getmViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	public ViewPara getPara() {
		return viewPara;
	}

	public void setPara(ViewPara viewPara) {
		this.viewPara = viewPara;
	}

	/**
	 * Example: an obj of {"x", "123"} sets cid to "123" and returns it. If obj is not a
	 * two-element array, any earlier cid stays, and a null one comes back as "". viewPara must be
	 * non-null.
	 */
	public String getCid() {
		String[] obj = (String[]) viewPara.getObj();
		if (obj != null && obj.length == 2) {
			this.cid = obj[1];
		}

		return StringUtil.isNull(cid) ? "" : cid;
	}

}
