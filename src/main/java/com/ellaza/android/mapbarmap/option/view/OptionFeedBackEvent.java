/*
 * Binds the advice-feedback page to the framework. Registering a view only records it as
 * parentView, and setViewData opens the feedback library's own activity when given
 * option_advice_feedback. The other callbacks do nothing, and back always returns to the previous
 * page.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈：反馈内容由反馈组件的界面填写和提交
 */
public class OptionFeedBackEvent extends ViewEventAbs {

	public OptionFeedBackEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
	}

	/**
	 * 意见反馈：打开反馈界面
	 */
	public void setViewData(OPTION_VIEW_TYPE type, Object obj) {
		// Any other type is ignored, so this event cannot open other option pages.
		if (type == OPTION_VIEW_TYPE.option_advice_feedback) {
			new FeedbackAgent(context).startFeedbackActivity();
		}
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Returning true marks the back key as consumed after goBack has run.
		goBack();
		return true;
	}
}
