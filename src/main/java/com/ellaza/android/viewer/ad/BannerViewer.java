/*
 * Runs an endlessly paging, auto-rotating ad banner in a ViewPager and handles its image downloads
 * and clicks. On the first appear the controller is asked to load configuration, and
 * onResponseSuccess then calls requestAdData. That method copies the controller's configuration
 * list into adInfoList, starts fetching the first image on a worker thread and, 100 ms later,
 * shows or hides the banner. Each onImageDownloaded stores the bitmap at index, resizes the
 * parent's banner slot, refreshes the pager and requests the next image, so fetches are chained
 * one after another in list order. A self-reposting Runnable on the shared handler advances the
 * page every cycleInterval while more than one ad exists, and it holds back after user swipes.
 */
package com.ellaza.android.viewer.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.bean.AdInf;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.view.violation.PageIndexView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.search.SearchCenterViewer;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;

/**Banner广告条图片轮播控制类。
 */
@ViewerSetting(layoutIds = R.layout.ad_view_pager_layout)
public class BannerViewer extends BaseViewer2 {
	
	/**
	 * 广告栏管理的控制器
	 */
	private AdController controller = AdController.getMapAd();

	/**
	 * 原页面
	 */
	private BaseViewer2 parentViewer;

	/**
	 * Set to true by updateAdPageList2 when there is at least one ad and false when there is none;
	 * exposed through isAdShowing.
	 */
	private boolean adShowing = false;
	/**
	 * Refreshed on each appear(); when the viewer appears after an orientation change and this is
	 * true, rotation is stopped.
	 */
	private boolean notPortrait = false;

	/**
	 * 标记轮播是否在运行
	 */
	private boolean cycleRunning = false;

	/**
	 * 需要显示轮播图片集合
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * 图片及Url的集合
	 */
	private List<AdInf> adInfoList = new ArrayList<AdInf>();

	/**
	 * 记录当前正在显示的图片位置
	 */
	private int currentImage = Integer.MAX_VALUE / 2;
	/**
	 * ViewPager适配器
	 */
	private BannerPagerAdapter adapter = new BannerPagerAdapter();

	/**
	 * 轮播广告条图片显示的时间间隔，默认3000毫秒。
	 */
	private int cycleInterval = 3 * 1000;

	/**
	 * 用户是否正在拖动ViewPager
	 */
	private boolean userScrolling = false;
	/**
	 * 最后一次用户停止滑动的时间
	 */
	private long lastScrollTime = 0;

	/**
	 * Injected from the layout named in ViewerSetting; the pager, close button and dot indicator
	 * are used by showAdImageList, initRequest and onPageSelected.
	 */
	@InjectView(id = R.id.ad_viewpager)
	BannerViewPager bannerViewPager;

	@InjectView(id = R.id.ad_btn_close)
	Button closeButton;

	@InjectView(id = R.id.ad_viewpager_index)
	PageIndexView pageIndex;

	/**
	 * Fetched once from the controller in requestAdData; downloads read entry index from it and
	 * onPageSelected uses its size for the dots, so it must be loaded before paging or downloading
	 * starts.
	 */
	ArrayList<ActivityConfigurationContent> configList;
	
	/*
	 * 手动控制ViewPager翻页的Listener
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->>BannerViewer OnPageChangeListener onPageSelected() position = " + arg0);
			}
			// The raw pager position is kept so auto-rotation continues from the page the user
			// reached.
			currentImage = arg0;
			// Maps the virtual position to a dot: with 3 entries, position 1073741824 gives
			// 1073741824 % 3 = 1, the second dot.
			int positon = arg0 % configList.size();
			if (positon < 0) {
				positon = positon + configList.size();
			}
			pageIndex.setCurrentPage(positon);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->>BannerViewer OnPageChangeListener onPageScrollStateChanged() mCurrentImage = " + currentImage);
			}
			// 滚动时状态为SCROLL_STATE_DRAGGING即为1
			if (state == 1) { // 手指移动图片
				userScrolling = true;
			} else {
				// Only reaching idle records the stop time; the settling state just clears the
				// dragging flag, so the rotation delay counts from when the swipe fully came to
				// rest.
				if (state == 0)
					// 数字0为SCROLL_STATE_IDLE，表示滚动结束
					lastScrollTime = System.currentTimeMillis();
				userScrolling = false;
			}
		}
	};

	/**
	 * Shared handler from GlobalUtil; the rotation Runnable and the delayed list update are posted
	 * to it, and stopCycle removes only cycleRunnable posts.
	 */
	private Handler handler = GlobalUtil.getHandler();

	final Runnable cycleRunnable = new Runnable() {
		public void run() {
			if (adInfoList.size() == 0)
				return;
			// Advances only when more than cycleInterval minus 500 ms has passed since the last
			// idle or advance; with the default 3000 ms, a swipe that ended 1000 ms ago skips this
			// turn and the check repeats 3000 ms later.
			if (System.currentTimeMillis() - lastScrollTime > cycleInterval - 500) {
				// While a finger is dragging the page is not moved, but the timestamp below still
				// resets, delaying the next advance by a full interval.
				if (!userScrolling) {
					currentImage++;
					bannerViewPager.setCurrentItem(currentImage, true);
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->>BannerViewer run mCurrentImage ++" + currentImage);
					}
				}
				lastScrollTime = System.currentTimeMillis();
				// Removing before posting keeps a single pending copy, so repeated runs or calls
				// cannot stack up and speed the rotation.
				handler.removeCallbacks(cycleRunnable);
				handler.postDelayed(cycleRunnable, cycleInterval);
			} else {
				handler.removeCallbacks(cycleRunnable);
				handler.postDelayed(cycleRunnable, cycleInterval);
			}
		}
	};
	/**
	 * Position in configList of the next image to download; advanced only after a non-null bitmap
	 * arrives, and reset to 0 by requestAdAgain and onResponseSuccess.
	 */
	private int index = 0;
	/**
	 * Holds the result of controller.loadConfiguration from initRequest.
	 */
	private boolean requestPending = false;

	public BannerViewer() {
	}

	/**
	 * <p>
	 * Title: stopCycle
	 * </p>
	 * <p>
	 * Description: 停止循环
	 * </p>
	 */
	public void stopCycle() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> stopCycle 停止轮播 isCycleRunning = " + cycleRunning);
		}
		// The flag guards the removal so repeated calls are harmless; startCycle checks the same
		// flag before posting.
		if (cycleRunning) {
			cycleRunning = false;
			handler.removeCallbacks(cycleRunnable);
		}
	}

	/**
	 * <p>
	 * Title: startCycle
	 * </p>
	 * <p>
	 * Description: 开始循环
	 * </p>
	 */
	public void startCycle() {
		if (!cycleRunning) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> startCycle 开始轮播 CURRENT INSTANCE = " + controller);
			}
			// With one or no ads nothing is posted and cycleRunning stays false, so a later call
			// can still start rotation.
			if (adInfoList.size() > 1) {
				handler.postDelayed(cycleRunnable, cycleInterval);
				cycleRunning = true;
			}
		}
	}

	/**
	 * On the first appearance, requests configuration, applies the current ad list and sets the
	 * indicator images; after an orientation change into a non-portrait orientation it stops
	 * rotation, and appear itself does not restart it.
	 */
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 广告Banner显示");
		}
		notPortrait = isNotPortrait();
		if (isInitViewer()) {
			initRequest();
			updateAdPageList2();
			updateIndicator();
		}
		if (isOrientationChange()) {
			if (notPortrait) {
				stopCycle();
			}
		}
	}

	public boolean isAdShowing() {
		return adShowing;
	}

	private void updateIndicator() {
		pageIndex.setIndicatorDrawables(R.drawable.viewpager_index_current, R.drawable.viewpager_index_other);
	}

	/**
	 * <p>
	 * Title: updateAdPageList2
	 * </p>
	 * <p>
	 * Description: 更新广告页面
	 * </p>
	 */
	private void updateAdPageList2() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>BannerViewer updateAdPageList() mAdInfoList.size() = " + adInfoList.size());
		}
		// An empty list hides both the banner and its slot in the parent; otherwise the pager is
		// configured and rotation started, and both receive the same visibility value.
		int isShouldVisible = View.VISIBLE;
		if (adInfoList == null || adInfoList.size() == 0) {
			isShouldVisible = View.GONE;
			adShowing = false;
		} else {
			showAdImageList();
			startCycle();
			adShowing = true;
		}
		getContentView().setVisibility(isShouldVisible);
		updateParentVisibility(isShouldVisible);
	}

	/**
	 * Only RoutePlanViewer and SearchCenterViewer parents are told; with no parent or any other
	 * type the call does nothing.
	 */
	private void updateParentVisibility(int visibility) {
		if (parentViewer != null) {
			if (parentViewer instanceof RoutePlanViewer) {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->>路线页面 设置Banner显隐 isShouldVisible =  " + visibility);
				}
				((RoutePlanViewer) parentViewer).setBannerVisibility(visibility);
			} else if (parentViewer instanceof SearchCenterViewer) {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->>搜索页面 设置Banner显隐 isShouldVisible =  " + visibility);
				}
				((SearchCenterViewer) parentViewer).setBannerVisible(visibility);
			}
		}
	}

	/**
	 * <p>
	 * Title: showAdImageList
	 * </p>
	 * <p>
	 * Description: 显示广告栏图片轮播
	 * </p>
	 */
	@SuppressWarnings("static-access")
	private void showAdImageList() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> showAdImageList 配置Viewpager并显示");
		}
		// Aligns the start page to the first ad: with 2 ads, 1073741823 % 2 = 1, so currentImage
		// becomes 1073741822, which maps to entry 0. Starting near the middle of the virtual range
		// lets the user swipe backward as well as forward.
		currentImage = currentImage - (currentImage % adInfoList.size());
		pageIndex.setPageCount(adInfoList.size());
		pageIndex.setCurrentPage(currentImage);

		bannerViewPager.setAdapter(adapter);
		bannerViewPager.setOnPageChangeListener(pageChangeListener);
		bannerViewPager.setCurrentItem(currentImage);
		
		// Swiping is turned off for a single ad and on for several, through the pager's
		// setScanScroll.
		if (adInfoList.size() == 1) {
			bannerViewPager.setScanScroll(false);
		} else if (adInfoList.size() > 1) {
			bannerViewPager.setScanScroll(true);
		}
	}

	/**
	 * <p>
	 * Title: init
	 * </p>
	 * <p>
	 * Description: 初始化,控制器
	 * </p>
	 */
	private void initRequest() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> init 初次请求广告数据");
		}
		requestPending = controller.loadConfiguration();
		// The close button hides the banner and the parent slot and stops rotation; a later
		// updateAdPageList2 with ads sets them visible again.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->> 当前Banner的父View = " + getContentView().getParent());
				}
				getContentView().setVisibility(View.GONE);
				updateParentVisibility(View.GONE);
				stopCycle();
			}
		});
	}

	/**
	 * Restarts the image chain from the first entry, then refreshes the banner; with a non-empty
	 * list requestAdData only re-runs updateAdPageList2, since configList is reused.
	 */
	public void requestAdAgain() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>reqAdDataAgain 再次广告请求数据 mIndex = " + index);
		}
		index = 0;
		if (adInfoList.size() > 0) {
			downloadNextImage();
		}
		requestAdData();
	}

	/**
	 * Set the parent view
	 */
	@SuppressWarnings("static-access")
	public void setParentViewer(BaseViewer2 parentViewer) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 广告控件设置父控件");
		}
		this.parentViewer = parentViewer;
	}

	public void showCloseButton() {
		closeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Rotation is halted when the viewer leaves the screen so the handler does not keep paging a
	 * hidden view.
	 */
	@Override
	public void onDisappear() {
		super.onDisappear();
		stopCycle();
	}

	/**
	 * viewpager的适配器类，实现ViewPager漂移效果的实现
	 */
	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page view itself as the key, which isViewFromObject compares by
			// identity.
			return createPageView(container, position);
		}
		/**
		 * 无限返回
		 */
		@Override
		public int getCount() {
			// The virtual page count is effectively unbounded; real entries are reached by
			// position modulo adInfoList.size().
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * <p>Title: createPageView</p>
		 * <p>Description: 创建子页面控件、配置图片并加载</p>
		 */
		public View createPageView(ViewGroup container, int position) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->>加载图片 mCurrentImage = " + position);
			}
			// With 4 ads, position 1073741825 maps to entry 1073741825 % 4 = 1. This divides by
			// the list size, and showAdImageList sets the adapter only when the list is non-empty.
			int rePosition = position % adInfoList.size();
			if (rePosition < 0) {
				rePosition = rePosition + adInfoList.size();
			}
			urlPosition = rePosition;
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> 设置图片 mUrlPositon = " + urlPosition);
			}
			View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_view_pager_item, null);
			Bitmap bitmap = adInfoList.get(urlPosition).getBitmap();
			ImageView image = (ImageView) view.findViewById(R.id.item_image);
			// A placeholder drawable is shown until this entry's bitmap has been downloaded; the
			// page is rebuilt after notifyDataSetChanged.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageBitmap(BitmapUtil.decodeResourceWithHP(getContext().getResources(), R.drawable.banner_load_failed));
			}
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->>BannerViewer ViewPagerAdapter instantiateItem() 设置图片 mUrlPositon = " + urlPosition);
			}
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			urlPosition = (urlPosition + 1) % adInfoList.size();
			// The entry index is captured per page, so a click opens that page's ad whatever
			// urlPosition holds later.
			final int clickPosition = rePosition;
			view.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->> 广告图片被点击 mUrlPositon = " + urlPosition);
					}
					// The analytics label depends on which page is on top of the back stack; other
					// pages send no event but still open the ad.
					if (BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
						UMengAnalysis.sendEvent("ad", "路线规划_广告" + clickPosition);
					} else if (BackStackManager.getInstance().getCurrent() instanceof SearchCenterPage) {
						UMengAnalysis.sendEvent("ad", "搜索_广告:" + clickPosition);
					} else if (ViewUtils2.isIndexPage()) {
						UMengAnalysis.sendEvent("ad", "首页_广告:" + clickPosition);	
					}
					// The ad's page URL and title are packed into a configuration object and
					// handed to a new ServicePage under the bundle key serviceView.
					ActivityConfigurationContent content = new ActivityConfigurationContent();
					content.setPageUrl(adInfoList.get(clickPosition).getPageUrl());
					content.setActivityTitle(adInfoList.get(clickPosition).getPageTitle());
					// 不显示不来了
					content.setMapAdCheckBoxShow(false);
					ServicePage page = new ServicePage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("serviceView", content);
					page.getPageData().setBundle(bundle);
					PageManager.go(page);
				}
			});
			// Tags the view with its entry index; removing before adding keeps an already attached
			// view from being added twice.
			view.setTag(rePosition);
			container.removeView(view);
			container.addView(view);
			return view;
		}
		
		/**
		 * Returning POSITION_NONE makes ViewPager drop and recreate every page on
		 * notifyDataSetChanged, which is how downloaded bitmaps replace the placeholder.
		 */
		@Override
		public int getItemPosition(Object objects) {
			return POSITION_NONE;
		}
	}

	/**
	 * <p>Title: setController</p>
	 * <p>Description: 设置当前的控制器句柄</p>
	 */
	@SuppressWarnings("static-access")
	public void setController(AdController controller) {
		// Replaces the default map-ad controller; set it before appear so initRequest and the
		// downloads use it.
		this.controller = controller;
	}

	@SuppressWarnings("static-access")
	public void requestAdData() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 获取广告信息 mAdInfoList.size() = " + adInfoList.size());
		}
		// Only a call with an empty adInfoList builds the list; later calls just refresh
		// visibility.
		if (adInfoList.size() == 0) {
			if (configList == null) {
				// The controller's list is fetched once and kept; each entry copies its URLs,
				// title and any bitmap already present, with the loop index as id.
				configList = controller.getConfigurationList();
			}
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> 返回数据大小 mConfigList.size() = " + configList.size());
			}
			// The first download starts here; later ones are chained from onImageDownloaded.
			if (configList.size() > 0) {
				downloadNextImage();
			}
			for (int i = 0; i < configList.size(); i++) {
				if (configList.size() > 0) {
					AdInf adInf = new AdInf();
					adInf.setPageUrl(configList.get(i).getPageUrl());
					adInf.setImageUrl(configList.get(i).getImageUrl());
					adInf.setPageTitle(configList.get(i).getActivityTitle());
					adInf.setId(i);
					adInf.setBitmap(configList.get(i).getbitmap());
					adInfoList.add(adInf);
				}
			}
			// Showing the list is deferred by 100 ms on the shared handler rather than done
			// inline.
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateAdPageList2();
				}
			}, 100);
		} else {
			updateAdPageList2();
		}
	}

	public void downloadNextImage() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>BannerViewer downLoadNextImage() 下载下一张图片 mIndex = " + index);
		}
		// Does nothing once index reaches the end of configList; each fetch runs
		// controller.downloadImage on a new thread.
		if (index < configList.size()) {
			new Thread(new Runnable() {
				@SuppressWarnings("static-access")
				@Override
				public void run() {
					controller.downloadImage(configList.get(index));
				}
			}).start();
		}
	}
	
	/**
	 * 活动详情图片下载成功时响应此方法，抽离图片资源保存到adInfoList中
	 */
	@ClickAnno(value = R.id.ad_btn_image_downloaded)
	public void onImageDownloaded() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>BannerViewer imageDownLoadSuccess() 广告图片下载成功  mIndex = " + index);
		}
		// Copies the bitmap of entry index into adInfoList and advances; a null bitmap returns
		// early without advancing, so the chain stops at that entry until index is reset and
		// downloadNextImage runs again.
		if (configList != null && configList.size() > 0) {
			if (index < configList.size()) {
				Bitmap bit = configList.get(index).getbitmap();
				if (bit != null) {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->> 广告图片下载成功 图片下载成功。。。。。。。 mIndex = " + index);
					}
					adInfoList.get(index).setBitmap(bit);
					adInfoList.get(index).setPageTitle(configList.get(index).getActivityTitle());
					int bitH = bit.getHeight();
					// Scales the image height to a 720-pixel width and gives the parent half of
					// it: a 1080 x 300 bitmap gives 720.0 / 1080 * 300 = 200, so the slot is set
					// to 100.
					int height = (int) (720.0 / bit.getWidth() * bitH);
					if (parentViewer != null) {
						if (parentViewer instanceof RoutePlanViewer) {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, " -->>路线页面 广告图片下载成功 获取bitmap高度并设置 tempHeight = " + height);
							}
							((RoutePlanViewer) parentViewer).setBannerHeight(height/2);
						} else if (parentViewer instanceof SearchCenterViewer) {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, " -->>搜索页面 广告图片下载成功 获取bitmap高度并设置 tempHeight = " + height);
							}
							((SearchCenterViewer) parentViewer).setAdHeight(height/2);
						}
					}
					// Rebuilds the pages so the new bitmap replaces the placeholder, see
					// getItemPosition.
					adapter.notifyDataSetChanged();
					index = index + 1;
				} else {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->> 广告图片下载成功 图片下载失败。。。。。。。 mIndex = " + index);
					}
					return;
				}
			}
		}
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>开始下载下一张图片 mIndex = " + index);
		}
		// The next fetch is bounded here by adInfoList, and downloadNextImage bounds it again by
		// configList.
		if (index < adInfoList.size()) {
			downloadNextImage();
		}
	}
	
	/**
	 * <p>Title: responseSuccess</p>
	 * <p>Description: 获取到数据，加载数据</p>
	 */
	@ClickAnno(value = R.id.ad_btn_data_rquested)
	public void onResponseSuccess() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>BannerViewer responseSuccess() 获取网络数据成功 mAdInfoList.size() = " + adInfoList.size());
		}
		// Data is loaded only while adInfoList is empty; a repeat response after the ads are built
		// is ignored.
		if (adInfoList.size() == 0) {
			index = 0;
			requestAdData();
		}
	}

	private int urlPosition;

	private long[] clickTimes = new long[2];
}
