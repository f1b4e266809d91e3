package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.query.bean.Poi;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 46, cloud sync: signing in from the user centre syncs the account's favourites, and those the server holds come into the phone's favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    @Test
    public void signInBringsServerFavourites() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        assertTrue(AppRun.await(() -> FavoriteProviderUtil.queryDatasByCategory(a, 1).size() == 2));
        Vector<Poi> favourites = FavoriteProviderUtil.queryDatasByCategory(a, 1);
        assertTrue(favourites.get(0).getName().equals("天安门") || favourites.get(1).getName().equals("天安门"));
    }
}
