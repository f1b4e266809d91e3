/*
 * Shows three group-navigation figures (maximum distance, total distance and city count) as a
 * background drawable on the viewer's content view. appear() keeps the context on first viewer
 * init, builds a DataDrawable for the current orientation when the view is created, and sets the
 * matching drawable as background when the view changes. refreshData() reads GroupNaviData from
 * GroupUserController and passes it to setData(), which stores the values and invalidates every
 * drawable built so far. Each drawable splits its width into three equal columns, and the
 * landscape one adds two vertical dividers.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

/**
 * 同屏导航-数据-Viewer.
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class GroupNaviDataViewer extends BaseViewer2 implements
		AnnotationProvider {

	// Reports the initialization join point to GroupNaviDataViewerAspect, passing this viewer as
	// both the this and target objects.
	public GroupNaviDataViewer() {
		GroupNaviDataViewerAspect.getInstance().onDataViewerCreated(
				org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this));
	}

	// The figures both drawables read when they draw; the two distances are truncated to whole
	// numbers by setData().
	private int maxDistance;
	private int totalDistance;
	private int totalCitys;
	// Each drawable is built only when a view is created in its own orientation, so either one may
	// still be null.
	private DataDrawable landscapeDrawable;
	private DataDrawable portraitDrawable;
	private Context context;

	@Override
	public void appear() {
		if (isInitViewer()) {
			context = getContext();
		}
		if (isInitView()) {
			if (isNotPortrait()) {
				landscapeDrawable = new DataDrawable(true);
			} else {
				portraitDrawable = new DataDrawable(false);
			}
		}
		if (isViewChange()) {
			View contentView = getContentView();
			if (contentView != null) {
				contentView
						.setBackgroundDrawable(isNotPortrait() ? landscapeDrawable
								: portraitDrawable);
			}
		}
	}
	
	@ClickAnno(R.id.event_group_navi_data_success)
	public void refreshData() {
		
		 // If the controller has no data yet, all three figures are set to zero.
		 GroupNaviData groupNaviData = GroupUserController.InstanceHolder.INSTANCE
				.getGroupNaviData();
		 if(groupNaviData==null){
			 setData(0, 0, 0);
		 }else{
			 
		setData(groupNaviData.getMaxDistance(),
				groupNaviData.getTotalDistance(), 
				groupNaviData.getTotalCitys());
		 }
	}
	
	private class DataDrawable extends SimpleDrawable {
		private boolean landscape;

		private int padding;
		private TextPaint textPaint;
		private Rect bounds;
		private int baseline;
		private TextLayout maxDistanceLayout;
		private TextLayout totalDistanceLayout;
		private TextLayout totalCitysLayout;
		private Paint.FontMetrics fontMetrics;

		public DataDrawable(boolean land) {
			super();
			landscape = land;
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setStrokeWidth(LayoutUtils.dp2px(1f));
			bounds = getBounds();
		}

		@Override
		public void draw(Canvas canvas) {
			// Translations add up: for a width of 600 the three columns start at 100, 300 and 500,
			// the middle of each third. The canvas is restored afterwards so the shifts do not
			// leak out.
			super.draw(canvas);
			if (landscape) {
				drawDividers(canvas);
			}
			canvas.save();

			canvas.translate(bounds.width() / 6, 0);
			drawDataColumn(canvas, maxDistance, "", "", maxDistanceLayout);
			canvas.translate(bounds.width() / 3, 0);
			drawDataColumn(canvas, totalDistance, "", "", totalDistanceLayout);
			canvas.translate(bounds.width() / 3, 0);
			drawDataColumn(canvas, totalCitys, "", "", totalCitysLayout);

			canvas.restore();
		}
		/**
		 * Builds a layout when the one passed in is null and positions it at x 0 and the bounds'
		 * vertical centre. In portrait, the number at 24sp sits above a single 12sp line joining
		 * the two labels. In landscape, the number is 20sp and the two labels sit on separate 11sp
		 * lines.
		 */
		private void drawDataColumn(Canvas canvas, int num, String top, String bottom, TextLayout textLayout) {
			if (!landscape) {
				if(textLayout==null){
					TextLayout.Builder builder = new TextLayout.Builder(textPaint,
							5, 2, 1.2f, bounds.width() / 3);
					builder.append(num + "\n").textSize(LayoutUtils.sp2px(24f)).textColor(Color.WHITE);
					builder.append(top + bottom).textColor(Color.WHITE).textSize(LayoutUtils.sp2px(12f));
					textLayout = new TextLayout(builder);
					textLayout.setPosition(new Point(0, bounds.centerY()));
				}
				textLayout.draw(canvas);
			} else {
				if(textLayout==null){
				TextLayout.Builder builder = new TextLayout.Builder(textPaint,
						5, 3, 1.2f, bounds.width() / 3);
				builder.append(num + "\n").textSize(LayoutUtils.sp2px(20f)).textColor(Color.WHITE);
				builder.append(top + "\n").textColor(Color.WHITE).textSize(LayoutUtils.sp2px(11f));
				builder.append(bottom).textColor(Color.WHITE).textSize(LayoutUtils.sp2px(11f));
				textLayout = new TextLayout(builder);
				textLayout.setPosition(new Point(0, bounds.centerY()));
				}
				textLayout.draw(canvas);
			}
		}

		private void drawDividers(Canvas canvas) {
			// Both lines stop 25dp short of the top and bottom edges. They are drawn at one and
			// two thirds of the width, so they fall between the columns.
			padding = LayoutUtils.dp2px(25f);
			textPaint.setColor(GlobalUtil.getResources().getColor(
					R.color.divided_line_h));
			canvas.drawLine(bounds.width() / 3, padding, bounds.width() / 3,
					bounds.height() - padding, textPaint);
			canvas.drawLine(bounds.width() / 3 * 2, padding,
					bounds.width() / 3 * 2, bounds.height() - padding, textPaint);
		}

		@Override
		public int getMinimumHeight() {
			return getIntrinsicHeight();
		}
	}
	
	/**
	 * Sets the data.
	 * 
	 * @param maxDistance the max distance
	 * @param totalDistance the total distance
	 * @param totalCitys the total citys
	 */
	public void setData(float maxDistance, float totalDistance, int totalCitys) {
		// The float-to-int cast truncates toward zero, so 12.9 becomes 12.
		this.maxDistance = (int) maxDistance;
		this.totalDistance = (int) totalDistance;
		this.totalCitys = totalCitys;
		// Only drawables that already exist are invalidated; a drawable built later will read the
		// stored values when it draws.
		if (portraitDrawable != null) {
			portraitDrawable.invalidateSelf();
		}
		if (landscapeDrawable != null) {
			landscapeDrawable.invalidateSelf();
		}

	}
	// /////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// Generated ///////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

	private AnnotationProvider annotationDelegate;
	static {
		// Builds, at class load, the static join-point part for the constructor, which the
		// constructor then passes to makeJP.
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GroupNaviDataViewer.java",
				GroupNaviDataViewer.class);
		ajc$tjp_0 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupNaviDataViewer", "",
						"", ""), 30);
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The delegate is created from the aspect on the first call and reused for every later
		// lookup.
		if (annotationDelegate == null) {
			annotationDelegate = GroupNaviDataViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}
}
