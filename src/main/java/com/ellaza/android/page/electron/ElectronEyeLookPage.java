/*
 * Page for viewing, changing or deleting one user speed camera. Its data stores the camera's index
 * in the bundle and the camera record as an object field, and both setters call change().
 */
package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeLookViewer;
import com.ellaza.navi.UserCameraData;

/**
 * 查看（修改、删除）一个用户电子眼的页面
 */
@PageSetting(value = ElectronEyeLookViewer.class, through = true, transparent = true)
public class ElectronEyeLookPage extends MainContainerPage {

	public static class LookPageData extends PageData {

		private static final String KEY_ELECTRON_ID = "electron_id";

		private UserCameraData cameraData;

		/**
		 * 用户电子眼的编号（在用户电子眼列表中的位置）
		 */
		public int getElectronId() {
			// Bundle.getInt returns 0 when the key was never set, the same value as a real id of
			// 0.
			return getBundle().getInt(KEY_ELECTRON_ID);
		}

		public void setElectronId(int electronId) {
			getBundle().putInt(KEY_ELECTRON_ID, electronId);
			change();
		}

		public UserCameraData getCameraData() {
			return cameraData;
		}

		public void setCameraData(UserCameraData cameraData) {
			this.cameraData = cameraData;
			change();
		}
	}

	@Override
	public LookPageData getPageData() {
		return (LookPageData) super.getPageData();
	}
}
