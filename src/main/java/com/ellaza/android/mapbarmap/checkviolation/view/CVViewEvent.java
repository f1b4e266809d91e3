/*
 * Runs the car form for the violation query: it fills the form from a saved car or a Beijing
 * default, lets the user pick a province and then a city in two nested dialogs, checks the plate
 * and the fields that city requires, and sends the car as an action. doRefreshView is the entry
 * point, and its action type picks the branch: set up a new or existing car, show a message, or
 * open the province list from data the module returns. doRefreshView looks up the switch views
 * before initClickListener attaches listeners to them. The fields mCityAuthorityBeans and
 * mCityAuthorityBean hold the current city list and the chosen city. bRequest blocks a second
 * submit until a reply or a cancel clears it.
 */
package com.ellaza.android.mapbarmap.checkviolation.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.ProvinceAuthorityBean;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CVViewEvent extends ViewEventAbs {
	private ProvinceAuthorityBean[] mPab = null;
	private CityAuthorityBean[] mCityAuthorityBeans = null;
	private CityAuthorityBean mCityAuthorityBean = null;
	/**
	 * Static, so every instance shares it. initData clears it and then loads a saved car into it,
	 * and a successful submit replaces it with the car just built.
	 */
	private static CarInfoBean mCarInfo = null;
	private String mcarnum = null; // 上一个界面点开车牌号参数
	private LinearLayout cv_switch_layout;
	private ImageView cv_switch_img;
	private TextView cv_switch_text;
	private boolean bswitchon = true; // 控制标志：true“1”，false“0”
	private boolean bisNewCar = true; // 新车设置为true，已有车辆为false

	private boolean bRequest = false;// 防止快速点击请求两次

	public CVViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Each refresh hides the progress indicator that the submit and city-picker listeners
		// show, so any reply routed here ends the wait.
		RouteTools.isProgressVisible(context, false);
		((SimpleTopBar) parentView.findViewById(R.id.topbar))
				.setSuperRightBtnVisibility(View.INVISIBLE);
		((SimpleTopBar) parentView.findViewById(R.id.topbar))
				.setCenterTitleText("违章查询");
		((BottomBar) parentView.findViewById(R.id.bottombar))
				.oneButtonMode(R.drawable.ui8_ic_sure,
						R.string.voice_confirm_label);

		cv_switch_layout = (LinearLayout) parentView
				.findViewById(R.id.cv_switch_layout);
		cv_switch_img = (ImageView) parentView
				.findViewById(R.id.cv_switch_img);
		cv_switch_text = (TextView) parentView
				.findViewById(R.id.cv_switch_text);

		switch (viewPara.getActionType()) {
		// Sets up a new-car form with the default-car switch hidden. Unlike action 32769, this
		// branch does not clear mcarnum, so initData loads a saved car if mcarnum still holds a
		// key.
		case 4096:
			cv_switch_layout.setVisibility(View.GONE);

			// 新车查询
			bisNewCar = true;
			initClickListener();
			initData();
			initOnlineConfig();
			break;
		// Clears bRequest so the bottom button can submit again. When arg1 is 1 the text appears
		// in a modal dialog, otherwise in a toast.
		case 16385:
			bRequest = false;
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> bRequest=" + bRequest);
			}
			if (viewPara.arg1 == 1) {
				showErrorDialog(viewPara.getObj().toString());
			} else
				Toast.makeText(context, viewPara.getObj().toString(),
						Toast.LENGTH_SHORT).show();

			break;
		// Shows the message the same way as action 16385 but leaves bRequest as it is.
		case 8193:
			if (viewPara.arg1 == 1) {
				showErrorDialog(viewPara.getObj().toString());
			} else
				Toast.makeText(context, viewPara.getObj().toString(),
						Toast.LENGTH_SHORT).show();
			break;
		// obj must be a ProvinceAuthorityBean array. It is kept in mPab so the province list can
		// look up each province's cities by name when a row is tapped.
		case 12288:
			mPab = (ProvinceAuthorityBean[]) viewPara.getObj();
			String[] names = new String[mPab.length];
			for (int i = 0; i < mPab.length; i++) {
				names[i] = mPab[i].getProvince();
			}
			authorityDialog(names, true);
			break;
		// Clears mcarnum so initData always falls back to the Beijing default. The switch starts
		// off and is shown only when at least one car is already saved.
		case 32769:
			// 同样是新车查询
			bisNewCar = true;
			mcarnum = null;
			initClickListener();
			initData();
			initOnlineConfig();
			if (CVTools.getInstance().getAllCar().size() > 0) {
				bswitchon = false;
				cv_switch_layout.setVisibility(View.VISIBLE);
				cv_switch_text.setText("设为默认车辆");
				cv_switch_img.setVisibility(View.VISIBLE);
				cv_switch_img
						.setBackgroundResource(R.drawable.ui8_setting_switch_off);
			} else {
				bswitchon = true;
				cv_switch_layout.setVisibility(View.GONE);
			}

			break;
		// arg3 is the key passed to getCar. The comparison below builds the same key as the city's
		// addr followed by the plate, for example "京" plus the plate text. This branch does not
		// call initOnlineConfig, so the plate limits stay at 6-6 or at whatever an earlier load
		// set.
		case 8194:
			mcarnum = viewPara.arg3;
			// 编辑已有车辆
			bisNewCar = false;
			initClickListener();
			initData();
			// The switch appears only when more than one car is saved. If this car is already the
			// default, bswitchon stays true and the image is hidden, so a submit keeps it as the
			// default.
			if (!StringUtil.isNull(mcarnum)
					&& CVTools.getInstance().getAllCar().size() > 1) {
				CarInfoBean carinfo = CVTools.getInstance().getDefaultCar();
				cv_switch_layout.setVisibility(View.VISIBLE);
				// 设为默认车辆：已设置了默认车辆的，后面显示“此车为默认车辆”
				if (mcarnum.equals(carinfo.getCityAuthorityBean().getAddr()
						+ carinfo.getCarNum())) {
					bswitchon = true;
					cv_switch_text.setText("此车为默认车辆");
					cv_switch_img.setVisibility(View.GONE);
				} else {
					bswitchon = false;
					cv_switch_text.setText("设为默认车辆");
					cv_switch_img.setVisibility(View.VISIBLE);
					cv_switch_img
							.setBackgroundResource(R.drawable.ui8_setting_switch_off);
				}
			} else {
				cv_switch_layout.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the car by mcarnum and falls back to a Beijing city entry when mcarnum is empty or
	 * no car matches. In the fallback, only mCityAuthorityBeans is replaced; mCityAuthorityBean
	 * keeps its old value, and the submit handler builds its own Beijing entry when that value is
	 * null.
	 */
	private void initData() {
		mCarInfo = null;
		if (!StringUtil.isNull(mcarnum)) {
			mCarInfo = CVTools.getInstance().getCar(mcarnum);
			if (mCarInfo != null) {
				mCityAuthorityBeans = new CityAuthorityBean[1];
				mCityAuthorityBeans[0] = mCarInfo.getCityAuthorityBean();
				mCityAuthorityBean = mCarInfo.getCityAuthorityBean();
			}
		}
		// In this default, only the engine field is required, and because engineno is 0 its hint
		// asks for the whole number. Status 1 is the value ListAdapter2 accepts as selectable.
		if (mCarInfo == null) { // 新车则初始化为北京
			// 北京
			mCityAuthorityBeans = new CityAuthorityBean[1];
			CityAuthorityBean cb = new CityAuthorityBean();
			cb.setAddr("京");
			cb.setCityCode("BJ");
			cb.setCityName("北京");
			cb.setClass_(false);
			cb.setEngine(true);
			cb.setEngineno(0);
			cb.setRegist(false);
			cb.setStatus(1);
			mCityAuthorityBeans[0] = cb;
			// Sets field visibility and hints from the city before the inputs are reset below.
			authoritysChange(cb);
			((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
			((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
			((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
			((EditText) parentView.findViewById(R.id.cv_engine_et))
					.setHint("请输入完整的发动机号");
			((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
			((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_2))
					.setChecked(true);
		} else {
			authoritysChange(mCarInfo.getCityAuthorityBean());
			((EditText) parentView.findViewById(R.id.cv_car_num)).setText(mCarInfo.getCarNum());
			((EditText) parentView.findViewById(R.id.cv_class_et)).setText(mCarInfo.getClassno());
			((EditText) parentView.findViewById(R.id.cv_engine_et)).setText(mCarInfo.getEngineno());
			((EditText) parentView.findViewById(R.id.cv_regist_et)).setText(mCarInfo.getRegistno());
			// A stored type of 1 checks the first radio; any other value checks the second.
			if (mCarInfo.getCarType() == 1){
				((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_1))
						.setChecked(true);
			}else{
				((RadioButton) parentView.findViewById(R.id.cv_cartype_radio_2))
						.setChecked(true);
			} 
		}
	}

	/**
	 * 初始化点击事件
	 */
	private void initClickListener() {
		// Runs on every setup refresh, so each listener is replaced rather than added. The prefix
		// area and the city name both open the city picker.
		parentView.findViewById(R.id.cv_authority).setOnClickListener(authorityClickListener);

		((BottomBar) parentView.findViewById(R.id.bottombar))
				.setOnClickListener(new BottomBarClickListener() {

					@Override
					public void onClick(BottomBar.BUTTONID aBtnId) {

						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							Log.d(LogTag.TEMP, " -->> bRequest=" + bRequest);
						}
						// bRequest is set before validation. Each failing check clears it so the
						// user can retry. After a successful send it stays true until action 16385
						// or a progress cancel resets it.
						if (bRequest) {
							return;
						}
						bRequest = true;

						MapNaviAnalysis.onEvent(getContext(), "option_event",
								"车主服务-违章查询-立即查询");

						EditText etClass = (EditText) parentView
								.findViewById(R.id.cv_class_et);
						EditText etEngine = (EditText) parentView
								.findViewById(R.id.cv_engine_et);
						EditText etRegist = (EditText) parentView
								.findViewById(R.id.cv_regist_et);
						EditText etCar = (EditText) parentView
								.findViewById(R.id.cv_car_num);
						RadioButton rbCarType1 = (RadioButton) parentView
								.findViewById(R.id.cv_cartype_radio_1);
						if (!checkHphm(etCar)) {
							return;
						}
						CarInfoBean cib = new CarInfoBean();
						cib.setCarNum(etCar.getText().toString());

						// With no city chosen yet, builds the same Beijing entry as initData and
						// stores it as the selected city, so later submits reuse it.
						if (mCityAuthorityBeans == null // 没选择城市，默认获取到的北京
								|| mCityAuthorityBean == null) {
							// 北京
							mCityAuthorityBeans = new CityAuthorityBean[1];
							CityAuthorityBean cb = new CityAuthorityBean();
							cb.setAddr("京");
							cb.setCityCode("BJ");
							cb.setCityName("北京");
							cb.setClass_(false);
							cb.setEngine(true);
							cb.setEngineno(0);
							cb.setRegist(false);
							cb.setStatus(1);
							mCityAuthorityBeans[0] = cb;
							mCityAuthorityBean = cb;
							cib.setCityAuthorityBean(cb);
						} else {
							cib.setCityAuthorityBean(mCityAuthorityBean);
						}

						// Only the fields the city flags as needed are checked, and only for being
						// non-empty; the digit counts shown in the hints are not enforced here.
						if (cib.getCityAuthorityBean().isClass_()) {
							if (!checkInputLen(etClass)) {
								return;
							}
						}
						if (cib.getCityAuthorityBean().isEngine()) {
							if (!checkInputLen(etEngine)) {
								return;
							}
						}
						if (cib.getCityAuthorityBean().isRegist()) {
							if (!checkInputLen(etRegist)) {
								return;
							}
						}

						cib.setCarType(rbCarType1.isChecked() ? 1 : 2);
						cib.setEngineno(etEngine.getText().toString());
						cib.setClassno(etClass.getText().toString());
						cib.setRegistno(etRegist.getText().toString());
						// "0" marks a new car and "1" an edited one.
						cib.setChange((bisNewCar==true?"0":"1"));
						// 保存当前提交的车辆信息
						mCarInfo = cib;

						// Action 16384 carries the car in obj, the default-car switch in arg1 and
						// the original key in arg3; arg3 is null for a new car from action 32769.
						FuncPara fp = new FuncPara();
						fp.setActionType(16384);
						// 默认车辆开关状态：1为开，0为关
						fp.arg1 = (bswitchon == true ? 1 : 0);
						fp.arg3 = mcarnum;
						fp.setObj(cib);
						sendAction(fp);
						hideInput();
						// Cancelling the progress clears bRequest so the form can be submitted
						// again, and sends action 28672.
						RouteTools.isProgressVisible(context, true, new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								bRequest = false;
								FuncPara vp = new FuncPara();
								vp.setActionType(28672);
								sendAction(vp);
							}
							
						});
					}
				});
		parentView.findViewById(R.id.cv_authority_name).setOnClickListener(
				authorityClickListener);
		// The preferences and editor are static and opened lazily, so all instances share them.
		if (mSetting == null) {
			mSetting = context.getSharedPreferences("checkviolation",
					Context.MODE_PRIVATE);
			mEdit = mSetting.edit();
		}

		// 右上角的-按钮
		((SimpleTopBar) parentView.findViewById(R.id.topbar))
				.setOnClickListener(new SimpleTopBarClickListener() {

					@Override
					public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
						switch (btnId) {
						case SUPER_L_LEFT:
							keyBack();
							break;
						// Removes the stored default-car key and the stored result and commits,
						// calls CVTools.onChange, drops the city state, and then reloads the form
						// through initData.
						case SUPER_RIGHT:

							MapNaviAnalysis.onEvent(getContext(),
									"option_event", "车主服务-违章查询-删除");

							// 删除默认车辆及查询结果
							if (mSetting == null) {
								mSetting = context.getSharedPreferences(
										"checkviolation",
										Context.MODE_PRIVATE);
								mEdit = mSetting.edit();
							}
							mEdit.remove("CARTAB1"); // 移除默认车辆的key
							
							mEdit.remove("CV_RESULT_DATA"); //移除查询的结果
							mEdit.commit();
							CVTools.onChange();
							mCityAuthorityBeans = null;
							mCityAuthorityBean = null;
							mCarInfo = null;
							((SimpleTopBar) parentView
									.findViewById(R.id.topbar))
									.setSuperRightBtnVisibility(View.INVISIBLE);
							initData();
							break;
						default:
							break;
						}
					}
				});

		// Toggles bswitchon and its image. The value is read only when the form is submitted.
		cv_switch_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bswitchon) {
					bswitchon = false;
					cv_switch_img
							.setBackgroundResource(R.drawable.ui8_setting_switch_off);
				} else {
					bswitchon = true;
					cv_switch_img
							.setBackgroundResource(R.drawable.ui8_setting_switch_on);
				}
			}
		});
	}

	/**
	 * 从在线配置读取车牌号允许的位数范围，格式为“最小位数-最大位数”
	 */
	int minNum = 6;
	int maxNum = 6;

	/**
	 * An empty value, or one that fails the pattern after trimming, leaves minNum and maxNum as
	 * they were. The pattern allows a single digit on each side, so "5-7" is accepted and "10-12"
	 * is not.
	 */
	private void initOnlineConfig() {
		String limitNum = MapNaviAnalysis.MobConfig.getConfigParams(
				NaviApplication.getInstance(), "licensePlateNumberLimit", "");

		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> limitNum=" + limitNum);
		}
		if (TextUtils.isEmpty(limitNum)) {
			return;
		}
		limitNum = limitNum.trim();

		Pattern pattern = Pattern.compile("^\\d{1}\\-\\d{1}$");
		Matcher matcher = pattern.matcher(limitNum);

		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> matcher.matches()=" + matcher.matches());
		}

		if (!matcher.matches()) {
			return;
		}

		// The pattern guarantees exactly two one-digit parts, so the split and parseInt cannot
		// fail.
		String[] nums = limitNum.trim().split("-");
		minNum = Integer.parseInt(nums[0]);
		maxNum = Integer.parseInt(nums[1]);

		// Reversed bounds are swapped: "7-5" becomes min 5 and max 7.
		if (minNum > maxNum) {
			int temp = minNum;
			minNum = maxNum;
			maxNum = temp;
		}
	}

	/**
	 * 检查车牌号是否为空，以及位数是否在允许范围内
	 */
	private boolean checkHphm(EditText etCar) {
		// The text is trimmed before the length check. With the 6-6 default, a plate of six
		// characters with spaces around it passes, and five or seven characters fail. On failure
		// the field gets focus and bRequest is cleared.
		boolean flag = true;
		String hphm = etCar.getText().toString().trim();
		if (TextUtils.isEmpty(hphm) || hphm.length() < minNum
				|| hphm.length() > maxNum) {
			Toast.makeText(context, "车辆信息不完整或有误", Toast.LENGTH_SHORT).show();
			etCar.requestFocus();
			bRequest = false;
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> bRequest=" + bRequest);
			}
			flag = false;
		}

		return flag;
	}

	/**
	 * 检查车架号等信息是否已输入（仅做非空验证）
	 */
	private boolean checkInputLen(EditText editText) {
		// Checks only that the trimmed text is non-empty. On failure it focuses the field and
		// clears bRequest, just like checkHphm.
		boolean flag = true;
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "车辆信息不完整", Toast.LENGTH_SHORT).show();
			editText.requestFocus();
			bRequest = false;
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> bRequest=" + bRequest);
			}
			flag = false;
		}

		return flag;
	}

	/**
	 * authorityDialogs holds the province list and authorityDialog the city list; a city tap
	 * closes both.
	 */
	Dialog authorityDialogs = null;
	Dialog authorityDialog = null;

	/**
	 * 显示选择城市列表
	 */
	private void authorityDialog(String[] names, boolean bisParent) {

		// When bisParent is true, the province list opens with ListAdapter; otherwise the city
		// list opens with ListAdapter2. Both use the same layout and a single cancel button.
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		if (bisParent) {
			authorityDialogs = new Dialog(context);
			View middleView = inflater.inflate(R.layout.dialog_cv_authority,
					null);
			authorityDialogs.setMiddleView(middleView);
			authorityDialogs.setTitle("选择城市");
			ListView listView = (ListView) middleView
					.findViewById(R.id.cv_list_authority);
			listView.setAdapter(new ListAdapter(context, names,
					authorityDialogs));
			authorityDialogs.setSingleText("取消");
			authorityDialogs
					.setSingleClick(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			authorityDialogs.show();
		} else {
			authorityDialog = new Dialog(context);
			View middleView = inflater.inflate(R.layout.dialog_cv_authority,
					null);
			authorityDialog.setMiddleView(middleView);
			authorityDialog.setTitle("选择城市");
			ListView listView = (ListView) middleView
					.findViewById(R.id.cv_list_authority);
			listView.setAdapter(new ListAdapter2(context, names,
					authorityDialog));
			authorityDialog.setSingleText("取消");
			authorityDialog
					.setSingleClick(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			authorityDialog.show();
		}
	}

	/**
	 * 更换界面数据
	 * 
	 * @param cityAuthortyBean
	 */
	private void authoritysChange(CityAuthorityBean cityAuthortyBean) {

		// For each of class, engine and register, the field is shown only when the city's flag is
		// set. A count of 0 gives a "full number" hint; a count such as 6 gives a hint asking for
		// the last 6 characters.
		TextView shortName = (TextView) parentView
				.findViewById(R.id.cv_short_name);
		shortName.setText(cityAuthortyBean.getAddr());
		TextView authorityName = (TextView) parentView
				.findViewById(R.id.cv_authority_name);
		authorityName.setText(cityAuthortyBean.getCityName());
		if (cityAuthortyBean.isClass_()) {
			parentView.findViewById(R.id.cv_class_layout).setVisibility(
					View.VISIBLE);
			EditText et = (EditText) parentView.findViewById(R.id.cv_class_et);
			if (cityAuthortyBean.getClassno() == 0) {
				et.setHint("请输入完整的车架号");
			} else {
				et.setHint("请输入后" + cityAuthortyBean.getClassno() + "位车架号");
			}
		} else {
			parentView.findViewById(R.id.cv_class_layout).setVisibility(
					View.GONE);
		}
		if (cityAuthortyBean.isEngine()) {
			parentView.findViewById(R.id.cv_engine_layout).setVisibility(
					View.VISIBLE);
			EditText et = (EditText) parentView
					.findViewById(R.id.cv_engine_et);
			if (cityAuthortyBean.getEngineno() == 0) {
				et.setHint("请输入完整的发动机号");
			} else {
				et.setHint("请输入后" + cityAuthortyBean.getEngineno() + "位发动机号");
			}
		} else {
			parentView.findViewById(R.id.cv_engine_layout)
					.setVisibility(View.GONE);
		}
		if (cityAuthortyBean.isRegist()) {
			parentView.findViewById(R.id.cv_regist_layout).setVisibility(
					View.VISIBLE);
			EditText et = (EditText) parentView.findViewById(R.id.cv_regist_et);
			if (cityAuthortyBean.getRegistno() == 0) {
				et.setHint("请输入完整的登录证书");
			} else {
				et.setHint("请输入后" + cityAuthortyBean.getRegistno() + "位登录证书");
			}
		} else {
			parentView.findViewById(R.id.cv_regist_layout).setVisibility(
					View.GONE);
		}
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			keyBack();
		}
	};

	View.OnClickListener carTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

		}
	};

	/**
	 * Shows the progress indicator and sends action 8192. The province list opens only when
	 * doRefreshView later receives action 12288 with the province array.
	 */
	View.OnClickListener authorityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			MapNaviAnalysis.onEvent(getContext(), "option_event",
					"车主服务-违章查询-切换城市");

			// Unlike the submit progress, this cancel does not touch bRequest.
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

	/**
	 * Lists cities. Positions index into mCityAuthorityBeans, which ListAdapter sets to the chosen
	 * province's cities just before opening this list, so names and beans are in the same order.
	 */
	private class ListAdapter2 extends BaseAdapter {
		private String[] mNames = { "", "" }; // Names
		private Context mContext; // Context
		private android.app.Dialog mDialog = null; // Dialog

		public ListAdapter2(Context context, String[] names, android.app.Dialog dialog) {
			this.mContext = context;
			this.mNames = names;
			this.mDialog = dialog;
		}

		@Override
		public int getCount() {
			return mNames.length;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_cv_authority_listitem, null);
			}
			((TextView) convertView.findViewById(R.id.cv_tv_listitem_tv))
					.setText(mNames[position]);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes both the city list and the province list behind it.
					mDialog.cancel();
					authorityDialogs.cancel();
					// Only status 1 is selectable. Choosing a city clears all four inputs, plate
					// included, before applying the new city's fields.
					if (mCityAuthorityBeans[position].getStatus() == 1) {
						initViewDate();
						mCityAuthorityBean = mCityAuthorityBeans[position];
						authoritysChange(mCityAuthorityBean);
					} else {
						Toast.makeText(context, "您查询的城市正在维护，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Lists provinces. A tap finds the first province whose name equals the row text, then opens
	 * its cities in array order.
	 */
	private class ListAdapter extends BaseAdapter {
		private String[] mNames = { "", "" }; // Names
		private Context mContext; // Context

		public ListAdapter(Context context, String[] names, android.app.Dialog dialog) {
			this.mContext = context;
			this.mNames = names;
		}

		@Override
		public int getCount() {
			return mNames.length;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_cv_authority_listitem, null);
			}
			((TextView) convertView.findViewById(R.id.cv_tv_listitem_tv))
					.setText(mNames[position]);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mPab.length; i++) {
						if (mPab[i].getProvince().equals(mNames[position])) {
							String[] mNameDeep = new String[mPab[i]
									.getCityAuthoritys().length];
							for (int j = 0; j < mPab[i].getCityAuthoritys().length; j++) {
								mNameDeep[j] = mPab[i].getCityAuthoritys()[j]
										.getCityName();
							}
							// Stored before the city dialog opens so ListAdapter2 positions map
							// onto these beans.
							mCityAuthorityBeans = mPab[i].getCityAuthoritys();
							authorityDialog(mNameDeep, false);
							break;
						}
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void appendRegisterListener(int flag, View view) {
	}

	@Override
	public boolean keyBack() {
		hideInput();
		goBack();
		return true;
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the catch absorbs the resulting
	 * exception, so the keyboard is simply left as it is.
	 */
	private void hideInput() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			try {
				mgr.hideSoftInputFromWindow(((MapViewActivity) context).getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void registerListener(android.app.Dialog dialog) {
	}

	/**
	 * Static and shared by all instances; initClickListener opens them on first use.
	 */
	static SharedPreferences mSetting;
	static SharedPreferences.Editor mEdit = null;
	static int carno = 1;

	/**
	 * Clears the class, engine, register and plate inputs; called when a new city is chosen.
	 */
	private void initViewDate() {
		((EditText) parentView.findViewById(R.id.cv_class_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_engine_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_regist_et)).setText("");
		((EditText) parentView.findViewById(R.id.cv_car_num)).setText("");
	}

	/**
	 * The dialog cannot be cancelled with back or an outside tap; only its single button dismisses
	 * it.
	 */
	private void showErrorDialog(String errorInfo) {
		View middleView = ((LayoutInflater) (context
				.getApplicationContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_textview, null);
		Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setMiddleView(middleView);
		dialog.setTitle("查询错误");
		((TextView) middleView.findViewById(R.id.tv_push_content)).setText(errorInfo);
		dialog.setSingleText("取消");
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
