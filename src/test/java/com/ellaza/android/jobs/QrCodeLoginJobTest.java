/*
 * Runs the app in landscape and opens the QR-code login page from the "my" tab's account card. It
 * waits for the code image to load, checks that the mask is hidden, then turns to portrait and
 * checks for a dark page background. Next it reads the code's text from the shown bitmap with
 * ZXing and uses AppRun.otherDevice to act as a phone: it signs in for a token, then sends two
 * calls that carry the decoded uid. Last, it polls until the app's session reports that user.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 41, QR-code login (car, landscape): "my" -> the account card shows the login QR code; a signed-in phone scans and confirms it, and the car, polling, is signed in as that user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class QrCodeLoginJobTest {

    @Test
    public void phoneConfirmedCodeSignsCarIn() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserQRCodeLoginPage);
        ImageView code = (ImageView) activity.findViewById(R.id.iv_qr_code);
        // The code image appears asynchronously, so the test polls until the view holds a
        // BitmapDrawable. The cast inside the later scan call depends on this wait.
        assertTrue(AppRun.await(() -> code.getDrawable() instanceof BitmapDrawable));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_qr_code_mask).getVisibility());
        // turned to portrait, the page keeps a dark ground of its own under its white title
        AppRun.turn(AppRun.controller, false);
        Drawable ground = AppRun.current().getViewer().getContentView().getBackground();
        // A ground that is not a ColorDrawable fails the first operand, and the short-circuit
        // skips the cast. A luminance below 0.2 counts as dark.
        assertTrue(ground instanceof ColorDrawable && Color.luminance(((ColorDrawable) ground).getColor()) < 0.2f);

        // the phone scans the code on the car's screen, signs in and confirms it
        String uid = scan(((BitmapDrawable) code.getDrawable()).getBitmap());
        String sso = "https://account.example/ssoapi/user/";
        // The phone's token is read from data.token of the login reply and is sent with both calls
        // that follow.
        String token = AppRun.otherDevice(sso + "login", "{\"loginName\":\"13800138000\",\"password\":\"secret123\"}", null)
                .getJSONObject("data").getString("token");
        // The phone's calls run in the order scan-then-confirm: the status call must answer 1019,
        // and only then is the confirming login sent, which must answer 200.
        assertEquals(1019, AppRun.otherDevice(sso + "modiyQrcodeStatus", "{\"uid\":\"" + uid + "\"}", token).getInt("code"));
        assertEquals(200, AppRun.otherDevice(sso + "qrcodeLogin", "{\"uid\":\"" + uid + "\"}", token).getInt("code"));

        // The app learns of the confirmation only through its own polling, so the test waits
        // instead of checking at once.
        assertTrue(AppRun.await(() -> UserSessionManager.getInstance().isLoggedIn()));
        assertEquals("13800138000", UserSessionManager.getInstance().getUserInfo().getAccount());
    }

    /**
     * Copies the ARGB pixels row by row, with a stride of one bitmap width, into a luminance
     * source. It then binarizes them and decodes them as a QR code. ZXing throws if it finds no
     * code, which fails the test.
     */
    private static String scan(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
