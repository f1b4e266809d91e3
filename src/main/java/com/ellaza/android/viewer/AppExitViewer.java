/*
 * Shows a dialog in a mask window, aligned to the bottom of the parent and centred horizontally,
 * that offers to end navigation, quit the whole app or cancel. Annotation lookups and view
 * injection go to proxies that the matching aspect singleton builds on first use, so the three
 * LinearLayout fields are set only once injectView has run on the content view. Click listeners
 * are bound in appear, and only on the viewer's first initialization. The quit path saves a
 * clamped map zoom level and shuts down the datastores before it ends the process.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.UserController.SyncTokenStore;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.NaviState;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/** 
 * @Description: 退出提示Viewer
 */
@ViewerSetting(layoutIds=R.layout.lay_dialog_close_navigation)
public class AppExitViewer extends BaseViewer2 implements 
AnnotationProvider,InjectViewListener {
	/**
	 * Built on the first getAnnotation call and reused after that; getInstance throws if the
	 * aspect failed to load.
	 */
	private AnnotationProvider annotationProxy;
	/**
	 * Shared by injectView and injectViewToSubViewer, so whichever runs first creates it.
	 */
	private InjectViewListener viewListener;
	@InjectView(id=R.id.end_navigation)
	LinearLayout endNavigationView;
	@InjectView(id=R.id.exit_app)
	LinearLayout exitAppView;
	@InjectView(id=R.id.tv_navigation_cancel)
	LinearLayout cancelNavigationView;
	private MaskWindow maskWindow;
	/**
	 * Zoom level that is written to settings on exit; it starts at the upper clamp bound and is
	 * overwritten each time the exit item is clicked.
	 */
	float savedLevel = 13.01F;
	
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		if (annotationProxy == null) { 
			annotationProxy = AppExitViewerAspect.getInstance().createAnnotationProxy(this); 
		} 
		return annotationProxy.getAnnotation(type);
	}
	@Override
	public void injectView() {
		if (viewListener == null) { 
			viewListener = AppExitViewerAspect.getInstance().createViewListener(this); 
		} 
		viewListener.injectView();
	}
	@Override
	public void injectViewToSubViewer() {
		if (viewListener == null) { 
			viewListener = AppExitViewerAspect.getInstance().createViewListener(this); 
		} 
		viewListener.injectViewToSubViewer();
	}
	
	/** 显示dialog的方法 */
	public void showDialog(ViewGroup parent){
		// Closing any window that is still showing first means repeated calls never stack two
		// dialogs.
		dismissDialog();
		maskWindow = MaskWindow.getMaskWindow();
		maskWindow.setDisappear(true);//设置弹出的Window可以dismiss
		// The end-navigation item is hidden when not navigating and shown again while
		// navigating.
		if (!NaviStatus.NAVIGATING.isActive()) { //如果不处于导航状态
			endNavigationView.setVisibility(View.GONE);//关闭导航item隐藏
		} else {
			endNavigationView.setVisibility(View.VISIBLE);
		}//end if 
		maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		maskWindow.setContentView(getContentView());//设置View
		// Anchors the window to the parent's bottom edge with zero offset and centres it
		// horizontally.
		maskWindow.showAtLocation(parent,new ViewAlignmentShifter.Align(parent, ViewAlignmentShifter.Mode.AlginBottom, 0),
				new ViewAlignmentShifter.Align(parent, ViewAlignmentShifter.Mode.CenterHorizontal, 0));
	}
	/** 销毁弹出窗口的方法 */
	public void dismissDialog(){
		if (maskWindow!=null && maskWindow.isShowing()){
			maskWindow.dismiss();
		}
	}
	
	/** 判断弹出窗口是否显示 */
	public boolean isDialogShowing(){
		// False before the first showDialog call, since no window has been fetched yet.
		return maskWindow!=null ? maskWindow.isShowing() : false;
	}
	
	@Override
	public void appear() {
		// Binds the listeners once per viewer initialization; later appear calls keep the existing
		// ones.
		if(isInitViewer()){
			bindListeners();
		}
	}
	
	private void bindListeners() {
		/*关闭导航*/
		endNavigationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes false to exitOrFinishSafe, then closes the dialog; the null check covers
				// a click that arrives when this viewer never showed a window.
				NaviStatusController.InstanceHolder.instance
					.exitOrFinishSafe(false);
				
				if(maskWindow != null){
					maskWindow.dismiss();
				}
			}
		});
		
		/*退出应用程序*/
		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*清除导航状态*/
				NaviState.clear();
				
				float mapLevel = MapController.SingletonHolder.instance.getZoomLevel();
				
				// Clamps the level to 11.01 through 13.01: 15 saves 13.01, 12.5 stays 12.5 and 9
				// rises to 11.01. The int cast when storing truncates these to 13, 12 and 11.
				if (mapLevel >= 13.01F) {
					savedLevel = 13.01F;
				} else if (mapLevel >= 11.01F) {
					savedLevel = mapLevel;
				} else {
					savedLevel = 11.01F;
				}
				
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.i(LogTag.DRAW, " -->> , this = " + this + ", map currentLevel = " + mapLevel + ", saveLevel = " + savedLevel);
				}
				/*保存导航中的地图缩放级别*/
				AppSettings.mapZoomViewerInfo.set((int) savedLevel);
				
				/*退出数据库*/
				DatastoreController.exitAllDatastores();
				// 退出数据库
				DatastoreDialectController.getInstance().exitDatastore();
				// These steps must stay ahead of System.exit(0) below, which ends the process, so
				// nothing placed after it runs.
				UMengAnalysis.onKill();// 在整个应用退出时被调用。
				SyncTokenStore.instance.setIsNeedLoadUserDetail(true);
				
				/*退出当前的应用*/
				System.exit(0);
			}
		});
		
		/*取消退出*/
		cancelNavigationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the dialog; navigation and app state are left untouched.
				if(maskWindow != null){
					maskWindow.dismiss();
				}
			}
		});
	}
	
}
