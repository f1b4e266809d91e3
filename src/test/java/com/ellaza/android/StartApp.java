package com.ellaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: starts the local server for the app's online services, mounts the external storage as a device has it, launches the manifest's launcher activity through its lifecycle, lets the main
 * looper run the start tasks (accepting the first start's consent as a new user would), prints the screen's visible text and writes the screen to
 * target/screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dactivity=NAME starts another activity of the manifest, -Ddata=URI gives it the intent's data,
 * -Dlandscape=true turns the screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer.start();
        AppRun.mountExternalStorage();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = System.getProperty("activity", intent.getComponent().getClassName());
        if (Boolean.getBoolean("landscape")) {
            org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        }
        // The user allows what the app asks for, as a new user would at its permission prompts.
        String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, new Intent(intent).setClassName(context, name)
                        .setData(System.getProperty("data") == null ? null : android.net.Uri.parse(System.getProperty("data")))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity activity = controller.get();
        // A new user accepts the terms and privacy consent of the first start.
        View agree = activity.findViewById(com.ellaza.android.mapbarmap.R.id.btn_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // ... and pages through the first start's guide to the index page.
        if (AppRun.leaveGuide(activity, false)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== " + name + " started " + next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows:");
        printText(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Copied from the window as the device's renderer draws it: a view's canvas is the view's
        // size there (the map icons centre their art on it), not the whole screen's as in a
        // software draw of the decor view.
        android.view.PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new android.os.Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
