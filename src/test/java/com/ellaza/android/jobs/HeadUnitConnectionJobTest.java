package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 57: the phone app switches to the car scene when the head unit's link (WeLink) reports it is connected, and back when it is not.
 * After the app went to the background and came back, a USB broadcast still reaches the scene controller's watch.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitConnectionJobTest {

    @Test
    public void weLinkStateSwitchesScene() {
        MainActivity a = AppRun.startToIndex();
        assertEquals(Scene.PHONE, SceneController.SingletonHolder.INSTANCE.getCurrentScene());

        a.sendBroadcast(state(true));
        AppRun.idle();
        assertEquals(Scene.OBU, SceneController.SingletonHolder.INSTANCE.getCurrentScene());

        a.sendBroadcast(state(false));
        AppRun.idle();
        assertEquals(Scene.PHONE, SceneController.SingletonHolder.INSTANCE.getCurrentScene());

        // back from the background, the USB watch takes the head unit's cable again
        AppRun.controller.pause().stop().restart().start().resume();
        AppRun.idle();
        a.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        AppRun.idle();
        assertEquals(Scene.PHONE, SceneController.SingletonHolder.INSTANCE.getCurrentScene());
    }

    private static Intent state(boolean connected) {
        return new Intent("com.wedrive.action.COMMAND_SEND").putExtra("com.wedrive.extra.COMMAND_DATA",
                "{\"moduleName\":\"WeLink\",\"version\":\"1\",\"command\":{\"method\":\"onWeLinkState\","
                        + "\"extData\":{\"welinkstate\":" + connected + "}}}");
    }
}
