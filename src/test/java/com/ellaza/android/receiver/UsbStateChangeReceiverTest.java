/*
 * Registers a recording listener with UsbStateChangeReceiver and sends five broadcasts through the
 * Robolectric application. It then idles the main looper so the queued deliveries run before the
 * recorded calls are compared.
 */
package com.ellaza.android.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UsbStateChangeReceiver: accessory and USB-state broadcasts become attach/detach calls; others are ignored. */
@RunWith(RobolectricTestRunner.class)
public class UsbStateChangeReceiverTest {

    @Test
    public void broadcastsBecomeAttachAndDetach() {
        final List<String> calls = new ArrayList<String>();
        UsbStateChangeReceiver.registerListener(new UsbStateChangeReceiver.UsbStateListener() {
            public void onUsbAttached(Intent intent) { calls.add("attached"); }
            public void onUsbDetached(Intent intent) { calls.add("detached"); }
        });
        // Registered with the system on the first listener, as SceneController does.
        for (Intent sent : new Intent[] {
                new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED),
                new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true),
                new Intent("android.hardware.usb.action.USB_STATE"),
                new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED),
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED) }) {
            // sendBroadcast only queues the delivery; nothing reaches the receiver until the
            // looper idles below.
            RuntimeEnvironment.getApplication().sendBroadcast(sent);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Accessory attached and USB_STATE with connected=true give attached. USB_STATE without
        // the extra and accessory detached give detached. Device attached adds nothing, so that
        // action is not handled.
        assertEquals("[attached, attached, detached, detached]", calls.toString());
    }
}
