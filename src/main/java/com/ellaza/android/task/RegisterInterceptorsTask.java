/*
 * Registers interceptor factories with the viewer and page interceptor managers, then finishes.
 * Three viewer factories each return either an interceptor or null for a given viewer: a map-state
 * restorer for page viewers of transparent pages, an external-event interceptor for page viewers
 * that implement ExternalTypeListener, and one shared interceptor that recolours the title bar. A
 * single page factory gives every page the same interceptor, which reports page start and end
 * analytics, refreshes full-screen mode, checks orientation, hides the keyboard and lets the back
 * key close the status-bar expand viewer first.
 */
package com.ellaza.android.task;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ellaza.android.MainActivity;
import com.ellaza.android.interceptor.ExternalEventInterceptor;
import com.ellaza.android.interceptor.MapStateRestoreInterceptor;
import com.ellaza.android.manager.TitleColorManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorManager;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer;
import com.umeng.social.UMengAnalysis;

/**
 * 注册页面与视图的通用拦截器
 */
public class RegisterInterceptorsTask extends BaseTask {

	@Override
	public void doWork() {
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {

			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer v) {
				BasePage page = v.getPage();
				// Returning null means this factory contributes no interceptor for the viewer.
				if (v.isPageViewer() && page.isTransparent()) {
					return new MapStateRestoreInterceptor();
				}
				return null;
			}
		});
		
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {

			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer v) {
				if (v.isPageViewer()) {
					if (v instanceof ExternalTypeListener) {
						return new ExternalEventInterceptor();
					}
				}
				return null;
			}

		});
		
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {
			// This one instance is created together with the factory and returned for every page
			// viewer; it keeps no per-viewer fields.
			private CommonViewerInterceptor interceptor = new CommonViewerInterceptor() {
				
				@Override
				public void appear(ViewerInterceptorChain chain) {
					BaseViewer target = chain.getTarget();
					// The title colour is updated only when the viewer appears through forward or
					// back navigation, and the chain continues in every case.
					if (target.isGoing() || target.isBacking()) {
						updateTitleBarColor(target);
					}
					super.appear(chain);
				}
				private void updateTitleBarColor(BaseViewer target) {
					  // Landscape layouts keep whatever colour the manager already holds.
					  if (target.isTargetLayout("layout_landscape")) {
	                        return;
	                 }
					  boolean done = false;
		                TitleColorManager colorManager = TitleColorManager.getInstance();
		                if (target.getContentView() != null) {
		                    View viewWithTag = target.getContentView().findViewWithTag("MapBarTitle");
		                    if (viewWithTag != null) {
		                        // A ColorDrawable background supplies its own colour. Any other
		                        // background, including null, falls back to page_title_bg.
		                        if (viewWithTag.getBackground() instanceof ColorDrawable) {
		                        	ColorDrawable drawable = (ColorDrawable) viewWithTag.getBackground();
									colorManager.setColor(drawable.getColor());
									done = true;
								} else {
									colorManager.setColor(LayoutUtils.getColorById(R.color.page_title_bg));
									done = true;
								} 
		                    }
		                }
		                // 没有内容视图或其中没有Tag为MapBarTitle的控件
		                if (!done) {
		                	 colorManager.setColor(0);
		                }
				}

				
			};
			@Override
			public CommonViewerInterceptor getInterceptor(BaseViewer v) {
				if (v.isPageViewer()) {
					return interceptor;
				}
				return null;
			}
		});
		/*
		 * 通用页面拦截器
		 */
		PageInterceptorManager.registerFactory(new PageInterceptorFactory() {
			private CommonPageInterceptor interceptor = new CommonPageInterceptor() {

				@Override
				public View onAppear(PageInterceptorChain chain) {
					BasePage target = chain.getTarget();
					// The page's fully qualified class name is the analytics key, and onDisappear
					// sends the same key to onPageEnd.
					UMengAnalysis.onPageStart(target.getClass().getName());
					((MainActivity)GlobalUtil.getMainActivity()).updateFullScreen();
					// Orientation is verified only on go or back transitions, not on other appear
					// events.
					if (target.isGoing() || target.isBacking()) {
						// 屏幕方向校验
						PageSceneHelper.verifyCurrentPageOrientation();
					}
					return super.onAppear(chain);
				}

				@Override
				public void onDisappear(PageInterceptorChain chain) {
					BasePage target = chain.getTarget();
					UMengAnalysis.onPageEnd(target.getClass().getName());
					if (target.isGoing() || target.isBacking()) {
						// On disappear the keyboard is hidden only for navigation transitions,
						// whereas onPause hides it on every pause.
						GlobalUtil.hideKeyboard();
					}
					super.onDisappear(chain);
				}

				@Override
				public boolean onBackPressed(PageInterceptorChain chain) {
					boolean consumed = false;
					MapStatusBarExpandViewer viewer = BasicManager
							.getInstance().getViewer(MapStatusBarExpandViewer.class);
					// 返回键优先关闭正在显示的状态栏展开视图
					if (null != viewer && viewer.isShowing()) {
						viewer.dismiss();
						// When the expand viewer was showing, super.onBackPressed is not called,
						// so the rest of the chain never sees this back press.
						consumed = true;
					} else
						consumed = super.onBackPressed(chain);
					return consumed;
				}

				@Override
				public int getPriorityLevel() {
					return 12999;
				}
				@Override
				public void onPause(PageInterceptorChain chain) {
					super.onPause(chain);
					 // The keyboard is hidden only after the chain's onPause has run.
					 GlobalUtil.hideKeyboard();
				}
			};

			@Override
			public CommonPageInterceptor getInterceptor(BasePage page) {
				// Every page receives the same interceptor instance, whatever its type.
				return interceptor;
			}
		});
		finish();
	}

}
