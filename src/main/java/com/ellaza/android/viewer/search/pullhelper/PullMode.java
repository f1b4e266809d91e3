/*
 * Three values for whether the list is idle, pulled down, or pushed up.
 */
package com.ellaza.android.viewer.search.pullhelper;

/**
 * 当前是下拉还是上推.
 */
public enum PullMode {
	NORMAL, PULL, PUSH
}
