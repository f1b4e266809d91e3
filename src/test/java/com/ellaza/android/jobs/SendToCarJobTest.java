package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 52, send to car: the share dialog's "send to car" page (signed in) lists the car brands the service holds; a brand sends the place, and the service confirms it. */
@RunWith(RobolectricTestRunner.class)
public class SendToCarJobTest {

    @Test
    public void placeIsSentToBrandCar() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        // what the share dialog opens for a signed-in user (ShareDialog.goSend2Car)
        Poi poi = new Poi();
        poi.setName("天安门");
        poi.setAddress("东长安街");
        poi.setLon(11639742);
        poi.setLat(3990872);
        Send2CarPage page = new Send2CarPage();
        page.getPageData().setPoi(poi);
        PageManager.go(page);
        AppRun.idle();
        ListView brands = (ListView) a.findViewById(R.id.listView);
        assertTrue(AppRun.await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 6));

        brands.performItemClick(null, 1, 1);
        assertEquals("发送成功", AppRun.awaitToast());
    }
}
