/*
 * Moves between pages held in the BackStackManager stack, whose last element is the top. Forward
 * moves go through goInternal, which lets the current page leave and then pushes the new one.
 * Backward moves and replacements go through popTo, which destroys pages from a given index upward
 * and then either pushes a page or shows the new top again. Bit 1 of a page's flag reuses an
 * existing page of the same class, and bit 2 replaces the top. During a move, goTarget and
 * prepareCurrent name the page being reached, and the going/backing flags are set; finally blocks
 * reset them even if a callback throws.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.limpidj.android.anno.PageProcess;

import java.util.List;

/**
 * 页面的前进与返回
 */
public class PageManager {

	public static void go(BasePage page) {
		BackStackManager bsm = BackStackManager.getInstance();
		List<BasePage> stack = bsm.stack;
		int flag = page.getFlag();
		// Bit 1: if a page of the same class is already stacked, the newest such page is reused
		// instead of pushing page, and it takes page's data when they are different objects.
		if ((flag & 1) != 0) {
			// 已在栈中：回到那个页面
			for (int i = stack.size() - 1; i >= 0; i--) {
				BasePage existing = stack.get(i);
				if (existing.getClass() == page.getClass()) {
					if (existing != page) {
						existing.setPageData(page.getPageData());
					}
					// If the match is already on top, only its viewer is cycled. Otherwise
					// everything above it is popped: with the match at index 1 in a stack of 4,
					// popTo(2) destroys indices 3 and 2 and shows index 1 again.
					if (i == stack.size() - 1) {
						existing.getViewer().cycle();
					} else {
						popTo(i + 1, null, -1);
					}
					return;
				}
			}
		}
		BasePage current = bsm.getCurrent();
		// Bit 2 set on both the new page and the current top: the top is popped and page is pushed
		// in its place, so the page below gets any result the old top carried.
		if ((flag & 2) != 0 && current != null && (current.getFlag() & 2) != 0) {
			// 替换当前页面
			popTo(stack.size() - 1, page, page.requestCode);
			return;
		}
		// Plain push; the current page leaves first.
		goInternal(page, true);
	}

	/** 返回时回到最近的 backTarget 类的页面 */
	public static void go(BasePage page, Class<?> backTarget) {
		page.backTarget = backTarget;
		go(page);
	}

	/** 页面结束时结果交给当前页面的 onPageResult(requestCode, ...) */
	public static void goForResult(BasePage page, int requestCode) {
		// A code of 0 or more makes popTo and remove deliver this page's resultCode and resultData
		// to the page below it when it goes; negative codes mean no result.
		page.requestCode = requestCode;
		go(page);
	}

	public static void goForNavi(BasePage page) {
		go(page);
	}

	/** 返回键：先由页面拦截链和 viewer 处理，未处理时回退 */
	static void backPressed() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current == null) {
			return;
		}
		// The page's interceptor chain gets the first chance; true means the key was consumed and
		// the stack is left untouched.
		if (new PageInterceptorChain(current).onBackPressed()) {
			return;
		}
		back();
	}

	/** 回退当前页面（代码调用，不经 viewer 的返回键处理）；在其他线程（如网络回调）调用时交给主线程 */
	public static void back() {
		// Android views may only be touched on the main thread, so calls from other threads
		// re-post back() there and return at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(PageManager::back);
			return;
		}
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current == null) {
			return;
		}
		if (!current.isBackable()) {
			return;
		}
		current.onBack();
		// isBackable is checked again after onBack, so onBack can stop the pop by changing it.
		if (current.isBackable()) {
			current.back();
		}
	}

	/** 退到最近的 pageClass 类的页面 */
	public static void backTo(Class<?> pageClass) {
		List<BasePage> stack = BackStackManager.getInstance().stack;
		// Searches from the top, and subclasses match. Everything above the match is popped. No
		// match does nothing, and a match already on top does nothing because popTo returns early
		// when nothing would be removed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (pageClass.isInstance(stack.get(i))) {
				popTo(i + 1, null, -1);
				return;
			}
		}
	}

	/** 结束页面：当前页面按回退处理（跳过 skipTag 标记的页面），否则静默移除 */
	static void remove(BasePage page) {
		BackStackManager bsm = BackStackManager.getInstance();
		List<BasePage> stack = bsm.stack;
		int index = stack.indexOf(page);
		if (index < 0) {
			return;
		}
		// Page on top: walk down over pages carrying a tag in skipTags so they are popped with it.
		// In a stack of 4 with index 2 tagged, bottom becomes 2 and index 1 is shown. The loop
		// stops above index 0, and with a single page popTo(0) does nothing.
		if (index == stack.size() - 1) {
			int bottom = index;
			for (int i = index - 1; i > 0; i--) {
				Integer mode = skippedMode(stack.get(i));
				if (mode == null) {
					break;
				}
				bottom = i;
			}
			// skipTags are consumed by this one removal.
			bsm.skipTags.clear();
			popTo(bottom, null, -1);
			return;
		}
		// Not on top: removed without disappear or appear callbacks. The page that moves into its
		// index gets prev relinked to the one below. A requested result goes to that page below,
		// so a page removed from index 0 reports to no one.
		stack.remove(index);
		if (index < stack.size()) {
			stack.get(index).prev = index > 0 ? stack.get(index - 1) : null;
		}
		if (page.requestCode >= 0 && index > 0) {
			new PageInterceptorChain(stack.get(index - 1)).onPageResult(page.requestCode, page.resultCode, page.resultData);
		}
		page.destroy();
	}

	/**
	 * Returns the skipTags value of the first tag the page carries, or null if it carries none;
	 * remove only tests for null.
	 */
	private static Integer skippedMode(BasePage page) {
		for (Integer tag : BackStackManager.getInstance().skipTags.keySet()) {
			if (BackStackManager.hasTag(page, tag)) {
				return BackStackManager.getInstance().skipTags.get(tag);
			}
		}
		return null;
	}

	/**
	 * 退出栈中下标 >= bottom 的页面；然后前进到 goPage，或显示新的栈顶页面
	 */
	static void popTo(int bottom, BasePage goPage, int requestCode) {
		BackStackManager bsm = BackStackManager.getInstance();
		List<BasePage> stack = bsm.stack;
		BasePage top = bsm.getCurrent();
		// newTop is the page left on top after popping; it is null when bottom is 0 or past the
		// end. Without a page to push, nothing happens unless something is popped and a page
		// remains: bottom 0 and bottom equal to the size both return here.
		BasePage newTop = bottom > 0 && bottom <= stack.size() ? stack.get(bottom - 1) : null;
		if (goPage == null && (newTop == null || bottom >= stack.size())) {
			return;
		}
		boolean backing = goPage == null;
		// The page being reached is newTop when going back and goPage when replacing.
		bsm.goTarget = bsm.prepareCurrent = backing ? newTop : goPage;
		// The old top is flagged only when it is really popped, meaning bottom is below the size.
		if (top != null && bottom < stack.size()) {
			top.backing = backing;
			top.going = !backing;
		}
		if (newTop != null) {
			newTop.backing = backing;
		}
		try {
			if (top != null && bottom < stack.size()) {
				new PageInterceptorChain(top).onDisappear();
			}
			// Pages are removed from the top down, and all but the old top are flagged stepOver.
			// Only the lowest popped page, at index bottom, delivers its result to newTop.
			for (int i = stack.size() - 1; i >= bottom; i--) {
				BasePage page = stack.remove(i);
				if (page != top) {
					page.stepOver = true;
				}
				if (i == bottom && page.requestCode >= 0 && newTop != null) {
					new PageInterceptorChain(newTop).onPageResult(page.requestCode, page.resultCode, page.resultData);
				}
				page.destroy();
			}
			if (goPage != null) {
				if (requestCode >= 0) {
					goPage.requestCode = requestCode;
				}
				// leaveCurrent is false because the old top is already destroyed; the page now
				// under goPage is only hidden.
				goInternal(goPage, false);
			} else if (bsm.getCurrent() == newTop) {
				// 结果交给 newTop 时它可能已自行离开（skip）：只有仍在栈顶的页面回来
				comeBack(newTop);
			}
		} finally {
			// Runs even when a callback throws, so no page is left flagged as moving.
			if (top != null) {
				top.backing = top.going = false;
			}
			if (newTop != null) {
				newTop.backing = false;
			}
			bsm.goTarget = null;
		}
	}

	/** 显示回到栈顶的页面 */
	private static void comeBack(BasePage page) {
		// The container is created again in the current page layer, because the page is coming
		// back rather than being pushed.
		new PageInterceptorChain(page).preCome();
		ViewGroup container = page.createContainer(pageLayer());
		container.setVisibility(View.VISIBLE);
		new PageInterceptorChain(page).onAppear();
		page.process = PageProcess.START;
	}

	/** 前进到 page；leaveCurrent 为 true 时当前页面先离开 */
	private static void goInternal(BasePage page, boolean leaveCurrent) {
		BackStackManager bsm = BackStackManager.getInstance();
		BasePage current = bsm.getCurrent();
		// Both pages are flagged as going until the push finishes, and the finally block clears
		// the flags on failure too.
		bsm.goTarget = bsm.prepareCurrent = page;
		page.going = true;
		if (current != null) {
			current.going = true;
		}
		try {
			if (current != null && leaveCurrent) {
				current.preGo();
				new PageInterceptorChain(current).onDisappear();
				current.process = PageProcess.PAUSE;
				PageSetting setting = current.getSetting();
				// A page whose PageSetting has toHistory false is dropped from the stack and
				// destroyed when it is left, so back never returns to it.
				if (setting != null && !setting.toHistory()) {
					bsm.stack.remove(current);
					current.destroy();
				}
			}
			// A leaving page that stays in the stack is hidden, not removed; this also runs when
			// leaveCurrent is false.
			if (current != null && current.getContainer() != null) {
				current.getContainer().setVisibility(View.GONE);
			}
			// Read after any removal above, so prev is the page that ends up directly under page.
			page.prev = bsm.getCurrent();
			bsm.stack.add(page);
			new PageInterceptorChain(page).preCome();
			page.getViewer();
			page.createContainer(pageLayer()).setVisibility(View.VISIBLE);
			new PageInterceptorChain(page).onAppear();
			page.process = PageProcess.START;
		} finally {
			page.going = false;
			if (current != null) {
				current.going = false;
			}
			bsm.goTarget = null;
		}
	}

	/** 屏幕方向等变化后重新使用当前页面 */
	static void refreshCurrent() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		// Only a page that already has a container is rebuilt into the current activity's layer
		// and told to appear again.
		if (current != null && current.getContainer() != null) {
			current.createContainer(pageLayer());
			current.doAppear();
		}
	}

	/** 暂停：当前页面的拦截器 onPause */
	static void pauseCurrent() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current != null) {
			new PageInterceptorChain(current).onPause();
		}
	}

	private static ViewGroup pageLayer() {
		// Looks the layer up in whichever activity BaseFragmentActivity.getCurrent returns at call
		// time.
		return (ViewGroup) BaseFragmentActivity.getCurrent().findViewById(com.ellaza.violation.R.id.main_activity_page_layer);
	}
}
