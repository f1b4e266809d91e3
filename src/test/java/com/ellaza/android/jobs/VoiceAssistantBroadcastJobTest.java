package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.navi.NaviSession;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 58: a voice assistant switches the broadcast API on, asks for the app's state and the navigation state, and gets the replies. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantBroadcastJobTest {

    @Test
    public void assistantQueriesGetReplies() {
        MainActivity a = AppRun.startToIndex();

        a.sendBroadcast(new Intent("com.ellaza.action.interaction.ability").putExtra("mapbar", true).putExtra("txz", true));
        AppRun.idle();
        Intent ability = last("com.ellaza.action.interaction.ability.recv");
        assertNotNull(ability);

        // 10013 with type 1: is the app in front (3) or behind (4)
        a.sendBroadcast(new Intent("MAPBAR_INTERACTION_BROADCAST_SEND").putExtra("KEY_TYPE", 10013).putExtra("EXTRA_TYPE", 1));
        AppRun.idle();
        Intent state = last("MAPBAR_INTERACTION_BROADCAST_RECV");
        assertEquals(10001, state.getIntExtra("KEY_TYPE", 0));
        assertEquals(3, state.getIntExtra("EXTRA_STATE", 0));

        // 10011 with 2 mutes the guidance voice, 1 turns it back on
        a.sendBroadcast(new Intent("MAPBAR_INTERACTION_BROADCAST_SEND").putExtra("KEY_TYPE", 10011).putExtra("EXTRA_MUTE", 2));
        AppRun.idle();
        assertFalse(NaviSession.getInstance().isSoundEnabled());
        a.sendBroadcast(new Intent("MAPBAR_INTERACTION_BROADCAST_SEND").putExtra("KEY_TYPE", 10011).putExtra("EXTRA_MUTE", 1));
        AppRun.idle();
        assertTrue(NaviSession.getInstance().isSoundEnabled());

        // the second assistant's protocol: navigation type and simulation, none while not navigating
        a.sendBroadcast(new Intent("com.txznet.txz.nav.comm.send").putExtra("KEY_TYPE", 99999));
        AppRun.idle();
        Intent navi = last("com.txznet.txz.nav.comm.recv");
        assertEquals(0, navi.getIntExtra("naviType", -1));
        assertTrue(navi.hasExtra("simulating"));
    }

    private static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
