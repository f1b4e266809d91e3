/*
 * Viewer for a search with no usable result, showing the query keyword in its title and a
 * HintViewer message chosen by mode. Visibility and mode are kept in fields, so appear can reapply
 * them to a freshly inflated layout.
 */
package com.ellaza.android.viewer.search;

import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds = { R.layout.lay_search_none_viewer, R.layout.lay_search_none_land_viewer })
public class SearchNoneViewer extends BaseViewer2 {

	@ViewInject(id = R.id.hint)
	HintViewer hintView; // 提示
	@ViewInject(id = R.id.none_title)
	TitleViewer titleView;

	// Cached so setVisible can skip redundant updates and appear can restore the state after a
	// view change.
	private boolean visible; // 是否显示
	private int currentMode; // 当前状态

	public SearchNoneViewer() {
		visible = false;
	}

	/**
	 * 设置可见性
	 */
	public void setVisible(boolean visible) {
		// Returns early on the same value, so repeated calls do not touch the view.
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		ViewUtil.setShow(this.visible, getContentView());
	}

	/**
	 * 设置提示
	 */
	public void setMode(int mode) {
		// Stored before showing so the mode survives a view change; it stays 0 if never set.
		this.currentMode = mode;
		hintView.showHint(mode);
	}

	/**
	 * 是否显示
	 */
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			PageData basePage = getPageData();
			SearchPageData searchData;
			NormalQueryResponse normalPO;
			// The keyword is set only when the page data is a SearchPageData with a non-null
			// response; otherwise the title is left as it is.
			if (basePage instanceof SearchPageData) {
				searchData = (SearchPageData) basePage;
				normalPO = (NormalQueryResponse) searchData.getResponse();
				if (normalPO != null) {
					String keyWord = normalPO.getKeyWord();
					titleView.setAreaText(keyWord, TitleViewer.TitleArea.MID);
				}
			}
		}
		if (isViewChange()) {
			ViewUtil.setShow(visible, getContentView());
			hintView.showHint(currentMode);
		}
	}

}
