/*
 * Plays two users against the group-navigation services. The other user logs in and creates a
 * group through direct calls made with AppRun.otherDevice. The app's user signs in and joins that
 * group by typing its number into the join dialog. The other side's trip update then counts the
 * members, and a voice upload checks delivery to this phone. The order is required: the group must
 * exist before the join, and the join must happen before the update can list two users. Last, a
 * helper checks that a reused adapter row keeps the avatar of the member it was last bound to.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.manager.audio.GroupNaviManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.groupnavi.GroupUserAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 54: a second user creates a group (on another phone); the signed-in user opens "组队出行" and joins it by its number; both then see each other in the group, and a voice message from the other phone arrives. */
@RunWith(RobolectricTestRunner.class)
public class GroupTripJobTest {

    /**
     * Base of the group service; each call appends its endpoint and query.
     */
    private static final String GROUP = "https://w.navcorp.example/api/3n1-wxgroup/wxGroup/";
    /**
     * Base of the voice service; the upload posts to its voiceUp endpoint.
     */
    private static final String VOICE = "https://wdservice.navcorp.example/weixin-test/api/3n1-wxgroupvoice/";

    @Test
    public void joinGroupByNumber() throws Exception {
        MainActivity a = AppRun.startToIndex();
        // the other phone: its user signs in and creates a group to 天安门
        JSONObject other = AppRun.otherDevice("https://account.example/ssoapi/user/login",
                "{\"loginName\":\"13900139000\",\"password\":\"secret456\"}", null).getJSONObject("data");
        // The other account's userId identifies it in every later group and voice call.
        String otherId = other.getString("userId");
        // Registers the other user with the group service before it creates a group.
        AppRun.otherDevice(GROUP + "login.json?userid=" + otherId + "&username=%E5%B0%8F%E7%BA%A2&userimg=", null, null);
        // The groupid returned here is the number this user later types to join.
        String number = AppRun.otherDevice(GROUP + "createGroup.json?lon=116.3975&lat=39.9085&origLon=116.3&origLat=39.9"
                + "&destname=%E5%A4%A9%E5%AE%89%E9%97%A8&groupname=%E5%A4%A9%E5%AE%89%E9%97%A8&userid=" + otherId, null, null).getString("groupid");

        AppRun.signIn(a, "13800138000", "secret123");
        AppRun.click(a, R.id.v_group_navi);
        assertTrue(AppRun.current() instanceof GroupNaviPage);
        // Waits for the page's loading dialog to close before the next tap.
        AppRun.await(() -> !LoadingDialog.isShowing());

        AppRun.click(a, R.id.group_navi_enter_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The number goes into the first EditText found in the dialog's window.
        AppRun.find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        View enter = dialog.findViewById(R.id.dialog_btn2);
        // The dialog may show either two buttons or a single one; dialog_btn2 is used when it is
        // shown, otherwise the single button.
        if (!enter.isShown()) {
            enter = dialog.findViewById(R.id.dialog_btn_single_text);
        }
        enter.performClick();
        // Joining completes asynchronously, so the test waits until the manager holds a group,
        // then checks that it is the created one.
        assertTrue(AppRun.await(() -> GroupNaviManager.InstanceHolder.instance.getCurrentGroup() != null));
        assertEquals(number, GroupNaviManager.InstanceHolder.instance.getCurrentGroup().getGroupId());

        // the other phone's trip update lists both members
        JSONObject trip = AppRun.otherDevice(GROUP + "updateTrip.json?lon=116.3&lat=39.9&userid=" + otherId + "&groupid=" + number, null, null);
        // Two users: the creator and this phone's user.
        assertEquals(2, trip.getJSONArray("users").length());

        // a voice message from the other phone reaches this one over the group's websocket
        RequestBody voice = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userid", otherId)
                .addFormDataPart("groupid", number).addFormDataPart("timelong", "3")
                .addFormDataPart("content", "voice.amr", RequestBody.create(MediaType.parse("audio/amr"), new byte[] {35, 33, 65, 77, 82, 10}))
                .build();
        // The upload goes straight to the service, outside the app, and the response is closed
        // unread; its form carries userid, groupid, a length of 3 and an audio/amr file part.
        new OkHttpClient().newCall(new Request.Builder().url(VOICE + "voiceUp").post(voice).build()).execute().close();
        // The voice arrives over the group's websocket, so the test waits until ChatController's
        // list holds an entry from the other user.
        assertTrue(AppRun.await(() -> ChatController.getInstance().getVoiceList().stream().anyMatch(v -> otherId.equals(v.getUserid()))));

        reboundRowKeepsItsMembersAvatar(a);
    }

    /** a member row rebound to another member before the first one's avatar has loaded keeps the new member's picture */
    private static void reboundRowKeepsItsMembersAvatar(MainActivity a) throws Exception {
        String img = "http://img.example/avatar/7";
        // The image is saved under the sized key, the same one the assertions look up, on its own
        // thread. The join ensures the file exists before any row is bound.
        Thread save = new Thread(() -> ImageCache.getInstance().saveToDisk(ViewUtils2.getSizedUrl(img, 132),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        save.start();
        save.join();
        GroupNaviUser first = new GroupNaviUser();
        first.setUserName("小红");
        first.setUserimg(img);
        GroupNaviUser second = new GroupNaviUser();
        second.setUserName("小明");
        // Only the first member has an image URL; the second has none.
        GroupUserAdapter adapter = new GroupUserAdapter(false);
        adapter.addUsers(new ArrayList<>(Arrays.asList(first, second)));
        int last = adapter.getItemCount() - 1;
        // A single holder is created and then bound twice, as happens when a row is recycled.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(row, last - 1);
        // The row is rebound to the second member right after the first bind, before the first
        // member's avatar has finished loading.
        adapter.onBindViewHolder(row, last);
        // Captures the avatar field of the row's background as it stands after the second bind.
        Bitmap shown = ReflectionHelpers.getField(row.itemView.getBackground(), "avatar");
        // Once the first member's image is in memory, its load has finished.
        assertTrue(AppRun.await(() -> ImageCache.getInstance().isInMemory(ViewUtils2.getSizedUrl(img, 132))));
        // The pause and idle give any callback from that load time to reach the main thread.
        Thread.sleep(200);
        AppRun.idle(1);
        // The same bitmap object must still be held, meaning the first member's late load did not
        // replace the second member's picture.
        assertSame(shown, ReflectionHelpers.getField(row.itemView.getBackground(), "avatar"));
    }
}
