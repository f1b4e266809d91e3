/*
 * Draws the summary panel for a single point on the map. A custom background drawable on the top
 * view paints a title line and an address below it, and the share view gets a click listener.
 * Annotation lookup and view injection are passed to objects that IllegalPoiSummaryViewerAspect
 * builds on first use. The drawable only exists after appear() runs on an initialised layout.
 * Until then setTitle and setAddress just store their text, and the first draw reads it. After
 * that, each setter drops the cached text layout so that the next draw rebuilds it.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.TextLayout;

import java.lang.annotation.Annotation;

/**
 * 电子眼楣板
 *
 */
@ViewerSetting(layoutClasses = { LinearLayout.class, ViewStub.class })
public class IllegalPoiSummaryViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Filled by the aspect's view injector, which looks the id up in the content view and writes
	// this field directly, so it stays package-private.
	@InjectView(id = R.id.annotation_illegal_panel_top)
	BaseView topView;
	@InjectView(id = R.id.annotation_illegal_panel_share)
	TextView shareView;
	private String title;
	private String address;
	private AnnotationDrawable drawable;
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;
	
	// The provider is made on the first call and reused. Every lookup goes to the aspect's static
	// findAnnotation.
	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationProvider == null) {
			annotationProvider = IllegalPoiSummaryViewerAspect.getAspect().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(type);
	}
	
	// injectView and injectViewToSubViewer share one viewInjector field, so whichever runs first
	// creates it.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = IllegalPoiSummaryViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = IllegalPoiSummaryViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}
	
	private String getTitle() {
		return title;
	}
	
	// Resetting the drawable makes the next draw build a new layout with this title. Before
	// appear() the drawable is null, and the value is simply kept until the first draw.
	public void setTitle(String title) {
		this.title = title;
		if (drawable != null) {
			drawable.reset();
		}
		refresh();
	}
	
	private String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
		if (drawable != null) {
			drawable.reset();
		}
		refresh();
	}
	
	// Invalidates only while attached. A detached viewer still shows the new text on its next
	// draw, because the setter has already reset the layout.
	private void refresh() {
		if (isAttached()) {
			if (drawable != null) {
				drawable.invalidateSelf();
			}
		}
	}
	
	// Each call on an initialised layout replaces the background with a fresh drawable. Its
	// builder starts null, so the current title and address are laid out on its first draw.
	@Override
	public void appear() {
		if(isInitLayout()){
			drawable = new AnnotationDrawable();
			topView.setBackgroundDrawable(drawable);
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The poi and its type are read from the controller singleton at click time,
					// not when the listener is created.
					Poi poi = IllegalInfoController.InstanceHolder.INSTANCE.getIllegalPoi();
					//分享poi
					ShareUtil.shareIllegalPoi(getContext(), poi,IllegalInfoController.InstanceHolder.INSTANCE.getIllegalType());
				}
			});
		}
	}
	
	// Caches a text layout built from the viewer's title and address. The cache is cleared by
	// reset() and rebuilt lazily inside draw().
	private class AnnotationDrawable extends Drawable {
		private Point origin;
		private TextLayout.TextLayoutBuilder layoutBuilder;
		private TextLayout textLayout;
		private TextPaint textPaint;
		/**
		 * Horizontal inset used both to narrow the wrap width and to offset the text from the left
		 * edge.
		 */
		private int padding = LayoutUtils.dp2px(15.0F);
		
		AnnotationDrawable() {
			this.origin = new Point();
		}
		
		@Override
		public int getOpacity() {
			return 0;
		}
		
		@Override
		public void draw(Canvas canvas) {
			final Rect bound = getBounds();
			// the text layout is rebuilt lazily after reset()
			if (layoutBuilder == null) {
				// For example, with a padding of 45px and bounds from 0 to 1080, the wrap width is
				// 1035 and the text starts at x = 45. Only the left inset is subtracted.
				int maxWidth = bound.width() - padding;
				layoutBuilder = new TextLayout.TextLayoutBuilder(getTextPaint(), 2, 3, 1.2f, maxWidth);
				// The newline ends the title, so the address always starts on its own line with
				// its own size and colour.
				layoutBuilder.append(getTitle() + "\n")
						.setTextSize(LayoutUtils.getPxByDimens(R.dimen.title_text_size))
						.setColor(getContext().getResources().getColor(R.color.annotation_title_color));
				layoutBuilder.append(getAddress())
						.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2))
						.setColor(getContext().getResources().getColor(R.color.annotation_precise_color));
				
				textLayout = new TextLayout(layoutBuilder);
				origin.x = bound.left + padding;
				// The text origin sits at the vertical centre of the bounds, using the bounds as
				// they are when the layout is built.
				origin.y = bound.centerY();
				textLayout.setOrigin(origin);
			}
			textLayout.draw(canvas);
		}
		
		/**
		 * One anti-aliased paint is created and kept across rebuilds after reset.
		 */
		private TextPaint getTextPaint() {
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
			}
			return textPaint;
		}
		
		@Override
		public void setAlpha(int alpha) {
		
		}
		
		@Override
		public void setColorFilter(ColorFilter cf) {
		
		}
		
		/**
		 * Only the builder is cleared, because draw() checks the builder. The old textLayout stays
		 * until the next draw replaces it.
		 */
		public void reset() {
			layoutBuilder = null;
			
		}
		
	}
}
