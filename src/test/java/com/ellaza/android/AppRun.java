package com.ellaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the app as a new user would (permissions allowed, consent accepted) to the index page. */
public final class AppRun {

    private AppRun() {
    }

    public static MainActivity startToIndex() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        View agree = activity.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            idle(10);
        }
        return activity;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static BasePage current() {
        return BackStackManager.getInstance().getCurrent();
    }

    public static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on " + current());
        }
        view.performClick();
        idle();
    }
}
