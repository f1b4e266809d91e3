/*
 * Handles a tap on the message-box shortcut of the user center's bottom guide. In preview mode it
 * only shows a toast. Otherwise it sends an analytics event and opens a ServicePage. That page
 * gets an ActivityConfigurationContent whose URL comes from the InvocationDispatcher aspect. It is
 * passed in the page bundle under "serviceView".
 */
package com.ellaza.android.viewer.user;

import android.os.Bundle;

import com.ellaza.android.intermediate.aspect.InvocationDispatcher;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.NetworkUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MessageBoxClickListener implements BottomGuideViewer.ItemClickCallback {

	/**
	 * Built once by initStaticParts when the class loads; each onClick2 call creates its own
	 * JoinPoint from it.
	 */
	private static JoinPoint.StaticPart messageUrlStaticPart = null;
	final UserCenterViewer userCenterViewer;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("UserCenterViewer.java", MessageBoxClickListener.class);
		messageUrlStaticPart = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "MESSAGE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 373);
	}

	MessageBoxClickListener(UserCenterViewer userCenterViewer) {
		this.userCenterViewer = userCenterViewer;
	}

	@Override
	public void onClick2() {
		try {
			if (NetworkUtil.isPreview()) {
				ToastUtil.showLong(this.userCenterViewer.getContext().getString(
						R.string.preview_no_support));
			} else {
				UMengAnalysis.sendEvent("user", "我的_消息盒子");
				ActivityConfigurationContent entity = new ActivityConfigurationContent();
				entity.setActivityTitle("");
				// the URL field read is routed through the aspect
				JoinPoint joinPoint = Factory.makeJP(messageUrlStaticPart, this, null);
				InvocationDispatcher dispatcher = InvocationDispatcher.aspectOf();
				Object[] closureArgs = {this, joinPoint};
				// Whatever the dispatcher returns for this closure and join point becomes the page
				// URL; a non-String result fails the cast with ClassCastException.
				entity.setPageUrl((String) dispatcher.dispatch(new UserCenterInitClosure(closureArgs).linkClosureAndJoinPoint(4096)));
				entity.setMapAdCheckBoxShow(false);
				ServicePage servicePage = new ServicePage();
				Bundle msgBundle = new Bundle();
				msgBundle.putSerializable("serviceView", entity);
				servicePage.getPageData().setBundle(msgBundle);
				PageManager.go(servicePage);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Ignores both arguments and returns ThirdPartyUrlConfigs.channelListUrl.
	 */
	static final String getMessageUrl(MessageBoxClickListener listener, JoinPoint joinPoint) {
		return ThirdPartyUrlConfigs.channelListUrl;
	}

	/**
	 * Rethrows any Throwable, checked or not, unchanged: the unchecked cast to T is erased, and
	 * the RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
