package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 22: share a place from its bubble. The place's link is exchanged for a short link, which the share
 * sheet carries: 微信 shows the share stand-in's "not installed" hint, 取消 closes the sheet, 短信 opens
 * the phone's SMS app with the link, and sending to the car asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePlaceJobTest {

	@Test
	public void bubbleShareSheetChoices() throws InterruptedException {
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

		GridView platforms = openShareSheet(activity); // 微信, 朋友圈, 微博, 短信, 车机
		platforms.performItemClick(null, 0, 0);
		AppRun.idle(1);
		assertEquals("无法分享到微信：未安装客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(ShareDialog.getInstance().isShowing());
		TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.intent_btn);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertFalse(ShareDialog.getInstance().isShowing());

		openShareSheet(activity).performItemClick(null, 3, 3);
		AppRun.idle(1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("天安门"));
		assertFalse(ShareDialog.getInstance().isShowing());

		openShareSheet(activity).performItemClick(null, 4, 4);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof UserLoginPage);
	}

	/** Taps the bubble's share; the short-link request runs on a worker thread and its answer is handed to the main looper. */
	private static GridView openShareSheet(MainActivity activity) throws InterruptedException {
		AppRun.click(activity, R.id.iv_share_anchor);
		for (int i = 0; i < 100 && !ShareDialog.getInstance().isShowing(); i++) {
			Thread.sleep(100);
			AppRun.idle(1);
		}
		assertTrue(ShareDialog.getInstance().isShowing());
		UMengSocialComponent.ShareContent content = ReflectionHelpers.getField(ShareDialog.getInstance(), "shareContent");
		assertTrue(content.getWebUrl(), content.getWebUrl().matches("http://w\\.navcorp\\.example/surl/\\w+"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (GridView) dialog.findViewById(R.id.share_content);
	}
}
