package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 41, QR-code login (car, landscape): "my" -> the account card opens the QR-code login in car mode; the QR-code request fails and the page masks the code and tells so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class QrCodeLoginJobTest {

    @Test
    public void failedQrCodeRequestIsShown() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserQRCodeLoginPage);

        TextView hint = (TextView) activity.findViewById(R.id.tv_qr_code_lose_efficacy);
        for (int i = 0; i < 50 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(200);
            AppRun.idle();
        }
        // the account host doesn't answer: the code is masked and the load failure told
        assertEquals(activity.getString(R.string.fail_to_get_qr_code_hint), hint.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_qr_code_mask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_step_1).getVisibility());
    }
}
