/*
 * Runs the form that adds or edits a car for violation queries: a city short-name prefix, plate
 * number, engine number and frame number. appear() reads the edit flag from
 * AddCarPage.AddCarPageData and picks a default prefix from the current location on first init. It
 * fills the fields and binds listeners on the first orientation, and on every orientation change
 * it restores title, field text, focus and any open mask. Each text change or IME action writes
 * the trimmed value into the shared carInfo and stores it back in the page data, so the values
 * outlive a switch between the two layouts. Submitting re-reads all fields, checks the bean and
 * passes it to ViolationController; the annotated result handlers close the loading dialog and
 * navigate.
 */
package com.ellaza.android.viewer.violation;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.DragRightViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.controller.ViolationController;
import com.umeng.social.UMengAnalysis;

import java.util.List;

/**
 * 新增、编辑车辆
 */

@ViewerSetting(layoutIds = { R.layout.lay_violation_add_car, R.layout.lay_land_violation_add_car })
public class AddCarViewer extends DragRightViewer {

	@ViewInject(R.id.title_add_car)
	TitleViewer titleBar;
	@InjectView(R.id.et_car_licence)
	ClearEditText licencePlateInput;//车牌
	@InjectView(R.id.et_engine_num)
	ClearEditText engineNumInput;//发动机编号
	@InjectView(R.id.et_frame_num)
	ClearEditText frameNumInput;//车架号
	@InjectView(R.id.tv_violation_simple_city)
	TextView citySimpleText;//车辆所在城市简称
	@InjectView(R.id.btn_edit_car)
	View editButton;
	@InjectView(R.id.tv_delete_car_line)
	View deleteLine;
	@InjectView(R.id.btn_add_car)
	View addButton;
	@InjectView(R.id.tv_car_type_tip)
	View carTypeTip;
	@ViewInject
	LayDialogViewer dialogViewer;

	@InjectView(R.id.divider_engine)
	View engineDivider;
	@InjectView(R.id.view_engine)
	View engineView;
	@InjectView(R.id.divider_class)
	View classDivider;
	@InjectView(R.id.view_class)
	View classView;
	@InjectView(R.id.iv_add_car_icon)
	ImageView addCarIcon;

	@InjectView(R.id.btn_add_car_help_engine)
	View engineHelpButton;
	@InjectView(R.id.btn_add_car_help_frame)
	View frameHelpButton;

	/** 城市弹窗 */
	@ViewInject
	ProvinceSelectPopupViewer citySelectPopup;

	// Created lazily by getMaskWindow() and shared by the help-image popup and the dialogViewer
	// popup; its content view is whichever of them last set it.
	private MaskWindow maskWindow;
	// Read once from the page data on first init; true means edit mode, where the plate cannot be
	// focused, the city picker is not bound and the edit button replaces the add button.
	private boolean editType;
	// Id of the last input that gained focus, restored by requestFocusByViewId() after an
	// orientation change; while it is still 0 it matches no case, so no field is focused.
	private int focusedViewId;
	// In add mode this fresh bean is registered in the page data by initContent(); in edit mode
	// initContent() replaces it with the bean held by the page data.
	private CarInfoBean carInfo = new CarInfoBean();

	/**
	 * 弹出城市选择窗口
	 */
	private View.OnClickListener cityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalUtil.hideKeyboard();
			if (citySelectPopup.isShowing()) {
				citySelectPopup.dismiss();
			} else {
				citySelectPopup.show();
			}
		}
	};


	// Called from appear() only in edit mode, and adds the right-hand delete text only in
	// portrait.
	private void setupTitleRightButton() {
		if (!isNotPortrait()) {
			titleBar.setAreaText(GlobalUtil.getContext().getResources().getString(
				R.string.delete), TitleViewer.TitleArea.RIGHT);
			titleBar.setAreaListener(titleClickListener, TitleViewer.TitleArea.RIGHT);
		}
	}

	// Routes the title's right-area action to the delete confirmation.
	private TitleViewer.BackAction titleClickListener = new TitleViewer.BackAction() {

		@Override
		public void onAction() {
			showDeleteConfirm();
		}
	};


	private void initContent() {
		// In edit mode the city cannot be changed, so the label's compound drawables are removed.
		if (editType) {
			citySimpleText.setCompoundDrawables(null, null, null, null);
		}
		ViewUtil.setToUpperCase(licencePlateInput);
		licencePlateInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String lpn = s.toString().toUpperCase();
				if (StringUtil.isNull(lpn)) {
					String msg = getContext().getResources().getString(
						R.string.violation_input_car_licence_num);
				}
			}
		});

		// Edit mode adopts the page data's bean and fills the fields before bindInputListeners()
		// runs, so this filling does not pass through the watchers; the plate is made unfocusable
		// and a tap only shows a toast.
		if (editType) {
			carInfo = getAddCarData().getCarInfo();
			fillCarInfo(carInfo);
			licencePlateInput.setFocusable(false);
			licencePlateInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showLongRes(R.string.violation_can_not_edit_car_licence_num);
				}
			});
		} else {
			// Add mode shares this viewer's bean with the page data, so later edits reach the page
			// data through the same object.
			licencePlateInput.setEnabled(true);
			getAddCarData().setCarInfo(carInfo);
		}

		updateButtonVisibility(editType);

		updateCarIcon();
	}

	// Binds the same three listeners to each of the three inputs: a watcher syncing text into
	// carInfo, an IME action handler, and a focus listener recording focusedViewId.
	private void bindInputListeners() {
		licencePlateInput.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				carInfo.setCarNum(s.toString().trim());
				getAddCarData().setCarInfo(carInfo);
			}
		});
		licencePlateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					carInfo.setCarNum(v.getText().toString().trim());
					getAddCarData().setCarInfo(carInfo);
				}
				// Returning false leaves the IME action to its default handling, such as moving
				// focus to the next field.
				return false;
			}
		});

		licencePlateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFocusedViewId(v.getId());
				}
			}
		});

		engineNumInput.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				carInfo.setEngineno(s.toString().trim());
				getAddCarData().setCarInfo(carInfo);
			}
		});
		engineNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					carInfo.setEngineno(v.getText().toString().trim());
					getAddCarData().setCarInfo(carInfo);
				}
				return false;
			}
		});
		engineNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFocusedViewId(v.getId());
				}
			}
		});

		frameNumInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				carInfo.setClassno(s.toString().trim());
				getAddCarData().setCarInfo(carInfo);
			}
		});
		frameNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The frame number is the last field, so it reacts to IME_ACTION_DONE instead of
				// IME_ACTION_NEXT.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					carInfo.setClassno(v.getText().toString().trim());
					getAddCarData().setCarInfo(carInfo);
				}
				return false;
			}
		});
		frameNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFocusedViewId(v.getId());
				}
			}
		});

		// The city label click and the popup listener are bound only in add mode; a selected short
		// name becomes both the label text and the plate prefix in carInfo.
		if (!editType) {
			citySimpleText.setOnClickListener(cityClickListener);
		}

		if (!editType) {
			citySelectPopup.setCitySelectListener(new ProvinceSelectPopupViewer.OnCitySelectListener() {
				@Override
				public void onCitySelected(String simpleName) {
					citySimpleText.setText(simpleName);
					carInfo.setCarNumTop(simpleName);
					getAddCarData().setCarInfo(carInfo);
				}
			});
		}
	}

	// Builds a tips dialog whose listener set through setNegativeListener passes the current
	// carInfo to ViolationController.deleteCar.
	private void showDeleteConfirm() {
		CustomDialog dialog = new CustomDialog(getContext());
		dialog.setTitle(R.string.violation_tips);
		dialog.setMessageRes(R.string.violation_no_more_need);
		dialog.setCancelTextRes(R.string.Cancel);
		dialog.setConfirmTextRes(R.string.Ensure);
		dialog.setNegativeListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ViolationController.InstanceHolder.INSTANCE.deleteCar(carInfo);
			}
		});
		dialog.show();
	}

	private MaskWindow getMaskWindow() {
		if (maskWindow == null) {
			maskWindow = MaskWindow.getMaskWindow();
		}
		return maskWindow;
	}

	// Only acts outside portrait and when the current layout has the icon; edit mode gets the edit
	// drawable, add mode the add drawable.
	private void updateCarIcon() {
		if (isNotPortrait() && addCarIcon != null)
			if (editType) {
				addCarIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_add_car_eidt));
			} else {
				addCarIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_add_car_add));
			}
	}

	// Any open mask is closed first; the translucent background and the dialogViewer content are
	// set only when the window is first created, then the popup is aligned to the left and bottom
	// of the content view.
	private void showMaskAtBottom() {
		dismissMaskIfShowing();
		if (maskWindow == null) {
			getMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
			maskWindow.setContentView(dialogViewer.getContentView());
		}

		maskWindow.showAtLocation(this, new Align(getContentView(), Mode.AlginLeft, 0), new Align(
			getContentView(), Mode.AlginBottom, 0));
	}

	// Needs maskWindow to exist already; appear() calls it only after isMaskShowing() returned
	// true, which implies that.
	private void showMaskAtCenter() {
		dismissMaskIfShowing();
		maskWindow.showAtLocation(this, new Align(getContentView(), Mode.CenterHorizontal, 0),
			new Align(getContentView(), Mode.CenterVertical, 0));
	}

	// Wraps the help layout in a FrameLayout with 25 dp side margins, shows the given drawable in
	// it and centres the popup, moved by -30 on the vertical alignment; each call replaces the
	// mask content.
	private void showHelpImage(int res) {
		dismissMaskIfShowing();
		getMaskWindow();
		maskWindow.setDisappear(true);
		maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);

		FrameLayout mFrameLayout = new FrameLayout(GlobalUtil.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = LayoutUtils.dp2px(25.0F);
		layoutParams.rightMargin = LayoutUtils.dp2px(25.0F);
		mFrameLayout.setLayoutParams(layoutParams);

		LayoutInflater inflater = LayoutInflater.from(GlobalUtil.getContext());
		View layout = inflater.inflate(R.layout.dialog_add_car_help, mFrameLayout);

		ImageView image = (ImageView) layout.findViewById(R.id.dialog_car_licence);
		image.setImageResource(res);

		maskWindow.setContentView(layout);
		maskWindow.showAtLocation(
			this,
			new Align(getContentView(), Mode.CenterHorizontal, 0),
			new Align(getContentView(), Mode.CenterVertical, -30));
	}

	private void fillCarInfo(CarInfoBean car) {
		citySimpleText.setText(car.getCarNumTop());
		licencePlateInput.setText(car.getCarNum());
		engineNumInput.setText(car.getEngineno());
		frameNumInput.setText(car.getClassno());
	}

	// Edit mode shows the edit button and hides the add button, add mode does the reverse; the
	// delete line is toggled only outside portrait.
	private void updateButtonVisibility(boolean isEdit) {
		editButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		if (isNotPortrait()) {
			deleteLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		}
		addButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}

	// Add and edit both submit; the change flag is "1" in edit mode and "0" in add mode, while the
	// two help buttons open the engine or frame help image.
	@OnClick({ R.id.btn_edit_car, R.id.btn_add_car, R.id.btn_add_car_help_engine, R.id.btn_add_car_help_frame })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_edit_car:
		case R.id.btn_add_car:
			UMengAnalysis.sendEvent("user", "我的_违章_“+”_查询");
			carInfo.setChange(editType ? "1" : "0");
			submitCarInfo();
			break;
		case R.id.btn_add_car_help_engine:
			showHelpImage(R.drawable.car_engine);
			break;
		case R.id.btn_add_car_help_frame:
			showHelpImage(R.drawable.car_frame);
			break;
		}
	}

	// Posting the back navigation lets the current click dispatch finish before the page is
	// popped.
	@ClickAnno(value = { R.id.title_back })
	public void onCancelClick() {
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				PageManager.back();
			}
		});
	}

	@ClickAnno(value = {R.id.tv_delete_car_line})
	public void onDeleteForbidden(){
		ToastUtil.showLongRes(R.string.violation_can_not_delete);
	}
	
	// Fields are re-read before the check so the bean matches what is on screen; only FORMAT_OK
	// shows the loading dialog and calls addCar, used in both modes, and any other status shows
	// its message instead.
	private void submitCarInfo() {
		readInputsToCarInfo();
		CarInfoBean.CarInfoFormatStatus status = carInfo.check();

		if (status == CarInfoBean.CarInfoFormatStatus.FORMAT_OK) {
			LoadingDialog.show();
			ViolationController.InstanceHolder.INSTANCE.addCar(carInfo);
		} else {
			ToastUtil.showLong(status.getMessage());
		}
	}

	private void readInputsToCarInfo() {
		carInfo.setCarNumTop(citySimpleText.getText().toString().trim());
		carInfo.setCarNum(licencePlateInput.getText().toString().trim());
		carInfo.setClassno(frameNumInput.getText().toString().trim());
		carInfo.setEngineno(engineNumInput.getText().toString().trim());
	}

	// Closes the loading dialog opened by submitCarInfo(); the same happens in the two handlers
	// below.
	@ClickAnno(value = {R.id.violation_request_done})
	public void onRequestDone(){
		LoadingDialog.dismiss();
	}
	
	@ClickAnno(value = {R.id.violation_add_car_unknown})
	public void onNetworkError(){
		ToastUtil.showLongRes(R.string.network_failed);
		LoadingDialog.dismiss();
	}
	
	@ClickAnno(value = {R.id.violation_add_car_success})
	public void onAddSuccess() {
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "添加车辆成功，准备跳转页面");
		}
		LoadingDialog.dismiss();
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// When the store holds exactly one car after the add, this page is popped and the
				// car list page opened; with any other count the app only returns to the previous
				// page.
				if (1 == ViolationController.InstanceHolder.INSTANCE.getCarStore().getCount()) {
					PageManager.back();
					PageManager.go(new ViolationCarListPage());
				} else {
					PageManager.back();
				}
			}
		});
	}

	// The province popup is closed first, then any mask; the result is false only when neither was
	// showing.
	@Override
	public boolean onBackPressed() {
		if (citySelectPopup.isShowing()) {
			citySelectPopup.dismiss();
			return true;
		}

		return dismissMaskIfShowing();
	}

	@Override
	public PageData getPageData() {
		return getAddCarData();
	}

	// Casts the page's data, so the page must carry AddCarPage.AddCarPageData or this throws
	// ClassCastException.
	public AddCarPage.AddCarPageData getAddCarData() {
		return (AddCarPage.AddCarPageData) super.getPageData();
	}

	// Three stages: first init reads the mode, attaches dialogViewer and picks a location prefix;
	// the first orientation builds content and listeners; every orientation change restores title,
	// text, focus and mask placement.
	@Override
	public void appear() {
		if (isInitViewer()) {
			editType = getAddCarData().isEditType();
			
			dialogViewer.useByCreate(this, getPageContainer());
			
			initCityFromPoi();
			
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> "+"isEditType = " + editType);
			}
		}

		if (isInitOrientation()) {
			initContent();
			bindInputListeners();
		}
		
		if (isOrientationChange()) {
			if(editType){
			setupTitleRightButton();
			}
			titleBar.setAreaTextRes(editType ? R.string.violation_edit_car
				: R.string.violation_add_car, TitleViewer.TitleArea.MID);
			// setText here fires the watchers bound earlier, which write the same trimmed values
			// back into carInfo and the page data.
			licencePlateInput.setText(carInfo.getCarNum());
			citySimpleText.setText(carInfo.getCarNumTop());
			engineNumInput.setText(carInfo.getEngineno());
			frameNumInput.setText(carInfo.getClassno());
			requestFocusByViewId();
			
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> "+"更新了车辆信息");
			}
			
			if (isMaskShowing()) {
				if (editType) {
					showMaskAtBottom();
				} else {
					showMaskAtCenter();
				}
			}
		}
	}

	// The prefix set here lasts only in add mode, because edit mode replaces carInfo in
	// initContent(). With no location or a blank city name, "北京" is searched; a city that
	// isSameCity matches yields its short name, and "京" is used if nothing matches.
	private void initCityFromPoi() {
		Poi poi = LocationController.getInstance().getCurrentPoi();
		String cityName = "北京";
		if (null != poi && !StringUtil.isNullOrEmptyOrSpace(poi.getCity())) {
			cityName = poi.getCity();
		}

		List<PoiCity> cityList = CityManager.getInstance().getCityList();
		for (PoiCity poiCity : cityList) {
			if (CityManager.isSameCity(poiCity.getName(), cityName)) {
				carInfo.setCarNumTop(poiCity.getShortName());
				return; // 这里已获得简称, 直接返回
			}
		}

		carInfo.setCarNumTop("京");
	}

	private void setFocusedViewId(int id) {
		focusedViewId = id;
	}

	// Restores focus to whichever of the three inputs last had it; any other id leaves focus
	// unchanged.
	private void requestFocusByViewId() {
		switch (focusedViewId) {
		case R.id.et_car_licence:
			licencePlateInput.requestFocus();
			break;
		case R.id.et_engine_num:
			engineNumInput.requestFocus();
			break;
		case R.id.et_frame_num:
			frameNumInput.requestFocus();
			break;
		}
	}

	private boolean isMaskShowing() {
		return maskWindow != null ? maskWindow.isShowing() : false;
	}

	// The return value tells onBackPressed() whether the press was used to close the mask.
	private boolean dismissMaskIfShowing() {
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			return true;
		}
		return false;
	}

	// Closes any open mask so it does not stay on screen after the page goes away.
	@Override
	public void onDisappear() {
		super.onDisappear();
		dismissMaskIfShowing();
	}
}
