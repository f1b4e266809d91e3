/*
 * Base class for a unit of UI bound to a content view. Each use runs cycle(). It joins the class's
 * aspect or reflective registrations once and picks a layout name for the screen. It gets the view
 * (assigned, cached per layout name, or built from ViewerSetting) and places it through the page
 * container or an AutoAddContentViewListener. A new view is injected, then the preSubUse and
 * appear chains run with per-cycle change flags. Sub-viewers are tracked with their owners and
 * listeners so shared ones can move between owners and be taken back.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.Bind;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventReceiver;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.limpidj.android.anno.onEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * viewer：按 ViewerSetting 与屏幕方向取得内容 view，注入 view 与子 viewer，
 * 在每一次使用（一轮）中先使用子 viewer（preSubUse），再调用 appear()。
 * 各 is* 标记只在这一轮中有效
 */
public abstract class BaseViewer {
	public static final String LAYOUT_PORTRAIT = "layout_portrait";
	public static final String LAYOUT_LANDSCAPE = "layout_landscape";
	public static final String LAYOUT_SQUARE = "layout_square";
	private static final String[] LAYOUT_NAMES = { LAYOUT_PORTRAIT, LAYOUT_LANDSCAPE, LAYOUT_SQUARE };

	/**
	 * The viewer that last took this one as a sub-viewer; getPage falls back through it.
	 */
	private BaseViewer owner;
	/**
	 * Set only on a page's main viewer, by BasePage.getViewer.
	 */
	BasePage page;
	private View contentView;
	/**
	 * The content view from before the latest cycle, so a subclass can tell what was replaced.
	 */
	private View lastContentView;
	/**
	 * View from the owner's layout given by useByAssignment; while set, cycle uses it instead of
	 * building one.
	 */
	private View assignedView;
	/**
	 * Listener that adds this viewer's view into a container; null for assigned or plainly created
	 * views.
	 */
	private AutoAddContentViewListener autoAddListener;
	/** 把内容 view 放进当前容器的监听：内容 view 换容器时由它从旧容器取下（连同它放进去的联动 view） */
	private AutoAddContentViewListener addedBy;
	private final List<BaseViewer> subViewers = new ArrayList<BaseViewer>();
	/** 本 viewer 以 useByCreateWithAdd(ForLazy) 使用的子 viewer 及其监听：共享的子 viewer 被别的 viewer 取走后，本 viewer 再使用时取回 */
	private final HashMap<BaseViewer, AutoAddContentViewListener> subListeners = new HashMap<BaseViewer, AutoAddContentViewListener>();
	/**
	 * The lazily registered subs; preSubUse does not cycle them while their lazy flag is set.
	 */
	private final HashSet<BaseViewer> lazySubs = new HashSet<BaseViewer>();
	/** 在本 viewer 的这一轮中已经使用过的子 viewer（preSubUse 中不再使用） */
	private final HashSet<BaseViewer> cycledSubs = new HashSet<BaseViewer>();
	/** 已登记 attach 监听的 view */
	private final Set<View> watchedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	/**
	 * Built views per layout name. A name mapped to null records that the layout has no content,
	 * so cycle does not build it again.
	 */
	private final HashMap<String, View> layoutViews = new HashMap<String, View>();
	/**
	 * Layout names already cycled at least once; drives initLayout.
	 */
	private final HashSet<String> usedLayouts = new HashSet<String>();
	private String layoutName;
	private String lastLayoutName;
	private int lastOrientation = -1;
	private ChangeMetrics lastMetrics;
	/**
	 * Set by the first ensureJoined, so aspect and reflective registration run once per instance.
	 */
	private boolean joined;
	private boolean used;
	/**
	 * True while this viewer's own cycle runs. useByAssignment checks it to leave the sub to
	 * preSubUse, and useByCreateWithAdd checks it to mark the sub as done.
	 */
	private boolean cycling;
	private boolean lazy;
	private boolean attached;
	private boolean appeared;
	/**
	 * When true, useByCreate keeps an existing owner instead of replacing it.
	 */
	private boolean refuseSafeguards;
	private ViewerInterceptorManager interceptorManager;

	/**
	 * Per-cycle flags, valid only during the interceptor chains and appear; cycle resets all of
	 * them in finally.
	 */
	private boolean initViewer, initView, initLayout, viewChange, layoutChange, orientationChange, dataChange;

	public BaseViewer() {
	}

	// ---------------------------------------------------------------- content

	public View getContentView() {
		return contentView;
	}

	public View getLastContentView() {
		return lastContentView;
	}

	public Context getContext() {
		if (contentView != null) {
			return contentView.getContext();
		}
		return BaseFragmentActivity.getCurrent();
	}

	public String getLayoutName() {
		// Before the first cycle there is no layout name, so the current screen's name is used.
		return layoutName != null ? layoutName : screenLayoutName();
	}

	public boolean isTargetLayout(String name) {
		return name != null && name.equals(getLayoutName());
	}

	public boolean isNotPortrait() {
		return !LAYOUT_PORTRAIT.equals(getLayoutName());
	}

	public ViewGroup getPageContainer() {
		BasePage p = getPage();
		return p != null ? p.getContainer() : null;
	}

	// ---------------------------------------------------------------- flags

	public boolean isInitViewer() {
		return initViewer;
	}

	public boolean isInitView() {
		return initView;
	}

	public boolean isInitLayout() {
		return initLayout;
	}

	public boolean isInitOrientation() {
		return initLayout;
	}

	public boolean isViewChange() {
		return viewChange;
	}

	public boolean isLayoutChange() {
		return layoutChange;
	}

	public boolean isOrientationChange() {
		return orientationChange;
	}

	public boolean isDataChange() {
		return dataChange;
	}

	public boolean isPartDataChange(int part) {
		return dataChange;
	}

	public boolean isBacking() {
		BasePage p = getPage();
		return p != null && p.isBacking();
	}

	public boolean isGoing() {
		BasePage p = getPage();
		return p != null && p.isGoing();
	}

	public boolean isAttached() {
		// 共享的 viewer 留在下面页面（容器隐藏，仍在窗口中）的 view 里时不算 attach：显示的页面可以取用它
		BasePage p = isShared() ? getPage() : null;
		return attached && (p == null || p.getContainer() == null || p.getContainer().getVisibility() == View.VISIBLE);
	}

	public boolean isAppeared() {
		return appeared;
	}

	public boolean isLazy() {
		return lazy;
	}

	// ---------------------------------------------------------------- page and owner

	public BasePage getPage() {
		// Resolution order is the own page, then the owner's page recursively, then the current
		// page for a shared viewer.
		if (page != null) {
			return page;
		}
		if (owner != null) {
			return owner.getPage();
		}
		// a shared viewer that no page holds at the moment serves the current page
		return isShared() ? BackStackManager.getInstance().getCurrent() : null;
	}

	public boolean hasPage() {
		return getPage() != null;
	}

	public boolean isPageViewer() {
		return page != null && page.getViewer() == this;
	}

	public PageData getPageData() {
		BasePage p = getPage();
		return p != null ? p.getPageData() : null;
	}

	public ViewerInterceptorManager getInterceptorManager() {
		if (interceptorManager == null) {
			interceptorManager = new ViewerInterceptorManager(this);
		}
		return interceptorManager;
	}

	// ---------------------------------------------------------------- use as a sub-viewer

	/**
	 * 使用 owner 布局中的一个 view 作为内容 view
	 */
	public void useByAssignment(BaseViewer owner, View view) {
		adopt(owner);
		assignedView = view;
		autoAddListener = null;
		// While the owner is mid-cycle the sub is not cycled here; the owner's preSubUse reaches
		// it because adopt put it in subViewers.
		if (!owner.cycling) {
			cycle();
		}
	}

	/**
	 * 自行创建内容 view（parent 只用来生成 LayoutParams），由调用者添加
	 */
	public View useByCreate(BaseViewer owner, ViewGroup parent) {
		// Without refuseSafeguards the owner is always replaced, even by null. With it, an
		// existing owner is kept and only a missing one is filled in.
		if (!refuseSafeguards || this.owner == null) {
			this.owner = owner;
		}
		assignedView = null;
		// Read only by buildView, as the inflation parent that supplies LayoutParams.
		createParent = parent;
		cycle();
		return contentView;
	}

	private ViewGroup createParent;

	/** 作为页面主 viewer 时，页面的容器（BasePage 设置） */
	ViewGroup pageContainer;

	public View useByCreateWithAdd(BaseViewer owner, AutoAddContentViewListener listener) {
		adopt(owner);
		// Recording the listener on the owner lets the owner take this viewer back in preSubUse
		// after another owner used it. Removing it from lazySubs clears a lazy marking from an
		// earlier ForLazy call.
		owner.subListeners.put(this, listener);
		owner.lazySubs.remove(this);
		assignedView = null;
		// the view is inflated for the container it goes into, so that it gets that container's LayoutParams
		createParent = listener.root();
		autoAddListener = listener;
		lazy = false;
		cycle();
		// Marks the sub as done for the owner's running cycle so preSubUse does not cycle it a
		// second time.
		if (owner.cycling) {
			owner.cycledSubs.add(this);
		}
		return contentView;
	}

	public void useByCreateWithAddForLazy(BaseViewer owner, AutoAddContentViewListener listener) {
		adopt(owner);
		owner.subListeners.put(this, listener);
		// No cycle here; the view is built only when use() is called.
		owner.lazySubs.add(this);
		assignedView = null;
		autoAddListener = listener;
		lazy = true;
		// 延迟创建的 viewer 也要先接上 aspect，它登记的事件才能让它在需要时创建
		ensureJoined();
	}

	/**
	 * 使用一次（延迟的 viewer 在此时创建）
	 */
	public void use() {
		lazy = false;
		if (autoAddListener != null) {
			// 延迟创建的 viewer 此时按它要放入的容器创建（取得该容器的 LayoutParams）
			createParent = autoAddListener.root();
		}
		cycle();
	}

	public void refuseSafeguards(boolean refuse) {
		this.refuseSafeguards = refuse;
	}

	private void adopt(BaseViewer newOwner) {
		if (owner != null && owner != newOwner) {
			// 离开原来的 owner：解除绑定（地图图标由此恢复显示、丢掉原 owner 的点击监听）
			onUnbind();
		}
		// The old owner keeps the sub in its list when it holds a listener for it, so it can take
		// it back later; otherwise the sub leaves the old owner's list.
		if (owner != null && owner != newOwner && !owner.subListeners.containsKey(this)) {
			owner.subViewers.remove(this);
		}
		owner = newOwner;
		// The contains check keeps subViewers free of duplicates across repeated uses.
		if (!newOwner.subViewers.contains(this)) {
			newOwner.subViewers.add(this);
		}
	}

	// ---------------------------------------------------------------- hooks

	public void appear() {
	}

	/**
	 * 使用子 viewer；子类在调用 super.preSubUse() 之前设置子 viewer
	 */
	public void preSubUse() {
		// Iterates a copy because cycling a sub can change this list through adopt.
		for (BaseViewer sub : new ArrayList<BaseViewer>(subViewers)) {
			// A sub now held by another owner but registered here with a listener is taken back:
			// unbound from the other owner and given this owner's listener again.
			if (sub.owner != this && subListeners.containsKey(sub)) {
				sub.onUnbind();
				sub.owner = this;
				sub.autoAddListener = subListeners.get(sub);
				// 已创建过的延迟子 viewer（如地点卡片）随本 viewer 一起回来
				sub.lazy = lazySubs.contains(sub) && sub.contentView == null;
			}
			// Subs already cycled during this cycle are removed from cycledSubs instead of cycled
			// again. Lazy subs and subs owned elsewhere are skipped.
			if (sub.owner == this && !sub.lazy && !cycledSubs.remove(sub)) {
				sub.cycle();
			}
		}
	}

	public void onDisappear() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onDestroy() {
	}

	public void onAttach() {
	}

	public void onDetached() {
	}

	public void onUnbind() {
	}

	/**
	 * 自定义创建内容 view，返回 null 时按 ViewerSetting 创建
	 */
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	// ---------------------------------------------------------------- the cycle

	/** 一轮使用：取得内容 view、注入、preSubUse、appear */
	void cycle() {
		ensureJoined();
		// The layout name is computed each cycle, so a rotation between cycles switches to the
		// view for the new name.
		String name = screenLayoutName();
		View view;
		boolean built = false;
		if (assignedView != null) {
			view = assignedView;
		} else {
			view = layoutViews.get(name);
			// containsKey tells a cached null (no content for this layout) apart from a layout
			// never built.
			if (view == null && !layoutViews.containsKey(name)) {
				view = buildView(name);
				built = true;
			}
		}
		if (view == null) {
			// 该方向下没有内容
			if (contentView != null) {
				// The previous view is taken out of its container before the content is cleared.
				detachFromAutoRoot(contentView);
			}
			contentView = null;
			layoutName = name;
			// The early return skips flags, injection and appear, so nothing of this viewer runs
			// for this layout.
			return;
		}
		if (pageContainer != null) {
			// 页面的主 viewer：内容 view 在 appear 之前放进页面容器，appear 时已经挂上窗口
			BasePage.placeContent(pageContainer, view);
		}
		if (autoAddListener != null) {
			// A listener can veto a layout. The cycle then ends before flags, injection and
			// appear, and the view stays where it is.
			if (!autoAddListener.needUse(name)) {
				return;
			}
			ViewGroup root = autoAddListener.root();
			// No root means this layout is not shown: the view is taken out of its container and
			// the cycle ends.
			if (root == null) {
				detachFromAutoRoot(view);
				return;
			}
			if (view.getParent() != root) {
				// Switching to a different view removes the old one first. When the same view sits
				// in a container filled by another listener, that listener removes it, taking its
				// linked views with it.
				if (contentView != null && contentView != view) {
					detachFromAutoRoot(contentView);
				} else if (addedBy != null && view.getParent() instanceof ViewGroup) {
					addedBy.doRemove((ViewGroup) view.getParent(), view);
				}
				autoAddListener.doAdd(root, view);
				// Remembers which listener placed the view so a later placement can have it remove
				// the view.
				addedBy = autoAddListener;
			}
		}
		int orientation = getContext() != null ? getContext().getResources().getConfiguration().orientation : 0;
		PageData data = getPageData();
		ChangeMetrics metrics = data != null ? data.getMetrics() : null;

		// Each flag compares against the last cycle. A first portrait cycle sets initViewer,
		// initView, viewChange, initLayout, layoutChange, orientationChange and dataChange. A
		// later rotation to a landscape layout with its own view sets all but initViewer, and
		// dataChange only when the metrics changed.
		initViewer = !used;
		initView = built || view != contentView;
		viewChange = view != contentView;
		initLayout = usedLayouts.add(name);
		layoutChange = !name.equals(lastLayoutName);
		orientationChange = orientation != lastOrientation;
		// The metrics are compared by identity, not equals, so only a different metrics object
		// counts as a data change.
		dataChange = initViewer || (metrics != null && metrics != lastMetrics);

		lastContentView = contentView;
		contentView = view;
		layoutName = name;
		if (initView) {
			// The attach listener is added once per view. attached is read directly because the
			// view may already be in a window.
			watchAttach(view);
			attached = isAttachedToWindow(view);
		}
		cycling = true;
		try {
			if (initView) {
				inject();
				if (attached) {
					// 登记监听之前已挂上窗口（放入了已显示的容器），补发 onAttach
					onAttach();
				}
			}
			// The preSubUse chain runs before appeared is set and before appear, so sub-viewers
			// are used first.
			new ViewerInterceptorChain(this, ViewerInterceptorChain.PRE_SUB_USE).preSubUse();
			appeared = true;
			new ViewerInterceptorChain(this, ViewerInterceptorChain.APPEAR).appear();
		} finally {
			cycling = false;
			// cycledSubs only means something within one cycle.
			cycledSubs.clear();
			used = true;
			lastLayoutName = name;
			lastOrientation = orientation;
			lastMetrics = metrics;
			initViewer = initView = initLayout = viewChange = layoutChange = orientationChange = dataChange = false;
		}
	}

	/** 离开：先子 viewer 后自己 */
	void disappear() {
		// Only subs owned here that have appeared are made to disappear, so a shared sub now held
		// by another owner stays visible.
		for (BaseViewer sub : new ArrayList<BaseViewer>(subViewers)) {
			if (sub.owner == this && sub.appeared) {
				sub.disappear();
			}
		}
		if (appeared) {
			appeared = false;
			new ViewerInterceptorChain(this, ViewerInterceptorChain.DISAPPEAR).onDisappear();
		}
	}

	/** 销毁：共享的 viewer 不销毁 */
	void destroy() {
		for (BaseViewer sub : new ArrayList<BaseViewer>(subViewers)) {
			if (sub.owner == this && !sub.isShared()) {
				sub.destroy();
			}
		}
		if (!isShared()) {
			onDestroy();
			// Event registrations are removed only for non-shared viewers, so a shared viewer
			// keeps receiving events after its page is destroyed.
			EventManager.getInstance().removeMonitors(this);
		}
	}

	private boolean isShared() {
		ViewerSetting setting = getAnnotation(this, ViewerSetting.class);
		return setting != null && setting.flag() == 1;
	}

	private void detachFromAutoRoot(View view) {
		if (autoAddListener != null && view.getParent() instanceof ViewGroup) {
			autoAddListener.doRemove((ViewGroup) view.getParent(), view);
		}
	}

	private void watchAttach(View view) {
		// add returns false for a view already watched, so each view gets one listener; weak keys
		// let discarded views be collected.
		if (!watchedViews.add(view)) {
			return;
		}
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Attach changes of a view that is no longer the content view are ignored.
				if (v == contentView) {
					attached = true;
					onAttach();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (v == contentView) {
					attached = false;
					onDetached();
				}
			}
		});
	}

	private static boolean isAttachedToWindow(View view) {
		// A window token is present only while the view is attached to a window.
		return view.getWindowToken() != null;
	}

	/** 屏幕对应的布局名，按 ViewerSetting 可用的布局回退：方屏→横屏→竖屏 */
	private String screenLayoutName() {
		Context context = BaseFragmentActivity.getCurrent();
		int orientation = context != null ? context.getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
		// Index 0 is portrait, 1 landscape, 2 square; portrait when there is no activity.
		int index = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : orientation == Configuration.ORIENTATION_SQUARE ? 2 : 0;
		ViewerSetting setting = getAnnotation(this, ViewerSetting.class);
		if (setting != null && setting.layouts().length > 0) {
			// Falls back downward to the nearest declared name, so a square screen with only
			// portrait and landscape layouts uses landscape. If none is declared at or below, the
			// screen's own name is returned and buildView finds no layout for it.
			for (int i = index; i >= 0; i--) {
				for (Layout layout : setting.layouts()) {
					if (LAYOUT_NAMES[i].equals(layout.name())) {
						return LAYOUT_NAMES[i];
					}
				}
			}
			return LAYOUT_NAMES[index];
		}
		// With layoutIds or layoutClasses the index is clamped to the last entry of the longer
		// array, so two ids on a square screen give index 1, landscape.
		int count = setting == null ? 0 : Math.max(setting.layoutIds().length, setting.layoutClasses().length);
		if (count > 0 && index >= count) {
			index = count - 1;
		}
		return LAYOUT_NAMES[index];
	}

	/** 按布局名创建内容 view；该布局没有内容时返回 null */
	private View buildView(String name) {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Views are inflated without attaching, so this parent only supplies LayoutParams: the
		// explicit create parent first, else the page container.
		ViewGroup parent = createParent != null ? createParent : page != null ? page.getContainer() : null;
		// A subclass's own view takes precedence and is cached under this name.
		View view = onCreateContentView(inflater, parent);
		if (view != null) {
			layoutViews.put(name, view);
			return view;
		}
		ViewerSetting setting = getAnnotation(this, ViewerSetting.class);
		if (setting == null) {
			// a viewer with no layout of its own that builds its view draws on a plain view
			view = new View(context);
			layoutViews.put(name, view);
			return view;
		}
		int index = indexOf(name);
		if (setting.layouts().length > 0) {
			Layout layout = null;
			for (Layout l : setting.layouts()) {
				// If several Layout entries share the name, the last one wins.
				if (name.equals(l.name())) {
					layout = l;
				}
			}
			if (layout == null) {
				// Not cached, so a later cycle with this name tries again.
				return null;
			}
			String useView = layout.useView();
			// A useView naming another layout shares that layout's view, building it first if
			// needed; layout_self or empty builds its own.
			if (useView.length() > 0 && !"layout_self".equals(useView)) {
				view = layoutViews.get(useView);
				if (view == null) {
					view = buildView(useView);
				}
			} else if (layout.layoutId() != 0) {
				view = inflater.inflate(layout.layoutId(), parent, false);
			} else {
				view = newView(layout.contentViewClass(), context);
			}
			// With cacheLayout false the lookup in cycle misses, so the view is rebuilt and
			// injected again on every cycle with this name.
			if (layout.cacheLayout()) {
				layoutViews.put(name, view);
			}
			return view;
		}
		int[] ids = setting.layoutIds();
		Class<?>[] classes = setting.layoutClasses();
		if (ids.length > 0) {
			// Entries beyond the array reuse the last one, so ids {portrait, landscape} on a
			// square screen use the landscape id; an id of 0 means no content.
			int id = ids[Math.min(index, ids.length - 1)];
			view = id == 0 ? null : inflater.inflate(id, parent, false);
		} else if (classes.length > 0) {
			view = newView(classes[Math.min(index, classes.length - 1)], context);
		}
		// Cached even when null so the no-content result is kept.
		layoutViews.put(name, view);
		return view;
	}

	private static int indexOf(String name) {
		for (int i = 0; i < LAYOUT_NAMES.length; i++) {
			if (LAYOUT_NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	private static View newView(Class<?> cls, Context context) {
		if (cls == null || cls == ViewStub.class) {
			return null;
		}
		try {
			// Requires a public constructor taking a Context.
			return (View) cls.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + cls.getName(), e);
		}
	}

	// ---------------------------------------------------------------- annotations

	/**
	 * 取对象上的注解：先问它的 AnnotationProvider，再用反射（ViewerSetting 可继承）
	 */
	public static <T extends Annotation> T getAnnotation(Object o, Class<T> type) {
		if (o instanceof AnnotationProvider) {
			try {
				// A provider that returns null or throws falls back to reflection on the runtime
				// class, which also sees ViewerSetting on superclasses because it is inherited.
				T t = ((AnnotationProvider) o).getAnnotation(type);
				if (t != null) {
					return t;
				}
			} catch (RuntimeException e) {
				// 提供者不可用时用反射
			} catch (LinkageError e) {
				// 同上
			}
		}
		return o.getClass().getAnnotation(type);
	}

	// ---------------------------------------------------------------- injection

	private void inject() {
		// The generated injectView path comes first. If it throws an unchecked exception or a
		// linkage error, reflection injects instead.
		if (this instanceof InjectViewListener) {
			try {
				((InjectViewListener) this).injectView();
				((InjectViewListener) this).injectViewToSubViewer();
				return;
			} catch (RuntimeException e) {
				// aspect 不可用时用反射注入
			} catch (LinkageError e) {
				// 同上
			}
		}
		injectByReflection();
	}

	private void injectByReflection() {
		ViewFinder finder = new ViewFinder(contentView);
		// Walks from the runtime class up to, but not including, BaseViewer, so superclass fields
		// and handlers are injected too.
		for (Class<?> c = getClass(); c != BaseViewer.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView iv = field.getAnnotation(InjectView.class);
				ViewInject vi = field.getAnnotation(ViewInject.class);
				// The first non-zero of value and id is used; fields with neither are skipped.
				int id = iv != null ? firstId(iv.value(), iv.id()) : vi != null ? firstId(vi.value(), vi.id()) : 0;
				if (id == 0) {
					continue;
				}
				field.setAccessible(true);
				View view = finder.findViewById(id, 0);
				try {
					if (View.class.isAssignableFrom(field.getType())) {
						// A missing view sets the field to null, clearing a reference from an
						// earlier view; a view of the wrong type leaves the field unchanged.
						if (view == null || field.getType().isInstance(view)) {
							field.set(this, view);
						}
					} else if (vi != null && BaseViewer.class.isAssignableFrom(field.getType())) {
						// Only @ViewInject fields hold sub-viewers. The sub is created if absent,
						// and takes the found view as its assigned content view.
						BaseViewer sub = (BaseViewer) field.get(this);
						if (sub == null) {
							sub = newSubViewer(field.getType());
							field.set(this, sub);
						}
						if (view != null) {
							sub.useByAssignment(this, view);
						}
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				ClickAnno clickAnno = method.getAnnotation(ClickAnno.class);
				// Handlers bind to each listed id; ids not found under this view are skipped.
				int[] ids = onClick != null ? firstIds(onClick.value(), onClick.id(), onClick.ids())
						: clickAnno != null ? clickAnno.value() : null;
				if (ids == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : ids) {
					View view = finder.findViewById(id, 0);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Handlers may take the clicked view as their one parameter, or
								// take none.
								invokeMethod(method, BaseViewer.this, v);
							}
						});
					}
				}
			}
		}
	}

	private static int firstId(int... ids) {
		for (int id : ids) {
			if (id != 0) {
				return id;
			}
		}
		return 0;
	}

	private static int[] firstIds(int[]... ids) {
		for (int[] i : ids) {
			if (i.length > 0) {
				return i;
			}
		}
		// When every array is empty the first, empty one is returned and no click is bound.
		return ids[0];
	}

	private static BaseViewer newSubViewer(Class<?> type) {
		@SuppressWarnings("unchecked")
		Class<? extends BaseViewer> cls = (Class<? extends BaseViewer>) type;
		ViewerSetting setting = cls.getAnnotation(ViewerSetting.class);
		// Shared viewers come from BasicManager, so every owner gets the same instance.
		if (setting != null && setting.flag() == 1) {
			return BasicManager.getInstance().getOrCreateViewer(cls);
		}
		try {
			return cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + cls.getName(), e);
		}
	}

	private static void invokeMethod(Method method, Object target, View view) {
		try {
			if (method.getParameterTypes().length == 1) {
				method.invoke(target, view);
			} else {
				method.invoke(target);
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwraps the handler's own exception so an unchecked one propagates unchanged.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- aspect joining

	/**
	 * 首次使用前（每个实例一次）执行构造后的 aspect 通知：按类链找 &lt;类名&gt;Aspect，
	 * 调用其 initialization 通知；构造方法已调用过自身 aspect 的类跳过；
	 * 没有 aspect 或调用失败时用反射创建子 viewer 并登记事件方法
	 */
	private void ensureJoined() {
		if (joined) {
			return;
		}
		joined = true;
		// Each class in the chain is joined on its own: skipped if its constructor already ran the
		// aspect, otherwise by its aspect, and by reflection only when no advice ran.
		for (Class<?> c = getClass(); c != BaseViewer.class && c != null; c = c.getSuperclass()) {
			if (!joinedByConstructor(c) && !runAspect(c)) {
				joinByReflection(c);
			}
		}
	}

	/** 构造方法自己调用 aspect 的类持有一个 initialization 的静态 StaticPart */
	private static boolean joinedByConstructor(Class<?> c) {
		for (Field field : c.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && JoinPoint.StaticPart.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					JoinPoint.StaticPart part = (JoinPoint.StaticPart) field.get(null);
					if (part != null && JoinPoint.INITIALIZATION.equals(part.getKind())) {
						return true;
					}
				} catch (Exception e) {
					// 读不到时视为未调用
				}
			}
		}
		return false;
	}

	private boolean runAspect(Class<?> c) {
		try {
			// The aspect is found by the <class>Aspect name in the same class loader. The first
			// public static no-arg method returning that type supplies the instance.
			Class<?> aspectClass = Class.forName(c.getName() + "Aspect", true, c.getClassLoader());
			Object aspect = null;
			for (Method m : aspectClass.getMethods()) {
				if (Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0 && m.getReturnType() == aspectClass) {
					aspect = m.invoke(null);
					break;
				}
			}
			if (aspect == null) {
				return false;
			}
			Factory factory = new Factory(c.getSimpleName() + ".java", c);
			// A synthetic initialization join point for this class, with this as both this and
			// target, goes to advices that accept one.
			JoinPoint jp = Factory.makeJP(factory.makeSJP(JoinPoint.INITIALIZATION, factory.makeConstructorSig("1", c.getName(), "", "", ""), 0), this, this);
			boolean ran = false;
			for (Method m : aspectClass.getMethods()) {
				// Only void, non-static advices whose pointcut targets this class run, and they
				// must take no parameter or one that accepts the join point.
				if (m.getReturnType() == void.class && !Modifier.isStatic(m.getModifiers()) && isInitAdvice(m, c)
						&& (m.getParameterTypes().length == 0 || m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(jp))) {
					if (m.getParameterTypes().length == 0) {
						m.invoke(aspect);
					} else {
						m.invoke(aspect, jp);
					}
					ran = true;
				}
			}
			return ran;
		} catch (Throwable e) {
			// Any failure, including a missing aspect class, makes ensureJoined fall back to
			// reflection for this class.
			return false;
		}
	}

	/** @After("initialization(...X.new(..))") 且 X 的简单类名为 c 的（或 X 已不存在） */
	private static boolean isInitAdvice(Method m, Class<?> c) {
		for (Annotation a : m.getAnnotations()) {
			for (Method element : a.annotationType().getDeclaredMethods()) {
				if (element.getReturnType() != String.class || element.getParameterTypes().length != 0) {
					continue;
				}
				String pointcut;
				try {
					pointcut = ((String) element.invoke(a)).trim();
				} catch (Exception e) {
					continue;
				}
				// Example: for initialization(com.x.FooViewer.new(..)) start is 0 and the target
				// is com.x.FooViewer, matching a class whose simple name is FooViewer. A pointcut
				// not starting with initialization( is ignored.
				int start = pointcut.indexOf("initialization(");
				int end = pointcut.indexOf(".new", start);
				if (start != 0 || end < 0) {
					continue;
				}
				String target = pointcut.substring("initialization(".length(), end);
				if (target.substring(target.lastIndexOf('.') + 1).equals(c.getSimpleName())) {
					return true;
				}
				// A target with a different name still counts when that class cannot be loaded.
				try {
					Class.forName(target, false, c.getClassLoader());
				} catch (ClassNotFoundException e) {
					return true;
				}
			}
		}
		return false;
	}

	/** 没有 aspect 时：创建为空的 @ViewInject 子 viewer，登记事件方法 */
	private void joinByReflection(Class<?> c) {
		for (Field field : c.getDeclaredFields()) {
			if (field.getAnnotation(ViewInject.class) != null && BaseViewer.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					// Only empty fields are filled, so sub-viewers set by the constructor are
					// kept.
					if (field.get(this) == null) {
						field.set(this, newSubViewer(field.getType()));
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (final Method method : c.getDeclaredMethods()) {
			// One binding per method, taken in the order ClickAnno, Bind, EventReceiver, onEvent.
			Annotation binding = method.getAnnotation(ClickAnno.class);
			if (binding == null) {
				binding = method.getAnnotation(Bind.class);
			}
			if (binding == null) {
				binding = method.getAnnotation(EventReceiver.class);
			}
			if (binding == null) {
				binding = method.getAnnotation(onEvent.class);
			}
			if (binding == null) {
				continue;
			}
			method.setAccessible(true);
			// The receiver holds this viewer weakly. The method is invoked with a null view, so
			// event methods take no parameter or receive null.
			EventManager.getInstance().storeMonitorEvent(new ViewerEventReceiver<BaseViewer>(this) {
				@Override
				protected void doInvoke(Object target) {
					invokeMethod(method, target, null);
				}
			}, binding);
		}
	}

	// ---------------------------------------------------------------- auto add

	/**
	 * 把 useByCreateWithAdd 创建的内容 view 添加到 root()；root() 为 null 时本布局不显示
	 */
	public static class AutoAddContentViewListener {
		private final BaseViewer viewer;
		private final ViewGroup root;

		public AutoAddContentViewListener(BaseViewer viewer) {
			this(viewer, null);
		}

		public AutoAddContentViewListener(BaseViewer viewer, ViewGroup root) {
			this.viewer = viewer;
			this.root = root;
		}

		public ViewGroup root() {
			return root;
		}

		public BaseViewer getViewer() {
			return viewer;
		}

		/**
		 * Index -1 appends at the end.
		 */
		protected void doAdd(ViewGroup root, View v) {
			doAdd(root, v, -1);
		}

		protected void doAdd(ViewGroup root, View v, int index) {
			// The view leaves any earlier parent first, since a view can have only one parent.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			root.addView(v, index);
		}

		protected void doRemove(ViewGroup root, View v) {
			root.removeView(v);
		}

		/**
		 * Returning false for a layout name keeps this viewer out of use for that layout.
		 */
		protected boolean needUse(String layoutName) {
			return true;
		}
	}

	/**
	 * 由另一个监听决定添加到哪里，并在添加前后、移除后给出回调
	 */
	public static class DelegateAutoAddContenViewListener extends AutoAddContentViewListener {
		private final AutoAddContentViewListener delegate;

		public DelegateAutoAddContenViewListener(AutoAddContentViewListener delegate) {
			super(delegate.getViewer());
			this.delegate = delegate;
		}

		@Override
		public ViewGroup root() {
			return delegate.root();
		}

		@Override
		protected boolean needUse(String layoutName) {
			return delegate.needUse(layoutName);
		}

		@Override
		protected void doAdd(ViewGroup root, View v) {
			// Hooks run around the delegate's add; removal has only an after hook.
			preDoAdd(root, v);
			delegate.doAdd(root, v);
			afterDoAdd(root, v);
		}

		@Override
		protected void doRemove(ViewGroup root, View v) {
			delegate.doRemove(root, v);
			afterDoRemove(root, v);
		}

		public void preDoAdd(ViewGroup parent, View contentView) {
		}

		public void afterDoAdd(ViewGroup parent, View contentView) {
		}

		public void afterDoRemove(ViewGroup parent, View contentView) {
		}
	}
}
