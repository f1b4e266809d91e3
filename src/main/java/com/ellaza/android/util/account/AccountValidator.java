/*
 * Validates account, phone and password input, and masks accounts for display. A phone check means
 * exactly 11 ASCII digits, and an email check means any text containing an '@'. Each method sets
 * its own minimum length, so the boolean helpers and the int-returning check methods can disagree
 * on short input. The check methods return OK or one of the negative status codes. isPhoneNumber
 * and isEmailAddress return booleans and also drive maskAccount,
 * AccountConstants.detectAccountType and UserInfo.resolveLoginType.
 */
package com.ellaza.android.util.account;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

public class AccountValidator {

    /**
     * OK is zero and every failure is negative: account failures sit in the -1x range and password
     * failures in the -2x range.
     */
    public static final int OK = 0; // 通过
    public static final int ACCOUNT_EMPTY = -10; // 账号为空
    public static final int PHONE_INVALID = -11; // 错误的手机号码
    public static final int PASSWORD_EMPTY = -20; // 密码为空
    public static final int PASSWORD_TOO_SHORT = -21; // 密码太短
    public static final int PASSWORD_MISMATCH = -22; // 两次密码不匹配
    public static final int PASSWORD_TOO_LONG = -23; // 密码太长

    /**
     * Validate the account parameter. It can be one of the phone number or email address.
     * 
     * @param account The account for validating.
     * @return One of {@link #OK}, {@link #ACCOUNT_EMPTY}, {@link #PHONE_INVALID}
     */
    public static int checkAccount(final String account) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, " -->> 检查账号合法性");
        }
        if (StringUtil.isNull(account)) {
            return ACCOUNT_EMPTY;
        }
        // A one-character string fails before the patterns run, so "a" yields PHONE_INVALID. A
        // two-character string such as "a@" passes as an email here, while isEmailAddress needs at
        // least four characters.
        if (account.length() <= 1) {
            //小于两位，是错误的手机或邮箱
            return PHONE_INVALID;
        }
        // 判断是email
        String emailRegex = "^.*@.*$";
        boolean emailFormat = account.matches(emailRegex);
        //手机
        String phoneRegex = "^[0-9]{11}$";
        boolean phoneFormat = account.matches(phoneRegex);

        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, "emailFormat -->> " + emailFormat);
        }

        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, "phoneFormat -->> " + phoneFormat);
        }
        
        // Either format is enough. For example, "12345" matches neither and gives PHONE_INVALID,
        // the only failure code besides ACCOUNT_EMPTY.
        return (emailFormat || phoneFormat) ? OK : PHONE_INVALID;
    }

    /**
     * 输入密码限制字符在0x00-0xff之间，不允许使用emoj之类
     * 
     * @param string
     * @return true表示允许
     */
    public static boolean isAsciiOnly(String string) {
        if (StringUtil.isNull(string)) {
            return false;
        }
        // The character class covers code units 0x00 to 0xFF, so Latin-1 letters such as 'é' pass.
        // Emoji, stored as surrogate pairs above 0xFF, fail.
        return (string.matches("^[\\x00-\\xff]*$"));
    }

    public static boolean isPhoneNumber(final String account) {
        if (StringUtil.isNull(account)) {
            return false;
        }
        // Short input returns false here without running the regex; the pattern below would reject
        // it anyway, because it needs exactly 11 digits.
        if (account.length() <= 1) {
            //小于两位，是错误的手机号
            return false;
        }
        // 判断是手机号
        return account.matches("^[0-9]{11}$");
    }

    public static boolean isEmailAddress(final String account) {
        if (StringUtil.isNull(account)) {
            return false;
        }
        // Requires at least four characters, so "a@b" is rejected while "a@bc" is accepted. After
        // that, only the presence of an '@' is checked.
        if (account.length() <= 3) {
            //小于四位，是错误的邮箱
            return false;
        }
        // 判断是email
        String emailRegex = "^.*@.*$";
        return account.matches(emailRegex);
    }

    /**
     * Unlike checkAccount, there is no length pre-check: any non-empty value that is not exactly
     * 11 digits returns PHONE_INVALID.
     */
    public static int checkPhoneNumber(final String account) {
        if (StringUtil.isNull(account)) {
            return ACCOUNT_EMPTY;
        }
        // 判断是手机号
        String phoneRegex = "^[0-9]{11}$";
        boolean phoneFormat = account.matches(phoneRegex);

        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, "phoneFormat -->> " + phoneFormat);
        }

        return phoneFormat ? OK : PHONE_INVALID;
    }

    /**
     * Validate the password parameter.
     * 
     * @param password
     * @return One of {@link #OK}, {@link #PASSWORD_EMPTY}, {@link #PASSWORD_TOO_SHORT}, {@link #PASSWORD_TOO_LONG}
     */
    public static int checkPassword(final String password) {
        if (StringUtil.isNull(password)) {
            return PASSWORD_EMPTY;
        }

        // Valid lengths are 6 to 20 inclusive, counted in UTF-16 code units. Five characters give
        // PASSWORD_TOO_SHORT and 21 give PASSWORD_TOO_LONG.
        if (password.length() < 6) {
            return PASSWORD_TOO_SHORT;
        }
        
        if (password.length() > 20) {
            return PASSWORD_TOO_LONG;
        }

        return OK;
    }

    /**
     * Validate the two password strings whether it matched.
     * 
     * @param password
     * @param matchPassword
     * @return One of {@link #OK}, {@link #PASSWORD_EMPTY}, {@link #PASSWORD_MISMATCH}
     */
    public static int checkPasswordMatch(final String password, final String matchPassword) {
        // Emptiness of either string is reported before the comparison, so an empty confirmation
        // yields PASSWORD_EMPTY rather than PASSWORD_MISMATCH. The equals comparison is
        // case-sensitive.
        if (StringUtil.isNull(password) || StringUtil.isNull(matchPassword)) {
            return PASSWORD_EMPTY;
        }
        if (!password.equals(matchPassword)) {
            return PASSWORD_MISMATCH;
        }

        return OK;
    }

    /**
     * 把手机号码，邮箱地址中间字符用“******”替代
     * 
     * @param account
     * @return 遮蔽后的账号
     */
    @NonNull
    public static String maskAccount(@NonNull String account) {
        // replace edits accountBuffer in place, and the result is then copied into accountMasked.
        // Input that is neither a phone number nor an email is returned unchanged.
        StringBuffer accountBuffer = new StringBuffer(account);
        StringBuffer accountMasked = new StringBuffer();
        // 判断是手机号码
        if(AccountValidator.isPhoneNumber(account)){
            // Keeps the first 3 and last 2 digits: replace(3, 9) on an 11-digit number turns
            // "13812345678" into "138******78".
            accountMasked.append(accountBuffer.replace(3, account.length() - 2, "******"));
        }
        // 判断是email
        else if(AccountValidator.isEmailAddress(account)){
            // The split uses the first '@', so everything after it, including any further '@',
            // stays in the domain part unmasked.
            int index = account.indexOf("@");
            String preAtContext = account.substring(0, index);
            String putAtContext = account.substring(index + 1, account.length());
            // 处理邮箱前半部分
            int preAtContextLength = preAtContext.length();
            if(preAtContextLength <= 2){
                accountMasked.append(preAtContext.substring(0, Math.min(1, preAtContextLength))).append("******")
                        .append("@").append(putAtContext);
            }else if(preAtContextLength == 3){
                accountMasked.append(preAtContext.charAt(0)).append("******")
                        .append(preAtContext.charAt(2)).append("@").append(putAtContext);
            }else if (preAtContextLength >= 4) {
                accountMasked.append(preAtContext.charAt(0))
                        .append(preAtContext.charAt(1)).append("******")
                        .append(preAtContext.charAt(index - 1)).append("@").append(putAtContext);
            }
        }else {
            accountMasked.append(account);
        }
        
        
        
        return accountMasked.toString();
    }
}
