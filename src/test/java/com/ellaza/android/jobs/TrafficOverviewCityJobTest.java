package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.PoiCity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 37, city traffic overview after a GPS fix: the board page asks the traffic service for the fix's city; a place
 * whose city has no board is refused (无法获取当前城市). With 北京 chosen in the city picker the page shows 北京's board
 * of the asked size and its publishing time.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficOverviewCityJobTest {

    @Test
    public void unknownCityIsRefusedAndBeijingShowsItsBoard() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 91.13221, 29.66036); // 拉萨: the service has no board for it
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_tmcSurvey);
        assertTrue(AppRun.current() instanceof TMCSurverPage);
        TextView hint = a.findViewById(R.id.tv_hint);
        waitFor(() -> "无法获取当前城市".equals(hint.getText().toString()));
        assertEquals("无法获取当前城市", hint.getText().toString());

        // what the city picker does when 北京 is chosen
        SelectCityPage picker = new SelectCityPage();
        picker.getPageData().setCityType(1000);
        PageManager.goForResult(picker, TMCSurverPage.TMCSURVEY_CHANGE_CITY);
        AppRun.idle();
        PoiCity beijing = new PoiCity();
        beijing.setName("北京市");
        TMCSurverPage.TMCSurverPageData chosen = new TMCSurverPage.TMCSurverPageData();
        chosen.setSelectedCity(beijing);
        picker.setResult(-1, chosen);
        PageManager.back();
        AppRun.idle();

        ImageView board = a.findViewById(R.id.img_survey);
        waitFor(() -> board.getDrawable() instanceof BitmapDrawable && board.isShown());
        Bitmap image = ((BitmapDrawable) board.getDrawable()).getBitmap();
        assertNotNull(image);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        assertTrue(((TextView) a.findViewById(R.id.survey_date)).getText().toString().matches("发布时间:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.survey_date).getVisibility());
    }

    /** The board is asked on a worker thread and its answer handed to the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
    }
}
