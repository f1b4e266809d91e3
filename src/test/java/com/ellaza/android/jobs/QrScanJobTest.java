/*
 * Signs the app in, then asks the service, acting as a car, for a login-code uid. It opens the
 * scanner from the "扫码" view and, in place of the camera, answers the album pick with a PNG that
 * writeQr encodes from that uid. The scanner must finish, and the app must land on the
 * confirmation page that carries the uid. Tapping 登录 there lets the car's polled status for that
 * uid gain a token and the signed-in number.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.viewer.user.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 55: the signed-in user's "扫码" opens the scanner; the car's login QR code, picked from the gallery, opens the car-login confirmation, and 登录 signs the car in as that user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanJobTest {

    @Test
    public void scannedCarCodeIsConfirmedAndSignsCarIn() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        // the car shows its login QR code
        String sso = "https://account.example/ssoapi/user/";
        // The car is not signed in, so the request sends no body and no token. The uid it returns
        // is the text the code encodes.
        String uid = AppRun.otherDevice(sso + "getLoginQrcode?product=", null, null).getJSONObject("data").getString("uid");

        AppRun.click(a, R.id.v_swipe_code);
        // The scan view launches an activity rather than pushing a page. Robolectric records the
        // intent, and the test builds the scanner from it so that its extras are kept.
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the device plays the scanner's beep (a sound of 300 ms)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.findViewById(R.id.tv_photo_album).performClick();
        // The album button starts an activity for a result. The test captures that request so it
        // can answer it as a gallery would.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File image = new File(capture.getCacheDir(), "car-qr.png");
        writeQr(uid, image);
        // Delivers the pick result to the scanner with the PNG's file URI, which triggers decoding
        // of the image.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(AppRun.await(() -> AppRun.current() instanceof MakeSureLoginCarPage));
        assertEquals(uid, ((MakeSureLoginCarPage) AppRun.current()).getPageData().getAccount());
        // After it hands the uid to the confirmation page, the scanner closes itself.
        assertTrue(capture.isFinishing());

        AppRun.click(a, R.id.tv_login);
        // the car, polling its code, is signed in as the phone's user
        JSONObject[] state = new JSONObject[1];
        assertTrue(AppRun.await(() -> {
            try {
                state[0] = AppRun.otherDevice(sso + "getLoginQrcodeStatus?uid=" + uid, null, null).getJSONObject("data");
            } catch (Exception e) {
                // A checked exception cannot leave the lambda, so it is rethrown as an
                // AssertionError. A failed call then fails the test at once instead of counting as
                // "not yet".
                throw new AssertionError(e);
            }
            return state[0].has("token");
        }));
        assertEquals("13800138000", state[0].getString("mobile"));
    }

    private static void writeQr(String text, File file) throws Exception {
        // Each of the 300×300 modules becomes one pixel: black where the matrix bit is set, white
        // elsewhere. PNG is lossless, so the quality argument of 100 has no effect.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
