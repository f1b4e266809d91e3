/*
 * Service page whose data exposes bundle entries by key. getData returns the Serializable stored
 * under that key, or null if there is none, and leaves the cast to the caller.
 */
package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.ServiceViewer;

/**
 * 网页服务页面（消息盒子、商城、活动横幅等），内容放在 bundle 的 "serviceView" 中
 */
@PageSetting(value = ServiceViewer.class)
public class ServicePage extends MainContainerPage {

	public static class ServicePageData extends PageData {

		public Object getData(String key) {
			return getBundle().getSerializable(key);
		}
	}

	@Override
	public ServicePageData getPageData() {
		return (ServicePageData) super.getPageData();
	}
}
