/*
 * Hosts a main view and a slideable panel, and moves the panel vertically between collapsed,
 * anchored, expanded and hidden positions by drag, fling or animation. onMeasure resolves which
 * children play which role (from XML ids, setters or feature-typed layout params) and measures
 * them. onLayout turns the panel's height and the anchor settings into pixel tops through
 * computeLayoutMetrics, then places children for the current slideOffset. Touches pass through
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent into a ViewDragHelper, whose
 * DragHelperCallback updates slideOffset, panelState and the listeners; when the panel is fully
 * expanded, a scrollable child can take over moves. needsLayout decides whether a state change is
 * only recorded for the next layout or animated at once.
 */
package com.ellaza.android.view.slidingup;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.view.ViewUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SlidingUpPanelLayout 提供一个可以上下拖动的滑动面板, 面板可以处于折叠、锚点、展开和隐藏状态.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	private static final String TAG = SlidingUpPanelLayout.class.getSimpleName();

	/**
	 * 默认裁剪余量, 单位 dp, 绘制滑动板块时在屏幕之外额外保留的高度
	 */
	private static final int DEFAULT_CLIP_DP = 10;
	/**
	 * 默认panel高度, 单位 dp
	 */
	private static final int DEFAULT_PANEL_HEIGHT = 68;
	/**
	 * 默认用来两栏之间隔开的阴影宽度
	 */
	private static final int DEFAULT_SHADOW_DP = 4;
	/**
	 * 默认锚点的位置(锚点越大,菜单打开的时候高度越高)
	 */
	private static final float DEFAULT_ANCHOR_POINT = 1f;
	private static final int DEFAULT_FLAG = -1024;
	/**
	 * 默认最小投掷速度
	 */
	private static final int DEFAULT_FLING_VELOCITY = 400;
	private static final int DEFAULT_ZERO = 0;
	private static final boolean DEFAULT_OVERLAYED = false;
	private static final boolean DEFAULT_CLIP_PANEL = true;
	private static final int DEFAULT_PARALLAX_OFFSET = 100;
	/**
	 * Single-attribute array so the constructor can read android:gravity from XML as index 0 of
	 * its own TypedArray.
	 */
	private static final int[] GRAVITY_ATTRS = new int[] { android.R.attr.gravity };
	/**
	 * Also the fallback when restored saved state carries no panel state.
	 */
	private static final PanelState DEFAULT_STATE = PanelState.COLLAPSED;
	/**
	 * 未设置的 id
	 */
	private static final int NO_ID = -1;
	/**
	 * Bundle key under which onSaveInstanceState writes the panel state and onRestoreInstanceState
	 * reads it back.
	 */
	public static final String STATE_KEY = "sliding_state";

	/**
	 * Created only by setFadeColors, together with fadeMode; drawFade returns early while fadeMode
	 * is -1, so the paint is never read before it exists.
	 */
	private Paint fadePaint;
	/**
	 * Scratch rectangle shared by drawChild (main view clip) and drawFade (fade band); each use
	 * overwrites it completely.
	 */
	private final Rect clipRect = new Rect();
	/** 用以渐变 */
	private Shader fadeShader;

	/**
	 * 当要展示消失渐变效果时,需要的颜色数组 如果只传入一个颜色,则采用遮盖模式 如果传入两个颜色,则采用渐变模式
	 */
	private int[] fadeColors;
	/** 渐变模式 */
	private int fadeMode = -1;
	/**
	 * Multiplies the distance from this layout's top to the anchor top to get the bottom of the
	 * fade band; -1 until setFadeColors sets it.
	 */
	private float fadeBottomRatio = -1f;

	/**
	 * Drawable used to draw the shadow between panes.
	 */
	private final Drawable shadowDrawable;
	/**
	 * The size of the overhang in pixels.
	 */
	private int shadowHeight = -1;
	/**
	 * True if the collapsed panel should be dragged up.
	 */
	private boolean isBottomGravity;
	/**
	 * Fade view 的 click listener
	 */
	private View.OnClickListener fadeClickListener;
	/**
	 * Fade color used for panes covered by the sliding panel.
	 */
	private int coveredFadeColor = DEFAULT_ZERO;
	/**
	 * Reusable paint for the color fade effect.
	 */
	private final Paint coveredFadePaint = new Paint();
	/**
	 * pixels, 如果设置为 -1, 则用默认值
	 */
	private int parallaxOffset = -1;
	/**
	 * 折叠时面板露出的高度
	 */
	private int panelHeight = -1;
	/**
	 * 可以自主设置最小panel高度
	 */
	private int requestedPanelHeight = -1;
	/**
	 * pixels
	 */
	private int expandedTopMargin = DEFAULT_ZERO;
	/**
	 * 快速滑动时需要的最小滑动速度
	 */
	private int minFlingVelocity = DEFAULT_FLING_VELOCITY;

	/**
	 * 自适应高度模式下测量出的滑动板块高度
	 */
	private int slideableHeight;

	/**
	 * 用来设置拖拽的实际的view(默认设置为 sliding view)
	 */
	private View dragView;
	/**
	 * 上一次 touch 事件的 y 坐标
	 */
	private float lastTouchY;

	/**
	 * The id of the dragView as specified in the layout file. This gets updated
	 * as soon as the id gets resolved.
	 */
	private int dragViewId = NO_ID;
	/**
	 * The id of the scrollableView as specified in the layout file.
	 */
	private int scrollableViewId;
	/**
	 * The id of the collapsedView as specified in the layout file.
	 */
	private int collapsedViewId;
	/**
	 * The id of the slideableView as specified in the layout file.
	 */
	private int slideableViewId;
	/**
	 * 滑动板块
	 */
	private View slideableView;

	/**
	 * 主板块 view
	 */
	private View mainView;
	/**
	 * The id of the mainView as specified in the layout file.
	 */
	private int mainViewId;
	/**
	 * The id of the titleView as specified in the layout file.
	 */
	private int titleViewId;
	/**
	 * Added to clickableViews on the first measure when no clickable list exists yet, so taps on
	 * it count as clicks rather than drags.
	 */
	private View titleView;
	/**
	 * The id of the topParallaxView as specified in the layout file.
	 */
	private int topParallaxViewId;
	/**
	 * Translated vertically by applyParallax using getCurrentParallaxOffset.
	 */
	private View topParallaxView;
	/** 折叠view, 可见性变化时通知 {@link CollapsedVisibilityListener} */
	private View collapsedView;
	/** 滑动板块中可以滚动的 view */
	private View scrollableView;
	/**
	 * Larger of the display width and height; drawChild uses it, plus clipMarginPx, as the lowest
	 * bottom edge it draws for the panel.
	 */
	private int maxScreenDimension;
	private int clipMarginPx;
	protected DisplayMetrics displayMetrics = null;
	/**
	 * The current offset of the slidable panel - 1.0 being fully expanded, 0
	 * being fully collapsed, and negative being hidden
	 */
	private float slideOffset;
	/**
	 * How far the panel is allowed to slide.
	 */
	private int slideRange;
	/**
	 * Represents whether the collapsed view is currently hidden.
	 */
	boolean collapsedViewHidden = false;
	/**
	 * 拖动时滑动板块与折叠位置的距离小于该值时显示 collapsed view
	 */
	private float showThresholdPx;
	/**
	 * 拖动时滑动板块与折叠位置的距离大于该值时隐藏 collapsed view
	 */
	private int hideThresholdPx;

	/**
	 * Whether or not the scrollable view should take touch events.
	 */
	private boolean scrollableHandlingTouch = false;

	/**
	 * Reports how far scrollableView has scrolled; dispatchTouchEvent uses it to decide whether a
	 * downward move scrolls content back or moves the panel.
	 */
	private ScrollableViewHelper scrollableViewHelper = new DefaultScrollableViewHelper();

	/**
	 * The coordinate of the initial collapsed panel position.
	 */
	private int panelCollapsedTop = -1;

	/**
	 * The coordinate of the initial expanded panel position.
	 */
	private int panelExpandedTop = -1;

	/**
	 * 锚点处的y坐标
	 */
	private int panelAnchorTop = -1;
	/**
	 * 锚点实际设置的高度属性
	 */
	private int anchorTop = -1;
	/** 是否从滑动view中获取锚点 */
	private boolean anchorFromView = false;
	/** 滑动view是否设置自适应高度 */
	private boolean wrapSlideHeight = false;
	/** 是否根据滑动view的高度自动改变是否可以展开 */
	private boolean autoExpandable = false;
	/**
	 * 是否可以展开到最大高度
	 */
	private boolean canExpanded = true;

	/**
	 * May be replaced by the XML state attribute, by restored instance state, or by onMeasure
	 * (HIDDEN when the panel view is not visible).
	 */
	private PanelState panelState = DEFAULT_STATE;
	/**
	 * State the panel had before the current drag began; onSaveInstanceState stores it instead of
	 * DRAGGING.
	 */
	private PanelState lastPanelState = DEFAULT_STATE;
	/**
	 * 所需要停留的高度锚点
	 */
	private float anchorPoint = DEFAULT_ANCHOR_POINT;

	/**
	 * 是否可以通过拖动改变面板的状态。
	 */
	private boolean dragable = true;

	/**
	 * Null in edit mode; otherwise created once in the constructor with DragHelperCallback.
	 */
	private final ViewDragHelper dragHelper;

	// If the touch event falls on a clickable view(title view,
	// collapsedView or custom view), this is set to true;
	private boolean touchedClickable;
	// if touch a point out side of slideable view
	private boolean touchedOutsideSlideable;

	/** 是否可以接收触屏事件 */
	private boolean touchEnabled;
	/**
	 * 标题栏、折叠板块等自己处理点击事件的视图
	 */
	private List<View> clickableViews;
	/**
	 * Recorded on ACTION_DOWN in onInterceptTouchEvent; used for the touch-slop click tests and to
	 * check whether a gesture began over scrollableView.
	 */
	private float downX, downY;
	private float touchSlop;
	/**
	 * Copy-on-write list, so a listener may remove itself during dispatch; add, remove and
	 * dispatch also synchronize on it.
	 */
	private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<PanelSlideListener>();
	/**
	 * 一开始就需要布局, {@link #onLayout(boolean, int, int, int, int)} 方法完成布局后
	 * 将该值置为 false
	 */
	private boolean needsLayout = true;

	/**
	 * When true, the main view keeps its full height and is not clipped at the panel edge.
	 */
	private boolean overlayed = DEFAULT_OVERLAYED;
	private boolean clipPanel = DEFAULT_CLIP_PANEL;

	/**
	 * Toggles the panel, except when the panel is collapsed and a collapsed view exists.
	 */
	private final OnClickListener toggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (panelState != PanelState.COLLAPSED || collapsedView == null) {
				togglePanel();
			}
		}
	};
	private CollapsedVisibilityListener collapsedVisibilityListener;
	/**
	 * Children added with a non-normal feature type, keyed by that type; drained by
	 * setupFeatureViews on the next measure.
	 */
	private SparseArray<View> featureViews = new SparseArray<View>();
	private boolean hasFeatureViews = false;
	private boolean configChanged = false;
	/**
	 * Set when a gesture's DOWN lands outside dragView; for the rest of that gesture
	 * dispatchTouchEvent skips panel handling and tryCaptureView refuses the panel.
	 */
	private boolean touchOutsideDrag = false;
	/**
	 * Told the final top of the collapsed view (type 2) and of the panel (type 1) each time
	 * layoutChildren places them.
	 */
	private PosConfirmedListener posConfirmedListener;

	/**
	 * From EXPANDED or ANCHORED goes to COLLAPSED; from any other state goes to ANCHORED when
	 * anchorPoint is below 1, else to EXPANDED. For example, collapsed with anchorPoint 0.5 gives
	 * ANCHORED. Does nothing when disabled, when touch is off, with no panel, or when hidden.
	 */
	private void togglePanel() {
		if (isEnabled() && isPanelSlideable()) {
			if (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED) {
				setPanelState(PanelState.COLLAPSED);
			} else {
				if (anchorPoint < 1.0f) {
					setPanelState(PanelState.ANCHORED);
				} else {
					setPanelState(PanelState.EXPANDED);
				}
			}
		}
	}

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout editor gets no drawable and no drag helper; both stay null in that mode.
		if (isInEditMode()) {
			shadowDrawable = null;
			dragHelper = null;
		} else {
			Interpolator scrollerInterpolator;
			if (attrs != null) {
				TypedArray defAttrs = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
				if (defAttrs != null) {
					// setGravity throws for anything but TOP or BOTTOM; BOTTOM is the default.
					// needsLayout is still true here, so no layout is requested.
					setGravity(defAttrs.getInt(0, Gravity.BOTTOM));
					defAttrs.recycle();
				}
				TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
				if (ta != null) {
					// Styleable values are read by index; -1 marks unset sizes so the
					// density-based defaults below can fill them.
					panelHeight = ta.getDimensionPixelSize(0, -1);
					expandedTopMargin = ta.getDimensionPixelSize(1, DEFAULT_ZERO);
					shadowHeight = ta.getDimensionPixelSize(2, -1);
					parallaxOffset = ta.getDimensionPixelSize(3, -1);
					minFlingVelocity = ta.getInt(5, DEFAULT_FLING_VELOCITY);
					coveredFadeColor = ta.getColor(4, DEFAULT_ZERO);
					dragViewId = ta.getResourceId(6, NO_ID);
					scrollableViewId = ta.getResourceId(7, NO_ID);
					collapsedViewId = ta.getResourceId(8, NO_ID);
					slideableViewId = ta.getResourceId(11, NO_ID);
					mainViewId = ta.getResourceId(10, NO_ID);
					titleViewId = ta.getResourceId(12, NO_ID);
					topParallaxViewId = ta.getResourceId(9, NO_ID);
					overlayed = ta.getBoolean(13, DEFAULT_OVERLAYED);
					clipPanel = ta.getBoolean(14, DEFAULT_CLIP_PANEL);
					anchorPoint = ta.getFloat(15, DEFAULT_ANCHOR_POINT);
					anchorTop = ta.getDimensionPixelSize(16, -1);
					// The XML integer is used as an index into PanelState.values(), so it follows
					// the enum's declaration order; an out-of-range value throws
					// ArrayIndexOutOfBoundsException.
					panelState = PanelState.values()[ta.getInt(19, DEFAULT_STATE.ordinal())];
					int interpolatorResId = ta.getResourceId(20, -1);
					// Without an interpolator resource, null is passed to ViewDragHelper.create.
					scrollerInterpolator = interpolatorResId != -1
							? AnimationUtils.loadInterpolator(context, interpolatorResId) : null;
					ta.recycle();
				} else {
					scrollerInterpolator = null;
				}
			} else {
				scrollerInterpolator = null;
			}
			displayMetrics = context.getResources().getDisplayMetrics();
			maxScreenDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
			final float density = displayMetrics.density;
			// dp to px with rounding: 10 dp at density 2 is 20.5, truncated to 20.
			clipMarginPx = (int) (DEFAULT_CLIP_DP * density + 0.5f);
			// At density 3 the hide threshold is 3 px and the show threshold is 2.0 px; distances
			// between the two leave the collapsed view's visibility as it was, which stops flicker
			// near the collapsed position.
			hideThresholdPx = (int) (1.0f * density + 0.5f);
			showThresholdPx = (float) (0.5 * density + 0.5);
			if (panelHeight == -1) {
				panelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
			}
			if (shadowHeight == -1) {
				shadowHeight = (int) (DEFAULT_SHADOW_DP * density + 0.5f);
			}
			if (parallaxOffset == -1) {
				// Not rounded: 100 dp at density 1.5 gives 150 px.
				parallaxOffset = (int) (DEFAULT_PARALLAX_OFFSET * density);
			}
			// The gravity read above picks a shadow drawn above or below the panel; a later
			// setGravity call does not swap the drawable.
			if (shadowHeight > 0) {
				if (isBottomGravity) {
					shadowDrawable = getResources().getDrawable(R.drawable.above_shadow);
				} else {
					shadowDrawable = getResources().getDrawable(R.drawable.below_shadow);
				}
			} else {
				shadowDrawable = null;
			}
			// ViewGroups skip draw by default; draw must run here to paint the shadow and the fade
			// band.
			setWillNotDraw(false);
			dragHelper = ViewDragHelper.create(this, 1.0f, scrollerInterpolator, new DragHelperCallback());
			// The XML velocity is in dp per second and converted to px: 400 at density 2 becomes
			// 800.
			dragHelper.setMinVelocity(minFlingVelocity * density);
			touchEnabled = true;
		}
	}

	/**
	 * 得到处理可点击元素的 view 的链表
	 * 
	 * @return
	 */
	public List<View> getViewsHandleClickEventSelf() {
		// Returns the live list, which is null until addClickableViews or the first measure
		// creates it.
		return clickableViews;
	}

	/**
	 * 添加自己处理点击事件的 view
	 * 
	 */
	public void addClickableViews(View... views) {
		// Appends without deduplicating; onMeasure may pass title or collapsed views that are
		// null.
		if (clickableViews == null) {
			clickableViews = new ArrayList<View>();
		}
		clickableViews.addAll(Arrays.asList(views));
	}

	/**
	 * 设置要被拖动的 view
	 * 
	 * @param v
	 */
	public void setSlideableView(View v) {
		// Null is ignored. The id is kept because onViewPositionChanged recognizes the panel by
		// id.
		if (v != null) {
			slideableView = v;
			slideableViewId = v.getId();
		}
	}

	/**
	 * 除去 slide able view 的 main view
	 * 
	 * @param v
	 */
	public void setMainView(View v) {
		mainView = v;
	}

	public void setTitleView(View v) {
		titleView = v;
	}

	/**
	 * 面板是否可以通过拖动改变状态
	 * 
	 * @return
	 */
	public boolean isDragable() {
		return dragable;
	}

	/**
	 * 设置面板是否可以通过拖动改变状态
	 * 
	 * @param dragable
	 */
	public void setDragable(boolean dragable) {
		this.dragable = dragable;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (dragViewId != NO_ID) {
			// Each id from XML is resolved here once inflation has finished; ids left unset keep
			// whatever the setters provide.
			setDragView(findViewById(dragViewId));
		}

		if (scrollableViewId != NO_ID) {
			setScrollableView(findViewById(scrollableViewId));
		}

		if (collapsedViewId != NO_ID) {
			setCollapsedView(findViewById(collapsedViewId));
		}

		if (topParallaxViewId != NO_ID) {
			setTopParallaxView(findViewById(topParallaxViewId));
		}

		if (mainViewId != NO_ID) {
			setMainView(findViewById(mainViewId));
		}

		if (titleViewId != NO_ID) {
			setTitleView(findViewById(titleViewId));
		}

		if (slideableViewId != NO_ID) {
			setSlideableView(findViewById(slideableViewId));
		}

		// Touch slop is only known after the drag helper exists; the click tests in the touch
		// handlers rely on it.
		touchSlop = dragHelper.getTouchSlop();
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "onFinishInflate");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "onKeyDown");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "onKeyUp");
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			@Nullable Rect previouslyFocusedRect) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "onFocusChanged gainFocus:%s", gainFocus);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "onWindowVisibilityChanged: visibility:%s", visibility);
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/*
	 * 设置Gravity
	 */
	public void setGravity(final int gravity) {
		// Layout is requested only after the first layout; before that, needsLayout means one is
		// already pending.
		if ((gravity != Gravity.TOP) && (gravity != Gravity.BOTTOM)) {
			throw new IllegalArgumentException(
					"gravity must be set to either top or bottom");
		}
		isBottomGravity = gravity == Gravity.BOTTOM;
		if (!needsLayout) {
			requestLayout();
		}
	}

	/**
	 * 设置面板是否可以展开到最大高度
	 * 
	 * @param expandable
	 */
	public void setCanExpanded(boolean expandable) {
		this.canExpanded = expandable;
	}

	/**
	 * Set the color used to fade the pane covered by the sliding panel out when
	 * the panel is at its fully-expanded position.
	 * 
	 * @param color
	 *            ARGB value the same as for a View's background
	 */
	public void setCoveredFadeColor(final int color) {
		// drawChild scales this color's alpha by slideOffset when it paints the scrim over the
		// main view.
		coveredFadeColor = color;
		requestLayout();
	}

	/**
	 * 设置展开状态下的顶部边距
	 * 
	 * @param top
	 */
	public void setExpandedStateTop(@IntRange(from = 0) int top) {
		// Shortens the panel in onMeasure and, for bottom gravity, is the highest top that
		// clampViewPositionVertical allows while dragging.
		expandedTopMargin = top;
		requestLayout();
	}

	/**
	 * @return the color used to fade the pane covered by the sliding panel
	 */
	public int getCoveredFadeColor() {
		return coveredFadeColor;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Check if the panel is set as slideable.
	 * 
	 * @return true if the panel is slideable.
	 */
	public boolean isPanelSlideable() {
		// Touch must be enabled, a panel must exist, and the panel must not be HIDDEN.
		return touchEnabled && slideableView != null
				&& (panelState != PanelState.HIDDEN);
	}

	/**
	 * Set the collapsed panel height in pixels.
	 * 
	 * @param val
	 *            A height in pixels
	 * @see #getPanelHeight()
	 */
	public void setPanelHeight(final int val) {
		// Stored as a request that computeLayoutMetrics applies on the next layout; a collapsed
		// panel is also animated to offset 0, using the current metrics.
		requestedPanelHeight = val;
		if (!needsLayout) {
			requestLayout();
		}
		if (getPanelState() == PanelState.COLLAPSED) {
			collapsePanel();
			invalidate();
		}
	}

	/**
	 * Unlike setPanelHeight, requests no layout or animation; the value applies on the next
	 * layout.
	 */
	public void setRequestedPanelHeight(int val) {
		requestedPanelHeight = val;
	}

	/**
	 * Bypasses setPanelState: no checks, animation or listener calls; onLayout only turns it into
	 * an offset while needsLayout is set.
	 */
	public void setPanelStateField(PanelState state) {
		this.panelState = state;
	}

	public void setAnchorTopField(int top) {
		anchorTop = top;
	}

	public void setAnchorPointField(float anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	/**
	 * Offset 0 is the collapsed position; the velocity argument is 0.
	 */
	protected void collapsePanel() {
		smoothSlideTo(0.f, 0);
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	/**
	 * Set the shadow height.
	 * 
	 * @param val
	 *            A height in pixels.
	 */
	public void setShadowHeight(final int val) {
		shadowHeight = val;
		if (!needsLayout) {
			invalidate();
		}
	}

	/**
	 * How far the panel is allowed to slide.
	 * 
	 * @return the slide range in pixels.
	 */
	public int getSlideRange() {
		return slideRange;
	}

	/**
	 * The current offset of the panel that is slidable. 1 = max (fully expanded
	 * ), 0 = min (fully collapsed) , negative number = hidden .
	 * 
	 * @return The current offset of the sliding panel
	 */
	public float getSlideOffset() {
		return slideOffset;
	}

	/**
	 * Returns the collapsed panel height in pixels.
	 * 
	 */
	public int getPanelHeight() {
		return panelHeight;
	}

	/**
	 * Returns the currently used parallax offset
	 * 
	 * @return parallax offset in pixels
	 */
	public int getCurrentParallaxOffset() {
		// Scaled by the offset clamped at 0 and negated for bottom gravity so the view moves up:
		// parallaxOffset 150 at offset 0.5 gives -75; a hidden panel gives 0.
		int offset = (int) (parallaxOffset * Math.max(slideOffset, 0));
		return isBottomGravity ? -offset : offset;
	}

	/**
	 * Set how much the panel should scroll while being dragged.
	 * 
	 * @param val
	 *            in pixels
	 */
	public void setParallaxOffset(int val) {
		parallaxOffset = val;
		if (!needsLayout) {
			requestLayout();
		}
	}

	/**
	 * @return the threshold speed for a flick gesture, in pixels per second
	 */
	public int getMinFlingVelocity() {
		return minFlingVelocity;
	}

	/**
	 * Set the threshold speed for a flick gesture to register, in pixels per
	 * second
	 * 
	 * @param val
	 *            An integer speed threshold for registering as a flick gesture,
	 *            in pixels per second
	 */
	public void setMinFlingVelocity(final int val) {
		// Only the field changes; the drag helper keeps the minimum velocity set in the
		// constructor.
		minFlingVelocity = val;
	}

	/**
	 * Adds a panel slide listener
	 * 
	 * @param listener
	 */
	public void addPanelSlideListener(@NonNull PanelSlideListener listener) {
		synchronized (panelSlideListeners) {
			panelSlideListeners.add(listener);
		}
	}

	/* 设置折叠区域可见性listener */
	public void setOnCollapsedViewVisibilityChangeListener(
			CollapsedVisibilityListener listener) {
		collapsedVisibilityListener = listener;
	}

	/**
	 * Remove a panel slide listener
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removePanelSlideListener(PanelSlideListener listener) {
		synchronized (panelSlideListeners) {
			panelSlideListeners.remove(listener);
		}
	}

	/**
	 * Provides an on click listener for the fade view
	 * 
	 * @param listener
	 */
	public void setFadeOnClickListener(View.OnClickListener listener) {
		fadeClickListener = listener;
	}

	/**
	 * Set the Drag View after the view is inflated
	 * 
	 * @param dragView
	 */
	public void setDragView(View dragView) {
		// Clears the click listener of the previous drag view. The new one is made clickable so it
		// gets touch events, but not focusable.
		if (this.dragView != null) {
			this.dragView.setOnClickListener(null);
		}
		this.dragView = dragView;
		if (this.dragView != null) {
			// 需要点击事件
			this.dragView.setClickable(true);
			this.dragView.setFocusable(false);
			this.dragView.setFocusableInTouchMode(false);
		}
	}

	public void setTopParallaxView(View view) {
		topParallaxView = view;
	}

	/**
	 * Set the Drag View after the view is inflated
	 * 
	 * @param dragViewResId
	 */
	public void setDragView(@IdRes int dragViewResId) {
		dragViewId = dragViewResId;
		// findViewById returns null for an unknown id, which leaves dragView null; onMeasure then
		// falls back to the panel view.
		setDragView(findViewById(dragViewResId));
	}

	public void setScrollableView(View v) {
		scrollableView = v;
	}

	public void setCollapsedView(View v) {
		collapsedView = v;
	}

	/**
	 * Return the collapsed panel height in pixels.
	 * 
	 * @return The height of the collapsed panel in pixels
	 */
	public int getCollapsedViewHeight() {
		return panelHeight;
	}

	public void setScrollableViewHelper(ScrollableViewHelper helper) {
		if (helper != null) {
			scrollableViewHelper = helper;
		}
	}

	public void setAnchorPoint(
			@FloatRange(from = 0.0, fromInclusive = false, to = 1.0, toInclusive = false) float anchorPoint) {
		// Values in (0, 1] are accepted and others are ignored silently. needsLayout makes the
		// next layout re-derive slideOffset, so an anchored panel jumps to the new anchor.
		if (anchorPoint > 0 && anchorPoint <= 1) {
			this.anchorPoint = anchorPoint;
			needsLayout = true;
			requestLayout();
		}
	}

	public void setAnchorTop(@IntRange(from = 0) int anchorTop) {
		// A pixel position; computeLayoutMetrics turns it into anchorPoint on every layout, which
		// overrides setAnchorPoint.
		this.anchorTop = anchorTop;
		requestLayout();
	}

	public float getAnchorPoint() {
		return anchorPoint;
	}

	public void setOverlayed(boolean overlayed) {
		this.overlayed = overlayed;
	}

	public boolean isOverlayed() {
		return overlayed;
	}

	public void setClipPanel(boolean clip) {
		clipPanel = clip;
	}

	public boolean isClipPanel() {
		return clipPanel;
	}

	/**
	 * Passes the current slideOffset and slideRange, so call only after slideOffset is updated.
	 */
	void dispatchPanelSlide(View panel, boolean movingUp) {
		synchronized (panelSlideListeners) {
			for (PanelSlideListener l : panelSlideListeners) {
				l.onPanelSlide(panel, slideOffset, slideRange, movingUp);
			}
		}
	}

	void dispatchPanelStateChanged(View panel, PanelState previousState,
			PanelState newState) {
		synchronized (panelSlideListeners) {
			for (PanelSlideListener l : panelSlideListeners) {
				l.onPanelStateChanged(panel, previousState, newState);
			}
		}
	}

	/**
	 * Hides the first child while an opaque panel fully covers it, which saves drawing it behind
	 * an expanded panel; mainView only gates the check.
	 */
	void hideCoveredChild() {
		if (mainView != null) {
			// Use the slideable view to determine when the first
			// child should be hidden.
			final int left;
			final int right;
			int mainLeft = getPaddingLeft();
			int width = getWidth() - getPaddingRight();
			final int top;
			final int bottom;
			int mainTop = getPaddingTop();
			int height = getHeight() - getPaddingBottom();

			// For a non-opaque panel all bounds are 0, so the containment test fails for any child
			// with area and it stays visible.
			if (slideableView != null && isOpaque(slideableView)) {
				left = slideableView.getLeft();
				right = slideableView.getRight();
				top = slideableView.getTop();
				bottom = slideableView.getBottom();
			} else {
				top = left = right = bottom = 0;
			}

			View child = getChildAt(0);
			final int clampedChildLeft = Math.max(mainLeft, child.getLeft());
			final int clampedChildTop = Math.max(mainTop, child.getTop());
			final int clampedChildRight = Math.min(width, child.getRight());
			final int clampedChildBottom = Math.min(height, child.getBottom());
			final int vis;
			// Example: a child clamped to 0,0-1080,1920 under an opaque panel spanning
			// 0,0-1080,1920 becomes INVISIBLE.
			if (clampedChildLeft >= left && clampedChildTop >= top
					&& clampedChildRight <= right
					&& clampedChildBottom <= bottom) {
				vis = View.INVISIBLE;
			} else {
				vis = View.VISIBLE;
			}
			child.setVisibility(vis);
		}
	}

	/**
	 * Undoes hideCoveredChild, and the INVISIBLE set on a hidden panel, before a drag or animation
	 * starts; GONE children are left alone.
	 */
	void restoreChildVisibility() {

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.INVISIBLE) {
				child.setVisibility(View.VISIBLE);
			}
		}

	}

	private static boolean isOpaque(View v) {
		// A missing background counts as not opaque.
		Drawable bg = v.getBackground();
		if (bg != null) {
			return bg.getOpacity() == PixelFormat.OPAQUE;
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach and detach both make the next layout re-derive slideOffset from panelState.
		needsLayout = true;
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "attached to window");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		needsLayout = true;
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "Detached from window");
		}
	}

	/**
	 * Type 1 fills slideableView and type 3 fills titleView, but only when no view was set by id
	 * or setter; type 2 is only logged. SparseArray keeps one view per type, so a later child of
	 * the same type replaces an earlier one. The map is cleared afterwards, so each registration
	 * is processed once.
	 */
	private void setupFeatureViews() {
		// 只有在 addView 时登记过带 feature type 的 child, 才执行下面的逻辑
		if (hasFeatureViews) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"There has some feature views which we should setup");
			}
			final int featureViewCount = featureViews.size();
			if (featureViewCount == 0) {
				return;
			}

			for (int i = 0; i < featureViewCount; i++) {
				int type = featureViews.keyAt(i);
				final View child = featureViews.get(type);
				switch (type) {
				case 1:
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "we want set SLIDING view to this:%s", child);
					}
					// 设置了滑动板块
					if (slideableView == null) {
						slideableView = child;
						slideableViewId = child.getId();
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL, "SLIDING view not set before, now we set");
						}
					} else {
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL,
									"SLIDING view has set, now we cannot set");
						}
					}
					break;
				case 2:
					// 设置了折叠区域的
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "we want set COLLAPSE view to this:%s", child);
					}
					if (collapsedView == null) {
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL, "COLLAPSE view not set before, now we set");
						}
					} else {
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL, "COLLAPSE view has set, now we cannot set");
						}
					}
					break;
				case 3:
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "we want set TITLE view to this:%s", child);
					}
					// 设置了标题板块
					if (titleView == null) {
						titleView = child;
						titleViewId = child.getId();
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL, "TITLE view not set before, now we set");
						}
					} else {
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL,
									"TITLE view has set, now we cannot set");
						}
					}
					break;
				default:
					break;
				}
			}
			featureViews.clear();
			hasFeatureViews = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures in this order: validate specs, apply feature views, pass the collapsed view to
		// the drag helper, require a panel, default the drag view, build the clickable list,
		// detect a hidden panel, then measure each child.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.is(LogTag.SLIDING_UP_PANEL, "called onMeasure method");
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// UNSPECIFIED is rejected in either dimension, for example when placed directly inside a
		// ScrollView.
		if (widthMode != MeasureSpec.EXACTLY
				&& widthMode != MeasureSpec.AT_MOST) {
			throw new IllegalStateException(
					"Width must have an exact value or MATCH_PARENT");
		} else if (heightMode != MeasureSpec.EXACTLY
				&& heightMode != MeasureSpec.AT_MOST) {
			throw new IllegalStateException(
					"Height must have an exact value or MATCH_PARENT");
		}
		// 处理 addView 时登记的 feature view
		setupFeatureViews();

		dragHelper.setCollapsedView(collapsedView);

		if (slideableView == null) {
			throw new IllegalArgumentException(String.format(
					"The sliding view must be set! current layout info:%s",
					this));
		}

		final int childCount = getChildCount();

		if (dragView == null) {
			setDragView(slideableView);
		}

		// Built only when no list exists; if addClickableViews or a touchable child created it
		// first, the title and collapsed views are not added here.
		if (clickableViews == null) {
			if (titleView == null
					&& Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "mTitleView 为空");
			}
			addClickableViews(titleView, collapsedView);
		}

		// A panel that is not VISIBLE forces HIDDEN on every measure; nothing here moves the state
		// back when it becomes visible.
		if (slideableView.getVisibility() != VISIBLE) {
			panelState = PanelState.HIDDEN;
		}

		int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
		final int layoutWidth = widthSize - getPaddingLeft()
				- getPaddingRight();

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "layout height:%s, layout width:%s", layoutHeight,
					layoutWidth);
		}
		// First pass. Measure based on child LayoutParams width/height.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Only the first child is skipped when it is GONE
			if (child.getVisibility() == GONE && i == 0) {
				continue;
			}

			int height = layoutHeight;
			int width = layoutWidth;
			// The main view ends where the collapsed panel begins unless overlayed or hidden: 1920
			// minus a 200 px panel leaves 1720. Only the main view has its side margins subtracted
			// from the width.
			if (child == mainView) {
				if (!overlayed && panelState != PanelState.HIDDEN) {
					height -= panelHeight;
				}
				width -= lp.leftMargin + lp.rightMargin;
			} else if (child == slideableView) {
				// The panel leaves room for its top margin and the expanded top margin, so when
				// fully expanded its top sits at that margin: 1920 - 120 = 1800.
				height -= (lp.topMargin + expandedTopMargin);
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "sliding view's super measure height is:%s",
							child.getMeasuredHeight());
				}
			}

			int childWidthSpec;
			// WRAP_CONTENT gives AT_MOST of the available width, MATCH_PARENT gives EXACTLY that
			// width, and a fixed size is used exactly without capping.
			if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.AT_MOST);
			} else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
						MeasureSpec.EXACTLY);
			}

			int childHeightSpec;
			if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.AT_MOST);
			} else {
				if (wrapSlideHeight && child == slideableView) {
					// Measures twice: first AT_MOST to learn the content height for
					// slideableHeight, then exact full height so the panel still fills. Content of
					// 600 in 1800 available gives slideableHeight 600 and a measured height of
					// 1800.
					if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
						// 先按 AT_MOST 测量出内容的实际高度, 再让它使用全部可使用的高度
						child.measure(childWidthSpec,
								MeasureSpec.makeMeasureSpec(height,
										MeasureSpec.AT_MOST));
						slideableHeight = child.getMeasuredHeight();
						if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
							Log.i(LogTag.SLIDING_UP_PANEL,
									"the height of sliding view in wrap content mode is :%s",
									slideableHeight);
						}
						childHeightSpec = MeasureSpec.makeMeasureSpec(height,
								MeasureSpec.EXACTLY);
					} else {
						childHeightSpec = MeasureSpec.makeMeasureSpec(
								lp.height, MeasureSpec.EXACTLY);
					}
				} else {
					// 根据是否充满父容器来判定子view的 测量规格
					childHeightSpec = MeasureSpec
							.makeMeasureSpec(
									lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? height
											: lp.height, MeasureSpec.EXACTLY);
				}
			}
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "view:%s 's height:%s", child,
						MeasureSpec.getSize(childHeightSpec));
			}
			child.measure(childWidthSpec, childHeightSpec);
			// WRAP_CONTENT or fixed-height panels need no second pass; their measured height is
			// the content height. slideableHeight is only updated in wrap mode.
			if (wrapSlideHeight && child == slideableView
					&& lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
				slideableHeight = child.getMeasuredHeight();
			}
			if (child == slideableView && Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "the height of sliding view in exactly mode is :%s",
						slideableView.getMeasuredHeight());
			}
		}

		// The reported size is the spec size even under AT_MOST.
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Recursive debug dump of measured heights, indented one tab per depth; does nothing unless
	 * debug logging is on.
	 */
	private void logViewHierarchy(View view, int tab) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tab; i++) {
				sb.append("\t");
			}
			if (view instanceof ViewGroup) {
				// 如果是容器
				ViewGroup parent = ((ViewGroup) view);
				int childCount = parent.getChildCount();
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"\r\ntab:%sparent view >>>view:%s;height :%s, child count:%s",
							sb.toString(), FormatUtil.formatView(parent), parent.getMeasuredHeight(),
							childCount);
				}
				for (int i = 0; i < childCount; i++) {
					logViewHierarchy(parent.getChildAt(i), tab + 1);
				}
			} else {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "\r\ntab:%s this view >>> view:%s; height :%s",
							sb.toString(), FormatUtil.formatView(view),
							view.getMeasuredHeight());
				}
			}
		}
	}

	/*
	 * 计算边缘位置
	 */
	private void computeLayoutMetrics() {
		// 未设置 requestedPanelHeight 时, panel 高度等于 collapsed view 的高度
		if (requestedPanelHeight != -1) {
			// Order: requested height, else the collapsed view's measured height, else the current
			// value (XML or the 68 dp default).
			panelHeight = requestedPanelHeight;
		} else if (collapsedView != null) {
			panelHeight = collapsedView.getMeasuredHeight();
		}

		// Pixels between the collapsed and expanded tops: a 1800 px panel with a 200 px collapsed
		// height gives 1600.
		slideRange = slideableView.getMeasuredHeight() - panelHeight;
		final int sliding = slideableView != null ? slideableView
				.getMeasuredHeight() : 0;
		// Bottom gravity leaves panelHeight showing at the bottom: 1920 - 0 - 200 = 1720. Top
		// gravity puts the panel above the top with only its last panelHeight inside: 0 - 1800 +
		// 200 = -1600.
		panelCollapsedTop = isBottomGravity ? getMeasuredHeight()
				- getPaddingBottom() - panelHeight
				: getPaddingTop() - sliding + panelHeight;
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL,
					"\r\nsliding view height:%s,\r\nmPanleCollapsedTop: %s\r\nmSlideRange:%s\r\nmCollapsedPanelHeight:%s",
					sliding, panelCollapsedTop, slideRange, panelHeight);
		}
		// Converts the pixel anchor into a fraction of the range: (1720 - 920) / 1600 = 0.5. This
		// overrides any anchorPoint set before.
		if (anchorTop != -1) {
			if (isBottomGravity) {
				anchorPoint = (float) (panelCollapsedTop - anchorTop)
						/ slideRange;
			} else {
				anchorPoint = (float) (anchorTop - panelCollapsedTop)
						/ slideRange;
			}
		}

		if(anchorFromView) {
			// Fraction of the range the content actually needs: (600 - 200) / 1600 = 0.25. The
			// smaller value wins, so the anchor never opens past the content.
			float anchorPointFromSliding = (float) (slideableHeight - panelHeight)/ slideRange;
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"the anchor point which calc from sliding view is:%s",
						anchorPointFromSliding);
				Log.i(LogTag.SLIDING_UP_PANEL,
						"the anchor point which custom setted is:%s",
						anchorPoint);
			}
			anchorPoint = Math.min(anchorPointFromSliding, anchorPoint);
		}

		// With the numbers above, the expanded top is 1720 - 1600 = 120 and the anchor top is 1720
		// - 0.5 * 1600 = 920, truncated to int.
		if (isBottomGravity) {
			panelExpandedTop = panelCollapsedTop - slideRange;
			panelAnchorTop = (int) (panelCollapsedTop - anchorPoint * slideRange);
		} else {
			panelExpandedTop = panelCollapsedTop + slideRange;
			panelAnchorTop = (int) (panelCollapsedTop + anchorPoint * slideRange);
		}

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "\r\nmPanleExpandedTop:%s, \r\nmPanleAnchorTop: %s",
					panelExpandedTop, panelAnchorTop);
		}

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		configChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.is(LogTag.SLIDING_UP_PANEL, "called onLayout method");
		}
		// Metrics are recomputed on every layout, so size or content changes move the collapsed,
		// anchor and expanded tops.
		computeLayoutMetrics();
		if (autoExpandable) {
			// Panel height visible at the anchor: 1720 - 920 + 200 = 1000. Content of 600 is
			// shorter, so expanding is disabled and the anchor becomes the limit.
			final int initialPanelHeight = panelCollapsedTop - panelAnchorTop + panelHeight;
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"you set change expandable automic, let us do it; \r\n"
								+ "\tsliding view real height is :%s, \r\n"
								+ "\tbase height is:%s",
						slideableHeight, initialPanelHeight);
			}
			if (slideableHeight < initialPanelHeight) {
				// 设置不可扩展
				setCanExpanded(false);
			} else {
				setCanExpanded(true);
			}
		}

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int childCount = getChildCount();

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "the collapsed view's height is:%s\r\n\tcurrent state is:%s", 
					panelHeight, panelState);
		}
		// 折叠状态下布局时显示 collapsed view
		if (panelState == PanelState.COLLAPSED) {
			setCollapsedViewVisibility(View.VISIBLE);
		}

		// Only on the first layout or after a size, attach or anchor change; other layouts keep
		// the current offset so a drag or animation is not snapped back.
		if (needsLayout) {
			switch (panelState) {
			case EXPANDED: {
				slideOffset = 1.f;
				break;
			}
			case ANCHORED: {
				slideOffset = anchorPoint;
				break;
			}
			case HIDDEN: {
				// Hidden is one panelHeight past the collapsed top: (1720 - 1920) / 1600 = -0.125.
				int newTop = computeTopForOffset(0) + (isBottomGravity ? panelHeight : -panelHeight);
				slideOffset = computeSlideOffset(newTop);
				break;
			}
			default: {
				slideOffset = 0.f;
				break;
			}
			}
		}
		// Support height changes
		layoutChildren(paddingLeft, paddingTop, childCount);

		if (needsLayout) {
			hideCoveredChild();
		}
		// reset visibility of the collapsed view
		if (collapsedView != null
				&& slideableView.getTop() != panelCollapsedTop) {
			setCollapsedViewVisibility(View.GONE);
		}
		// Later layouts keep slideOffset as dragging or settling leaves it.
		needsLayout = false;
		logViewHierarchy(this, 0);
	}

	/**
	 * 设置是否根据滑动view的实际高度自动设置可展开
	 * 
	 * @param auto
	 */
	public void setAutoExpandable(boolean auto) {
		// Also turns on wrap measuring, which fills slideableHeight; passing false leaves wrap
		// measuring on.
		autoExpandable = auto;
		wrapSlideHeight |= auto;
	}

	public void setAnchorFromView(boolean fromView) {
		anchorFromView = fromView;
		// Same effect on wrap measuring as setAutoExpandable.
		wrapSlideHeight |= anchorFromView;
	}

	public void setPosConfirmedListener(PosConfirmedListener l) {
		posConfirmedListener = l;
	}

	private void dispatchPosConfirmed(int type, int top) {
		if (posConfirmedListener != null) {
			posConfirmedListener.onPosConfirmed(type, top, slideRange,
					slideOffset);
		}
	}

	/**
	 * Each child goes at left padding plus left margin. The collapsed view sits at the collapsed
	 * top, the panel at the current offset, the main view (top gravity, not overlayed) just below
	 * the panel, and the rest follow lp.gravity.
	 */
	private void layoutChildren(int paddingLeft, int paddingTop, int childCount) {
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// GONE children are skipped at index 0 or during a needsLayout pass; otherwise they
			// are still laid out.
			if (child.getVisibility() == GONE && (i == 0 || needsLayout)) {
				continue;
			}
			final int childHeight = child.getMeasuredHeight();
			int childTop = paddingTop;
			// 位置由面板决定的 child 不再按 gravity 调整
			boolean applyGravity = true;

			if (child == collapsedView) {
				// Fixed at the offset-0 top, so it stays put while the panel moves.
				childTop = computeTopForOffset(0);
				if(Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "collapsed view top: %s", childTop);
				}
				applyGravity = false;
				dispatchPosConfirmed(2, childTop);
			}

			if (child == slideableView) {
				childTop = computeTopForOffset(slideOffset);
				applyGravity = false;
				dispatchPosConfirmed(1, childTop);
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"sliding view pos confirmed, and it's height is :%s",
							slideableHeight);
				}
			}

			if (!isBottomGravity && child == mainView && !overlayed) {
				// Starts at the panel's bottom edge: -1600 + 1800 = 200 when collapsed.
				childTop = computeTopForOffset(slideOffset) + slideableView.getMeasuredHeight();
				applyGravity = false;
			}

			if (applyGravity) {
				// Gravity 0 puts the child's bottom at getBottom(); gravity 1 and any other value
				// keep it at the top padding.
				if (lp.gravity == 0) {
					childTop = getBottom() - child.getMeasuredHeight();
				} else if (lp.gravity == 1) {
					// do nothing
				}
			}
			child.layout(paddingLeft + lp.leftMargin, childTop,
					paddingLeft + lp.leftMargin + child.getMeasuredWidth(),
					childTop + childHeight);

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only height changes, such as rotation, reset the offset from panelState on the next
		// layout; a width-only change does not.
		if (h != oldh) {
			needsLayout = true;
		}
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL,
					"on size changed, w:%s,h:%s, oldw:%s,oldh:%s",
					w, h, oldw, oldh);
		}
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "update values about sliding panel");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		// Not considered while the scrollable child owns the gesture or the panel cannot slide;
		// the else branch stops any drag or settle in progress.
		if (!scrollableHandlingTouch && isPanelSlideable()) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "onInterceptTouchEvent");
			}
			final int action = MotionEventCompat.getActionMasked(ev);

			final float x = ev.getX();
			final float y = ev.getY();
			final float adx = Math.abs(x - downX);
			final float ady = Math.abs(y - downY);
			String action_str = "未知";

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				action_str = "down";
				touchOutsideDrag = false;
				downX = x;
				downY = y;
				// A DOWN outside dragView either goes to the fade click path (listener set and
				// panel above collapsed) or marks the whole gesture as outside, so the panel never
				// captures it.
				if (!isPointInView(dragView, (int) x, (int) y)) {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "触摸点不在 drag view 范围内");
					}
					if (fadeClickListener != null && slideOffset > 0) {
						// 事件传递给 fade view
						return true;
					}
					dragHelper.cancel();
					touchOutsideDrag = true;
					return false;
				}
				break;
			}
			// Falls through into the UP case; the contains check keeps the "cancel" label.
			case MotionEvent.ACTION_CANCEL:
				action_str = "cancel";
			case MotionEvent.ACTION_UP: {
				if (!action_str.contains("cancel")) {
					action_str = "up";
				}
				// While a drag is in progress the release goes straight to the helper so it can
				// settle, and the event is intercepted.
				if (dragHelper.isDragging()) {
					// 如果上次滑动未完毕，那么直接交给 drag helper 处理 touch 事件
					dragHelper.processTouchEvent(ev);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				action_str = "move";
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"on intercept touch event 中的 move 事件完全交给 drag helper 处理");
				}
				break;
			default:
				break;
			}
			intercepted = dragHelper.shouldInterceptTouchEvent(ev);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"on intercept event 方法中是否需要拦截:%s, 事件类型:%s",
						intercepted, action_str);
			}
		} else {
			dragHelper.abort();
			intercepted = false;
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wantTouchEvent = true;

		// When disabled or not slideable, ViewGroup's default handling applies.
		if (!isEnabled() || !isPanelSlideable()) {
			wantTouchEvent = super.onTouchEvent(ev);
		} else {

			final int action = MotionEventCompat.getActionMasked(ev);
			if (action == MotionEvent.ACTION_UP) {
				final float x = ev.getX();
				final float y = ev.getY();
				final float adx = Math.abs(x - downX);
				final float ady = Math.abs(y - downY);
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "called onTouchEvent");
				}
				// Movement within touch slop on both axes counts as a tap: slop 16 with moves of 5
				// and 3 is a tap.
				final boolean clickToShrink = ady <= touchSlop
						&& adx <= touchSlop;

				// A tap outside the panel and off clickable views, with the panel above collapsed,
				// goes to the fade listener and is not passed to the drag helper.
				if (!touchedClickable && clickToShrink && slideOffset > 0
						&& touchedOutsideSlideable && fadeClickListener != null) {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "fade view clicked");
					}
					// 点了 fading view
					playSoundEffect(SoundEffectConstants.CLICK);
					fadeClickListener.onClick(this);
					return true;
				}
			}

			// An exception from the drag helper is swallowed and the event is reported as not
			// handled.
			try {
				dragHelper.processTouchEvent(ev);
			} catch (Exception e) {
				wantTouchEvent = false;
			}
		}

		return wantTouchEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
			String message = " -->> SlidingUpPanelLayout event action = "
					+ ev.getAction();
			Log.d(LogTag.PAGE_PULL, message);
			LogUtil.printConsole(message);
		}
		final int action = MotionEventCompat.getActionMasked(ev);
		// A gesture that began outside dragView is dispatched normally until the next DOWN, which
		// onInterceptTouchEvent evaluates again.
		if (!isEnabled() || !isPanelSlideable()
				|| (touchOutsideDrag && action != MotionEvent.ACTION_DOWN)) {
			dragHelper.abort();
			return super.dispatchTouchEvent(ev);
		}

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "dispatchTouchEvent, action:%s", action);
		}

		final float x = ev.getX();
		final float y = ev.getY();
		final float adx = Math.abs(x - downX);
		final float ady = Math.abs(y - downY);
		final float rawX = ev.getRawX();
		final float rawY = ev.getRawY();

		// 当前没有在拖动, 而且不是由 scrollable view 接管
		if (!dragHelper.isDragging() && !scrollableHandlingTouch) {
			// 如果不存在主板块,那么认为每一个事件都需要隐藏, 用以处理一些特殊情况
			boolean hide = mainView == null;
			touchedClickable = false;
			// 判断点击的位置是否在 子view 之上
			for (View v : clickableViews) {
				if (ViewUtils2.isPointInView(v, (int) rawX, (int) rawY, false)) {
					touchedClickable = true;
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "touch 事件在 view 之下:%s", v);
					}
					break;
				}
			}
			touchedOutsideSlideable = !ViewUtils2.isPointInView(slideableView,
					(int) rawX, (int) rawY, false);
			if (hide && touchedOutsideSlideable && !touchedClickable) {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"未设置 main view ,且触摸点不在 slideable view 中,而且还不在 title view 中, "
									+ "或者 title view 和 collapsed view 设置 clickable 为 false 了");
				}
				// 设置了 fadeClickListener 时交给默认分发, 否则不处理这个事件
				if (fadeClickListener != null
						&& (slideOffset >= anchorPoint)) {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "but someone set on fade click listener");
					}
					return super.dispatchTouchEvent(ev);
				} else {
					// Returning false on DOWN means this layout gets no further events of that
					// gesture, so views behind it can take them.
					return false;
				}

			}

		}
		if (action == MotionEvent.ACTION_DOWN) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "dispatchTouchEvent down");
			}
			// Each new gesture starts with the panel, not the scrollable child, owning movement.
			scrollableHandlingTouch = false;
			lastTouchY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Per-event delta; positive means the finger moved down the screen.
			float offset = y - lastTouchY;
			lastTouchY = y;
			// Moves that did not begin over scrollableView, or with no scrollable view, are
			// dispatched normally to children.
			if (!isPointInView(scrollableView, (int) downX, (int) downY)) {

				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "not under scrollable view");
				}
				return super.dispatchTouchEvent(ev);
			}
			// Multiplying by the gravity sign makes positive mean toward collapsed for both
			// gravities.
			if (((isBottomGravity ? 1 : -1) * offset) > 0) { // 向下拉 downward
				// Fully expanded with content scrolled (position > 0): the content scrolls back
				// before the panel moves.
				if (slideOffset == 1
						&& scrollableViewHelper.getScrollableViewScrollPosition(scrollableView,
								isBottomGravity) > 0) {
					scrollableHandlingTouch = true;
					return super.dispatchTouchEvent(ev);
				} else {
					// When ownership passes from content to panel, children get a CANCEL and the
					// event is relabelled DOWN, so the drag helper starts a new gesture at this
					// point.
					if (scrollableHandlingTouch) {
						// 之前由 scrollable view 处理, 先给子 view 发送 cancel 事件
						MotionEvent cancelEvent = MotionEvent.obtain(ev);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancelEvent);
						cancelEvent.recycle();
						ev.setAction(MotionEvent.ACTION_DOWN);
					}
					scrollableHandlingTouch = false;
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "onTouchEvent");
					}
					return onTouchEvent(ev);
				}

			} else if (((isBottomGravity ? 1 : -1) * offset) < 0) { // 向上拉
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "expanding");
				}
				// Below fully expanded, pulling toward expanded moves the panel.
				if (slideOffset < 1) {
					// 不是完全展开, 由面板自己处理
					scrollableHandlingTouch = false;
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "the panel less than fully expanded");
					}
					return onTouchEvent(ev);
				}
				// panel 面板已经完全展开
				if (!scrollableHandlingTouch
						&& dragHelper.isDragging()) {
					dragHelper.cancel();
					ev.setAction(MotionEvent.ACTION_DOWN);
				}
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"mIsScrollableViewHandlingTouch = true");
				}
				scrollableHandlingTouch = true;
				return super.dispatchTouchEvent(ev);
			}
		} else if (action == MotionEvent.ACTION_UP) {

			if (scrollableHandlingTouch) {
				// Forces the drag helper idle (state 0) so a gesture owned by content does not
				// settle the panel.
				dragHelper.setDragState(0);
			}
			if (!dragHelper.isDragging()) {

				final boolean isClick = ady <= touchSlop && adx <= touchSlop;
				// A tap on a clickable view cancels the drag helper so the tap stays a click.
				if (isClick && touchedClickable) {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "非滑动,且在 collapsed view 范围内");
					}
					dragHelper.cancel();
				} else {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL, "滑动或者不在 collapsed view 范围内");
					}
				}
			}
			scrollableHandlingTouch = false;
		}

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL,
					"step in last line, call super dispatch touch event");
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The point is in this layout's coordinates and is moved to screen space by adding this
	 * layout's screen origin; the child's right and bottom edges are exclusive. Layout at (0,100)
	 * with point (50,300) tests screen (50,400). Null gives false.
	 */
	private boolean isPointInView(View chidlView, int absoluteX, int absoluteY) {
		if (chidlView == null) {
			return false;
		}
		int[] location1 = new int[2];
		chidlView.getLocationOnScreen(location1);
		int[] location2 = new int[2];
		this.getLocationOnScreen(location2);
		int calcX = location2[0] + absoluteX;
		int calcY = location2[1] + absoluteY;
		return !(calcX < location1[0]
				|| calcX >= location1[0] + chidlView.getWidth()
				|| calcY < location1[1] || calcY >= location1[1]
				+ chidlView.getHeight());
	}

	/**
	 * Truncates the delta. Bottom gravity, offset 0.5: 1720 - 800 = 920. Top gravity: -1600 + 800
	 * = -800.
	 */
	private int computeTopForOffset(float offset) {
		int sliding = slideableView != null ? slideableView.getMeasuredHeight() : 0;
		int delta = (int) (slideRange * offset);
		int childTop = isBottomGravity ? getMeasuredHeight() - getPaddingBottom() - panelHeight - delta 
				: getPaddingTop() - sliding + panelHeight + delta;
		return childTop;
	}

	/**
	 * Inverse of computeTopForOffset: (1720 - 920) / 1600 = 0.5. Float division, so a zero range
	 * yields an infinite or NaN offset rather than an exception.
	 */
	private float computeSlideOffset(int childTop) {
		return isBottomGravity ? (float) (panelCollapsedTop - childTop)	/ slideRange 
				: (float) (childTop - panelCollapsedTop) / slideRange;
	}

	/**
	 * Returns the current state of the panel.
	 *
	 * @return the current panel state
	 */
	public PanelState getPanelState() {
		return panelState;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL,
					"some one requestChildFocus > want to be focused:%s",
					focused);
			Log.i(LogTag.SLIDING_UP_PANEL, "some one requestChildFocus > child:%s", child);
		}
	}

	/**
	 * Change panel state to the given state with smoothSlide animation.
	 *
	 * @param state
	 *            - new panel state, one of {@link PanelState} values.
	 */
	public void setPanelState(PanelState state) {

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.is(LogTag.SLIDING_UP_PANEL, "现在更新滑动面板的状态: %s", state);
		}
		// Null and DRAGGING throw; the request is then ignored when disabled, unchanged, mid-drag,
		// laid out without a panel, or not dragable.
		if (state == null || state == PanelState.DRAGGING) {
			throw new IllegalArgumentException(
					"Panel state cannot be null or DRAGGING.");
		}
		if (!isEnabled() || (!needsLayout && slideableView == null)
				|| state == panelState || panelState == PanelState.DRAGGING) {
			return;
		}

		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "想设置当前 panel state 为: %s", state);
		}
		if (!dragable) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.INFO)) {
				Log.w(LogTag.SLIDING_UP_PANEL,
						"This sliding up panel is not dragable, so you cant change its panel state");
			}
			return;
		}

		// EXPANDED becomes ANCHORED when expanding is disabled, and is ignored if the panel is
		// already anchored.
		if (!canExpanded && state == PanelState.EXPANDED) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.INFO)) {
				Log.w(LogTag.SLIDING_UP_PANEL,
						"This sliding up panel cannot be expanded, maybe you want change panel state to ANCHOR");
			}
			// 不能展开时改为停在锚点
			if (getPanelState() == PanelState.ANCHORED) {
				return;
			}
			state = PanelState.ANCHORED;
		}

		// Before the first layout no positions exist, so the state is only recorded and onLayout
		// turns it into an offset; listeners are told now.
		if (needsLayout) {
			setPanelStateInternal(state);
		} else {
			// Otherwise panelState itself changes later, when onViewDragStateChanged sees the
			// settle end. A hidden panel is INVISIBLE and is shown and laid out before it slides.
			if (panelState == PanelState.HIDDEN) {
				slideableView.setVisibility(View.VISIBLE);
				requestLayout();
			}
			switch (state) {
			case EXPANDED: {
				smoothSlideTo(1.f, 0);
				break;
			}
			case ANCHORED: {
				smoothSlideTo(anchorPoint, 0);
				break;
			}
			case COLLAPSED: {
				smoothSlideTo(0.f, 0);
				break;
			}
			case HIDDEN: {
				// Targets one panelHeight past the collapsed top, -0.125 in the worked example.
				int newTop = panelCollapsedTop
						+ (isBottomGravity ? panelHeight : -panelHeight);
				smoothSlideTo(computeSlideOffset(newTop), 0);
				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * The listener is called on every call, even when the visibility is unchanged or no collapsed
	 * view exists; the flag makes drawChild skip the view.
	 */
	private void setCollapsedViewVisibility(int visibility) {
		boolean hidden = visibility == View.GONE;
		if(collapsedView != null) {  collapsedView.setVisibility(visibility);  } 
		if(collapsedVisibilityListener != null) { collapsedVisibilityListener.onCollapsedVisibilityChanged(visibility);}
		this.collapsedViewHidden = hidden;
	}

	private void setPanelStateInternal(PanelState state) {
		// Listeners hear only real changes, so repeated DRAGGING updates notify once.
		if (panelState == state) {
			return;
		}
		PanelState oldState = panelState;
		panelState = state;
		dispatchPanelStateChanged(this, oldState, state);
	}

	private void applyParallax() {
		// 设置了 parallax view 而且 parallax offset 大于 0 时才偏移
		if (topParallaxView != null && parallaxOffset > 0) {
			int mainViewOffset = getCurrentParallaxOffset();
			ViewCompat.setTranslationY(topParallaxView, mainViewOffset);
		}
	}

	/**
	 * 拖动面板当前的状态到指定的屏幕顶部位置
	 * 
	 * @param top
	 *            这个是 panel 的top的实际逻辑高度
	 */
	private void dragPanelTo(int top, boolean movingUp) {
		// The pre-drag state is saved only on the first move of a drag, so later moves do not
		// overwrite it with DRAGGING.
		if (panelState == PanelState.DRAGGING) {
			// nothing to do
		} else {
			lastPanelState = this.panelState;
		}
		setPanelStateInternal(PanelState.DRAGGING);
		this.slideOffset = computeSlideOffset(top);
		dispatchPanelSlide(slideableView, movingUp);
		adjustCoveredLayout(top);
	}

	/**
	 * Resizes the main view as the panel moves near or below the collapsed position.
	 */
	private void adjustCoveredLayout(int top) {
		if (mainView != null) {
			LayoutParams lp = (LayoutParams) mainView.getLayoutParams();
			int mainViewCollapsedHeight = getHeight()
					- getPaddingBottom()
					- getPaddingTop()
					- panelHeight;
			// At or below collapsed and not overlayed, the main view's height follows the panel
			// top: bottom gravity with top 1800 and no padding gives 1800.
			if (slideOffset <= 0 && !overlayed) {
				if (isBottomGravity) {
					lp.height = top - getPaddingBottom();
				} else {
					final int bottom = getHeight() - getPaddingBottom();
					lp.height = bottom - slideableView.getMeasuredHeight() - top;
				}

				// Matching the collapsed height restores MATCH_PARENT, which onMeasure shortens by
				// panelHeight again.
				if (lp.height == mainViewCollapsedHeight) { 
					// 高度正好等于折叠时的高度, 改为充满父容器
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				// Above collapsed, MATCH_PARENT is restored once and onMeasure shortens it again.
				mainView.requestLayout();

			} else if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT && !overlayed) {
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mainView.requestLayout();
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		// Children first, then the shadow and the fade band on top of them.
		super.draw(c);
		drawShadow(c);
		drawFade(c);
	}

	/**
	 * 当 slide panel 移动到锚点附近时绘制遮盖或渐变效果
	 * 
	 * @param c
	 */
	private void drawFade(Canvas c) {
		// Off until setFadeColors, and off when the anchor is at the expanded position.
		if (fadeMode == -1 || anchorPoint >= 1) {
			return;
		}
		float anchorOffset = anchorPoint;
		if (fadeMode == FADING) {
			// FADING starts at 80% of the anchor: anchor 0.5 gives a band from offset 0.4.
			anchorOffset = 4f * anchorPoint / 5f;
		}
		// Drawn only from that start offset up to, but not including, fully expanded.
		if (slideOffset < anchorOffset || slideOffset >= 1) {
			return;
		}

		float fadeRagne = anchorPoint - anchorOffset;
		clipRect.setEmpty();

		clipRect.left = getLeft();
		clipRect.right = getRight();
		clipRect.top = getTop();
		// Band from the layout top to a fraction of the anchor top: anchor top 920 with ratio 0.5
		// gives a bottom of 460.
		clipRect.bottom = (int) ((panelAnchorTop - getTop()) * fadeBottomRatio);

		switch (fadeMode) {
		case COVERING:
			fadePaint.setShader(null);
			fadePaint.setColor(fadeColors[0]);
			break;
		case FADING:
			int from = fadeColors[0];
			int to = fadeColors[1];
			// 起始颜色的 alpha 随 slide offset 线性变化
			int calcSrc = (from & 0xff000000) >>> 24;
			calcSrc = (int) ((float) (slideOffset - anchorOffset)
					/ fadeRagne * calcSrc)
					& 0xff;
			from = calcSrc << 24 | (from & 0x00ffffff);
			// A new gradient is built only up to the anchor; past it the last gradient is reused,
			// so the computed color has no effect there.
			if (slideOffset > anchorOffset && slideOffset <= anchorPoint) {
				fadeShader = new LinearGradient(clipRect.left, clipRect.top,
						clipRect.left, clipRect.bottom, from, to,
						Shader.TileMode.CLAMP);
			} else if (fadeShader == null) {
				fadeShader = new LinearGradient(clipRect.left, clipRect.top,
						clipRect.left, clipRect.bottom, from, to,
						Shader.TileMode.CLAMP);
			}
			fadePaint.setShader(fadeShader);
			break;
		default:
			// 未设置,无改变
			break;
		}
		c.drawRect(clipRect, fadePaint);

	}

	private void drawShadow(Canvas c) {

		// 是否满足显示阴影的前提条件:
		// 1. slide offset 为 0 或者(anchor point 不等于 1 并且 slide offset 等于 anchor point)
		// 2. 阴影 drawable 存在
		// 3. 滑动板块存在
		if ((slideOffset == 0.f || (anchorPoint != 1 && slideOffset == anchorPoint)) 
				&& (shadowDrawable != null && slideableView != null)){
			final int right = slideableView.getRight();
			final int shadowTop;
			final int shadowBottom;
			if (isBottomGravity) {
				// Bottom gravity puts the strip shadowHeight pixels above the panel top; top
				// gravity puts it below the panel bottom.
				shadowTop = slideableView.getTop() - shadowHeight;
				shadowBottom = slideableView.getTop();
			} else {
				shadowTop = slideableView.getBottom();
				shadowBottom = slideableView.getBottom() + shadowHeight;
			}
			final int left = slideableView.getLeft();
			shadowDrawable.setBounds(left, shadowTop, right, shadowBottom);
			shadowDrawable.draw(c);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = true;
		// Each child is drawn inside a saved canvas state restored at the end, so clips do not
		// carry over to the next child.
		final int save = canvas.save();
		boolean isDrawScrim = false;

		if (child == mainView) {

			canvas.getClipBounds(clipRect);

			// Unless overlayed, the main view's clip stops at the panel edge; the clip is applied
			// only when clipPanel is on, but the scrim uses the same rectangle either way.
			if (!overlayed) {
				if (isBottomGravity) {
					clipRect.bottom = Math.min(clipRect.bottom,
							slideableView.getTop());
				} else {
					clipRect.top = Math.max(clipRect.top,
							slideableView.getBottom());
				}
			}

			if (clipPanel) {
				canvas.clipRect(clipRect);
			}

			// 这里将 child 绘制上去
			result = super.drawChild(canvas, child, drawingTime);

			// 蒙起来这段区域
			isDrawScrim = coveredFadeColor != 0 && slideOffset > 0;
			if (isDrawScrim) {
				final int color = coveredFadeColor & 0xffffff;
				final int baseAlpha = (coveredFadeColor & 0xff000000) >>> 24;
				final int imag = (int) (baseAlpha * slideOffset);
				final int allColor = (imag << 24) | color;
	
				coveredFadePaint.setColor(allColor);
				canvas.drawRect(clipRect, coveredFadePaint);
			}
		} else if (child == slideableView) {
			int left = slideableView.getLeft();
			int top = slideableView.getTop();
			int right = slideableView.getRight();
			int bottom = slideableView.getBottom();

			// 抛去屏幕以外的部分,额外保留一段余量
			int maxBottom = maxScreenDimension + clipMarginPx;
			bottom = Math.min(bottom, maxBottom);

			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"ORIGINAL: slideable view , left:%s, top: %s, right:%s, bottom: %s",
						left, top, right, slideableView.getBottom());
			}

			// Resting collapsed, the panel's top strip the height of the collapsed view is clipped
			// away so the collapsed view shows there.
			if (slideOffset == 0.0f && collapsedView != null) {
				top += collapsedView.getHeight();
			}

			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"AFTER:    slideable view , left:%s, top: %s, right:%s, bottom: %s",
						left, top, right, bottom);
			}
			canvas.clipRect(left, top, right, bottom);
			result = super.drawChild(canvas, child, drawingTime);
		} else if (child == collapsedView) {
			// collapsed view 隐藏时不绘制也不可点击
			if (collapsedViewHidden) {
				result = true;
				collapsedView.setClickable(false);
			} else {
				result = super.drawChild(canvas, child, drawingTime);
				collapsedView.setClickable(true);
			}
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}
		canvas.restoreToCount(save);
		return result;
	}

	/*
	 * 平稳滚动,从一个位置滑动到相应的一个高度
	 */
	boolean smoothSlideTo(float slideOffset, int velocity) {
		// Computes the target top, scrolls a ScrollView panel back unless the target is fully
		// expanded, and asks the drag helper to animate. If it starts, hidden children are
		// restored and a frame is posted so computeScroll continues the animation.
		if (!isEnabled() || slideableView == null) {
			// nothing to do
			return false;
		}

		int newTop = computeTopForOffset(slideOffset);

		resetScrollPosition(slideOffset);
		// 利用 drag helper 来处理平滑滑动
		if (dragHelper.smoothSlideViewTo(slideableView,
				slideableView.getLeft(), newTop)) {
			restoreChildVisibility();
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		return false;
	}

	private void resetScrollPosition(float offset) {
		// Applies only when the panel view itself is a ScrollView; any target other than offset 1
		// returns it to the top. setScrollY needs API 14 and scrollTo is used below that.
		if (slideableView instanceof ScrollView) {
			int scroll = slideableView.getScrollY();
			boolean notExpand = offset != 1;
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"current y is :%s, is not expanded state:%s",
						scroll, notExpand);
			}
			if (scroll != DEFAULT_ZERO && notExpand) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					slideableView.setScrollY(0);
				} else {
					slideableView.scrollTo(slideableView.getScrollX(), 0);
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "computeScroll");
		}
		// Advances the settle one frame; a layout disabled mid-animation aborts, otherwise another
		// frame is requested. The null check covers edit mode.
		if (dragHelper != null && dragHelper.continueSettling(true)) {
			if (!isEnabled()) {
				dragHelper.abort();
			} else {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
	}

	/**
	 * Check if the given view or one of its children under the touch point can
	 * be scrolled horizontally in the given direction.
	 *
	 * @param v
	 *            the view to check
	 * @param checkV
	 *            whether the view itself should be checked
	 * @param dx
	 *            the delta by which the user is scrolling
	 * @param x
	 *            the x-coordinate of the user's touch event
	 * @param y
	 *            the y-coordinate of the user's touch event
	 * @return true if the view can scroll in the given direction, false
	 *         otherwise
	 */
	protected boolean canChildScroll(View v, boolean checkV, int dx, int x,
			int y) {
		// Walks children under the point, topmost first, moving the point into each child's
		// coordinates, and checks scrolling opposite to dx.
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			final int itemCount = group.getChildCount();

			// Count backwards - let topmost views consume scroll distance first.
			for (int i = itemCount - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft()
						&& x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop()
						&& y + scrollY < child.getBottom()
						&& canChildScroll(child, true, dx, x + scrollX
								- child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}

		return checkV && ViewCompat.canScrollHorizontally(v, -dx);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// MATCH_PARENT in both dimensions, with default feature type, touchable and gravity.
		return new LayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// Keeps margins when the source has them; the custom fields start at their defaults.
		return p instanceof MarginLayoutParams ? new LayoutParams(
				(MarginLayoutParams) p) : new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's own params pass, so addView converts all others.
		return p instanceof LayoutParams && super.checkLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL, "attrs: %s", attrs);
		}
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {

		// ViewGroup's addView overloads reach this one, so every child is registered before it is
		// added.
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		LayoutParams lp = (LayoutParams) params;
		registerChild(child, index, lp);
		super.addView(child, index, params);
	}

	/**
	 * Normal touchable children become clickable immediately, which creates the list and stops
	 * onMeasure adding the default title and collapsed views. Feature-typed children wait for the
	 * next measure.
	 */
	private void registerChild(View child, int index, LayoutParams lp) {
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			Log.i(LogTag.SLIDING_UP_PANEL,
					"\r\n\tchild  :%s\r\n\t index :%s\r\n\t"
							+ "feature type:  %s\r\n\ttouchable:  %s",
					ViewUtils2.describeView(child), index, lp.featureType,
					lp.touchable);
		}
		int type = lp.featureType;
		if (type == FEATURE_NORMAL) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "this child is normal type");
			}
			if (lp.touchable) {
				// 设置了 touchable 属性为 true
				addClickableViews(child);
			}
		} else {
			// 设置了 feature type, 在下一次测量时再设置到对应的板块
			featureViews.append(type, child);
			hasFeatureViews = true;

			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"child :%s, is type of :%s",
						ViewUtils2.describeView(child), type);
			}
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// DRAGGING is never saved; a drag in progress saves the state from before it.
		final Bundle state = new Bundle();
		state.putParcelable("superState", super.onSaveInstanceState());
		// 拖动过程中存储拖动前的状态
		state.putSerializable(STATE_KEY,
				(panelState != PanelState.DRAGGING ? panelState
						: lastPanelState));
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle args = (Bundle) state;
			// Missing state falls back to COLLAPSED. onLayout applies it only while needsLayout is
			// set, which attaching the view ensures.
			panelState = (PanelState) args.getSerializable(STATE_KEY);
			panelState = panelState == null ? DEFAULT_STATE : panelState;
			state = args.getParcelable("superState");
		}

		super.onRestoreInstanceState(state);
	}

	/*
	 * 拖动面板的回调
	 */
	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 是否捕获 view 的事件 :
			// 1. down 事件没有落在 drag view 之外
			// 2. 子 view 是滑动板块
			// 3. 该布局允许拖动
			return !touchOutsideDrag && child == slideableView && dragable;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "onViewDragStateChanged current state: %s", state);
			}
			// Acts when the helper becomes idle (state 0) and derives the state from the final
			// top: 1 is EXPANDED, 0 COLLAPSED, negative HIDDEN (panel made INVISIBLE), and any
			// other offset ANCHORED. Top 120 in the example gives 1.0.
			if (dragHelper != null
					&& dragHelper.getViewDragState() == 0) {
				slideOffset = computeSlideOffset(slideableView.getTop());
				if (slideOffset == 1) {
					hideCoveredChild();
					setPanelStateInternal(PanelState.EXPANDED);
				} else if (slideOffset == 0) {
					setPanelStateInternal(PanelState.COLLAPSED);
				} else if (slideOffset < 0) {
					setPanelStateInternal(PanelState.HIDDEN);
					slideableView.setVisibility(View.INVISIBLE);
				} else {
					hideCoveredChild();
					setPanelStateInternal(PanelState.ANCHORED);
				}
			}
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			if (capturedChild == collapsedView) {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "captured view: %s", capturedChild);
				}
			}
			// Shows children hidden behind the panel as soon as a drag starts.
			restoreChildVisibility();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			if (changedView == collapsedView) {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "collapsed view dragging");
				}
			}
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"mPanleCollapsedTop:%s, top:%s",
						panelCollapsedTop, top);
			}

			// 这里判断移动的是不是 sliding view, 在判断移动过程中 是否需要显示 collapsed view
			if (changedView.getId() == slideableViewId) {

				// Hysteresis: at density 3 the collapsed view shows within 2 px of the collapsed
				// top, hides beyond 3 px, and keeps its visibility in between.
				final int slidingCollapsedViewDelta = Math.abs(panelCollapsedTop - top);

				if (slidingCollapsedViewDelta < showThresholdPx) {
					if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
						Log.i(LogTag.SLIDING_UP_PANEL,
								"mPanleCollapsedTop:%s, top:%s, calc top:%s",
								panelCollapsedTop, top, panelCollapsedTop);
					}
					setCollapsedViewVisibility(View.VISIBLE);
				} else if (slidingCollapsedViewDelta > hideThresholdPx) {
					setCollapsedViewVisibility(View.GONE);
				}

				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL, "Slideable view dragging top:%s", top);
				}
			}
			// dy < 0 means moving up the screen.
			boolean isUp = dy < 0;
			// 折叠状态下不处理向折叠方向的拖动
			if ((isBottomGravity ? !isUp : isUp) && panelState == PanelState.COLLAPSED) {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.i(LogTag.SLIDING_UP_PANEL,
							"-->> current state is COLLAPSED, and "
									+ "you want drag down, we should not pass the event to panel");
				}
			} else {
				dragPanelTo(top, isUp);
				invalidate();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int top;
			if (isBottomGravity) {
				// After flipping for bottom gravity, positive velocity always means toward
				// expanded.
				yvel = -yvel;
			}
			// A fling toward expanded stops at the anchor from at or below it and at expanded from
			// above it; a fling toward collapsed stops at the anchor from at or above it and at
			// collapsed from below. Hidden is never a release target.
			if (yvel > 0 && slideOffset <= anchorPoint) {
				top = panelAnchorTop;
			} else if (yvel > 0 && slideOffset > anchorPoint) {
				top = panelExpandedTop;
			} else if (yvel < 0 && slideOffset >= anchorPoint) {
				top = panelAnchorTop;
			} else if (yvel < 0 && slideOffset < anchorPoint) {
				top = panelCollapsedTop;
			} else if (slideOffset >= (1 + anchorPoint) / 2) {
				top = panelExpandedTop;
			} else if (slideOffset >= (anchorPoint / 2)) {
				top = panelAnchorTop;
			} else {
				top = panelCollapsedTop;
			}

			if (dragHelper != null) {
				// Starts the settle; invalidate leads computeScroll to keep it running each frame.
				dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
			}
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A nonzero range lets the helper treat vertical movement as a drag.
			return slideRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			final int collapsedTop = panelCollapsedTop;
			final int expandedTop = expandedTopMargin;
			final int anchorTop = panelAnchorTop;
			// Bottom gravity keeps the top between the expanded top margin (or the anchor top when
			// expanding is off) and the collapsed top: top 50 with margin 120 becomes 120. Top
			// gravity bounds it from the collapsed top up to the same margin or the anchor top.
			return isBottomGravity ? (canExpanded ? Math.min(Math.max(top,expandedTop), collapsedTop)
					: Math.min(Math.max(top,anchorTop), collapsedTop))
					: (canExpanded ? Math.min(Math.max(top, collapsedTop), expandedTop)
							: Math.min(Math.max(top, collapsedTop), anchorTop));
		}
	}

	/**
	 * 折叠板块被显示或者被隐藏listener
	 * 
	 */
	public static interface CollapsedVisibilityListener {
		/**
		 * Receives exactly the value passed to setCollapsedViewVisibility, either VISIBLE or GONE
		 * in this class.
		 */
		void onCollapsedVisibilityChanged(int visibility);
	}

	/**
	 * A panel can only be in one of these states:
	 * <ul>
	 * <li>{@link #EXPANDED}
	 * <li>{@link #ANCHORED}
	 * <li>{@link #COLLAPSED}
	 * <li>{@link #DRAGGING}
	 * <li>{@link #HIDDEN}
	 * </ul>
	 */
	public enum PanelState {
		/**
		 * Declaration order matters: the constructor maps the XML state integer to values() by
		 * index, so reordering changes what XML values mean.
		 */
		EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
	}

	/**
	 * A panel listener that does nothing; for overridding only the panel events
	 * being listened for.
	 */
	public static class NoOpPanelSlideListener implements PanelSlideListener {
		@Override
		public void onPanelSlide(View panel, float slideOffset,
				float maxDelta, boolean movingUp) {
		}

		@Override
		public void onPanelStateChanged(View panel, PanelState previousState,
				PanelState newState) {
		}
	}

	/**
	 * Listener for monitoring events about sliding panes.
	 */
	public static interface PanelSlideListener {
		/**
		 * Called when a sliding pane's position changes.
		 * 
		 * @param panel
		 *            The child view that was moved
		 * @param slideOffset
		 *            The new offset of this sliding pane within its range
		 * @param maxDelta
		 *            The slide range of the panel
		 * @param movingUp
		 *            whether the view is moving up
		 */
		public void onPanelSlide(View panel, float slideOffset,
				float maxDelta, boolean movingUp);

		/**
		 * Called when a sliding panel's state changes
		 * 
		 * @param panel
		 *            The child view whose state has changed
		 * @param previousState
		 *            The previous state of the child view
		 * @param newState
		 *            The new state of the child view
		 */
		public void onPanelStateChanged(View panel,
				PanelState previousState, PanelState newState);
	}

	/**
	 * 普通的 child, 不对应任何板块
	 */
	public static final int FEATURE_NORMAL = 0;
	/**
	 * 滑动板块
	 */
	public static final int FEATURE_SLIDING = 1;

	/**
	 * Source-only marker with no members; featureType stays a plain int.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public static @interface FeatureType {
	}

	/**
	 * 带有 gravity, featureType, touchable 属性的布局参数
	 * 
	 */
	public static class LayoutParams extends MarginLayoutParams {

		/**
		 * 所对应的板块类型, 见 {@link FeatureType}
		 */
		public int featureType = FEATURE_NORMAL;
		/**
		 * 是否可以作为点击事件接受者
		 */
		public boolean touchable = false;

		/**
		 * 附加在所对应的子view的gravity值, 0 表示靠底部
		 */
		public int gravity = 1;

		/**
		 * Both dimensions are MATCH_PARENT; the custom fields keep their initializer values.
		 */
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "LayoutParams");
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "LayoutParams(int width, int height)");
			}
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "LayoutParams(Context c, AttributeSet attrs)");
			}

			// Reads gravity, feature type and touchable by styleable index, with the same defaults
			// as the field initializers.
			TypedArray splaCustom = c.obtainStyledAttributes(attrs,
					R.styleable.SlidingUpPanelLayout_Layout);
			if (splaCustom != null) {
				gravity = splaCustom.getInt(0, 1);
				featureType = splaCustom.getInt(1, FEATURE_NORMAL);
				touchable = splaCustom.getBoolean(2, false);
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
					Log.is(LogTag.SLIDING_UP_PANEL,
							"\r\n\tgravity:%s\r\n\tfeatureType:%s\r\n\ttouchable:%s",
							gravity, featureType, touchable);
				}
				splaCustom.recycle();
			}
		}

		/**
		 * Copy constructors copy only size and margins; feature type, touchable and gravity return
		 * to their defaults.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"LayoutParams(android.view.ViewGroup.LayoutParams source)");
			}
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, " LayoutParams(MarginLayoutParams source)");
			}
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL, "LayoutParams(LayoutParams source)");
			}
		}
	}

	/** 遮盖模式, 只使用一个颜色 */
	public static final int COVERING = 1;
	/** 渐变模式, 使用两个颜色 */
	public static final int FADING = 2;

	/**
	 * 设置面板接近锚点时的遮盖或渐变效果.
	 * <p>
	 * {@link #COVERING} 模式下只使用 colors[0], 其它的值被舍弃;
	 * {@link #FADING} 模式下至少需要两个颜色, 从 colors[0] 渐变到 colors[1].
	 * 
	 * @param mode
	 *            {@link #COVERING} 或 {@link #FADING}
	 * @param bottomRatio
	 *            绘制区域底部相对锚点位置的比例
	 * @param colors
	 */
	public void setFadeColors(int mode, float bottomRatio, int... colors) {
		// Null or empty color arrays throw before any field changes.
		if (colors == null) {
			throw new IllegalArgumentException("you must provide one color at least");
		}
		final int colorLength = colors.length;
		if (colorLength == 0) {
			throw new IllegalArgumentException("you must provide one color at least");
		}

		fadeMode = mode;
		fadeBottomRatio = bottomRatio;
		// COVERING keeps only the first color. FADING needs at least two and stores the array as
		// passed. Any other mode is stored, and drawFade's switch then leaves the paint unchanged.
		if (mode == COVERING) {
			if (colorLength > 1 && Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
				Log.i(LogTag.SLIDING_UP_PANEL,
						"In cover mode of color, we just need one color, "
								+ "and we will just use the first one, even you provide more than one");
			}
			fadeColors = new int[] { colors[0] };
		} else if (mode == FADING) {
			if (colorLength < 2) {
				throw new IllegalArgumentException(
						"you must provide two color at least in shader mode");
			} else {
				fadeColors = colors;
			}
		}
		// A new paint is created on every call, replacing the previous one.
		fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

}
