/*
 * Turns a comma-separated facility string into an array capped at a given count. splitFacilities
 * maps each numeric code to a display name through facilityName and drops codes it cannot map,
 * while limitFacilities keeps the raw tokens and only truncates them. Both return null for a null
 * or empty input.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 设施工具类
 */

public class FacilityUtils {
    /**
     * Keeps input order. The cap is checked only right after an add, so a maxLength of zero or
     * less never matches and every mapped code is kept.
     */
    public static String[] splitFacilities(String facilities, int maxLength) {
        if (TextUtils.isEmpty(facilities)) {
            return null;
        }
        //为空的不显示
        String[] names;
        // Without a comma the single token is mapped directly and kept even when unmapped, for
        // example "7" gives a one-element array holding the empty string.
        if (facilities.contains(",")) {
            String[] temp = facilities.split(",");
            ArrayList<String> list = new ArrayList<>();
            for (String msg : temp) {
                String facility = facilityName(msg);
                if (!TextUtils.isEmpty(facility)) {
                    //为空的不加入数据源
                    list.add(facility);
                    // Example: "1,7,5" with maxLength 2 maps "1", skips "7" because it has no
                    // case, maps "5" and stops with two names.
                    if (list.size() == maxLength) {
                        break;
                    }
                }
            }
            names = new String[list.size()];
            list.toArray(names);
        } else {
            names = new String[1];
            names[0] = facilityName(facilities);
        }
        return names;
    }

    /**
     * 设施编号判断
     *
     * @param number 设施编号
     */
    private static String facilityName(String number) {
        //设施编号与名称的对应关系，未知编号返回空字符串
        String name = "";
        // Matching is exact on the whole token with no trimming, so " 5" from "1, 5" or "05" falls
        // through.
        switch (number) {
            case "1":
                name = "免费wifi";
                break;
            case "2":
                name = "收费wifi";
                break;
            case "3":
                name = "免费宽带";
                break;
            case "4":
                name = "收费宽带";
                break;
            case "5":
                name = "免费停车场";
                break;
            case "6":
                name = "收费停车场";
                break;
            case "8":
                name = "收费接机服务";
                break;
            case "9":
                name = "室内游泳池";
                break;
            case "10":
                name = "室外游泳池";
                break;
            case "11":
                name = "健身房";
                break;
            case "12":
                name = "商务中心";
                break;
            case "13":
                name = "会议室";
                break;
            case "14":
                name = "酒店餐厅";
                break;
            case "15":
                name = "叫醒服务";
                break;
            case "16":
                name = "行李寄存";
                break;
            case "17":
                name = "双床";
                break;
            case "18":
                name = "大床";
                break;
        }
        return name;
    }


    /**
     * 设施最多几个
     *
     * @param facilities 逗号分隔的设施
     * @param maxLength  最多个数
     * @return 设施数组
     */
    public static String[] limitFacilities(String facilities, int maxLength) {
        if (TextUtils.isEmpty(facilities)) {
            return null;
        }
        String[] result;
        // Unlike splitFacilities, the tokens come back unmapped and unfiltered.
        if (!facilities.contains(",")) {
            result = new String[1];
            result[0] = facilities;
        } else {
            result = facilities.split(",");
            // split drops trailing empty tokens, so "1,2," yields two. With "1,2,3" and maxLength
            // 2 the copy keeps "1" and "2", and a negative maxLength makes the allocation throw.
            if (result.length > maxLength) {
                String[] temp = new String[maxLength];
                for (int i = 0; i < maxLength; i++) {
                    temp[i] = result[i];
                }
                result = temp;
            }
        }
        return result;
    }

}
