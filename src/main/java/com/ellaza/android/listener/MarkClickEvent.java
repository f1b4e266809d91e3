/*
 * Event for a clicked map marker, typed by MarkEventType. It holds what was hit as an annotation,
 * an overlay or an explicit Mark, plus the point and area.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图标注点击事件
 */
public class MarkClickEvent extends BaseEventInfo<MarkEventType> {
	private Annotation annotation;
	private Overlay overlay;
	private Mark mark;
	private Point point;
	private int area;

	public void setAnnotation(Annotation annotation) {
		this.annotation = annotation;
	}

	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	public void setMark(Mark mark) {
		this.mark = mark;
	}

	/** 点中的标注: 未单独设置时取点中的注记或覆盖物 */
	public Mark getMark() {
		// An explicit Mark wins; otherwise the annotation is tried before the overlay. For
		// example, a null annotation with an overlay that is a Mark returns that overlay, and a
		// hit that is not a Mark returns null.
		if (mark != null) {
			return mark;
		}
		Object clicked = annotation != null ? annotation : overlay;
		return clicked instanceof Mark ? (Mark) clicked : null;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public void setArea(int area) {
		this.area = area;
	}
}
