/*
 * Shows one data store list row. A single MileageItemDrawable, set as the content view's
 * background, draws the row's background, its title, optional tag and subtitle, and a right arrow.
 * The viewer's setters only forward text and visibility to that drawable, which drops its cached
 * TextLayout on each change and lays the text out again at the next draw. appear moves the
 * drawable onto the current orientation's content view, picks the arrow for that orientation and
 * sets a static landscape flag. That flag decides fonts, colours and background for every
 * MileageItemDrawable. Clicks go through a proxy so the listener can be set or replaced at any
 * time.
 */
package com.ellaza.android.viewer.datastore;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

@ViewerSetting(layoutClasses={
		BaseView.class,
		BaseView.class
})
public class DataStoreItemViewer extends BaseViewer2{

	// One drawable per viewer; appear moves it from one content view to the next.
	private MileageItemDrawable itemDrawable = new MileageItemDrawable();
	private View backgroundView;
	private View.OnClickListener clickListener;
	private Resources resources = GlobalUtil.getContext().getResources();

	public void setSubContentVisible(boolean visible) {
		itemDrawable.setSubtitleVisible(visible);
	}
	public void setHintVisible(boolean visible) {
		itemDrawable.setTagVisible(visible);
	}
	public void setTitle(String title) {
		itemDrawable.setTitle(title);
	}
	public void setSubtitle(String title) {
		itemDrawable.setSubtitle(title);
	}
	public void setTag(String title) {
		itemDrawable.setTag(title);
	}

	// Installed once on the content view and forwards to whatever clickListener holds at click
	// time; a null listener makes clicks do nothing.
	private View.OnClickListener proxyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};

	@Override
	public void appear() {
		
		if (isInitOrientation()) {
			// The proxy is installed only on the initial orientation's content view.
			getContentView().setOnClickListener(proxyClickListener);
		}
		if (isOrientationChange()) {
		    if (backgroundView != null) {
                // The previous content view gives up the shared drawable before the new content
                // view takes it, so the drawable is the background of one view at a time.
                backgroundView.setBackgroundDrawable(null);
            }
			backgroundView=getContentView();
			backgroundView.setBackgroundDrawable(itemDrawable);
           if (isNotPortrait()) {
				itemDrawable.setArrowDrawable(resources.getDrawable(R.drawable.selector_right_arrow_land));
			} else {
				itemDrawable.setArrowDrawable(resources.getDrawable(R.drawable.selector_right_arrow));
			}
		}
		if (isOrientationChange()) {
			// Drops the cached layout so the next draw lays the text out again with the new bounds
			// and arrow.
			itemDrawable.clearLayout();
		}
		if (isNotPortrait()) {
			// The flag is static, so the last viewer to appear sets the style for every item
			// drawable.
			MileageItemDrawable.setLandscape(true);
		} else {
			MileageItemDrawable.setLandscape(false);
		}
	}
	
	/**
	 * 注册项目点击事件
	 * @param listener
	 */
	public void setClickListener(android.view.View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 数据项背景
	 * 
	 */
	public static class MileageItemDrawable extends SimpleDrawable {
		/**
		 * 是否显示副标题行
		 */
		private boolean showSubtitle = true;

		/**
		 * 是否显示标签
		 */
		private boolean showTag = true;
		/**
		 * Shared by all instances. buildText reads it for fonts and colours, draw reads it for the
		 * background, and the constructor reads it for the paint colour.
		 */
		private static boolean landscape;

		/**
		 * 标题
		 */
		private String title;
		/**
		 * 小标题
		 */
		private String subtitle;
		/**
		 * 小标签
		 */
		private String tag;
		private int paddingRight;
		private int paddingLeft;
		private int paddingTop;
		private int paddingBottom;

		/**
		 * 绘制右侧向右的箭头
		 */
		private Drawable arrowDrawable;


		/**
		 * 背景图片
		 */
		private Drawable background;
		/**
		 * Starts at the default arrow's minimum size, so buildText can reserve arrow width before
		 * the first draw; draw then resets it from the current arrowDrawable.
		 */
		private Rect arrowBounds = new Rect();

		private Point textOrigin = new Point();
		private TextLayout textLayout = null;
		private TextLayout.TextLayoutBuilder textBuilder = new TextLayout.TextLayoutBuilder(
				paint);

		public MileageItemDrawable() {
			// 文字基线
			textBuilder.setHorizontalAlign(2);
			// The alignment codes are passed to TextLayoutBuilder as given.
			textBuilder.setVerticalAlign(2);
			// 行间距1.2f
			textBuilder.setLineSpacing(1.2f);

			paddingRight = LayoutUtils.getPxByDimens(R.dimen.space_15);
			paddingLeft = LayoutUtils.getPxByDimens(R.dimen.space_15);
			paddingTop = LayoutUtils.getPxByDimens(R.dimen.OM2);
			paddingBottom = LayoutUtils.getPxByDimens(R.dimen.OM2);
			
			// Read once, when the drawable is built, so a later orientation change does not change
			// the paint colour; appended text gets its own colour in buildText.
			if(isLandscape()){
				paint.setColor(Color.rgb(23, 23, 23));
			}else{
				paint.setColor(Color.WHITE);
			}

			// 设置箭头图片以及形状
			arrowDrawable = GlobalUtil.getContext().getResources()
					.getDrawable(R.drawable.ic_simpleitem_right);
			arrowBounds.set(0, 0, arrowDrawable.getMinimumWidth(),
					arrowDrawable.getMinimumHeight());

		}

		public static boolean isLandscape() {
			return landscape;
		}
		public static void setLandscape(boolean landscape) {
			MileageItemDrawable.landscape = landscape;
		}
		
		public void setArrowDrawable(Drawable drawable){
			this.arrowDrawable=drawable;	
		}


		public void clearLayout() {
			textLayout = null;
		}

		/**
		 * 绘制文字，先布局
		 * @param bounds
		 */
		private void layoutText(final Rect bounds) {
			// The builder is reset and refilled on every call, but a TextLayout is created only
			// when none is cached. Its origin therefore stays at the bounds it was first built
			// with until one of the setters, clearLayout or getMinimumHeight clears it.
			buildText(bounds);

			if (textLayout == null) {
				textLayout = new TextLayout(textBuilder);

				// 文字左起始x
				textOrigin.x = paddingLeft + bounds.left;
				// 文字左边起始y居中
				textOrigin.y = bounds.centerY();
				textLayout.setOrigin(textOrigin);
			}
		}

		/**
		 * 创建文字对象
		 * @param bounds
		 */
		private void buildText(final Rect bounds) {
			textBuilder.reset();
			// The text width excludes both paddings and the arrow. For example, bounds 1080 wide,
			// paddings 45 each and an arrow 30 wide leave 960.
			textBuilder.setMaxWidth(bounds.width() - paddingLeft - paddingRight -
					arrowBounds.width());
			// 构建 文字
			if (title != null) {
				if(landscape){
					// append returns a value that setTextSize and setTextColor take and pass on,
					// so each chained call styles the text just appended.
					textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(title), LayoutUtils
							.getPxByDimens(R.dimen.F4)), LayoutUtils.getColorById(R.color.FC9));
				}else{
			    textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(title), LayoutUtils
						.getPxByDimens(R.dimen.F3)), LayoutUtils.getColorById(R.color.FC2));
				// A tag is only drawn in portrait, after three spaces on the title line; landscape
				// shows the title alone.
				if (tag != null && showTag) {
					textBuilder.setTextColor(textBuilder
							.setTextSize(textBuilder.append("   " + tag), LayoutUtils
									.getPxByDimens(R.dimen.F2)), LayoutUtils.getColorById(R.color.FC23));
				}
				}
			}

			// The trailing spaces are appended whatever the title, tag or subtitle hold.
			textBuilder.append("            ");
			if (subtitle != null) {
				// 换行
				textBuilder.append("\n");
				
				if (showSubtitle) {
					if(landscape){
						textBuilder.setTextColor(textBuilder
								.setTextSize(textBuilder.append(subtitle), LayoutUtils
										.getPxByDimens(R.dimen.F3)), LayoutUtils.getColorById(R.color.FC4));
					}else{
					    textBuilder.setTextColor(textBuilder
							.setTextSize(textBuilder.append(subtitle), LayoutUtils
									.getPxByDimens(R.dimen.F1)), LayoutUtils.getColorById(R.color.FC4));
					}
				}
			}
		}

		@Override
		public int getMinimumHeight() {
			// The layout is built only to measure it, then dropped, so draw lays the text out
			// again against the bounds it is given. For example, text 60 high with 20 padding
			// above and below reports 100.
			layoutText(getBounds());
			int height = textLayout == null ? 0 : textLayout.getHeight();
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> MileageItemViewer minimunHeight = "
						+ height);
			}

			textLayout = null;
			return height + paddingBottom + paddingTop;
		}
		
		@Override
		public boolean isStateful() {
			// Stateful, so pressed and similar states reach onStateChange, and each redraw passes
			// the state to the background and the arrow.
			return true;
		} 

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public void draw(Canvas canvas) {
			final Rect bounds = getBounds();
			// The arrow rect takes the arrow's minimum size at the top-left of bounds.
			// LayoutUtils.getCenter then adjusts it, and the offset moves it right by bounds.right
			// minus paddingRight minus the arrow width.
			arrowBounds.set(bounds.left, bounds.top,
					bounds.left + arrowDrawable.getMinimumWidth(),
					bounds.top + arrowDrawable.getMinimumHeight());
			LayoutUtils.getCenter(bounds, arrowBounds, 2);
			arrowBounds.offset(bounds.right - paddingRight - arrowBounds.width(), 0);
			// The background is loaded from resources on every draw, chosen by the static
			// landscape flag.
			if(isLandscape()){
				background = GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.data_store_item_land_bg);
			}else{
			background = GlobalUtil.getContext().getResources()
					.getDrawable(R.drawable.data_store_item_city_bg);
			}
			background.setBounds(bounds);
			background.setState(getState());
			background.draw(canvas);
			
			// layoutText always leaves textLayout non-null, so the draw below can use it.
			layoutText(bounds);
			textLayout.draw(canvas);

			arrowDrawable.setBounds(arrowBounds);
			arrowDrawable.setState(getState());
			arrowDrawable.draw(canvas);

		}

		public void setTitle(@NonNull String title) {
			// equals is called on the new value, so a null argument throws; an unchanged value
			// does nothing, and a new one drops the cached layout and redraws.
			if (!title.equals(this.title)) {
				this.title = title;
				textLayout = null;
				invalidateSelf();
			}
		}

		public void setSubtitle(@NonNull String subtitle) {
			if (!subtitle.equals(this.subtitle)) {
				this.subtitle = subtitle;
				textLayout = null;
				// Setting a subtitle or tag makes it visible again, even after it was hidden.
				this.setSubtitleVisible(true);
				invalidateSelf();
			}
		}

		public void setTag(@NonNull String tag) {
			if (!tag.equals(this.tag)) {
				this.tag = tag;
				textLayout = null;
				this.setTagVisible(true);
				invalidateSelf();
			}
		}

		public void setSubtitleVisible(boolean visible) {
			this.showSubtitle = visible;
			// 不可見是清空面積
			if (!visible) {
				// Hiding also clears the stored text, so a later setSubtitle with the same string
				// counts as a change and shows it again.
				subtitle = null;
			}
			invalidateSelf();
		}
		
		public void setTagVisible(boolean visible) {
			this.showTag = visible;
			// 不可見是清空面積
			if (!visible) {
				tag = null;
			}
			invalidateSelf();
		}

	}

}
