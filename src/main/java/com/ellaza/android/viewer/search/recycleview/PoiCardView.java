package com.ellaza.android.viewer.search.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.cache.ResourceBitmapCache;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.search.drawable.PoiInfoDrawable;
import com.ellaza.android.viewer.search.item.PoiItem2;

import java.util.ArrayList;

/**
 * Card for one POI row: the info background with optional child labels, tags, an expand toggle, a
 * "go here" button and a hotel image. bind() and setMode() must run before the first measure,
 * because onMeasure reads itemBackground, which bindItem creates.
 */
public class PoiCardView extends ViewGroup {

	private static final int[] LANDSCAPE_STATE_SET = { R.attr.state_landscape };
	private static final int MAX_EXPANDED_COUNT = 12;

	private LayoutMetrics hotelMetrics;
	private LayoutMetrics tagMetrics;
	private LayoutMetrics goHereMetrics;
	private LayoutMetrics expandMetrics;

	private ArrayList<HighlightableView> childViews = new ArrayList<>();
	private ArrayList<HighlightableView> tagViews = new ArrayList<>();

	private HighlightableView goHereView;
	private HighlightableView expandView;
	private ImageView hotelImageView;
	private OnClickListener onNaviClickListener;
	private OnClickListener onItemClickListener;
	private ChildClickCallback onChildClickListener;
	private ExpandCallback onExpandClickListener;

	private PoiInfoDrawable itemBackground;

	private String[] childNames;
	private String[] tagNames;
	private String imageUrl;
	private int childCount;
	private int topPadding;
	private int bottomPadding;
	private int sidePadding;
	private int columnCount;
	private int childHorizontalGap;
	private int childVerticalGap;
	private int innerGap;
	private int childHeight;
	private boolean initialized = false;
	private boolean landscape = false;
	private boolean expanded = false;
	private Rect childBounds = new Rect();
	private boolean showGoHere = false;
	private boolean hasHotelImage;

	public PoiCardView(Context context) {
		super(context);
		columnCount = 3;
		resetPadding();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PoiCardView.this.onItemClickListener != null) {
					PoiCardView.this.onItemClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Always throws. The card sets its own layered background through super.setBackgroundDrawable
	 * in bindItem, so callers cannot replace it.
	 */
	@Override
	public void setBackgroundDrawable(Drawable d) {
		throw new RuntimeException("Stub!");
	}

	/**
	 * In landscape the state_landscape attribute is added to this view's drawable state. The extra
	 * slot keeps room for the merged entry.
	 */
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (landscape) {
			int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			return mergeDrawableStates(drawableState, LANDSCAPE_STATE_SET);
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	/**
	 * Height is the minimum height plus the child grid, tag row and landscape expand strip, raised
	 * to the hotel image height when it shows, plus top and bottom padding. Width is taken from
	 * the spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		itemBackground.setAvailableWidth(width);
		int contentHeight = getSuggestedMinimumHeight();

		// These calls also create the lazily built metrics read below, so they must run before any
		// metrics field is used.
		boolean showHotelImage = shouldShowHotelImage();
		boolean showChildren = hasChildren();
		boolean showTags = hasTags();
		boolean showExpand = hasExpand();
		int childrenHeight = 0;
		int tagHeight = 0;
		int expandHeight = 0;
		int hotelHeight = 0;

		if (showChildren && !showTags) {
			childrenHeight += LayoutUtils.dp2px(10);
			// Ceiling division: 5 children in 3 columns gives (5 - 1) / 3 + 1 = 2 rows, so the
			// height is 10dp + 2 * childHeight + 1 * childVerticalGap.
			int rowCount = (childCount - 1) / columnCount + 1;
			childrenHeight += rowCount * childHeight + (rowCount - 1) * childVerticalGap;
		}

		if (showTags) {
			tagHeight += tagMetrics.topGap;
			tagHeight += tagMetrics.bounds.height();
		}

		if (landscape) {
			if (showExpand) {
				expandHeight += LayoutUtils.dp2px(27);
			}
		}

		if (showHotelImage) {
			hotelHeight = hotelMetrics.bounds.height();
		}

		contentHeight += childrenHeight;
		contentHeight += tagHeight;
		contentHeight += expandHeight;
		if (showHotelImage) {
			contentHeight = Math.max(hotelHeight, contentHeight);
		}

		contentHeight += bottomPadding;
		contentHeight += topPadding;

		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Laid out again even when the size is unchanged: a rebind shows or hides the go-here view,
		// the hotel image and child labels, and each tag's width comes from its current text.
		boolean showHotelImage = shouldShowHotelImage();
		int width = r - l;
		int goHereWidth = 0;
		int hotelWidth = 0;

		if (hasGoHere()) {
			// layout go here kind view
			int goHereX = (r - goHereMetrics.bounds.width() - innerGap);
			int goHereY = topPadding;
			goHereView.layout(goHereX, goHereY, goHereX + goHereMetrics.bounds.width(), goHereY
					+ goHereMetrics.bounds.height());

			itemBackground.setRightPadding(innerGap + goHereMetrics.bounds.width());
			goHereWidth += goHereMetrics.bounds.width();
			goHereWidth += goHereMetrics.startGap;
		} else {
			itemBackground.setRightPadding(innerGap);
		}

		if (showHotelImage) {
			hotelWidth += hotelMetrics.bounds.width();
			hotelWidth += hotelMetrics.startGap;
			hotelWidth += hotelMetrics.endGap;
		}

		// This local shadows the childCount field and equals columnCount, so cells are always
		// sized for a full row. With width 360, side 10, go-here 40, inner gap 10 and gaps 2 * 8,
		// free width is 284 and each cell is 284 / 3 = 94.
		int childCount = columnCount;
		int freeWidth = width;
		freeWidth -= sidePadding;
		freeWidth -= hotelWidth;
		freeWidth -= goHereWidth;
		freeWidth -= innerGap;
		freeWidth -= childHorizontalGap * (childCount - 1);
		int childWidth = (int) (freeWidth / childCount);
		int offsetX = sidePadding + hotelWidth;
		int offsetY = topPadding + getSuggestedMinimumHeight();

		// right and bottom start at 0 and grow through union() as children and tags are placed.
		// The landscape expand strip starts below the resulting bottom.
		childBounds.left = offsetX;
		childBounds.top = offsetY;
		childBounds.right = 0;
		childBounds.bottom = 0;

		if (hasVisibleChildren()) {
			childBounds.top += LayoutUtils.dp2px(10);
			for (int index = 0; index < childViews.size(); index++) {
				layoutChild(index, childWidth, childHeight, childBounds);
			}
		}

		if (hasTags()) {
			childBounds.top += tagMetrics.topGap;
			layoutTag(tagMetrics.bounds.height(), childBounds);
		}

		if (hasExpand()) {
			if (landscape) {
				// In landscape the expand view spans the full width from just below the last
				// placed row to the bottom of the card.
				expandView.layout(0, childBounds.bottom + LayoutUtils.dp2px(5), r, getMeasuredHeight());
			} else {
				int padding = LayoutUtils.dp2px(15);
				int expandX = r - expandMetrics.bounds.width() - padding - innerGap;
				int expandY = topPadding + getSuggestedMinimumHeight();
				expandView.layout(expandX, expandY, expandX + expandMetrics.bounds.width() + padding, expandY
						+ expandMetrics.bounds.height() + padding);
			}
		}

		if (showHotelImage) {
			itemBackground.setLeftOffset(sidePadding + hotelWidth);
			hotelImageView.layout(sidePadding, topPadding, sidePadding + hotelMetrics.bounds.width(), topPadding
					+ hotelMetrics.bounds.height());
		} else {
			itemBackground.setLeftOffset(sidePadding);
		}
	}

	/**
	 * Child labels and tags never show together; tags take precedence.
	 */
	public boolean hasVisibleChildren() {
		return hasChildren() && !hasTags();
	}

	/**
	 * Index i goes to column i % columnCount and row i / columnCount. Hidden children are skipped
	 * but keep their slot.
	 */
	private void layoutChild(int index, int width, int height, Rect bounds) {
		View child = childViews.get(index);
		if (child.isShown()) {
			int childX = bounds.left + (index % columnCount) * (width + childHorizontalGap);
			int childY = bounds.top + (index / columnCount) * (height + childVerticalGap);

			child.layout(childX, childY, childX + width, childY + height);
			// keep track of child bounds.
			bounds.union(childX + width, childY + height);
		}
	}

	// Tags are placed in one row; each is as wide as its drawable's intrinsic width.
	private void layoutTag(int height, Rect bounds) {
		int usedWidth = 0;
		int tagCount = tagViews.size();
		View view;
		// The gap uses the tag index, so a hidden tag still adds one childHorizontalGap before
		// later tags.
		for (int index = 0; index < tagCount; index++) {
			view = tagViews.get(index);
			if (view.isShown()) {
				// The background must be a TagDrawable with non-null text, because its intrinsic
				// width measures that text.
				int width = view.getBackground().getIntrinsicWidth();
				int offsetX = bounds.left + index * childHorizontalGap + usedWidth;
				int offsetY = bounds.top;
				usedWidth += width;
				view.layout(offsetX, offsetY, offsetX + width, offsetY + height);
				bounds.union(offsetX + width, offsetY + height);
			}
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private boolean hasChildren() {
		return childCount > 0;
	}

	/**
	 * Tags show only in portrait. The tag metrics have zero width; only the 24dp height and the
	 * gaps are used.
	 */
	private boolean hasTags() {
		boolean visible = !landscape && //
				tagNames != null && //
				tagNames.length > 0;
		if (visible && tagMetrics == null) {
			tagMetrics = new LayoutMetrics();

			int textHeight = LayoutUtils.dp2px(24);
			tagMetrics.bounds = new Rect(0, 0, 0, textHeight);
			tagMetrics.topGap = LayoutUtils.dp2px(10);
			tagMetrics.bottomGap = LayoutUtils.dp2px(5);
			tagMetrics.itemSpacing = tagMetrics.bottomGap;
		}
		return visible;
	}

	/**
	 * Creates the go-here metrics the first time the view is visible: 35dp wide, and 24 + 15 + 5 =
	 * 44dp tall.
	 */
	private boolean hasGoHere() {
		boolean visible = goHereView != null && //
				goHereView.isShown();
		if (visible && goHereMetrics == null) {
			goHereMetrics = new LayoutMetrics();

			int labelHeight = LayoutUtils.dp2px(24);
			int width = LayoutUtils.dp2px(35);
			int height = labelHeight + LayoutUtils.dp2px(15) + LayoutUtils.dp2px(5);
			goHereMetrics.bounds = new Rect(0, 0, width, height);
			goHereMetrics.startGap = LayoutUtils.dp2px(5);
		}
		return visible;
	}

	private boolean hasExpand() {
		boolean visible = expandView != null && //
				expandView.isShown();
		if (visible && expandMetrics == null) {
			expandMetrics = new LayoutMetrics();

			int size = LayoutUtils.dp2px(24);
			expandMetrics.bounds = new Rect(0, 0, size, size);
			expandMetrics.startGap = LayoutUtils.dp2px(20);
			expandMetrics.endGap = LayoutUtils.dp2px(30);
		}
		return visible;
	}

	/**
	 * The initialized flag forces both blocks to run on the first call, whatever the arguments
	 * are. After any change, all parts are rebuilt for the new mode.
	 */
	public void setMode(boolean landscape, boolean showGoHere) {
		boolean modeChanged = false;
		boolean visibilityChanged = false;
		if (this.landscape != landscape || !initialized) {
			modeChanged = true;
			initialized = true;
			this.landscape = landscape;
			// Must run before the update calls below, which read columnCount and the gaps set
			// here.
			updateMetrics();
			refreshDrawableState();
		}
		if (this.showGoHere != showGoHere || !initialized) {
			visibilityChanged = true;
			initialized = true;
			this.showGoHere = showGoHere;
		}

		if (modeChanged || visibilityChanged) {
			updateGoHere();
			updateChildren();
			updateTags();
			updateHotelImage();
		}
	}

	/**
	 * Landscape uses 2 columns, portrait 3. updateChildren and updateExpand compare name counts
	 * against this column count.
	 */
	private void updateMetrics() {
		resetPadding();
		childHorizontalGap = landscape ? LayoutUtils.dp2px(15) : LayoutUtils.dp2px(8);
		childVerticalGap = landscape ? LayoutUtils.dp2px(5) : LayoutUtils.dp2px(10);
		childHeight = landscape ? LayoutUtils.dp2px(25) : LayoutUtils.dp2px(24);

		columnCount = landscape ? 2 : 3;
	}

	/**
	 * Side, top, bottom and inner gap all share one value: 15dp in real landscape, 10dp otherwise.
	 */
	private void resetPadding() {
		sidePadding = LayoutUtils.isRealLandscape() ? LayoutUtils.dp2px(15) : LayoutUtils.dp2px(10);
		topPadding = sidePadding;
		innerGap = sidePadding;
		bottomPadding = sidePadding;
	}

	private void updateGoHere() {
		Context context = getContext();
		// The go-here view shows only in portrait. It is created once and later hidden with GONE,
		// never removed.
		if (showGoHere && !landscape) {
			if (goHereView == null) {
				goHereView = new HighlightableView(context);
				LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
						GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_gohere_bg),
						new GoHereDrawable() });
				goHereView.setBackgroundDrawable(layerDrawable);
				goHereView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onNaviClickListener != null) {
							onNaviClickListener.onClick(v);
						}
					}
				});
				addView(goHereView);
			}
			goHereView.setVisibility(View.VISIBLE);
		} else {
			if (goHereView != null) {
				goHereView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the default hotel icon at once, then loads imageUrl asynchronously.
	 */
	public void updateHotelImage() {
		final boolean showHotelImage = shouldShowHotelImage();
		if (hotelImageView != null) {
			if (showHotelImage) {
				hotelImageView.setVisibility(View.VISIBLE);
				hotelImageView.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
			} else {
				hotelImageView.setVisibility(View.GONE);
			}
		} else {
			if (showHotelImage) {
				hotelImageView = new ImageView(getContext());
				hotelImageView.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
				addView(hotelImageView);
			}
		}

		if (showHotelImage) {
			ImageCache.getInstance().load(imageUrl, new ImageCache.LoadCallback() {
				@Override
				public void onLoaded(Bitmap bitmap, String url, boolean timeout) {
					// The callback can arrive after a rebind to another URL. A result whose URL no
					// longer matches imageUrl is ignored, so the current image stays.
					if (!TextUtils.isEmpty(url) && url.equals(imageUrl) && bitmap != null) {
						hotelImageView.setImageBitmap(bitmap);
					} else if (TextUtils.equals(url, imageUrl)) {
						hotelImageView.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
					}
				}
			});
		}
	}

	/**
	 * bindItem runs first so itemBackground exists. tagNames is assigned before updateChildren,
	 * which checks hasTags to decide whether children show.
	 */
	public void bind(PoiItem2 item, String[] childNames, String[] tagNames, boolean expanded, boolean showHotelImage,
			String hotelImageUrl) {
		this.childNames = childNames;
		this.tagNames = tagNames;
		this.expanded = expanded;
		this.imageUrl = hotelImageUrl;
		this.hasHotelImage = showHotelImage;
		bindItem(item);
		updateChildren();
		updateHotelImage();
		updateTags();
	}

	public void collapse() {
		expanded = false;
		updateChildren();
	}

	private void bindItem(PoiItem2 item) {
		boolean createNew = itemBackground == null;
		if (createNew) {
			itemBackground = new PoiInfoDrawable();
		}
		itemBackground.setSectionProvider(item);
		if (createNew) {
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
					GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_bg), itemBackground });
			super.setBackgroundDrawable(layerDrawable);
		}
	}

	/**
	 * Collapsed shows at most one row, expanded at most 12. With 20 names in portrait that is 3
	 * collapsed and 12 expanded.
	 */
	private void updateChildren() {
		int length = childNames == null ? 0 : childNames.length;
		if (expanded) {
			childCount = Math.min(length, MAX_EXPANDED_COUNT);
		} else {
			childCount = Math.min(length, columnCount);
		}

		if (hasVisibleChildren()) {
			// Views are reused by index. Extra views beyond childCount are hidden, never removed,
			// so a later bind can show them again.
			int targetCount = Math.max(childCount, childViews.size());
			Context context = getContext();
			for (int index = 0; index < targetCount; index++) {

				if (index < childCount) {
					final ChildLabelDrawable drawable;
					HighlightableView view;

					if (index >= childViews.size()) {
						drawable = new ChildLabelDrawable();
						view = new HighlightableView(context);
						view.setTag(drawable);
						view.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
								GlobalUtil.getResources().getDrawable(R.drawable.poi_item_child_bg), drawable }));
						// The handler keeps this view's index, which stays valid because each view
						// keeps its slot in childViews.
						view.setOnClickListener(new ChildClickHandler(index));
						// Highlighted in landscape so the labels receive state_landscape and
						// switch to the landscape text color.
						view.setHighlighted(landscape);
						view.setSelected(isSelected());
						childViews.add(view);
						addView(view);
					} else {
						view = childViews.get(index);
						drawable = (ChildLabelDrawable) view.getTag();
						view.setHighlighted(landscape);
						view.setSelected(isSelected());
						view.setVisibility(View.VISIBLE);
					}
					drawable.text = childNames[index];
				} else {
					HighlightableView view = childViews.get(index);
					view.setVisibility(View.GONE);
				}

			}
		} else {
			// Not shown when there are no child names or when tags are present.
			for (View view : childViews) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
		updateExpand();
	}

	/**
	 * When there are more names than views, existing views are rebound and new ones appended.
	 * Otherwise the first length views are rebound and the rest hidden.
	 */
	private void updateTags() {
		if (hasTags()) {
			int length = tagNames == null ? 0 : tagNames.length;
			int viewCount = tagViews.size();
			int targetCount = Math.max(length, viewCount);
			boolean createNewView = length > viewCount;
			for (int index = 0; index < targetCount; index++) {
				if (createNewView) {
					if (index < viewCount) {
						bindTag(index);
					} else {
						HighlightableView tagView = new HighlightableView(getContext());
						TagDrawable imageView = new TagDrawable();
						imageView.setText(tagNames[index]);
						tagView.setTag(imageView);
						tagView.setBackgroundDrawable(imageView);
						addView(tagView);
						tagViews.add(tagView);
					}
				} else {
					if (index < length) {
						bindTag(index);
					} else {
						View tagView = tagViews.get(index);
						tagView.setVisibility(View.GONE);
					}
				}
			}
		} else {
			for (View view : tagViews) {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void bindTag(int index) {
		View tagView = tagViews.get(index);
		TagDrawable imageView = (TagDrawable) tagView.getTag();
		imageView.setText(tagNames[index]);
		tagView.setVisibility(View.VISIBLE);
	}

	private void updateExpand() {

		if (!hasVisibleChildren()) {
			if (expandView != null) {
				expandView.setVisibility(View.GONE);
			}
			return;
		}

		// childNames is non-null here because hasVisibleChildren needs childCount > 0. The toggle
		// shows only when there are more names than fit in one collapsed row.
		boolean showExpand = childNames.length > columnCount;
		if (showExpand) {
			if (expandView == null) {
				expandView = new HighlightableView(getContext());
				LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
						GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_expand_bg), new ExpandIconDrawable() });
				expandView.setBackgroundDrawable(layerDrawable);
				expandView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the state, notifies the callback, then rebuilds the children,
						// which also refreshes the toggle's activated state.
						expanded = !expanded;
						if (onExpandClickListener != null) {
							onExpandClickListener.onExpandChanged(expanded);
						}
						updateChildren();
					}
				});
				addView(expandView);
			}
			expandView.setHighlighted(landscape);
			// The activated state carries the expanded flag to ExpandIconDrawable, which picks the
			// shrink or expand icon from it.
			expandView.setActivated(expanded);
			expandView.setVisibility(View.VISIBLE);
		} else {
			if (expandView != null) {
				expandView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The hotel image shows only in portrait and only when bind asked for it. Its metrics are a
	 * 60dp square with a 10dp end gap.
	 */
	private boolean shouldShowHotelImage() {
		boolean visible = !landscape && hasHotelImage;
		if (visible && hotelMetrics == null) {
			hotelMetrics = new LayoutMetrics();

			int size = LayoutUtils.dp2px(60);
			hotelMetrics.bounds = new Rect(0, 0, size, size);
			hotelMetrics.endGap = LayoutUtils.dp2px(10);
		}
		return visible;
	}

	public void setOnItemClickListener(OnClickListener clickListener) {
		this.onItemClickListener = clickListener;
	}

	public void setOnNaviClickListener(OnClickListener clickListener) {
		this.onNaviClickListener = clickListener;

	}

	public void setOnExpandClickListener(ExpandCallback onExpandClickListener) {
		this.onExpandClickListener = onExpandClickListener;
	}

	public void setOnChildClickListener(ChildClickCallback onChildClickListener) {
		this.onChildClickListener = onChildClickListener;
	}

	private static class LayoutMetrics {
		public Rect bounds;
		public int startGap;
		public int topGap;
		public int endGap;
		public int leftOffset;
		public int bottomGap;
		public int rowSpacing;
		public int itemSpacing;
		public int rightOffset;
	}

	/**
	 * Icon centered at the top with the one-line label below it. The constructor decodes the
	 * portrait bitmap so draw() never finds it null.
	 */
	private static class GoHereDrawable extends Drawable {

		private boolean landscape = false;
		private boolean pressed = false;
		private TextLayout labelColor;
		private int labelMargin;
		private String labelText = "到这去";
		private Bitmap goHereBitmap = null;

		public GoHereDrawable() {
			initLabel();
			onStateChange(new int[0]);
		}

		private void initLabel() {
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT));
			TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(textPaint);
			builder.setText(labelText);
			builder.setMaxLines(1);
			builder.setMinLines(1);
			// The layout is exactly as wide as the measured text, so centering by getWidth()
			// centers the text itself.
			builder.setWidth((int) textPaint.measureText(labelText));
			labelColor = new TextLayout(builder);
			labelMargin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
		}

		public void setLabel(String text) {
			labelText = text;
			initLabel();
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			int canvasWidth = bounds.width();
			int canvasHeight = bounds.height();

			int bitmapHeight = goHereBitmap.getHeight();
			int bitmapWidth = goHereBitmap.getWidth();

			Rect iconBounds = new Rect();
			iconBounds.left = (canvasWidth - bitmapWidth) / 2;
			iconBounds.top = bounds.top;
			iconBounds.right = iconBounds.left + bitmapWidth;
			iconBounds.bottom = bounds.top + bitmapHeight;
			canvas.drawBitmap(goHereBitmap, iconBounds.left, iconBounds.top, null);

			Point leftTop = new Point((canvasWidth - labelColor.getWidth()) / 2, iconBounds.bottom + labelMargin);
			labelColor.setPosition(leftTop);
			labelColor.draw(canvas);
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean landscape = false;
			boolean pressed = false;
			for (int stateId : stateSet) {
				if (stateId == R.attr.state_landscape) {
					landscape = true;
				}
				if (stateId == android.R.attr.state_pressed) {
					pressed = true;
				}
			}
			// The null-bitmap check makes a state change decode the icon if none has been loaded
			// yet.
			if (this.landscape != landscape || this.pressed != pressed || goHereBitmap == null) {
				this.landscape = landscape;
				this.pressed = pressed;
				return onStateChange(stateSet);
			}
			return false;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			// In landscape no bitmap is decoded and the previous one stays.
			if (!landscape) {
				if (pressed) {
					goHereBitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.icon_go_here_p);
				} else {
					goHereBitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.icon_go_here);
				}
			}
			return true;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}

	/**
	 * Rounded label sized to its text plus 5dp of padding on each side.
	 */
	public class TagDrawable extends SimpleDrawable {
		private int extraWidth;
		private int cornerRadius = 10;
		private Paint backgroundPaint;
		private TextPaint textPaint;
		private String text;
		private int startPadding = LayoutUtils.dp2px(5);
		private int endPadding = startPadding;
		private Rect bounds;

		public TagDrawable() {
			initBackgroundPaint();
			initTextPaint();
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			bounds = getBounds();
			drawBackground(canvas);
			drawText(canvas);
			super.draw(canvas);
		}

		private void initTextPaint() {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.parseColor("#B0875B"));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		}

		public int getStartPadding() {
			return startPadding;
		}

		public void setStartPadding(int startPadding) {
			this.startPadding = startPadding;
		}

		public int getEndPadding() {
			return endPadding;
		}

		public void setEndPadding(int endPadding) {
			this.endPadding = endPadding;
		}

		public void setExtraWidth(int excessWidth) {
			this.extraWidth = excessWidth;
		}

		public void drawText(Canvas canvas) {
			// ascent is negative, so this centers the text vertically in the local bounds height.
			// Drawing assumes the bounds start at 0, as for a view background.
			float textY = (bounds.bottom - bounds.top - textPaint.descent() - textPaint.ascent()) / 2.0F;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, (bounds.right - bounds.left) / 2, textY, textPaint);
		}

		public void drawBackground(Canvas canvas) {
			canvas.drawRoundRect(new RectF(bounds), cornerRadius, cornerRadius, backgroundPaint);
		}

		private void initBackgroundPaint() {
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setColor(Color.parseColor("#f2f7ec"));
			backgroundPaint.setStyle(Paint.Style.FILL);
		}

		@Override
		public int getIntrinsicWidth() {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			return rect.width() + startPadding + endPadding;
		}
	}

	/**
	 * Centered one-line text. Only the color depends on landscape state; the size stays 12sp in
	 * both modes.
	 */
	private static class ChildLabelDrawable extends Drawable {

		private TextPaint textPaint;
		private String text;
		private boolean landscape = false;

		public ChildLabelDrawable() {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(LayoutUtils.sp2px(12));
			textPaint.setTextAlign(Paint.Align.CENTER);
			onStateChange(new int[0]);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			float offsetX = bounds.centerX();

			canvas.drawText(text, offsetX, bounds.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(textPaint),
					textPaint);
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean landscape = false;
			for (int state : stateSet) {
				if (state == R.attr.state_landscape) {
					landscape = true;
				}
			}
			if (this.landscape != landscape) {
				this.landscape = landscape;
				return onStateChange(stateSet);
			}
			return false;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			if (landscape) {
				textPaint.setColor(LayoutUtils.getColorById(R.color.white));
				textPaint.setTextSize(LayoutUtils.sp2px(12));
			} else {
				textPaint.setColor(LayoutUtils.getColorById(R.color.FC32));
				textPaint.setTextSize(LayoutUtils.sp2px(12));
			}
			return true;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}

	public interface ChildClickCallback {
		public void onChildClick(int position);
	}

	private class ChildClickHandler implements OnClickListener {

		private final int childIndex;

		public ChildClickHandler(int position) {
			this.childIndex = position;
		}

		@Override
		public void onClick(View v) {
			// A ChildClickCallback must have been set before a child label can be clicked, since
			// it is called directly.
			onChildClickListener.onChildClick(childIndex);
		}
	}

	public interface ExpandCallback {
		public void onExpandChanged(boolean expanded);
	}

	/**
	 * Adds state_landscape to its drawable state while highlighted, which the label, go-here and
	 * expand drawables read.
	 */
	private static class HighlightableView extends BaseView {

		private boolean highlighted = false;

		public HighlightableView(Context context) {
			super(context);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			if (highlighted) {
				int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
				return mergeDrawableStates(drawableState, LANDSCAPE_STATE_SET);
			} else {
				return super.onCreateDrawableState(extraSpace);
			}
		}

		public void setHighlighted(boolean highlighted) {
			if (this.highlighted != highlighted) {
				this.highlighted = highlighted;
				refreshDrawableState();
			}
		}
	}

	private static class ExpandIconDrawable extends Drawable {

		private Bitmap iconBitmap = null;
		private boolean landscape = false;
		private boolean expanded = false;

		public ExpandIconDrawable() {
			onStateChange(new int[0]);
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean landscape = false;
			boolean expanded = false;
			for (int stateId : stateSet) {
				if (stateId == R.attr.state_landscape) {
					landscape = true;
				}
				if (stateId == android.R.attr.state_activated) {
					expanded = true;
				}
			}
			// The null-bitmap check makes the first setState decode an icon even when the flags
			// are unchanged.
			if (this.landscape != landscape || this.expanded != expanded || iconBitmap == null) {
				this.landscape = landscape;
				this.expanded = expanded;
				return onStateChange(stateSet);
			}
			return false;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			int drawableId;
			if (landscape) {
				drawableId = expanded ? R.drawable.ico_search_subpoi_shrink_land : R.drawable.ico_search_subpoi_expand_land;
			} else {
				drawableId = expanded ? R.drawable.ico_search_subpoi_shrink : R.drawable.ico_search_subpoi_expand;
			}

			// A new bitmap is decoded on every state change; nothing is cached here.
			iconBitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), drawableId);
			return true;
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();

			int iconWidth = iconBitmap.getWidth();
			int iconHeight = iconBitmap.getHeight();
			int left = bounds.centerX() - iconWidth / 2;
			int top = bounds.centerY() - iconHeight / 2;
			canvas.drawBitmap(iconBitmap, left, top, null);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

	}

	private static class SplitBackgroundDrawable extends Drawable {

		private boolean landscapeActive = false;
		private boolean activatedActive = false;
		private Rect leftBounds = new Rect();
		private Rect rightBounds = new Rect();
		private Paint landscapePaint = new Paint();
		private Paint activatedPaint = new Paint();

		public SplitBackgroundDrawable() {
			onStateChange(new int[0]);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			leftBounds.set(bounds);
			leftBounds.right = bounds.centerX();
			canvas.drawRect(leftBounds, landscapePaint);

			rightBounds.set(bounds);
			rightBounds.left = bounds.centerX();
			canvas.drawRect(rightBounds, activatedPaint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean landscape = false;
			boolean activated = false;
			for (int stateId : stateSet) {
				if (stateId == R.attr.state_landscape) {
					landscape = true;
				}
				if (stateId == android.R.attr.state_activated) {
					activated = true;
				}
			}
			if (landscapeActive != landscape || activatedActive != activated) {
				landscapeActive = landscape;
				activatedActive = activated;
				return onStateChange(stateSet);
			}
			return false;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			if (landscapeActive) {
				landscapePaint.setColor(LayoutUtils.getColorById(R.color.red));
			} else {
				landscapePaint.setColor(LayoutUtils.getColorById(R.color.abc_search_url_text_normal));
			}
			if (activatedActive) {
				activatedPaint.setColor(LayoutUtils.getColorById(R.color.red));
			} else {
				activatedPaint.setColor(LayoutUtils.getColorById(R.color.abc_search_url_text_normal));
			}
			return true;
		}

	}
}
