/*
 * A mutable holder of the panel's views, listeners and numbers. Values go in through setters and
 * come back unchanged from getters, and the class does no checking or computing of its own. Each
 * int or float that has a default keeps a sentinel until it is set, so a reader can tell an unset
 * value from a real one. The initial state of 1 is the collapsed value in SlidingPanelConverter.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;

/**
 * 滑动面板的初始配置, 由 SlidingPanelWrapper#arrange 应用到 SlidingUpPanelLayout 上.
 * -1024 表示未设置 (panelHeight, anchorTop, anchorPoint), fadeColor 为 -1 表示不设置渐变色.
 */
public class SlidingPanelConfig {

	/**
	 * Compare fields against this with ==. For anchorPoint the int widens to -1024.0f, which a
	 * float holds exactly, so the same test works.
	 */
	public static final int UNSET = -1024;

	private View collapsedView;
	private View slideableView;
	/**
	 * May stay null. ScrollableViewHelper.getScrollableViewScrollPosition then reports 0.
	 */
	private View scrollableView;
	private View titleView;
	/**
	 * Takes the int-state listener. SlidingPanelConverter.toPanelSlideListener wraps this type for
	 * SlidingUpPanelLayout.
	 */
	private OnPanelSlideListener panelSlideListener;
	private View.OnClickListener fadeOnClickListener;
	private PosConfirmedListener posConfirmedListener;
	/**
	 * Null until set. DefaultScrollableViewHelper is one implementation that can be stored here.
	 */
	private ScrollableViewHelper scrollableViewHelper;
	/**
	 * Written directly by setPanelHeight, and by SlidingPanelParams.setPeekHeight, which calls it.
	 */
	private int panelHeight = UNSET;
	private int fadeColor = -1;
	private int fadeSecondColor;
	private int fadeThirdColor;
	private boolean autoExpandable;
	/**
	 * Both of these flags start true, unlike autoExpandable and anchorFromView, which start false.
	 */
	private boolean canExpanded = true;
	private boolean dragable = true;
	private int anchorTop = UNSET;
	private float anchorPoint = UNSET;
	private boolean anchorFromView;
	/** 初始状态, 默认 1 (折叠) */
	private int initialPanelState = 1;

	public View getCollapsedView() {
		return collapsedView;
	}

	/**
	 * Setters store what they are given without checks, so null views and any int or flag are kept
	 * as passed.
	 */
	public void setCollapsedView(View collapsedView) {
		this.collapsedView = collapsedView;
	}

	public View getSlideableView() {
		return slideableView;
	}

	public void setSlideableView(View slideableView) {
		this.slideableView = slideableView;
	}

	public View getScrollableView() {
		return scrollableView;
	}

	public void setScrollableView(View scrollableView) {
		this.scrollableView = scrollableView;
	}

	public View getTitleView() {
		return titleView;
	}

	public OnPanelSlideListener getPanelSlideListener() {
		return panelSlideListener;
	}

	public void setPanelSlideListener(OnPanelSlideListener panelSlideListener) {
		this.panelSlideListener = panelSlideListener;
	}

	public View.OnClickListener getFadeOnClickListener() {
		return fadeOnClickListener;
	}

	public PosConfirmedListener getPosConfirmedListener() {
		return posConfirmedListener;
	}

	public void setPosConfirmedListener(PosConfirmedListener posConfirmedListener) {
		this.posConfirmedListener = posConfirmedListener;
	}

	public ScrollableViewHelper getScrollableViewHelper() {
		return scrollableViewHelper;
	}

	public void setScrollableViewHelper(ScrollableViewHelper scrollableViewHelper) {
		this.scrollableViewHelper = scrollableViewHelper;
	}

	public int getPanelHeight() {
		return panelHeight;
	}

	/**
	 * Any int is accepted, including UNSET to put back the not-given marker.
	 */
	public void setPanelHeight(int panelHeight) {
		this.panelHeight = panelHeight;
	}

	public int getFadeColor() {
		return fadeColor;
	}

	public int getFadeSecondColor() {
		return fadeSecondColor;
	}

	public int getFadeThirdColor() {
		return fadeThirdColor;
	}

	public boolean isAutoExpandable() {
		return autoExpandable;
	}

	public void setAutoExpandable(boolean autoExpandable) {
		this.autoExpandable = autoExpandable;
	}

	public boolean isCanExpanded() {
		return canExpanded;
	}

	public boolean isDragable() {
		return dragable;
	}

	public void setDragable(boolean dragable) {
		this.dragable = dragable;
	}

	public int getAnchorTop() {
		return anchorTop;
	}

	public float getAnchorPoint() {
		return anchorPoint;
	}

	public boolean isAnchorFromView() {
		return anchorFromView;
	}

	public int getInitialPanelState() {
		return initialPanelState;
	}

	/**
	 * Meant for SlidingPanelConverter's state values, but any int is stored.
	 * SlidingPanelConverter.toPanelState would map an unknown value to DRAGGING.
	 */
	public void setInitialState(int initialPanelState) {
		this.initialPanelState = initialPanelState;
	}

	@Override
	public String toString() {
		// Lists the views, the numeric fields and the flags, but leaves out the listeners, the
		// helper, titleView and the fade colours.
		return "SlidingPanelConfig{slideableView=" + slideableView + ", collapsedView=" + collapsedView
				+ ", scrollableView=" + scrollableView + ", panelHeight=" + panelHeight + ", initialPanelState="
				+ initialPanelState + ", autoExpandable=" + autoExpandable + ", canExpanded=" + canExpanded
				+ ", dragable=" + dragable + ", anchorTop=" + anchorTop + ", anchorPoint=" + anchorPoint
				+ ", anchorFromView=" + anchorFromView + "}";
	}
}
