/*
 * Keeps the ordered list of pages, with the last element current, and answers queries about it:
 * current and previous page, membership by class and by PageSetting tag. It also holds page-switch
 * state (prepareCurrent, goTarget, skipTags) that package code fills in. Transaction gathers one
 * tag-based back step and one forward target, and on commit hands one cut index to
 * PageManager.popTo.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.util.Log;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面回退栈
 */
public class BackStackManager {
	private static final BackStackManager INSTANCE = new BackStackManager();

	public static BackStackManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Package-visible so the page manager can change it directly; index 0 is the bottom page.
	 */
	final List<BasePage> stack = new ArrayList<BasePage>();
	BasePage prepareCurrent;
	BasePage goTarget;
	/** tag → 回退时跳过的方式（1 最近的一个，2 全部） */
	final HashMap<Integer, Integer> skipTags = new HashMap<Integer, Integer>();

	public BasePage getCurrent() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public BasePage getPrev() {
		return stack.size() < 2 ? null : stack.get(stack.size() - 2);
	}

	/** 切换中将要成为当前页面的页面；切换之后仍是它（地图区域等在布局时读它） */
	public BasePage getPrepareCurrent() {
		return prepareCurrent;
	}

	/** 前进或返回的目标页面 */
	public BasePage getGoTarget() {
		return goTarget;
	}

	public boolean isCurrentPage(BasePage page) {
		return page != null && page == getCurrent();
	}

	public boolean isCurrentNotPortrait() {
		BasePage current = getCurrent();
		return current != null && current.getViewer() != null && current.getViewer().isNotPortrait();
	}

	public boolean hasPage(Class<?> cls) {
		for (BasePage page : stack) {
			if (cls.isInstance(page)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPageClass(Class<?> cls) {
		return hasPage(cls);
	}

	public boolean hasTag(int tag) {
		for (BasePage page : stack) {
			if (hasTag(page, tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tags come from the page's PageSetting; a page without one has no tags.
	 */
	static boolean hasTag(BasePage page, int tag) {
		PageSetting setting = page.getSetting();
		if (setting != null) {
			for (int t : setting.tags()) {
				if (t == tag) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下一次返回时跳过带 tag 的页面：mode 1 最近的一个，2 全部
	 */
	public void skipTag(int tag, int mode) {
		skipTags.put(tag, mode);
	}

	public void logPageHistory(String reason) {
		StringBuilder sb = new StringBuilder(reason).append(":");
		for (BasePage page : stack) {
			sb.append(' ').append(page.getClass().getSimpleName());
		}
		Log.d("BackStackManager", sb.toString());
	}

	public Transaction beginTransaction() {
		return new Transaction();
	}

	/**
	 * 一组回退与前进，commit 时一次完成
	 */
	public class Transaction {
		/**
		 * -1 means no back step, and the cut index then stays at the stack size.
		 */
		private int skipTag = -1;
		private int skipMode;
		private BasePage page;
		private int requestCode = -1;

		/** 回退到并退出带 tag 的页面：mode 1 最近的一个，2 最远的一个 */
		public Transaction backAndSkipTag(int tag, int mode) {
			this.skipTag = tag;
			this.skipMode = mode;
			return this;
		}

		public Transaction go(BasePage page, int requestCode) {
			this.page = page;
			this.requestCode = requestCode;
			return this;
		}

		public void commit() {
			// Cut index passed to popTo. Example: stack [A, B(tag 3), C, D(tag 3)] with tag 3.
			// Mode 1 stops at the top-most match, index 3; mode 2 keeps scanning and ends at index
			// 1, the bottom-most match. With no match it stays 4.
			int bottom = stack.size();
			if (skipTag >= 0) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (hasTag(stack.get(i), skipTag)) {
						bottom = i;
						if (skipMode == 1) {
							break;
						}
					}
				}
			}
			// Without a go call, page is null and requestCode is -1.
			PageManager.popTo(bottom, page, requestCode);
		}
	}
}
