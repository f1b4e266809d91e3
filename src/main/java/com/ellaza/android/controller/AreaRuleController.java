/*
 * Draws an area restriction rule on the map and moves the map to fit it. Each public method (show,
 * adjustMap, clear) builds an AspectJ join point and hands ControllerAspect.aroundControllerMethod
 * a closure whose run calls the matching static doX method. doShow stores the rule, draws its
 * shapes through OverlayManager and then calls adjustMap. adjustMap gathers every shape point into
 * a bounding Rect and animates the map to fit it. clear only removes the overlay; currentRule
 * stays set.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.AreaRuleItem.RuleShape;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.ControllerAspect;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.CoordinateUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

@AspectAnnotation
public class AreaRuleController {
	/**
	 * Built once by the static initializer and reused for every join point of the matching method.
	 */
	private static JoinPoint.StaticPart showStaticPart = null;
	private static JoinPoint.StaticPart adjustMapStaticPart = null;
	private static JoinPoint.StaticPart clearStaticPart = null;
	/**
	 * Assigned only by doShow, and only for an item that has shapes. clear does not reset it, so
	 * adjustMap after clear still fits the last rule.
	 */
	private AreaRuleItem currentRule;
	private OverlayManager overlayManager = OverlayManager.getInstance();

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("AreaRuleController.java", AreaRuleController.class);
		showStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "show", "com.ellaza.android.controller.AreaRuleController",
						"com.ellaza.android.bean.restriction.AreaRuleItem", "areaRuleItem", "", "void"), 57);
		adjustMapStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "adjustMap", "com.ellaza.android.controller.AreaRuleController", "", "", "", "void"), 74);
		clearStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clear", "com.ellaza.android.controller.AreaRuleController", "", "", "", "void"), 131);
	}

	private AreaRuleController() {
	}

	/**
	 * @return the singleton instance
	 */
	public static AreaRuleController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final AreaRuleController INSTANCE = new AreaRuleController();
	}

	public void show(AreaRuleItem areaRuleItem) {
		try {
			JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this, areaRuleItem);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			// The order must match AreaRuleShowCall.run: the controller, then the item, then the
			// join point.
			Object[] state = {this, areaRuleItem, joinPoint};
			aspect.aroundControllerMethod(new AreaRuleShowCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow uses an unchecked generic cast, so any Throwable from the advice, including
			// checked ones, propagates without wrapping.
			throw rethrow(throwable);
		}
	}

	static final void doShow(AreaRuleController controller, AreaRuleItem areaRuleItem, JoinPoint joinPoint) {
		// An item that is null or has no shapes is ignored, leaving the previous rule and overlay
		// in place.
		if (controller.hasRuleShape(areaRuleItem)) {
			controller.currentRule = areaRuleItem;
			controller.overlayManager.showAreaRule(controller.currentRule.getRuleShape());
			// Called through the public method, so the adjustment is also passed through the
			// aspect.
			controller.adjustMap();
		}
	}

	public void adjustMap() {
		try {
			JoinPoint joinPoint = Factory.makeJP(adjustMapStaticPart, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundControllerMethod(new AreaRuleAdjustMapCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doAdjustMap(AreaRuleController controller, JoinPoint joinPoint) {
		if (controller.hasRuleShape(controller.currentRule) == false) {
			return;
		}
		List<Point> mapPoints = new ArrayList<Point>();
		RuleShape[] ruleShapes = controller.currentRule.getRuleShape();
		for (RuleShape ruleShape : ruleShapes) {
			Point[] points = ruleShape.getPoints();
			for (Point p : points) {// 放进数组
				mapPoints.add(p);
			}

		}
		// The list is never null here; it is empty when every shape has zero points.
		if (mapPoints == null || mapPoints.size() == 0) {
			return;
		}
		// The first point seeds a zero-size Rect and union grows it. Example: points (10,20) and
		// (30,5) give left 10, top 5, right 30, bottom 20.
		Rect bound = null;
		for(Point p : mapPoints){
			if(bound == null){
				bound = new Rect(p.x, p.y, p.x, p.y);
			}else{
				bound.union(p.x, p.y);
			}
		}
		final Rect finalRect = bound;
		BaseViewer viewer = BackStackManager.getInstance().getCurrent().getViewer();
		// The map animates only when the current page's viewer is a MapPageViewer; otherwise the
		// bound is computed and discarded.
		if (viewer != null && viewer instanceof MapPageViewer) {
			final Rect mapRect = ((MapPageViewer) viewer).getMapRectProvider().getRect();
			CoordinateUtil.adjustRect(mapRect, LayoutUtils.isNotPortrait());
			final MapCenterManager mapCenterManager = MapCenterManager.getInstance();
			mapCenterManager.startAnimation(new Listener.GenericListener<MapAnimEvent>() {

				@Override
				public void onEvent(MapAnimEvent mapEvent) {
					switch (mapEvent.getEvent()) {
					// Only the START event acts: elevation and heading are set before fitRect, so
					// the fit applies to that view. All other events are ignored.
					case START:
						mapCenterManager.setElevation(90);
						mapCenterManager.setHeading(0);
						mapCenterManager.fitRect(finalRect, mapRect);
						break;

					default:
						break;
					}
				}
			});
		}
	}

	public void clear() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearStaticPart, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] state = {this, joinPoint};
			aspect.aroundControllerMethod(new AreaRuleClearCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doClear(AreaRuleController controller, JoinPoint joinPoint) {
		controller.overlayManager.clearAreaRule();
	}

	/**
	 * Returns false for a null item, a null shape array or an empty one.
	 */
	private boolean hasRuleShape(AreaRuleItem areaRuleItem) {
		if (areaRuleItem == null) {
			return false;
		}
		RuleShape[] ruleShapes = areaRuleItem.getRuleShape();
		return (ruleShapes != null && ruleShapes.length != 0);
	}

	/**
	 * Declaring a RuntimeException return type lets callers write throw rethrow(...), but the
	 * method itself always throws.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
