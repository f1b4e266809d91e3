package com.ellaza.android.viewer;

import com.ellaza.android.manager.MapbarControllable;

/**
 * 监听ExternalType变化的接口
 *
 */
public interface ExternalTypeListener {
	/**
	 * ExternalType发生变化时
	 *
	 * @param externalType
	 *            当前的ExternalType
	 */
	public void onExternalTypeChanged(MapbarControllable.ExternalType externalType);

}
