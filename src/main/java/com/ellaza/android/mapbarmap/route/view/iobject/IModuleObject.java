/*
 * Contract with two no-argument calls, init and reflash, for the parts of a route page.
 */
package com.ellaza.android.mapbarmap.route.view.iobject;

/**
 * 路线界面中的一个组成部分：初始化与刷新
 */
public interface IModuleObject {

	void init();

	void reflash();
}
