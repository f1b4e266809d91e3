/*
 * Keeps the search page title bar in step with the host's menu mode, POI purpose, orientation and
 * panel state. Each refresh captures these as a TitleState and diffs it against the previous
 * snapshot. The resulting change set decides which parts of the TitleViewer and the main and side
 * TitleSearchViewers are rewritten. setViews must come before refresh, since applyState uses all
 * three views. reset drops the snapshot, so the next refresh treats every part as changed.
 */
package com.ellaza.android.viewer.search;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

import java.util.EnumSet;

/**
 * 搜索页的标题栏操作类
 */
public class SearchTitleBar {
	
	/**
	 * Read only in the constructor through loadQueryState, so later menu mode changes in the page
	 * data are not seen.
	 */
	private MenuMode mode;
	private SpecifyPoiPurpose poiPurpose;
	
	private TitleViewer titleViewer;
	private TitleSearchViewer mainTitleBar;
	private TitleSearchViewer sideTitleBar;
	private final SearchResultViewer host;
	/**
	 * Null after construction or reset; diff then reports all four changes.
	 */
	private TitleState lastState;
	
	/**
	 * 配置要操作的标题栏
	 * @param titleViewer 标题栏
	 * @param mainTitleBar 大窗下主搜索栏
	 * @param sideTitleBar 侧栏搜索栏
	 */
	public void setViews(TitleViewer titleViewer, TitleSearchViewer mainTitleBar
			, TitleSearchViewer sideTitleBar) {
		this.titleViewer = titleViewer;
		this.mainTitleBar = mainTitleBar;
		this.sideTitleBar = sideTitleBar;
	}
	
	public SearchTitleBar(SearchResultViewer host) {
		this.host = host;
		loadQueryState();
	}

	/**
	 * 当前模式是否需要搜索框
	 */
	private boolean shouldShowSearch() {
		// Return mode hides the search box in any orientation; otherwise non-portrait always shows
		// it, and portrait shows it unless the panel state is 3.
		if (isReturnMode()) return false;
		if (host.isNotPortrait()) return true;
		
		return currentMode() != 3;
	}
	private int currentMode() {
		return host.getPanelState();
	}
	/**
	 * 当前模式是否需要普通标题
	 */
	private boolean shouldShowTitleViewer() {
		// Example: portrait, not return mode, panel state 2 gives false here and true from
		// shouldShowSearch.
		return host.isNotPortrait() 
				||	isReturnMode()
				|| 	currentMode() == 3; 
	}
	/**
	 * 加载当前列表菜单状态
	 */
	private void loadQueryState() {
		mode = host.getSearchPageData().getMenuMode();
		poiPurpose  = host.getSearchPageData().getSpecifyPurpose();
	}

	@NonNull
	private String getTitleText() {
		String title;
		// Return mode shows the purpose prompt; otherwise the response keyword, or null when there
		// is no response.
		if (isReturnMode()) {
			title = getHintText();
		} else {
			NormalQueryResponse response = host.getSearchPageData().getResponse();
			title = response == null ? null : response.getKeyWord();//关键字
		}
		return title;
	}
	@NonNull
	private String getRightText() {
		// Non-portrait, or panel state 1 or 2, yields an empty string, which applyState turns into
		// a hidden right area.
		if (host.isNotPortrait()) return "";
		switch (currentMode()) {
		case 1:
		case 2:
			return "";
		default:
			return GlobalUtil.getResources().getString(R.string.map);
		}
	}
	private String getHintText() {
		// Empty outside return mode or without a purpose; the three via points share one prompt.
		if (poiPurpose == null || !isReturnMode()) return "";
		switch (poiPurpose) {
		case HOME: return "请选择家";
		case COMPANY: return "请选择公司";
		case ORIGIN: return "请选择起点";
		case TERMINAL: return "请选择终点";
		case VIA1:
		case VIA2:
		case VIA3: return "请选择途经点";
			default:
				return "";
		}
	}
	private boolean isReturnMode() {
		return mode == MenuMode.RETURN;
	}
	
	/**
	 * 刷新所有状态
	 */
	public void refresh() {
		// The new snapshot is built before logging so the logged diff matches what applyState will
		// use.
		TitleState  oldState = lastState;
		lastState = new TitleState();
		if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
			String s = " -->> change = " + lastState.diff(oldState);
			Log.d(LogTag.UI_TITLE, s);
			LogUtil.printConsole(s);
		}
		applyState(oldState, lastState);
	}
	
	/**
	 * The main bar's title viewer is detached first and reattached below only while search is
	 * shown.
	 */
	private View applyState(TitleState oldState, TitleState newState) {
		//清除旧状态
		mainTitleBar.setTitleViewer(null);
		//计算差异
		EnumSet<TitleChange> diffSet = newState.diff(oldState);
		
		//无论什么模式, 中部文本都是一个TitleViewer
		titleViewer.setAreaText(newState.titleText, TitleArea.MID);
		// Hints are rewritten when the title changed, and also on every refresh with a non-empty
		// title.
		if (diffSet.contains(TitleChange.TITLE) || !TextUtils.isEmpty(newState.titleText)) {
			String title = newState.titleText;
			mainTitleBar.setHint(title);
			sideTitleBar.setHint(title);
			
		}
		//设置右侧
		if (diffSet.contains(TitleChange.RIGHT_STR)) {
			String str = newState.rightText;
			if (TextUtils.isEmpty(str)) {
				titleViewer.setAreaVisible(false, TitleArea.RIGHT);
			} else {
				titleViewer.setAreaText(str, TitleArea.RIGHT);
				titleViewer.setAreaVisible(true, TitleArea.RIGHT);
			}
		}
		//设置中部
		if (diffSet.contains(TitleChange.IS_HAS_TITLE_VIEWER)) {
			if (newState.showTitleViewer) {
				//设置中部显示的是 搜索框
				if (newState.showSearch) {
					mainTitleBar.setTitleViewer(titleViewer);
				} else {
					titleViewer.setAreaText(newState.titleText, TitleArea.MID);
				}
				titleViewer.setAreaVisible(true, TitleArea.MID);
			} else {
				titleViewer.setAreaVisible(false, TitleArea.MID);
			}
		}
		//搜索框状态改变了
		if (diffSet.contains(TitleChange.IS_HAS_SEARCH) || newState.showSearch) {
			if (newState.showSearch) {
				mainTitleBar.setTitleViewer(titleViewer);
			} else {
				titleViewer.setAreaText(newState.titleText, TitleArea.MID);
			}
		}
		
		// The main bar is redrawn only when it hosts the title viewer and search is shown.
		if (newState.showSearch && newState.showTitleViewer) {
			mainTitleBar.refresh();
		}
		//返回
		return newState.showTitleViewer ? 
					titleViewer.getContentView()
					: sideTitleBar.getContentView();
	}
	
	/**
	 * 重置标题栏状态
	 */
	public void reset() {
		//重置为原始状态
		lastState = null;
	}
	/**
	 * 标题状态
	 */
	private class TitleState {
		/**
		 * Field initializers call the outer methods at construction, so each instance is a
		 * snapshot of host state at that moment.
		 */
		String titleText = getTitleText();
		String rightText = getRightText();
		/** 是否有标题viewer(包括搜索框) */
		boolean showTitleViewer = shouldShowTitleViewer();
		/** 是否有搜索框 */
		boolean showSearch = shouldShowSearch();
		/**
		 * 和另一个状态比较
		 * 是否有不同的值.
		 * @param other 另一个状态
		 */
		EnumSet<TitleChange> diff(TitleState other) {
			EnumSet<TitleChange> set;
			// With no earlier state, every part counts as changed and is applied in full.
			if (other == null) {
				set = EnumSet.allOf(TitleChange.class);
				return set;
			}
			
			set = EnumSet.noneOf(TitleChange.class);
			// The title can be null, so it is compared with StringUtil.isEquals, while the right
			// text is compared with equals.
			if (!StringUtil.isEquals(titleText, other.titleText)) {
				set.add(TitleChange.TITLE);
			}
			if (!rightText.equals(other.rightText)) {
				set.add(TitleChange.RIGHT_STR);
			}
			if (showTitleViewer != other.showTitleViewer) {
				set.add(TitleChange.IS_HAS_TITLE_VIEWER);
			}
			if (showSearch != other.showSearch) {
				set.add(TitleChange.IS_HAS_SEARCH);
			}
			return set;
		}
		
	}
	enum TitleChange {
		TITLE,
		RIGHT_STR,
		IS_HAS_TITLE_VIEWER,
		IS_HAS_SEARCH
	}
}
