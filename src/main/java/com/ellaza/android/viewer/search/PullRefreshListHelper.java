package com.ellaza.android.viewer.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.lang.ref.WeakReference;

/**
 * Adds a pull-down header and a pull-up footer to a ListView and runs both through one state
 * machine. The listener is called only after the header or footer has sprung back.
 */
public class PullRefreshListHelper {
	private Context context;
	private ListView  listView;
	private View    	headerView;
	private int    	headerHeight;
	private View    	footerView;
	private int    	footerHeight;
	private RefreshListener refreshListener;
	private ImageView  headerArrow;
	private ProgressBar    headerProgress;
	private TextView   headerText;
	private ImageView  footerArrow;
	private ProgressBar           footerProgress;
	private TextView 	footerText;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation   flipDownAnimation;

	private	static final int STATE_NORMAL = 0;
	private	static final int STATE_PULL_DOWN = 1;
	private	static final int STATE_RELEASE_TO_REFRESH = 2;
	private	static final int STATE_REFRESHING_TOP= 3;
	private	static final int STATE_HEADER_RETURNING = 4;
	private	static final int STATE_RELEASE_TO_LOAD = 5;
	private	static final int STATE_PULL_UP = 6;
	private	static final int STATE_LOADING_BOTTOM = 7;
	private	static final int STATE_FOOTER_RETURNING = 8;
	/**
	 * 当前状态
	 */
	private	int currentState = STATE_NORMAL;

	/**
	 * -1 means no press has been recorded yet. ACTION_MOVE then takes the current point as the
	 * start, and ACTION_UP resets it.
	 */
	private int downY = -1;

	private final String nextPageFormat;
	private final String prevPageFormat;

	
	private boolean hasPrevPage = true;
	private boolean hasNextPage = true;
	/**
	 * The adapter must be set only after this constructor, because the header and footer views are
	 * added here. The constructor throws if an adapter is already present.
	 */
	public PullRefreshListHelper(ListView mListView) {
		if (mListView.getAdapter() != null) {
			throw new RuntimeException("传入的ListView需要在调用构造函数后才能设置adapter");
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->> mListView:" + mListView);
		}
		this.context = mListView.getContext();
		this.listView = mListView;
		nextPageFormat = listView.getContext().getResources().getString(R.string.search_pull_up);
		prevPageFormat = listView.getContext().getResources().getString(R.string.previous_page);
		listView.setItemsCanFocus(false);
		setupListeners();
	}
	private void setupListeners() {
		listView.setOnTouchListener(touchListener);
		setupHeader();
		setupFooter();
		createAnimations();
	}
	private void setupHeader() {	
		headerView = LayoutInflater.from(context).inflate(R.layout.search_listview_header, null);
		headerArrow = (ImageView) headerView
				.findViewById(R.id.refresh_list_header_pull_down);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.refresh_list_header_progressbar);
		headerText = (TextView) headerView
				.findViewById(R.id.refresh_list_header_text);
		headerArrow.setVisibility(View.VISIBLE);
		// Measuring with unspecified specs gives the natural height before layout. A top padding
		// of minus that height then hides the header.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->> headerView高度=" + headerHeight);
		}
		headerView.setPadding(0, -headerHeight, 0, 0);
		listView.addHeaderView(headerView, null, false);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->> iv_head=" + headerArrow);
		}
	}
	private void createAnimations() {
		// 向上转180度
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(300);
		flipUpAnimation.setFillAfter(true);
		// 再转180度回到原位
		flipDownAnimation = new RotateAnimation(-180, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(300);
		flipDownAnimation.setFillAfter(true);
	}
	private void setupFooter() {
		footerView = LayoutInflater.from(context).inflate(R.layout.search_listview_footer, null);
		footerArrow = (ImageView) footerView.findViewById(R.id.refresh_list_footer_pull_up);
		footerProgress = (ProgressBar) footerView .findViewById(R.id.refresh_list_footer_progressbar);
		footerText = (TextView) footerView .findViewById(R.id.refresh_list_footer_text);
		footerArrow.setVisibility(View.VISIBLE);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		// Unlike the header, the footer gets no negative padding. updatePageInfo hides it with
		// GONE when there is no next page.
		listView.addFooterView(footerView, null, false);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->> iv_foot=" + footerArrow);
		}
	}
	
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isPreventTouchEvent = false;
			// While refreshing, loading or springing back, every touch is consumed by returning
			// true, so the list neither scrolls nor starts a new pull.
			if(currentState == STATE_REFRESHING_TOP || currentState == STATE_HEADER_RETURNING ||
					currentState == STATE_LOADING_BOTTOM || currentState == STATE_FOOTER_RETURNING){
				isPreventTouchEvent = true;
			}else{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//屏幕触摸点纵坐标  
					downY = (int) event.getY();
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> downY = " + downY);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (downY == -1) {  
						downY = (int) event.getY();  
					}  
					int deltaY = (int) (event.getY() - downY);
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY," -->> 当前刷新状态：downOpen = " + hasPrevPage + ",upOpen = "
										+ hasNextPage
										+ ",deltaY = "
										+ deltaY);
					}
					if (deltaY > 0) {
						if (hasPrevPage) {
							// This is the distance pulled beyond the header height. With a 120 px
							// header and a 180 px drag it is 60 and the top padding becomes 20, so
							// the header moves at a third of the finger's speed.
							int deltaY1 = deltaY+ - headerHeight;
							//第一条可见的是不是第一条  
							if (listView.getFirstVisiblePosition() == 0) {
								headerView.setPadding(0, deltaY1 / 3, 0, 0);
								// Pulling past the header height arms the refresh. Dropping back
								// below it from the armed state returns to pull-down.
								if (deltaY1 >= 0) {
									if (currentState == STATE_PULL_DOWN || currentState == STATE_NORMAL) {
										setState(STATE_RELEASE_TO_REFRESH);
										headerHandler.sendEmptyMessage(STATE_RELEASE_TO_REFRESH);
									}
								} else if (deltaY1 < 0) {
									if (currentState == STATE_RELEASE_TO_REFRESH) {
										setState(STATE_PULL_DOWN);
										headerHandler.sendEmptyMessage(STATE_PULL_DOWN);
									}
								}
							} else {
								// While the first row is off screen, the start point follows the
								// finger, so the pull is measured only from the moment the top is
								// reached.
								downY = (int) event.getY() + 1;
							}
						}
					} else {
						if (hasNextPage) {
							// The footer pull is tracked only when the last row, the footer
							// itself, is on screen.
							if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
								// deltaY is negative here, so the bottom padding grows with the
								// drag at full speed, unlike the header.
								footerView.setPadding(0, 0, 0, -deltaY);
								if (-deltaY < footerHeight) {
									if (currentState == STATE_RELEASE_TO_LOAD) {
										setState(STATE_NORMAL);
										footerHandler.sendEmptyMessage(STATE_NORMAL);
									}
								} else if (-deltaY >= footerHeight) {
									if (currentState == STATE_NORMAL || currentState == STATE_PULL_UP) {
										setState(STATE_RELEASE_TO_LOAD);
										footerHandler.sendEmptyMessage(STATE_RELEASE_TO_LOAD);
									}
								}
							} else {
								downY = (int) event.getY() - 1;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					switch (currentState) {
					case STATE_NORMAL:
					case STATE_PULL_DOWN:
						setState(STATE_NORMAL);
						headerView.setPadding(0, -headerHeight, 0, 0);
						break;
					case STATE_RELEASE_TO_REFRESH:
						setState(STATE_REFRESHING_TOP);
						headerHandler.sendEmptyMessage(STATE_REFRESHING_TOP);
						// The spring-back runs on a worker thread that sends a message every 10
						// ms. Each message shrinks the padding to 75%, for example 40, 30, 22, 16,
						// until it reaches 1 or less. The listener is then called on this worker
						// thread.
						new Thread() {
							@Override
							public void run() {
								setState(STATE_HEADER_RETURNING);
								// 头部逐步回弹
								while (headerView.getPaddingTop() > 1) {
									headerHandler.sendEmptyMessage(STATE_HEADER_RETURNING);
									try {
										sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								setState(STATE_REFRESHING_TOP);
								if (refreshListener != null) {
									refreshListener.onPullDownRefresh();
								}
							};
						}.start();
						break;
					case STATE_RELEASE_TO_LOAD:
						setState(STATE_LOADING_BOTTOM);
						footerHandler.sendEmptyMessage(STATE_LOADING_BOTTOM);
						new Thread() {
							@Override
							public void run() {
								setState(STATE_FOOTER_RETURNING);
								// 底部逐步回弹
								while (footerView.getPaddingBottom() > 1) {
									footerHandler.sendEmptyMessage(STATE_FOOTER_RETURNING);
									try {
										sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								setState(STATE_LOADING_BOTTOM);
								if (refreshListener != null) {
									refreshListener.onPullUpLoad();
								}
							};
						}.start();
						break;
					}
					// downY is cleared on every release so the next gesture measures from a fresh
					// start point.
					downY = -1;
					break;
				}
			}
			return isPreventTouchEvent;
		}
	};
	public interface RefreshListener {
		public void onPullDownRefresh();
		public void onPullUpLoad();
	}

	/**
	 * Resets whichever side was loading. footerLoading is set only when the footer handler enters
	 * the loading state, so in every other case the header is reset. The method always ends in
	 * STATE_NORMAL with the list at its first row.
	 */
	public void completeRefresh(boolean putTop) {
		if (footerLoading) {
			footerLoading = false;
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
		} else {
			headerView.setPadding(0, -headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->>completeRefresh");
		}
		setState(STATE_NORMAL);
		listView.setSelection(0);
	}
	public void finishRefresh() {
		completeRefresh(false);
	}
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Static class holding a weak reference, so queued messages do not keep the helper alive. All
	 * messages are ignored while hasPrevPage is false.
	 */
	private static class HeaderHandler extends Handler {
		WeakReference<PullRefreshListHelper> owner;
		public HeaderHandler(PullRefreshListHelper owner) {
			this.owner = new WeakReference<PullRefreshListHelper>(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			if (owner.get().hasPrevPage) {
				switch (msg.what) {
				case STATE_REFRESHING_TOP:
					owner.get().headerArrow.clearAnimation();
					owner.get().headerArrow.setVisibility(View.GONE);
					owner.get().headerProgress.setVisibility(View.VISIBLE);
					owner.get().headerText.setText("加载中...");
					break;
				// The padding is truncated to an int after scaling by 0.75. The worker loop stops
				// once it falls to 1 or less.
				case STATE_HEADER_RETURNING:
					owner.get().headerView.setPadding(
							owner.get().headerView.getPaddingLeft(),
							(int) (owner.get().headerView.getPaddingTop() * 0.75f),
							owner.get().headerView.getPaddingRight(),
							owner.get().headerView.getPaddingBottom());
					break;
				case STATE_RELEASE_TO_REFRESH:
					owner.get().headerText.setText("松开刷新");
					owner.get().headerArrow.startAnimation(owner.get().flipUpAnimation);
					break;
				case STATE_PULL_DOWN:
				case STATE_NORMAL:
					owner.get().headerArrow.startAnimation(owner.get().flipDownAnimation);
					break;
				}
			}
		}
	};

	private void setState(int state) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "jdoe -->> currentState更新为:" + state);
		}
		currentState = state;
	}
	private boolean footerLoading = false;
	/**
	 * Footer counterpart of HeaderHandler. All messages are ignored while hasNextPage is false.
	 */
	private static class FooterHandler extends Handler {
		WeakReference <PullRefreshListHelper> owner;
		public FooterHandler(PullRefreshListHelper owner) {
			this.owner = new WeakReference<PullRefreshListHelper>(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			if (owner.get().hasNextPage) {
				switch (msg.what) {
				case STATE_LOADING_BOTTOM:
					owner.get().footerLoading = true;
					owner.get().footerArrow.clearAnimation();
					owner.get().footerArrow.setVisibility(View.GONE);
					owner.get().footerProgress.setVisibility(View.VISIBLE);
					owner.get().footerText.setText("加载中...");
					break;
				case STATE_FOOTER_RETURNING:
					owner.get().footerView.setPadding(
							owner.get().footerView.getPaddingLeft(),
							owner.get().footerView.getPaddingTop(),
							owner.get().footerView.getPaddingRight(),
							(int) (owner.get().footerView.getPaddingBottom() * 0.75f));
					break;
				case STATE_RELEASE_TO_LOAD:
					owner.get().footerText.setText("松开刷新");
					owner.get().footerArrow.startAnimation(owner.get().flipUpAnimation);
					break;
				case STATE_PULL_UP:
				case STATE_NORMAL:
					owner.get().footerArrow.startAnimation(owner.get().flipDownAnimation);
					break;
				}
			}
		}
	};
	private HeaderHandler headerHandler = new HeaderHandler(this);
	private FooterHandler footerHandler = new FooterHandler(this);
	/**
	 * Page 1 or below disables pull-down. A page at or beyond totalPages hides the footer and
	 * disables pull-up. The texts are applied later through GlobalUtil's handler.
	 */
	public void updatePageInfo(int currentPage,int totalPages){
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 上拉下拉刷新控件更新了页码:pageNum = " + currentPage + "," + "totalPage = "
							+ totalPages);
		}
		final String nextText;
		final String prevText;
		if (currentPage <= 1) {
			hasPrevPage = false;
			prevText = "没有上一页";
		} else {
			// The format is filled with the neighbouring page number. For page 3 this gives 2 here
			// and 4 for the next page.
			prevText = String.format(prevPageFormat, currentPage - 1);
			hasPrevPage = true;
		}
		if (currentPage >= totalPages) {
			nextText= "没有下一页";
			footerView.setVisibility(View.GONE);
			hasNextPage = false;
		} else {
			nextText = String.format(nextPageFormat, currentPage + 1);
			footerView.setVisibility(View.VISIBLE);
			hasNextPage = true;
		}
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				footerText.setText(nextText);
				headerText.setText(prevText);
			}
		});
	}
}
