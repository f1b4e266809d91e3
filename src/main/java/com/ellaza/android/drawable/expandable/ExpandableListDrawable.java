/*
 * Draws the groups of a BaseExpandableListAdapter as a vertical stack of ChildItemDrawable, with
 * optional separators between neighbouring groups. setAdapter copies all group and child titles as
 * strings and builds one collapsed ChildItemDrawable per group. getMinimumHeight sums the group
 * heights and separators, then caches the total in contentHeight and each group's cumulative
 * bottom in groupBottoms. Changing the expansion or the separators clears that cache. hitTest
 * relies on groupBottoms to find the group under a point, so getMinimumHeight must run after such
 * changes before hit tests are accurate.
 */
package com.ellaza.android.drawable.expandable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.BaseExpandableListAdapter;

import com.ellaza.android.drawable.ChildItemDrawable;
import com.ellaza.android.drawable.LabelDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可折叠列表。
 * <br>用于实现可折叠列表项.
 */
public class ExpandableListDrawable extends SimpleDrawable{
	/**
	 * Returned in the first slot of hitTest when no group lies under the point.
	 */
	public static final int NO_GROUP_INDEX = -1;
	public static final int NO_CHILD_INDEX = -1;
	public static final int OUTSIDE_HIT = -2;
	

	private int separatorHeight;
	private int separatorRightInset;
	private int separatorLeftInset;
	/**
	 * Running y position while groups and separators are stacked in draw.
	 */
	private int drawY;
	/**
	 * Cached total height; 0 means it has not been computed, and it is reset together with
	 * groupBottoms.
	 */
	private int contentHeight = 0;
	private int separatorColor = -1;

	private List<String> groupTitles = new ArrayList<String>();
	/** {int}代表每一组的Group以及其已展开了的Child的底部位置 */
	private List<Integer> groupBottoms = new ArrayList<Integer>();
	private List<ChildItemDrawable> groupDrawables = new ArrayList<ChildItemDrawable>();
	/**
	 * Filled by rebuildGroups from the adapter, and read by buildGroupDrawables and getChildTitle.
	 */
	private Map<String, ArrayList<String>> childTitles = new HashMap<String, ArrayList<String>>();
	private BaseExpandableListAdapter adapter;
	
	private Drawable separatorDrawable;
	private Rect tmpRect = new Rect();
	/**
	 * Bounds captured at the start of draw; drawGroup takes its left and right edges from it.
	 */
	private Rect cachedBounds;

	/**
	 * @return 返回一个点中包含的group的位置，以及(group或者grid)中所在的位置项目位置。
	 */
	public int[] hitTest(Point point) {
		// The result is {groupIndex, childIndex}. childIndex stays -1 when no group matches;
		// otherwise it is HIT_HEADER or the group's grid result. groupBottoms count from 0 while
		// each group tests against its drawn bounds, so the two agree only when this drawable's
		// top is 0.
		int groupIndex = findGroupIndex(point);
		int childIndex = -1;
		int[] indexs = new int[2];
		indexs[0] = groupIndex;
		if (groupIndex >= 0 && groupIndex < groupDrawables.size()) {
			childIndex = groupDrawables.get(groupIndex).hitTest(point);
		}
		indexs[1] = childIndex;
		return indexs;
	}

	private int findGroupIndex(Point point) {
		int groupIndex = 0;
		int y = point.y;
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String message = " -->> groupHeight = " + Arrays.toString(groupBottoms.toArray())+",y = "+y;
			Log.d(LogTag.QUERY_VIEWER, message);
			LogUtil.printConsole(message);
		}
		// groupBottoms is filled by getMinimumHeight, so every point misses until that has run.
		if(groupBottoms.size() == 0 || y < 0){
			return -1;
		}
		// Example with bottoms [100, 250, 400]: y 80 or 100 gives 0. y 180 stops the loop at 1;
		// the first test already fails at index 0, so index -1 is never read. y 500 runs past the
		// end and returns -1.
		if (y > groupBottoms.get(groupIndex)) {
			for (; groupIndex < groupBottoms.size(); groupIndex++) {
				if ((y <= groupBottoms.get(groupIndex))
						&& (y >= groupBottoms.get(groupIndex - 1))) {
					break;
				}
			}
		}
		if (groupIndex < 0 || groupIndex >= groupBottoms.size()) {
			return -1;
		}
		return groupIndex;
	}

	/**
	 * 获取Group项中标题
	 * 
	 * @return 获取当前Group中指定标题
	 */
	public String getGroupTitle(int groupIndex) {
		// groupIndex must lie within the titles captured by the last setAdapter.
		return groupTitles.get(groupIndex);
	}

	/**
	 * 获取当前Group组中的Child项目栏中的文本
	 */
	public String getChildTitle(int groupIndex, int childIndex) {
		// Children are keyed by group index, so groups with equal titles keep their own lists.
		return childTitles.get(String.valueOf(groupIndex)).get(childIndex);
	}

	private ChildItemDrawable createGroupDrawable() {
		ChildItemDrawable result = new ChildItemDrawable();
		
		// Later settings override earlier ones: the second setGridRowHeight wins, and
		// setGridTopMargin(0) replaces the top margin that setPadding set.
		result.setGridColumnCount(2);
		result.setGridRowHeight(LayoutUtils.getPxByDimens(R.dimen.F4));
		
		result.setPadding(LayoutUtils.getPxByDimens(R.dimen.M1));				// 整体边距
		result.setGridTopMargin(0);
		result.setGridTextSize(LayoutUtils.getPxByDimens(R.dimen.M1));			// 子项文字大小
		result.setGridRowSpacing(LayoutUtils.getPxByDimens(R.dimen.OM7));		// 行间距
		result.setGridRowHeight(LayoutUtils.getPxByDimens(R.dimen.CT16));
		result.setGridMargin(LayoutUtils.getPxByDimens(R.dimen.OM7));
		result.setTitleTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));			// 菜单栏文字字体大小
		result.setTitleColor(LayoutUtils.getColorById(R.color.FC4));
		result.setHeaderHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H6));				// 父项目子项目头部高度
		result.setTextOffsetX(LayoutUtils.getPxByDimens(R.dimen.handcar_navi_turnpic_margin_top));
		result.setCollapsedIcon(R.drawable.search_child_normal_icon);
		result.setExpandedIcon(R.drawable.search_child_expend_icon);
		result.setIconMarginRight(LayoutUtils.getPxByDimens(R.dimen.M1));
		
		// grid中各项的Drawable
		LabelDrawable itemDrawable = new LabelDrawable(); 
		itemDrawable.setGravity(5);
		itemDrawable.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
		itemDrawable.setFillColor(LayoutUtils.getColorById(R.color.BC16));
		result.setLabelDrawable(itemDrawable);
		// Clears both the background image and the color, so only the header text, the icon and
		// the grid are drawn; each group starts collapsed.
		result.setBackgroundImage((Drawable) null);	// to transparent;
		result.setHeaderBackground((Drawable) null);
		result.setExpanded(false);
		return result;
	}

	@Override
	public void draw(Canvas canvas) {
		cachedBounds = getBounds();
		if(Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)){
			String logMessage = " -->> myBounds = "+cachedBounds+",parent = "+Arrays.toString(groupTitles.toArray());
			Log.d(LogTag.QUERY_VIEWER, logMessage);
			LogUtil.printConsole(logMessage);
		}

		if (groupTitles == null || groupTitles.size() == 0) {
			return;
		}
		// Groups are stacked from the top. A separator goes only between neighbours, never after
		// the last group.
		drawY = cachedBounds.top;

		for (int i = 0; i < groupTitles.size(); i++) {
			drawGroup(canvas, i);
			if (i != groupTitles.size() - 1) {
				drawSeparator(canvas);
			}
		}
	}

	/** 如果未指定分隔线，或者分隔线的高度为0，返回false */
	private boolean hasSeparator() {
		return (separatorDrawable != null || separatorColor != -1) && separatorHeight > 0;
	}

	private void drawSeparator(Canvas canvas) {
		if (hasSeparator()) {
			Rect bounds = getBounds();
			tmpRect.set(bounds.left + separatorLeftInset, drawY, bounds.right - separatorRightInset,
					drawY + separatorHeight);
			if (separatorDrawable != null) {
				separatorDrawable.setBounds(tmpRect);
				separatorDrawable.draw(canvas);
			} else if (separatorColor != -1) {
				int originColor = paint.getColor();
				paint.setColor(separatorColor);
				canvas.drawRect(tmpRect, paint);
				paint.setColor(originColor);
			}
			// drawY advances only when a separator is drawn, which matches getMinimumHeight adding
			// separatorHeight only when hasSeparator is true.
			drawY += separatorHeight;
		}
	}

	@Override
	public int getMinimumHeight() {
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String logMessage = " -->> adapter = " + adapter + ",miniHeight = " + contentHeight + ",groupHeight = "
					+ Arrays.toString(groupBottoms.toArray())+"drawables = "+groupDrawables.size();
			Log.d(LogTag.QUERY_VIEWER, logMessage);
			LogUtil.printConsole(logMessage);
		}
		if (adapter == null) {	// 这种情况下，还没有设置adapter。
			return 0;
		}

		if (contentHeight != 0 && groupBottoms.size() != 0) {	// 这种情况下，直接从缓存中获取。
			return contentHeight;
		}
		
		// Reached through clearGroupBottoms, contentHeight is 0 here, so the sum starts from zero.
		// Example: heights 80, 232 and 80 with a 2-pixel separator give bottoms [82, 316, 396] and
		// a total of 396; each bottom includes the separator after its group. With no groups the
		// list stays empty, so the sum is redone on every call.
		boolean empty = groupBottoms.isEmpty();
		for (int i = 0; i < groupDrawables.size(); i++) {
			contentHeight += groupDrawables.get(i).getMinimumHeight();
			contentHeight += hasSeparator() && i != groupDrawables.size() - 1 ? separatorHeight : 0;
			
			if (empty) {	// 仅在groupBottoms为空时，才记录各组的底部位置。
				groupBottoms.add(contentHeight);
			}
		}
		return contentHeight;
	}

	// ---- 逻辑方法。--------------------------------------------------

	/**
	 * 构建Group Drawables,以及其对应的Child项目
	 */
	private void buildGroupDrawables() {
		// index follows the order of groupTitles, so each drawable gets the child list stored for
		// its own position.
		Iterator<String> iterator = groupTitles.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			String title = iterator.next();
			ChildItemDrawable groupDrawable = createGroupDrawable();
			groupDrawable.setTitle(title);
			groupDrawable.setGridItems(childTitles.get(String.valueOf(index++)));
			groupDrawables.add(groupDrawable);
		}
	}

	private void drawGroup(Canvas canvas, int groupIndex) {
		ChildItemDrawable drawable = groupDrawables.get(groupIndex);
		// Each group takes exactly its own minimum height, whether collapsed or expanded.
		int minimiumHeight = drawable.getMinimumHeight();
		drawable.setBounds(new Rect(cachedBounds.left, drawY, cachedBounds.right, drawY + minimiumHeight));
		drawable.draw(canvas);
		drawY += minimiumHeight;
	}

	public void setAdapter(BaseExpandableListAdapter adapter) {
		this.adapter = adapter;
		contentHeight = 0;
		rebuildGroups();
		invalidateSelf(); // must rebuild.
	}

	private void rebuildGroups() {
		// The adapter is read only here, and values become strings through concatenation (null
		// becomes "null"). Later changes to the adapter appear only after another setAdapter.
		int groupCount = adapter.getGroupCount();
		clearGroupBottoms();
		groupTitles.clear();
		groupDrawables.clear();
		childTitles.clear();
		for (int i = 0; i < groupCount; i++) {
			groupTitles.add(adapter.getGroup(i)+"");
			int childrenCount = adapter.getChildrenCount(i);
			ArrayList<String> childs = new ArrayList<String>(childrenCount);
			for (int j = 0; j < childrenCount; j++) {
				childs.add(adapter.getChild(i, j)+"");
			}
			// Child lists are keyed by group index, and buildGroupDrawables looks
			// lists up by index.
			childTitles.put(String.valueOf(i), childs);
		}
		buildGroupDrawables();
	}

	private void clearGroupBottoms() {
		// Both are cleared together so that getMinimumHeight recomputes and accumulates from zero.
		groupBottoms.clear();
		contentHeight = 0;
	}

	/**
	 * 设置指定组的展开状态
	 */
	public void setGroupExpanded(int groupIndex, boolean expanded) {
		// The cached bottoms are cleared even for an out-of-range index, which changes nothing
		// else.
		clearGroupBottoms();
		if (groupIndex >= 0 && groupIndex < groupDrawables.size()) {
			groupDrawables.get(groupIndex).setExpanded(expanded);
		} else {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				Log.d(LogTag.QUERY_VIEWER, " -->> \u9690\u85cf\u5931\u8d25");
				LogUtil.printConsole(" -->> \u9690\u85cf\u5931\u8d25");
			}
		}
		invalidateSelf();
	}

	public boolean isGroupExpanded(int groupIndex) {
		if (groupIndex >= 0 && groupIndex < groupDrawables.size()) {
			return groupDrawables.get(groupIndex).isExpanded();
		} else {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				Log.d(LogTag.QUERY_VIEWER, " -->> \u9690\u85cf\u5931\u8d25");
				LogUtil.printConsole(" -->> \u9690\u85cf\u5931\u8d25");
			}
			return false;
		}

	}

	/** 设置各组之间的分隔线 */
	public void setSeparatorDrawable(Drawable childSeparator) {
		this.separatorDrawable = childSeparator;
		// Separators shift every later group's bottom, so the height cache is cleared.
		clearGroupBottoms();
		invalidateSelf();
	}

	/** 设置各组之间的分隔线的高度 */
	public void setSeparatorHeight(int childSeparatorHeight) {
		this.separatorHeight = childSeparatorHeight;
		clearGroupBottoms();
		invalidateSelf();
	}

	public void setSeparatorColor(int separatorColor) {
		this.separatorColor = separatorColor;
		clearGroupBottoms();
		invalidateSelf();
	}

	/** 设置左右的inset为相同的值。 */
	public void setSeparatorInsets(int separatorInset) {
		// Insets only move separators sideways, so, unlike the other separator setters, this keeps
		// the height cache.
		this.separatorLeftInset = this.separatorRightInset = separatorInset;
		invalidateSelf();
	}

	public void setSeparatorLeftInset(int separatorLeftInset) {
		this.separatorLeftInset = separatorLeftInset;
		invalidateSelf();
	}

	public void setSeparatorRightInset(int separatorRightInset) {
		this.separatorRightInset = separatorRightInset;
		invalidateSelf();
	}

}
