/*
 * Draws the top card of a place's detail page straight onto a canvas. The card has an optional
 * ellipsized title, a row of star icons (or a no-score text) followed by a subtitle and a rounded
 * feedback button, an optional address-and-category line, and a bottom row of three equal-width
 * action buttons. draw lays the rows out top to bottom, and each helper returns the height it used
 * so the next row starts below it. Drawing also sets the bounds of the four hit areas, and the
 * inherited pressX and pressY pick which area gets a pressed colour. All measuring helpers share
 * the paints and one FontMetrics object.
 */
package com.ellaza.android.poidetail;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 详情页面上部
 */
public class PoiDetailRatingView extends ClickableDrawable {

	/**
	 * 无评分
	 */
	public static final int NO_SCORE = -1;
	/**
	 * 无评分描述
	 */
	public static final String NO_SCORE_TEXT = "暂无评分";

	/*------------------------------- 可配置项 -------------------------------*/

	/**
	 * 评分
	 */
	private int score = NO_SCORE;
	/**
	 * 无评分时要显示的文字
	 */
	public String scoreText = NO_SCORE_TEXT;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 分类
	 */
	private String category;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 三个按钮的文字
	 */
	private String[] actionLabels = {"搜周边", "添加快捷方式", "打电话"};
	/**
	 * 三个按钮的图标
	 */
	private int[] actionIcons = {R.drawable.ic_zhoubian, R.drawable.ic_kuaijie,
			R.drawable.ic_dianhua};

	/*-------------------------------  画笔  -------------------------------*/

	// 标题
	@NonNull
	private TextPaint titlePaint;
	// 标题下面的文字
	@NonNull
	private TextPaint textPaint;
	/**
	 * Same size as textPaint but in the accent colour; used for the last action label when no
	 * phone is set.
	 */
	@NonNull
	private TextPaint accentPaint;
	/**
	 * Fills the feedback button while it is pressed.
	 */
	@NonNull
	private TextPaint whitePaint;
	/**
	 * Fills a pressed action button, and the feedback button when it is not pressed.
	 */
	@NonNull
	private TextPaint bgPaint;
	@NonNull
	private Paint dividerPaint;
	@NonNull
	private Paint.FontMetrics fontMetrics;

	/*-------------------------------  坐标  -------------------------------*/
	// 按钮行高度
	private int rowPadding;
	// 标题行
	private int topMargin;
	/**
	 * Horizontal gap between items in the score row, and half the height of the feedback
	 * background.
	 */
	private int gap;
	private int leftMargin;
	/**
	 * Top offset of the score and info rows, icon-to-label padding, and corner radius of the
	 * feedback background.
	 */
	private int spacing;

	/*-------------------------------  资源  -------------------------------*/
	private int starSize;
	/**
	 * Zero, so stars sit edge to edge; it is added to starSize for each star step.
	 */
	private int starSpacing = 0;
	/**
	 * Set to 5 in the constructor; drawStars and the score row's x advance both use it.
	 */
	private int maxStars;
	@NonNull
	private Drawable fullStar;
	@NonNull
	private Drawable halfStar;
	@NonNull
	private Drawable emptyStar;
	@NonNull
	private Drawable feedbackIcon;

	/*------------------------------- 功能相关类 -------------------------------*/

	/**
	 * 操作按钮与反馈的点击事件
	 */
	public interface OnActionClickListener {

		/**
		 * 操作按钮与反馈的点击事件
		 *
		 * @param index 点击的是哪个 Action
		 */
		void onItemClick(int index);
	}

	/**
	 * Null until setListener is called; each click handler checks for null and drops the click.
	 */
	private OnActionClickListener listener;

	/*------------------------------- 变量 -------------------------------*/
	// 标题行高度
	private final float titleHeight;
	// 文字行高度
	private final float textHeight;
	// 省略号与反馈文字
	@NonNull
	private final String ellipsis = "...";
	@NonNull
	private final String feedbackLabel = "反馈";

	/**
	 * Reused on every draw to read the canvas clip, whose width becomes the card width.
	 */
	@NonNull
	private final Rect clipRect = new Rect();
	@NonNull
	private final StringBuilder infoBuilder = new StringBuilder();
	@NonNull
	private final RectF feedbackRect = new RectF();

	// onTouch点击区域
	@NonNull
	private final HitArea feedbackArea = new HitArea();
	@NonNull
	private final HitArea searchArea = new HitArea();
	@NonNull
	private final HitArea shortcutArea = new HitArea();
	@NonNull
	private final HitArea callArea = new HitArea();

	/**
	 * Loads dimensions, drawables and paints once and wires the four hit areas. The listener
	 * indices are the card's cases: 0 feedback, 1 search, 2 shortcut (the detail, which pins the
	 * desktop shortcut) and 3 call.
	 */
	@SuppressWarnings({"WeakerAccess", "deprecation"})
	public PoiDetailRatingView() {
		final Resources resources = GlobalUtil.getResources();

		// dimens
		rowPadding = resources.getDimensionPixelOffset(R.dimen.CT2);

		topMargin = resources.getDimensionPixelOffset(R.dimen.CT44);
		gap = resources.getDimensionPixelOffset(R.dimen.CT43);
		leftMargin = resources.getDimensionPixelOffset(R.dimen.OM3);
		spacing = resources.getDimensionPixelOffset(R.dimen.OM2);

		starSize = resources.getDimensionPixelOffset(R.dimen.OM17);
		maxStars = 5;

		// drawables
		fullStar = resources.getDrawable(R.drawable.ico_poi_start_all);
		halfStar = resources.getDrawable(R.drawable.ico_poi_half_star);
		emptyStar = resources.getDrawable(R.drawable.ico_poi_start_none);
		feedbackIcon = resources.getDrawable(R.drawable.ico_feedback);

		// paints
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(resources.getDimension(R.dimen.F4));
		titlePaint.setColor(resources.getColor(R.color.FC29));

		float textSize = resources.getDimension(R.dimen.F2);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(resources.getColor(R.color.FC32));

		accentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setTextSize(textSize);
		accentPaint.setColor(resources.getColor(R.color.FC13));

		bgPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(resources.getColor(R.color.bg_v));

		whitePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.WHITE);

		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(resources.getColor(R.color.system_gray));
		dividerPaint.setStrokeWidth(resources.getDimension(R.dimen.unit_divider_level_height));

		fontMetrics = new Paint.FontMetrics();

		// Must come after the text sizes are set, because the heights are read from each paint's
		// font metrics; they stay fixed afterwards.
		titleHeight = getLineHeight(titlePaint);
		textHeight = getLineHeight(textPaint);

		// onTouch
		addClickListener(feedbackArea, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(0);
				}
			}
		});

		addClickListener(searchArea, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(1);
				}
			}
		});

		addClickListener(shortcutArea, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(2);
				}
			}
		});

		addClickListener(callArea, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(3);
				}

			}
		});
	}

	public void setListener(OnActionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMinimumHeight() {
		// 按钮行上下空出的空间 + 按钮行高度
		int y = topMargin * 2 + gap + rowPadding;
		// The title line counts only when a title exists, and the info line only when address or
		// category is non-empty, since drawInfo returns 0 otherwise; the score row always counts.
		y = !TextUtils.isEmpty(title) ? (int) (y + getLineHeight(titlePaint)) : y;
		y = (int) (y + getLineHeight(textPaint));
		y = TextUtils.isEmpty(address) && TextUtils.isEmpty(category) ? y :
				(int) (y + getLineHeight(textPaint));
		return Math.round(y);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);

		// The clip width sets both the ellipsis limit and the three action columns.
		canvas.getClipBounds(clipRect);
		canvas.drawColor(Color.WHITE);

		int y = 0, infoHeight;
		int width = clipRect.width();
		int padding = leftMargin;
		int maxWidth = width - leftMargin;

		// 第一行 左边标题
		y = topMargin;
		if (!TextUtils.isEmpty(title)) {
			String titleEllipsized = ellipsize(titlePaint, title, maxWidth);
			float baseline = getBaseline(titlePaint, y);
			canvas.drawText(titleEllipsized, padding, baseline, titlePaint);

			y += titleHeight;
		}

		// 第二行，评分
		infoHeight = drawScoreRow(canvas, padding, y);
		y += infoHeight;

		// 第三行 地址分类信息
		infoHeight = drawInfo(canvas, padding, y, maxWidth);
		y += infoHeight;

		// 底下一排按钮
		drawActions(canvas, y, width);
	}

	private void drawActions(Canvas canvas, int top, int width) {
		// Integer division, so the call column absorbs the remainder; for width 1000, w = 333 and
		// the call area runs from 666 to 1000.
		int w = width / 3;
		// 按钮行上方空出的空间，见getMinimumHeight
		top += topMargin;
		int bottom = top + rowPadding;

		// 点击区域
		searchArea.setBounds(0, top, w, bottom);
		shortcutArea.setBounds(w, top, w + w, bottom);
		callArea.setBounds(w + w, top, width, bottom);

		final TextPaint paint = this.textPaint;
		final int size = LayoutUtils.getPxByDimens(R.dimen.IS1);
		String label;
		Drawable icon;
		final int padding = spacing;

		canvas.drawLine(0, top, width, top, dividerPaint);
		// This is the top of a text line centred in the row; getBaseline later turns it into a
		// baseline.
		int baseline = (int) (top + (rowPadding - getLineHeight(paint)) / 2);
		int textWidth;
		// Moves top so the square icons are centred vertically in the row.
		top += (rowPadding - size) / 2;

		// 给按下的按钮绘制按下后的背景色
		final Resources res = GlobalUtil.getResources();
		// At most one button is highlighted; the call button is never highlighted while phone is
		// empty.
		if (searchArea.contains(pressX, pressY)) {
			canvas.drawRect(searchArea.left, searchArea.top,
					searchArea.right, searchArea.bottom, bgPaint);
		} else if (shortcutArea.contains(pressX, pressY)) {
			canvas.drawRect(shortcutArea.left, shortcutArea.top,
					shortcutArea.right, shortcutArea.bottom, bgPaint);
		} else if (!TextUtils.isEmpty(phone) && callArea.contains(pressX, pressY)) {
			canvas.drawRect(callArea.left, callArea.top,
					callArea.right, callArea.bottom, bgPaint);
		}

		// 绘制每一个按钮
		for (int i = 0, n = actionLabels.length; i < n; i++) {
			label = actionLabels[i];
			icon = res.getDrawable(actionIcons[i]);
			// Icon, padding and label form one block centred in its column; for w = 360 and a
			// block of 200, l is 80 for the first button and 440 for the second.
			textWidth = (int) (paint.measureText(label) + size + padding);
			int l = (w - textWidth) / 2 + i * w;
			int r = l + size;

			icon.setBounds(l, top, r, top + size);
			icon.draw(canvas);

			canvas.drawText(label, r + padding, getBaseline(paint, baseline),
					TextUtils.isEmpty(phone) && (i == actionLabels.length - 1) ? accentPaint : paint);
		}
	}

	private int drawInfo(Canvas canvas, int x, int y, int maxWidth) {
		int size = 0;

		// infoBuilder is a shared field, so it is emptied before each use.
		infoBuilder.delete(0, infoBuilder.length());
		if (!TextUtils.isEmpty(address)) {
			infoBuilder.append(address);
		}

		if (!TextUtils.isEmpty(category)) {
			// The category is joined to the address with a bullet separator.
			infoBuilder.append(" • ").append(category);
		}

		String infoStr = infoBuilder.toString();
		if (!TextUtils.isEmpty(infoStr)) {
			// Only a non-empty line takes height; otherwise 0 is returned and the row collapses.
			size = (int) (textHeight + spacing);
			String ellipsize = ellipsize(textPaint, infoStr, maxWidth);
			float baseline = getBaseline(textPaint, y + spacing);
			canvas.drawText(ellipsize, x, baseline, textPaint);
		}
		return size;
	}

	// 评分 行
	private int drawScoreRow(Canvas canvas, int x, int y) {
		y += spacing;
		float baseline = getBaseline(textPaint, y);

		int start = x;

		drawStars(x, y, baseline, canvas);

		if (score > 0) {
			// The x advance follows the same score > 0 test as drawStars: the full width of all
			// star slots, or the no-score text width, plus gap.
			x = start + (starSpacing + starSize) * maxStars + gap;
		} else {
			x = (int) (start + textPaint.measureText(scoreText) + gap);
		}

		if (!TextUtils.isEmpty(subtitle)) {
			canvas.drawText(subtitle, x, baseline, textPaint);
			x = (int) (x + gap + textPaint.measureText(subtitle));
		}

		// 反馈
		drawFeedback(canvas, x, y, starSize, baseline);

		return (int) (spacing + textHeight);
	}

	/**
	 * The background rect is 2 * gap high and centred on the text line. It begins at x, while the
	 * icon starts padding further right; the hit area spans the rect's width and the action row's
	 * height (the action areas, added later, win where they overlap).
	 */
	private void drawFeedback(Canvas canvas, int x, int y, int size, float baseline) {
		float center = y + textHeight / 2;
		int padding = spacing;

		int l = x + padding;
		int r = l + size;
		int t = y;
		int b = y + size;

		float left = x;
		float top = center - gap;
		float right = r + padding + textPaint.measureText(feedbackLabel) + padding;
		float bottom = center + gap;

		feedbackRect.set(left, top, right, bottom);

		// 反馈 点击区域: as high as the action row, centred on the text line
		feedbackArea.setBounds((int) left, (int) (center - rowPadding / 2), (int) right, (int) (center + rowPadding / 2));
		// The colours are the reverse of the action buttons: white while pressed and bgPaint
		// otherwise.
		Paint backgroundPaint = feedbackArea.contains(pressX, pressY) ? whitePaint : bgPaint;
		canvas.drawRoundRect(feedbackRect, padding, padding, backgroundPaint);

		// The icon is the same size as a star and aligned to the row's top, not to the
		// background's centre.
		feedbackIcon.setBounds(l, t, r, b);
		feedbackIcon.draw(canvas);

		canvas.drawText(feedbackLabel, r + padding, baseline, textPaint);
	}

	private void drawStars(int start, int top, float baseline, Canvas canvas) {
		if (score > 0) {
			// The score is read in tenths of a star; for 37 there are 3 full stars, 7 >= 5 gives
			// one half star, and 5 - 3 - 1 = 1 empty star.
			int star = score / 10;

			// 半颗星
			int star0 = score % 10 >= 5 ? 1 : 0;
			int star1 = maxStars - star - star0;

			Drawable tick;
			int l, r, i, w = starSize, g = starSpacing;
			for (i = maxStars; i > 0; i--) {
				// i counts down from maxStars, so the leftmost slot (i = 5) is filled first; with
				// the 37 example, i = 5..3 are full, 2 is half and 1 is empty.
				l = start + (maxStars - i) * (w + g);
				r = l + w;
				if (i > star0 + star1) {
					tick = fullStar;
				} else if (i > star1) {
					tick = halfStar;
				} else {
					tick = emptyStar;
				}
				tick.setBounds(l, top, r, top + w);
				tick.draw(canvas);
			}
		} else {
			canvas.drawText(scoreText, start, baseline, textPaint);
		}
	}

	private float getLineHeight(@NonNull TextPaint paint) {
		paint.getFontMetrics(fontMetrics);
		// Ascent is negative, so this difference is the full line height; the shared fontMetrics
		// field is overwritten on each call.
		return fontMetrics.descent - fontMetrics.ascent;
	}

	private float getBaseline(@NonNull TextPaint paint, int top) {
		paint.getFontMetrics(fontMetrics);
		// Converts a line top into a baseline; with an ascent of -30 and a top of 100, the
		// baseline is 130.
		return top - fontMetrics.ascent;
	}

	private String ellipsize(@NonNull TextPaint paint, String text, int maxWidth) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}

		float width;
		width = paint.measureText(text);
		int t0;
		if (width <= maxWidth) {
			return text;
		}

		t0 = text.length();
		// Drops one trailing character at a time until the shortened text plus "..." fits within
		// maxWidth.
		while (paint.measureText(text.substring(0, t0) + ellipsis) > maxWidth) {
			t0--;
		}
		return text.substring(0, t0) + ellipsis;
	}

	/**
	 * 设置标题文本
	 */
	@SuppressWarnings("unused")
	public void setTitle(String title) {
		this.title = title;
	}

	@SuppressWarnings("unused")
	public void setScore(int score) {
		// Values above 0 draw stars; 0 or less draw scoreText. The setter only stores the value,
		// so it shows on the next draw.
		this.score = score;
	}

	/**
	 * 设置副标题文本
	 */
	@SuppressWarnings("unused")
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@SuppressWarnings("unused")
	public String getScoreText() {
		return scoreText;
	}

	@SuppressWarnings("unused")
	public void setScoreText(String scoreText) {
		this.scoreText = scoreText;
	}

	/**
	 * 设置地址文本
	 */
	@SuppressWarnings("unused")
	public void setAddress(String address) {
		this.address = address;
	}

	@SuppressWarnings("unused")
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 设置电话号码
	 */
	@SuppressWarnings("unused")
	public void setPhone(String phone) {
		// An empty phone draws the call label with accentPaint and suppresses its pressed
		// background, but the call click still reaches the listener with index 3.
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
