/*
 * Checks that settings, view injection and init advice supplied by hand-written aspects reach page
 * viewers. JoinedPage's viewer gets these from JoinedViewerAspect, and SelfJoinedPage's viewer
 * also runs its own advice from its constructor. Each test empties the back stack and sets up a
 * fresh PageTestActivity, then opens a page with PageManager.go and inspects the viewer that page
 * created. The last test calls HintViewerAspect.findAnnotation directly and compares its result
 * with the annotation read by reflection.
 */
package com.ellaza.android.mapbarmap.core.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.HintViewerAspect;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AspectJoinTest {

	@PageSetting(JoinedViewer.class)
	public static class JoinedPage extends BasePage {
	}

	@PageSetting(SelfJoinedViewer.class)
	public static class SelfJoinedPage extends BasePage {
	}

	@Before
	public void setUp() {
		// The stack belongs to a singleton that outlives a single test, so it is cleared before
		// each test to keep earlier pages out of it.
		BackStackManager.getInstance().stack.clear();
		Robolectric.buildActivity(PageTestActivity.class).setup();
	}

	@Test
	public void initAdviceAndMixinsOfTheJoinedAspectTakeEffect() {
		JoinedPage page = new JoinedPage();
		PageManager.go(page);
		JoinedViewer viewer = (JoinedViewer) page.getViewer();
		// One run means the viewer's initialization advice ran once while PageManager.go built the
		// page; the after-advice is also what filled sub.
		assertEquals(1, viewer.initRuns);
		assertNotNull(viewer.sub);
		// 设置来自 aspect 的 mixin（类上没有 @ViewerSetting），注入来自 createViewInjector
		assertNotNull(viewer.getContentView());
		// The title field must be the very view found in the content view under tv_sort_item, set
		// by the injector JoinedViewer takes from its aspect.
		assertSame(viewer.getContentView().findViewById(R.id.tv_sort_item), viewer.title);

		PageManager.refreshCurrent();
		// Refreshing the current page must not rerun the initialization advice, so the count stays
		// at 1.
		assertEquals(1, viewer.initRuns);
	}

	@Test
	public void adviceRunByTheConstructorIsNotRunAgain() {
		SelfJoinedPage page = new SelfJoinedPage();
		PageManager.go(page);
		SelfJoinedViewer viewer = (SelfJoinedViewer) page.getViewer();
		// SelfJoinedViewer's constructor already ran SelfJoinedViewerAspect's advice once; a
		// second run anywhere else would make this 2.
		assertEquals(1, viewer.selfRuns);
		// 父类 JoinedViewer 的 aspect 仍由框架调用
		assertEquals(1, viewer.initRuns);
	}

	@Test
	public void mendedHashConstantFindsTheViewerSetting() {
		// The test expects a non-null ViewerSetting whose layoutIds equal the ones read by
		// reflection from HintViewer's own annotation.
		ViewerSetting woven = HintViewerAspect.findAnnotation(ViewerSetting.class);
		assertNotNull(woven);
		Assert.assertArrayEquals(HintViewer.class.getAnnotation(ViewerSetting.class).layoutIds(), woven.layoutIds());
	}
}
