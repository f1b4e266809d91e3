/*
 * Drives NetworkChangeReceiver by setting the active network on Robolectric's connectivity shadow
 * and handing a connectivity broadcast straight to a new receiver instance. A test listener
 * records each callback name in order, so one string comparison checks which callbacks fire, in
 * what order and how often. Listeners are added and removed through static methods of the receiver
 * class, so tearDown removes this one; otherwise it would keep recording during later tests.
 */
package com.ellaza.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** NetworkChangeReceiver: which listener calls each network state gives. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * The trace keeps the firing order, which the final assertion compares exactly.
     */
    private final List<String> calls = new ArrayList<String>();
    private final NetworkChangeReceiver.NetworkListener listener = new NetworkChangeReceiver.NetworkListener() {
        public void onWifiConnected() { calls.add("wifi"); }
        public void onMobileConnected() { calls.add("mobile"); }
        public void onDisconnected() { calls.add("disconnected"); }
        public void onNetworkChanged() { calls.add("changed"); }
    };

    @After
    public void tearDown() {
        NetworkChangeReceiver.removeListener(listener);
    }

    private void receive(NetworkInfo active) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        // Calling onReceive directly runs the receiver at once, with no registration and no looper
        // to idle.
        new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void eachStateReachesItsCallbacksOnce() {
        // The listener is added twice on purpose. Each event still appears once in the expected
        // trace, so a repeated add must not double the calls.
        NetworkChangeReceiver.addListener(listener);
        NetworkChangeReceiver.addListener(listener);
        // Wi-Fi connected is expected to give the Wi-Fi callback followed by onNetworkChanged;
        // mobile does the same with its own callback.
        receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Ethernet adds nothing to the expected trace: of the connected types, only Wi-Fi and
        // mobile reach a callback here.
        receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // A network that is present but not connected counts as disconnected, and so does no
        // active network at all (null).
        receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        receive(null);
        assertEquals("[wifi, changed, mobile, changed, disconnected, disconnected]", calls.toString());
    }
}
