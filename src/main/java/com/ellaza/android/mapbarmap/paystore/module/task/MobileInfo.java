/*
 * Keeps two process-wide static strings, mark and model, which start with the same default and can
 * be read or replaced through static accessors without validation.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

public class MobileInfo {

    private static String mark = "sanheyi";
    private static String model = "sanheyi";

    public static void setMark(String mark) {
        MobileInfo.mark = mark;
    }

    public static String getMark() {
        return MobileInfo.mark;
    }

    public static void setModel(String model) {
        MobileInfo.model = model;
    }

    public static String getModel() {
        return MobileInfo.model;
    }
}
