package com.ellaza.android.mapbarmap.core.listener;

/**
 * 回退栈变化监听
 */
public interface IBackStackListener {
}
