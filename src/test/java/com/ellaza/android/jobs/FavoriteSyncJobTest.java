package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 46, cloud sync: signing in from the user centre brings the favourites the server holds into the phone's favourites; a favourite added then goes up to the server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    @Test
    public void favouritesSyncBothWays() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        // the sign-in sync (all its categories) ends before the user opens the favourites
        assertTrue(AppRun.await(() -> FavoriteProviderUtil.queryDatasByCategory(a, 1).size() == 2 && !SyncManager.getInstance().isRunning()));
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
        String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        assertTrue(AppRun.await(() -> {
            try {
                return AppRun.otherDevice("https://usercenter.example/uc/favorites/get/favorite//0", null, token)
                        .toString().contains("北京站");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
