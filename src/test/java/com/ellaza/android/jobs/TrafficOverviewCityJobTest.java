package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 37, city traffic overview after a GPS fix in 北京: the board page takes the fix's city, 北京, asks the traffic
 * service for it and shows its board of the asked size and its publishing time. After a fix in 拉萨, outside the
 * cities of the data, the page says it can't get the city.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficOverviewCityJobTest {

    @Test
    public void fixCityShowsItsBoardAndAnUnknownCityIsRefused() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 116.40374, 39.90990);
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_tmcSurvey);
        assertTrue(AppRun.current() instanceof TMCSurverPage);
        Object title = ReflectionHelpers.getField(AppRun.current().getViewer(), "titleViewer");
        List<?> right = ReflectionHelpers.getField(title, "rightViews");
        TextView city = ReflectionHelpers.callInstanceMethod(right.get(0), "getView");
        assertEquals("北京", city.getText().toString());

        ImageView board = a.findViewById(R.id.img_survey);
        AppRun.waitFor(() -> board.getDrawable() instanceof BitmapDrawable && board.isShown());
        Bitmap image = ((BitmapDrawable) board.getDrawable()).getBitmap();
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
        assertTrue(((TextView) a.findViewById(R.id.survey_date)).getText().toString().matches("发布时间:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.survey_date).getVisibility());

        PageManager.back();
        AppRun.giveFix(a, 91.13221, 29.66036); // 拉萨
        AppRun.click(a, R.id.v_tmcSurvey);
        TextView hint = a.findViewById(R.id.tv_hint);
        AppRun.waitFor(() -> "无法获取当前城市".equals(hint.getText().toString()));
        assertEquals("无法获取当前城市", hint.getText().toString());
    }
}
