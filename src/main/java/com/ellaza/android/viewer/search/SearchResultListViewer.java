/*
 * Shows search results as a list that can be paged by pulling, and in portrait places that list in
 * a sliding panel whose slide position moves the sort and filter bar. appear() drives setup: the
 * first time the viewer initialises it loads animations and builds the list, on a data change it
 * registers responseListener with the page's SearchHelper, and on a layout change it restyles the
 * pull drawables and re-adds the list to its parent. A pull at the footer or header stores the
 * pull callback and asks the SearchHelper for the next or previous page. The answer arrives in
 * ResponseListener, which either hands a single result or district back to the calling page or
 * refreshes the list and its last-page marker. pendingPullCallback and headCall carry state from
 * the pull tasks to the response handler.
 */
package com.ellaza.android.viewer.search;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.drawable.expandable.LoadingDrawable;
import com.ellaza.android.drawable.expandable.NoMoreDrawable;
import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.view.slidingup.OnPanelSlideListener;
import com.ellaza.android.view.slidingup.ScrollableViewHelper;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.bubble.PanelStateListener;
import com.ellaza.android.viewer.bubble.SlidingPanelWrapper;
import com.ellaza.android.viewer.search.pullhelper.PullCallTask;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper;
import com.ellaza.android.viewer.search.recycleview.NormalResultAdapter;
import com.ellaza.android.viewer.search.recycleview.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutIds = {R.layout.lay_search_list, R.layout.lay_land_search_list}
		, cacheData = 1)
public class SearchResultListViewer extends BaseViewer2 {
    // Container that attachRecyclerView adds the list to.
    @InjectView(id = R.id.search_list_parent)
    ViewGroup searchListParent;
	// Its content view is moved and resized by applySlideLayout, and it receives every back press
	// through onBackPressed.
	@ViewInject(id = R.id.view_search_filter)
    SortFilterViewer filterView;
    
	// Created in initRecyclerView. Its mode decides whether refreshList animates (mode 1) and
	// whether appear forces a full rebind (mode -1).
	private NormalResultAdapter resultAdapter;
	private RecyclerView recyclerView;
    // Clicking it sets the panel to state 2. It is hidden together with the content view while the
    // annotation bubble shows.
    @InjectView(id = R.id.collapsed_view)
	View collapsedView;
	// topView and bottomView come only from the setters. The portrait panel callback returns
	// bottomView for states 1 and 2 and topView for state 3.
	private View topView;
    private View bottomView;
	/**
	 * 由 {@link #initRecyclerView()} 初始化.
	 */
	private PullDownDrawable pullDrawable;
    private PullUpDrawable pushDrawable;
	// Callback of the pull that is waiting for a page. A new pull cancels and replaces it, and a
	// handled response cancels and clears it.
	private PullCallTask.PullCallback pendingPullCallback;
	// True after a footer pull (next page) and false after a header pull (previous page).
	// refreshList receives it as animationFromBottom.
	private boolean headCall;
	private RecyclerViewPullHelper pullHelper;
	/**
	 * 由 {@link #loadAnimations()} 初始化.
	 */
	private Animation bottomInAnimation;
	private Animation topInAnimation;
	private RecyclerView.ItemDecoration dividerDecoration;
	// Holds the sliding panel. It gets this viewer in onAttach and again on the first portrait
	// appear.
	private SlidingPanelWrapper bubbleManager = new SlidingPanelWrapper();
    private AnnotationPanelController annotationController = AnnotationPanelController.AnnotationPanelHolder.instance;
	
	// Its animation starts on every appear that gets past the no-response check and stops in
	// onDisappear.
	LoadingDrawable slidingDrawableHelper = new LoadingDrawable();
	private SearchHelper searchHelper;
	/**
	 * 是否存在排序或过滤选项.
	 */
	private boolean responseFlag = false;
	// One instance, added as a change listener to the SearchHelper each time appear sees a data
	// change.
	private ResponseListener responseListener = new ResponseListener();
	
    // Pixel height of the filter bar once the panel is past 0.2. peekOffset has the same value and
    // is used both as the panel's collapsed height and as the filter bar's largest downward shift.
    final int expandedHeight = LayoutUtils.getPxByDimens(R.dimen.CT2);
    private final int peekOffset = expandedHeight;
	
	@Override
	public PageData getPageData() {
		return this.getSearchPageData();
	}
	// onEvent casts every event to SearchEvent, so this listener must only be registered where
	// SearchEvents are sent.
	public class ResponseListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo event) {
			SearchHelper.SearchEvent searchEvent = (SearchHelper.SearchEvent) event;
			handleResponse(searchEvent);
		}

		/**
		 * 处理来自搜索器的相应.
		 * 
		 */
		public void handleResponse(NormalQueryResponse response) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 监听器2已经调用了");
			}
			// The loading dialog is dismissed even when the viewer is not showing, but nothing
			// else happens in that case.
			LoadingDialog.dismiss();
			if (isAppeared() && isAttached()) {
				if (getMenuMode() == MenuMode.RETURN && response.getPois() != null && response.getPois().size() == 1) {
			        /* 返回模式下只搜索到一个结果的情况，直接再返回上一层. */
			        RoutePlanPage rrp = new RoutePlanPage();
			        BasePage page = getPage();
			        if (page instanceof AbsSearchPage) {
				        AbsSearchPage srp = (AbsSearchPage) page;
				        RoutePlanPage.RoutePlanPageData pageData = rrp.getPageData();
				        pageData.setSpecifyPurpose(srp.getPageData().getSpecifyPurpose());
				        pageData.setPoi(response.getPois().get(0));
				        pageData.setIndex(0);
				        getPage().setResult(Activity.RESULT_OK, pageData);
				        PageManager.back();
				        return;
			        }
				}
				// A district answer outside return mode goes to SearchController. In return mode
				// it is turned into a one-item POI list and returned to the previous page.
				if (response.getDistrictSwap() != null) {
					if (getSearchPageData().getMenuMode() != MenuMode.RETURN) {
					    /* 非返回模式下搜索到行政区划的情况. */
						SearchController.InstanceHolder.instance.handleResponse(response);
						return;
					} else {
						/* 返回模式下，将行政区划作为结果返回上一层. */
						ArrayList<Poi> pois = new ArrayList<Poi>();
						Poi poi = SearchController.convertDistrictToPoi(response.getDistrictSwap());
						pois.add(poi);
						response.setPois(pois);
						BasePage page = getPage();
						PageData pageData = page.getPageData();
						// If the page data is not a SearchPageData, control falls through and the
						// list is refreshed with the district as its only POI.
						if (pageData instanceof SearchPageData && response.getPois() != null
								&& response.getPois().size() != 0) {
							SearchPageData sparData = (SearchPageData) pageData;
							sparData.setPoi(response.getPois().get(0));
							page.setResult(Activity.RESULT_OK, pageData);
							PageManager.back();
							return;
						}
					}
				}
				// Ends the pull that asked for this page, so the next pull does not meet a stale
				// callback.
				if (pendingPullCallback != null) {
					pendingPullCallback.cancel();
					pendingPullCallback = null;
				}
				// updatePageState must follow, so the top, end and page-number state matches the
				// page just loaded.
				refreshList(headCall);
				updatePageState();
			}
		}

		public void handleResponse(SearchHelper.SearchEvent eventResponse) {
			handleResponse(eventResponse.getEventResponse());
		}
		
	}

	public SearchResultListViewer() {
	}
	
	@Override
	public void onAttach() {
		super.onAttach();
		bubbleManager.setViewer(this);
	}
	
	public MenuMode getMenuMode() {
		return getSearchPageData().getMenuMode();
	}
	
	// A view can have only one parent, so the list is detached first. This lets a layout change
	// re-add the same list instance.
	private void attachRecyclerView() {
		ViewUtil.removeForParent(recyclerView);
		searchListParent.addView(recyclerView);
		((PullRecyclerView) recyclerView).setNotPort(isNotPortrait());
	}

	// Runs once per viewer initialisation. It creates the pull drawables that applyDrawables and
	// updatePageState later use, so it must run before either of them.
	private void initRecyclerView() {
		PullRecyclerView pullRecyclerView = new PullRecyclerView(getContext());
		pullDrawable = new PullDownDrawable();
		pullRecyclerView.setPullDrawable(pullDrawable);
		pushDrawable = new PullUpDrawable();
		pullRecyclerView.setPushDrawable(pushDrawable);
		// Both pull tasks cancel any earlier callback before storing the new one, so only the
		// latest pull waits for a response.
		pullRecyclerView.setOnFootCallTask(new PullCallTask() {
			
			@Override
			public void call(@NonNull final PullCallback callback) {
				headCall = true;
				if (pendingPullCallback != null) {
					pendingPullCallback.cancel();
				}
				pendingPullCallback = callback;
				getSearchPageData().getSearchHelper().nextPage();
			}
		});
		pullRecyclerView.setOnHeadCallTask(new PullCallTask() {
			@Override
			public void call(@NonNull final PullCallback callback) {
				headCall = false;
				if (pendingPullCallback != null) {
					pendingPullCallback.cancel();
				}
				pendingPullCallback = callback;
				getSearchPageData().getSearchHelper().prevPage();
			}
		});
		recyclerView = pullRecyclerView;
		resultAdapter = new NormalResultAdapter(this);
		pullRecyclerView.setAdapter(resultAdapter);
		pullRecyclerView.setHasFixedSize(true);
		
		// Draws a CT13-tall line under each attached child except the last attached one, which
		// need not be the last adapter item. With three children on screen, two lines are drawn.
		// The colour is picked on every draw, so a rotation takes effect without rebuilding.
		dividerDecoration = new RecyclerView.ItemDecoration() {
			
			int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.CT13);
			private Paint paint = new Paint();
			
			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
					paint.setColor(isNotPortrait() ? LayoutUtils.getColorById(R.color.divided_line_h)
							: LayoutUtils.getColorById(R.color.divided_line_v));
				final int left = parent.getPaddingLeft();
				final int right = parent.getWidth() - parent.getPaddingRight();
				final int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final View child = parent.getChildAt(i);
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					final int top = child.getBottom() + params.bottomMargin;
					final int bottom = top + dividerHeight;
					// 最后一项不画分割线
					if (i != childCount - 1) {
						c.drawRect(left, top, right, bottom, paint);
					}
				}
			}
		};
		pullRecyclerView.addItemDecoration(dividerDecoration);
	}
	
	@Override
	public void appear() {
		// With no current response the method returns at once. The list and animations are then
		// not built, and later steps in this method need them.
		if (getSearchPageData().getSearchHelper().getCurrentResponse() == null) {
			// 没有当前搜索结果时不做任何处理.
			return;
		}
		
        // loadAnimations and initRecyclerView must come before the steps below that touch the
        // adapter, drawables or list.
        if (isInitViewer()) {
		    /*
		     * 这段代码只局限在Viewer初始化时需要做的.
		     */
            loadAnimations();
            initRecyclerView();
        }
		
        if (isGoing()) {
            updatePageState();
        }
        
        if (isInitView()) {
            // responseFlag is true when the response offers sort or filter options, but it is
            // forced to false in return mode.
            final List<SortOrFilter> sortOrFilter = getSearchPageData().getResponse().getSortOrFilter();
            responseFlag = sortOrFilter != null && sortOrFilter.size() > 0;
            if (getSearchPageData().getMenuMode() == MenuMode.RETURN) {
                responseFlag = false;
            }
        }
		
        if (isDataChange()) {
            /*
             * 数据变化时，更新模型部分的状态。
             */
            searchHelper = getSearchPageData().getSearchHelper();
            searchHelper.addChangeListener(responseListener);
        }
		// Adapter mode -1 forces a full rebind on every appear except the one that just built the
		// adapter.
		if (resultAdapter.getMode() == -1 && !isInitViewer()) {
			resultAdapter.notifyDataSetChanged();
		}
		if (isInitView()) {
            getContentView().setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (isOrientationChange()) {
            filterView.dismissMaskOnRotate();
        }
        // Styling depends on orientation, so drawables are restyled and the list re-added on every
        // layout change.
        if (isLayoutChange()) {
            applyDrawables();
			attachRecyclerView();
        }
		slidingDrawableHelper.startAnimation();
		
		if (isInitView() && collapsedView != null) {
			collapsedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bubbleManager.setPanelState(2);
				}
			});
		}
		// Portrait only. The purpose is captured when the layout changes. When it is null, states
		// 1–3 map to views; when it is set, every state yields no view.
		if (isLayoutChange() && !isNotPortrait()) {
			SpecifyPoiPurpose purpose = getSearchPageData().getSpecifyPurpose();
			bubbleManager.setCallback(new PanelStateListener() {
			    
				@Override
				public Animator createShowAnimator(int state) {
					return null;
				}
				
				@Override
				public Animator createHideAnimator(int state) {
					return null;
				}
				
				@Override
				public View getStateView(int state) {
					if (purpose == null) {
						switch (state) {
						case 1: {
							return bottomView;
						}
						case 2: {
							return bottomView;
						}
						case 3: {
							return topView;
						}
						}
					}
					return null;
				}
				
				@Override
				public int getCollapsedHeight() {
					return peekOffset;
				}
			});
			
		}
		// In portrait the panel is arranged once, and later layout changes only reset it to state
		// 2.
		if (!isNotPortrait()) {
			if (!panelInitialized) {
				/*
				 * 首次出现时初始化滑动面板.
				 */
				// The list's view goes into its parent only after this first appear, so it is not
				// attached yet and onAttach has not handed the viewer to the wrapper.
				bubbleManager.setViewer(this);
				bubbleManager.arrange(createSlidingHelper());
				panelInitialized = true;
			} else if (isLayoutChange()) {
				bubbleManager.setPanelState(2);
			}
		}
		if (isLayoutChange() || isGoing()) {
			updatePanelVisibility();
		}
		if (isLayoutChange()) {
			scrollToCurrent();
		}
        // When coming back to this page, the map view is refitted through SearchPoiController.
        if (isBacking()) {
			SearchPoiController.getInstance().fitWorldCenter(0, 4, 4);
		}
		// Moving forward to this page always starts the list at its first item.
		if (isGoing() && recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	// Set only when the first portrait appear arranges the panel.
	private boolean panelInitialized;
    private OnPanelSlideListener slidingListener = new OnPanelSlideListener() {

		float ratio;
        
        @Override
        public void onPanelSlide(float slideOffset, float pageOffset) {
			// Fraction of the page height lying beyond the peek offset: a page offset of 1000 px
			// with a peek offset of 200 px gives 0.8. It is kept so onPanelStateChanged can reuse the
			// last value; before any slide it is 0.
			ratio = (pageOffset - peekOffset) / pageOffset;
			applySlideLayout(filterView.getContentView(), slideOffset, ratio);
        }

        @Override
        public void onPanelStateChanged(int oldState, int newState) {
            // -1 marks a state with no fixed offset. States 1, 2 and 3 map to offsets 0, the
            // wrapper's anchor point and 1. Any other state leaves the filter bar as it is.
            float anchoredPosition = -1f;
            switch (newState) {
                case 1:
					anchoredPosition = 0;
                    break;
                case 2:
                    anchoredPosition = bubbleManager.getAnchorPoint();
                    break;
                case 3:
					anchoredPosition = 1f;
                    break;
                default:
                    break;
            }
            
            if (anchoredPosition != -1f) {
				applySlideLayout(filterView.getContentView(), anchoredPosition, ratio);
            }
        }
        
    };
    
    // Holds the filter bar a full peekOffset down until slideOffset reaches releasedRatio, then
    // moves it up linearly to 0 at offset 1. With peekOffset 200 and ratio 0.8: offset 0.5 gives
    // 200, 0.9 gives (1 - 0.1/0.2)*200 = 100, and 1.0 gives 0. Its height is 0 at offsets up to
    // 0.2 and expandedHeight above that.
    private void applySlideLayout(View view, float slideOffset, float releasedRatio) {
		if (view != null) {
			float lowY = peekOffset;
			float layoutY = (1 - (slideOffset - releasedRatio) / (1 - releasedRatio)) * lowY;
			view.setTranslationY(slideOffset < releasedRatio ? lowY : layoutY);
			final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (slideOffset <= 0.2f) {
				layoutParams.height = 0;
			} else {
				layoutParams.height = expandedHeight;
			}
		}
    }
    
	// Configures the portrait panel: collapsedView as the collapsed view, CT48 as the panel
	// height, the list as the scrollable view and state 2 at start.
	private SlidingPanelConfig createSlidingHelper() {
		final SlidingPanelConfig slidingHelper = new SlidingPanelConfig();
		slidingHelper.setCollapsedView(collapsedView);
		slidingHelper.setPanelHeight(LayoutUtils.getPxByDimens(R.dimen.CT48));
		slidingHelper.setScrollableView(recyclerView);
		slidingHelper.setInitialState(2);
		slidingHelper.setScrollableViewHelper(new ScrollableViewHelper() {

			@Override
			public int computeCurrentPosition(View scrollableView, boolean scrollingUp) {
				final int currentPosition = getSearchPageData().getSearchHelper().getCurrentPageIndex();
				final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstItem = lm.findFirstCompletelyVisibleItemPosition();
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					String info = " -->> viewhelper : currentPage = " + currentPosition + ",firstItem = " + firstItem + ",itemViewType = " + recyclerView.getAdapter().getItemViewType(0);
					Log.d(LogTag.PAGE_PULL, info);
					LogUtil.printConsole(info);
				}
				// Adds the first fully visible item to the current page index. When no item is
				// fully visible, LinearLayoutManager returns -1 and the page index alone is
				// returned. So the result is 0 only while page 0 is showing.
				if (firstItem < 0) {
					return currentPosition;
				}
				return firstItem + currentPosition;
			}
		});
		slidingHelper.setPanelSlideListener(slidingListener);
		return slidingHelper;
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		slidingDrawableHelper.stopAnimation();
	}
	
	@ClickAnno(value = R.id.filter_item_layout)
	public void onTopFilterClick() {
		if (resultAdapter != null) {
			resultAdapter.setMode(WeLinkManager.InstanceHolder.instance.getChosenIndex());
		}
	}
	
	@ClickAnno(value = R.id.up_free_space)
	public void updatePanelVisibility() {
		if (!isNotPortrait()) {
			if (annotationController.isBubbleShowing()) {
				getContentView().setVisibility(View.GONE);
				collapsedView.setVisibility(View.GONE);
			} else {
				getContentView().setVisibility(View.VISIBLE);
				collapsedView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Landscape scrolls to SearchPoiController's global index and portrait to item 0. It needs the
	// list to have been built.
	public void scrollToCurrent() {
		int globalIndex = isNotPortrait() ? SearchPoiController.getInstance().getGlobalIndex() : 0;
		getLayoutManager().scrollToPositionWithOffset(globalIndex, 0);
	}
	
	public LinearLayoutManager getLayoutManager() {
		return (LinearLayoutManager) recyclerView.getLayoutManager();
	}

	@ClickAnno(value = R.id.up_free_space)
	public void resetScroll() {
		if (!AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing()) {
			if (isNotPortrait()) {
				getLayoutManager().scrollToPositionWithOffset(SearchPoiController.getInstance().getGlobalIndex(), 0);
				getLayoutManager().setStackFromEnd(false);
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	public SearchPageData getSearchPageData() {
		return (SearchPageData) super.getPageData();
	}
	
	// Added only on the last page. getItemOffsets reserves a CT8 strip below the last adapter
	// item, and onDraw paints NoMoreDrawable in that strip below the last attached child.
	private RecyclerView.ItemDecoration moreItemDecoration = new RecyclerView.ItemDecoration() {
		
		private NoMoreDrawable noMoreDrawable = new NoMoreDrawable();
		
		private int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.CT8);
		private boolean notPort = isNotPortrait();
		
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
			final int childCount = parent.getChildCount();
			if (childCount > 0) {
				View child = parent.getChildAt(childCount - 1);
				Rect rect = new Rect();
				rect.left = 0;
				rect.right = parent.getWidth();
				rect.top = child.getBottom();
				rect.bottom = rect.top + dividerHeight;
				noMoreDrawable.setBounds(rect);
				noMoreDrawable.setTextColor(LayoutUtils.getColorById(isNotPortrait() ? R.color.FC7 : R.color.BC22));
				noMoreDrawable.draw(c);
			}
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			int adapterPosition = parent.getChildAdapterPosition(view);
			if (adapterPosition == state.getItemCount() - 1) {
				outRect.bottom = dividerHeight;
			}
		}
		
	};
	// Example: with 5 pages, index 4 sets the end flag and index 0 sets the top flag. The
	// drawables show pages counted from 1, so index 4 shows 5.
	private void updatePageState() {
		SearchHelper settingsSearchHelper = getSearchPageData().getSearchHelper();
		int currentPageIndex = settingsSearchHelper.getCurrentPageIndex();
		int pageCount = settingsSearchHelper.getCurrentResponse().getPageNumInfo().getPageCount();
		final boolean isEnd = currentPageIndex == pageCount - 1;
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String info = " -->> pageCount = " + pageCount + ",currentPageIndex = " + currentPageIndex + ",isEnd = " + isEnd;
			Log.d(LogTag.QUERY_VIEWER, info);
			LogUtil.printConsole(info);
		}
		if (recyclerView instanceof PullRecyclerView) {
			((PullRecyclerView) recyclerView).setEnd(isEnd);
			((PullRecyclerView) recyclerView).setTop(currentPageIndex == 0);
			pullDrawable.setCurrentPage(currentPageIndex + 1);
            pushDrawable.setCurrentPage(currentPageIndex + 1);
		}
		if (isEnd) {
			// Removing before adding keeps the decoration from being added twice when this runs
			// several times on the last page.
			recyclerView.removeItemDecoration(moreItemDecoration);
			recyclerView.addItemDecoration(moreItemDecoration);
		} else
			recyclerView.removeItemDecoration(moreItemDecoration);
	}
	
	@Override
	public boolean onBackPressed() {
		return this.filterView.onBackPressed();
	}
	public SlidingPanelWrapper getBubbleManager() {
        return bubbleManager;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
    public int getPeekOffset() {
        return peekOffset;
    }
	private Resources resources = GlobalUtil.getResources();
	// Both drawables get the same colour, size, loading icon, gap, indicator size and spacing.
	// Only the arrows differ: pointing down for the pull drawable and up for the push drawable.
	// Landscape resources are used when not in portrait. It needs initRecyclerView to have run.
	private void applyDrawables() {
		final int color = LayoutUtils.getColorById(isNotPortrait() ? R.color.FC7 : R.color.FC32);
		pullDrawable.setTextColor(color);
        pushDrawable.setTextColor(color);
		final int textSize = LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F15 : R.dimen.F1);
		pullDrawable.setTextSize(textSize);
        pushDrawable.setTextSize(textSize);
		final Drawable indicatorDrawable = GlobalUtil.getResources()
				.getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_loading_land : R.drawable.icon_search_list_page_loading);
		pullDrawable.setLoadingContent(indicatorDrawable);
        pushDrawable.setLoadingContent(indicatorDrawable);
		pullDrawable.setArrowContent(GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_down_land : R.drawable.icon_search_list_page_down));
        pushDrawable.setArrowContent(GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_up_land : R.drawable.icon_search_list_page_up));
		final int gap = LayoutUtils.getPxByDimens(R.dimen.OM2);
		pullDrawable.setGap(gap);
        pushDrawable.setGap(gap);
		final int indicatorSize = LayoutUtils.getPxByDimens(R.dimen.F15);
		pullDrawable.setIndicatorSize(indicatorSize, indicatorSize);
        pushDrawable.setIndicatorSize(indicatorSize, indicatorSize);
		final int spacing = LayoutUtils.getPxByDimens(R.dimen.OM17);
		pullDrawable.setSpacing(spacing);
        pushDrawable.setSpacing(spacing);
	}
	// Uses the application context, so the animations do not depend on the current page's views.
	private void loadAnimations() {
		bottomInAnimation = AnimationUtils.loadAnimation(GlobalUtil.getContext(), R.anim.search_list_item_bottom_in_animation);
		topInAnimation = AnimationUtils.loadAnimation(GlobalUtil.getContext(), R.anim.search_list_item_top_in_animation);
	}
	// Only adapter mode 1 animates: from the bottom after a next-page load, from the top
	// otherwise. The scroll to item 0 is posted to GlobalUtil's handler, so it runs after this
	// call returns instead of inside it.
	private void refreshList(final boolean animationFromBottom) {
		final int updateMode = resultAdapter.getMode();
		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String info = " -->> updateMode = " + updateMode;
			Log.d(LogTag.PAGE_PULL, info);
			LogUtil.printConsole(info);
		}
		final Animation animation = animationFromBottom ? bottomInAnimation : topInAnimation;
		if (updateMode == 1) {
			recyclerView.startAnimation(animation);
		}
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollToPosition(0);
			}
		});
	}
}
