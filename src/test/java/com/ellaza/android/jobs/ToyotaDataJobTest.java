/*
 * Simulates a head unit plugging in as a USB accessory and checks that the user centre's data item
 * appears and leads to the data page. The shadow UsbManager is given the accessory before the
 * intent arrives, so the accessory is already attached when the activity handles the intent.
 * onNewIntent is protected in Activity, so the test calls it through reflection with the attach
 * action, as the system would deliver it to a running activity.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.vehicle.VehicleManager;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50: a head unit attached as USB accessory (the intent the system sends) shows the user
 * centre's "加载数据" item; it opens the data page in head-unit mode (no voice item) and hides the item.
 */
@RunWith(RobolectricTestRunner.class)
public class ToyotaDataJobTest {

	@Test
	public void accessoryShowsLoadDataItemThatOpensHeadUnitDataPage() throws Exception {
		MainActivity a = AppRun.startToIndex();
		AppRun.click(a, R.id.tv_my);
		// Before any accessory is attached the item is GONE, so the later VISIBLE check shows that
		// the attach made it appear.
		assertEquals(View.GONE, a.findViewById(R.id.v_user_toyota_data).getVisibility());

		UsbManager usb = (UsbManager) a.getSystemService(Context.USB_SERVICE);
		shadowOf(usb).setAttachedUsbAccessory(new UsbAccessory("maker", "head unit", "", "1", "", "0"));
		Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(a, new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
		AppRun.idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.v_user_toyota_data).getVisibility());
		assertTrue(VehicleManager.isToyotaVisible());

		AppRun.click(a, R.id.v_user_toyota_data);
		AppRun.idle(1);
		assertTrue(AppRun.current() instanceof DownloadDataPage);
		assertEquals(View.GONE, a.findViewById(R.id.v_navi_voice).getVisibility());
		assertFalse(VehicleManager.isToyotaVisible());
	}
}
