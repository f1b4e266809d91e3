package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 47: user centre "离线数据" → "离线导航" opens the offline data store; with no data tree from
 * the engine's datastore it shows no download task, and a city search finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

	@Test
	public void offlineDataStoreShowsEmptyListsAndSearchFindsNothing() {
		MainActivity a = AppRun.startToIndex();
		AppRun.click(a, R.id.tv_my);
		AppRun.click(a, R.id.v_user_navi_data);
		assertTrue(AppRun.current() instanceof DownloadDataPage);

		AppRun.click(a, R.id.v_offline_navi);
		AppRun.idle(2);
		assertTrue(AppRun.current() instanceof DataStorePage);
		assertTrue(DatastoreController.getInstance().isInitialized());
		TextView empty = (TextView) a.findViewById(R.id.tv_empty_view);
		assertEquals("暂无下载任务", empty.getText().toString());
		assertTrue(empty.isShown());

		((EditText) a.findViewById(R.id.et_search)).setText("北京");
		AppRun.idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_empty_view).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_title_search_del).getVisibility());
	}
}
