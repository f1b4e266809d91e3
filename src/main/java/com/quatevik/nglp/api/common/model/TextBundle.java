/*
 * Holds four independent text values, each null until its setter runs; nothing derives one from
 * another or checks them.
 */
package com.quatevik.nglp.api.common.model;

public class TextBundle {

    /**
     * Shifting -1 left by 31 bits leaves only the sign bit set, giving Integer.MIN_VALUE,
     * -2147483648.
     */
    public final static int NO_VALUE = -1 << 31;

    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }
}
