/*
 * A base top bar that inflates its skeleton layout into itself and keeps the optional right-side
 * views it finds. Callers and subclasses put their own content into the sub_layout container with
 * addSubView, either by layout id or as a view, and can centre it. onClick does nothing here, so
 * subclasses such as StarMapTopBar do the click handling. Each constructor stores the context and
 * an application-context inflater before initView runs.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class SuperTopBar extends MyLinearLayout implements View.OnClickListener {
	/**
	 * Package-visible so subclasses can set it; addSubView(int, Boolean) inflates with it.
	 */
	LayoutInflater linflater = null;
	Context mContext = null;
	private RelativeLayout rightBtnlayout = null;
	private TextView rightBtnText = null;
	private ImageView rightBtnPoint = null;
	private ImageView rightBtnDown = null;
	private ImageView icosetBtn = null;
	private ViewGroup superLayout;
	private ViewGroup include_sub_layout = null;
	
	/**
	 * Button identifiers handed to top-bar listeners; this class reports none of them itself.
	 */
	public enum SUPERTOPBUTTONID {
		SUPER_L_LEFT, SUPER_RIGHT, SIMPLE_DEL, EDIT_CLICK, EDIT_CITY, EDIT_VOICE, EDIT_DEL, EDIT_RIGHT_SEARCH, EDIT_RIGHT_ICO, TAB_BTNL, TAB_BTNC, TAB_BTNR, SEARCH_MAP_TEXT_CLICK, GPS_BTN,
	}

	public SuperTopBar(Context context) {
		super(context);
		mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public SuperTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public SuperTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public void initView() {
		// Inflates with the stored context rather than linflater and adds the result as a child.
		// Each optional view left unfound stays null, while include_sub_layout is looked up
		// without a guard.
		superLayout = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.ui8_super_wg_topbar, null);
		addView(superLayout);

		if (findViewById(R.id.wg_super_right_btn1) != null) {
			rightBtnlayout = (RelativeLayout) findViewById(R.id.wg_super_right_btn1);
		}

		if (findViewById(R.id.ui8_wg_subbtn_right_text) != null) {
			rightBtnText = (TextView) findViewById(R.id.ui8_wg_subbtn_right_text);

		}

		if (findViewById(R.id.wg_top_rout_icon) != null) {
			rightBtnPoint = (ImageView) findViewById(R.id.wg_top_rout_icon);
		}

		if (findViewById(R.id.wg_top_rout_down) != null) {
			rightBtnDown = (ImageView) findViewById(R.id.wg_top_rout_down);
		}
		if (findViewById(R.id.ui8_wg_right_ico_set) != null) {
			icosetBtn = (ImageView) findViewById(R.id.ui8_wg_right_ico_set);

		}
		include_sub_layout = (ViewGroup) findViewById(R.id.include_sub_layout);
	}

	/**
	 * 设置右侧按钮的可见性
	 * 
	 * @param visi
	 */
	public void setSuperRightBtnVisibility(int visi) {
		// This setter and the ones below assume initView found the matching view.
		rightBtnlayout.setVisibility(visi);
	}

	/**
	 * 设置图标大点
	 * 
	 */
	public void setRightBtnPointVisibility(int visi) {
		rightBtnPoint.setVisibility(visi);
	}

	/**
	 * 设置向下箭头
	 * 
	 */
	public void setRightBtnDownVisibility(int visi) {
		rightBtnDown.setVisibility(visi);
	}

	/**
	 * 按钮文本
	 * 
	 */
	public void setRightBtnText(String text) {
		rightBtnText.setText(text);
	}

	/**
	 * 隐藏右侧文本和图标，显示icosetBtn；参数visi未使用
	 * 
	 */
	public void setBtnIconSetVisibility(int visi) {
		rightBtnPoint.setVisibility(View.GONE);
		rightBtnDown.setVisibility(View.GONE);
		rightBtnText.setVisibility(View.GONE);
		icosetBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置icosetBtn的图标
	 */
	public void setSuperRightBtnIconRes(int backgroundRes) {
		icosetBtn.setImageResource(backgroundRes);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 即时添加自定义skin
	 * */
	public void addSubView(int resourceId, Boolean isCenter) {
		if (superLayout != null) {

			// With isCenter set, the sub layout's gravity becomes centred. This bar's own layout
			// params, which must be RelativeLayout params if present, get ALIGN_PARENT_LEFT (-1 is
			// RelativeLayout.TRUE). If it has none, the sub layout gets new match-parent,
			// wrap-content params aligned left and centred vertically.
			RelativeLayout subLayout = (RelativeLayout) superLayout
					.findViewById(R.id.sub_layout);
			if (isCenter) {
				RelativeLayout.LayoutParams subRule = (RelativeLayout.LayoutParams) getLayoutParams();
				subLayout.setGravity(Gravity.CENTER);
				if (subRule != null) {
					subRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				} else {
					RelativeLayout.LayoutParams newSubRule = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					newSubRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					newSubRule.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					subLayout.setLayoutParams(newSubRule);
				}
			}
			// Inflating with subLayout as the root attaches the new views to it and applies its
			// layout params.
			linflater.inflate(resourceId, subLayout);

		}
	}

	/**
	 * 即时添加自定义skin
	 * */
	public void addSubView(View v, Boolean isCenter) {
		if (superLayout != null) {

			RelativeLayout subLayout = (RelativeLayout) superLayout
					.findViewById(R.id.sub_layout);
			if (isCenter) {
				// With isCenter set, the sub layout is placed between the back button and the
				// right button and centred vertically. It reuses its existing params if it has
				// them and creates new ones otherwise.
				RelativeLayout.LayoutParams subRule = (RelativeLayout.LayoutParams) subLayout.getLayoutParams();
				subLayout.setGravity(Gravity.CENTER);
				if (subRule != null) {
					subRule.addRule(RelativeLayout.RIGHT_OF, R.id.wg_super_back);
					subRule.addRule(RelativeLayout.LEFT_OF, R.id.wg_super_right_btn1);
					subRule.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					subLayout.setLayoutParams(subRule);
				} else {
					RelativeLayout.LayoutParams newSubRule = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					newSubRule.addRule(RelativeLayout.RIGHT_OF, R.id.wg_super_back);
					newSubRule.addRule(RelativeLayout.LEFT_OF, R.id.wg_super_right_btn1);
					newSubRule.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					subLayout.setLayoutParams(newSubRule);
				}
			}
			// v must not already have a parent; Android's addView throws IllegalStateException
			// otherwise.
			subLayout.addView(v);

		}
	}

	/**
	 * 显示内嵌子布局
	 * */
	public void addIncludeSubView() {
		if (superLayout != null) {
			// Only makes the included layout visible; nothing is added to it.
			include_sub_layout.setVisibility(View.VISIBLE);
		}
	}
}
