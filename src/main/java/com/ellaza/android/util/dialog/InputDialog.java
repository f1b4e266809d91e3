/*
 * Builds a confirm/cancel dialog whose body is a single-line EditText with a clear button laid
 * over its right edge. The caller supplies the confirm listener and reads the entry through
 * getInputText. A text watcher shows the clear button only while the field has text and autoClear
 * is set. show() reapplies the text colors, moves the cursor to the end and, if clearOnShow is
 * set, empties the field before displaying.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 只带输入框的对话框
 * 默认{@link #autoClear}为true，{@link #clearOnShow}为false
 */
public class InputDialog extends BaseDialog {

	private FrameLayout container;
	private EditText editText;
	/** 当输入不为空的时候，自动显示清空按钮 */
	private boolean autoClear = true;
	/** 是否在每次弹出的时候都清空输入框 */
	private boolean clearOnShow = false;

	public InputDialog(String titleText, DialogInterface.OnClickListener confirmListener){
		dialog = new DialogBuilder(context)
				.setTitle(titleText)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.confirm_value)
				.setPositiveListener(confirmListener).create();
		// initInput must run before setCustomView, which needs container.
		initInput();
		// Fixes the content width at 256 dp; the height follows the content.
		dialog.setContentLayoutParams(new ViewGroup.LayoutParams(LayoutUtils.dp2px(256),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCustomView(container);
	}
	
	public void setTitleText(String titleText){
		dialog.setTitle(titleText);
	}
	
	public void setTitleRes(int resId){
		dialog.setTitle(resId);
	}

	public void setNegativeText(String negativeText) {
		dialog.setCancelText(negativeText);
	}

	/**
	 * 设置 "确定" 按钮上的文字为 textId 对应的文字
	 * @param textId
	 */
	public void setPositiveTextRes(int textId) {
		dialog.setConfirmTextRes(textId);
	}
	
	/**
	 * Set the type of the content for this TextView
	 * @param type
	 * @attr ref android.R.styleable#TextView_inputType
	 */
	public void setInputType(int type){
		editText.setInputType(type);
	}
	
	/**
	 * 如果设为false，清空按钮总不会显示
	 * @param autoClear autoClear
	 */
	public void setAutoClear(boolean autoClear){
		// The flag is read only when the text changes, so turning it off does not hide a clear
		// button that is already visible.
		this.autoClear = autoClear;
	}
	
	private void initInput(){
		container = new FrameLayout(context);
		int padding = LayoutUtils.dp2px(10);
		editText = new EditText(context);
		// Loaded before the padding is set, because its width sizes the right padding.
		final Drawable imageDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_title_search_x);
		editText.setBackgroundResource(R.drawable.diaolog_edittext_bg);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The right padding leaves room for the clear button: icon width plus 1.5 times padding.
		// Example: with padding 20 px and a 40 px icon it is 40 + 30 = 70 px, and top and bottom
		// get 20/2 = 10 px.
		editText.setPadding(padding, padding/2, (int) (imageDrawable.getIntrinsicWidth() + padding*1.5f), padding/2);
		container.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		final ImageView clearButton = new ImageView(context);
		clearButton.setBackgroundResource(R.drawable.clickable_item_bg);
		clearButton.setPadding(0, 0, padding, 0);
		clearButton.setImageDrawable(imageDrawable);
		// Hidden until the watcher sees text.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// Added after the EditText, so it draws on top of it, pinned right and vertically
		// centered.
		container.addView(clearButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		container.setPadding(padding, padding, padding, padding);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (autoClear) {
					clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		// The container carries its own padding, so the dialog adds none around the custom view.
		dialog.setCustomViewPadding(0,0,0,0);
	}
	
	public void clearInput(){
		if(editText != null){
			editText.setText("");
		}
	}

	@Override
	public void show() {
		editText.setHintTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
		editText.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
		// 光标移到末尾
		if(!TextUtils.isEmpty(editText.getText())){
			editText.setSelection(editText.getText().length());
		}
		// Clearing runs after the cursor move, so with clearOnShow the field always opens empty.
		if (clearOnShow) {
			clearInput();
		}
		super.show();
	}
	
	/**
	 * 获取输入框的内容
	 * @return 内容
	 */
	public String getInputText(){
		Editable editable = editText.getText();
		// Returns an empty string, never null, when the editable is missing.
		return null == editable ? "" : editable.toString();
	}
	
	/**
	 * 设置输入框内容
	 * @param content 输入框内容
	 */
	public void setInputText(String content){
		editText.setText(content);
	}
	
	/**
	 * 设置是否在每次弹出的时候都清空输入框
	 * @param clearOnShow true表示每次都清；false表示之前的内容会保持
	 */
	public void setClearOnShow(boolean clearOnShow) {
		this.clearOnShow = clearOnShow;
	}
}
