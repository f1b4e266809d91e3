/*
 * Shows the account header: a head-portrait sub-viewer and, when weather info exists, a weather
 * title sub-viewer, stacked in a vertical LinearLayout. Annotation lookup and view injection are
 * handed to objects that UserAccountViewerAspect supplies, created on first use and then cached.
 * Each orientation change runs both sub-viewers' useByCreate, clears the layout, and re-adds the
 * head view with a height for that orientation and then the title. Clicks on the head viewer and
 * the guide callback's onClick2 both end at the OnAccountActionListener given to
 * setAccountListener.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleWeatherViewer;

import java.lang.annotation.Annotation;

/**
 * <b>功能描述：</b>账户信息显示层<br/>
 * <p>
 * <b>信息用途：</b> 用于显示用户账号的基本信息（头像、用户名、标题栏）。
 * </p>
 */
@ViewerSetting(layoutClasses = { LinearLayout.class, LinearLayout.class })
public class UserAccountViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	
	/*--------------------------------------------------
	 * 	InjectViewer——Do everything about
	 *  	@see UserAccountViewerAspect
	--------------------------------------------------*/
	
	private AnnotationProvider annotationProvider;
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		// The provider is fetched from the aspect only on the first call and reused afterwards.
		// getAspect throws NoAspectBoundException if the aspect failed to initialise.
		if (annotationProvider == null) {
			annotationProvider = UserAccountViewerAspect.getAspect().provideAnnotation(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}
	
	private InjectViewListener injectViewListener;
	@Override
	public void injectView(){ 
		// injectView and injectViewToSubViewer share one lazily created listener, so whichever
		// runs first creates it.
		if (injectViewListener == null) {
			injectViewListener = UserAccountViewerAspect.getAspect().provideInjectListener(this);
		}
		injectViewListener.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserAccountViewerAspect.getAspect().provideInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
	
	
	/** 账号登录时的监听器 */
	private OnAccountActionListener accountListener;

	/** 底部导航点击时的回调 */
	private BottomGuideViewer.ItemClickCallback guideListener;

	/*--------------------------------------------------
	 * 	Viewer1：TitleWeatherViewer
	--------------------------------------------------*/
	
	@ViewInject
	TitleWeatherViewer titleViewer;

	/*--------------------------------------------------
	 * 	Viewer2：用户头像（以及昵称）
	--------------------------------------------------*/
	
	@ViewInject
	UserHeadPortraitViewer headViewer;
	
	/**
	 * Refresh the user head's name and icon.
	 * @param resId The id of head icon.
	 * @param nickname The UserName.
	 */
	public void setHeadIconById(int resId, String nickname) {
		// The id is resolved through the global context's resources, so an unknown id fails here
		// with Resources.NotFoundException.
		headViewer.setHeadData(nickname, GlobalUtil.getContext().getResources().getDrawable(resId));
	}
	
	/**
	 * Refresh the user head's name only.
	 * @param nickname
	 */
	public void setHeadName(String nickname) {
		// A null icon makes the head viewer keep its current icon and change only the name.
		headViewer.setHeadData(nickname, null);
	}
	
	/**
	 * Refresh the user head's icon only.
	 * 
	 * @param drawable The head icon
	 */
	public void setHeadIcon(Drawable drawable) {
		// A null name makes the head viewer keep its current name.
		headViewer.setHeadData(null, drawable);
	}
	
	/**
	 * Callback: 点击头像、昵称后发生回调。
	 */
	public interface OnAccountActionListener {

		/**
		 * Called when the user's head area is clicked.
		 */
		void onAccountAction();

	}
	
	public UserAccountViewer() {
		// A guide click goes through notifyAccountAction. With no account listener set, it is only
		// logged.
		guideListener = new BottomGuideViewer.ItemClickCallback() {
			
			@Override
			public void onClick2() {
				notifyAccountAction();
			}
		};
	}
	
	@Override
	public void appear() {
		
		// Sub-viewers are used on each orientation change (the first appear is one), so that they take
		// the new orientation's layout and sizes before the layout below is redone.
		if (isOrientationChange()) {
			
			// 标题栏
			titleViewer.useByCreate(this, null);
			headViewer.useByCreate(this, null);
		}
		
		// On the initial orientation the content LinearLayout is made vertical and set to fill its
		// parent, before the block below adds children.
		if(isInitOrientation()) {
			LinearLayout backLayout = (LinearLayout) getContentView();
			backLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			backLayout.setLayoutParams(params);
			
		}
		
		/* 横竖屏不同的状态，改变不同的布局。 */
		if (isOrientationChange()) {
			LinearLayout backLayout = (LinearLayout) getContentView();
			// Children from the previous orientation are cleared so that the head and title views
			// are not stacked twice.
			backLayout.removeAllViews();
			// The head area is 145 dp high when not portrait and 120 dp in portrait. Only portrait
			// also gets a 10 dp top margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					isNotPortrait() ? LayoutUtils.dp2px(145f) : LayoutUtils.dp2px(120f));
			params.gravity = Gravity.CENTER;
			
			if (!isNotPortrait()) {
				LinearLayout.LayoutParams.class.cast(params).setMargins(0, LayoutUtils.dp2px(10f), 0, 0);
			}
			
			View headView = headViewer.getContentView();
			// A view may have only one parent, and addView throws IllegalStateException otherwise.
			// The head view is detached from whatever layout held it in the other orientation.
			if (headView.getParent() != null) {
				((ViewGroup) headView.getParent()).removeView(headView);
			}
			backLayout.addView(headViewer.getContentView(), params);
			// Called after the head is added, so the title sits below it.
			addTitleView();
		}
	}
	
	/**
	 * 恢复标题栏的显示
	 */
	@ClickAnno(value = { R.id.event_weather_info_change })
	public void addTitleView() {
		// Nothing is added while there is no weather info. This also runs on the
		// weather-info-change event and moves an already shown title to the end of the layout.
		if (WeatherController.InstanceHolder.INSTANCE.getWeatherInfo() != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutUtils.dp2px(80f));
			// The negative top margin pulls the title up into the head area's bottom: 15 dp when
			// not portrait, 20 dp in portrait.
			params.setMargins(0, isNotPortrait() ? -LayoutUtils.dp2px(15f) : -LayoutUtils.dp2px(20f), 0, LayoutUtils.dp2px(0f));
			params.gravity = Gravity.CENTER;
			View weatherView = titleViewer.getContentView();
			if (weatherView.getParent() != null) {
				((ViewGroup) weatherView.getParent()).removeView(weatherView);
			}
			((LinearLayout) getContentView()).addView(weatherView, params);
		}
	}
	
	/**
	 * [账号登录回调设置]
	 * Also passed on to {@link UserHeadPortraitViewer}.
	 * 
	 * @param accountListener
	 *            账号被触发操作后的监听器
	 */
	public void setAccountListener(OnAccountActionListener accountListener) {
		this.accountListener = accountListener;
		// headViewer is non-null here because the aspect's initialization advice fills it after
		// construction.
		headViewer.setAccountListener(accountListener);
	}

	/**
	 * Notifies {@link #accountListener}; only logs if it isn't set.
	 */
	private void notifyAccountAction() {
		if (accountListener != null) {
			accountListener.onAccountAction();
		} else {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> " + "未设置任何监听器");
			}
		}
	}
}
