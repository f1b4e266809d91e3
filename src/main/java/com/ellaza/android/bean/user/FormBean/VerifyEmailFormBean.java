/*
 * Holds an email address and its verification code, checks that both are filled in, and serializes
 * them with the inherited product value into a JSON object for the email-verification request.
 * checkAccount runs the email through AccountValidator and returns its result code.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.account.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class VerifyEmailFormBean extends AbsFormBean {
    private String email;
    private String verifyCode;

    public String getEmail() {
        return email;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public VerifyEmailFormBean(String account, String verifyCode) {
        this.email = account;
        this.verifyCode = verifyCode;
    }

    @Override
    public boolean isFormValid() {
        // The check is only for emptiness, so an invalid email address still passes here. Format
        // checking goes through checkAccount instead.
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode);
    }

    @Override
    protected String toJsonString() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("email");
            stringer.value(email);
            stringer.key("verifyCode");
            stringer.value(verifyCode);
            stringer.key("product");
            stringer.value(product);
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringer.toString();
    }

    /**
     * Returns whatever int AccountValidator.checkAccount produces for the stored email, and
     * callers interpret that value. The email is passed as given, including null.
     */
    public int checkAccount() {
        return AccountValidator.checkAccount(email);
    }
}
