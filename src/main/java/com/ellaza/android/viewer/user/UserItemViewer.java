/*
 * Base for user-center viewers that gives a list item its title and right-side type, then picks
 * title color and size by orientation: one style when not portrait, another in portrait.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.component.SimpleItemViewer;

public abstract class UserItemViewer extends BaseViewer2 {
	protected void configureItem(SimpleItemViewer item, int titleResId, SimpleItemViewer.ItemRightType type) {
		item.setTitle(titleResId);
		item.setRightType(type);

		if (isNotPortrait()) {
			item.setTitleColor(R.color.FC9);
			item.setTitleSize(R.dimen.F4);
		} else {
			item.setTitleColor(R.color.simple_title_color);
			item.setTitleSize(R.dimen.F2);
		}
	}
}
