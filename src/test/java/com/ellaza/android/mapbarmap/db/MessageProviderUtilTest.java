/*
 * Checks MessageProviderUtil against SQLite through the message provider. Re-inserting a place
 * updates its row, inserting past MESSAGE_LIMIT drops the oldest row, and rows belong only to the
 * user who is signed in. signIn puts a user on UserSessionManager before each test. later moves
 * the clock one second between inserts, so rows get distinct times.
 */
package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.account.UserInfo;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message rows of send-to-car / last mile (MessageProvider, SQLite): one row per place and user, at most MESSAGE_LIMIT. */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderUtilTest {

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        UserSessionManager.getInstance().setUserInfo(new UserInfo("13800000000", "t", "u1", 1));
    }

    @Test
    public void samePlaceAgainUpdatesItsRow() {
        // Trace: place 1, then place 2, then place 1 again each return 1. Only two rows exist, and
        // place 1 comes first newest-first because its row took the latest time.
        assertEquals(1, MessageProviderUtil.insertMessage(context, place(1)));
        later();
        assertEquals(1, MessageProviderUtil.insertMessage(context, place(2)));
        later();
        assertEquals(1, MessageProviderUtil.insertMessage(context, place(1)));
        Cursor c = MessageProviderUtil.queryAllMessageByTimeDesc(context);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The poi_name column holds the place name given with setName.
        assertEquals("place 1", c.getString(c.getColumnIndex("poi_name")));
        c.close();
    }

    @Test
    public void newPlaceBeyondLimitDropsTheOldest() {
        // Places 0 through MESSAGE_LIMIT go in, one more than the limit. The ascending listing
        // then has exactly the limit and starts at place 1, because place 0 was the oldest.
        for (int i = 0; i <= MessageProviderUtil.MESSAGE_LIMIT; i++) {
            MessageProviderUtil.insertMessage(context, place(i));
            later();
        }
        Cursor c = MessageProviderUtil.queryAllMessageByTimeAsc(context);
        assertEquals(MessageProviderUtil.MESSAGE_LIMIT, c.getCount());
        c.moveToFirst();
        assertEquals("place 1", c.getString(c.getColumnIndex("poi_name")));
        c.close();
    }

    @Test
    public void anotherUserSeesNoneOfThem() {
        MessageProviderUtil.insertMessage(context, place(1));
        // Switching the session to a second user hides the first user's row, so the same query
        // returns zero rows.
        UserSessionManager.getInstance().setUserInfo(new UserInfo("13900000000", "t", "u2", 1));
        Cursor c = MessageProviderUtil.queryAllMessageByTimeDesc(context);
        assertEquals(0, c.getCount());
        c.close();
    }

    private static Poi place(int i) {
        Poi poi = new Poi();
        poi.setName("place " + i);
        poi.setAddress("street " + i);
        // Each i gives a distinct lon and lat, so every call is a different place rather than an
        // update.
        poi.setLon(11600000 + i);
        poi.setLat(3990000 + i);
        return poi;
    }

    /** messages arrive at different times (the clock moves on) */
    private static void later() {
        // idleFor moves Robolectric's clock on by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
