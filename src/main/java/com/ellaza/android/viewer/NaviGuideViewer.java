/*
 * Shows a swipeable set of guide images with page dots and a start button, then hands control on
 * by finishing GuideTask. On first init, images are looked up by resource name and fed to a
 * ViewPager through an adapter over guideViews. Page changes move the selected dot and, on the
 * last page, swap the dots for the button and checkbox. The task also starts with no user action
 * when there are no images, when Scene.OBU is already current or the layout is not portrait, or
 * when the scene later changes to OBU while the listener registered here waits. Leaving the viewer
 * unregisters that listener.
 */
package com.ellaza.android.viewer;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.GuideTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.viewer.title.TitleViewer;

import java.util.ArrayList;

/**
 * 导航向导
 */
@ViewerSetting(layoutIds = R.layout.lay_navi_guide)
public class NaviGuideViewer extends BaseViewer2 {
	private static final String TAG = "NAVIGUIDEVIEW";
	/**
	 * Key under which the scene listener is registered and later removed.
	 */
	private static final String viewerName = "com.ellaza.android.viewer.NaviGuideViewer";
	
	@InjectView(R.id.guide)
	ViewPager guidePager;// 导航引导图片
	@InjectView(R.id.guide_point)
	LinearLayout guidePointContainer;// 导航引导图导航点
	/**
	 * One dot per guide view, indexed by page.
	 */
	private ImageView[] pointerImages;
	@InjectView(R.id.guide_button)
	Button guideButton;// 导航引导图开始导航按钮
	@InjectView(R.id.guide_check)
	CheckBox guideCheck;// 是否放置桌面快捷方式
	
	@ViewInject
	TitleViewer titleViewer;
	
	private ArrayList<View> guideViews;// 导航引导图列表
	private boolean dragging = false;// ViewPager是否正在被拖动
	/**
	 * Index of the dot currently shown as selected; setupPointers resets it to 0.
	 */
	private int currentPage;// 记录当前第几页
	/**
	 * True from registering the scene listener until startGuideTask; lets a later appear register
	 * the listener again after onDisappear has removed it.
	 */
	private boolean waitingForScene = false;// 是否正在等待切换到车机场景
	/**
	 * Each page object is the guide view itself, added to the container on instantiate and removed
	 * on destroy, and isViewFromObject matches them by identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Zero pages until loadGuideViews has run.
			return guideViews == null ? 0 : guideViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(guideViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = guideViews.get(position);
			container.addView(view);
			return view;
		}
	};


	@Override
	public void preSubUse() {
		// The title's close button is disabled before the base setup runs.
		titleViewer.setCloseEnabled(false);
		super.preSubUse();
	}
	@Override
	public void appear() {
		// Called on every appearance but only acts on first init or while waiting for the in-car
		// scene; it may start the guide task at once.
		setupSceneListener();
		if(isInitViewer()) {
			// Keeps up to four pages on each side of the current one attached, so swiping doesn't
			// rebuild them.
			guidePager.setOffscreenPageLimit(4);
			guidePager.setAdapter(pagerAdapter);
			guidePager.setOnPageChangeListener(new GuidePageChangeListener());
			loadGuideViews();
			setupPointers();
			// 没有引导图时直接执行引导任务
			if(guideViews == null || guideViews.size() == 0) {
				startGuideTask();
			}
			// Notifying after loading makes the pager pick up the new page count.
			pagerAdapter.notifyDataSetChanged();
		}
		if(isInitOrientation()) {
			// Attached when isInitOrientation reports true; a click pins the shortcut if the box
			// is checked, then starts the guide task.
			guideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(guideCheck.isChecked()) { // 放置快捷方式
						SystemHelper.addPinnedShortcut(GlobalUtil.getContext());
					}
					startGuideTask();
				}
			});
		}
		
		// 设置checkbox是否隐藏。
		if(AppUtils.isOneKeyNaviHidden()){
			guideCheck.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onDisappear() {
		// Removing the listener here is why waitingForScene must survive, so the next appear can
		// register it again.
		super.onDisappear();
		removeSceneListener();
	}
	private void setupSceneListener() {//监听设置导航的情景模式的变化
		// Acts on first init or on a later appear while still waiting; otherwise it does nothing.
		if(isInitViewer() || waitingForScene) {
			// 非车机场景且竖屏时，等待切换到车机场景
			if(!SceneController.SceneControllerHolder.instance.isCurrentScene(Scene.OBU) && !this.isNotPortrait()) {
				waitingForScene = true;
				SceneController.SceneControllerHolder.instance.registerSceneChangedListener(new SceneChangedListener() {
					@Override
					public void onSceneChanged(Scene old, Scene cur) {
						// Only a change to OBU ends the wait; the listener removes itself before
						// starting the task.
						if(cur != null && cur == Scene.OBU) {
							removeSceneListener();
							startGuideTask();
						}
					}
				}, viewerName);
			} else {
				startGuideTask();
			}
		}
	}
	private void removeSceneListener() {//移除情景监听
		SceneController.SceneControllerHolder.instance.unregisterSceneChangedListener(viewerName);
	}
	private void loadGuideViews() {// 加载导航引导图
		guideViews = new ArrayList<View>();
		// Tries ic_guide_1 to ic_guide_9 in order and stops at the first missing name, so with
		// images 1, 2 and 4 present only two views load.
		for(int i = 1; i < 10; ++i) {
			try {
				final int drawableId = GlobalUtil.getContext().getResources().getIdentifier("ic_guide_" + i, "drawable", GlobalUtil.getContext().getPackageName());
				if(drawableId > 0) {
					guideViews.add(createGuideImage(drawableId));
				} else {
					break;
				}
			} catch(Exception e) {
				// Any lookup failure is logged and ends the scan with the views found so far.
				Log.e(TAG, "GuideViewer:" + e.getMessage());
				e.printStackTrace();
				break;
			}
		}
	}
	private ImageView createGuideImage(int drawableId) {
		ImageView i = new ImageView(GlobalUtil.getContext());
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setImageResource(drawableId);
		return i;
	}
	private void setupPointers() {// 添加导航点
		// guideViews must already be loaded; one dot is made for each view.
		final int pointerCount = guideViews.size();
		pointerImages = new ImageView[pointerCount];
		int padding = (int)GlobalUtil.getContext().getResources().getDimension(R.dimen.space_3);
		// A single LayoutParams object is shared by all dots.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < pointerCount; i++) {
			ImageView iv = createPointerImage(padding);
			iv.setLayoutParams(lp);
			pointerImages[i] = iv;
			pointerImages[i].setEnabled(true);
			pointerImages[i].setTag(Integer.valueOf(i));
			guidePointContainer.addView(iv);
		}
		currentPage = 0;
		// With no images, no dot is selected.
		if(pointerCount > 0) {
			pointerImages[currentPage].setImageResource(R.drawable.ic_guide_pointer_selected);
		}
	}
	private ImageView createPointerImage(int padding) {
		ImageView iv = new ImageView(GlobalUtil.getContext());
		iv.setImageResource(R.drawable.ic_guide_pointer);
		// setBaselineAlignBottom exists only from API 11, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			iv.setBaselineAlignBottom(true);
		}
		iv.setPadding(padding, padding, padding, padding);
		return iv;
	}
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
			dragging = arg0 == ViewPager.SCROLL_STATE_DRAGGING;
		}
		public void onPageSelected(int arg0) {
			onGuidePageChanged(arg0);
		}
	}
	/**
	 * 页面改变时的处理
	 */
	private void onGuidePageChanged(int page) {
		// Pages after the second-to-last index count as the last page: with 4 images, page 3 shows
		// the button and checkbox and hides the dots, while pages 0 to 2 show the dots.
		if(page > guideViews.size() - 2) {
			guidePointContainer.setVisibility(View.GONE);
			guideButton.setVisibility(View.VISIBLE);
			guideCheck.setVisibility(AppUtils.isOneKeyNaviHidden() ? View.INVISIBLE : View.VISIBLE);
		} else {
			guidePointContainer.setVisibility(View.VISIBLE);
			guideButton.setVisibility(View.GONE);
			guideCheck.setVisibility(View.GONE);
		}
		// The last page leaves the dot selection unchanged, so in that example the dot for page 2
		// stays selected.
		if(page < 0 || page > guideViews.size() - 2) {
			return;
		}
		if(currentPage != page) {
			// The new dot is selected before the old one is cleared, and currentPage then follows
			// it.
			pointerImages[page].setImageResource(R.drawable.ic_guide_pointer_selected);
			pointerImages[currentPage].setImageResource(R.drawable.ic_guide_pointer);
			currentPage = page;
		}
	}
	private void startGuideTask() {// 退出全屏并执行导航引导任务
		// Clearing the flag stops later appear calls from registering the scene listener again.
		waitingForScene = false;
		AppUtils.exitFullScreen(MainActivity.getInstance());
		TaskManager.getInstance().getTask(GuideTask.class).finish();
	}
}
