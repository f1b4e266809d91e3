/*
 * Shows POI groups and their children as a two-level list that an ExpandableListDrawable paints as
 * the content view's background, and turns single taps on it into group toggles or child
 * callbacks. On first init, appear() routes the content view's touch events into a gesture
 * detector. showChildren() keeps only the groups that should be displayed and installs an adapter
 * that reads titles and counts from that list. onSingleTapUp hit-tests the drawable and either
 * flips the expanded state of a group or reports a child to the TapListener.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.drawable.expandable.ExpandableListDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

@ViewerSetting(layoutClasses = {
	BaseView.class
})
public class ExpandablePoiView extends BaseViewer2 implements AnnotationProvider {
	// Receives the group index, the group's tag name, the child index and, as body, the child's
	// simple name, as filled in by onSingleTapUp.
	public interface TapListener {
		void onTap(int groupIndex, String groupTitle, int childIndex, String body);
	}
	
	private GestureDetectorCompat gestureDetector;
	
	private GestureListener gestureListener = new GestureListener();
	
	private ExpandableListDrawable backgroundDrawable = new ExpandableListDrawable();
	
	private BaseExpandableListAdapter adapter;
	
	// No-op default so onSingleTapUp can call onTap before setTapListener has been used.
	private TapListener tapListener = new TapListener() {
		@Override
		public void onTap(int groupIndex, String groupTitle, int childIndex, String body) {
			
		}
	};
	private AnnotationProvider annotationProvider;
	
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// Created once on first use and then reused.
		if (annotationProvider == null) {
			// The method reference looks annotations up on the runtime class of this object, so a
			// subclass's own annotations are the ones returned.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(annotationClass);
	}


	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Point p = new Point();
			p.x = (int) e.getX();
			p.y = (int) e.getY();
			// content[0] is the group index and content[1] the child index or a marker; the code
			// below reads both entries, so the result must have at least two.
			int[] content = backgroundDrawable.hitTest(p);
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String str = " -->> onDown，content = " + Arrays.toString(content);
				Log.d(LogTag.QUERY_VIEWER, str);
				LogUtil.printConsole(str);
			}
			boolean consume = true;
			// -2 表示点中了分组标题
			if (content[1] == -2) {
				// Flips the hit group's expanded state and requests a new layout, so the list is
				// laid out again with that group opened or closed.
				boolean expanded = backgroundDrawable.isGroupExpanded(content[0]);
				backgroundDrawable.setGroupExpanded(content[0], !expanded);
				getContentView().requestLayout();
			}
			// Only a hit on a real child, with both indices 0 or more, reaches the listener; a
			// group-title hit carries -2 and stops here.
			if (content[0] >= 0 && content[1] >= 0) {
				tapListener.onTap(content[0], backgroundDrawable.getGroupTitle(content[0]), content[1], backgroundDrawable.getChildTitle(content[0], content[1]));
				// SimpleOnGestureListener returns false by default, so a child tap reports the
				// event as not consumed, while group and other taps return true.
				consume = super.onSingleTapConfirmed(e);
			}
			return consume;
		}
	}

	@Override
	public void appear() {
		if (this.isInitViewer()) {
			// Guarded by isInitViewer, so repeated appear() calls do not build a second detector
			// or touch listener.
			gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
			gestureDetector.setIsLongpressEnabled(false);
			backgroundDrawable.setSeparatorHeight(LayoutUtils.getPxByDimens(R.dimen.CT13));
			backgroundDrawable.setSeparatorInsets(LayoutUtils.getPxByDimens(R.dimen.OM1));//分割线的边距
			getContentView().setClickable(true);
			backgroundDrawable.setSeparatorColor(LayoutUtils.getColorById(R.color.LC1));//分割线颜色
			getContentView().setBackgroundDrawable(backgroundDrawable);
			getContentView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						String string = " -->> ";
						Log.d(LogTag.QUERY_VIEWER, string);
						LogUtil.printConsole(string);
					}
					// The detector's result becomes the touch listener's result, which tells the
					// view whether the event was handled.
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	public void showChildren(final ArrayList<ChildrenPoi> children) {
		// Adapter positions index this filtered list. For input [A hidden, B shown], group 0 is B,
		// and tap indices refer to B.
		ArrayList<ChildrenPoi> displayChildren = new ArrayList<ChildrenPoi>();
		for (ChildrenPoi c : children) {
			if (c.getTag().isDisplay()) {
				displayChildren.add(c);
			}
		}
		// Only the counts and titles carry data: row views are null, ids are all 0 and nothing is
		// selectable.
		backgroundDrawable.setAdapter(new BaseExpandableListAdapter() {
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return getChildTitle(groupPosition, childPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}


			@Override
			public Object getGroup(int groupPosition) {
				return getGroupTitle(groupPosition);
			}

			@Override
			public int getGroupCount() {
				return displayChildren.size();
			}


			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A group's child count is the number of POIs in that group.
				return displayChildren.get(groupPosition).getPois().size();
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			public String getGroupTitle(int groupPosition) {
				return displayChildren.get(groupPosition).getTag().getName();
			}

			public String getChildTitle(int groupPosition, int childPosition) {
				return displayChildren.get(groupPosition).getPois().get(childPosition).getSimpleName();
			}
		});
		// Requests a new layout so the list is laid out again from the new adapter.
		getContentView().requestLayout();
	}

	// Replaces the no-op default; taps are reported to whichever listener was set last.
	public void setTapListener(TapListener tapListener) {
		this.tapListener = tapListener;
	}
}
