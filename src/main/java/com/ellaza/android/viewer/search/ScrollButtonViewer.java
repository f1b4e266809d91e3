/*
 * Adds scroll-up and scroll-down buttons for a scrollable view. bindContentView picks a
 * ScrollHelper by the view's type and registers a listener that enables or disables each button
 * from the position the helper reports. Clicks reach onScrollButtonClick, which asks the helper to
 * scroll. Annotation lookup and view injection are handed to ScrollButtonViewerAspect, which also
 * fills the button fields, and addScrollButtons attaches the buttons to a parent only outside
 * portrait.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.search.scrollhelper.AbsListViewHelper;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.search.scrollhelper.ScrollHelper;
import com.ellaza.android.viewer.search.scrollhelper.ScrollViewHelper;

import java.lang.annotation.Annotation;

/**
 * The aspect's DEFAULT_SETTING returns these same layout ids, and that copy is what getAnnotation
 * serves.
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_scroll_button_view })
public class ScrollButtonViewer<T extends View> extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// Package-private so the aspect's inject listener can assign it; null until injectView has
	// run.
	@InjectView(R.id.btn_scroll_up)
	View scrollUpButton;// 上翻按钮
	@InjectView(R.id.btn_scroll_down)
	View scrollDownButton;// 下翻按钮
	private T contentView;
	private ScrollHelper scrollHelper;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectListener;

	// Creates the delegate on the first call and reuses it afterwards.
	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationProvider == null) {
			annotationProvider = ScrollButtonViewerAspect.getInstance().createAnnotationDelegate(this);
		}
		return annotationProvider.getAnnotation(type);
	}

	// injectView and injectViewToSubViewer share one listener, created by whichever runs first.
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = ScrollButtonViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = ScrollButtonViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
	
	// Must run before any button click. A ScrollView has to be a ChangeListenerScrollView; any
	// AbsListView, such as a ListView or GridView, uses AbsListViewHelper; every other type, and
	// null, throws.
	public void bindContentView(T contentView) {
		this.contentView = contentView;
		if (contentView == null) {
			throw new RuntimeException("can't null");
		}
		if (contentView instanceof ScrollView) {
			if (contentView instanceof ChangeListenerScrollView) {
				scrollHelper = new ScrollViewHelper(
						(ChangeListenerScrollView) contentView);
			} else {
				throw new IllegalArgumentException(
						"You must use ChangeListenerScrollView when you want use ScrollView!");
			}
		} else if (contentView instanceof AbsListView) {
			scrollHelper = new AbsListViewHelper((AbsListView) contentView);
		} else {
			if (Log.isLoggable(LogTag.SCROLL, Log.VERBOSE)) {
				Log.d(LogTag.SCROLL, " -->> contentView class = " + contentView.getClass());
			}
			throw new RuntimeException(
					"must use ChangeListenerScrollView/AbsListView/RecycleView(LinearLayoutManager)");
		}
		// At the top only down is enabled, at the bottom only up, in the middle both, and neither
		// when the content cannot scroll. The null checks let callbacks arrive before injection
		// has filled the fields.
		scrollHelper.setScrollStateListener(new ScrollHelper.ScrollStateListener() {
			@Override
			public void onAtTop() {
				if (scrollUpButton != null) {
					scrollUpButton.setEnabled(false);
				}
				if (scrollDownButton != null) {
					scrollDownButton.setEnabled(true);
				}
			}
			
			@Override
			public void onAtBottom() {
				if (scrollUpButton != null) {
					scrollUpButton.setEnabled(true);
				}
				if (scrollDownButton != null) {
					scrollDownButton.setEnabled(false);
				}
			}
			
			@Override
			public void onNotScrollable() {
				if (scrollUpButton != null) {
					scrollUpButton.setEnabled(false);
				}
				if (scrollDownButton != null) {
					scrollDownButton.setEnabled(false);
				}
			}
			
			@Override
			public void onInMiddle() {
				if (scrollUpButton != null) {
					scrollUpButton.setEnabled(true);
				}
				if (scrollDownButton != null) {
					scrollDownButton.setEnabled(true);
				}
			}
		});
	}
	// Wired to both buttons by the aspect's inject listener; throws until bindContentView has set
	// a helper.
	@OnClick({R.id.btn_scroll_up, R.id.btn_scroll_down})
	public void onScrollButtonClick(View v) {
		if (scrollHelper == null) {
			throw new RuntimeException("need regiest");
		}
		switch (v.getId()) {
		case R.id.btn_scroll_up:
			scrollHelper.scrollUp();
			break;
		case R.id.btn_scroll_down:
			scrollHelper.scrollDown();
			break;
		}
	}

	@Override
	public void appear() {
	}

	// The given parent becomes the root for the automatic add, and the add itself is skipped in
	// portrait, so the buttons are attached only in other orientations.
	public void addScrollButtons(BaseViewer viewer,final ViewGroup parent) {
		useByCreateWithAdd(viewer, new BaseViewer.AutoAddContentViewListener(this) {
			@Override
			public ViewGroup root() {
				return parent;
			}
			@Override
			protected void doAdd(ViewGroup root, View view) {
				// 只在非竖屏时添加
				if (ScrollButtonViewer.this.isNotPortrait()) {
					super.doAdd(root, view);
				}
			}
		});
	}
	
}
