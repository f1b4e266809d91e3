package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Jobs 23 and 46: an outside app's "go home" intent (actionType auto_navi, endType home) with no home set
 * opens the search centre; "我的位置" is saved as home and the route to it is requested: from the own position to
 * itself, which the engine refuses as too near.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoNaviHomeIntentJobTest {

	@Test
	public void goHomeIntentAsksForHomeThenRoutes() throws Exception {
		MainActivity a = AppRun.startToIndex();
		ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class,
				new Intent(a, MainActivity.class).putExtra("actionType", "auto_navi").putExtra("endType", "home")));
		AppRun.idle();
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchCenterPage);
		assertEquals(SpecifyPoiPurpose.HOME, ((SearchCenterPage) AppRun.current()).getPageData().getSpecifyPurpose());
		assertNull(FavoriteProviderUtil.queryOftenAddressByTrench(a, 1, true));

		Object viewer = AppRun.current().getViewer();
		Field guide = viewer.getClass().getDeclaredField("bottomGuide");
		guide.setAccessible(true);
		((BottomGuideViewer) guide.get(viewer)).getItem(0).getCallback().onClick2(); // 我的位置
		AppRun.idle(2);

		assertNotNull(FavoriteProviderUtil.queryOftenAddressByTrench(a, 1, true));
		// the chosen place came back to OutBeginController, which asked the engine for the route home
		assertEquals("起终点太近啦", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
