/*
 * A search bar viewer for a page's title: it shows a city label, a left search icon, the text
 * field and a clear icon, and routes taps and typing to listeners supplied by the hosting page.
 * View fields and click wiring come from TitleSearchViewerAspect through lazily created mixin
 * objects, which must run before appear touches the views. appear binds input actions on first
 * show and calls refresh. refresh either styles the bar standalone or, once setTitleViewer has
 * been called, re-lays it into the TitleViewer centre for the current orientation. On the index
 * page every tap opens SearchCenterPage; elsewhere the field feeds SearchTextWatcher and the IME
 * search key.
 */
package com.ellaza.android.viewer.title;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * 搜索区
 */
@ViewerSetting(layoutIds = R.layout.title_search)
public class TitleSearchViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	/**
	 * Default tap action: sends an analytics event chosen by the current page (search centre in
	 * normal or route mode, POI map page, or index page) and then always opens SearchCenterPage.
	 * setTextListener nulls this field, which changes the firing rule in onTitleClick.
	 */
	private SearchClickListener defaultSearchListener = new SearchClickListener() {
		@Override
		public void onSearchClick() {
			PageData pageData = getPage().getPageData();
			if(getPage().getPageData() instanceof SearchCenterPage.SearchCenterPageData){
				if(((SearchCenterPage.SearchCenterPageData)pageData).isNormalSearch()){
				UMengAnalysis.sendEvent("search", "搜索界面_输入框");
				}else{
					UMengAnalysis.sendEvent("search", "路线搜索界面_输入框");

				}
				
			}else if(getPage() instanceof MapPoisPage){
				UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_输入框");
			}else if(ViewUtils2.isIndexPage()){
				UMengAnalysis.sendEvent("map", "首页搜索栏");
			}
						PageManager.go(new SearchCenterPage());
		}
	};
	/**
	 * Keeps a strong reference to the original default listener even after defaultSearchListener
	 * is nulled, so onTitleClick can still recognise it by identity.
	 */
	private SearchClickListener currentSearchListener = defaultSearchListener;
	private boolean suppressTextCallback = false;// 为true时不通知文本监听
	/**
	 * Listeners are held weakly, so the caller must keep its own reference; once a listener is
	 * collected, its slot behaves as if unset. The index page's default listener stays reachable
	 * through the two fields above.
	 */
	private WeakReference<SearchClickListener> backListener;
	private WeakReference<SearchClickListener> leftSearchListener;
	private WeakReference<SearchClickListener> emptyClickListener;
	private WeakReference<SearchClickListener> editorListener;
	private WeakReference<SearchTextListener> textListener;
	@InjectView(id = R.id.back)
	View backButton;
	@InjectView(id = R.id.iv_title_search_left)
	View searchLeftIcon;
	@InjectView(id = R.id.et_title_search)
	EditText searchEdit;
	@InjectView(id = R.id.iv_title_search_right)
	ImageView searchRightIcon;
	@InjectView(id = R.id.left_divider)
	View leftDivider;
	@InjectView(id = R.id.right_divider)
	View rightDivider;
	@InjectView(id = R.id.tv_city)
	TextView cityTextView;
	private TitleViewer titleViewer;

	private TextWatcher textWatcher;
	private String lastText = ""; // 缓存上次的搜索词，避免onTextChange的事件参数为同一数据的多次调用。

	/**
	 * When false, appear makes the field non-focusable, so a tap counts as a click on the bar
	 * instead of opening the keyboard. setTextListener switches it on.
	 */
	private boolean editable = false;

	private AnnotationProvider annotationProvider;
	private InjectViewListener injectListener;

	public TitleSearchViewer() {
	}

	/**
	 * Creates the mixin provider on first use and then reuses it. aspectOf throws
	 * NoAspectBoundException if the aspect failed to initialise.
	 */
	@Override
	public Annotation getAnnotation(Class arg0) {
		if (annotationProvider == null) {
			annotationProvider = TitleSearchViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(arg0);
	}

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = TitleSearchViewerAspect.aspectOf()
					.createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = TitleSearchViewerAspect.aspectOf()
					.createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	/**
	 * Checks the top of the back stack, unlike the ViewUtils2.isIndexPage check used by the
	 * default listener.
	 */
	private boolean isIndexPage() {
		return BackStackManager.getInstance().getCurrent() instanceof IndexPage;
	}

	@Override
	public void appear() {
		// 界面的输入框默认不可编辑 ，点击进入搜索页，点击输入框是可编辑的
		if (!editable) {
			getSearchEdit().setFocusable(false);
			getSearchEdit().setLongClickable(false);
		}
		// Runs only on the first appearance, so the listeners and the text watcher are added once
		// rather than on every show.
		if (isInitView()) {
			cityTextView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
			bindInputActions(isIndexPage());
			// Returning true consumes every touch that reaches the bar's own background, so the
			// touch is not handled by the parent underneath.
			getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;

				}
			});
		}
		// Re-styles only when something that affects layout changed: orientation, first show, a
		// layout switch, or coming back to this page.
		if (isOrientationChange() || isInitView() || isLayoutChange() || isBacking()) {
			refresh();
		}
	}

	private void bindInputActions(boolean isIndex) {
		cityTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectCityPage selectCityPage = new SelectCityPage();
				selectCityPage.getPageData().setCityType(1001);
				PageManager.goForResult(selectCityPage,
						1);
			}
		});

		if (isIndex) {// 首页：整体点击视为搜索的点击
			setBackListener(defaultSearchListener);
			setLeftListener(defaultSearchListener);
			setRightListener(defaultSearchListener);
		} else {
			// Outside the index page the bar is a real input: typing goes through
			// SearchTextWatcher, and the IME search action goes to editorListener.
			textWatcher = new SearchTextWatcher();
			searchEdit.addTextChangedListener(textWatcher);
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (editorListener != null && editorListener.get() != null) {
							editorListener.get().onSearchClick();
						}
					}
					// Returning false leaves the default IME handling in place even after the
					// search listener has run.
					return false;
				}
			});
		}
	}

	private RelativeLayout.LayoutParams landscapeParams;
	private RelativeLayout.LayoutParams smallIconParams;
	private RelativeLayout.LayoutParams largeIconParams;
	private ViewGroup.MarginLayoutParams portraitParams;

	/**
	 * Built once and reused: full width and ITEM_H1 tall.
	 */
	private RelativeLayout.LayoutParams getLandscapeParams() {
		if (landscapeParams == null) {
			landscapeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));
		}
		return landscapeParams;
	}

	/**
	 * Computed on the first call from which side areas of titleViewer are showing, then cached, so
	 * a later change to those areas keeps the old margins. Example: left showing and right hidden
	 * gives margins (0, 0, OM1, 0). Requires titleViewer to be set.
	 */
	private ViewGroup.MarginLayoutParams getPortraitParams() {
		if (portraitParams == null) {
			portraitParams = new ViewGroup.MarginLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					LayoutUtils.getPxByDimens(R.dimen.ITEM_H6));
			boolean hasLeft = titleViewer.isLeftShowing();
			boolean hasRight = titleViewer.isRightShowing();
			if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
				String info = " -->> hasLeft = " + hasLeft + ",hasRight = " + hasRight;
				Log.d(LogTag.UI_TITLE, info);
				LogUtil.printConsole(info);
			}
			portraitParams.setMargins(hasLeft ? 0 : LayoutUtils.getPxByDimens(R.dimen.OM1), 0, hasRight ? 0 : LayoutUtils
					.getPxByDimens(R.dimen.OM1), 0);
		}
		return portraitParams;
	}

	/**
	 * Square, OM6-sized and centred; created on the first portrait pass and then shared by later
	 * ones.
	 */
	@NonNull
	private RelativeLayout.LayoutParams getSmallIconParams() {
		if (largeIconParams == null) {
			int pxByDimens = LayoutUtils.getPxByDimens(R.dimen.OM6);
			largeIconParams = new RelativeLayout.LayoutParams(pxByDimens, pxByDimens);
			largeIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		return largeIconParams;
	}

	/**
	 * Square, IS1-sized and centred; used for the left icon in landscape and created once.
	 */
	@NonNull
	private RelativeLayout.LayoutParams getLargeIconParams() {
		if (mediumIconParams == null) {
			int pxByDimens = LayoutUtils.getPxByDimens(R.dimen.IS1);
			mediumIconParams = new RelativeLayout.LayoutParams(pxByDimens, pxByDimens);
			mediumIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		return mediumIconParams;
	}

	private RelativeLayout.LayoutParams mediumIconParams;

	/**
	 * The back button is always hidden while the bar lives inside a TitleViewer. isNotPortrait
	 * picks the branch, so any non-portrait orientation gets the landscape style.
	 */
	private void applyLayout(View contentView) {
		ViewUtil.setShow(false, backButton);
		if (isNotPortrait()) {
			applyLandscapeLayout(contentView);
		} else {
			applyPortraitLayout(contentView);
		}
	}

	/**
	 * Portrait style: dark text on the map_index_search background, both dividers hidden, and side
	 * margins from getPortraitParams.
	 */
	private void applyPortraitLayout(View contentView) {
		leftDivider.setVisibility(View.GONE);
		rightDivider.setVisibility(View.GONE);
		searchEdit.setHintTextColor(getContext().getResources().getColor(R.color.FC4));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(R.dimen.F2));
		searchEdit.setTextColor(GlobalUtil.getResources().getColor(R.color.black));
		searchRightIcon.setImageResource(R.drawable.ic_title_search_x);
		if (searchLeftIcon instanceof ImageView) {
			((ImageView) searchLeftIcon).setImageResource(R.drawable.icon_search);
		}
		searchLeftIcon.setLayoutParams(getSmallIconParams());
		contentView.setBackgroundResource(R.drawable.map_index_search);
		contentView.setLayoutParams(getPortraitParams());
		titleViewer.addCenterView(contentView, Type.ALL,null);
	}

	/**
	 * Public so the title can resync the divider when its right area changes; the divider shows
	 * only while that area is visible.
	 */
	public void updateRightDivider() {
		ViewUtil.setShow(titleViewer.isRightShowing(), rightDivider);
	}

	/**
	 * Landscape style: light text on a transparent background, with the left divider always shown
	 * and the right one following the title's right area.
	 */
	private void applyLandscapeLayout(View contentView) {
		leftDivider.setVisibility(View.VISIBLE);
		updateRightDivider();
		searchEdit.setHintTextColor(getContext().getResources().getColor(R.color.FC7));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(R.dimen.F12));
		searchEdit.setTextColor(GlobalUtil.getResources().getColor(R.color.white));
		searchRightIcon.setImageResource(R.drawable.ic_title_search_x_land);
		if (searchLeftIcon instanceof ImageView) {
			((ImageView) searchLeftIcon).setImageResource(R.drawable.icon_search);
		}
		searchLeftIcon.setLayoutParams(getLargeIconParams());
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setLayoutParams(getLandscapeParams());
		titleViewer.addCenterView(contentView, Type.ALL,null);
	}

	public void setBackgroundRes(int bgRes) {
		getContentView().setBackgroundResource(bgRes);
	}

	/**
	 * The city label's text size follows orientation: F12 when not portrait, F2 otherwise. Without
	 * a TitleViewer the bar styles itself: on the index page it shows the search icon and hides
	 * the back button and left divider; elsewhere it does the reverse and tints the divider FC26.
	 */
	public void refresh() {
		cityTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F12
						: R.dimen.F2));
		View contentView = getContentView();
		if (titleViewer == null) {
			contentView.setBackgroundResource(R.drawable.search_title_background);
			rightDivider.setVisibility(View.GONE);
			boolean isIndex = isIndexPage();
			ViewUtil.setShow(!isIndex, leftDivider, backButton);
			ViewUtil.setShow(isIndex, searchLeftIcon);
			if (!isIndex) {
				leftDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.FC26));
			}
		} else {
			applyLayout(contentView);
		}
	}

	/**
	 * Picks a listener by view id. The left icon and the field share leftSearchListener. Back with
	 * no live listener falls back to PageManager.back. The clear icon sends analytics, then either
	 * reports a tap on an already empty field to emptyClickListener or empties the field, which in
	 * turn drives SearchTextWatcher.
	 */
	@OnClick(ids = { R.id.et_title_search, R.id.back, R.id.iv_title_search_right, R.id.iv_title_search_left })
	public void onTitleClick(View view) {
		SearchClickListener listener = null;
		switch (view.getId()) {
			case R.id.iv_title_search_left :
				if (leftSearchListener != null && leftSearchListener.get() != null) {
					listener = leftSearchListener.get();
				}
				break;
			case R.id.et_title_search :
				if (leftSearchListener != null && leftSearchListener.get() != null) {
					listener = leftSearchListener.get();
				}
				break;
			case R.id.back :
				if (backListener != null && backListener.get() != null) {
					listener = backListener.get();
				} else {
					PageManager.back();
				}
				break;
			case R.id.iv_title_search_right :
				PageData pageData = getPage().getPageData();
				if(getPage().getPageData() instanceof SearchCenterPage.SearchCenterPageData){
					if(((SearchCenterPage.SearchCenterPageData)pageData).isNormalSearch()){
						
					UMengAnalysis.sendEvent("search", "清空关键字");
					}else{
						UMengAnalysis.sendEvent("search", "路线搜索界面_清空关键字");
					}
					
				}else if(getPage() instanceof SearchNearbyPage){
					UMengAnalysis.sendEvent("nearby", "清空关键字");
					
				}
				if (searchEdit.getText().toString().length() == 0
						&& emptyClickListener != null && emptyClickListener.get() != null) {
					listener = emptyClickListener.get();
				} else {
					searchEdit.setText("");
				}
				break;
		}
		//如果不是首页，点击默认行为的输入框时，不触发点击行为
		if (listener != null && (defaultSearchListener != null || currentSearchListener != listener)) {
			listener.onSearchClick();
		}
	}

	public void setBackListener(SearchClickListener listener) {
		backListener = new WeakReference<SearchClickListener>(listener);
	}

	public void setLeftListener(SearchClickListener listener) {
		leftSearchListener = new WeakReference<SearchClickListener>(listener);
	}

	/**
	 * Stores the listener used when the clear icon is tapped while the field is already empty.
	 */
	public void setRightListener(SearchClickListener listener) {
		emptyClickListener = new WeakReference<SearchClickListener>(listener);
	}

	public void setEditorListener(SearchClickListener listener) {
		editorListener = new WeakReference<SearchClickListener>(listener);
	}

	/**
	 * Setting a text listener also makes the field editable on the next appear. It nulls
	 * defaultSearchListener, which stops onTitleClick from firing the original default listener.
	 */
	public void setTextListener(SearchTextListener listener) {
		setEditable(true);
		defaultSearchListener = null;
		textListener = new WeakReference<SearchTextListener>(listener);
	}

	public String getText() {
		// Returns null until the views have been injected.
		return searchEdit == null ? null : searchEdit.getText().toString();
	}

	public void setTextByResId(int id) {
		setSearchText(getContext().getResources().getString(id));
	}

	/**
	 * text must not be null, since its length moves the cursor to the end. setText invokes
	 * SearchTextWatcher synchronously before this method returns.
	 */
	public void setSearchText(String text) {
		if (searchEdit != null) {
			searchEdit.setText(text);
			searchEdit.setSelection(text.length());
		}
	}

	/**
	 * The flag is raised only around the synchronous setText, so the watcher skips notifying
	 * textListener. It still records the text in lastText, so a later identical change is not
	 * reported either.
	 */
	public void setTextSilently(String text) {
		suppressTextCallback = true;
		setSearchText(text);
		suppressTextCallback = false;
	}

	public void setHint(String hint) {
		if (searchEdit != null) {
			searchEdit.setHint(hint);
		}
	}

	public void setHintByResId(int id) {
		setHint(getContext().getResources().getString(id));
	}

	public void setCursorVisible(boolean visible) {
		if (searchEdit != null) {
			searchEdit.setCursorVisible(visible);
		}
	}

	public void setContentMargin(int margin) {
		// Assumes the content view currently carries RelativeLayout.LayoutParams, and puts the
		// same margin on all four sides.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getContentView().getLayoutParams();
		lp.setMargins(margin, margin, margin, margin);
	}

	public class SearchTextWatcher extends SimpleTextWatcher {
		/**
		 * Shows the clear icon only while the field has text, then notifies textListener when the
		 * text differs from lastText. lastText only advances while a live textListener exists.
		 * Example: typing "a" then "ab" notifies twice; setting "ab" again does not.
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			// 更新清除图标
			String text = editable.toString();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 输入词变为：" + text);
			}
			if (text.length() == 0) {
				searchRightIcon.setVisibility(View.GONE);
			} else {
				if (searchRightIcon.getVisibility() == View.GONE) {
					searchRightIcon.setVisibility(View.VISIBLE);
				}
			}
			// 通知搜索条件更新(延搜)
			if (!text.equals(lastText)) {
				if(textListener != null && textListener.get() != null){
					if (!suppressTextCallback) {
						textListener.get().onTextChange(text);
					}
					lastText = text;
				}
			}
		}
	}

	public interface SearchClickListener {
		void onSearchClick();
	}

	public interface SearchTextListener {
		void onTextChange(String text);
	}

	public EditText getSearchEdit() {
		return searchEdit;
	}

	public void setTitleViewer(TitleViewer tv) {
		titleViewer = tv;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The field must be focusable for requestFocus to take, which appear only leaves in place when
	 * editable is true.
	 */
	public void showKeyboard() {
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) GlobalUtil.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, 0);

	}

	/**
	 * The first call swaps the left search icon for the city label; later calls only change the
	 * label's text.
	 */
	public void setTitleText(String string) {
		if (cityTextView.getVisibility() == View.GONE) {
			cityTextView.setVisibility(View.VISIBLE);
			searchLeftIcon.setVisibility(View.GONE);
		}
		cityTextView.setText(string);
	}

}
