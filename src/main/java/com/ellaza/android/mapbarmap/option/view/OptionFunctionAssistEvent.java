/*
 * Drives the function-assist settings screen, where six image switches each turn one feature on or
 * off. registerListener reads every starting state, wires the top bar and the switches, and paints
 * each switch with the on or off drawable. onClick then flips the matching flag, repaints that
 * switch and applies the change. Four flags live in InitPreferenceUtil under the SHOW_* keys and
 * read as true when the key is absent, while the voice and ecar navi states are read from and
 * written back to MapVoiceButtonSetter and EcarUtil instead. registerListener must run before any
 * click, since it fills context and every button field.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.view.MapActivityButtonSetter;
import com.ellaza.android.mapbarmap.ad.view.MapVoiceButtonSetter;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 功能辅助
 */
public class OptionFunctionAssistEvent extends ViewEventAbs implements
		View.OnClickListener {
	private SimpleTopBar optionTopView;//头部
	private Context context;
	private ImageView voiceBtn = null;
	private ImageView ecarNaviBtn = null;
	private ImageView activityBtn = null;
	private ImageView violationBtn = null;
	private ImageView system_setting_btn_obdtwo = null;
	//录制界面广播
	private ImageView system_setting_btn_recording = null;
	/**
	 * Each flag mirrors the drawable shown on its switch; registerListener sets them and onClick
	 * inverts one per tap, so flag and image stay in step only while every change updates both.
	 */
	private boolean isVoiceShow = false;
	private boolean isEcarNaviShow = false;
	private boolean isActivityShow = false;
	private boolean isViolationShow = false;
	private boolean isOBDTwoShow = false;
	private boolean isRecordingShow = false;

	/**
	 * Preference keys shared by the reads in registerListener and the writes in onClick; being
	 * public, other classes can reach the same settings through these strings.
	 */
	public final static String SHOW_ACTIVITY_FLAG = "showActivityKey";
	public final static String SHOW_VIOLATION_FLAG = "showViolationKey";
	public final static String SHOW_OBDTWO_FLAG = "showOBDTwoKey";
	public final static String SHOW_RECORDING_FLAG = "showRecordingKey";

	/**
	 * Sends a plain view click to back(), which leaves through goBack.
	 */
	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	public OptionFunctionAssistEvent(ModType modeltype, ViewPara viewstruct,
			IActivityProxy activityproxy) {
		super(modeltype, viewstruct, activityproxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		context = view.getContext();
		// Voice and ecar navi start from live state rather than from preferences, so their
		// switches show whatever those helpers report at the moment the screen is bound.
		isVoiceShow = MapVoiceButtonSetter.check();
		// Only View.VISIBLE counts as on; INVISIBLE and GONE both show the switch off.
		isEcarNaviShow = (EcarUtil.getEcarIconVisibility(getContext()) == View.VISIBLE) ? true
				: false;
		// A missing key reads as true, so before any save all four preference-backed switches
		// start on.
		isActivityShow = InitPreferenceUtil.readSharedBoolean(getContext(),
				SHOW_ACTIVITY_FLAG, true);
		isViolationShow = InitPreferenceUtil.readSharedBoolean(context,
				SHOW_VIOLATION_FLAG, true);
		isOBDTwoShow = InitPreferenceUtil.readSharedBoolean(context,
				SHOW_OBDTWO_FLAG, true);
		isRecordingShow = InitPreferenceUtil.readSharedBoolean(context,
				SHOW_RECORDING_FLAG, true);
		optionTopView = (SimpleTopBar) view.findViewById(R.id.option_top_layout);
		optionTopView = (SimpleTopBar) view.findViewById(R.id.option_top_layout);
		// Only the left top-bar button reacts, leaving through keyBack; every other button id
		// falls to the empty default.
		optionTopView.setOnClickListener(new SimpleTopBarClickListener(){
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText(context.getString(R.string.option_setting_function_assist));

		voiceBtn = (ImageView) view.findViewById(R.id.system_setting_btn_vocie);
		ecarNaviBtn = (ImageView) view.findViewById(R.id.system_setting_btn_ecar_navi);
		activityBtn = (ImageView) view.findViewById(R.id.system_setting_btn_activity);
		violationBtn = (ImageView) view.findViewById(R.id.system_setting_btn_violation);
		//录制界面广播
		system_setting_btn_recording = (ImageView) view
			.findViewById(R.id.system_setting_btn_recording);
		system_setting_btn_obdtwo = (ImageView) view
				.findViewById(R.id.system_setting_btn_obdtwo);

		// One listener serves all six switches, and onClick tells them apart by view id.
		voiceBtn.setOnClickListener(this);
		ecarNaviBtn.setOnClickListener(this);
		activityBtn.setOnClickListener(this);
		violationBtn.setOnClickListener(this);
		system_setting_btn_obdtwo.setOnClickListener(this);
		//录制界面广播
		system_setting_btn_recording.setOnClickListener(this);
		
		// Paint each switch from its flag, e.g. isViolationShow false shows ui8_setting_switch_off
		// and true shows ui8_setting_switch_on.
		voiceBtn
				.setImageResource(isVoiceShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
		ecarNaviBtn
				.setImageResource(isEcarNaviShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
		activityBtn
				.setImageResource(isActivityShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
		violationBtn
				.setImageResource(isViolationShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
		system_setting_btn_obdtwo
				.setImageResource(isOBDTwoShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
		//录制界面广播
		system_setting_btn_recording
				.setImageResource(isRecordingShow ? R.drawable.ui8_setting_switch_on
						: R.drawable.ui8_setting_switch_off);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actpara) {

	}

	/**
	 * Each case inverts one flag, repaints that switch from the new value, then makes the change
	 * last: the recording, OBD two, violation and activity cases save to preferences, the ecar
	 * navi case sets the icon visibility and the voice case opens or closes the voice button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//录制界面广播
		case R.id.system_setting_btn_recording:
			isRecordingShow = isRecordingShow ? false : true;
			system_setting_btn_recording
					.setImageResource(isRecordingShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			InitPreferenceUtil.saveSharedBoolean(context, SHOW_RECORDING_FLAG,
					isRecordingShow);
			break;
		case R.id.system_setting_btn_obdtwo:
			isOBDTwoShow = isOBDTwoShow ? false : true;
			system_setting_btn_obdtwo
					.setImageResource(isOBDTwoShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			InitPreferenceUtil.saveSharedBoolean(context, SHOW_OBDTWO_FLAG,
					isOBDTwoShow);
			// After saving, the OBD two case also sends a view event with this fixed code to
			// NaviManager; no other case sends one.
			NaviManager.getNaviManager().sendNaviViewEvents(1362182055);
			break;
		case R.id.system_setting_btn_violation:
			isViolationShow = isViolationShow ? false : true;
			violationBtn
					.setImageResource(isViolationShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			InitPreferenceUtil.saveSharedBoolean(context, SHOW_VIOLATION_FLAG,
					isViolationShow);
			break;
		case R.id.system_setting_btn_activity:
			// Here the preference is saved before the repaint and before MapActivityButtonSetter
			// opens or closes the index activity button, so the stored value is already updated if
			// that call throws.
			isActivityShow = isActivityShow ? false : true;
			InitPreferenceUtil.saveSharedBoolean(context, SHOW_ACTIVITY_FLAG,
					isActivityShow);
			activityBtn
					.setImageResource(isActivityShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			if (isActivityShow) {
				MapActivityButtonSetter.getIndexActivityInstance().open();
			} else {
				MapActivityButtonSetter.getIndexActivityInstance().close();
			}
			break;
		case R.id.system_setting_btn_ecar_navi:
			isEcarNaviShow = isEcarNaviShow ? false : true;
			ecarNaviBtn
					.setImageResource(isEcarNaviShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			// The ecar navi state is not stored under a key here; the next registerListener reads
			// it back through EcarUtil.getEcarIconVisibility.
			if(isEcarNaviShow){
				EcarUtil.setEcarIconVisibility(NaviApplication.getInstance(),View.VISIBLE);
			}else{
				EcarUtil.setEcarIconVisibility(NaviApplication.getInstance(),View.GONE);
			}
			break;

		case R.id.system_setting_btn_vocie:
			isVoiceShow = isVoiceShow ? false : true;
			voiceBtn
					.setImageResource(isVoiceShow ? R.drawable.ui8_setting_switch_on
							: R.drawable.ui8_setting_switch_off);
			// Likewise the voice state is kept only by MapVoiceButtonSetter, which check() reads
			// on the next bind.
			if (isVoiceShow) {
				MapVoiceButtonSetter.open();
			} else {
				MapVoiceButtonSetter.close();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara para) {

	}

	/**
	 * Returns true to mark the back key as handled after goBack.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	public void back() {
		goBack();
	}

}
