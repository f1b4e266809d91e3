/*
 * Header for the nearby search screen: an EditTopBar with a text field plus voice, delete, back
 * and search buttons, whose events go to a HeaderCallback. Text changes drive the suggestion list
 * and switch between the voice and delete buttons. The search button and the keyboard action both
 * hide suggestions and the keyboard, then search the current text. Voice results come back through
 * onGetMessag and fill the field. register has to run before the user can act, because the back,
 * search and text-change handlers call the callback without a null check.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.nearby.view.HeaderCallback;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.mapbarmap.util.widget.VoiceInput;
import com.ellaza.android.mapbarmap.widget.EditTopBar;
import com.ellaza.android.mapbarmap.widget.EditTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class NearbyHeaderView extends MyLinearLayout implements TitleBar.OnActionListener,VoiceInput.Callback{

	

	private EditTopBar ui8_nearby_titlebar;
	private Context context;
	private HeaderCallback callback;
	/**
	 * Holds the same context as the field above; used here for the analytics event.
	 */
	private Context mContext;

	public NearbyHeaderView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	@Override
	public void onGetMessag(String message) {
		// Voice result replaces whatever the field held.
		ui8_nearby_titlebar.setEditString(message);

	}

	public NearbyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public void register(HeaderCallback callback) {
		this.callback = callback;
	}

	public void setEtText(String str) {
		ui8_nearby_titlebar.setEditString(str);
	}

	private View headertitle;

	private void init(Context context) {
		this.mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);

		headertitle = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.nearby_header1, this, false);
		ui8_nearby_titlebar = (EditTopBar) headertitle
				.findViewById(R.id.ui8_nearby_titlebar);
		// Voice is shown at start; afterTextChanged then switches between voice and delete as text
		// appears and disappears.
		ui8_nearby_titlebar.setVoiceVisibility(View.VISIBLE);
		ui8_nearby_titlebar.setOnClickListener(new EditTopBarClickListener(){

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					callback.back();
					// Keyboard is hidden after the callback, using the title bar's window token.
					hideKeyBoard();
					break;
				case EDIT_VOICE:
					MapNaviAnalysis.onEvent(mContext,"nearby_event", "点击语言搜索按钮");
					// A new VoiceInput is made on each click, with this header receiving its
					// result through onGetMessag.
					VoiceInput vi = new VoiceInput(getContext());
					vi.setCallback(NearbyHeaderView.this);
					vi.show();
					break;
				case EDIT_DEL:
					ui8_nearby_titlebar.delEditString();
					break;
				case EDIT_RIGHT_SEARCH:
					// Same steps as the keyboard action below, except that the keyboard-press flag
					// is not set.
					callback.hiddensuggestlist();
					InputMethodManager m = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(NearbyHeaderView.this
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					callback.searchKeyword(ui8_nearby_titlebar.getEditString()
							.toString());
					break;
				}
			}

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Marks the search as started from the keyboard; returning true consumes the
				// action whatever its id.
				callback.setispresskeyboard(true);
				callback.hiddensuggestlist();
				InputMethodManager m = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(NearbyHeaderView.this
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				callback.searchKeyword(ui8_nearby_titlebar.getEditString()
						.toString());
				return true;
			}
		});
		ui8_nearby_titlebar.setEditHint("请输入分类关键字");
		ui8_nearby_titlebar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String txt = arg0.toString();
				// Suggestions are requested only for non-empty text while the callback's
				// show-suggest flag is false; otherwise the list is hidden. For example, typing
				// "caf" with the flag false calls doAfterTextChanged("caf").
				if (!StringUtil.isNull(txt)
						&& !callback.getisshowsuggext()) {
					callback.doAfterTextChanged(txt);
				} else {
					callback.hiddensuggestlist();
				}
				// Empty text shows the voice button and hides delete; any text reverses the two.
				if (StringUtil.isNull(txt)) {
					ui8_nearby_titlebar.setVoiceVisibility(View.VISIBLE);
					ui8_nearby_titlebar.setDelVisibility(View.GONE);
				} else {
					ui8_nearby_titlebar.setVoiceVisibility(View.GONE);
					ui8_nearby_titlebar.setDelVisibility(View.VISIBLE);
				}
				// The flag is cleared after every change, so setting it suppresses suggestions for
				// one text change only.
				callback.setisshowsuggest(false);

			}
		});
		addView(headertitle);
	}

	private void hideKeyBoard() {
		// Uses the constructor context and hides the keyboard for the title bar's window.
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(this.ui8_nearby_titlebar
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClickLeft() {
		callback.back();
		hideKeyBoard();
	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Exposes the title bar's inner field so callers can work on it directly.
	 */
	public EditText getEditTextObject() {
		return ui8_nearby_titlebar.getEditTextObject();
	}
	
	public String getEditTextString(){
		return ui8_nearby_titlebar.getEditString();
	}

}
