package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.search.SearchNearbyPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: nearby search, from the index page's "around" button. The centre's reverse geocoding
 * has no answer here (online service placeholder, engine stand-in), so a search asks for network
 * or offline maps.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySearchJobTest {

	@Test
	public void aroundOpensNearbySearch() {
		MainActivity activity = AppRun.startToIndex();
		AppRun.click(activity, R.id.tv_around);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchNearbyPage);

		EditText edit = (EditText) AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText("银行");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(1);
		assertEquals("请保持网络畅通，或下载离线地图后使用!", AppRun.toastText());
	}

}
