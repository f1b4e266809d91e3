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
        AppRun.findText(activity.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserAddCarPage);

        ((EditText) activity.findViewById(R.id.et_car_licence)).setText("a12345");
        AppRun.click(activity, R.id.btn_add_car);
        assertEquals("添加成功", AppRun.toastText());
        assertTrue(AppRun.current() instanceof UserCarPage);
        List<UserCarBean> cars = UserCarProviderUtil.getAll(activity);
        assertEquals(1, cars.size());
        assertEquals("京A12345", cars.get(0).getCarPlateNum());
        assertTrue(cars.get(0).isCommonlyCar());
    }



}
