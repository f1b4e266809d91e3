/*
 * Shows or hides a JunctionView panel depending on two controllers: the panel is visible only when
 * ExpandCrossroadController allows it and Real3dController cannot show its own view. Annotation
 * lookups and view injection are delegated lazily to objects built by ExpandViewerAspect, and
 * these fill expandView and closeView from the content view. appear binds the close click and
 * refreshes visibility only when isViewChange is true, and refreshVisibility is also tied to two
 * update events. onDestroy releases every collected JunctionView through
 * GlobalUtil.runInForeground.
 */
package com.ellaza.android.viewer.navi;

import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navi.JunctionView;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutIds = { R.layout.expand_view, R.layout.lay_land_expand_view })
public class ExpandViewer extends com.ellaza.android.viewer.BaseViewer2
		implements
			com.limpidj.android.anno.AnnotationProvider,
			InjectViewListener {
	// Holds the JunctionViews that appear has registered; onDestroy releases each of them and then
	// nulls the list.
	private ArrayList<JunctionView> junctionViews = new ArrayList<>();
	@InjectView(R.id.expand_view)
	JunctionView expandView;
	@InjectView(R.id.id_expand_close)
	View closeView;

	// Both delegates are created on first use from the shared aspect. injectView and
	// injectViewToSubViewer share viewInjector, so whichever of them runs first creates it.
	private com.limpidj.android.anno.AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		if (annotationProvider == null) {
			annotationProvider = ExpandViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = ExpandViewerAspect.aspectOf().createInjectListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = ExpandViewerAspect.aspectOf().createInjectListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	/**
	 * @see com.ellaza.android.mapbarmap.core.page.BaseViewer#appear()
	 */
	@Override
	public void appear() {
		// Applied on every appear, before the view-change check, so it holds even when nothing
		// else is refreshed.
		expandView.setZOrderMediaOverlay(true);
		if (isViewChange()) {
			bindCloseListener();
			this.refreshVisibility();
			// The contains check stops repeated appears from adding the same view twice, so
			// onDestroy calls onDestory once per view.
			if (!junctionViews.contains(expandView)) {
				junctionViews.add(expandView);
			}
		}
	}

	/**
	 * 绑定关闭监听
	 */
	private void bindCloseListener() {
		// The whole content view acts as the close target: a click asks ListenerManager to close
		// the panel and sends an analytics event.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListenerManager.getInstance().closeExpandView();
				UMengAnalysis.sendEvent("navi",
						"\u5bfc\u822a_\u8def\u53e3\u653e\u5927\u56fe\u5173\u95ed");
			}
		});
	}

	@ClickAnno(value = { R.id.event_navi_expandview_update, R.id.event_navi_real3d_update }, flag = 2)
	public void refreshVisibility() {
		// Example: when expand is allowed and real-3D can be shown, show is false, so both the
		// JunctionView and the content view become GONE.
		boolean canShowExpand = ExpandCrossroadController.InstanceHolder.INSTANCE
				.isShow();
		// 实景图可显示时，不显示路口放大图
		boolean show = canShowExpand && !Real3dController.getInstance().canShowReal3d();
		setPanelVisible(show);
	}

	private void setPanelVisible(boolean show) {
		if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
			Log.i(LogTag.EXPANDVIEW, " -->> , show = " + show);
		}
		// GONE rather than INVISIBLE, so the hidden panel takes no layout space.
		expandView.setVisibility(show ? View.VISIBLE : View.GONE);
		getContentView().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 *
	 * @see com.ellaza.android.mapbarmap.core.page.BaseViewer#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check makes a second run a no-op, because the list is nulled after it is
		// cleared.
		GlobalUtil.runInForeground(new Runnable() {
			@Override
			public void run() {
				if (junctionViews != null) {
					for (JunctionView expandView : junctionViews) {
						expandView.onDestory();
					}
					junctionViews.clear();
					junctionViews = null;
				}
			}
		});
	}
}
