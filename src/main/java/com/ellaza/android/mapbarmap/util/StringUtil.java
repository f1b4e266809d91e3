package com.ellaza.android.mapbarmap.util;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.EditText;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    static final int CONVERT_STEP = 65248; // 全角字符，半角字符独立排列，并且
                                           // 半角=全角-65248
    static final char SBC_SPACE = 12288; // 全角空格 12288
    static final char DBC_SPACE = ' '; // 半角空格
    static final char SBC_CHAR_START = 65281; // 全角！
    static final char SBC_CHAR_END = 65374; // 全角～

    /**
     * 比较两个字符串的值是否相同.
     * 
     * @Title: isEquals
     * @param str1 用于比较的字符串
     * @param str2 用于比较的字符串
     * @return true：字符串相同 false：字符串不同
     */
    public static boolean isEquals(String str1, String str2) {
        if(!StringUtil.isNull(str1)) {
            return str1.equals(str2);
        } else if(!StringUtil.isNull(str2)) {
            return str2.equals(str1);
        }
        return true;
    }

    /**
     * 通过字符形式的表达式将日期转换为字符串.
     * 
     * @Title: format
     * @param pattern 表达式
     * @param date 日期
     * @return String
     */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 字符串转换为double，转换失败返回0
     * 
     * @param str
     * @return
     */
    public static double str2Double(String str) {
        double result = 0.0;
        if (str != null) {
            try {
                if (!"".equals(str)) {
                    result = Double.parseDouble(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 字符串转换为int，转换失败返回0
     * 
     * @param str
     * @return
     */
    public static int str2Int(String str) {
        int result = 0;
        if (str != null) {
            try {
                if (!"".equals(str)) {
                    result = Integer.parseInt(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断字符串是否全部由双字节字符组成
     * 
     * @param source
     * @return
     */
    public static boolean isChinese(String source) {
        if (source == null)
            throw new NullPointerException("source");
        if ("".equals(StringUtil.trim(source)))
            return false;
        char[] chars = source.toCharArray();
        for (char c : chars) {
            if (String.valueOf(c).getBytes().length < 2)
                return false;
        }
        return true;
    }

    /**
     * 去掉字符串首尾的半角和全角空格
     * 
     * @param str
     * @return 为空时返回null
     */
    public static String trim(String str) {
        if (isNull(str)) {
            return null;
        }
        int len = str.length();
        boolean trimRight = true;
        boolean trimLeft = true;
        String result = str;
        for (int i = 1; i <= len; i++) {
            if (trimLeft && result.length() > 0) {
                char first = result.charAt(0);
                if (first != DBC_SPACE && first != SBC_SPACE) {
                    trimLeft = false;
                } else {
                    result = result.substring(1, result.length());
                }
            }
            if (trimRight && result.length() > 1) {
                char last = result.charAt(result.length() - 1);
                if (last != DBC_SPACE && last != SBC_SPACE) {
                    trimRight = false;
                } else {
                    result = result.substring(0, result.length() - 1);
                }
            }
            if (!trimLeft && !trimRight) {
                return result;
            }
        }
        return result;
    }

    /**
     * 检查的字符串是否为空。
     * <p>
     * null true <br>
     * "" true <br>
     * "null" true <br>
     * "&nbsp;&nbsp;" true <br>
     * @param str 需要检查的指定字符串
     * @return 若字符串不为null、""、"null"及空格组成的字符串，则返回false，否则为true
     */
    @Deprecated
    public static boolean isNull(final Object str) {
        return str == null || "".equals(str) || "null".equals(str) || "".equals(str.toString().trim());
    }
    
    /**
     * 将输入框的内容判断是否为空
     * 
     * @param te
     *            输入框
     * @return true 输入框为空 false 输入框不为空
     */
    public static boolean isEditTextEmpty(EditText te) {
        if (te == null) {
            return true;
        } else {
            return isNull(te.getText().toString().trim());
        }
    }
    /**
     * 正则表达式的比较方法
     * 
     * @param regular
     * @param content
     *            原字符串
     * @return true 符合匹配规则
     */
    public static boolean checkMatcher(String regular, String content) {

        // 编译一个正则表达式，变成一个模式对象
        Pattern p = Pattern.compile(regular);

        // 返回 匹配 输入序列 的 matcher对象
        Matcher matcher = p.matcher(content);

        // 是否符合正则表达式
        return matcher.matches();
    }
    /**
     * 可以处理位null对象
     * @param info
     * @return
     */
    public static String encodeUTF8(String info) {
        String ret = "";
        try {
            if (null == info) {
                ret = "";
            } else {
                info = URLEncoder.encode(info, "UTF-8");
                ret = URLEncoder.encode(info, "UTF-8");
            }
        } catch (Exception e) {
            ret = info;
        }
        return ret;
    }

    /**
     * 判断字符串是否为null或为空，若为null或为空则返回空字符串，否则不做处理，返回原对象。
     * <p>
     * 只判断null或空字符串，非空字符（如空格等）不做判断。
     * @param str 要转换的字符串
     * @return 为null或为空则返回空字符串，否则不做处理，返回原对象
     * @see #isNull(Object)
     */
    public static String nullToEmptyString(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        return str;
    }

    public static boolean isNullOrEmptyOrSpace(final String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param phoneNumber
     *            手机号（电话号码）
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        Pattern p = Pattern.compile("1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}");
        Matcher m = p.matcher(phoneNumber);
        while (m.find()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 时分字符串转换
     * 
     * @param str
     * @return
     */
    public static String formatTime(String str) {
        if (isNull(str)) {
            return "";
        } else {
            String res = str.replaceAll("(?<!\\d)0小时", "").replaceAll("(?<!\\d)0分", "");
            if (res.indexOf("分") != -1) {
                res = res.substring(0, res.indexOf("分") + 1);
            }
            return res;
        }
    }

    /**
     * 注册文字做URL编码使用
     * 
     * @param str
     * @return
     */
    public static String encodeUTF8ForRegister(String str) {
        String encodeStr = null;
        if (str != null && str != "") {
            StringBuffer sb = new StringBuffer(str.length() * 9);
            char tempChar;
            try {
                for (int i = 0; i < str.length(); i++) {
                    tempChar = str.charAt(i);
                    if ((tempChar <= 0x00ff) && (tempChar != ' ') && (tempChar != '%')) {
                        sb.append(tempChar);
                    } else {
                        int n = Character.charCount(str.codePointAt(i));
                        for (byte b : str.substring(i, i + n).getBytes("utf-8")) {
                            sb.append('%').append(Integer.toHexString(b & 0xFF).toUpperCase());
                        }
                        i += n - 1;
                    }
                }
                encodeStr = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                encodeStr = null;
            }
        } else {
            return "";
        }
        return encodeStr;
    }

    public static boolean isContainCHZN(String code) {
        if (code == null)
            throw new NullPointerException("str");
        if ("".equals(StringUtil.trim(code)))
            return false;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        String str;
        Matcher m;
        int len = code.length();
        for (int i = 0; i < len; ++i)
        {
            str = String.valueOf(code.charAt(i));
            m = p.matcher(str);
            if (m.matches())
                return true;
        }

        return false;
    }

    /**
     * 截取指定标识的字符
     * 
     * @param str 包含cityCode的字符串
     * @param tag 字符截取的标识
     * @return
     */
    public static String cutStringByLast(String str, String tag) {
        if (StringUtil.isNull(str)) {
            str = "";
        } else {
            if (str.lastIndexOf(tag) != -1)
                str = str.substring(0, str.lastIndexOf(tag));
        }
        return str;
    }

    /**
     * 替换 分字符为 分钟
     * 
     * @param str
     * @return
     */
    public static String replaceMin(String str) {
        String res = "";
        if (str == null || "".equals(str)) {
            return res;
        } else {
            res = "约".concat(str.replace("分", "分钟"));
        }
        return res;
    }

    /**
     * 过滤无效字符
     * 
     * @param str
     * @return
     */
    public static String characterFilter(String str) {
        if (str.indexOf("%") != -1) {
            str = str.replaceAll("%", "%25");
        }
        if (str.indexOf("+") != -1) {
            String reg = "\\+";
            str = str.replaceAll(reg, "%2B");
        }
        if (str.indexOf("/") != -1) {
            str = str.replaceAll("/", "%2F");
        }
        if (str.indexOf("?") != -1) {
            String reg = "\\?";
            str = str.replaceAll(reg, "%3F");
        }
        if (str.indexOf("#") != -1) {
            str = str.replaceAll("#", "%23");
        }
        if (str.indexOf("&") != -1) {
            str = str.replaceAll("&", "%26");
        }
        if (str.indexOf("=") != -1) {
            str = str.replaceAll("=", "%3D");
        }
        if (str.indexOf("*") != -1) {
            String reg = "\\*";
            str = str.replaceAll(reg, "%2a");
        }
        return str;
    }

    /**
     * 过滤特殊字符
     * 
     * @param str
     * @return
     */
    public static String replaceString(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        String regEx = "[^a-zA-Z0-9]"; // 过滤所有非字母数字的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        String tempString = m.replaceAll("").trim();

        return tempString;
    }

    public static boolean isequals(String city) {
        if ("全国".equals(city)) {
            return true;
        }
        return false;
    }

    /**
     * 过滤特殊字符
     * 
     * @param str
     * @return
     */
    public static String splitSpecialString(String str) {
        if (str == null || str.trim().equals("")) {
            return "";
        }
        String regEx = "[^a-zA-Z0-9]"; // 过滤所有非字母数字的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        String tempString = m.replaceAll("").trim();

        return tempString;
    }

    /**
     * 将标签与字符分离出来并删除其中特殊的字符
     * 
     * @param str
     * @return
     */
    public static String splitAndFilterString(String str) {
        if (str == null || str.trim().equals("")) {
            return "";
        }
        String regEx = "<[^>]*>"; // 过滤所有以"<"开始以">"结束的标签
        String regEx1 = "[<>]"; // 过滤所有左右尖括号
        String regEx2 = "\\&[a-zA-Z]{1,10};"; // 过滤所有类似&nbsp;的特殊字符串
        Pattern p = Pattern.compile(regEx2);
        Matcher m = p.matcher(str);

        str = m.replaceAll("");

        p = Pattern.compile(regEx);
        m = p.matcher(str);
        str = m.replaceAll("");

        p = Pattern.compile(regEx1);
        m = p.matcher(str);
        str = m.replaceAll("");

        return str;
    }

    public static String getNumFromDistance(String distance) {
        return distance.replaceAll("[^\\d\\.]", "");
    }

    public static String getUnitFromDistance(String distance) {
        return distance.replaceAll("[\\d\\.]", "");
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isEmptyWithTrim(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /***
     * 获取行间隔符
     * 
     * @return
     */
    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    public static boolean isStartWith(String str1, String str2) {
        if (isNull(str1) || isNull(str2)) {
            return false;
        } else {
            return (str1.equals(str2) || str1.startsWith(str2) || str2.startsWith(str1));
        }
    }

    public static boolean complayStringVersionCode(int oldVersionCode, String newVersionCode) {
        String trimmedCode = newVersionCode.toString().trim();
        int newCode = Integer.parseInt(trimmedCode);
        if (oldVersionCode >= newCode) {
            return true;
        }
        return false;
    }
    
    @NonNull
    public static String valueOf(@Nullable String str) {
        return str == null ? "" : str;
    }
    
    public static String valueOf(@Nullable Object str) {
        return str == null ? "" : str.toString();
    }

    /**
     * @Description:删除多余的空行
     * @param str
     * @return
     */
    public static String deleteBlankLine(String str) {
        if (!StringUtil.isEmpty(str)) {
            return str.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "");
        }
        return null;
    }

    /**
     * 判断字符串是否在数组中:
     */
    public static boolean isStringInArray(@NonNull String str, String[] strings) {
        boolean result = false;
        for (String s : strings) {
            if (str.equals(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 根据字体和字号的不同，根据图片的宽度来截取字符串。使其能够适应图片的大小。
     */
    public static String cutStringByWidth(String Description, float MediumPicturWidth, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float paintWidth = 0;
        int index = Description.length();
        for (; (paintWidth = paint.measureText(Description, 0, index)) >= MediumPicturWidth; index--) {
            if (index <= 0) {
                break;
            }
            continue;
        }
        if (index < Description.length()) {
            Description = Description.substring(0, index - 1) + "...";
        }

        return Description;
    }

    private static String NOT_EMOJI = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
    
    public static boolean isHasEmoji(String s) {
        Pattern emoji = Pattern.compile(NOT_EMOJI, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(s);
        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 全角转换为半角
     * 
     * @param input
     * @return
     */
    public static String sbc2dbcCase(String input) {
        if (input != null) {
            StringBuilder sb = new StringBuilder(
                    input.length());
            char[] c = input.toCharArray();
            for (int i = 0; i < input.length(); i++) {
                if (c[i] >= SBC_CHAR_START && c[i] <= SBC_CHAR_END) {
                    sb.append((char) (c[i] - CONVERT_STEP));
                } else if (c[i] == SBC_SPACE) {
                    sb.append(DBC_SPACE);
                } else
                    sb.append(c[i]);
            }
            return sb.toString();
        } else {
            return input;
        }

    }
    /**
     * 是否有表情字符
     * @param source
     * @return
     */
    public static boolean isEmojiCharacter(String source) {
       Pattern emoji = Pattern.compile("[^\\u0000-\\uFFFF]");  
       Matcher emojiMatcher = emoji.matcher(source);    
       if ( emojiMatcher.find())  { 
          return true; 
       } 
       return false; 
    }
   

}
