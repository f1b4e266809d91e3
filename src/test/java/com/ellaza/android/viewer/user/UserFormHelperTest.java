/*
 * Tests two parts of UserFormHelper on Robolectric views. The verify-code countdown turns a send
 * button into a seconds display and back. The input watcher enables a submit button only while
 * every input has text and the agreement box is checked. Timer ticks are driven by advancing the
 * main looper's clock, not by waiting. setUp gives GlobalUtil the application before each test.
 */
package com.ellaza.android.viewer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The send-code countdown and submit-button rules of the register and login forms (job 41). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserFormHelperTest {

    @Before
    public void setUp() {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countdownShowsSecondsThenFreesTheButton() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        // The timer runs 60 s in total with a tick each second, and is bound to the button and the
        // number the code goes to.
        UserFormHelper.VerifyCodeTimer timer = new UserFormHelper.VerifyCodeTimer(60000, 1000, button, "13800138000");
        // The caller sets the counting flag before start; updateSendCodeState then reads it back
        // through isCounting.
        timer.setCounting(true);
        timer.start();
        UserFormHelper.updateSendCodeState(timer, button, "13800138000", timer.isCounting());
        // While counting, the button stays off even though the number is valid.
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s in, the label must show 58 or 59 seconds left; accepting both leaves the rounding
        // of the remaining time open.
        assertTrue(button.getText().toString().matches("重新获取\\(5[89]s\\)"));
        // Another 60 s runs past the end: the timer must clear its counting flag, re-enable the
        // button and restore the send label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(timer.isCounting());
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void sendCodeStaysOffForAnInvalidNumber() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        UserFormHelper.VerifyCodeTimer timer = new UserFormHelper.VerifyCodeTimer(60000, 1000, button, "138");
        // With counting false, the button follows only the number passed here: 3 digits keep it
        // off and 11 turn it on, although the timer was built with "138".
        UserFormHelper.updateSendCodeState(timer, button, "138", false);
        assertFalse(button.isEnabled());
        UserFormHelper.updateSendCodeState(timer, button, "13800138000", false);
        assertTrue(button.isEnabled());
    }

    @Test
    public void submitNeedsEveryInputAndTheAgreement() {
        Button submit = new Button(RuntimeEnvironment.getApplication());
        CheckBox agree = new CheckBox(RuntimeEnvironment.getApplication());
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        // Nothing is called after each edit below, so the watcher itself must recompute the submit
        // state on every text or box change.
        new UserFormHelper().watchInputsWithCheckBox(submit, agree, phone, password);
        phone.setText("13800138000");
        password.setText("secret123");
        // Both fields are filled but the agreement is unchecked, so submit stays off.
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());
        // Clearing one field turns submit off again, even though the box stays checked.
        password.setText("");
        assertFalse(submit.isEnabled());
    }
}
