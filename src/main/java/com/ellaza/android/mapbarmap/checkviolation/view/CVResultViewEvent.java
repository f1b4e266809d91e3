/*
 * Shows the traffic-violation results for one car. doRefreshView is the entry point: it reacts to
 * the action type of the ViewPara it receives and fills carBean and violationsBean, either from
 * the passed object or from CVTools. initData then renders either the list with totals or the
 * layout for no violations. When no cached record exists, initData calls request, which sends a
 * query action (16384) carrying carBean and shows a cancellable progress dialog; the answer
 * arrives through a later doRefreshView call. The bRequest guard and the dataIsReady and isReflash
 * flags link these steps, and the last two are static, so every instance shares them.
 */
package com.ellaza.android.mapbarmap.checkviolation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsInfo;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.List;

public class CVResultViewEvent extends ViewEventAbs {

	public static final String CV_RESULT_DATA = "CV_RESULT_DATA";

	/**
	 * The car being shown and its cached violation record, both set in doRefreshView; carBean is
	 * the object request sends with the query.
	 */
	CarInfoBean carBean = null;
	CarViolationsBean violationsBean = null;
	private SimpleTopBar title_bar;

	View.OnClickListener backClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				keyBack();
			}
	};
	
	/**
	 * Opens the car editing screen with action 8194 and passes the plate number in arg3 when a
	 * violation record is loaded; with no record, arg3 is left unset.
	 */
	View.OnClickListener editClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-编辑");
				// 进入车辆编辑界面
				ViewPara vp = new ViewPara();
				vp.setActionType(8194);
				if(violationsBean != null){
					vp.arg3 = violationsBean.getCarNum();
				}
				sendAction(vp);

			}
	};


	public CVResultViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void appendRegisterListener(int id, View view) {
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	/**
	 * Static, so every instance shares it: request sets it when a query is sent, and the end of
	 * each doRefreshView clears it.
	 */
	static boolean isReflash = false;

	/**
	 * Hides the progress dialog first, so any incoming result ends the wait. It then sets up both
	 * bars and dispatches on the action type.
	 */
	@Override
	public void doRefreshView(ViewPara viewPara) {
		dataIsReady = true;
		RouteTools.isProgressVisible(context, false);
		// 设置底栏
		BottomBar bottombar = (BottomBar) parentView.findViewById(R.id.bottombar);
		bottombar.oneButtonMode(R.drawable.ui8_ic_refresh, R.string.ui8_wg_reflash);
		
		title_bar = (SimpleTopBar) parentView.findViewById(R.id.topbar);
		title_bar.setCenterTitleText("车辆信息");
		title_bar.setSuperRightBtnVisibility(View.VISIBLE);
		title_bar.setSuperRightBtnIconRes(R.drawable.ui8_shortcut_add_icon_n);
		title_bar.setBtnIconSetVisibility(View.VISIBLE);

		switch (viewPara.getActionType()) {
			// Cases 4096 and 32770 receive a CarInfoBean and look up its violations with a key
			// made of the city authority address followed by the plate number. Case 20480 does the
			// reverse: it receives the violation record and looks up the car by plate.
			case 4096:
				bRequest =  false;
				initClickListener();
				carBean = (CarInfoBean) viewPara.obj;
				//根据车牌号和城市简称获取对应的违章信息
				violationsBean = CVTools.getInstance().getViolations(carBean.getCityAuthorityBean().getAddr() + carBean.getCarNum());
				initData();
				break;
			// Shows the message carried in obj and leaves the screen.
			case 16385:
				Toast.makeText(context, viewPara.getObj().toString(), Toast.LENGTH_SHORT).show();
				goBack();
				break;
			case 20480:
				bRequest =  false;
				initClickListener();
				violationsBean = (CarViolationsBean) viewPara.getObj();
				carBean = CVTools.getInstance().getCar(violationsBean.getCarNum());
				initData();
				break;
			case 32770:
				bRequest =  false;
				initClickListener();
				carBean = (CarInfoBean) viewPara.obj;
				//根据车牌号和城市简称获取对应的违章信息
				violationsBean = CVTools.getInstance().getViolations(carBean.getCityAuthorityBean().getAddr() + carBean.getCarNum());
				initData();
				break;
			// Reports a query error. When arg1 is 1 the error appears in a blocking dialog, and
			// any other value gives a short toast. The guard is cleared in both cases, so refresh
			// can be pressed again.
			case 8193:
				bRequest =  false;
				if (viewPara.arg1 == 1) {
					showErrorDialog(viewPara.getObj().toString());
				} else {
					Toast.makeText(context, viewPara.getObj().toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		isReflash = false;
	}


	//违章信息数据是否准备完毕
	private static boolean dataIsReady = true;
	/**
	 * With no cached record, it marks the data as not ready and sends a query through
	 * request(false), so later refreshes are not blocked. Otherwise it fills the header and
	 * chooses between the list and the no-violation layout.
	 */
	private void initData(){

		if(violationsBean == null){
			dataIsReady = false;
			request(false);
		}else{
			dataIsReady = true;
			((TextView) parentView.findViewById(R.id.cv_car_num)).setText(violationsBean.getCarNum());
			((TextView) parentView.findViewById(R.id.cv_result_datetime)).setText(violationsBean.getDatetime());
			((TextView) parentView.findViewById(R.id.cv_result_sum)).setText("");

			List<CarViolationsInfo> carviolations = violationsBean.getCarviolations();
			if(carviolations != null && carviolations.size() >0){
				ListView lv = (ListView) parentView.findViewById(R.id.cv_result_listview);
				RelativeLayout rl = (RelativeLayout) parentView.findViewById(R.id.cv_result_layout_last);
				//显示违章结果并隐藏没有违章文案
				lv.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);

				((ListView) parentView.findViewById(R.id.cv_result_listview)).setAdapter(new ListAdapter(context,carviolations));

				// Any fine or score that does not parse as an integer, including null, is skipped
				// by the catch blocks. For example, money values "200", "50" and "" give a total
				// of 250.
				int totalMoney = 0;
				int totalScore = 0;
				for(CarViolationsInfo v : carviolations){
					try {
						totalMoney += Integer.parseInt(v.getMoney());
					}catch(Exception e){}
					try {
						totalScore += Integer.parseInt(v.getScore());
					}catch(Exception e){}
				}
				((TextView) parentView.findViewById(R.id.cv_result_sum)).setText(Html.fromHtml(
						"共<font color=\"#E27C2F\"> " + carviolations.size() + " </font>条违章，扣<font color=\"#E27C2F\"> " +
								totalScore + " </font>分，罚款<font color=\"#E27C2F\"> " + totalMoney + " </font>元"));

			} else{
				ListView lv = (ListView) parentView.findViewById(R.id.cv_result_listview);
				RelativeLayout rl = (RelativeLayout) parentView.findViewById(R.id.cv_result_layout_last);
				//隐藏违章结果并显示没有违章文案
				lv.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
			}


		}
	}

	/**
	 * Guards against sending a second query while one is in flight. It is cleared on cancel, when
	 * new data loads, when an error result arrives, or by request(false).
	 */
	private boolean bRequest = false;
	/**
	 * Sends the query only when none is outstanding, so a second refresh tap during a query does
	 * nothing. Cancelling the progress dialog clears the guard and sends the cancel action 28672.
	 * It also warns the user to retry, but only if no data had been shown yet.
	 */
	private void request(){
		if(bRequest == false){
			bRequest = true;
			if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> bRequest=" + bRequest );
			}
			isReflash = true;
			FuncPara fp = new FuncPara();
			fp.setActionType(16384);
			fp.setObj(carBean);
			sendAction(fp);

			// 弹出进度框
			RouteTools.isProgressVisible(context, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					bRequest =  false;
					// 取消查询
					FuncPara vp = new FuncPara();
					vp.setActionType(28672);
					sendAction(vp);
					//数据尚未准备好时提示重试
					if (!getDataIsReady()) {
						Toast.makeText(getContext(),"查询失败，请按刷新按钮重试",Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	private boolean getDataIsReady(){
		return dataIsReady;
	}

	/**
	 * Runs request() and then overwrites the guard with isRequest. So request(false) sends a query
	 * but still leaves later refreshes unblocked.
	 */
	private void request(boolean isRequest){
		request();
		bRequest = isRequest;
	}


	/**
	 * Shows a cancellable progress dialog before sending action 8192. Cancelling sends the same
	 * cancel action 28672 as request does, but leaves bRequest unchanged.
	 */
	View.OnClickListener authorityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RouteTools.isProgressVisible(context, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					FuncPara vp = new FuncPara();
					vp.setActionType(28672);
					sendAction(vp);
				}
			});
			FuncPara fp = new FuncPara();
			fp.setActionType(8192);
			sendAction(fp);
		}
	};

	View.OnClickListener carTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * Wires the edit button, the top bar and the bottom bar. It uses title_bar, so doRefreshView
	 * assigns title_bar before it calls this method.
	 */
	private void initClickListener() {
		// 输入车牌
		parentView.findViewById(R.id.btn_cv_edit).setOnClickListener(editClickListener);

		// 顶栏设置
		title_bar.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
					case SUPER_L_LEFT:
						keyBack();
						break;
					// Opens the multi-car screen through CVAction with action 32768.
					case SUPER_RIGHT:
						// 进入多车信息页面
						MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-多辆车-查询浏览量");
						ViewPara vp = new ViewPara();
						vp.setActionType(32768);
						sendAction(vp, CVAction.class);
						break;
					default:
						break;
				}
			}
		});
		// 底栏点击
		BottomBar bottombar = (BottomBar) parentView.findViewById(R.id.bottombar);
		// Every bottom bar button goes through request(), so the in-flight guard also applies to
		// manual refreshes.
		bottombar.setOnClickListener(new BottomBarClickListener() {

			@Override
			public void onClick(BottomBar.BUTTONID aBtnId) {
				// 统计
				MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-刷新");
				request();
			}		
		});


	}

	private void initViewDate(){
		((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
	}


	/**
	 * Always consumes the back key after navigating back.
	 */
	@Override
	public boolean keyBack() {
		// 返回
		goBack();
		return true;
	}


	// 错误提示框
	private void showErrorDialog(String errorInfo) {
		// The dialog cannot be cancelled, so the user can close it only with its single button.
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
		dialog.setCancelable(false);
		dialog.setTitle("查询错误");
		dialog.setMessage(errorInfo);
		dialog.setSingleText(R.string.cancel);
		dialog.show();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	/**
	 * initData builds this adapter only from a non-empty list. getItem returns the position, not
	 * the violation record.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		List<CarViolationsInfo> mCvis;

		public ListAdapter(Context context,List<CarViolationsInfo> list) {
			this.mContext = context;
			this.mCvis = list;
		}

		@Override
		public int getCount() {
			return mCvis.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row whenever the list supplies one. Every field is rewritten
			// below, so nothing from the previous row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.checkviolation_result_listitem, null);
			}

			((TextView) convertView.findViewById(R.id.cv_result_listitem_datetime)).setText(mCvis.get(position).getDatetime());
			((TextView) convertView.findViewById(R.id.cv_result_listitem_area)).setText(mCvis.get(position).getArea());
			((TextView) convertView.findViewById(R.id.cv_result_listitem_reason)).setText(mCvis.get(position).getAction());
			((TextView) convertView.findViewById(R.id.cv_result_listitem_fine)).setText(mCvis.get(position).getMoney());
			((TextView) convertView.findViewById(R.id.cv_result_listitem_penalty)).setText(mCvis.get(position).getScore());

			return convertView;
		}

	}


}
