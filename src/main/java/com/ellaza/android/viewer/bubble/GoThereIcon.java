/*
 * Map button drawable showing a fixed navigation icon with either the go-there or the
 * start-from-here label. Sizes, colours and both strings are read from resources once when the
 * class loads; only the label changes with the mode.
 */
package com.ellaza.android.viewer.bubble;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * @className com.ellaza.android.viewer.bubble.GoThereIcon
 * @function 地图上的"去这里/从这里出发"按钮
 */
public class GoThereIcon extends IconTextDrawable {
	public static final int MODE_GO_THERE = 0;
	public static final int MODE_FROM_HERE = 1;
	private static final int iconRadius = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_radius);
	private static final int iconTextMargin = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_text_margin);
	private static final int textSize = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_text_size);
	private static final int bgColor = GlobalUtil.getResources().getColor(R.color.go_there_bg_color);
	private static final int textColor = GlobalUtil.getResources().getColor(R.color.go_there_text_color);
	private static final String goThereText = GlobalUtil.getResources().getString(R.string.index_page_go_there);
	private static final String fromHereText = GlobalUtil.getResources().getString(R.string.index_page_from_here);
	private int mode;

	public GoThereIcon(int mode) {
		super(iconRadius, textSize, textForMode(mode), textColor, R.drawable.icon_navi_go_there, iconTextMargin,
				bgColor, GlobalUtil.getContext());
		this.mode = mode;
	}

	/**
	 * Any value other than MODE_FROM_HERE, including unknown ones, falls back to the go-there
	 * text.
	 */
	public static String textForMode(int mode) {
		String text = null;
		switch (mode) {
		case MODE_FROM_HERE:
			text = fromHereText;
			break;
		case MODE_GO_THERE:
		default:
			text = goThereText;
			break;
		}
		return text;
	}

	/**
	 *
	 * @param mode
	 *            参见 {@link #MODE_GO_THERE} , {@link #MODE_FROM_HERE}
	 * @return 若返回 true 则状态有发生改变，调用视图刷新
	 */
	public boolean setMode(int mode) {
		boolean needUpdate = false;
		// Passing the current mode again changes nothing and returns false, so the caller can skip
		// a refresh.
		if (this.mode != mode) {
			// text is not declared here, so this writes the inherited IconTextDrawable field that
			// invalidateSelf then redraws with.
			text = textForMode(mode);
			this.mode = mode;
			invalidateSelf();
			needUpdate = true;
		}
		return needUpdate;
	}
}
