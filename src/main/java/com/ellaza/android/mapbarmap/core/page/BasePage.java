/*
 * A page on the back stack. It lazily creates its main viewer from PageSetting.value and its
 * PageData from the return type of getPageData. It owns a FrameLayout container in the page layer
 * and carries switch state (going, backing, result, process) that the page manager sets. doAppear
 * ends the interceptor chain: it lends the container to the viewer, runs one viewer cycle and
 * places the content view. Interceptors are merged with factory ones once and returned sorted by
 * priority.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.limpidj.android.anno.PageProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 页面：由 PageSetting 给出主 viewer 与标记，放在 MainActivity 的页面层中
 */
public class BasePage {
	private PageData pageData;
	private BaseViewer viewer;
	BasePage prev;
	private FrameLayout container;
	/**
	 * -1 means unset; getFlag then uses PageSetting.flag, or 0 without a setting.
	 */
	private int flag = -1;
	private boolean backable = true;
	boolean going;
	boolean backing;
	boolean stepOver;
	int requestCode = -1;
	Class<?> backTarget;
	/**
	 * Defaults to cancelled, so a page left without setResult reports RESULT_CANCELED.
	 */
	int resultCode = Activity.RESULT_CANCELED;
	PageData resultData;
	/**
	 * Starts at CREATE and destroy sets DESTROY; EventManager checks the current page's process
	 * against PageProcess conditions.
	 */
	PageProcess process = PageProcess.CREATE;
	private final List<CommonPageInterceptor> interceptors = new ArrayList<CommonPageInterceptor>();
	private boolean factoryInterceptors;

	public PageData getPageData() {
		if (pageData == null) {
			pageData = createPageData();
		}
		return pageData;
	}

	/** 按子类 getPageData() 的返回类型创建数据 */
	private PageData createPageData() {
		try {
			// getMethod finds the most-derived public getPageData, so a subclass that narrows the
			// return type to a concrete PageData subclass gets an instance of it. An abstract
			// type, a missing no-arg constructor or any reflective failure gives a plain PageData.
			Class<?> type = getClass().getMethod("getPageData").getReturnType();
			if (PageData.class.isAssignableFrom(type) && !java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
				java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
				c.setAccessible(true);
				return (PageData) c.newInstance();
			}
		} catch (Exception e) {
			// 用 PageData
		}
		return new PageData();
	}

	void setPageData(PageData pageData) {
		this.pageData = pageData;
	}

	public BaseViewer getViewer() {
		if (viewer == null) {
			PageSetting setting = getSetting();
			if (setting != null) {
				try {
					viewer = setting.value().newInstance();
				} catch (Exception e) {
					throw new RuntimeException("cannot create " + setting.value().getName(), e);
				}
				// Links the viewer back to this page so its getPage and getPageData resolve here.
				viewer.page = this;
			}
		}
		return viewer;
	}

	public BasePage getPrev() {
		return prev;
	}

	public BasePage getPage() {
		return this;
	}

	public void setResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResult(int resultCode, PageData data) {
		this.resultCode = resultCode;
		this.resultData = data;
	}

	/**
	 * 立即结束本页面，结果交给下面的页面
	 */
	public void skip() {
		PageManager.remove(this);
	}

	public void setBackable(boolean backable) {
		this.backable = backable;
	}

	boolean isBackable() {
		return backable;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	int getFlag() {
		if (flag >= 0) {
			return flag;
		}
		PageSetting setting = getSetting();
		return setting != null ? setting.flag() : 0;
	}

	public boolean isBacking() {
		return backing;
	}

	public boolean isGoing() {
		return going;
	}

	public boolean isStepOver() {
		return stepOver;
	}

	public boolean isTransparent() {
		PageSetting setting = getSetting();
		return setting != null && setting.transparent();
	}

	public PageProcess getProcess() {
		return process;
	}

	PageSetting getSetting() {
		return BaseViewer.getAnnotation(this, PageSetting.class);
	}

	public void addInterceptor(CommonPageInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	public void removeInterceptor(CommonPageInterceptor interceptor) {
		interceptors.remove(interceptor);
	}

	/** 按优先级排好的拦截器（含工厂给出的） */
	List<CommonPageInterceptor> getInterceptors() {
		// The factory is asked only on the first call, so later calls add no duplicate factory
		// interceptors.
		if (!factoryInterceptors) {
			factoryInterceptors = true;
			interceptors.addAll(PageInterceptorManager.create(this));
		}
		List<CommonPageInterceptor> list = new ArrayList<CommonPageInterceptor>(interceptors);
		Collections.sort(list, new Comparator<CommonPageInterceptor>() {
			@Override
			public int compare(CommonPageInterceptor a, CommonPageInterceptor b) {
				// Higher priority comes first. Collections.sort is stable, so equal priorities
				// keep the order in which they were added.
				return b.getPriorityLevel() - a.getPriorityLevel();
			}
		});
		return list;
	}

	// ---------------------------------------------------------------- hooks

	/** 向前离开本页面之前 */
	public void preGo() {
	}

	/** 本页面成为当前页面之前（前进或返回） */
	public void preCome() {
	}

	/** 本页面上按下返回（退出之前；页面可在此 setBackable(false) 留下） */
	public void onBack() {
	}

	/** 退出本页面 */
	void back() {
		// With a back target set, going back unwinds to that page class instead of removing only
		// this page.
		if (backTarget != null) {
			PageManager.backTo(backTarget);
		} else {
			PageManager.remove(this);
		}
	}

	public void onPageResult(int requestCode, int resultCode, PageData data) {
	}

	// ---------------------------------------------------------------- container

	ViewGroup getContainer() {
		return container;
	}

	/** 在页面层中创建本页面的容器 */
	FrameLayout createContainer(ViewGroup layer) {
		if (container == null) {
			container = new FrameLayout(layer.getContext());
			PageSetting setting = getSetting();
			// 不穿透时拦下触摸，不让其到达下面的地图层
			container.setClickable(setting == null || !setting.through());
			layer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// 车机（横屏）页面深色，其白色标题与条目文字可读；透明页面露出地图。转屏后再用的容器随新方向
		boolean dark = !isTransparent() && layer.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		// Runs on every call, not only at creation, so a container reused after rotation takes the
		// new background; 0 clears it.
		container.setBackgroundResource(dark ? R.color.bg_h : 0);
		return container;
	}

	void removeContainer() {
		if (container != null && container.getParent() instanceof ViewGroup) {
			((ViewGroup) container.getParent()).removeView(container);
		}
		container = null;
	}

	/** 拦截器链的末端：使用主 viewer，把它的内容 view 放进容器 */
	View doAppear() {
		BaseViewer v = getViewer();
		if (v != null) {
			// The container is lent only for this cycle, so BaseViewer.cycle places the content
			// before appear. It is cleared afterwards so cycles started elsewhere do not place it.
			v.pageContainer = container;
			v.cycle();
			v.pageContainer = null;
			View content = v.getContentView();
			// 在自己的 appear 中已离开的页面（容器已移除）不再放入
			if (container != null && content != null) {
				placeContent(container, content);
			}
		}
		return container;
	}

	/** 把内容 view 作为唯一的子 view 放进页面容器（已在其中则不动） */
	static void placeContent(ViewGroup container, View content) {
		if (content.getParent() != container) {
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			// Other children are cleared so the container holds only this content view.
			container.removeAllViews();
			container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	void doDisappear() {
		// Popups tied to this page are dismissed before the viewer disappears.
		PopupViewer.dismissOn(this);
		if (viewer != null) {
			viewer.disappear();
		}
	}

	boolean doBackPressed() {
		return viewer != null && viewer.onBackPressed();
	}

	void destroy() {
		// Marked before the viewer's onDestroy runs, so code reacting to destruction already sees
		// DESTROY.
		process = PageProcess.DESTROY;
		if (viewer != null) {
			viewer.destroy();
		}
		// The container is removed and nulled, so a later createContainer builds a new one.
		removeContainer();
	}
}
