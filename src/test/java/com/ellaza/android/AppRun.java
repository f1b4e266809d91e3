package com.ellaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.NaviMapView;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Test helper: starts the app as a new user would (permissions allowed, consent accepted) to the index page, with the local server for its online services. */
public final class AppRun {

    private AppRun() {
    }

    /** The started MainActivity's controller, through which the device turns. */
    public static ActivityController<MainActivity> controller;

    public static MainActivity startToIndex() {
        return startToIndex(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The same start, by the intent that launches MainActivity (e.g. another app's link). */
    public static MainActivity startToIndex(Intent intent) {
        MainActivity activity = startToGuide(intent);
        if (leaveGuide(activity, false)) {
            idle(10);
        }
        return activity;
    }

    /** Starts the app by the intent as a new user would (permissions allowed, consent accepted) to the first start's guide (portrait only), or the index page. */
    public static MainActivity startToGuide(Intent intent) {
        LocalServer.start();
        mountExternalStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        idle(10);
        View agree = activity.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
            idle(10);
        }
        return activity;
    }

    /** The external storage as a device has it: mounted, with 2 GB free (Robolectric's is unmounted and has no space). */
    public static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** A new user pages the first start's guide to its last page, sets its "one-key navigation" box and taps its button; false if no guide shows. */
    public static boolean leaveGuide(android.app.Activity activity, boolean oneKeyNavi) {
        android.support.v4.view.ViewPager guide = activity.findViewById(R.id.guide);
        if (guide == null || !guide.isShown()) {
            return false;
        }
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        ((android.widget.CheckBox) activity.findViewById(R.id.guide_check)).setChecked(oneKeyNavi);
        activity.findViewById(R.id.guide_button).performClick();
        idle();
        return true;
    }

    /** The device turns to landscape (or back to portrait): the system hands the new configuration to the controller's activity. */
    public static void turn(ActivityController<?> activity, boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        activity.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        idle(3);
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

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest toast's text (the app's toasts carry it in their own view), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null ? null : find(toast.getView(), TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until a toast shows (requests answer on their own threads), at most 10 s of real time. */
    public static String awaitToast() throws InterruptedException {
        await(() -> toastText() != null);
        return toastText();
    }

    /** Runs the main looper until the current page is a page of the type (a search answers after its online request fails on another thread), at most 10 s of real time. */
    public static BasePage awaitPage(Class<? extends BasePage> type) throws InterruptedException {
        for (int i = 0; i < 50 && !type.isInstance(current()); i++) {
            Thread.sleep(200);
            idle(1);
        }
        return current();
    }

    /** The user centre's account card on screen: the shown view drawn with the head-portrait background. */
    public static View accountCard(View root) {
        if (root.isShown() && root.getBackground() != null && root.getBackground().getClass().getSimpleName().equals("HeadPortraitDrawable")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = accountCard(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper's due tasks until done holds (requests answer on their own threads), at most 5 s of real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Runs the main looper until done holds (requests answer on their own threads), at most 30 s of real time. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(200);
            idle(1);
        }
        return false;
    }

    /** Signs in as the user would: "my" (unless the user centre is shown) -> account card -> password login, and waits for the profile load (its toast is then cleared). */
    public static void signIn(MainActivity activity, String mobile, String password) throws InterruptedException {
        if (!(current() instanceof com.ellaza.android.page.user.UserCenterPage)) {
            click(activity, R.id.tv_my);
        }
        accountCard(activity.getWindow().getDecorView()).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.user_login_phone_or_email)).setText(mobile);
        ((EditText) activity.findViewById(R.id.user_login_password_edit)).setText(password);
        click(activity, R.id.user_login_bottom_button);
        if (!await(() -> UserSessionManager.getInstance().isLoggedIn() && !UserController.needLoadUserDetail)) {
            throw new AssertionError("not signed in: " + toastText());
        }
        ShadowToast.reset();
    }

    /** The code the local server's SMS stand-in last "sent" to the number (what the run printed). */
    public static String sms(String to) {
        return LocalServer.lastSms(to);
    }

    /** A request that another device (a second phone, the car) sends to the app's services: the answer's JSON. */
    public static JSONObject otherDevice(String url, String json, String token) throws IOException, JSONException {
        Request.Builder request = new Request.Builder().url(url).header("X-Auth-Token", token == null ? "" : token);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** What the device's GPS gives: a fix at lon/lat (altitude 52 m, 8 m accuracy), then the looper runs 3 s. */
    public static void giveFix(Context context, double lon, double lat) {
        giveFix(context, lon, lat, 0);
    }

    /** The same fix with the speed (m/s) the GPS measured. */
    public static void giveFix(Context context, double lon, double lat, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAltitude(52);
        fix.setAccuracy(8);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(3);
    }

    /** Hands the running MainActivity a new intent, as the system does for a notification or another app. */
    public static void newIntent(MainActivity activity, Intent intent) throws Exception {
        java.lang.reflect.Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, intent);
    }

    /** A place as a search result gives it. */
    public static Poi place(String name, int lat, int lon) {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLat(lat);
        poi.setLon(lon);
        return poi;
    }

    /** The screen's frames for half a second: each draws the window, as the display does, so slides driven from drawing settle. */
    public static void frames(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** The view's bounds in its window's coordinates. */
    public static Rect boundsInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A tap on a view at x, y, after a frame has laid out its touch areas (as a screen frame does before any tap). */
    public static void tap(View view, float x, float y) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger drag on the map that takes the point (in the map's world units) from where the map shows it to the centre. */
    public static void dragToCentre(MainActivity activity, Point point) {
        MapRenderer map = MapManager.getInstance().getMapRenderer();
        View mapView = find(activity.getWindow().getDecorView(), NaviMapView.class);
        PointF from = map.world2screen(point);
        PointF to = map.world2screen(map.getWorldCenter());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        for (int i = 1; i <= 10; i++) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10, 0));
            idle();
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    /** Taps row `row` of a place list (route planning's, a subscription's) of `count` rows and picks the place on the search page it opens, as its result list does. */
    public static void pickPlace(View rows, int row, int count, Poi place) {
        tap(rows, rows.getWidth() / 2f, rows.getHeight() / (float) count * (row + 0.5f));
        BasePage search = current();
        SearchPageData data = (SearchPageData) search.getPageData();
        data.setPoi(place);
        search.setResult(Activity.RESULT_OK, data);
        PageManager.back();
        idle();
    }

    /**
     * From the index page, as a user plans a route: the navigate button opens route planning, where the start is
     * picked, a via goes in through the "+" left between the rows, then the end; with start and end set the page
     * routes at once.
     */
    public static void planRoute(MainActivity activity, Poi start, Poi end, Poi... vias) {
        click(activity, R.id.iv_navi);
        View rows = activity.findViewById(R.id.route_choose);
        pickPlace(rows, 0, 2, start);
        for (int i = 0; i < vias.length; i++) {
            tap(rows, 20, rows.getHeight() * (i + 1f) / (i + 2));
            pickPlace(rows, i + 1, i + 3, vias[i]);
        }
        pickPlace(rows, vias.length + 1, vias.length + 2, end);
        idle(1);
    }
}
