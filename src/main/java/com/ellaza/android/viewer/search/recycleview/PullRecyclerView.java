/*
 * A RecyclerView with a fixed vertical LinearLayoutManager that lets the user drag past the top or
 * bottom of the list to reveal a head or foot area. On ACTION_DOWN it records the raw touch Y and
 * decides whether pulling (first item fully visible) or pushing (last item fully visible) is
 * allowed for the whole gesture. On ACTION_MOVE the halved, capped drag distance becomes
 * headHeight or footHeight; that value is fed to the matching PullHelper and shifts the list in
 * draw(). Each PullHelper reports state changes through a listener that sets pullMode and the
 * matching PullDrawable's state. A PULL_STOP state, or a release while no request is running,
 * starts a 300 ms ObjectAnimator that shrinks the height to zero and resets the mode to NORMAL.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.pullhelper.PullCallTask;
import com.ellaza.android.viewer.search.pullhelper.PullDrawable;
import com.ellaza.android.viewer.search.pullhelper.PullHelper;
import com.ellaza.android.viewer.search.pullhelper.PullMode;
import com.ellaza.android.viewer.search.pullhelper.PullState;
import com.ellaza.android.viewer.search.pullhelper.PullStateListener;

/**
 * 可以上下拉刷新的RecyclerView.<br>
 */
public class PullRecyclerView extends RecyclerView {

	/**
	 * Read from a dimension resource once, at class load. It caps the damped drag in dampDistance
	 * and is also handed to both PullHelpers.
	 */
	private static int MAX_DRAG_OFFSET = LayoutUtils.getPxByDimens(R.dimen.CT9);
	/**
	 * Second limit handed to both PullHelpers; public so other classes can read the same pixel
	 * value.
	 */
	public static final int DRAG_LIMIT = LayoutUtils.getPxByDimens(R.dimen.CT31);

	//拉或推
	private PullMode pullMode = PullMode.NORMAL;

	/**
	 * Both helpers receive every touch event and every height change; their state listeners drive
	 * pullMode, pullState and pushState.
	 */
	private PullHelper headHelper;
	private PullHelper footHelper;

	/**
	 * Raw screen Y of the last ACTION_DOWN. Move offsets are measured from this point, not from
	 * the previous move, so the drag distance is cumulative.
	 */
	private float lastTouchY;

	//是否拉不动
	private boolean isPullFail;
	//是否推不动
	private boolean isPushFail;

	/**
	 * When true, isCanPush returns false, so the next gesture cannot push.
	 */
	private boolean isEnd;
	/**
	 * When true, isCanPull returns false, so the next gesture cannot pull.
	 */
	private boolean isTop;

	/**
	 * Indicators drawn in the revealed head or foot strip; they stay null, and nothing is drawn
	 * there, until the setters are called.
	 */
	private PullDrawable pullDrawable;
	private PullDrawable pushDrawable;

	/**
	 * Routes drawable invalidations to a redraw of this whole view; schedule and unschedule
	 * requests are ignored.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			invalidate();
		}

		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
		}
	};

	//拉动时的状态
	private PullState pullState = PullState.NORMAL;
	//推动时的状态
	private PullState pushState = PullState.NORMAL;

	/**
	 * The target property names "footHeight" and "headHeight" make ObjectAnimator call
	 * setFootHeight and setHeadHeight on each frame.
	 */
	private ObjectAnimator pushAnimator;
	private ObjectAnimator pullAnimator;

	private LinearLayoutManager layoutManager;

	/**
	 * Pixels currently revealed above the list; 0 means nothing is pulled.
	 */
	private int headHeight = 0;
	private int footHeight = 0;

	/**
	 * Reused for the drawable bounds so draw() does not allocate.
	 */
	private Rect clipRect = new Rect();

	private boolean notPort = false;//如果为true，不setColor

	/**
	 * Every constructor calls initView, so the animators, helpers and layout manager exist before
	 * any touch arrives.
	 */
	public PullRecyclerView(Context context) {
		super(context);
		initView();
	}

	public PullRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The touch start is recorded here, before the event reaches children or onTouchEvent, so
	 * lastTouchY and the fail flags are fresh even when a child takes the gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> PullRecyclerView dispatchTouchEvent event action = " + ev.getAction();
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			recordTouchStart(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The fail flags are decided once per gesture. Later moves do not re-check them; only stopPull
	 * and stopPush clear them.
	 */
	private void recordTouchStart(MotionEvent ev) {
		lastTouchY = ev.getRawY();

		isPullFail = !isCanPull();
		isPushFail = !isCanPush();
	}

	/**
	 * Both animators are built with the heights still at 0; resetHead and resetFoot replace the
	 * values before each start. Their listeners return the helper to NORMAL and pullMode to NORMAL
	 * on end or cancel, which stops draw() from translating the list.
	 */
	private void initAnimators() {
		pushAnimator = ObjectAnimator.ofInt(this, "footHeight", footHeight, 0);
		pushAnimator.setDuration(300);
		pushAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetState();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				resetState();
			}

			private void resetState() {
				footHelper.setPullState(PullState.NORMAL);
				pullMode = PullMode.NORMAL;
			}
		});

		pullAnimator = ObjectAnimator.ofInt(this, "headHeight", headHeight, 0);
		pullAnimator.setDuration(300);
		pullAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetState();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				resetState();
			}

			private void resetState() {
				headHelper.setPullState(PullState.NORMAL);
				pullMode = PullMode.NORMAL;
			}
		});
	}

	/**
	 * Animates from the current height down to 0. If an animation is already running the call is
	 * ignored, so the running one keeps its own start value.
	 */
	private void resetHead() {
		if (pullAnimator != null && !pullAnimator.isRunning()) {
			pullAnimator.setIntValues(headHeight, 0);
			pullAnimator.start();
		}
	}

	private void resetFoot() {
		if (pushAnimator != null && !pushAnimator.isRunning()) {
			pushAnimator.setIntValues(footHeight, 0);
			pushAnimator.start();
		}
	}

	/**
	 * Both helpers share the same limits. Any state change at all switches pullMode to that
	 * helper's side, and only PULL_STOP starts the retraction.
	 */
	private void initHelpers() {
		headHelper = new PullHelper(MAX_DRAG_OFFSET, DRAG_LIMIT);
		footHelper = new PullHelper(MAX_DRAG_OFFSET, DRAG_LIMIT);
		footHelper.setStateListener(new PullStateListener() {
			@Override
			public void onStateChanged(PullState newState) {
				pullMode = PullMode.PUSH;
				pushState = newState;

				if (pushDrawable != null) {
					pushDrawable.setPullState(newState);
				}

				switch (newState) {
					case PULL_STOP:
						if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
							Log.d(LogTag.PAGE_PULL, " -->> PULL_STOP isPullFail = false");
							LogUtil.printConsole(" -->> PULL_STOP isPullFail = false");
						}
						stopPush();
						break;
					default:
						break;
				}
			}
		});

		// The head listener mirrors the foot one, but updates pullState and pullDrawable and calls
		// stopPull.
		headHelper.setStateListener(new PullStateListener() {
			@Override
			public void onStateChanged(PullState newState) {
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					String message = " -->> pullState update : new state = " + newState;
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}
				pullMode = PullMode.PULL;
				pullState = newState;

				if (pullDrawable != null) {
					pullDrawable.setPullState(newState);
				}

				switch (newState) {
					case PULL_STOP:
						if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
							Log.d(LogTag.PAGE_PULL, " -->> PULL_STOP isPullFail = false");
							LogUtil.printConsole(" -->> PULL_STOP isPullFail = false");
						}
						stopPull();
						break;
					default:
						break;
				}
			}
		});
	}

	public void setOnHeadCallTask(PullCallTask pullCallTask) {
		headHelper.setCallTask(pullCallTask);
	}

	public void setOnFootCallTask(PullCallTask pullCallTask) {
		footHelper.setCallTask(pullCallTask);
	}

	private void stopPull() {
		resetHead();
		isPullFail = false;
	}

	/**
	 * Retracts whichever side pullMode marks as active; in NORMAL nothing is animated.
	 */
	private void stopCurrentPull() {
		switch (pullMode) {
			case NORMAL:
				break;
			case PULL:
				stopPull();
				break;
			case PUSH:
				stopPush();
				break;
			default:
				break;
		}
	}

	private void stopPush() {
		resetFoot();
		isPushFail = false;
	}

	/**
	 * Halves the finger travel and clamps it to [0, MAX_DRAG_OFFSET]. Example: 121 px of travel
	 * becomes 60 by integer division; negative input becomes 0.
	 */
	private int dampDistance(int originalDistance) {
		int damped = originalDistance / 2;

		if (damped < 0) {
			damped = 0;
		} else if (damped > MAX_DRAG_OFFSET) {
			damped = MAX_DRAG_OFFSET;
		}

		return damped;
	}

	/**
	 * 是否可上推.
	 * <ul>
	 * <li>列表没有被设置到底</li>
	 * <li>没有处于请求数据的状态</li>
	 * <li>在处于回弹的情况下，无法上推</li>
	 * <li>最后一个完全可见的item是列表的倒数第一个Item</li>
	 * </ul>
	 */
	private boolean isCanPush() {
		// The checks run in order: the end flag, then a running request, then a running
		// pushAnimator, then the list position. Only the last check can yield true.
		boolean canPush = false;

		if (!isEnd) {
			if (pushState == PullState.PULL_CALL) {
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					String message = "isCanPush -->> pushState = " + pushState;
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}
			} else {
				if (pushAnimator.isRunning()) {
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						Log.d(LogTag.PAGE_PULL, "isCanPush -->> pushAnimator is running");
						LogUtil.printConsole("isCanPush -->> pushAnimator is running");
					}
				} else {
					int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						String message = " -->> lastCompletelyVisibleItemPosition = " + lastCompletelyVisibleItemPosition;
						Log.d(LogTag.PAGE_PULL, message);
						LogUtil.printConsole(message);
					}

					int itemCount = layoutManager.getItemCount();
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						String message = " -->> itemCount = " + itemCount;
						Log.d(LogTag.PAGE_PULL, message);
						LogUtil.printConsole(message);
					}

					// The pre-decrement compares against the last index: with 10 items, push is
					// allowed when position 9 is fully visible. With an empty list, -1 equals the
					// NO_POSITION value -1, so push is allowed.
					canPush = lastCompletelyVisibleItemPosition == --itemCount;
				}
			}
		}

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> isCanPush = " + canPush;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		return canPush;
	}

	/**
	 * 是否可以下拉.
	 * <ul>
	 * <li>列表已经被拉到顶</li>
	 * <li>没有处于请求数据的状态</li>
	 * <li>在处于回弹的情况下，无法下拉</li>
	 * </ul>
	 */
	private boolean isCanPull() {
		boolean canPull = false;

		if (!isTop) { //如果已经设置到头了，则不可下拉
			if (pullState != PullState.PULL_CALL) {
				if (pullAnimator.isRunning()) {
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						Log.d(LogTag.PAGE_PULL, "isCanPull -->> pullAnimator is running");
						LogUtil.printConsole("isCanPull -->> pullAnimator is running");
					}
				} else {
					int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						String message = " -->> isCanPull:firstCompletelyVisibleItemPosition = " + firstCompletelyVisibleItemPosition;
						Log.d(LogTag.PAGE_PULL, message);
						LogUtil.printConsole(message);
					}
					// True only when item 0 is fully visible. An empty list reports -1, so pull is
					// refused.
					canPull = firstCompletelyVisibleItemPosition == 0;
				}
			}
		}

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> isCanPull = " + canPull;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		return canPull;
	}

	/**
	 * Registers the shared callback so the drawable's invalidations redraw this view.
	 */
	public void setPullDrawable(@NonNull PullDrawable pullDrawable) {
		this.pullDrawable = pullDrawable;
		pullDrawable.setCallback(drawableCallback);
	}

	public void setPushDrawable(@javax.annotation.Nonnull PullDrawable pushDrawable) {
		this.pushDrawable = pushDrawable;
		pushDrawable.setCallback(drawableCallback);
	}

	/**
	 * The layout manager is fixed because the pull checks call LinearLayoutManager's
	 * visible-position methods; initView installs it through super to bypass this override.
	 */
	@Override
	public void setLayoutManager(LayoutManager layout) {
		throw new RuntimeException("you can't setLayoutManager");
	}

	public int getHeadHeight() {
		return headHeight;
	}

	/**
	 * Also called by pullAnimator on each frame. The equality check skips repeated helper updates
	 * and redraws; every real change goes to headHelper, which may change state and call its
	 * listener.
	 */
	public void setHeadHeight(int headHeight) {
		if (this.headHeight == headHeight) {
			return;
		}

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> setHeadHeight = " + headHeight;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		this.headHeight = headHeight;
		headHelper.updateHeight(headHeight);
		invalidate();
	}

	public int getFootHeight() {
		return footHeight;
	}

	public void setFootHeight(int footHeight) {
		if (this.footHeight == footHeight) {
			return;
		}

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> setFootHeight = " + footHeight;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		this.footHeight = footHeight;
		footHelper.updateHeight(footHeight);
		invalidate();
	}

	public void setNotPort(boolean notPort) {
		this.notPort = notPort;
		invalidate();
	}

	/**
	 * Fills the background white unless notPort is set. In PULL mode the list is shifted down by
	 * headHeight, and in PUSH mode up by footHeight.
	 */
	@Override
	public void draw(Canvas c) {
		if (!notPort) {
			c.drawColor(0xffffffff);
		}

		c.save();

		switch (pullMode) {
			case PULL:
				c.translate(0, headHeight);
				break;
			case PUSH:
				c.translate(0, -footHeight);
				break;
			default:
				break;
		}

		super.draw(c);

		c.restore();

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> RecyclerView draw pullMode = " + pullMode;
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		// The indicator is drawn after restore, in unshifted coordinates, so it fills the gap the
		// shift opened. Example: height 800 and footHeight 60 give foot bounds from 740 to 800.
		switch (pullMode) {
			case PULL:
				if (pullDrawable != null) {
					int top = 0;
					clipRect.set(0, top, getWidth(), headHeight);
					pullDrawable.setBounds(clipRect);
					pullDrawable.draw(c);
				}
				break;
			case PUSH:
				if (pushDrawable != null) {
					clipRect.set(0, getHeight() - footHeight, getWidth(), getHeight());
					pushDrawable.setBounds(clipRect);
					pushDrawable.draw(c);
				}
				break;
			default:
				break;
		}
	}

	////////////////////-- set 方法区 --///////////////////////////////
	public void setEnd(boolean end) {
		this.isEnd = end;
	}

	public void setTop(boolean top) {
		this.isTop = top;
	}

	/**
	 * Animators are created before helpers and the layout manager, because isCanPull and isCanPush
	 * read all three on the first touch.
	 */
	private void initView() {
		initAnimators();

		initHelpers();

		layoutManager = new LinearLayoutManager(getContext());
		super.setLayoutManager(layoutManager);
	}

	/**
	 * Both helpers see every event before local handling. The method always returns true so this
	 * view keeps the whole gesture. When consume is set, the event is also given to RecyclerView's
	 * own scrolling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean consume = false;

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> event action = " + e.getAction();
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}

		headHelper.onTouchEvent(e);
		footHelper.onTouchEvent(e);

		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recorded again here because dispatchTouchEvent's values may be stale if a drag
				// began elsewhere.
				recordTouchStart(e);
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					String message = " -->> down : isPullFail = " + isPullFail + ",isPushFail = " + isPushFail;
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}
				//既不能下拉也不能上推时，交给RecyclerView处理
				consume = isPullFail && isPushFail;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// While a request is in progress the revealed area is left open; the helper's
				// PULL_STOP state later retracts it.
				if (pushState != PullState.PULL_CALL && pullState != PullState.PULL_CALL) {
					//当前没有触发数据请求时，收回拉出的部分
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						String message = " -->> action " + e.getAction() + " : isPullFail = false";
						Log.d(LogTag.PAGE_PULL, message);
						LogUtil.printConsole(message);
					}

					stopCurrentPull();
				}

				// Up and cancel are always forwarded so RecyclerView can end its own scroll or
				// fling.
				consume = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
					String message = " -->> move : isPullFail = " + isPullFail;
					Log.d(LogTag.PAGE_PULL, message);
					LogUtil.printConsole(message);
				}

				// Breaking with consume still false swallows the move, so the list neither scrolls
				// nor is dragged further.
				if (pullState == PullState.PULL_CALL || pushState == PullState.PULL_CALL) {
					//当前如果处于下拉或者上推可处于接口请求状态中，则消耗本次move事件
					break;
				} else {
					// Positive when the finger moved down. Example: down at 300 and move at 420
					// give 120, and dampDistance turns that into a 60 px head.
					int currentHeadHeight = (int) (e.getRawY() - lastTouchY);
					if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
						String message = " -->> currentHeadHeight = " + currentHeadHeight + ",getRawY = " + e.getRawY() + ",isPullFail = " + isPullFail
								+ ",isPushFail = " + isPushFail;
						Log.d(LogTag.PAGE_PULL, message);
						LogUtil.printConsole(message);
					}

					if (currentHeadHeight > 0 && !isPullFail) {//下拉
						setHeadHeight(dampDistance(currentHeadHeight));
					} else if (currentHeadHeight < 0 && !isPushFail) {//上拉
						setFootHeight(dampDistance(-currentHeadHeight));
					} else {
						super.onTouchEvent(e);

						consume = true;
					}
				}
				break;
			default:
				break;
		}

		if (consume) {
			super.onTouchEvent(e);
		}

		return true;
	}
}
