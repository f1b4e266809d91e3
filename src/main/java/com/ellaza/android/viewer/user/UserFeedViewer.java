/*
 * Shows a FeedbackAPI feedback screen inside this viewer. On first init it opens a transaction on
 * the main activity's fragment manager. It gives FeedbackAPI a callback that puts the feedback
 * fragment into the user_feed container, and a leave callback that goes back one page. onDestroy
 * clears the fragment and activity held by FeedbackAPI, and annotation lookups go through
 * UserFeedViewerAspect.
 */
package com.ellaza.android.viewer.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.concurrent.Callable;

@ViewerSetting(layoutIds = R.layout.lay_usefeed)
public class UserFeedViewer extends BaseViewer2 implements AnnotationProvider {
	@SuppressWarnings("unused")
	private int backgroundResId = R.drawable.yw_1222;
	@Override
	public void appear() {
		if (isInitViewer()) {
			FragmentManager fm = ((MainActivity) GlobalUtil.getMainActivity()).getMainFragmentManager();
			final FragmentTransaction transaction = fm.beginTransaction();
			// The fragment is fetched before registering and is captured by the callback; the
			// transaction is committed only when FeedbackAPI calls it.
			Fragment feedbackFragment = FeedbackAPI.getFeedbackFragment();
			final Fragment fragment = feedbackFragment;
			
			// 回调中将反馈 Fragment 放入 user_feed 容器
			FeedbackAPI.setFeedbackFragment(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					transaction.replace(R.id.user_feed, fragment);
					transaction.commit();
					return null;
				}
			}, null);
			
			/**
			 * 离开反馈页面时的回调: 返回上一页
			 */
			FeedbackAPI.addLeaveCallback(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					// Leaving feedback pops this page through PageManager.
					PageManager.back();
					return null;
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		FeedbackAPI.cleanFeedbackFragment();
		FeedbackAPI.cleanActivity();
	}

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// The aspect's provider is created on first use and kept in annotationDelegate.
		Annotation anno = null;
		if (annotationDelegate == null) {
			annotationDelegate = UserFeedViewerAspect.getInstance()
					.createAnnotationDelegate(this);
		}
		anno = annotationDelegate.getAnnotation(annoClass);

		return anno;
	}
	private AnnotationProvider annotationDelegate;
}
