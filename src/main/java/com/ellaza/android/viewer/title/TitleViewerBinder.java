/*
 * Docks a TitleSearchViewer in a TitleViewer's centre. It sets a back icon in the title's right
 * area, pads the title by OM1 on each side, and makes the search bar transparent. It then links
 * the bar back to the title, which makes the bar's later refresh calls use the TitleViewer
 * layouts.
 */
package com.ellaza.android.viewer.title;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class TitleViewerBinder {
	public TitleViewerBinder() {
	}
	
	public static void attachSearchViewer(TitleViewer parent, TitleSearchViewer child) {
		parent.setAreaIcon(GlobalUtil.getResources().getDrawable(R.drawable.btn_back_land), 0, 0, TitleViewer.TitleArea.RIGHT);
		int padding = LayoutUtils.getPxByDimens(R.dimen.OM1);
		parent.getContentView().setPadding(padding,0,padding,0);
		parent.addCenterView(child.getContentView());
		child.setBackgroundRes(R.color.transparent);
		child.setTitleViewer(parent);
	}
}
