/*
 * Holds the disclaimer and service pages in one inflated layout and shows one at a time. It also
 * holds a checkbox tied to the stored preference under PRE_KEY_NO_DISCLAIMER. The checkbox is set
 * from the preference when the view is built. It is written back only when setCheckBoxValue is
 * called, so changes are kept only if the owning event calls it.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;

public class OptionDisclaimerView extends MyLinearLayout {
	
	public static final String PRE_KEY_NO_DISCLAIMER = "pre_no_disclaimer";
	
	private View disclaimerView;
	private CheckBox cbx_no_alert;
	private TextView tv_goto_service_view;
	private View map_disclaimer_detail_lay;
	
	private View map_service_detail_lay;
	private TextView btn_close_dis;
	
	private Context mContext;

	public OptionDisclaimerView(Context context) {
		super(context);
		inintView(context);
	}

	public OptionDisclaimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintView(context);
	}

	private void inintView(Context context) {
		mContext=context;
		disclaimerView = LayoutInflater.from(mContext).inflate(
				R.layout.option_disclaimer_content, null);
		cbx_no_alert = (CheckBox) disclaimerView
				.findViewById(R.id.cbx_no_alert);
		// With no stored value, the default true leaves the box unchecked.
		boolean isNeverShow=InitPreferenceUtil.readSharedBoolean(mContext, PRE_KEY_NO_DISCLAIMER, true);
		cbx_no_alert.setChecked(!isNeverShow);
		tv_goto_service_view=(TextView)disclaimerView.findViewById(R.id.tv_goto_service_view);
		map_disclaimer_detail_lay=disclaimerView.findViewById(R.id.option_dis_lay);
		map_service_detail_lay=disclaimerView.findViewById(R.id.map_service_detail_lay);
		btn_close_dis=(TextView)disclaimerView.findViewById(R.id.btn_close_dis);
		// Inflating with a null root and then adding the result puts the whole content in as a
		// single child of this layout.
		addView(disclaimerView);
	}
	
	public void addGoToServiceListener(View.OnClickListener listener){
		tv_goto_service_view.setOnClickListener(listener);
	}
	
	public void addGoToDisclaimerListener(View.OnClickListener listener){
		btn_close_dis.setOnClickListener(listener);
	}

	/**
	 * Example: a checked box stores false, so the next build reads false and checks the box again;
	 * an unchecked box stores true.
	 */
	public void setCheckBoxValue() {
		// the stored flag is the inverse of the checkbox state
		InitPreferenceUtil.saveSharedBoolean(mContext, PRE_KEY_NO_DISCLAIMER, !cbx_no_alert.isChecked());
	}

	public void goToServiceDetail() {
		
		map_disclaimer_detail_lay.setVisibility(View.GONE);
		map_service_detail_lay.setVisibility(View.VISIBLE);
	}
	
	public void goToDisclaimerDetail(){
		map_disclaimer_detail_lay.setVisibility(View.VISIBLE);
		map_service_detail_lay.setVisibility(View.GONE);
	}

}
