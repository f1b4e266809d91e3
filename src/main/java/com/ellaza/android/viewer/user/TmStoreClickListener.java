/*
 * Handles a tap on the store row of the user center. It sends an analytics event, then fills an
 * ActivityConfigurationContent. The content's page URL is obtained from the InvocationDispatcher
 * aspect through a join point built from a static part prepared at class load. It opens a
 * ServicePage carrying that content in its bundle under "serviceView". Unlike the message-box
 * listener, there is no preview-mode check here.
 */
package com.ellaza.android.viewer.user;

import android.os.Bundle;

import com.ellaza.android.intermediate.aspect.InvocationDispatcher;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TmStoreClickListener implements SimpleItemViewer.ClickListener {

	/**
	 * Set once in the static initializer; every onItemClick builds a fresh JoinPoint from it.
	 */
	private static JoinPoint.StaticPart storeUrlStaticPart = null;
	final UserCenterViewer userCenterViewer;

	static
	{
		initStaticParts();
	}

	private static void initStaticParts()
	{
		Factory factory = new Factory("UserCenterViewer.java", TmStoreClickListener.class);
		storeUrlStaticPart = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "TM_STORE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 839);
	}

	TmStoreClickListener(UserCenterViewer userCenterViewer) {
		this.userCenterViewer=userCenterViewer;
	}

	@Override
	public void onItemClick() {
		try {
			UMengAnalysis.sendEvent("user", "我的_精选车品");

			ActivityConfigurationContent entity = new ActivityConfigurationContent();
			entity.setActivityTitle("");
			// the URL field read is routed through the aspect
			JoinPoint joinPoint = Factory.makeJP(storeUrlStaticPart, this, null);
			InvocationDispatcher dispatcher = InvocationDispatcher.aspectOf();
			Object[] closureArgs = {this, joinPoint};
			// The dispatcher's return value is cast to String and used as the page URL; anything
			// else fails with ClassCastException.
			entity.setPageUrl((String) dispatcher.dispatch(new UserCenterHeaderInitClosure(closureArgs).linkClosureAndJoinPoint(4096)));
			entity.setMapAdCheckBoxShow(false);
			ServicePage servicePage = new ServicePage();
			Bundle msgBundle = new Bundle();
			msgBundle.putSerializable("serviceView", entity);
			servicePage.getPageData().setBundle(msgBundle);
			PageManager.go(servicePage);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Ignores both arguments and returns ThirdPartyUrlConfigs.storeUrl.
	 */
	static final String getTmStoreUrl(TmStoreClickListener listener, JoinPoint joinPoint) {
		return ThirdPartyUrlConfigs.storeUrl;
	}

	/**
	 * Lets onItemClick rethrow any Throwable unchanged without declaring it; the cast to T is
	 * unchecked and erased.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
