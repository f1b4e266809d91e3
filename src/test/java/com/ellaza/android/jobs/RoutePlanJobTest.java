package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.bubble.PoiDetailPanel;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.android.widget.PassPointDialog;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 23: plan a route — the index page's navigate button opens route planning; the start is picked through
 * the search page (a word, then the result row that names the place), the end on the map (the search page's
 * 地图选点, a drag that brings 国贸商城 under the centre, the bar's 设置终点), and the page routes at once
 * through NaviSessionManager; the engine stand-in's straight route comes back and route browsing opens with
 * the length and time computed from the points, the only page on screen. A turn of the device on route planning
 * is taken in place by the same activity and page.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanJobTest {

    @Test
    public void navigateButtonPlansRouteAndOpensRouteBrowsing() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 116.405, 39.912);
        AppRun.click(activity, R.id.iv_navi);
        turnAndBack(activity);
        emptyViaSlotsDeleted();
        passPointDialogShowsEveryRow(activity);
        View rows = activity.findViewById(R.id.route_choose);
        AppRun.tap(rows, rows.getWidth() / 2f, rows.getHeight() / 4f);
        searchAndPick(activity, "北京站", "北京站");
        AppRun.tap(rows, rows.getWidth() / 2f, rows.getHeight() * 3 / 4f);
        pickOnMap(activity, "国贸商城", new Point(11646123, 3990968));

        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
        RouteInfo2 route = NaviDataManager2.getInstance().getSelectedRoute();
        assertEquals(new Point(11646123, 3990968), route.getEndPoi().getPoint());
        assertEquals(2995, route.getLength());     // metres of the straight line between the two
        assertEquals(216, route.getDuration());    // seconds at 50 km/h
        // the search pages the places were picked on have left the screen with the stack
        ViewGroup layer = activity.findViewById(R.id.main_activity_page_layer);
        int shown = 0;
        for (int i = 0; i < layer.getChildCount(); i++) {
            shown += layer.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** An earlier route with one via leaves it in the shared route points; two new via slots, the second deleted first: no crash, the old via stays. */
    private static void emptyViaSlotsDeleted() {
        Poi via = new Poi();
        via.setPoint(new Point(11641770, 3990410));
        ArrayList<Poi> vias = new ArrayList<Poi>();
        vias.add(via);
        NaviDataManager2.getInstance().getRoutePoisInfo().setViaPois(vias);
        RoutePlanViewer plan = (RoutePlanViewer) AppRun.current().getViewer();
        plan.addVia("输入途经点");
        plan.addVia("输入途经点");
        plan.removeViaAndRefresh(1);
        plan.removeViaAndRefresh(0);
        assertEquals(1, NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois().size());
        NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois().clear();
    }

    /** The via-point dialog for two vias holds their rows, the add row and the cancel row whole. */
    private static void passPointDialogShowsEveryRow(MainActivity activity) {
        ArrayList<Poi> vias = new ArrayList<Poi>();
        vias.add(AppRun.place("北京站", 3990410, 11641770));
        vias.add(AppRun.place("国贸商城", 3990968, 11646123));
        NaviDataManager2.getInstance().getRoutePoisInfo().setViaPois(vias);
        PassPointDialog dialog = new PassPointDialog(activity);
        dialog.show();
        AppRun.idle();
        ViewGroup rows = ReflectionHelpers.getField(dialog, "mContainer");
        View cancel = ReflectionHelpers.getField(dialog, "mCancelButton");
        assertEquals(7, rows.getChildCount());
        assertTrue(cancel.getBottom() + " > " + rows.getHeight(), cancel.getBottom() <= rows.getHeight());
        cancel.performClick();
        AppRun.idle();
        NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois().clear();
    }

    /** The device turns on route planning: the same activity and page take it in place, in landscape with the start/end rows in the left half, then in portrait across. */
    private static void turnAndBack(MainActivity activity) {
        BasePage page = AppRun.current();
        int width = activity.getWindow().getDecorView().getWidth();
        AppRun.turn(AppRun.controller, true);
        View rows = activity.findViewById(R.id.route_choose);
        assertTrue(rows.isShown() && rows.getWidth() * 2 <= activity.getWindow().getDecorView().getWidth());
        AppRun.turn(AppRun.controller, false);
        assertSame(activity, AppRun.controller.get());
        assertSame(page, AppRun.current());
        assertEquals(width, activity.findViewById(R.id.route_choose).getWidth());
    }

    /** On the search page a row opened: its third shortcut (地图选点), a drag that brings the point under the map's centre (the card names the place; a side panel made without a place shows it), the bar. */
    private static void pickOnMap(MainActivity activity, String name, Point point) throws InterruptedException {
        View shortcuts = AppRun.current().getViewer().getContentView().findViewById(R.id.view_select_poi);
        AppRun.tap(shortcuts, shortcuts.getWidth() * 5 / 6f, shortcuts.getHeight() / 2f);
        AppRun.idle(1);
        AppRun.dragToCentre(activity, point);
        PoiSummaryViewer card = ReflectionHelpers.getField(AppRun.current().getViewer(), "summaryViewer");
        AppRun.waitFor(() -> name.equals(card.getTitle()));
        // a side panel made without a place measures and lays out the one this page shows
        PoiDetailPanel panel = new PoiDetailPanel();
        panel.measureContent();
        panel.onLayout();
        assertTrue(panel.getTotalHeight() > 0);
        View bar = AppRun.current().getViewer().getContentView().findViewById(R.id.v_map_location_submit);
        AppRun.tap(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        AppRun.idle(2);
    }

    /** On the search page a row opened: the word searched, then the tap on the result row that names the place. */
    private static void searchAndPick(MainActivity activity, String word, String place) throws InterruptedException {
        EditText edit = AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.awaitPage(SearchResultPage.class);
        AppRun.frames(activity);
        SearchHelper results = ((SearchPageData) AppRun.current().getPageData()).getSearchHelper();
        RecyclerView list = AppRun.find(AppRun.current().getViewer().getContentView(), RecyclerView.class);
        int count = results.getCurrentPagePoiCount();
        for (int i = 0; i < count; i++) {
            if (place.equals(results.getPoi(i).getName())) {
                list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - count + i).itemView.performClick();
                AppRun.idle(2);
                return;
            }
        }
        throw new AssertionError("no row " + place);
    }
}
