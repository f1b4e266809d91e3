/*
 * Paints the travel-alert info background: an icon centered horizontally near the top, with the
 * lines of a string array centered beneath it. The viewer installs a new TmcInfoDrawable as its
 * content view background when isInitOrientation is true, using setBackground or the older
 * setBackgroundDrawable by API level. The drawable loads resources and measures every line once in
 * its constructor. draw combines those stored measurements with the canvas size to place the icon
 * and the text. Annotation lookups read the class's own ViewerSetting by reflection.
 */
package com.ellaza.android.viewer.TMCrss;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 绘制出行提醒说明图标和文字的背景
 */
@ViewerSetting(
        layoutClasses = { BaseView.class, BaseView.class }
        )
public class TMCRssBackgroundViewer extends BaseViewer2 implements AnnotationProvider {

	
    private AnnotationProvider annotationProvider;
	
	@Override
	public Annotation getAnnotation(Class annotationClazz) {
		if(annotationProvider == null) {
			// The method reference to Class.getAnnotation serves annotations declared on the
			// runtime class, such as the ViewerSetting above.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(annotationClazz);
	}
	
	@Override
	public void appear() {
	    if(isInitOrientation()) {
	        // contentView是 baseViewer里面的
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            // A fresh drawable is built each time, which reloads the icon and strings and
	            // measures them again.
	            getContentView().setBackground(new TmcInfoDrawable());
	        } else {
	            getContentView().setBackgroundDrawable(new TmcInfoDrawable());
	        }
	    }
	}
	
	/**
	 * 背景的图层, 绘制图标和说明文字
	 */
	private class TmcInfoDrawable extends Drawable {
	    /**
	     * One paint is used both to measure and to draw, so measurements match what is painted.
	     */
	    final Paint paint = new Paint();
	    final Rect iconBounds = new Rect();
	    final int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	    final int space20 = LayoutUtils.getPxByDimens(R.dimen.space_20);
	    final int space18 = LayoutUtils.getPxByDimens(R.dimen.space_18);
	    final int textColor = LayoutUtils.getColorById(R.color.FC23);
	    final int iconTop = LayoutUtils.getPxByDimens(R.dimen.map_compass_navigate_width) * 2;
	    Drawable icon;
	    int iconWidth;
	    int iconHeight;
	    /**
         * 图标和文字的间距
         */
	    float topPadding;
	    String[] infos;
	    /**
                                   * 单行的行高
                                   */
        float lineHeight;
	    /**
	     * 外框最小宽度, 文字最长的宽度 和图标宽度  哪个大取哪个
	     */
	    float minWidth;
	    float canvasWidth;
	    float canvasHeight;
	    /**
         * 外框最小高度.等于所有文字的行高之和 + 图标高度 + 间距
         */
	    float minHeight;
	    /**
	     * 字体升部
	     */
	    float ascent;
	    /**
	     * 额外的行间距
	     */
	    float extraSpacing = 0f;
	    /**
	     * 文字的最大宽度
	     */
	    float maxTextWidth;
	    /**
	     * 所有文字行高之和
	     */
	    float totalTextHeight;
	    /**
	     * Holds one entry per string in infos, in the same order. drawTexts indexes both by the
	     * same i.
	     */
	    final ArrayList<TextLineInfo> lines = new ArrayList<TextLineInfo>();
	    
	    /**
	     * 初始化画笔.加载资源等等
	     */
	    public TmcInfoDrawable() {
	        // initPaint must come first, because loadResources ends in measureAll, which measures
	        // with this paint's text size.
	        initPaint();
	        loadResources();
	    }
	    
	    
	    private void initPaint() {
	        paint.setAntiAlias(true);
	        paint.setDither(true);
	        paint.setColor(textColor);
	        paint.setTextSize(textSize);
	    }
	    
	    /**
	     * 加载资源
	     */
	    private void loadResources() {
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            icon = getContext().getDrawable(R.drawable.tmc);
	        } else {
	            icon = getContext().getResources().getDrawable(R.drawable.tmc);
	        }
	        assert icon != null;
	        iconWidth = icon.getMinimumWidth();
	        iconHeight = icon.getMinimumHeight();
	        // 图片和文字的间隔
	        topPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);
	        infos = getContext().getResources().getStringArray(R.array.tmc_infos);
	        measureAll(infos, paint);
	    }
	    
	    
	 
	    /**
	     * 测量每行文字的宽度和行高
	     */
	    private TextLineInfo measureLine(String line, Paint paint) {
	        TextLineInfo lineInfo = null;
	        // An empty line gets a no-argument TextLineInfo, so its width and height are whatever
	        // that class defaults to.
	        if (TextUtils.isEmpty(line)) {
	            lineInfo = new TextLineInfo();
	        } else {
	            Paint.FontMetrics fm = paint.getFontMetrics();
	            // Example: top -40, bottom 10, leading 0 and no extra spacing give a line height
	            // of 50. ascent is overwritten by each non-empty line, but the paint is the same,
	            // so the value is too.
	            float lineHeight = Math.abs(fm.leading) + Math.abs(fm.top) + Math.abs(fm.bottom) + extraSpacing;
	            ascent = Math.abs(fm.ascent);
	            float lineWidth = paint.measureText(line);
	            lineInfo = new TextLineInfo(lineWidth, lineHeight);
	        }

	        return lineInfo;
	    }
	    
	    /**
	     * 各行文字的测量数据.以及最大行宽.以及总行高
	     */
	    private void measureLines(String[] lines, Paint paint) {
	        for (String s : lines) {
	            TextLineInfo info = measureLine(s, paint);
	            this.lines.add(info);
	            maxTextWidth = info.getWidth() > maxTextWidth ? info.getWidth() : maxTextWidth;
	            totalTextHeight += info.getHeight();
	            // The last line's height is kept as the step between baselines in drawTexts.
	            this.lineHeight = info.getHeight();
	        }
	    }
	    
	    /**
	     * 测量整体的最小宽度和最小高度
	     */
	    private void measureAll(String[] lines, Paint paint) {
	        measureLines(lines, paint);
	        // 取文字最大宽度和图片宽度中大的值
	        this.minWidth = maxTextWidth > iconWidth ? maxTextWidth : iconWidth;
	        // Adds up icon height, all line heights and the gap between icon and text.
	        this.minHeight = iconHeight + totalTextHeight + topPadding;
	    }

	    @Override
	    public int getMinimumHeight() {
	        return (int) minHeight;
	    }

	    @Override
	    public int getMinimumWidth() {
	        return (int) minWidth;
	    }

	    @Override
	    public void draw(Canvas canvas) {
	        canvasWidth = canvas.getWidth();
	        canvasHeight = canvas.getHeight();
	        drawIcon(canvas);
	        drawTexts(canvas);
	    }

	    /**
	     * 在图标下方居中绘制说明文字
	     */
	    private void drawTexts(Canvas canvas) {
	        // The first baseline sits one ascent below the icon bottom, plus topPadding. Example:
	        // iconTop 100, icon 80, ascent 30, padding 20 gives 230, and each later line adds
	        // lineHeight.
	        float lastHeight = iconTop + iconHeight + ascent;
	        float y = lastHeight + topPadding;
	        for (int i = 0; i < infos.length; i++) {
	            String s = infos[i];
	            // Each line is centered by its own measured width.
	            float x = canvasWidth / 2 - lines.get(i).getWidth() / 2;
	            y = lastHeight + topPadding + i * lineHeight;
	            canvas.drawText(s, x, y, paint);
	        }
	    }

	    /**
	     * 底板上写图片
	     */
	    private void drawIcon(Canvas canvas) {
	        // iconWidth/2 is integer division. Example: canvas 720 and icon 101 give left 310 and
	        // right 410, so the icon is drawn 100 wide.
	        iconBounds.left = (int) (canvasWidth / 2 - iconWidth / 2);
	        iconBounds.right = (int) (canvasWidth / 2 + iconWidth / 2);
	        iconBounds.top = iconTop;
	        iconBounds.bottom = iconBounds.top + iconHeight;
	        icon.setBounds(iconBounds);
	        icon.draw(canvas);
	    }

	    @Override
	    public void setAlpha(int alpha) {

	    }

	    @Override
	    public void setColorFilter(ColorFilter cf) {

	    }

	    @Override
	    public int getOpacity() {
	        return 0;
	    }
	    
	}

}
