/*
 * Renders one search-result row for a POI by painting text, icons and a photo directly onto a
 * Drawable that becomes the row view's background, instead of using child views. appear() reads
 * dimensions and colours, then builds a portrait ItemDrawable and a landscape CacheDrawable.
 * setPoi() feeds both drawables with the POI and a 1–10 index label, refresh() recomputes the
 * portrait mode flags and invalidates, and applyBackground() installs the drawable that matches
 * the orientation. The portrait drawable lays the row out on every draw, passing x positions
 * between its helpers through fields, while the landscape one caches TextLayouts until its text or
 * bounds change. Paints and vertical offsets are static and shared by every instance, and the call
 * order appear, setSearchType, setPoi, then refresh and applyBackground is needed.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ItemDrawable是竖屏利用draw()进行绘制。
 * CacheDrawable是横屏利用缓存的文字布局进行绘制。
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SearchItemViewer2 extends BaseViewer2 implements
		AnnotationProvider {
	private AnnotationProvider annotationProvider;

	// Lazily creates a provider bound to this instance's runtime class, so annotations such as
	// ViewerSetting are looked up on the concrete class.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	private Context context;
	private Resources resources;
	/**
	 * 控件动态宽度
	 */
	private int viewWidth;

	private float foodPicWidth;
	private float normalPicWidth;
	private float itemMarginLeft;
	private float itemMarginRight;
	private float recommendMarginLeft;
	private float normalItemHeight;
	private float foodItemHeight;

	// These offsets and the paints below are static: the first ItemDrawable constructed computes
	// them from its outer viewer's sizes, and every later instance reuses them.
	private static float contentTop;
	private static float starTop;
	private static float infoTop;
	private static float recommendTop;
	private int titleColor;
	private int addressColor;
	private int circleColor;
	private int numColor;
	private static TextPaint titlePaint;
	private static TextPaint addressPaint;
	private static TextPaint numPaint;
	private static ImageCache imageLoader;
	private float titleSize;
	private float addressSize;
	private float starHeight;
	/** 圆半径 */
	private float circleRadius;
	// 数字圆距离item顶端的距离
	private float circleTopMargin;
	private float titleTextStart;
	private float textSpaceHeight;
	private float recommendSpaceHeight;
	private float contentPadding;
	private static float titleBaselineOffset;
	private static float addressBaselineOffset;

	// Per-row state read by both inner drawables through the outer instance: poi and indexText
	// come from setPoi, searchType from the caller.
	private Poi poi;
	private String indexText;
	private ItemDrawable portraitDrawable;
	private CacheDrawable landscapeDrawable;
	private String searchType;

	public SearchItemViewer2() {
	}

	@Override
	public void appear() {
		// Resources are read only on the first appearance; initData2 must run before the
		// ItemDrawable constructor because that constructor sizes the static paints from the
		// fields it fills.
		if (isInitViewer()) {
			contentView = getContentView();
			initData2();
			portraitDrawable = new ItemDrawable();
			landscapeDrawable = new CacheDrawable();
			// imageLoader is assigned after the drawables are built; it is first used by
			// loadPhoto, reached through setPoi.
			imageLoader = ImageCache.getInstance();
		}
	}

	public void refresh() {
		// The portrait mode flags and minimum height depend on both searchType and poi, so
		// updateByType runs before invalidating; the landscape drawable only needs a redraw
		// because its text was already set in setPoi.
		if (isNotPortrait()) {
			landscapeDrawable.invalidateSelf();
		} else {
			portraitDrawable.updateByType();
			portraitDrawable.invalidateSelf();
		}
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setItemBackground(Drawable d) {
		landscapeDrawable.setBackgroundDrawable(d);
	}

	public void setPoi(Poi poi, int indexNumber) {
		this.poi = poi;
		portraitDrawable.loadPhoto();
		// The index is shown modulo 10 with 0 mapped to 10: 3 gives "3", 10 and 20 give "10", and
		// 13 gives "3".
		int index = indexNumber % 10;
		indexText = index == 0? index + 10 + "" : index + "";
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> , poi = " + poi);
		}
		// The landscape text is formatted last because it includes indexText, which is set just
		// above.
		landscapeDrawable.updateText();
	}

			// 是否绘制边界背景
			private boolean drawBackground;

			// =========================================竖屏样式================================
			class ItemDrawable extends BackgroundDrawable {
				/**
				 * Appended after each oil type name, before the colon, on the gas-station price
				 * line.
				 */
				private static final String FORMAT_AIR_PRICE = "#";

				private int textStartOffset = 0;
				private Drawable photoDrawable = null;
				private Drawable fullStarDrawable = null;
				private Drawable halfStarDrawable = null;
				private Drawable emptyStarDrawable = null;
				private Drawable goodDrawable = null;

				private boolean hasRecommend;
				private boolean hasPhoto;
				private int minHeight;
				private float directX;
				private float addressWidth;
				private float brandX;
				private boolean showRank;
				private boolean showOilPrice;
				private boolean showCharger;

				// 底详中 边界背景
				private Drawable backgroundImage;

				/**
				 * 在第一次创建ItemDrawable时初始化资源
				 */
				public ItemDrawable() {
					// addressPaint acts as the flag for all the shared statics, so this block runs
					// only for the first ItemDrawable, using the sizes and colours of the viewer
					// that created it.
					if (addressPaint == null) {
						addressPaint = new TextPaint();
						addressPaint.setAntiAlias(true);
						addressPaint.setTextSize(addressSize);
						addressPaint.setColor(addressColor);

						titlePaint = new TextPaint();
						titlePaint.setAntiAlias(true);
						titlePaint.setTextSize(titleSize);
						titlePaint.setColor(titleColor);

						numPaint = new TextPaint();
						numPaint.setAntiAlias(true);
						numPaint.setTextSize(addressSize);
						numPaint.setColor(numColor);

						addressBaselineOffset = LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
						titleBaselineOffset = LayoutUtils.distanceOfBaselineAndCenterY(titlePaint);

						// Rows stack downward from the number circle's centre: starTop is one
						// title baseline offset plus the text spacing below contentTop, infoTop
						// one star height plus spacing below that, and recommendTop one address
						// text height plus the recommendation spacing below infoTop.
						contentTop = circleTopMargin + circleRadius;
						starTop = contentTop + titleBaselineOffset + textSpaceHeight;
						infoTop = starTop + starHeight + textSpaceHeight;
						recommendTop = infoTop + addressSize + recommendSpaceHeight;
					}
				}

				@Override
				public int getMinimumHeight() {
					return minHeight;
				}

				/**
				 * Helpers run in a fixed order because they pass x positions through fields: the
				 * photo and number circle set textStartOffset, the direction text sets directX
				 * before the title is clipped to it, and in the info row the brand sets brandX and
				 * the address sets addressWidth before later helpers read them. The width is
				 * re-read from the bounds on each draw.
				 */
				@Override
				public void draw(Canvas canvas) {
					int[] states = getState();
					viewWidth = getBounds().width();
					// The edge background is loaded once and kept; it receives the current state
					// and bounds only when drawBackground is set.
					if (backgroundImage == null) {
						backgroundImage = context.getResources().getDrawable(R.drawable.map_index_bottom_back);
					}
					if (drawBackground) {
						backgroundImage.setState(states);
						drawBackgroundImage(canvas,getBounds());
					}
					drawNameAndDistance(canvas);
					drawInfoRow(canvas);
					if (hasRecommend) {
						drawRecommend(canvas, poi.getRecommend());
					}
				}

				private void drawBackgroundImage(Canvas canvas,Rect bound) {
					backgroundImage.setBounds(bound);
					backgroundImage.draw(canvas);
				}

				private void drawNameAndDistance(Canvas canvas) {
					if (hasPhoto) {
						drawPhoto(canvas, photoDrawable);
					}
					if (!StringUtil.isNull(indexText)) {
						drawNumberCircle(canvas);
					}
					// directX is reset on each draw so that, when no distance is drawn, the title
					// and address fall back to the right margin rather than a position from an
					// earlier draw.
					directX = 0;
					String distance = poi.getCenterStr(GISUtils.DistanceUnit.EN);
					if (!StringUtil.isNull(distance)) {
						String direct = poi.getDirect();
						direct = direct == null ? "" : direct;
						// A distance equal to the nearby marker is drawn alone; any other distance
						// is prefixed with the direction, and a null direction becomes an empty
						// string.
						if ("附近".equals(distance)) {
							drawDirect(canvas, distance);
						} else {
							drawDirect(canvas, direct + distance);
						}
					}
					String title = poi.getFitName();
					if (!StringUtil.isNull(title)) {
						drawTitle(canvas, title);
					}
				}

				/**
				 * Shows a placeholder at once and swaps in the real bitmap when the cache delivers
				 * it. photoUrl holds the URL requested last, so a callback for a previously set
				 * POI is ignored when its url no longer matches. The invalidate is posted to the
				 * global handler rather than called from the callback.
				 */
				private void loadPhoto() {
					ArrayList<String> photoList = poi.getPhotoList();
					// With no photos, hasPhoto is false, draw skips the photo, and the number
					// circle falls back to the left margin.
					if (photoList != null && photoList.size() > 0) {
						photoDrawable = resources.getDrawable(R.drawable.result_cater_img);
						photoUrl = photoList.get(0);
						imageLoader.load(photoUrl, new ImageCache.LoadCallback() {
							@Override
							public void onLoaded(final Bitmap bitmap, final String url, boolean isAnimate) {
								if (bitmap != null && StringUtil.isEquals(url, photoUrl)) {
									photoDrawable = new BitmapDrawable(resources, bitmap);
									GlobalUtil.getHandler().post(new Runnable() {
										@Override
										public void run() {
											invalidateSelf();
										}
									});
								}
							}
						});
						hasPhoto = true;
					} else {
						hasPhoto = false;
					}
				}

				/**
				 * 按类型绘制信息行：美食显示星级、价格和分类；加油站显示品牌和油价，停车场显示分类和车位；
				 * 充电站显示品牌和充电桩；其它显示地址
				 */
				private void drawInfoRow(Canvas canvas) {
					// address holds the text of the info line; each branch sets it or leaves it
					// null, and the shared tail draws it with drawAddress.
					String address = null;
					if (showRank) {
						// The rank is parsed as a double and truncated, so "35.0" gives 35; an
						// unparsable value leaves 0, which drawStars shows as five empty stars.
						String rankText = poi.getRank().trim();
						int noneRank = 0;
						try {
							noneRank = (int) Double.parseDouble(rankText);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						drawStars(canvas, noneRank);
						double price = poi.getPrice();
						// For food items the price text takes the address slot, so a POI without a
						// positive price shows no text on that line.
						if (price > 0) {
							address = poi.getPriceText();
						}
					} else if(showOilPrice){
						address = poi.getAddress();
						String brand = null;
						TextLayout.TextLayoutBuilder mTextLayoutBuilder = null;
						// This branch is shared with park searches: gas stations get their brand
						// plus one line of "type#: price" segments with prices in their own
						// colour, and parks get the type name as brand plus a parking-space line.
						if("gasstation".equals(searchType)){
							brand = poi.getBrand();
							Map<String, String> oilPriceMap = poi.getOilPriceMap();
							// The map returned by Poi.mapSort decides the order of the segments; a
							// null or empty result draws no price line.
							oilPriceMap = Poi.mapSort(oilPriceMap);
							if (!(oilPriceMap == null || oilPriceMap.size() == 0)) {
								Set<String> keySet = oilPriceMap.keySet();
								Iterator<String> iterator = keySet.iterator();
								while(iterator.hasNext()){
									String oilType = iterator.next();
									// The builder is created for the first segment; each later
									// segment first appends a three-space separator in the address
									// colour.
									if(mTextLayoutBuilder == null){
										mTextLayoutBuilder = new TextLayout.TextLayoutBuilder(addressPaint);
										mTextLayoutBuilder.setMaxLines(1);
									}else{
										mTextLayoutBuilder.setColor(mTextLayoutBuilder.append("   "), addressPaint.getColor());
									}
									mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(oilType + FORMAT_AIR_PRICE + ": "), addressPaint.getColor());
									int nearby_oil_price = getContext().getResources().getColor(R.color.nearby_oil_price);
									mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(oilPriceMap.get(oilType)), nearby_oil_price);
								}
								drawLayout(canvas, mTextLayoutBuilder);
							}
						}else{
							brand = poi.getTypeName();
							if(poi.getSpaceTotal() > 0){
								if(mTextLayoutBuilder == null){
									mTextLayoutBuilder = new TextLayout.TextLayoutBuilder(addressPaint);
									mTextLayoutBuilder.setMaxLines(1);
								}
								// When the POI has a cpid, the free count is drawn in its own
								// colour, using the "none" colour when it is zero or less;
								// otherwise only the total is shown.
								if(!StringUtil.isEmpty(poi.getCpid())){
									mTextLayoutBuilder.setColor(mTextLayoutBuilder.append("车位："+"空位 "), addressPaint.getColor());
									int freeSpace = poi.getSpaceFree();
									TextLayout.TextLayoutBuilder.TextLayoutSpan addFreeSpace = mTextLayoutBuilder.append(freeSpace +"");
									Resources res = getContext().getResources();
									int noneColor = res.getColor(R.color.nearby_free_space_none);
									int color = freeSpace > 0? res.getColor(R.color.nearby_free_space) : noneColor;
									mTextLayoutBuilder.setColor(addFreeSpace, color);
									mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(String.format(" 个，总共%d个", poi.getSpaceTotal())), addressPaint.getColor()); 
								}else{
									mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(String.format("车位："+"总共%d个", poi.getSpaceTotal())), addressPaint.getColor());
								}
								drawLayout(canvas, mTextLayoutBuilder);
							}
						}
						if (!StringUtil.isNull(brand)) {
							drawBrand(canvas, brand);
						}
					} else if(showCharger){
						address = poi.getAddress();
						TextLayout.TextLayoutBuilder mTextLayoutBuilder = null;
						if(poi.getChargerNum() > 0){
							if(mTextLayoutBuilder == null){
								mTextLayoutBuilder = new TextLayout.TextLayoutBuilder(addressPaint);
								mTextLayoutBuilder.setMaxLines(1);
							}
							// Each of the digits 1, 2 and 3 found in the mode string adds one
							// label; trailing spaces are trimmed and inner spaces become commas,
							// so mode "13" yields two labels joined by a comma.
							if(!StringUtil.isEmpty(poi.getMode())){ //检查三种类型，有哪种就显示哪种
								mTextLayoutBuilder.setColor(mTextLayoutBuilder.append("类型："), addressPaint.getColor());
								StringBuilder types = new StringBuilder();
								if(poi.getMode().contains("1")){ 
									types.append("标准 ");
								}
								if(poi.getMode().contains("2")){
									types.append("中速 ");
								}
								if(poi.getMode().contains("3")){ 
									types.append("快速 ");
								}
								mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(types.toString().trim().replace(" ", ",") +" " ), getContext().getResources().getColor(R.color.nearby_charger_mode_num));
							}
							mTextLayoutBuilder.setColor(mTextLayoutBuilder.append("共"), addressPaint.getColor());
							mTextLayoutBuilder.setColor(mTextLayoutBuilder.append(poi.getChargerNum()+""), getContext().getResources().getColor(R.color.nearby_charger_mode_num));
							mTextLayoutBuilder.append("个充电桩");
							drawLayout(canvas, mTextLayoutBuilder);
						}
						String brand = poi.getBrand();
						if (!StringUtil.isNull(brand)) {
							drawBrand(canvas, brand);
						}
					} else {
						address = poi.getAddress();
					}
					// The address is drawn after drawBrand so it can be clipped at brandX, and
					// before drawTypeName, which places itself after addressWidth.
					if (!StringUtil.isNull(address)) {
						drawAddress(canvas, address);
					}
					if (showRank) {
						String type = poi.getTypeName();
						if (!StringUtil.isNull(type)) {
							drawTypeName(canvas, type);
						}
					}
				}

				private void drawTitle(Canvas canvas, String text) {
					// The title is clipped at the margin before the direction text, or before the
					// right edge when no direction was drawn; if the space left after
					// textStartOffset is not positive, the full title is drawn. Example: width
					// 720, right margin 20, directX 560 and textStartOffset 100 leave 440 px for
					// the title.
					int rightEdge = viewWidth;
					float limit = directX==0? rightEdge - itemMarginRight
							: directX - itemMarginRight;
					float tw = limit - textStartOffset;
					String temp = null;
					temp = tw > 0 ? ellipsize(text, titlePaint, tw) : text;
					float titleHeight = contentTop + titleBaselineOffset;
					canvas.drawText(temp, textStartOffset, titleHeight, titlePaint);
				}

				/**
				 * Rank maps to stars in steps of 5: every 10 is a full star, a remaining 5 adds a
				 * half star, and the rest of the five slots are empty. Example: 35 gives 35/5 = 7,
				 * so 3 full stars, 1 half star and 1 empty star. Each star is a starHeight square
				 * with a 2 px gap, starting at textStartOffset on the starTop row.
				 */
				private void drawStars(Canvas canvas, int noneRank) {
					Rect bounds = new Rect();
					float left = textStartOffset;
					float right = left + starHeight;
					if (noneRank > 0) {
						int fullStar = noneRank / 5 / 2;
						int temp = (noneRank / 5) % 2;
						int halfStar = temp == 0 ? 0 : 1;
						int emptyStar = 5 - fullStar - halfStar;
						fullStarDrawable = resources.getDrawable(R.drawable.ico_poi_start_all);
						// 画满星级
						for (int i = 0; i < fullStar; i++) {
							bounds.left = (int) left;
							bounds.top = (int) starTop;
							bounds.right = (int) right;
							bounds.bottom = (int) (starTop + starHeight);
							fullStarDrawable.setBounds(bounds);
							fullStarDrawable.draw(canvas);
							left = right + 2;
							right = left + starHeight;
						}
						// 画半星级
						if (halfStar > 0) {
							halfStarDrawable = resources.getDrawable(R.drawable.ico_poi_start_half);
							bounds.left = (int) left;
							bounds.top = (int) starTop;
							bounds.right = (int) right;
							bounds.bottom = (int) (starTop + starHeight);
							halfStarDrawable.setBounds(bounds);
							halfStarDrawable.draw(canvas);
							left = right + 2;
							right = left + starHeight;
						}
						// 画空星级
						emptyStarDrawable = resources.getDrawable(R.drawable.ico_poi_start_none);
						for (int i = 0; i < emptyStar; i++) {
							bounds.left = (int) left;
							bounds.top = (int) starTop;
							bounds.right = (int) right;
							bounds.bottom = (int) (starTop + starHeight);
							emptyStarDrawable.setBounds(bounds);
							emptyStarDrawable.draw(canvas);
							left = right + 2;
							right = left + starHeight;
						}
					} else { // 没有星级则绘制全空星级
						emptyStarDrawable = resources.getDrawable(R.drawable.ico_poi_start_none);
						for (int i = 0; i < 5; i++) {
							bounds.left = (int) left;
							bounds.top = (int) starTop;
							bounds.right = (int) right;
							bounds.bottom = (int) (starTop + starHeight);
							emptyStarDrawable.setBounds(bounds);
							emptyStarDrawable.draw(canvas);
							left = right + 2;
							right = left + starHeight;
						}
					}
				}

				/**
				 * The icon is a starHeight square at recommendMarginLeft on the recommendTop row;
				 * the text baseline lines up with the icon's bottom, and the text is clipped to
				 * the space before the right margin.
				 */
				private void drawRecommend(Canvas canvas, String text) {
					Rect bounds = new Rect();
					goodDrawable = resources.getDrawable(R.drawable.ico_poi_result_good);
					bounds.left = (int) recommendMarginLeft;
					bounds.top = (int) recommendTop;
					bounds.right = (int) (bounds.left + starHeight);
					bounds.bottom = (int) (bounds.top + starHeight);
					goodDrawable.setBounds(bounds);
					goodDrawable.draw(canvas);

					float start = bounds.right + titleTextStart;
					float baseline = bounds.top + starHeight;
					float width = viewWidth - itemMarginRight - start;
					if (isNotPortrait() && Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " -->> , width = " + viewWidth + ", marginRight = " + itemMarginRight + ", range = " + width);
					}
					String temp = ellipsize(text, addressPaint, width);
					canvas.drawText(temp, start, baseline, addressPaint);
				}

				/**
				 * Food items use a larger square photo than other types, and its top offset reuses
				 * the left margin. The text start then moves past the photo plus contentPadding,
				 * so later elements begin to its right.
				 */
				private void drawPhoto(Canvas canvas, Drawable photoDrawable) {
					Rect bounds = new Rect();
					float wh = showRank ? foodPicWidth : normalPicWidth;
					bounds.left = (int) itemMarginLeft;
					bounds.top = (int) itemMarginLeft;
					bounds.right = (int) (bounds.left + wh);
					bounds.bottom = (int) (bounds.top + wh);
					photoDrawable.setBounds(bounds);
					photoDrawable.draw(canvas);
					textStartOffset = (int) (bounds.right + contentPadding);
				}

				/**
				 * 绘制数字背景圆
				 * 
				 * @param canvas
				 */
				private void drawNumberCircle(Canvas canvas) {
					// The circle centre sits one radius right of the photo's text start, or of the
					// left margin when there is no photo. The shared numPaint switches to
					// circleColor for the disc and back to numColor for the digits, which are
					// centred horizontally by subtracting their bounds' centre and placed
					// vertically with the address baseline offset. textStartOffset then moves past
					// the circle plus titleTextStart.
					float left = 0;
					if (hasPhoto) {
						left = textStartOffset + circleRadius;
					} else {
						left = itemMarginLeft + circleRadius;
					}
					numPaint.setColor(circleColor);
					canvas.drawCircle(left, contentTop, circleRadius, numPaint);
					numPaint.setColor(numColor);
					Rect textBounds = new Rect();
					numPaint.getTextBounds(indexText, 0, indexText.length(), textBounds);
					canvas.drawText(indexText, left - textBounds.centerX(), contentTop + addressBaselineOffset, numPaint);
					textStartOffset = (int) (left + circleRadius + titleTextStart);
				}

				private void drawDirect(Canvas canvas, String text) {
					// Right-aligns the text at the right margin on the title row and records its
					// left edge in directX for drawTitle and drawAddress.
					float x = measureText(text, addressPaint);
					float start = getViewWidth() - itemMarginRight - x;
					canvas.drawText(text, start, contentTop + addressBaselineOffset, addressPaint);
					directX = start;
				}

				private void drawAddress(Canvas canvas, String text) {
					float width = 0;
					// The address is cut at the brand text when a brand was drawn left of the
					// direction text, otherwise at the direction text, or at the right margin
					// when no direction was drawn.
					float rightX = directX == 0 ? viewWidth - itemMarginRight : directX;
					if (brandX != 0 && !(brandX > rightX)) {
						width = brandX - textStartOffset;
					} else {
						width = rightX - textStartOffset;
					}
					text = ellipsize(text, addressPaint, width);
					addressWidth = measureText(text, addressPaint);
					// Food items put the address on the infoTop row below the stars, while other
					// types use the starTop row. Adding half the text size and the baseline offset
					// centres text of height addressSize within that row.
					float addrHeight = 0;
					if (!showRank) {
						addrHeight = starTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
					} else {
						addrHeight = infoTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
					}
					canvas.drawText(text, textStartOffset, addrHeight, addressPaint);
				}

				private void drawTypeName(Canvas canvas, String text) {
					// limitX is the room to the right of the address, after one margin gap and
					// minus the right margin. A type name that does not fit follows the address at
					// that gap and is clipped; otherwise it is right-aligned. Example: width 720,
					// margins 20, start 100 and address width 300 give limitX 280, so a 200 px
					// name is drawn at x 500.
					int width = viewWidth;
					float limitX = width - (textStartOffset + addressWidth + itemMarginRight) - itemMarginRight;
					float stringWidth = measureText(text, addressPaint);
					float x;
					if (limitX <= stringWidth) {
						x = textStartOffset + addressWidth + itemMarginRight;
						text = ellipsize(text, addressPaint, limitX);
					} else {
						x = width - itemMarginRight - stringWidth;
					}
					float baseline = infoTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
					canvas.drawText(text, x, baseline, addressPaint);
				}

				private void drawBrand(Canvas canvas, String text) {
					// Right-aligned on the starTop row; brandX keeps its left edge so drawAddress
					// can stop before it.
					int width = viewWidth;
					float stringWidth = measureText(text, addressPaint);
					float left = width - itemMarginRight - stringWidth;
					brandX = left;
					float baseLine = starTop + addressSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
					canvas.drawText(text, brandX, baseLine, addressPaint);
				}
				
				private void drawLayout(Canvas canvas,TextLayout.TextLayoutBuilder layoutBuilder){
					// The line's top is one address height below infoTop, at textStartOffset, so
					// it sits under the info row; its maximum width is the whole view width.
					layoutBuilder.setAlign(3);
					layoutBuilder.setMaxWidth(getViewWidth());
					TextLayout layout = new TextLayout(layoutBuilder);
					float top = infoTop + addressSize;
					layout.setPosition(new Point(textStartOffset, (int)top));
					layout.draw(canvas);
				}

				/**
				 * Sums per-character widths from getTextWidths and copies characters until the
				 * running total exceeds width, then drops the last kept character and appends an
				 * ellipsis. Example: widths of 10 each and a width of 35 keep "abc", overflow at
				 * the fourth character, and return "ab…". Text that fits is returned whole, and
				 * null becomes an empty string.
				 */
				private String ellipsize(String text, Paint textPaint, float width) {
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " ItemDrawable.countStr-->> text = " + text);
					}
					text = text == null ? "" : text;
					int length = text.length(); // 字符串的长度
					char[] countChars = text.toCharArray();
					float[] widths = new float[length];
					int count = 0;
					float tempAllWidth = 0;
					StringBuilder sb = new StringBuilder();
					count = textPaint.getTextWidths(text, widths);
					for (int i = 0; i < count; i++) {
						tempAllWidth += widths[i];
						if (tempAllWidth > width) {
							if (i > 0) {
								sb.deleteCharAt(i - 1);
							}
							if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
								Log.d(LogTag.DRAW, "-->>后 sb: " + sb.toString());
							}
							sb.append("…");
							return sb.toString();
						} else {
							sb.append(countChars[i]);
						}
					}
					return sb.toString();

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

				/**
				 * Chooses which info row draw paints, and the minimum height. The food type shows
				 * stars, price and type name, with hasRecommend choosing between its two heights;
				 * gasstation and park share the oil-price flag; chargestation sets the charger
				 * flag; any other type shows the plain address. In landscape the height is
				 * replaced by landscapeItemHeight.
				 */
				public void updateByType() {
					if ("pic_star_price".equals(searchType)) {// 美食详细
						showRank = true;
						showOilPrice = false;
						showCharger = false;
						// 有无推荐语这个属性
						String recommend = poi.getRecommend();
						if (StringUtil.isEmpty(recommend) && StringUtil.isNull(recommend)) {
							hasRecommend = false;
							minHeight = (int) foodItemHeightNoRecommend;
						} else {
							hasRecommend = true;
							minHeight = (int) foodItemHeight;
						}
					} else if("gasstation".equals(searchType)|| "park".equals(searchType)){
						showRank = false;
						showOilPrice = true;
						showCharger = false;
						minHeight = (int) normalItemHeight;
					}else if("chargestation".equals(searchType)){
						showRank = false;
						showOilPrice = false;
						showCharger = true;
						minHeight = (int) normalItemHeight;
					}else {
						showRank = false;
						showOilPrice = false;
						showCharger = false;
						minHeight = (int) normalItemHeight;
					}
					if(isNotPortrait()){
						minHeight = (int) landscapeItemHeight;
					}
				}
			}

	// =================================横屏底详样式==========================================
	class CacheDrawable extends BackgroundDrawable {
		/**
		 * The layouts are rebuilt lazily: setTitleText and setAddressText clear the matching
		 * layout, and draw clears both when the bounds change, while the builders keep the text
		 * between rebuilds.
		 */
		private TextLayout titleLayout;
		private TextLayout addressLayout;
		private TextLayout.TextLayoutBuilder titleBuilder;
		private TextLayout.TextLayoutBuilder addressBuilder;
		/**
		 * The title renders as the index, the separator, then the name, for example "3、" followed
		 * by the name; the address renders as the distance and the address joined by " | ".
		 */
		private String titleFormat = "%s、%s";
		private String addressFormat = "%s | %s";
		private int titleTextColor;
		private int addressTextColor;
		private int textPadding;
		private int titleTextSize;
		private int addressTextSize;
		private Rect cachedBounds;

		public CacheDrawable() {
			// loadDimens must run here because it creates the builders that updateText fills.
			loadDimens();
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		private void initPaints() {
			// Uses its own local paints with the landscape sizes and colours, separate from the
			// static portrait paints; both lines are limited to one line but use different
			// alignment codes.
			TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			titlePaint.setColor(titleTextColor);
			titlePaint.setTextSize(titleTextSize);
			titleBuilder = new TextLayout.TextLayoutBuilder(titlePaint);
			TextPaint addressPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			addressPaint.setColor(addressTextColor);
			addressPaint.setTextSize(addressTextSize);
			addressBuilder = new TextLayout.TextLayoutBuilder(addressPaint);
			titleBuilder.setAlign(3);
			addressBuilder.setAlign(1);
			titleBuilder.setMaxLines(1);
			addressBuilder.setMaxLines(1);
		}

		public void updateText() {
			setTitleText(String.format(titleFormat, indexText, poi.getFitName()));
			setAddressText(String.format(addressFormat, poi.getCenterStr(), poi.getAddress()));
		}

		/**
		 * 加载字体大小和字体颜色
		 */
		private void loadDimens() {
			textPadding = LayoutUtils.getPxByDimens(R.dimen.IS3);
			titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F8);
			titleTextColor = LayoutUtils.getColorById(R.color.FC1);
			addressTextSize = LayoutUtils.getPxByDimens(R.dimen.F3);
			addressTextColor = LayoutUtils.getColorById(R.color.FC18);
			initPaints();
		}

		/**
		 * 与更新文字一起弄
		 * @param title
		 */
		private void setTitleText(String title) {
			titleLayout = null;
			titleBuilder.clear();
			titleBuilder.append(title);
		}

		/**
		 * 与更新文字一起弄
		 * @param address
		 */
		private void setAddressText(String address) {
			addressLayout = null;
			addressBuilder.clear();
			addressBuilder.append(address);
		}

		/**
		 * 用于缓存计算文字矩阵参照。
		 *
		 * @param bounds 视图盒子大小
		 */
		private void layoutTexts(Rect bounds) {
			// The title is placed gap/2 above the vertical centre and the address gap/2 below it,
			// both indented by textPadding with a maximum width of the bounds width minus
			// textPadding. Only null layouts are rebuilt, so unchanged text at the same bounds
			// reuses the cached layouts.
			int hHeight = bounds.height() / 2;
			int gap = LayoutUtils.getPxByDimens(R.dimen.OM3);
			if (titleLayout == null) {
				titleBuilder.setMaxWidth(bounds.width() - textPadding);
				titleLayout = new TextLayout(titleBuilder);
				titleLayout.setPosition(new Point(bounds.left + textPadding, bounds.top + hHeight - gap / 2));
			}
			if (addressLayout == null) {
				addressBuilder.setMaxWidth(bounds.width() - textPadding);
				addressLayout = new TextLayout(addressBuilder);
				addressLayout.setPosition(new Point(bounds.left + textPadding, bounds.top + hHeight + gap / 2));
			}
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Rect bounds = getBounds();
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String s = " -->> cacheBounds = " + bounds;
				Log.d(LogTag.QUERY_VIEWER, s);
				LogUtil.printConsole(s);
			}
			// A copy of the bounds is kept; comparing against it detects a resize, which rebuilds
			// both layouts at the new size.
			if ((cachedBounds == null) || !cachedBounds.equals(bounds)) {
				titleLayout = null;
				addressLayout = null;
				cachedBounds = new Rect(bounds);
			}
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String s = " -->> myBounds = " + cachedBounds;
				Log.d(LogTag.QUERY_VIEWER, s);
				LogUtil.printConsole(s);
			}
			// layoutTexts leaves both layouts non-null, so the draws below need no checks.
			layoutTexts(cachedBounds);
			addressLayout.draw(canvas);
			titleLayout.draw(canvas);
		}

		@Override
		public int getMinimumHeight() {
			return LayoutUtils.getPxByDimens(R.dimen.ITEM_H11);
		}

		@Override
		public boolean setState(int[] stateSet) {
			// Invalidates before handing the state to the superclass, so a redraw is requested for
			// every state set even when the superclass reports no change.
			invalidateSelf();
			return super.setState(stateSet);
		}
	}

	public void setDrawBackground(boolean b) {
		// Read only by the portrait drawable; when true it paints the edge background behind the
		// row.
		drawBackground = b;
	}

	// Converts every portrait dimension to pixels and resolves the colours once; contentPadding
	// reuses the title margin, so the gap after a photo equals the gap after the number circle.
	private void initData2() {
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, "  -->> drawable initData()");
		}
		context = getContext();
		resources = context.getResources();
		foodPicWidth = getPixelSize(R.dimen.search_pic_food_width);
		normalPicWidth = getPixelSize(R.dimen.search_pic_normal_width);
		itemMarginLeft = getPixelSize(R.dimen.search_item_margin_left);
		itemMarginRight = getPixelSize(R.dimen.search_item_margin_right);
		recommendMarginLeft = getPixelSize(R.dimen.search_recommd_margin_left);
		starHeight = getPixelSize(R.dimen.search_star_height);
		normalItemHeight = getPixelSize(R.dimen.search_item_normal_height);
		landscapeItemHeight = getPixelSize(R.dimen.ITEM_H11);
		foodItemHeight = getPixelSize(R.dimen.search_item_food_height);
		foodItemHeightNoRecommend = getPixelSize(R.dimen.search_item_food_height2);
		titleSize = getPixelSize(R.dimen.search_title_size);
		addressSize = getPixelSize(R.dimen.search_addr_size);
		circleRadius = getPixelSize(R.dimen.search_circle_radius);
		titleColor = getColor2(R.color.title_color);
		addressColor = getColor2(R.color.address_color);
		circleColor = getColor2(R.color.circle_color);
		numColor = getColor2(R.color.num_color);
		circleTopMargin = getPixelSize(R.dimen.search_circle_margintop);
		titleTextStart = getPixelSize(R.dimen.search_title_margin_left);
		textSpaceHeight = getPixelSize(R.dimen.search_text_space_height);
		recommendSpaceHeight = getPixelSize(R.dimen.search_recommd_space_height);
		contentPadding = titleTextStart;
	}

	private int getColor2(int id) {
		return resources.getColor(id);
	}

	private float getPixelSize(int id) {
		return LayoutUtils.getPxByDimens(resources, id);
	}

	// photoUrl is the URL requested last by loadPhoto, compared in the load callback to ignore
	// results for an earlier POI.
	private String photoUrl;
	private float foodItemHeightNoRecommend;
	private float landscapeItemHeight;
	private View contentView;

	private int getViewWidth() {
		// Returns the width recorded by the last ItemDrawable draw, so it is 0 until the portrait
		// drawable has drawn.
		return viewWidth;
	}

	private float measureText(String str, Paint paint) {
		// The width comes from getTextBounds, the ink bounds of the glyphs, rather than the
		// advance width; str must be non-null.
		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);
		return (float) bounds.width();
	}

	public void applyBackground() {
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String s = " -->> contentView = " + contentView;
			Log.d(LogTag.QUERY_VIEWER, s);
			LogUtil.printConsole(s);
		}
		// Clears the old background, then installs the drawable that matches the current
		// orientation.
		contentView.setBackgroundDrawable(null);
		contentView.setBackgroundDrawable(isNotPortrait() ? landscapeDrawable
				: portraitDrawable);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> searchItemViewer,isLand = "
					+ isNotPortrait());
		}
	}
}
