/*
 * Base class for map icons that sit inside a ConstraintLayout. When the icon's view is added, a
 * delegating listener gives it getIconId() as its id and layout params sized by getContentSize()
 * with fixed margins, and MapIconLayoutHelper2 then positions it. appear() recomputes the
 * background selector and icon size and installs a ViewerBackgroundDrawable, which paints that
 * background with the subclass's icon centred on it. Sizes and backgrounds depend on orientation,
 * on whether the navigation or electron-eye page is in front, and on isCompass(). Clicks on the
 * content view reach onClick, which forwards them to the listener set while attached.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.view.ViewerFadeView;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

/**
 * 地图图标的基类.
 */
@ViewerSetting(
		flag = 1,
		layouts = {
			@Layout(contentViewClass = ViewerFadeView.class, name = "layout_portrait"),
			@Layout(name = "layout_landscape", useView = "layout_portrait")
		}
)
public abstract class BaseMapIconViewer extends BaseViewer2 implements View.OnClickListener, AnnotationProvider{
	/**间距（单位：像素）。**/
	/** 栅格地图上的图标滑动间距**/
	public static final int slidMapMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
	/** 栅格地图上的图标到屏幕边距**/
	public static final int mapMargin = LayoutUtils.getPxByDimens(R.dimen.margin_map_common);
	/** 横屏情况下的图标滑动间距**/
	public static final int slidMapMarginLand= LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
	/** 横屏情况下的图标到屏幕边距**/
	public static final int mapMarginLand = LayoutUtils.getPxByDimens(R.dimen.margin_map_common_land);

	private final static int defaultFlag = 2;


	// Receives the clicks forwarded by onClick.
	private View.OnClickListener clickListener;
	// Params given to the content view just before it is added; checkLayoutParams requires the
	// added view to still carry this same object.
	private ConstraintLayout.LayoutParams contentLayoutParams;
	protected MapIconLayoutHelper2 constraintHelper;
	// Background selector chosen in appear() and drawn first by ViewerBackgroundDrawable, so
	// appear() must run before the first draw.
	private Drawable backgroundDrawable;
	// Annotations are answered by a provider that BaseMapIconViewerAspect creates on the first
	// call; the provider is then cached in annotationProvider.
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationProvider == null) {
			BaseMapIconViewerAspect aspect = BaseMapIconViewerAspect
					.getInstance();
			annotationProvider = aspect.createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	private AnnotationProvider annotationProvider;
	
	// Width and height in pixels of the drawn icon, refreshed in appear() from getIconSize().
	private int[] iconSize;

	// The aspect's storeInitEvent sits in finally, so it is called even if creating the layout
	// helper throws.
	public BaseMapIconViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initJoinPoint, this, this);
		try {
			constraintHelper = new MapIconLayoutHelper2(this);
		} finally {
		BaseMapIconViewerAspect.getInstance().storeInitEvent(joinPoint);
		}
	}

	private static org.aspectj.lang.JoinPoint.StaticPart initJoinPoint;

	static {
		initJoinPoints();
	}

	// Builds the static join point describing this class's constructor, which the constructor
	// hands to the aspect.
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("BaseMapIconViewer.java",
				BaseMapIconViewer.class);

		 initJoinPoint = factory.makeSJP("initialization",
		 factory.makeConstructorSig("1","com.ellaza.android.viewer.mapicon.BaseMapIconViewer",
		 "","","") , 76);

	}

	@Override
	public void useByCreateWithAddForLazy(@NonNull BaseViewer viewer,
			@NonNull AutoAddContentViewListener listener) {
		// The wrapping listener sets the id and layout params before the parent adds the view, and
		// checks and lays out the view afterwards. On removal it gives the view fresh params from
		// applyLayoutParams(null).
		super.useByCreateWithAddForLazy(viewer, new DelegateAutoAddContenViewListener(listener){
			@Override
			public void preDoAdd(ViewGroup parent, View contentView) {
				contentView.setId( getIconId());
				attachLayoutParams(contentView, false);
			}
			@Override
			public void afterDoAdd(ViewGroup parent, View contentView) {
				checkLayoutParams(contentView.getLayoutParams());
				constraintHelper.restoreLayout( (ConstraintLayout.LayoutParams)contentView.getLayoutParams());
			}
			@Override
			public void afterDoRemove(ViewGroup parent, View contentView) {
				attachLayoutParams(contentView, true);
			}
		});
	}


	@Override
	public View useByCreateWithAdd(@NonNull BaseViewer viewer,
			@NonNull AutoAddContentViewListener listener) {
		// Same as the lazy variant, except that contentLayoutParams is cleared once the view has
		// been laid out and nothing extra happens on removal.
		return super.useByCreateWithAdd(viewer, new DelegateAutoAddContenViewListener(listener){
			@Override
			public void preDoAdd(ViewGroup parent, View contentView) {
				contentView.setId( getIconId());
				attachLayoutParams(contentView, false);
			}
			@Override
			public void afterDoAdd(ViewGroup parent, View contentView) {
				checkLayoutParams(contentView.getLayoutParams());
				constraintHelper.restoreLayout( (ConstraintLayout.LayoutParams)contentView.getLayoutParams());
				contentLayoutParams = null;
			}
		});
	}
	
	public void updateLayoutParams() {
		if (isAttached()) {
			constraintHelper.restoreLayout( (ConstraintLayout.LayoutParams) getContentView().getLayoutParams());
		}
	}

	/**
	 * 显示时的处理: 更新 View, 更新布局、View 的状态.
	 */
	@Override
	@CallSuper
	public void appear() {
		// Background and icon size are recomputed on every appear, so they follow changes of
		// orientation and navigation state.
		backgroundDrawable = getBackgroundDrawable();
		iconSize = getIconSize();
		// The custom background is installed only on a freshly built view that has no background,
		// so later appears reuse the same drawable object.
		if (isInitView() && getContentView().getBackground() == null) {
			ViewUtils2.setBackground(getContentView(), new ViewerBackgroundDrawable());
		}
		if (isViewChange() && getContentView() instanceof ViewerFadeView) {
			((ViewerFadeView) getContentView()).setHostViewer(this);
		} 
		// After a layout change, the viewer takes clicks again and the background repaints with
		// the new drawable and size.
		if (isLayoutChange()) {
			getContentView().setOnClickListener(this);
			getContentView().getBackground().invalidateSelf();
		}
		// The layout is redone when going forward, going back or changing layout; other appears
		// keep the current position.
		if (isGoing() || isBacking() || isLayoutChange()) {
			updateLayout();
		}
	}
	
	/**
	 * 获取背景的Drawable
	 */
	protected Drawable getBackgroundDrawable() {
		// temp is 1 when the navigation or electron-eye page is in front. Compass icons use the
		// compass selector in that case; every other case picks the portrait or landscape selector
		// by layout name.
		int temp = ((NaviStatusController.InstanceHolder.instance.isFrontNavi2()||NaviStatusController.InstanceHolder.instance.isFrontElectronEye())?1:0);
		return isCompass()&&temp==1 ? 
				ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_compass_selector) : 
				getLayoutName().equals("layout_portrait")
					?ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_selector)
					:ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_land_selector);
	}
	
	/**
	 * 获取Icon的尺寸
	 */
	protected int[] getIconSize(){
		// Compass icons have separate sizes for navigating, portrait and landscape. Other icons
		// use the portrait size only in portrait with neither the navigation nor the electron-eye
		// page in front, and the landscape size otherwise.
		int temp = ((NaviStatusController.InstanceHolder.instance.isFrontNavi2()||NaviStatusController.InstanceHolder.instance.isFrontElectronEye())?1:0);
		int w;
		int h;
		if (isCompass()){
			if ( temp == 1){
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_icon_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_icon_height);
			}else if (!isNotPortrait()){
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_icon_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_icon_height);
			}else {
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_icon_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_icon_height);
			}
		}else{
			if ( !isNotPortrait()&& temp==0){
				w = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_height);
			}else{
				w = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_width_land);
				h = LayoutUtils.getPxByDimens(R.dimen.map_common_icon_height_land);
			}
		}
		return new int[]{w,h};
	}
	protected abstract Drawable getIconDrawable();
	@IdRes
	public abstract int getIconId();
	// Hook used when getIconDrawable() returns null; the canvas is saved before and restored
	// after, so subclasses may transform it freely.
	protected void drawContent(Canvas canvas, int[] drawableState) {
	}

	// Empty by default; subclasses position the icon here, and appear() calls it when going,
	// backing or after a layout change.
	@ClickAnno(
		value = {2131558515, 2131558407}
	)
	protected void updateLayout() {
		

	}

	// Compass subclasses return true to switch to the compass sizes and background.
	protected boolean isCompass(){
		
		return false;
	}
	
	@Override
	public void onUnbind() {
		super.onUnbind();
		// Drops a listener set from outside, but keeps the viewer when it is its own listener.
		if( clickListener!=this ) {
			clickListener = null;
		}
		// A view hidden by updateVisibility is made visible again, so the next bind starts
		// visible.
		if (getContentView() != null && getContentView().getVisibility() != View.VISIBLE) {
			getContentView().setVisibility(View.VISIBLE);
		}
	}

	// Clears every constraint, guideline, gone margin, bias, weight, chain and match-constraint
	// setting, so that a reused params object carries no earlier placement. It then reapplies the
	// size and margins.
	private void resetLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
		layoutParams.guideBegin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.guideEnd = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.guidePercent = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.baselineToBaseline = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.goneLeftMargin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.goneTopMargin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.goneRightMargin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.goneBottomMargin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.goneStartMargin = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.goneEndMargin = ConstraintLayout.LayoutParams.UNSET;

		layoutParams.horizontalBias = 0.5F;
		layoutParams.verticalBias = 0.5F;

		layoutParams.dimensionRatio = null;

		layoutParams.horizontalWeight = 0.0F;
		layoutParams.verticalWeight = 0.0F;

		layoutParams.horizontalChainStyle = 0;
		layoutParams.verticalChainStyle = 0;

		layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD;
		layoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD;
		layoutParams.matchConstraintMinWidth = 0;
		layoutParams.matchConstraintMinHeight = 0;
		layoutParams.matchConstraintMaxWidth = 0;
		layoutParams.matchConstraintMaxHeight = 0;

		layoutParams.editorAbsoluteX = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.editorAbsoluteY = ConstraintLayout.LayoutParams.UNSET;
		layoutParams.orientation = ConstraintLayout.LayoutParams.UNSET;

		applyLayoutParams(layoutParams);
	}

	/**
	 * Applies the content size and margins to the layout params, creating them if null.
	 */
	private ConstraintLayout.LayoutParams applyLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
		// A size array with fewer than two entries is rejected with a RuntimeException naming this
		// viewer.
		int[] size = getContentSize();
		if (size.length < 2) {
			throw new RuntimeException(BaseMapIconViewer.this.toString() + " 返回 Size 不合法!!!");
		}

		if (layoutParams == null) {
			layoutParams = new ConstraintLayout.LayoutParams(size[0], size[1]);
		} else {
			layoutParams.width = size[0];
			layoutParams.height = size[1];
		}
		// All four margins take one value: the landscape slide margin when not in portrait,
		// otherwise the common slide margin.
		if (isNotPortrait()) {
			layoutParams.leftMargin = slidMapMarginLand;
			layoutParams.topMargin = slidMapMarginLand;
			layoutParams.rightMargin = slidMapMarginLand;
			layoutParams.bottomMargin = slidMapMarginLand;
		} else {
			layoutParams.leftMargin = slidMapMargin;
			layoutParams.topMargin = slidMapMargin;
			layoutParams.rightMargin = slidMapMargin;
			layoutParams.bottomMargin = slidMapMargin;
		}
		return layoutParams;
	}

	// Chooses the outer view size with the same branching as getIconSize(), using the container
	// dimensions instead of the icon ones.
	protected int[] getContentSize() {
		int temp = ((NaviStatusController.InstanceHolder.instance.isFrontNavi2()||NaviStatusController.InstanceHolder.instance.isFrontElectronEye())?1:0);
		int w;
		int h;
		if (isCompass()){
			if ( temp == 1){
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_height);
			}else if (!isNotPortrait()){
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_common_height);
			}else {
				w = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_compass_land_height);
			}
		}else{
			if ( !isNotPortrait()&& temp==0){
				w = LayoutUtils.getPxByDimens(R.dimen.map_common_width);
				h = LayoutUtils.getPxByDimens(R.dimen.map_common_height);
			}else{
				w = LayoutUtils.getPxByDimens(R.dimen.map_common_width_land);
				h = LayoutUtils.getPxByDimens(R.dimen.map_common_height_land);
			}
		}
		return new int[]{w,h};
	}

	// Mirrors the helper's panel visibility; INVISIBLE rather than GONE keeps the view's space in
	// the layout.
	protected void updateVisibility(){
		if (constraintHelper.isPanelVisible()) {
			getContentView().setVisibility(View.VISIBLE);
		} else {
			getContentView().setVisibility(View.INVISIBLE);
		}
	}



	// On removal, or when the view has no params, a new params object is built. Otherwise the
	// existing ConstraintLayout params are reset in place, and any other params type throws. In
	// both paths contentLayoutParams ends up pointing at the view's params.
	private void attachLayoutParams(View contentView, boolean isOnRemoveView) {
		if (contentView.getLayoutParams() == null || isOnRemoveView){
			contentLayoutParams = applyLayoutParams(null);
			contentView.setLayoutParams(contentLayoutParams);
		}else{
			if (!(contentView.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
				throw new IllegalArgumentException("显示地图的页面, 主布局必须是 ConstraintLayout !!!");
			}
			contentLayoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
			resetLayoutParams(contentLayoutParams);
		}
	}
	// Runs after the parent's add. The params must be ConstraintLayout params and the very object
	// set in preDoAdd, so a listener that replaced them fails here.
	private void checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		if (layoutParams == null || !(layoutParams instanceof ConstraintLayout.LayoutParams)) {
			throw new IllegalArgumentException("显示地图的页面, 主布局必须是 ConstraintLayout !!!");
		}
		if (contentLayoutParams != layoutParams) {
			throw new IllegalArgumentException("MapIconViewer 的 AutoAddContentViewListener 中, doAdd() 中必须使用 view.getLayoutParams(), 不能自行创建!!!");
		}
	}

	@Override
	public void onClick(View view){
		if ( clickListener != null ) {
			clickListener.onClick(view);
		}
	}

	public void setClickListener(View.OnClickListener clickListener) {
		// A listener set while the viewer is detached is ignored.
		if (isAttached()) {
			this.clickListener = clickListener;
		}
	}

	public ConstraintLayout.LayoutParams getContentLayoutParams() {
		return getContentView() != null ? (ConstraintLayout.LayoutParams) getContentView().getLayoutParams() : null;
	}

	// Stateful background that draws the background selector over its whole bounds. It then draws
	// either the icon drawable, centred at iconSize, or the subclass's drawContent.
	private class ViewerBackgroundDrawable extends SimpleDrawable {
		@Override
		public void draw(Canvas canvas) {
			backgroundDrawable.setBounds( getBounds() );
			backgroundDrawable.setState( getState() );
			backgroundDrawable.draw(canvas);
			Drawable iconDrawable;
			if ((iconDrawable = getIconDrawable()) != null) {
				int canvasWidth = canvas.getWidth();
				int canvasHeight = canvas.getHeight();
				// Centring example: on a 120×120 canvas with a 48×48 icon, left and top are both
				// (120-48)/2 = 36, giving bounds 36 to 84.
				int left = (canvasWidth- iconSize[0])/2;
				int top = (canvasHeight- iconSize[1])/2;
				iconDrawable.setBounds(left, top, left + iconSize[0], top+ iconSize[1]);
				iconDrawable.setState(getState());
				iconDrawable.draw(canvas);
			} else {
				canvas.save();
				drawContent(canvas, getState());
				canvas.restore();
			}

		}

		@Override
		public boolean isStateful() {
			return true;
		}

		/**
		 * Every state change triggers a redraw, so both selectors show the new state.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}
	}

}
