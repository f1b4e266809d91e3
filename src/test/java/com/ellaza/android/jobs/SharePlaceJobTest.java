package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.widget.GridView;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.dialog.ShareDialog;
import com.umeng.social.UMengSocialComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 22: share a place from its bubble. The place's link is exchanged for a short link, which the share
 * dialog carries; sending to the car asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePlaceJobTest {

	@Test
	public void bubbleShareOpensDialogAndCarShareAsksForLogin() throws InterruptedException {
		MainActivity activity = AppRun.startToIndex();
		Poi poi = new Poi();
		poi.setName("天安门");
		poi.setCity("北京市");
		poi.setPoint(new Point(11639750, 3990850));
		SuggestionProviderUtil.insertOrUpdateSuggestion(activity, poi);
		AppRun.click(activity, R.id.page_title);
		AppRun.idle(1);
		((ListView) activity.findViewById(R.id.v_search_history)).performItemClick(null, 0, 0);
		AppRun.idle(1);

		AppRun.click(activity, R.id.iv_share_anchor);
		// the short-link request runs on a worker thread; its answer is handed to the main looper
		for (int i = 0; i < 100 && !ShareDialog.getInstance().isShowing(); i++) {
			Thread.sleep(100);
			AppRun.idle(1);
		}
		assertTrue(ShareDialog.getInstance().isShowing());
		UMengSocialComponent.ShareContent content = ReflectionHelpers.getField(ShareDialog.getInstance(), "shareContent");
		assertTrue(content.getWebUrl(), content.getWebUrl().matches("http://w\\.navcorp\\.example/surl/\\w+"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView platforms = (GridView) dialog.findViewById(R.id.share_content);
		platforms.performItemClick(null, 4, 4); // 微信, 朋友圈, 微博, 短信, 车机
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof UserLoginPage);
	}
}
