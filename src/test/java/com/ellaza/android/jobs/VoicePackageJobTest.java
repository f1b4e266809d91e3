package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 48: user centre "离线数据" → "导航语音" opens the voice packages: the engine stand-in's store lists
 * its one voice package beside the built-in voice; back returns to the data page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePackageJobTest {

	@Test
	public void voicePackagesListTheStoresPackage() {
		MainActivity a = AppRun.startToIndex();
		AppRun.click(a, R.id.tv_my);
		AppRun.click(a, R.id.v_user_navi_data);
		AppRun.click(a, R.id.v_navi_voice);
		AppRun.idle(2);
		assertTrue(AppRun.current() instanceof DatastoreDialectPage);
		ListView list = (ListView) a.findViewById(R.id.lv_datastore_dialect);
		// the built-in voice and the store's 粤语
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppRun.findText(list, "粤语") != null);

		PageManager.back();
		AppRun.idle();
		assertTrue(AppRun.current() instanceof DownloadDataPage);
	}
}
