/*
 * A top bar with a back button and three tabs (left, centre, right). It inflates its layout into
 * the SuperTopBar base and makes this bar the click handler of each view it finds. It forwards
 * each click to one TabBtnTopBarClickListener as a SUPERTOPBUTTONID value. On a tab click the
 * chosen tab is disabled and the other two are enabled, so the disabled tab marks the current
 * selection. The setters use the views cached by initListener, so the layout must have been
 * inflated through the two-argument constructor and must contain the tab ids.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class TabBtnTopBar extends SuperTopBar{
	/**
	 * Receives tab and back clicks. While it is null, onClick ignores every click, including the
	 * tab enable switching.
	 */
	TabBtnTopBarClickListener mListener = null;
	private Button tabBtnl = null;
	private Button tabBtnc = null;
	/**
	 * The right tab is a plain View holding its own text and point image, so its text setters go
	 * through tabBtnrText rather than this view.
	 */
	private View tabBtnr = null;
	private TextView tabBtnrText;
	private ImageView tabBtnrPoint;
	public TabBtnTopBar(Context context) {
		super(context);
	}
	/**
	 * Only this constructor inflates the layout and caches the tab views; the other two leave
	 * every tab field null.
	 */
	public TabBtnTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context and inflater are assigned before refresh() is called, so they are set by the
		// time addSubView runs.
		mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refresh();
	}

	public TabBtnTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Each id is looked up first, so a layout without it leaves the matching field null instead of
	 * failing on the cast.
	 */
	private void initListener() {
		if (findViewById(R.id.wg_super_back) != null) {
			findViewById(R.id.wg_super_back).setOnClickListener(this);
		}
		
		if (findViewById(R.id.wg_topbar_tab_btnl) != null) {
			tabBtnl= (Button)findViewById(R.id.wg_topbar_tab_btnl);
			tabBtnl.setOnClickListener(this);
		}
		
		if (findViewById(R.id.wg_topbar_tab_btnc) != null) {
			tabBtnc= (Button)findViewById(R.id.wg_topbar_tab_btnc);
			tabBtnc.setOnClickListener(this);
		}
		
		if (findViewById(R.id.wg_topbar_tab_btnr) != null) {
			tabBtnr= (View)findViewById(R.id.wg_topbar_tab_btnr);
			tabBtnr.setOnClickListener(this);
			tabBtnrText = (TextView)tabBtnr.findViewById(R.id.wg_topbar_tab_btnr_text);
			tabBtnrPoint = (ImageView)tabBtnr.findViewById(R.id.wg_topbar_tab_btnr_point);
		}

	}
	
	private void refresh() {
		addSubView(R.layout.ui8_wg_topbar_tabbtn,false);
		initListener();
	}
	
	/**
	 * This overload is separate from View.setOnClickListener and only stores the tab listener that
	 * onClick reports to.
	 */
	public void setOnClickListener(TabBtnTopBarClickListener listener) {
		mListener = listener;
	}
	
	public void setTabBtnlText(String text) {
		tabBtnl.setText(text);
	}
	
	public void setTabBtnlText(CharSequence text) {
		tabBtnl.setText(text);
	}
	
	public void setTabBtnlTextSize(float iSize) {
		tabBtnl.setTextSize(iSize);
	}
	
	public void setTabBtnlEnabled(boolean enable) {
		tabBtnl.setEnabled(enable);
	}

	public void setTabBtncText(String text) {
		tabBtnc.setText(text);
	}
	
	public void setTabBtncText(CharSequence text) {
		tabBtnc.setText(text);
	}
	
	public void setTabBtncTextSize(float iSize) {
		tabBtnc.setTextSize(iSize);
	}
	
	public void setTabBtncEnabled(boolean enable) {
		tabBtnc.setEnabled(enable);
	}
	
	public boolean isTabBtncEnabled() {
		return tabBtnc.isEnabled();
	}
	
	
	public void setTabBtnrText(String text) {
		tabBtnrText.setText(text);
	}
	
	public void setTabBtnrText(CharSequence text) {
		tabBtnrText.setText(text);
	}
	
	public void setTabBtnrTextSize(float iSize) {
		tabBtnrText.setTextSize(iSize);
	}
	
	public void setTabBtnrEnabled(boolean enable) {
		tabBtnr.setEnabled(enable);
	}
	
	public void setTabBtnrClickable(boolean clickable) {
		tabBtnr.setClickable(clickable);
	}
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE for the point image
	 * inside the right tab.
	 */
	public void setBtnrPointVisibility(int visi){
		tabBtnrPoint.setVisibility(visi);
	}
	public void setBtnlVisibility(int visi){
		tabBtnl.setVisibility(visi);
	}
	public void setBtncVisibility(int visi){
		tabBtnc.setVisibility(visi);
	}
	public void setBtnrVisibility(int visi){
		tabBtnr.setVisibility(visi);
	}
	@Override
	public void onClick(View v) {
		// For example, clicking the centre tab disables tabBtnc, enables the left and right tabs,
		// then reports TAB_BTNC. Further clicks on it do nothing while it stays disabled.
		if (null != mListener) {
			switch (v.getId()) {
				case R.id.wg_super_back://*返回按钮
					mListener.onClick(SUPERTOPBUTTONID.SUPER_L_LEFT);
					break;
				case R.id.wg_topbar_tab_btnl:
					tabBtnl.setEnabled(false);
					tabBtnc.setEnabled(true);
					tabBtnr.setEnabled(true);
					mListener.onClick(SUPERTOPBUTTONID.TAB_BTNL);
					break;
				case R.id.wg_topbar_tab_btnc:
					tabBtnl.setEnabled(true);
					tabBtnc.setEnabled(false);
					tabBtnr.setEnabled(true);
					mListener.onClick(SUPERTOPBUTTONID.TAB_BTNC);
					break;
				case R.id.wg_topbar_tab_btnr:
					tabBtnl.setEnabled(true);
					tabBtnc.setEnabled(true);
					tabBtnr.setEnabled(false);
					mListener.onClick(SUPERTOPBUTTONID.TAB_BTNR);
					break;
				default:
					break;
			}
		}	
	}
}
