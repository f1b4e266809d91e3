/*
 * Checks that a car added while signed in reaches the server and comes back after a logout. The
 * test signs in, adds a plate through the user centre and polls the bind endpoint as another
 * device until that plate is listed. It then logs out, expecting no cars on the phone, and signs
 * in again, waiting for the car to be restored with its engine and class numbers.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.manager.ViolationManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 45, my cars sync: a car added (user centre "违章") goes up as the signed-in user's car, so a second phone signing in
 * gets it; logging out clears the phone's cars, and signing in again brings the car back with its plate and numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsJobTest {

    @Test
    public void carsComeBackAtSignIn() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        FavoriteHomeJobTest.tapItem(a.findViewById(R.id.llyt_user_func), 0, 4); // 违章
        assertTrue(AppRun.current() instanceof AddCarPage);
        ViolationLookupJobTest.addCar(a, "沪", "A12345");
        assertTrue(AppRun.await(() -> AppRun.current() instanceof ViolationCarListPage));

        UserInfo user = UserSessionManager.getInstance().getUserInfo();
        // The session's id and token are read after sign-in, so the other device asks for this
        // same user's cars.
        JSONObject bind = new JSONObject().put("userId", user.getUserId()).put("userToken", user.getUserToken());
        // The upload may land after the page change, so the request is polled; a failed call or a
        // missing carList key becomes an AssertionError rather than a false result.
        assertTrue(AppRun.await(() -> {
            try {
                return AppRun.otherDevice("http://cv.navcorp.example/violation/bindUser", bind.toString(), null)
                        .getString("carList").contains("沪A12345");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        AppRun.click(a, R.id.tv_my);
        AppRun.accountCard(a.getWindow().getDecorView()).performClick();
        AppRun.idle();
        // Logout sits behind the account page's bottom text and a confirmation dialog, and the
        // zero count that follows shows its second button accepts.
        AppRun.click(a, R.id.user_info_bottom_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
        AppRun.idle();
        assertEquals(0, ViolationManager.getInstance().getCarCount());

        AppRun.signIn(a, "13800138000", "secret123");
        // The restore is asynchronous, so the test waits for exactly one car, which the map then
        // returns by its plate string.
        assertTrue(AppRun.await(() -> ViolationManager.getInstance().getCarCount() == 1));
        CarInfoBean car = ViolationManager.getInstance().getCars().get("沪A12345");
        assertEquals("EA12345", car.getEngineno());
        assertEquals("FA12345", car.getClassno());
    }
}
