package com.ellaza.android.mapbarmap.util.widget.suggest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.widget.SuggestionUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestListView extends ListView {
	/**
	 * <p>An optional hint to display in the drop down view.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_completionHint
	 */
	public static final int completionHint = 0;
	/**
	 * <p>An optional layout to be used as the completion hint view.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_completionHintView
	 */
	public static final int completionHintView = 1;
	/**
	 * <p>The number of characters the user must type before completion
	 * suggestions are displayed in a drop down list.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_completionThreshold
	 */
	public static final int completionThreshold = 2;
	/**
	 * <p>A selector in a drop down list.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownSelector
	 */
	public static final int dropDownSelector = 3;
	/**
	 * <p>The inputType of the TextView, set to enable a virtual keyboard,
	 * and to assist with language localization.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_inputType
	 */
	public static final int inputType = 4;
	/**
	 * <p>The width of the drop down list.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownWidth
	 */
	public static final int dropDownWidth = 5;
	/**
	 * <p>The view to anchor the auto-complete drop down list</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownAnchor
	 */
	public static final int dropDownAnchor = 6;
	/**
	 * <p>The list view height of the drop down list.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownHeight
	 */
	public static final int dropDownHeight = 7;
	/**
	 * <p>A horizontal drop down offset to be applied to <code>android:dropDownAnchor</code>.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownHorizontalOffset
	 * {@hide}
	 */
	public static final int dropDownHorizontalOffset = 8;
	/**
	 * <p>The vertical offset for the drop down list.</p>
	 *
	 * @attr android.R.styleable#AutoCompleteTextView_dropDownVerticalOffset
	 * {@hide}
	 */
	public static final int dropDownVerticalOffset = 9;
	/**
	 * Attribute ids in the same order as the index constants above, so
	 * AutoCompleteTextView[completionThreshold] is android.R.attr.completionThreshold.
	 */
	public static final int[] AutoCompleteTextView = {
		android.R.attr.completionHint,
		android.R.attr.completionHintView,
		android.R.attr.completionThreshold,
		android.R.attr.dropDownSelector,
		android.R.attr.inputType,
		android.R.attr.dropDownWidth,
		android.R.attr.dropDownAnchor,
		android.R.attr.dropDownHeight,
		android.R.attr.dropDownHorizontalOffset,
		android.R.attr.dropDownVerticalOffset
	};
	static final int NO_POSITION = -1;
	private SuggestAble mProvider;
	private List<SuggestAble> suggestAbleList = new ArrayList<SuggestAble>();
	private int mLastKeyCode = KeyEvent.KEYCODE_UNKNOWN;
	private Context mContext;
	private SuggestionUtil mSuggestionUtil;
	ArrayList<String[]> suggests = new ArrayList<String[]>();
	ArrayList<String[]> suggestsURL = new ArrayList<String[]>();
	private String searchKeyWord = null;
	private String searchCity = null;
	private boolean mGOBackDirect;
	private AdapterView.OnItemSelectedListener mItemSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;

	public SuggestListView(Context context) {
		this(context, null);
	}

	public SuggestListView(Context mContext, AttributeSet attrs) {
		this(mContext, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public SuggestListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * 设置suggest数据提供者
	 */
	public void setProvider(SuggestAble provider) {
		mProvider = provider;
	}

	/**
	 * An index outside the list is ignored instead of throwing.
	 */
	public void removeListener(int location) {
		if (location >= 0 && location < suggestAbleList.size()) {
			suggestAbleList.remove(location);
		}
	}

	public boolean ismGOBackDirect() {
		return mGOBackDirect;
	}

	public void setmGOBackDirect(boolean mGOBackDirect) {
		this.mGOBackDirect = mGOBackDirect;
	}

	/**
	 * 监听EditText输入事件
	 * 
	 * @param text
	 */
	public void doAfterTextChanged(String text) {
		// The key code is passed along, but performFiltering does not read it.
		performFiltering(text, mLastKeyCode);
	}

	/**
	 * 
	 * @param type
	 *            搜索类型
	 * @param searchCity
	 *            搜索区域
	 * @param searchKey
	 *            搜索内容
	 */
	public void getSuggests(Context context, SuggestionUtil.SuggestType type,
			String searchCity, String searchKey) {
		// A null or blank key clears searchKeyWord, so the handler drops any network results that
		// arrive later.
		if (searchKey != null && (!"".equals(searchKey.trim()))) {
			if (searchCity == null || "".equals(searchCity.trim())) {
				// A null or blank city is replaced by a fixed default city.
				searchCity = "北京市";
			}
			searchKeyWord = searchKey;
			this.searchCity = searchCity;

			// mSuggestionUtil is only created in performFiltering, so this needs an earlier filter
			// run with non-empty text while the network was up.
			mSuggestionUtil.getSuggests(context, type, searchCity, searchKey);
		} else {
			searchKeyWord = null;
		}
	}

	/**
	 * Bound to the Looper of the thread that builds this view. It receives SuggestionUtil results
	 * as messages with what 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					// Results that arrive before any getSuggests call, or after the key was
					// cleared, are discarded.
					if (searchKeyWord == null || searchCity == null) {
						return;
					} else {
						suggestsURL = (ArrayList<String[]>) msg.obj;
						if (suggestsURL != null && suggestsURL.size() > 0) {
							// Network results are added after the local list from the latest
							// filter run, so the provider gets local entries first.
							suggests.addAll(suggestsURL);
						}
						if (suggests != null && suggests.size() > 0
								&& mProvider != null) {
							mProvider.SetSuggextList(suggests);
						}
					}
					break;
				}
			}
		}
	};

	protected void performFiltering(CharSequence text, int keyCode) {
		if (mProvider != null) {

			if (text == null) {
				text = "";
			}
			// Replaces suggests with the provider's local list; the cast needs the provider to
			// return an ArrayList.
			suggests = (ArrayList<String[]>) mProvider.getSuggestList(text
					.toString());
			// The network is only queried for non-empty text while connected. Each query binds a
			// new SuggestionUtil to this view's handler.
			if (!StringUtil.isNull(text) && NetInfoUtil.getInstance().isNetLinked()) {
				mSuggestionUtil = new SuggestionUtil(mContext, handler);
				mProvider.getURLSuggestList(text.toString());
			}

			// A null or empty local list is not pushed to the provider. It is reset to an empty
			// list so the handler can append to it.
			if (suggests != null && suggests.size() > 0) {
				mProvider.SetSuggextList(suggests);
			}else {
				suggests = new ArrayList<String[]>();
			}
		}
	}

	/**
	 * Null text becomes empty, so only the provider's local list is shown and no network lookup
	 * starts.
	 */
	public void showDropHistoryList() {
		performFiltering(null, KeyEvent.KEYCODE_UNKNOWN);
	}
}
