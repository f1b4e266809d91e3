/*
 * Shows a screen-filling overlay that holds one content view, placed in the current activity's
 * popup layer or in the given parent. Setters only store settings, and showAtLocation builds a
 * fresh root from them, so most settings take effect on the next show. A click on the mask runs
 * the listener and then dismisses the window when that is allowed.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;

import java.util.ArrayList;
import java.util.List;

/**
 * 遮罩窗口：在弹出层中铺满，内容 view 按对齐放置；点击遮罩可关闭，
 * addEventThroughView 的区域内的触摸穿透遮罩
 */
public class MaskWindow {
	public interface INoThroughAreaListener {
		void onAreaClick();
	}

	private FrameLayout root;
	private View contentView;
	private int maskBackground;
	private boolean disappear = true;
	private final List<View> throughViews = new ArrayList<View>();
	private INoThroughAreaListener noThroughAreaListener;
	/**
	 * Kept so a later show can detach the previous listener from contentView before it adds
	 * another.
	 */
	private View.OnLayoutChangeListener layoutListener;

	public static MaskWindow getMaskWindow() {
		return new MaskWindow();
	}

	public void setContentView(View view) {
		this.contentView = view;
	}

	public void setMaskBackgroundResource(int resId) {
		this.maskBackground = resId;
		if (root != null) {
			root.setBackgroundResource(resId);
		}
	}

	public void setDisappear(boolean disappear) {
		this.disappear = disappear;
	}

	public void addEventThroughView(View view) {
		throughViews.add(view);
	}

	public void setNoThroughAreaListener(INoThroughAreaListener listener) {
		this.noThroughAreaListener = listener;
	}

	public ViewGroup getRootContainer() {
		return root;
	}

	public boolean isShowing() {
		return root != null && root.getParent() != null;
	}

	public void showAtLocation(BaseViewer owner, ViewAlignmentShifter.Align horizontal, ViewAlignmentShifter.Align vertical) {
		showAtLocation(owner.getPageContainer(), horizontal, vertical);
	}

	public void showAtLocation(View parent, final ViewAlignmentShifter.Align horizontal, final ViewAlignmentShifter.Align vertical) {
		// Dismissing first detaches the old root, so one window does not stack two masks.
		if (isShowing()) {
			dismiss();
		}
		ViewGroup layer = popupLayer(parent);
		Context context = layer.getContext();
		root = new FrameLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				for (View v : throughViews) {
					if (ViewUtils.isTouchPointInView(v, event)) {
						// Returning false declines the whole gesture, so the layer can pass it to
						// views behind the mask.
						return false;
					}
				}
				return super.dispatchTouchEvent(event);
			}
		};
		if (maskBackground != 0) {
			root.setBackgroundResource(maskBackground);
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noThroughAreaListener != null) {
					noThroughAreaListener.onAreaClick();
				}
				if (disappear) {
					dismiss();
				}
			}
		});
		if (contentView != null) {
			// A view may have only one parent, and addView would throw if the view were still
			// attached elsewhere.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			// Clickable content consumes its own taps, so clicks inside it do not reach the root's
			// dismiss listener.
			contentView.setClickable(true);
			root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			final ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(contentView);
			if (horizontal != null) {
				alignment.setAlign(horizontal);
			}
			if (vertical != null) {
				alignment.setAlign(vertical);
			}
			// Removing the previous listener stops repeated shows of the same content from
			// stacking alignment callbacks.
			if (layoutListener != null) {
				contentView.removeOnLayoutChangeListener(layoutListener);
			}
			// Re-applies the alignment whenever the content's layout changes, for example once it
			// is measured after being added.
			layoutListener = new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					alignment.apply();
				}
			};
			contentView.addOnLayoutChangeListener(layoutListener);
		}
		layer.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		if (root != null && root.getParent() instanceof ViewGroup) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		if (root != null) {
			// Clearing the children detaches contentView so that a later show can add it to a
			// fresh root.
			root.removeAllViews();
		}
	}

	private static ViewGroup popupLayer(View parent) {
		// Uses the activity's popup layer if it exists and is a ViewGroup; otherwise parent must
		// itself be a ViewGroup.
		BaseFragmentActivity activity = BaseFragmentActivity.getCurrent();
		View layer = activity != null ? activity.findViewById(com.ellaza.violation.R.id.main_activity_popup_layer) : null;
		return layer instanceof ViewGroup ? (ViewGroup) layer : (ViewGroup) parent;
	}
}
