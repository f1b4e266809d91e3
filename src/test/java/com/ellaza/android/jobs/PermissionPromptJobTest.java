/*
 * Drives a first start without permissions. 同意 on the consent page starts
 * PermissionDispatcherActivity, which requests exactly PermissionManager.REQUIRED_PERMISSIONS.
 * Granting them all finishes the dispatcher, and after the guide is left the index page is the
 * only page on the back stack. The test then asks for the camera on demand through the same
 * dispatcher and checks that empty result arrays reach the callback as a denial.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionDispatcherActivity;
import com.ellaza.android.util.permission.PermissionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 2 and 3: on a first start without permissions, after 同意 the app asks for the required ones through PermissionDispatcherActivity; once allowed the start goes on to the index page, the only page left. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptJobTest {

    @Test
    public void requiredPermissionsAreAskedAndGrantingContinuesTheStart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle(10);
        AppRun.click(activity, R.id.btn_agree);
        AppRun.idle(10);

        // The next started activity must be the dispatcher's intent, and building the dispatcher
        // from it is what makes the permission request itself.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionDispatcherActivity.class.getName(), prompt.getComponent().getClassName());
        ActivityController<PermissionDispatcherActivity> dispatcher =
                Robolectric.buildActivity(PermissionDispatcherActivity.class, prompt).setup();
        String[] asked = shadowOf(dispatcher.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PermissionManager.REQUIRED_PERMISSIONS, asked);

        // The user allows all three at the system prompt.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granting through the shadow application and passing an all-granted result array keep the
        // permission state and the callback's input in agreement.
        app.grantPermissions(asked);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The request code is read back from the dispatcher's own request, so the result answers
        // the request it is waiting on.
        dispatcher.get().onRequestPermissionsResult(
                shadowOf(dispatcher.get()).getLastRequestedPermission().requestCode, asked, results);
        AppRun.idle(10);
        // The dispatcher finishing itself shows the result was handled before the start goes on.
        assertTrue(dispatcher.get().isFinishing());
        AppRun.leaveGuide(activity, false);
        AppRun.idle(10);
        assertTrue(AppRun.current() instanceof IndexPage);
        assertNull(BackStackManager.getInstance().getPrev());   // the consent page has left the stack

        // On demand (the scanner's camera): the system prompt is interrupted, so both result arrays
        // come back empty. That grants nothing.
        String[] answer = new String[1];
        // A one-element array lets the anonymous callback record which branch ran, since a local
        // it captures must be effectively final.
        PermissionManager.SingletonHolder.INSTANCE.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                answer[0] = "granted";
            }

            @Override
            public void onDenied(String... permissions) {
                answer[0] = "denied";
            }
        }, PermissionManager.REQUEST_CAMERA, Manifest.permission.CAMERA);
        PermissionDispatcherActivity camera = Robolectric.buildActivity(
                PermissionDispatcherActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Empty permission and result arrays, as when the prompt is interrupted, must lead to
        // onDenied and not onGranted.
        camera.onRequestPermissionsResult(PermissionManager.REQUEST_CAMERA, new String[0], new int[0]);
        assertEquals("denied", answer[0]);
    }
}
