package com.ellaza.android.viewer.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class SearchItemViewer extends BaseViewer2 implements AnnotationProvider {

	public interface PointTouchListener {

		/**
		 * 点击位置点
		 * 
		 * @param x
		 *            绝对坐标
		 */
		boolean onTouchAt(int x, int y);
	}

	/** Context */
	private Context context;

	/** 左侧Icon */
	private Drawable leftIcon;
	/** 右侧Icon */
	private Drawable rightIcon;
	/** 标题 */
	private String title;
	/** 副标题 */
	private String subtitle;
	/** 标题和左侧Icon的偏移量 */
	private int titleMarginLeft;
	/** 标题字号 */
	private int titleTextSize;
	/** 标题颜色 */
	private int titleColor;
	/** 副标题字号 */
	private int subtitleTextSize;
	/** 副标题颜色 */
	private int subtitleColor;
	/** 背景 */
	private Drawable backgroundDrawable;
	/** 横屏 */
	private ItemDrawable landscapeDrawable;
	/** 竖屏 */
	private ItemDrawable portraitDrawable;

	private Rect margin;
	private Rect padding;

	private AnnotationProvider annotationDelegate;

	private final int smallSpace = LayoutUtils.getPxByDimens(R.dimen.space_5);

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationDelegate == null) {
			annotationDelegate = getClass()::getAnnotation;
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	public Rect getPadding() {
		return padding;
	}

	public void setPadding(Rect padding) {
		this.padding = padding;
	}

	public Rect getMargin() {
		return margin;
	}

	public void setMargin(Rect margin) {
		this.margin = margin;
	}

	public void setLeftIcon(int id) {
		leftIcon = context.getResources().getDrawable(id);
	}

	public void setRightIcon(Drawable drawable) {
		this.rightIcon = drawable;
	}

	public void setTitleTextSize(@DimenRes int id) {
		int pxByDimens = LayoutUtils.getPxByDimens(id);
		if (titleTextSize != pxByDimens) {
			titleTextSize = pxByDimens;
			currentDrawable().invalidateSelf();
		}
	}

	public void setTitleColor(@ColorRes int id) {
		int colorById = LayoutUtils.getColorById(id);
		if (titleColor != colorById) {
			titleColor = colorById;
			currentDrawable().invalidateSelf();
		}
	}

	public void setSubtitleTextSize(@DimenRes int id) {
		int pxByDimens = LayoutUtils.getPxByDimens(id);
		if (subtitleTextSize != pxByDimens) {
			subtitleTextSize = pxByDimens;
			currentDrawable().invalidateSelf();
		}
	}

	public void setSubtitleColor(@ColorRes int id) {
		this.subtitleColor = LayoutUtils.getColorById(id);
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			context = getContext();
			landscapeDrawable = new ItemDrawable();
			portraitDrawable = new ItemDrawable();
		}
		if (isOrientationChange()) {
			View contentView = getContentView();
			if (contentView != null) {
				contentView.setBackgroundDrawable(currentDrawable());
			}
		}
	}

	private ItemDrawable currentDrawable() {
		return isNotPortrait() ? landscapeDrawable != null ? landscapeDrawable : portraitDrawable
				: portraitDrawable != null ? portraitDrawable : landscapeDrawable;
	}

	private PointTouchListener listener;

	public void setListener(PointTouchListener listener) {
		this.listener = listener;
		if (listener != null && getContentView() != null) {
			getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isTouch;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						isTouch = SearchItemViewer.this.listener.onTouchAt(x, y);
					} else {
						isTouch = false;
					}
					return isTouch;
				}
			});
		}
	}

	public void setTitle(String title) {
		if (StringUtil.isEmpty(this.title) || !this.title.equals(title)) {
			this.title = title;
			currentDrawable().invalidateSelf();
		}
	}

	public void setSubtitle(String subtitle) {
		if (StringUtil.isEmpty(this.subtitle) || !this.subtitle.equals(subtitle)) {
			this.subtitle = subtitle;
			currentDrawable().invalidateSelf();
		}
	}

	public void setContentBackground(Drawable background) {
		this.backgroundDrawable = background;
	}

	private class ItemDrawable extends Drawable {

		private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private TextLayout titleLayout;
		private TextLayout subtitleLayout;
		private TextLayout centeredTitleLayout;
		private Drawable stateDrawable;
		final int iconMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
		final int space = LayoutUtils.getPxByDimens(R.dimen.space_20);
		final int rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
		int height;
		int width;
		int textTop = LayoutUtils.getPxByDimens(R.dimen.service_rescue_phone_top);

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			height = bounds.height();
			width = bounds.width();
			if (titleMarginLeft == 0) {
				titleMarginLeft = LayoutUtils.getPxByDimens(R.dimen.simple_title_margin_left);
			}
			drawBackground(canvas);
			drawIcon(canvas);
			drawTitle(canvas);
			drawSubtitle(canvas);
			drawRightIcon(canvas);
		}

		private void drawBackground(Canvas canvas) {
			if (backgroundDrawable == null) {
				if (isNotPortrait()) {
					stateDrawable = context.getResources().getDrawable(R.drawable.selector_for_search_list_item);
				} else {
					stateDrawable = context.getResources().getDrawable(R.drawable.selector_for_search_list_item_por);
				}
			} else {
				stateDrawable = backgroundDrawable;
			}
			final int[] state = getState();
			stateDrawable.setState(state);
			stateDrawable.setBounds(getBounds());
			stateDrawable.draw(canvas);
		}

		private void drawIcon(Canvas canvas) {
			if (leftIcon != null) {
				int minimumHeight = leftIcon.getMinimumHeight();
				int minimumWidth = leftIcon.getMinimumWidth();
				int top = (height - minimumHeight) / 2;
				Rect rect = new Rect(iconMargin, top, minimumWidth + iconMargin, minimumHeight + top);
				leftIcon.setBounds(rect);
				leftIcon.draw(canvas);
			}
		}

		private void drawTitle(Canvas canvas) {
			if (!StringUtil.isEmpty(title)) {
				int iconWidth = 0;
				if (leftIcon != null) {
					iconWidth = leftIcon.getMinimumWidth();
				}

				if (titleTextSize <= 0) {
					titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F3);
				}
				if (titleColor == 0) {
					titleColor = context.getResources().getColor(R.color.simple_title_color);
				}
				titlePaint.setTextSize(titleTextSize);
				titlePaint.setColor(titleColor);
				// 副标题为空时标题垂直居中
				if (subtitle == null) {
					if (centeredTitleLayout == null) {
						TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(titlePaint);
						builder.setText(title);
						builder.setWidth(width - iconMargin - iconWidth * 2 - titleMarginLeft - space - rightMargin);
						builder.setMaxLines(1);
						int top = height / 2;
						builder.setAlign(2);
						centeredTitleLayout = new TextLayout(builder);
						Point point = new Point(iconWidth + iconMargin + titleMarginLeft, top);
						centeredTitleLayout.setPosition(point);
					}
					centeredTitleLayout.draw(canvas);

				} else {
					if (titleLayout == null) {
						TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(titlePaint);
						builder.setText(title);
						builder.setWidth(width - iconMargin - iconWidth * 2 - titleMarginLeft - space - rightMargin);
						builder.setMaxLines(1);
						builder.setAlign(1);
						titleLayout = new TextLayout(builder);
						int left = iconMargin + titleMarginLeft + iconWidth;
						int top = isNotPortrait() ? LayoutUtils.dp2px(13f) : LayoutUtils.dp2px(10f);
						Point point = new Point(left, top);
						titleLayout.setPosition(point);
					}
					titleLayout.draw(canvas);
				}
			}
		}

		private void drawSubtitle(Canvas canvas) {
			if (subtitle != null) {
				int iconWidth = 0;
				if (leftIcon != null) {
					iconWidth = leftIcon.getMinimumWidth();
				}
				if (subtitleColor == 0) {
					subtitlePaint.setColor(isNotPortrait() ? LayoutUtils.getColorById(R.color.FC7)
							: LayoutUtils.getColorById(R.color.detail_text2_color));
				} else {
					subtitlePaint.setColor(subtitleColor);
				}
				if (subtitleTextSize <= 0) {
					if (isNotPortrait()) {
						subtitleTextSize = LayoutUtils.getPxByDimens(R.dimen.F15);
					} else {
						subtitleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
					}
				}
				subtitlePaint.setTextSize(subtitleTextSize);
				if (subtitleLayout == null) {
					TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(subtitlePaint);
					builder.setText(subtitle);
					builder.setWidth(width - iconMargin - iconWidth * 2 - titleMarginLeft - space - rightMargin);
					builder.setMaxLines(1);
					builder.setAlign(1);
					subtitleLayout = new TextLayout(builder);
					int left = iconMargin + titleMarginLeft + iconWidth;
					int top = isNotPortrait() ? LayoutUtils.dp2px(42f) : LayoutUtils.dp2px(33f);
					Point point = new Point(left, top);
					subtitleLayout.setPosition(point);
				}
				subtitleLayout.draw(canvas);
			}
		}

		private void drawRightIcon(Canvas canvas) {
			if (rightIcon != null) {
				Rect rect = new Rect(width - space - rightIcon.getMinimumWidth(), 0, width - space, height);
				rightIcon.setBounds(rect);
				rightIcon.draw(canvas);
			}
		}

		@Override
		public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {

		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void invalidateSelf() {
			super.invalidateSelf();
			centeredTitleLayout = null;
			titleLayout = null;
			subtitleLayout = null;
		}
	}
}
