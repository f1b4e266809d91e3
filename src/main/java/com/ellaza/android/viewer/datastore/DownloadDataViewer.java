/*
 * Shows a download menu with two entries, offline navigation data and navigation voice, under a
 * title, and opens a separate page for each entry when it is tapped. appear() first does one-time
 * setup when the viewer is initialised: it loads resources, sets the title text and reads the
 * is_toyota flag from the page data. Each time a layout is set up, it then styles the title for
 * portrait or landscape and binds the item listeners. The is_toyota flag is passed on to the
 * offline data page and hides the voice entry.
 */
package com.ellaza.android.viewer.datastore;

import android.content.res.Resources;
import android.view.View;

import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds = { R.layout.lay_downloaddata, R.layout.lay_land_downloaddata })
public class DownloadDataViewer extends BaseViewer2 {
	@ViewInject(id = R.id.download_title)
	TitleViewer titleViewer;
	@ViewInject(id = R.id.v_offline_navi)
	DataStoreItemViewer offlineNaviItem;
	@ViewInject(id = R.id.v_navi_voice)
	DataStoreItemViewer voiceNaviItem;
	private Resources resources;
	private boolean toyota;

	@Override
	public void appear() {
		// bindListeners reads strings through resources, so this block must have run before the
		// layout block below first calls it.
		if (isInitViewer()) {
			resources = getContext().getResources();
			titleViewer.setAreaTextRes(R.string.data_store_downloaddata, TitleViewer.TitleArea.MID);
			// Bundle.getBoolean gives false for a missing key, so the voice entry stays visible
			// unless the caller sets the flag.
			toyota = getPageData().getBundle().getBoolean("is_toyota");
		}

		if (isInitLayout()) {
			if (isNotPortrait()) {
				titleViewer.getContentView().setBackgroundResource(R.color.bg_h);
			} else {
				titleViewer.getContentView().setBackgroundResource(
						com.ellaza.enavi.ar.jni.R.color.BC2);
			}
			bindListeners();
		}
		// This is checked on every layout setup, so the voice entry is hidden again in whichever
		// layout, portrait or landscape, is newly set up.
		if (toyota && isInitLayout()) {
			voiceNaviItem.getContentView().setVisibility(View.GONE);
		}
	}

	private void bindListeners() {

		// 离线导航
		offlineNaviItem.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataStorePage page = new DataStorePage();
				// Passes the same flag on, so the next page runs in the same mode as this one.
				page.getPageData().getBundle().putBoolean("is_toyota", toyota);
				PageManager.go(page);
			}
		});
		// 导航语音
		voiceNaviItem.setTitle(resources.getString(R.string.data_store_viocenavi));
		voiceNaviItem.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new DatastoreDialectPage());
			}
		});

		// In landscape the second text is a visible subtitle with the hint hidden; in portrait the
		// sub-content is hidden and the same text is only stored as the item's tag.
		if (isNotPortrait()) {
			offlineNaviItem.setTitle(resources.getString(R.string.data_store_offlinenavi));
			offlineNaviItem.setSubtitle(resources.getString(R.string.data_store_offlinenavi1));
			offlineNaviItem.setHintVisible(false);
		} else {
			offlineNaviItem.setTitle(resources.getString(R.string.data_store_offlinenavi));
			offlineNaviItem.setSubContentVisible(false);
			offlineNaviItem.setTag(resources.getString(R.string.data_store_offlinenavi1));
		}
	}
}
