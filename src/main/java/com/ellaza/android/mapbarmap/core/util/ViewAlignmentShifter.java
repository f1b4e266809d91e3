/*
 * Keeps target views placed against anchor rectangles by adjusting their translation after every
 * global layout of each registered root. Alignments run in ascending priority, each applying its
 * aligns in the order they were added, and then every listener gets a ShifterEventInfo. Roots and
 * remembered provider rectangles are held in weak maps; alignments are held strongly for the life
 * of the singleton.
 */
package com.ellaza.android.mapbarmap.core.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 视图对齐：根布局每次布局后按对齐规则移动目标 view，再通知监听者
 */
public class ViewAlignmentShifter {
	private static final ViewAlignmentShifter INSTANCE = new ViewAlignmentShifter();

	public static ViewAlignmentShifter getInstance() {
		return INSTANCE;
	}

	private final List<Alignment> alignments = new ArrayList<Alignment>();
	private final WeakGenericListeners<ShifterEventInfo> listeners = new WeakGenericListeners<ShifterEventInfo>();
	/**
	 * Only the keys are used, as a weak set of roots that already have a layout listener.
	 */
	private final WeakHashMap<MyFrameLayout, Object> roots = new WeakHashMap<MyFrameLayout, Object>();
	private final WeakHashMap<RectProvider, Rect> lastRects = new WeakHashMap<RectProvider, Rect>();

	public void checkAndInit(MyFrameLayout root) {
		// Each root gets exactly one layout listener; later calls with the same root are ignored.
		if (roots.containsKey(root)) {
			return;
		}
		roots.put(root, null);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				shift();
			}
		});
	}

	public void addAlignment(Alignment alignment, int priority) {
		alignment.priority = priority;
		int i = 0;
		// Inserts after every alignment of equal or lower priority, so equal priorities keep
		// insertion order: with 1 and 3 present, adding 2 gives 1, 2, 3, and another 3 goes last.
		while (i < alignments.size() && alignments.get(i).priority <= priority) {
			i++;
		}
		alignments.add(i, alignment);
	}

	public void addListener(Listener.GenericListener<ShifterEventInfo> listener) {
		listeners.add(listener);
	}

	public void addListenerToPassTime(Listener.GenericListener<ShifterEventInfo> listener, int priority) {
		listeners.add(listener);
	}

	/** 不指定优先级的监听 */
	public void addListenerToPassTime(Listener.GenericListener<ShifterEventInfo> listener) {
		listeners.add(listener);
	}

	/** provider 的区域与上次通知时相比是否变化 */
	public static boolean isChange(RectProvider provider, ShifterEventInfo info) {
		// Every call stores a copy of the current rect as the new baseline, so the first call with
		// a rect returns true and a repeat with no movement returns false. A null rect counts as a
		// change only when the last one was not null.
		Rect rect = provider.getRect();
		Rect last = INSTANCE.lastRects.get(provider);
		INSTANCE.lastRects.put(provider, rect == null ? null : new Rect(rect));
		return rect == null ? last != null : !rect.equals(last);
	}

	private void shift() {
		// Order matters: a later alignment reads anchor rects after earlier ones have already
		// moved their targets.
		for (Alignment alignment : alignments) {
			alignment.apply();
		}
		listeners.conveyEvent(new ShifterEventInfo());
	}

	public interface RectProvider {
		Rect getRect();
	}

	/** view 在屏幕上的区域 */
	public static class RectProviderForView implements RectProvider {
		private View view;

		public RectProviderForView(View view) {
			this.view = view;
		}

		/** 改为提供另一个 view 的区域 */
		public void setView(View view) {
			this.view = view;
		}

		@Override
		public Rect getRect() {
			// An unmeasured view with width 0 gives null, and Align then skips that rule.
			if (view == null || view.getWidth() == 0) {
				return null;
			}
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		}
	}

	public static class ShifterEventInfo extends BaseEventInfo {
	}

	public enum Mode {
		AlginLeft, AlginTop, AlginRight, AlginBottom, CenterHorizontal, CenterVertical, Below
	}

	/** 以锚点区域为准的一条对齐 */
	public static class Align {
		final RectProvider anchor;
		final Mode mode;
		final int offset;

		public Align(View anchor, Mode mode, int offset) {
			this(new RectProviderForView(anchor), mode, offset);
		}

		public Align(RectProvider anchor, Mode mode, int offset) {
			this.anchor = anchor;
			this.mode = mode;
			this.offset = offset;
		}

		boolean isHorizontal() {
			// All other modes, including Below, set the vertical position.
			return mode == Mode.AlginLeft || mode == Mode.AlginRight || mode == Mode.CenterHorizontal;
		}

		/** 目标左/上边在屏幕上应有的位置，锚点不可用时返回 null */
		Integer position(int size) {
			// For AlginRight with an anchor spanning x 100 to 300, a target 50 wide and offset 10,
			// the left edge goes to 300 - 50 - 10 = 240. Below puts the top at the anchor's bottom
			// plus offset.
			Rect r = anchor.getRect();
			if (r == null) {
				return null;
			}
			switch (mode) {
			case AlginLeft:
				return r.left + offset;
			case AlginRight:
				return r.right - size - offset;
			case CenterHorizontal:
				return r.centerX() - size / 2 + offset;
			case AlginTop:
				return r.top + offset;
			case AlginBottom:
				return r.bottom - size - offset;
			case CenterVertical:
				return r.centerY() - size / 2 + offset;
			default:
				return r.bottom + offset;
			}
		}
	}

	/** 目标 view 的对齐规则 */
	public static class Alignment {
		final View target;
		final List<Align> aligns = new ArrayList<Align>();
		int priority;

		public Alignment(View target) {
			this.target = target;
		}

		public void setAlign(Align align) {
			aligns.add(align);
		}

		public void apply() {
			// A target with no size yet is left where it is.
			if (target.getWidth() == 0 && target.getHeight() == 0) {
				return;
			}
			int[] location = new int[2];
			target.getLocationOnScreen(location);
			for (Align align : aligns) {
				boolean horizontal = align.isHorizontal();
				Integer p = align.position(horizontal ? target.getWidth() : target.getHeight());
				if (p == null) {
					continue;
				}
				if (horizontal) {
					// Translation changes by the gap between the wanted and the actual screen
					// position: wanting 240 with the view at 200 adds 40. Once the view is aligned
					// the gap is 0, so repeated layouts do not move it further.
					target.setTranslationX(target.getTranslationX() + p - location[0]);
				} else {
					target.setTranslationY(target.getTranslationY() + p - location[1]);
				}
			}
		}
	}
}
