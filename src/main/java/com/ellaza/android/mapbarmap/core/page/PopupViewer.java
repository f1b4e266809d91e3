/*
 * Shows a viewer's content inside a full-screen holder added to the activity's popup layer. The
 * holder consumes every touch that reaches it. On release it calls the block-area listener or,
 * with setDisappear(true), dismisses the popup. The popup records the page that was current at
 * show time. A static list of shown popups lets dismissOn silently close those opened over a page
 * that is leaving.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出 viewer：显示在 MainActivity 的弹出层中
 */
public abstract class PopupViewer extends BaseViewer {
	/** 显示中的弹出 viewer */
	private static final List<PopupViewer> shown = new ArrayList<PopupViewer>();
	/**
	 * Built once and reused across shows; it is removed from the layer on dismiss and added again
	 * on the next show.
	 */
	private FrameLayout holder;
	private boolean showing;
	private boolean disappear;
	private OnBlockAreaClickListener blockAreaClickListener;

	/** 点击内容以外区域（遮挡区）的监听 */
	public interface OnBlockAreaClickListener {
		void onBlockAreaClick();
	}

	public void show() {
		// A second show while showing is ignored, so the holder is never added twice.
		if (showing) {
			return;
		}
		BasePage current = BackStackManager.getInstance().getCurrent();
		BaseViewer lastViewer = current != null ? current.getViewer() : null;
		page = current;
		ViewGroup layer = (ViewGroup) BaseFragmentActivity.getCurrent().findViewById(com.ellaza.violation.R.id.main_activity_popup_layer);
		if (holder == null) {
			holder = new FrameLayout(layer.getContext()) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (blockAreaClickListener != null) {
							blockAreaClickListener.onBlockAreaClick();
						} else if (disappear) {
							dismiss();
						}
					}
					return true;
				}
			};
		}
		showing = true;
		shown.add(this);
		layer.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cycle();
		View content = getContentView();
		// A view can have only one parent, so the content is detached from any former parent
		// before going into the holder; when it is already there, this step is skipped.
		if (content != null && content.getParent() != holder) {
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			holder.removeAllViews();
			// Clickable content consumes its own touches, so only touches outside it reach the
			// holder's handler.
			content.setClickable(true);
			holder.addView(content);
		}
		// 重新挂上窗口的列表（AbsListView）在下一次布局前不接受触摸：每次显示都让内容重新布局
		forceLayout(holder);
		// lastViewer is the viewer of the page that was current at show time, or null when there
		// was no page.
		onShow(lastViewer);
	}

	public void dismiss() {
		if (showing) {
			// onDismiss runs only for a popup that was showing.
			silentDismiss();
			onDismiss();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/** 点击内容以外的区域时关闭 */
	public void setDisappear(boolean disappear) {
		this.disappear = disappear;
	}

	/** 点击内容以外的区域时调用，代替 setDisappear 的关闭 */
	public void setOnBlockAreaClickListener(OnBlockAreaClickListener listener) {
		this.blockAreaClickListener = listener;
	}

	/** 页面离开时，在它上面弹出的 viewer 随之关闭（不调用 onDismiss） */
	static void dismissOn(BasePage page) {
		// A copy is iterated because silentDismiss removes entries from shown.
		for (PopupViewer popup : new ArrayList<PopupViewer>(shown)) {
			if (popup.page == page) {
				popup.silentDismiss();
			}
		}
	}

	protected void onShow(BaseViewer lastViewer) {
	}

	protected void onDismiss() {
	}

	/**
	 * Marks the whole subtree, not only the holder, so every descendant is laid out again on the
	 * next pass.
	 */
	private static void forceLayout(View view) {
		view.forceLayout();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				forceLayout(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 关闭，不调用 onDismiss */
	protected void silentDismiss() {
		if (!showing) {
			return;
		}
		showing = false;
		shown.remove(this);
		// The holder is detached from whatever parent it has, so the next show can add it again.
		if (holder != null && holder.getParent() instanceof ViewGroup) {
			((ViewGroup) holder.getParent()).removeView(holder);
		}
		disappear();
	}
}
