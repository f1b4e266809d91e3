package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BottomGuideViewer;
import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 46: the favourites page's "编辑" opens the edit page; a favourite is renamed through its row's edit button, then both are deleted one at a time with the 删除 key. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteEditJobTest {

	@Test
	public void editPageRenamesAndDeletesFavourites() throws Exception {
		MainActivity a = AppRun.startToIndex();
		FavoriteProviderUtil.addFavorite(a, poi("天安门", 11639750, 3990850));
		FavoriteProviderUtil.addFavorite(a, poi("北京站", 11642180, 3990246));
		AppRun.click(a, R.id.tv_my);
		FavoriteHomeJobTest.tapItem(a.findViewById(R.id.llyt_user_func), 1, 4); // 收藏
		assertTrue(AppRun.current() instanceof FavoritePage);
		AppRun.click(a, R.id.tv_favorite_title_edit);
		AppRun.idle(1); // a frame lays the list out
		assertTrue(AppRun.current() instanceof FavoriteEditPage);

		// rows: 家, line, 公司, line, then each favourite and its line
		ListView list = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.favorite_list);
		list.getChildAt(4).findViewById(R.id.favorite_image_more).performClick();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.favorite_dialog_edit);
		name.setText("公司楼下");
		ShadowDialog.getLatestDialog().findViewById(R.id.favorite_dialog_edit_save).performClick();
		AppRun.idle();
		Vector<Poi> saved = FavoriteProviderUtil.queryDatasByCategory(a, 1);
		assertEquals("公司楼下", saved.get(0).getCustomName());

		list.performItemClick(null, 6, 0); // selects the second favourite
		Object viewer = AppRun.current().getViewer();
		Field guide = viewer.getClass().getDeclaredField("bottomGuideViewer");
		guide.setAccessible(true);
		BottomGuideViewer keys = (BottomGuideViewer) guide.get(viewer);
		assertEquals("删除", keys.getItem(1).getText()); // the key's label, not the dialog's question
		FavoriteHomeJobTest.tapItem(keys.getContentView(), 1, 2); // 删除
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView delete = dialog.findViewById(R.id.dialog_btn2);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		AppRun.idle();
		saved = FavoriteProviderUtil.queryDatasByCategory(a, 1);
		assertEquals(1, saved.size());
		assertEquals("公司楼下", saved.get(0).getCustomName()); // the renamed one stays

		list.performItemClick(null, 4, 0); // then the renamed one, the last
		FavoriteHomeJobTest.tapItem(keys.getContentView(), 1, 2);
		assertTrue(dialog.isShowing()); // the key opened the dialog again
		delete.performClick();
		AppRun.idle();
		assertEquals(0, FavoriteProviderUtil.queryDatasByCategory(a, 1).size());
		assertTrue(AppRun.current() instanceof FavoritePage); // nothing left to edit

		// with home set (company not) and the one favourite ticked, 全选 ticks home too: the list is not all selected yet
		Poi home = poi("王府井", 11640998, 3991130);
		home.setAddress("王府井大街");
		FavoriteProviderUtil.setupOftenAddress(a, home, 1);
		FavoriteProviderUtil.addFavorite(a, poi("天安门", 11639750, 3990850));
		AppRun.click(a, R.id.tv_favorite_title_edit);
		AppRun.idle(1);
		list = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.favorite_list);
		list.performItemClick(null, 4, 0); // ticks the favourite
		keys = (BottomGuideViewer) guide.get(AppRun.current().getViewer());
		FavoriteHomeJobTest.tapItem(keys.getContentView(), 0, 2); // 全选
		assertEquals(1, FavoritesController.InstanceHolder.INSTANCE.countSelected()); // two ticked: home and the favourite
	}

	private static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setCity("北京市");
		poi.setPoint(new Point(lon, lat));
		return poi;
	}
}
