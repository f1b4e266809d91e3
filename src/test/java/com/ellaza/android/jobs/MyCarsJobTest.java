package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 45, my cars: navigation settings' plate -> my cars -> add; a valid plate is written to the car provider as the common car. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsJobTest {

    @Test
    public void addingACarWritesItsRow() {
        MainActivity activity = AppRun.startToIndex();
        // the navigation settings page (opened from the settings, job 13) shows the plate line
        PageManager.go(new UserNaviSettingPage());
        AppRun.idle();
        AppRun.click(activity, R.id.tv_car_num);
        assertTrue(AppRun.current() instanceof UserCarPage);
        withText(activity.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserAddCarPage);

        ((EditText) activity.findViewById(R.id.et_car_licence)).setText("a12345");
        AppRun.click(activity, R.id.btn_add_car);
        assertEquals("添加成功", toastText());
        assertTrue(AppRun.current() instanceof UserCarPage);
        List<UserCarBean> cars = UserCarProviderUtil.getAll(activity);
        assertEquals(1, cars.size());
        assertEquals("京A12345", cars.get(0).getCarPlateNum());
        assertTrue(cars.get(0).isCommonlyCar());
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(firstText(toast.getView()));
    }

    private static CharSequence firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return firstText(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }
}
