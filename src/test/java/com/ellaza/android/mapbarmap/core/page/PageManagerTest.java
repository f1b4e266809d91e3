package com.ellaza.android.mapbarmap.core.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageManagerTest {

	@ViewerSetting(layoutIds = { R.layout.sort_title_item, R.layout.sort_title_item_only })
	public static class TwoLayoutViewer extends BaseViewer {
	}

	@PageSetting(TwoLayoutViewer.class)
	public static class APage extends BasePage {
	}

	@PageSetting(TwoLayoutViewer.class)
	public static class BPage extends BasePage {
	}

	@PageSetting(TwoLayoutViewer.class)
	public static class CPage extends BasePage {
	}

	/** Records what its owner's interceptor had handed over when it was used. */
	public static class SubViewer extends TwoLayoutViewer {
		String seen;

		@Override
		public void appear() {
			seen = handedOver;
		}
	}

	@PageSetting(OwnerViewer.class)
	public static class OwnerPage extends BasePage {
	}

	public static class OwnerViewer extends TwoLayoutViewer {
		final SubViewer sub = new SubViewer();

		@Override
		public void appear() {
			if (isInitViewer()) {
				sub.useByAssignment(this, new android.view.View(getContext()));
			}
		}
	}

	static String handedOver;

	private final BackStackManager stack = BackStackManager.getInstance();

	@Before
	public void setUp() {
		stack.stack.clear();
		Robolectric.buildActivity(PageTestActivity.class).setup();
	}

	@Test
	public void goBackAndBackTo() {
		APage a = new APage();
		BPage b = new BPage();
		PageManager.go(a);
		PageManager.go(b);
		PageManager.go(new CPage());
		assertSame(b, stack.getPrev());

		PageManager.back();
		assertSame(b, stack.getCurrent());
		assertSame(a, stack.getPrev());

		PageManager.go(new CPage());
		PageManager.backTo(APage.class);
		assertSame(a, stack.getCurrent());
		assertNull(stack.getPrev());
	}

	@Test
	public void interceptorsPrepareBeforeTheSubViewersAreUsed() {
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {
			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer viewer) {
				return !(viewer instanceof OwnerViewer) ? null : new CommonViewerInterceptor() {
					@Override
					public void preSubUse(ViewerInterceptorChain chain) {
						super.preSubUse(chain);
						handedOver = chain.getTarget().isBacking() ? "restored" : "reset";
					}
				};
			}
		});
		OwnerPage owner = new OwnerPage();
		PageManager.go(owner);
		PageManager.go(new APage());
		PageManager.back();
		assertEquals("restored", ((OwnerViewer) owner.getViewer()).sub.seen);
	}

	@Test
	public void portraitUsesTheFirstLayout() {
		APage a = new APage();
		PageManager.go(a);
		BaseViewer viewer = a.getViewer();
		assertEquals("layout_portrait", viewer.getLayoutName());
		assertNotNull(viewer.getContentView().findViewById(R.id.tv_sort_item));
		assertNull(viewer.getContentView().findViewById(R.id.tv_sort_item_only));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeUsesTheSecondLayout() {
		APage a = new APage();
		PageManager.go(a);
		BaseViewer viewer = a.getViewer();
		assertEquals("layout_landscape", viewer.getLayoutName());
		assertNotNull(viewer.getContentView().findViewById(R.id.tv_sort_item_only));
	}
}
