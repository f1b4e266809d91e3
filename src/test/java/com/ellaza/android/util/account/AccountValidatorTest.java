/*
 * Plain JUnit checks of AccountValidator's static rules: which status code an account or password
 * text gives, and how an account is masked for display.
 */
package com.ellaza.android.util.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account input rules the login, register and find-password pages rest on (job 41). */
public class AccountValidatorTest {

    @Test
    public void accountIsElevenDigitsOrAnAddress() {
        // Empty text has its own code. Digits must number exactly 11, so 1 and 10 digits fail as a
        // phone, while even the bare "a@b" passes as an address.
        assertEquals(AccountValidator.ACCOUNT_EMPTY, AccountValidator.checkAccount(""));
        assertEquals(AccountValidator.PHONE_INVALID, AccountValidator.checkAccount("1"));
        assertEquals(AccountValidator.PHONE_INVALID, AccountValidator.checkAccount("1380013800"));
        assertEquals(AccountValidator.OK, AccountValidator.checkAccount("13800138000"));
        assertEquals(AccountValidator.OK, AccountValidator.checkAccount("a@b"));
    }

    @Test
    public void passwordIsSixToTwentyAndMustMatch() {
        // Both limits are inclusive: 6 and 20 characters pass, while 5 and 21 fail.
        assertEquals(AccountValidator.PASSWORD_TOO_SHORT, AccountValidator.checkPassword("12345"));
        assertEquals(AccountValidator.OK, AccountValidator.checkPassword("123456"));
        assertEquals(AccountValidator.OK, AccountValidator.checkPassword("12345678901234567890"));
        assertEquals(AccountValidator.PASSWORD_TOO_LONG, AccountValidator.checkPassword("123456789012345678901"));
        // Two different texts give a mismatch. Two empty texts give the empty-password code, so
        // the empty check comes before matching.
        assertEquals(AccountValidator.PASSWORD_MISMATCH, AccountValidator.checkPasswordMatch("123456", "123457"));
        assertEquals(AccountValidator.PASSWORD_EMPTY, AccountValidator.checkPasswordMatch("", ""));
    }

    @Test
    public void maskKeepsTheEnds() {
        // A phone keeps its first 3 and last 2 digits. Before the @, an address keeps its first 2
        // and last 1 letters when 4 long, or its first and last when 3 long. The stars always
        // number six. Text of neither kind comes back unchanged.
        assertEquals("138******78", AccountValidator.maskAccount("13812345678"));
        assertEquals("ab******d@x.com", AccountValidator.maskAccount("abcd@x.com"));
        assertEquals("a******c@x.com", AccountValidator.maskAccount("abc@x.com"));
        assertEquals("nobody", AccountValidator.maskAccount("nobody"));
    }
}
