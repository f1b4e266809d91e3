/*
 * Drives PageManager over PageTestActivity to check navigation and the viewer lifecycle. It covers
 * go, back and backTo against BackStackManager's stack, hiding of the page below along with its
 * popups, and a back call made off the main thread. It also checks that an interceptor's preSubUse
 * runs before a sub viewer is used, that a sub set up in preSubUse appears once, and that the
 * layout is chosen by orientation. The static handedOver carries a value from the test's
 * interceptor to SubViewer.appear, and only that interceptor writes it.
 */
package com.ellaza.android.mapbarmap.core.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/**
	 * Two layout ids; the orientation tests expect the first in portrait and the second in
	 * landscape.
	 */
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
			// Copies handedOver at appear time, so seen holds whatever the interceptor wrote most
			// recently before this use.
			seen = handedOver;
		}
	}

	@PageSetting(value = TwoLayoutViewer.class, transparent = true, through = true)
	public static class SeeThroughPage extends BasePage {
	}

	@ViewerSetting(layoutIds = { R.layout.sort_title_item })
	public static class APopup extends PopupViewer {
	}

	@PageSetting(OwnerViewer.class)
	public static class OwnerPage extends BasePage {
	}

	public static class OwnerViewer extends TwoLayoutViewer {
		final SubViewer sub = new SubViewer();

		@Override
		public void appear() {
			// The sub is attached by assignment, with a new plain View, only when isInitViewer()
			// is true.
			if (isInitViewer()) {
				sub.useByAssignment(this, new android.view.View(getContext()));
			}
		}
	}

	@PageSetting(AddingOwnerViewer.class)
	public static class AddingOwnerPage extends BasePage {
	}

	/** Sets up its sub in preSubUse before super.preSubUse, as BaseViewer documents. */
	public static class AddingOwnerViewer extends TwoLayoutViewer {
		int subAppeared;
		final BaseViewer sub = new TwoLayoutViewer() {
			@Override
			public void appear() {
				subAppeared++;
			}
		};

		@Override
		public void preSubUse() {
			// The auto-add listener is given the content view cast to ViewGroup, so this viewer's
			// layout root must be a ViewGroup.
			sub.useByCreateWithAdd(this, new AutoAddContentViewListener(sub, (android.view.ViewGroup) getContentView()));
			super.preSubUse();
		}
	}

	static String handedOver;

	/**
	 * Same singleton PageManager uses, so its stack reflects every go and back.
	 */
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
		// With a, b and a CPage pushed in that order, the entry below the current one is b.
		assertSame(b, stack.getPrev());

		PageManager.back();
		assertSame(b, stack.getCurrent());
		assertSame(a, stack.getPrev());

		PageManager.go(new CPage());
		// Trace: the stack a, b, new CPage unwinds to a, the most recent APage, leaving nothing
		// below it, so getPrev is null.
		PageManager.backTo(APage.class);
		assertSame(a, stack.getCurrent());
		assertNull(stack.getPrev());
	}

	/** A page opened over another, see-through or not, leaves only itself on screen, and the popups shown on the one below close. */
	@Test
	public void onlyTheCurrentPageShows() throws Exception {
		APage a = new APage();
		PageManager.go(a);
		APopup popup = new APopup();
		popup.show();
		PageManager.go(new SeeThroughPage());
		// a's container is GONE even though SeeThroughPage is declared transparent and through.
		assertEquals(android.view.View.GONE, a.getContainer().getVisibility());
		assertFalse(popup.isShowing());

		// back from a request's answer on another thread goes back on the main thread
		Thread answer = new Thread(PageManager::back);
		answer.start();
		answer.join();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertSame(a, stack.getCurrent());
		// Once back on a, its container is made VISIBLE again.
		assertEquals(android.view.View.VISIBLE, a.getContainer().getVisibility());
	}

	@Test
	public void interceptorsPrepareBeforeTheSubViewersAreUsed() {
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {
			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer viewer) {
				// Returns null for every viewer other than OwnerViewer, so only the owner gets
				// this interceptor.
				return !(viewer instanceof OwnerViewer) ? null : new CommonViewerInterceptor() {
					@Override
					public void preSubUse(ViewerInterceptorChain chain) {
						super.preSubUse(chain);
						// Trace: the first go sees isBacking false and writes "reset", and back to
						// the owner sees it true and writes "restored". The assertion expects
						// SubViewer.appear to have copied the latter, so preSubUse must run before
						// the sub is used.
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
	public void aSubSetUpInPreSubUseAppearsOncePerUse() {
		AddingOwnerPage page = new AddingOwnerPage();
		PageManager.go(page);
		// One appearance proves that setting the sub up in preSubUse does not show it twice per
		// use.
		assertEquals(1, ((AddingOwnerViewer) page.getViewer()).subAppeared);
	}

	@Test
	public void portraitUsesTheFirstLayout() {
		APage a = new APage();
		PageManager.go(a);
		BaseViewer viewer = a.getViewer();
		// In the default orientation the first layout id is used, so only tv_sort_item is present
		// and tv_sort_item_only is absent.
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
