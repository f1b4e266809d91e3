/*
 * Builds a search top bar with back, city, voice, delete, search and icon buttons around a text
 * field. The two-argument constructor adds the included layout and then wires whichever children
 * exist. Each wired child reports clicks to this bar's onClick, which turns the view id into a
 * SUPERTOPBUTTONID and forwards it to the one EditTopBarClickListener. Text-field touch and editor
 * events reach the same listener. The public setters work on the cached child fields, so they need
 * that constructor to have run and the layout to contain the child.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class EditTopBar extends SuperTopBar {

	EditTopBarClickListener mListener = null;
	private Button cityBtn = null;
	private Button voiceBtn = null;
	private Button delBtn = null;
	private Button searchBtn = null;
	private ImageButton imageBtn = null;

	private EditText searchEdit = null;
	
	private boolean noPopUpInput = false;

	public EditTopBar(Context context) {
		super(context);
	}

	public EditTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refresh();
	}

	public EditTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Not View.setOnClickListener: the bar keeps itself as each child's click listener and relays
	 * clicks to this listener.
	 */
	public void setOnClickListener(EditTopBarClickListener aListener) {
		mListener = aListener;
	}
	/**
	 * 获取各控件并设置监听
	 */
	private void initListener() {
		// Each child is looked up and wired only if the layout has it; a missing child leaves its
		// field null.
		if (findViewById(R.id.wg_super_back) != null) {
			findViewById(R.id.wg_super_back).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_tobar_btn_city) != null) {
			cityBtn = (Button) findViewById(R.id.wg_tobar_btn_city);
			cityBtn.setOnClickListener(this);
		}
		if (findViewById(R.id.wg_tobar_btn_voice) != null) {
			voiceBtn = (Button) findViewById(R.id.wg_tobar_btn_voice);
			voiceBtn.setOnClickListener(this);
		}
		if (findViewById(R.id.wg_tobar_btn_del) != null) {
			delBtn = (Button) findViewById(R.id.wg_tobar_btn_del);
			delBtn.setOnClickListener(this);
		}
		if (findViewById(R.id.wg_tobar_btn_search) != null) {
			searchBtn = (Button) findViewById(R.id.wg_tobar_btn_search);
			searchBtn.setOnClickListener(this);			
		}
		if (findViewById(R.id.wg_tobar_btn_ico) != null) {
			imageBtn = (ImageButton) findViewById(R.id.wg_tobar_btn_ico);
			imageBtn.setOnClickListener(this);
		}
		if (findViewById(R.id.wg_tobar_edit) != null) {
			searchEdit = (EditText) findViewById(R.id.wg_tobar_edit);
			// With the no-pop-up flag, the touch listener returns true for every event, so the
			// field never gets the touch itself. On finger-up it sets the input type to TYPE_NULL
			// and reports EDIT_CLICK.
			if (noPopUpInput) {
				searchEdit.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP){
							searchEdit.setInputType(InputType.TYPE_NULL);  
							mListener.onClick(SUPERTOPBUTTONID.EDIT_CLICK);
						}
						return true;
					}
				});
			}
			// Editor actions such as the keyboard's search key go to the listener, and the field
			// is told they were handled whatever the listener returns.
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					mListener.onEditorAction(v, actionId, event);
					return true;
				}
			});
		}
	}
	
	/**
	 * Needs the text field to exist, since the watcher goes straight onto searchEdit.
	 */
	public void addTextChangedListener(TextWatcher text) {
		searchEdit.addTextChangedListener(text);
	}

	/**
	 * 刷新Widget
	 */
	private void refresh() {
		// Children must be added before initListener, which finds them by id.
		this.addIncludeSubView();
		initListener();
	}
	/**
	 * 设置cityBtn的文字
	 * @param text
	 */
	public void setCityBtnText(String text) {
		cityBtn.setText(text);
	}
	/**
	 * 获取所选中的城市
	 * @return String
	 */
	public String getCityBtnText() {
		return cityBtn.getText().toString();
	}
	/**
	 * 获取输入框本身对象
	 * @return
	 */
	public EditText getEditTextObject(){
		return searchEdit;
	}
	/**
	 * 设置输入框提示
	 * @param text
	 */
	public void setEditHint(String text){
		searchEdit.setHint(text);
	}
	public void setCityVisibility(int visi) {
		cityBtn.setVisibility(visi);
	}
	public void setVoiceVisibility(int visi) {
		voiceBtn.setVisibility(visi);
	}
	public void setDelVisibility(int visi) {
		delBtn.setVisibility(visi);
	}
	/**
	 * 设置ImageButton可见
	 * 
	 */
	public void setImageBtnVisibility(){
		// Swaps the text search button for the icon button in the same bar.
		searchBtn.setVisibility(View.GONE);
		imageBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * 删除输入框中的字符串
	 */
	public void delEditString(){
		searchEdit.setText("");
	}
	public String getEditString(){
		return searchEdit.getText().toString();
	}
	/**
	 * 设置EditText显示
	 * @param editText
	 */
	public void setEditString(String editText){
		searchEdit.setText(editText);
	}
	/**
	 * 用于输入框父类的销毁以便输入法的收起
	 * @return
	 */
	public IBinder getEditWindowToken(){
		return searchEdit.getWindowToken();
	}
	/**
	 * 设置点击输入框时不弹出输入法
	 */
	public void setNoPopUpInput() {
		noPopUpInput = true;
		initListener();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped until a listener is set.
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.wg_super_back:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_L_LEFT);
				break;
			case R.id.wg_tobar_btn_city:
				mListener.onClick(SUPERTOPBUTTONID.EDIT_CITY);
				break;
			case R.id.wg_tobar_btn_voice:
				mListener.onClick(SUPERTOPBUTTONID.EDIT_VOICE);
				break;
			case R.id.wg_tobar_btn_del:
				mListener.onClick(SUPERTOPBUTTONID.EDIT_DEL);
				break;
			case R.id.wg_tobar_btn_search:
				mListener.onClick(SUPERTOPBUTTONID.EDIT_RIGHT_SEARCH);
				break;
			case R.id.wg_tobar_btn_ico:
				mListener.onClick(SUPERTOPBUTTONID.EDIT_RIGHT_ICO);
				break;
			default:
				break;
			}
		}
	}
}
