/*
 * Searches a view tree depth-first, parent before children, for the index-th view carrying a given
 * id, counting matches across the whole tree. A one-element array carries the remaining count
 * through the recursion so every branch shares it. Index 0 returns the first match, and no root or
 * too few matches gives null.
 */
package com.ellaza.android.mapbarmap.core.inject;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在根 view 下查找 view
 */
public class ViewFinder {
	private final View root;

	public ViewFinder(View root) {
		this.root = root;
	}

	/**
	 * 返回根 view 下第 index 个 id 为 id 的 view，没有则返回 null
	 */
	public View findViewById(int id, int index) {
		if (root == null) {
			return null;
		}
		int[] count = { index };
		return find(root, id, count);
	}

	private static View find(View view, int id, int[] count) {
		if (view.getId() == id) {
			if (count[0] == 0) {
				return view;
			}
			// Example: index 1 lets the first match pass (count 1 to 0) and returns the next one
			// found.
			count[0]--;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id, count);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
