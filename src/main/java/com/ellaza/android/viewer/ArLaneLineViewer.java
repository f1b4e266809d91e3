/*
 * Draws the lane-guidance strip during track navigation as a custom background drawable on the
 * viewer's content view. Lane bitmaps, scale and total width come from the shared CompassModel
 * singleton. drawLanes pushes them into the drawable for the current orientation and resizes the
 * view, and draw then lays the bitmaps side by side with divider lines between them.
 * updateVisibility runs on layout changes and on the two events registered in the aspect, and sets
 * the laneVisible flag that the drawable checks before it draws.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.CompassModel;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class ArLaneLineViewer extends BaseViewer2 implements
AnnotationProvider{
	// One drawable per orientation; drawLanes picks one by layout name, so appear must have set it
	// before lanes are drawn in that orientation.
	private LaneLineDrawable portraitDrawable;
	private LaneLineDrawable landscapeDrawable;
	private AnnotationProvider annotationProxy;
	private CompassModel laneData;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		if (annotationProxy == null) { 
			annotationProxy = ArLaneLineViewerAspect.getInstance().createAnnotationProxy(this); 
		} 
		return annotationProxy.getAnnotation(type);
	}

	public ArLaneLineViewer() {
		super();
		laneData = CompassModel.getInstance();
	}
	
	// Read by every LaneLineDrawable in draw; when it is false the drawable paints nothing, not
	// even its rounded background.
	private boolean laneVisible;// 是否显示车道线
	private class LaneLineDrawable extends SimpleDrawable {
        
        /**
         * Unscaled sizes from dimension resources; setBitmaps scales from these each time, so
         * repeated calls do not compound the scale.
         */
        private final int baseItemWidth = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_width);
        private final int baseItemHeight = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_height);
        private final int baseImageWidth = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_image_width);
        private final int baseImageHeight = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_image_height);
       
        private int boundsWidth;
        private int boundsHeight;
       
        /**
         * itemHeight keeps its base value, because setBitmaps scales only the width and the image
         * size.
         */
        private int itemWidth;
        private int itemHeight;
        private int imageWidth;
        private int imageHeight;
        
        private int cornerRadius;
        private Paint backgroundPaint;
        private RectF boundsRect = new RectF();
        
        private int lineWidth;
        private int lineHeight;
        private Paint dividerPaint;
        
        private Bitmap[] bitmaps;
        private Paint bitmapPaint;


        private Rect drawRect = new Rect();
        
        public LaneLineDrawable() {
            loadDimensions();
            initDividerPaint();
            initBackgroundPaint();
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        private void loadDimensions() {
            itemWidth = baseItemWidth;
            itemHeight = baseItemHeight;
            imageWidth = baseImageWidth;
            imageHeight = baseImageHeight;
            lineWidth = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
            lineHeight = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_line_height);
        }

        private void initDividerPaint() {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.arlane_line_viewer_divider));
            dividerPaint.setStrokeWidth(lineWidth);
        }

        private void initBackgroundPaint() {
            cornerRadius = LayoutUtils.getPxByDimens(R.dimen.space_6);
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
        }

        /**
         * Example: scale 0.5 with a base item width of 101 gives itemWidth 50, since the int cast
         * truncates 50.5.
         */
        private void setBitmaps(Bitmap[] bitmaps, double scale) {
            this.bitmaps = bitmaps;
            itemWidth = (int) (baseItemWidth * scale);
            imageWidth = (int) (baseImageWidth * scale);
            imageHeight = (int) (baseImageHeight * scale);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            boundsWidth = bounds.width();
            boundsHeight = bounds.height();
            boundsRect.set(0, 0, boundsWidth, boundsHeight);
        }

        @Override
        public int getIntrinsicHeight() {
            // Always reports the unscaled item height, whatever the scale.
            return baseItemHeight;
        }

        @Override
        public void draw(Canvas canvas) {
        	// Arrow i starts at (itemWidth + lineWidth) * i + left. For example, itemWidth 60,
        	// imageWidth 40 and lineWidth 2 give left 10 and arrows at 10, 72 and 134. A divider
        	// of height lineHeight, centred vertically, is drawn at each arrow's right edge except
        	// after the last one.
        	if(laneVisible){
	            canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, backgroundPaint);
	            // Needs setBitmaps to have run first, because bitmaps starts unset.
	            int length = bitmaps.length;
	            int without = itemWidth - imageWidth;
	            int left = without / 2;
	            int top = (itemHeight - imageHeight) / 2;
	            int bottom = top + imageHeight;
	
	            int lineTop = (itemHeight - lineHeight) / 2;
	
	            for (int i = 0; i < length; i++) {
	                Bitmap bitmap = bitmaps[i];
	                int arrowLeft = (itemWidth + lineWidth) * i + left;
	                int arrowRight = arrowLeft + imageWidth;
	                drawRect.set(arrowLeft, top, arrowRight, bottom);
	                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
	                if (i != length - 1) {
	                    canvas.drawLine(arrowRight, lineTop, arrowRight, lineTop + lineHeight, dividerPaint);
	                }
	            }
        	}
        }

    }
	
	public void drawLanes() {
		Bitmap[] bitmaps = laneData.getLaneBitmaps();
		int lineLength = laneData.getLaneWidth();
		// ============== 车道线相关 ===============
		if (bitmaps.length > 0) {
			double scale = laneData.getScale();
			// The layout name "layout_portrait" selects the portrait drawable; any other name uses
			// the landscape one.
			if(getLayoutName().equals("layout_portrait")){
				portraitDrawable.setBitmaps(bitmaps, scale);
			}else{
				landscapeDrawable.setBitmaps(bitmaps, scale);
			}
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getContentView().getLayoutParams();
			lp.width = lineLength;
			lp.validate();
			getContentView().setLayoutParams(lp);
			getContentView().getBackground().invalidateSelf();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void appear() {
		// On the viewer's first initialization a portrait drawable is created. The isInitView
		// branch below builds a new drawable for the active orientation and installs it as the
		// content view background.
		if (isInitViewer()) {
			portraitDrawable = new LaneLineDrawable();
		}
		
		if(isInitView()){
			if(getLayoutName().equals("layout_portrait")){
				portraitDrawable = new LaneLineDrawable();
				ViewUtils2.setBackground(getContentView(), portraitDrawable);
			}else{
				landscapeDrawable = new LaneLineDrawable();
				ViewUtils2.setBackground(getContentView(), landscapeDrawable);
			}
		}
		
		/* 界面横竖屏等切换时，需要更新车道线显示 */
		if (isLayoutChange()) {
			updateVisibility();
		}
	}

	// Runs when either event fires (the aspect registers both with flag 1) and from appear when
	// the layout changes.
	@ClickAnno(flag = 1, 
	value = {R.id.event_road_line_change, R.id.event_navi_track_change })
	public void updateVisibility() {
		boolean show = laneData.isLaneShow();
		if (Log.isLoggable(LogTag.LANE, Log.DEBUG)) {
			Log.i(LogTag.LANE, " -->> , isShow = " + show);
		}
		// A lazy viewer is activated through use() only when lanes should show, so it stays
		// inactive while lanes are hidden.
		if (show && isLazy()) {
			use();
		}
		
		// Without a content view nothing changes, laneVisible included.
		if (getContentView() != null) {
			// Lanes show only during track navigation, not walking navigation, and only with the
			// model's show flag set; otherwise the flag is cleared and the view hidden.
			if (!NaviStatus.NAVI_WALK.isActive()
					&& NaviStatus.TRACK_NAVI.isActive() && show) {// ====== 判断是否显示车道线=========
				laneVisible = true;
				setContentVisible(true);
				drawLanes();
			} else {
				laneVisible = false;
				setContentVisible(false);
			}
		}
	}
	
	// GONE rather than INVISIBLE, so the hidden strip takes no layout space.
	private void setContentVisible(boolean visible) {
		getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
