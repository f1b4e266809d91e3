package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ResultContainer;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.util.Config;
import java.lang.ref.WeakReference;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each older-version activity (and service) that the manifest declares starts to its
 * screen, as its callers start it (these don't create MainActivity, so one class starts them all).
 */
@RunWith(RobolectricTestRunner.class)
public class OldActivitiesStartTest {

    /** The last started activity's controller, through which the device turns. */
    private static ActivityController<? extends Activity> controller;

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        AppRun.mountExternalStorage();
        ActivityController<T> started = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        controller = started;
        T activity = started.get();
        AppRun.idle(1);
        return activity;
    }

    private static void assertShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.isShown());
    }

    private static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger drag across the old map's view. */
    private static void dragMap(Activity a) {
        View map = a.findViewById(R.id.navi_mapview);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x + i * 30, y, 0));
            AppRun.idle();
        }
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 180, android.view.MotionEvent.ACTION_UP, x + 150, y, 0));
        AppRun.idle(1);
    }

    private static View endRow(Activity a) {
        ListView rows = (ListView) a.findViewById(R.id.route_ds_listview);
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the view, built in a screen, put on its window, taken off, put back and taken off again, is then let go. */
    static boolean letGoOffItsWindow(Function<Context, View> build) throws InterruptedException {
        WeakReference<View> view = onAndOffItsWindow(build);
        for (int i = 0; i < 20 && view.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        return view.get() == null;
    }

    private static WeakReference<View> onAndOffItsWindow(Function<Context, View> build) {
        RelativeLayout parent = new RelativeLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) parent.getContext()).setContentView(parent);
        View view = build.apply(parent.getContext());
        for (int i = 0; i < 2; i++) {
            parent.addView(view);
            AppRun.idle(1);
            parent.removeView(view);
            AppRun.idle(1);
        }
        return new WeakReference<>(view);
    }

    /** The old map from the launcher, past its splash: the splash goes on once its ad has drawn. */
    private static MapViewActivity startMap() throws InterruptedException {
        MapViewActivity.isEntry2 = false; // a launcher start, not the older navigation entry's
        MapViewActivity a = start(MapViewActivity.class, new Intent());
        View splashAd = a.findViewById(R.id.adView);
        assertTrue(splashAd.isShown());
        // A device's WebView draws itself, the stand-in WebView has no engine and is left as a view that doesn't draw.
        splashAd.setWillNotDraw(false);
        splashAd.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Thread.sleep(500); // the splash's timer thread polls every 100 ms
        AppRun.idle(3);
        return a;
    }

    /** The device turns on the old map: the same activity takes it, its five keys turn to the landscape row (wider than high),
     *  its landscape zoom and my-position keys show within the screen and 放大 zooms, and 导航 opens its page; back in portrait it goes on. */
    private static void turnAndBack(MapViewActivity a) {
        ActivityController<? extends Activity> map = controller;
        AppRun.turn(map, true);
        View key = a.findViewById(R.id.wg_bottombar_btn2);
        assertTrue(key.isShown() && key.getWidth() > key.getHeight());
        for (int id : new int[] {R.id.imbtn_zoomup_plus, R.id.imbtn_zoomout_plus, R.id.imbtn_mycar_plus}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            View landKey = a.findViewById(id);
            assertTrue(landKey.isShown() && landKey.getGlobalVisibleRect(seen) && seen.height() == landKey.getHeight());
        }
        com.ellaza.android.maps.MapController zoom = com.ellaza.android.mapbarmap.map.NaviManager.getNaviManager().getNaviMapView().getController();
        float before = zoom.getZoomLevel();
        a.findViewById(R.id.imbtn_zoomup_plus).performClick();
        AppRun.idle(1);
        assertTrue(zoom.getZoomLevel() > before);
        key.performClick();
        AppRun.idle(1);
        assertShown(a, R.id.ui8_shortcut_list_content);
        a.onBackPressed();
        AppRun.idle(1);
        AppRun.turn(map, false);
        assertSame(a, map.get());
        assertFalse(a.isFinishing());
        key = a.findViewById(R.id.wg_bottombar_btn2);
        assertTrue(key.isShown() && key.getHeight() > key.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the 导航 page flips its tab divider's bitmap by a negative width, as a device does
    public void mapViewActivityGoesFromItsSplashToTheMapAndItsDisclaimer() throws Exception {
        localserver.LocalServer.start();
        MapViewActivity a = startMap();
        ActivityController<? extends Activity> mapController = controller; // the map's, through which the device turns
        assertShown(a, R.id.bottombar);
        assertShown(a, R.id.map_disclaimer);
        a.findViewById(R.id.btn_ok_dis).performClick();
        AppRun.idle(1);
        assertEquals(View.GONE, a.findViewById(R.id.map_disclaimer).getVisibility());
        turnAndBack(a);
        // The back key asks before leaving the app.
        backKey(a);
        AppRun.idle();
        android.app.Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.mapbar_confirm_quit), ((TextView) exit.findViewById(R.id.tv_txt1)).getText().toString());
        exit.dismiss();
        // The top bar's satellite count opens the GPS state screen, which now finds the map's location.
        a.findViewById(R.id.ll_navi_top_starnum).performClick();
        Intent gps = started(a);
        assertEquals(com.ellaza.android.mapbarmap.gpsstate.AHDGPSActivity.class.getName(), gps.getComponent().getClassName());
        assertNotNull(com.ellaza.android.mapbarmap.map.NaviManager.getNaviManager().getNaviLocation());
        assertShown(start(com.ellaza.android.mapbarmap.gpsstate.AHDGPSActivity.class, gps), R.id.ui8_gpsmain_gpssignal);
        // The bottom menu's 更多, 导航 and 数据 keys each open their page, and back returns to the map.
        int[][] keys = {{R.id.wg_bottombar_btn1, R.id.user_index_login_info},
                {R.id.wg_bottombar_btn2, R.id.ui8_shortcut_list_content}, {R.id.wg_bottombar_btn5, R.id.ui8_datastore_titlebar}};
        for (int[] key : keys) {
            a.findViewById(key[0]).performClick();
            AppRun.idle(1);
            assertShown(a, key[1]);
            if (key[0] == R.id.wg_bottombar_btn5) {
                // 数据 reads its catalogue (assets data/) on a thread; its list then takes the place of 正在加载….
                AppRun.waitFor(() -> a.findViewById(R.id.hankpick_item_name) != null);
                assertShown(a, R.id.hankpick_item_name);
            }
            a.onBackPressed();
            AppRun.idle(1);
            assertShown(a, R.id.mapbottombar);
        }

        // 路线 opens the route page. The end row's more-button offers its choices; 图上选点 takes the
        // map's centre and brings it back to the route page as the end.
        a.findViewById(R.id.wg_bottombar_btn4).performClick();
        AppRun.idle(1);
        endRow(a).findViewById(R.id.route_start_btn).performClick();
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.from_map_point)).performClick();
        AppRun.idle(1);
        // A drag moves the map with the finger (the centre it had now lies the drag's 150 px right of
        // the middle), and 图上选点 takes the point dragged to, once the map has read it (500 ms after the move).
        com.ellaza.android.maps.MapController map = com.ellaza.android.mapbarmap.map.NaviManager.getNaviManager().getNaviMapView().getController();
        android.graphics.Point undragged = map.getWorldCenter();
        dragMap(a);
        android.graphics.Point dragged = map.getWorldCenter();
        assertEquals(150, map.world2screen(undragged).x - map.world2screen(dragged).x, 1);
        assertTrue(AppRun.await(() -> dragged.equals(com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper.getInstance().getCursorPOI().getPoint())));
        View root = a.getWindow().getDecorView();
        ((View) AppRun.findText(root, a.getString(R.string.click_to_get_the_center_of_the_map)).getParent()).performClick();
        AppRun.idle(1);
        assertEquals(dragged, AppRun.find(root, com.ellaza.android.mapbarmap.route.view.RouteView.class).getRouteBean().getEndPoi().getPoint());
        String end = ((TextView) endRow(a).findViewById(R.id.route_point_input)).getText().toString();
        assertFalse(end.isEmpty());
        // The end row opens the search page; back returns to the route page.
        endRow(a).findViewById(R.id.route_point_input).performClick();
        AppRun.idle(1);
        assertTrue(AppRun.find(root, com.ellaza.android.mapbarmap.search.view.widget.SCHConditionView.class).isShown());
        backKey(a);
        AppRun.idle(1);
        assertShown(a, R.id.route_compute);
        assertEquals(end, ((TextView) endRow(a).findViewById(R.id.route_point_input)).getText().toString());
        // After a GPS fix the start takes 我的位置 and 路线 starts the guidance, whose bottom shows the arrival
        // time, the remaining distance and the current road; 结束导航 returns to the map.
        AppRun.giveFix(a, 116.427, 39.903);
        ((ListView) a.findViewById(R.id.route_ds_listview)).getChildAt(0).findViewById(R.id.route_start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_my_loc).performClick();
        a.findViewById(R.id.route_compute).performClick();
        AppRun.idle(3);
        for (int id : new int[] {R.id.wg_bottom_menu3_type1_distance_time, R.id.wg_bottom_menu3_type1_distance, R.id.btn_navi_bottom_curRoad}) {
            View info = a.findViewById(R.id.ll_navi_bottom_title).findViewById(id);
            assertTrue(info.isShown() && info.getHeight() > 0);
        }
        // A fix along the route: the arrival time follows the remaining length (at the engine's 50 km/h), not the clock.
        AppRun.giveFix(a, 116.412, 39.906);
        com.ellaza.android.naviengine.NaviData navi = com.ellaza.android.mapbarmap.map.NaviManager.getNaviManager().getNaviData();
        assertTrue(navi.mDistanceToEnd > 0 && navi.mDistanceToEnd < navi.mTotalDistance);
        assertEquals(Math.round(navi.mDistanceToEnd / (50 / 3.6f)), navi.mRemainTime);
        // A drag on the map shows the guidance menu with its words; 搜索 opens the search, back returns to the guidance.
        dragMap(a);
        View menu = a.findViewById(R.id.mapbottombar);
        for (String word : new String[] {"路线详情", "路线", "搜索", "设置", "结束导航"}) {
            assertNotNull(word, AppRun.findText(menu, word));
        }
        menu.findViewById(R.id.wg_bottombar_btn3).performClick();
        AppRun.idle(1);
        assertTrue(AppRun.find(root, com.ellaza.android.mapbarmap.search.view.widget.SCHConditionView.class).isShown());
        backKey(a);
        AppRun.idle(1);
        // The guidance's 返回 stands above the menu, not under it.
        dragMap(a);
        View back = a.findViewById(R.id.btn_navi_back);
        int[] backAt = new int[2], menuAt = new int[2];
        back.getLocationInWindow(backAt);
        menu.getLocationInWindow(menuAt);
        assertTrue(back.isShown() && backAt[1] + back.getHeight() <= menuAt[1]);
        // So do the portrait tools column's last keys, AR and HUD.
        for (int id : new int[] {R.id.ib_navi_ar, R.id.ib_hud}) {
            View key = a.findViewById(id);
            int[] keyAt = new int[2];
            key.getLocationInWindow(keyAt);
            assertTrue(key.isShown() && key.getHeight() > 0 && keyAt[1] + key.getHeight() <= menuAt[1]);
        }
        // AR opens the AR view beside the map, which takes the right half; its exit key returns to the guidance.
        // AR asks for landscape: turned, the camera surface and the map each take half the landscape width.
        View naviMap = a.findViewById(R.id.navi_mapview);
        a.findViewById(R.id.ib_navi_ar).performClick();
        AppRun.idle(1);
        assertShown(a, R.id.ar_control_exit_ar);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        AppRun.turn(mapController, true);
        for (View half : new View[] {naviMap, a.findViewById(R.id.ar_surfaceView)}) {
            assertEquals(((View) naviMap.getParent()).getWidth() / 2, half.getWidth(), 1);
        }
        // The exit key gives back the guidance's orientation, the sensor's: the device, held upright, turns back to portrait.
        a.findViewById(R.id.ar_control_exit_ar).performClick();
        AppRun.idle(1);
        assertNull(a.findViewById(R.id.ar_control_exit_ar));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
        AppRun.turn(mapController, false);
        dragMap(a);
        assertTrue(menu.isShown() && naviMap.getWidth() == ((View) naviMap.getParent()).getWidth());
        // 路线详情 opens the route page with its turn list; back closes the list, back again returns to the guidance.
        menu.findViewById(R.id.wg_bottombar_btn1).performClick();
        AppRun.idle(1);
        ListView turns = (ListView) a.findViewById(R.id.navi_info_list);
        assertTrue(turns.isShown() && turns.getCount() > 1);
        backKey(a);
        AppRun.idle(1);
        assertFalse(turns.isShown());
        backKey(a);
        AppRun.idle(1);
        assertFalse(a.findViewById(R.id.navi_top_info).isShown());
        // 路线 opens the route page with the route's length and time; 设置 opens the settings page.
        dragMap(a);
        menu.findViewById(R.id.wg_bottombar_btn2).performClick();
        AppRun.idle(1);
        assertTrue(a.findViewById(R.id.tv_tab1_dis).isShown() && ((TextView) a.findViewById(R.id.tv_tab1_dis)).getText().length() > 0);
        backKey(a);
        AppRun.idle(1);
        dragMap(a);
        menu.findViewById(R.id.wg_bottombar_btn4).performClick();
        AppRun.idle(1);
        assertShown(a, R.id.system_setting_control_day_night);
        backKey(a);
        AppRun.idle(1);
        backKey(a);
        AppRun.idle(1);
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.button_text_end_navi)).performClick();
        AppRun.idle(1);
        assertShown(a, R.id.mapbottombar);

        // A search keeps its word, so the page opens the next time with its history section shown.
        a.findViewById(R.id.wg_bottombar_btn3).performClick();
        AppRun.idle(1);
        View bar = a.findViewById(R.id.ui8_keysearch_titlebar); // the map's hidden search bar has the same field ids
        ((TextView) bar.findViewById(R.id.wg_tobar_edit)).setText("天安门");
        bar.findViewById(R.id.wg_tobar_btn_search).performClick();
        AppRun.idle(1);
        backKey(a);
        AppRun.idle(1);
        a.findViewById(R.id.wg_bottombar_btn3).performClick();
        AppRun.idle(1);
        assertShown(a, R.id.ui8_search_history_view);
        // The page is built anew; its field stands in its title bar at the top, not 0 px high below the screen.
        View field = a.findViewById(R.id.ui8_keysearch_titlebar).findViewById(R.id.wg_tobar_edit);
        assertTrue(field.isShown());
        assertTrue(field.getHeight() > 0);
        backKey(a);
        AppRun.idle(1);
        assertShown(a, R.id.mapbottombar);

        // 更多 opens the old user centre; its account row, signed out, opens the old 登录 page.
        a.findViewById(R.id.wg_bottombar_btn1).performClick();
        AppRun.idle(1);
        a.findViewById(R.id.user_index_login_info).performClick();
        AppRun.idle(1);
        ((TextView) a.findViewById(R.id.userlogin_edit_account)).setText("13800138000");
        TextView password = a.findViewById(R.id.userlogin_edit_pwd);
        password.setText("secret12");
        ShadowToast.reset();
        a.findViewById(R.id.userlogin_submit).performClick();
        AppRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.isLogin());
        password.setText("secret123");
        com.ellaza.android.mapbarmap.util.InitPreferenceUtil.saveSharedBoolean(a, "bindSucc", false); // set again by the car upload's answer
        a.findViewById(R.id.userlogin_submit).performClick();
        // Signed in, the page closes and the user centre's account row shows the account.
        AppRun.await(() -> a.findViewById(R.id.user_index_login_info_left1_text) != null);
        TextView account = a.findViewById(R.id.user_index_login_info_left1_text);
        assertTrue(account.isShown());
        assertEquals("13800138000", account.getText().toString());
        assertTrue(UserCenter.isLogin());
        // The sign-in also binds the user's cars on the old car-sync service with its token.
        assertTrue(AppRun.await(() -> ShadowToast.showedToast("车辆信息已同步成功")));
        // Then it uploads the cars (UserSynchronous), whose answer marks the bind done; 20 s after the fix in 北京 the map has
        // tagged the device for 北京's pushes (push/cities.json).
        assertTrue(AppRun.await(() -> com.ellaza.android.mapbarmap.util.InitPreferenceUtil.readSharedBoolean(a, "bindSucc", false)));
        assertTrue(AppRun.await(() -> "1100".equals(com.ellaza.android.mapbarmap.util.InitPreferenceUtil.readSharedData(a, "cityName", ""))));
        // Signed in, the row opens 我的帐号, whose 修改密码 refuses a wrong old password.
        a.findViewById(R.id.user_index_login_info).performClick();
        AppRun.idle(1);
        assertEquals("13800138000", ((TextView) a.findViewById(R.id.ui8_useraccount_account)).getText().toString());
        a.findViewById(R.id.ui8_useraccount_changepwd).performClick();
        AppRun.idle(1);
        ((TextView) a.findViewById(R.id.usermodify_original_pwd)).setText("secret12");
        ((TextView) a.findViewById(R.id.usermodify_new_pwd)).setText("newpass9");
        ((TextView) a.findViewById(R.id.usermodify_confirm_pwd)).setText("newpass9");
        a.findViewById(R.id.usermodify_submit).performClick();
        assertTrue(AppRun.await(() -> ShadowToast.showedToast("原始密码错误")));
        // The right old password changes it and signs in with the new one, which stays signed in: the sync sends its token.
        ((TextView) a.findViewById(R.id.usermodify_original_pwd)).setText("secret123");
        ShadowToast.reset();
        a.findViewById(R.id.usermodify_submit).performClick();
        assertTrue(AppRun.await(() -> ShadowToast.showedToast("用户数据已同步成功")));
        assertTrue(ShadowToast.showedToast("恭喜您，修改成功") && UserCenter.isLogin());
        assertEquals(UserCenter.getToken(), com.ellaza.android.manager.user.UserSessionManager.getInstance().getUserInfo().getUserToken());
        // Changed, 修改密码 has closed onto the user centre.
        // A car upload with the signed-in token, sent again after the sign-out.
        String upload = "http://wireless.navmaps.example/sijibang/services/UserSynchronous?json=" + Uri.encode(
                "{\"key\":\"\",\"userId\":\"" + UserCenter.getId() + "\",\"userToken\":\"" + UserCenter.getToken() + "\",\"carList\":[]}");
        // 我的帐号's 退出登录 asks in a dialog holding its text (no copy of the page) and 确定, which signs out.
        a.findViewById(R.id.user_index_login_info).performClick();
        AppRun.idle(1);
        a.findViewById(R.id.ui8_useraccount_btn_exit).performClick();
        android.app.Dialog signOut = ShadowDialog.getLatestDialog();
        assertNull(signOut.findViewById(R.id.ui8_useraccount_btn_exit));
        AppRun.findText(signOut.getWindow().getDecorView(), "确定").performClick();
        AppRun.idle(1);
        assertFalse(UserCenter.isLogin());
        assertFalse(com.ellaza.android.manager.user.UserSessionManager.getInstance().isLoggedIn()); // the sync's session too
        // and on the server: a car upload with the old token is refused as a stale token's.
        assertTrue(AppRun.await(() -> {
            try {
                return "1005".equals(AppRun.otherDevice(upload, null, null).getString("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertFalse(signOut.isShowing());
        a.onBackPressed();
        AppRun.idle(1);

        // 数据 → 我的数据: a package downloads from the local server's data store onto the mounted external storage.
        a.findViewById(R.id.wg_bottombar_btn5).performClick();
        AppRun.idle(1);
        assertTrue(AppRun.await(DataManager::isDataInited)); // the map has its catalogue read 5 s after it shows
        a.findViewById(R.id.datastore_maindata).performClick();
        View page = a.getWindow().getDecorView();
        AppRun.waitFor(() -> AppRun.findText(page, "未下载(2)") != null);
        assertNotNull(AppRun.findText(page, "未下载(2)"));
        AppRun.findText(page, "下载").performClick(); // the first row's: 增强版电子眼
        AppRun.idle();
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载").performClick();
        assertTrue(AppRun.await(() -> AppRun.findText(page, "已下载(1)") != null));
        assertNotNull(AppRun.findText(page, "未下载(1)"));
        assertTrue(new java.io.File(DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullName()).isFile());
        // 上海市's page: 马上下载 → 继续下载, then 删除 → 确定 deletes its file and shows 马上下载 again; 我的数据 lists it no longer.
        a.onBackPressed();
        AppRun.idle(1);
        ListView cities = (ListView) a.findViewById(R.id.datastore_offlinemap_mapdownload_listview);
        cities.performItemClick(cities.getChildAt(4), 4, 4); // 增强版电子眼, 普版电子眼, 全国, 北京市, 上海市
        AppRun.idle(1);
        AppRun.findText(page, "马上下载").performClick();
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载").performClick();
        assertTrue(AppRun.await(() -> AppRun.findText(page, "删除") != null));
        java.io.File shanghai = new java.io.File(DataManager.getDataPackagesByName("上海市").get(0).getMapDataItem().getFileFullName());
        assertTrue(shanghai.isFile());
        AppRun.findText(page, "删除").performClick();
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppRun.idle(1);
        assertNotNull(AppRun.findText(page, "马上下载"));
        assertFalse(shanghai.exists());
        a.onBackPressed();
        AppRun.idle(1);
        a.findViewById(R.id.datastore_maindata).performClick();
        assertTrue(AppRun.await(() -> AppRun.findText(page, "已下载(1)") != null)); // 增强版电子眼 only
        assertNull(AppRun.findText(page, "上海市"));
        // 增强版电子眼's row opens its page, whose 删除 → 确定 deletes its file and shows 马上下载 again.
        ListView mine = (ListView) a.findViewById(R.id.datastore_lv_my_data);
        mine.performItemClick(mine.getChildAt(1), 1, 1); // 已下载(1), 增强版电子眼
        AppRun.idle(1);
        AppRun.findText(page, "删除").performClick();
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppRun.idle(1);
        assertNotNull(AppRun.findText(page, "马上下载"));
        assertFalse(new java.io.File(DataManager.getAdvancedCmrData().getNaviDataItem().getFileFullName()).exists());
    }

    /** Started again while a task of the app runs, the old map brings that task forward and finishes, without starting up as a second map. */
    @Test
    public void mapViewActivityStartedAgainBringsTheRunningTaskForward() throws Exception {
        boolean wasRunning = com.ellaza.android.mapbarmap.Configs.isRunning, wasDrawn = com.ellaza.android.mapbarmap.map.view.act.WQADWebView.isDraw;
        com.ellaza.android.mapbarmap.Configs.isRunning = true; // a map has started in this process
        com.ellaza.android.mapbarmap.map.view.act.WQADWebView.isDraw = true; // and its splash ad has drawn
        try {
            ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
            running.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MapViewActivity.class.getName());
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(running));
            MapViewActivity a = start(MapViewActivity.class, new Intent());
            assertTrue(a.isFinishing());
            assertEquals(running.topActivity, started(a).getComponent());
            Thread.sleep(500); // the splash's timer thread would poll every 100 ms
            AppRun.idle(3);
            assertNull(a.findViewById(R.id.bottombar)); // no map of its own
            controller.pause().stop().destroy();
        } finally {
            com.ellaza.android.mapbarmap.Configs.isRunning = wasRunning;
            com.ellaza.android.mapbarmap.map.view.act.WQADWebView.isDraw = wasDrawn;
        }
    }

    /** The old bus station and bus line page takes a matching result that comes right after it opens, with no failure toast. */
    @Test
    public void busStationPageTakesAResultThatComesInTime() {
        com.ellaza.android.framework.core.view.IActivityProxy proxy = (com.ellaza.android.framework.core.view.IActivityProxy) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {com.ellaza.android.framework.core.view.IActivityProxy.class},
                (p, m, args) -> "getContext".equals(m.getName()) ? RuntimeEnvironment.getApplication() : null);
        com.ellaza.android.mapbarmap.search.view.SCHStationAndBusLinevent page = new com.ellaza.android.mapbarmap.search.view.SCHStationAndBusLinevent(
                new com.ellaza.android.framework.struct.ModType("search"), new com.ellaza.android.framework.struct.ViewPara(), proxy);
        com.ellaza.android.framework.struct.ViewPara opened = new com.ellaza.android.framework.struct.ViewPara();
        opened.setObj(new android.os.Bundle());
        page.refreshView(1003, opened); // the page opens with its request
        com.ellaza.android.framework.struct.ViewPara stations = new com.ellaza.android.framework.struct.ViewPara();
        stations.setObj(new android.os.Bundle());
        page.refreshView(1004, stations); // station data for the page's task
        AppRun.idle();
        assertFalse(ShadowToast.showedToast("加载失败,请稍候再试"));
    }

    /** The old splash ad's materials are prepared for each new ad config of a run, not only for its first. */
    @Test
    public void splashAdMaterialsArePreparedForASecondConfig() {
        AppRun.mountExternalStorage();
        com.ellaza.android.mapbarmap.map.view.act.WQADMaterialManager ads = com.ellaza.android.mapbarmap.map.view.act.WQADMaterialManager.getInstance();
        String path = com.ellaza.android.mapbarmap.map.view.act.WQADController.WQADType.SPLASH_SCREENS.materialsSavePath();
        for (int config = 0; config < 2; config++) {
            ads.prepareMaterials(null, java.util.Collections.emptyList(), path);
        }
    }

    @Test
    public void outCallShortcutWithNoSavedAddressOpensTheMapWithoutOneKeyNavi() {
        Config.isOneKeyNavi = true;
        Intent shortcut = new Intent("com.ellaza.android.mapbarmap.navishortcut").putExtra("name", "家").putExtra("flag", 1);
        Activity a = start(com.ellaza.android.mapbarmap.OutCallActivity.class, shortcut);
        assertEquals(MapViewActivity.class.getName(), started(a).getComponent().getClassName());
        assertFalse(Config.isOneKeyNavi);
    }

    @Test
    public void outCallShortcutWithNoExtrasStillOpensTheMap() {
        Activity a = start(com.ellaza.android.mapbarmap.OutCallActivity.class, new Intent("com.ellaza.android.mapbarmap.navishortcut"));
        Intent map = started(a);
        assertNotNull(map);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void outCallMapViewTakesAGeoLinkAsAPoi() {
        Activity a = start(com.ellaza.android.mapbarmap.OutCallMapViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.91605,116.391865?q=mapbar&z=10")));
        Intent map = started(a);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("poi", false));
        assertEquals(3991605, ResultContainer.OuterPoiList.get(0).getLat());
        assertTrue(a.isFinishing());
    }

    @Test
    public void outCallMapViewRoundsTheGeoLinkDegrees() {
        start(com.ellaza.android.mapbarmap.OutCallMapViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.98,116.39?q=mapbar&z=10")));
        assertEquals(3998000, ResultContainer.OuterPoiList.get(0).getLat());
    }

    @Test
    public void mapNaviInputOpensTheMap() {
        Activity a = start(com.ellaza.android.mapnavi.MapNaviInputActivity.class, new Intent());
        assertEquals(MapViewActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(MapViewActivity.isEntry2);
    }

    @Test
    public void webkitShowsTheErrorPageWithNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        com.ellaza.android.mapbarmap.WebkitActivity a = start(com.ellaza.android.mapbarmap.WebkitActivity.class, new Intent());
        assertShown(a, R.id.option_top_layout);
        for (int i = 0; i < 50 && shadowOf(a.mWebView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
        assertEquals("file:///android_asset/error.html", shadowOf(a.mWebView).getLastLoadedUrl());
        a.finish();
    }

    @Test
    public void adViewShowsItsTitleAndPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity a = start(com.ellaza.android.mapbarmap.ad.view.AdView.class, new Intent());
        assertShown(a, R.id.ad_webview);
        assertShown(a, R.id.ad_top_layout);
    }

    @Test
    public void cityListShowsItsSearchField() {
        assertShown(start(com.ellaza.android.mapbarmap.city.CityActivity.class, new Intent()), R.id.wg_tobar_edit);
    }

    @Test
    public void admodListHasTwoTextRowsThenTwoAdRows() {
        Activity a = start(com.ellaza.android.admod.MAdmodActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.lv_poilist);
        assertEquals(4, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(3, null, list).findViewById(R.id.v_adview));
    }

    @Test
    public void shareBrowserClosesOnATap() {
        Activity a = start(com.ellaza.android.mapbarmap.share.ShareBrowserActivity.class, new Intent());
        assertShown(a, R.id.share_home_image_id);
        a.findViewById(R.id.share_home_image_id).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void restartServiceOpensTheAppAfterItsDelayAndStops() {
        android.app.Service service = Robolectric.buildService(com.ellaza.android.mapbarmap.datastore.RestartService.class).create().startCommand(0, 1).get();
        AppRun.idle(2);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.ellaza.android.MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theOtherDeclaredOldActivitiesStart() {
        assertShown(start(com.ellaza.android.ExternalInvoke.test.TestExternalInvokeActivity.class, new Intent()), R.id.lv_poilist);
        assertFalse(start(com.ellaza.android.mapbarmap.integral.CreditActivity.class, new Intent()).isFinishing());
        assertFalse(start(com.ellaza.android.mapbarmap.wxapi.WXEntryActivity.class, new Intent()).isFinishing());
        assertFalse(start(com.ellaza.android.query.MainActivity.class, new Intent()).isFinishing());
        assertTrue(start(com.ellaza.android.LogActivity.class, new Intent()).isFinishing());
    }

    /** The AR turn tip taken off its window is let go: the navigation manager no longer keeps it. */
    @Test
    public void arTipOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(letGoOffItsWindow(com.ellaza.android.mapbarmap.map.view.MapARTip::new));
    }

    /** The traffic bar taken off its window is let go: the navigation manager no longer keeps it. */
    @Test
    public void trafficBarOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(letGoOffItsWindow(com.ellaza.android.mapbarmap.map.view.MapTmcProgress::new));
    }

    /** The speed widget taken off its window is let go: the navigation manager no longer keeps it. */
    @Test
    public void speedWidgetOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(letGoOffItsWindow(com.ellaza.android.mapbarmap.widget.ElectronicEyeWidget::new));
    }

    /** The compass bar (the map's, and each dialog's that the old map shows) taken off its window is let go: the navigation manager no longer keeps it. */
    @Test
    public void compassBarOffItsWindowIsLetGo() throws InterruptedException {
        assertTrue(letGoOffItsWindow(com.ellaza.android.mapbarmap.map.view.MapCompassBar::new));
    }
}
