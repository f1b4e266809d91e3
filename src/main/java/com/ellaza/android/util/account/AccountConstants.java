/*
 * Classifies an account string as a mobile number or an email address through AccountValidator,
 * and maps the resulting type code to fixed name strings. detectAccountType yields
 * TYPE_MOBILE_CODE, TYPE_EMAIL_CODE or TYPE_UNKNOWN. Each name lookup takes such a code and picks
 * the matching plain or "old" name for the account or for its verification code. Every lookup
 * falls back to an unknown name for TYPE_UNKNOWN or any other integer, so none of them returns
 * null.
 */
package com.ellaza.android.util.account;

public class AccountConstants {

    // 账号类型，手机(0) or 邮箱(1)
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_MOBILE_CODE = 0;
    public static final int TYPE_EMAIL_CODE = 1;

    // 错误码
    public static final int RESULT_111 = 111;
    public static final int RESULT_112 = 112;
    public static final int RESULT_113 = 113;

    public static final int RESULT_150 = 150;

    public static final int RESULT_151 = 151;
    public static final int RESULT_152 = 152;
    public static final int RESULT_153 = 153;

    public static final int RESULT_154 = 154;

    public static final int RESULT_213 = 213;
    public static final int RESULT_214 = 214;

    public static final int RESULT_215 = 215;
    public static final int RESULT_216 = 216;

    /**
     * The unknown account-type name and the unknown verification name have the same text, so the
     * returned string alone does not show which lookup fell back.
     */
    public static final String UNKNOWN_TYPE_NAME = "unkonwn";
    public static final String MOBILE_TYPE_NAME = "mobile";
    public static final String EMAIL_TYPE_NAME = "email";

    public static final String UNKNOWN_VERIFY_NAME = "unkonwn";
    public static final String SMS_CODE_NAME = "smsCode";
    public static final String VERIFY_CODE_NAME = "verifyCode";

    public static final String OLD_MOBILE_NAME = "oldMobile";
    public static final String OLD_EMAIL_NAME = "oldEmail";

    public static final String OLD_SMS_CODE_NAME = "oldSmsCode";
    public static final String OLD_VERIFY_CODE_NAME = "oldVerifyCode";

    public static int detectAccountType(String account) {
        boolean isMobile = AccountValidator.isPhoneNumber(account);
        boolean isEmail = false;
        if (!isMobile) {
            isEmail = AccountValidator.isEmailAddress(account);
        }

        int type = TYPE_UNKNOWN;
        if (isMobile) {
            type = TYPE_MOBILE_CODE;
        } else {
            if (isEmail) {
                type = TYPE_EMAIL_CODE;
            }
        }

        return type;
    }

    /**
     * Maps a code from detectAccountType to "mobile" or "email"; any other value keeps the preset
     * unknown name.
     */
    public static String getAccountTypeName(int type) {
        String retName = UNKNOWN_TYPE_NAME; // 默认返回未知类型名
        switch (type) {
            case TYPE_MOBILE_CODE:
                retName = MOBILE_TYPE_NAME;
                break;
            case TYPE_EMAIL_CODE:
                retName = EMAIL_TYPE_NAME;
                break;
            case TYPE_UNKNOWN:
            default:
                break;
        }
        return retName;
    }

    /**
     * Same mapping shape as getAccountTypeName, but picks smsCode for mobile and verifyCode for
     * email.
     */
    public static String getVerifyTypeName(int type) {
        String retName = UNKNOWN_VERIFY_NAME; // 默认返回未知类型名
        switch (type) {
            case TYPE_MOBILE_CODE:
                retName = SMS_CODE_NAME;
                break;
            case TYPE_EMAIL_CODE:
                retName = VERIFY_CODE_NAME;
                break;
            case TYPE_UNKNOWN:
            default:
                break;
        }
        return retName;
    }

    /**
     * Variant that returns the old-account names, with the unknown account-type name as the
     * fallback.
     */
    public static String getOldAccountTypeName(int type) {
        String retName = UNKNOWN_TYPE_NAME; // 默认返回未知类型名
        switch (type) {
            case TYPE_MOBILE_CODE:
                retName = OLD_MOBILE_NAME;
                break;
            case TYPE_EMAIL_CODE:
                retName = OLD_EMAIL_NAME;
                break;
            case TYPE_UNKNOWN:
            default:
                break;
        }
        return retName;
    }

    /**
     * Variant for the old verification-code names, falling back to the unknown verify name.
     */
    public static String getOldVerifyTypeName(int type) {
        String retName = UNKNOWN_VERIFY_NAME; // 默认返回未知类型名
        switch (type) {
            case TYPE_MOBILE_CODE:
                retName = OLD_SMS_CODE_NAME;
                break;
            case TYPE_EMAIL_CODE:
                retName = OLD_VERIFY_CODE_NAME;
                break;
            case TYPE_UNKNOWN:
            default:
                break;
        }
        return retName;
    }
}
