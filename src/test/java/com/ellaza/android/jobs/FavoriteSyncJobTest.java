package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 46, cloud sync: signing in from the user centre with home and company on the phone offers to take them into
 * the account (是), sends them up and brings the favourites the server holds into the phone's favourites; a favourite
 * added then goes up to the server; after logout and login favourites, home and company come back.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    @Test
    public void favouritesSyncBothWays() throws Exception {
        MainActivity a = AppRun.startToIndex();
        FavoriteProviderUtil.setupOftenAddress(a, AppRun.place("王府井", 3991130, 11640998), 1);
        FavoriteProviderUtil.setupOftenAddress(a, AppRun.place("如家酒店", 3990500, 11642500), 2);
        AppRun.signIn(a, "13800138000", "secret123");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.dialog_btn2).performClick(); // 是
        // the sign-in sync (all its categories) ends before the user opens the favourites
        assertTrue(AppRun.await(() -> FavoriteProviderUtil.queryDatasByCategory(a, 1).size() == 2 && !SyncManager.getInstance().isRunning()));
        String often = server("often_use");
        assertTrue(often, often.contains("王府井") && often.contains("如家酒店"));
        Vector<Poi> favourites = FavoriteProviderUtil.queryDatasByCategory(a, 1);
        assertTrue(favourites.get(0).getName().equals("天安门") || favourites.get(1).getName().equals("天安门"));

        FavoriteHomeJobTest.tapItem(a.findViewById(R.id.llyt_user_func), 1, 4); // 收藏
        assertTrue(AppRun.current() instanceof FavoritePage);
        AppRun.idle(2);
        Poi poi = new Poi();
        poi.setName("北京站");
        poi.setCity("北京市");
        poi.setPoint(new Point(11642180, 3990246));
        FavoriteProviderUtil.addFavorite(a, poi);
        assertTrue(AppRun.await(() -> server("favorite").contains("北京站")));

        // logout from the profile, then sign in again from the user centre
        PageManager.back();
        AppRun.idle();
        AppRun.accountCard(a.getWindow().getDecorView()).performClick();
        AppRun.idle();
        AppRun.click(a, R.id.user_info_bottom_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick(); // 退出登录
        AppRun.idle(2);
        assertEquals(0, FavoriteProviderUtil.queryDatasByCategory(a, 1).size());
        AppRun.signIn(a, "13800138000", "secret123");
        assertTrue(AppRun.await(() -> FavoriteProviderUtil.queryDatasByCategory(a, 1).size() == 3 && !SyncManager.getInstance().isRunning()));
        assertEquals("王府井", FavoriteProviderUtil.queryOftenAddressByTrench(a, 1, true).getName());
        assertEquals("如家酒店", FavoriteProviderUtil.queryOftenAddressByTrench(a, 2, true).getName());
    }

    /** The places of a category the server holds for the signed-in user, as another device of the user reads them. */
    private static String server(String category) {
        try {
            return AppRun.otherDevice("https://usercenter.example/uc/favorites/get/" + category + "//0", null,
                    UserSessionManager.getInstance().getUserInfo().getUserToken()).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
