/*
 * Mutable lane-geometry record: a departure code, left, middle and right point arrays, a dotted
 * flag for each side, three middle-line coefficients and a curve value.
 * ARNaviView.updateAdasLaneInfo passes it unchanged to JNIARMap.updateLaneInfo, so the native side
 * reads whatever the setters last stored.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

import java.util.Arrays;

public class ARLaneInfo {
    private int departure;
    /**
     * The setters keep the caller's array reference, so later changes the caller makes to that
     * array show through the getters and reach native code.
     */
    private Point[] left;
    private Point[] right;
    private Point[] middle;
    /**
     * Each side has its own dotted flag, and both default to false.
     */
    private boolean leftDotted;
    private boolean rightDotted;
    private double curveState;

    public int getDeparture() {
        return departure;
    }

    public void setDeparture(int departure) {
        this.departure = departure;
    }

    public Point[] getLeft() {
        return left;
    }

    public void setLeft(Point[] left) {
        this.left = left;
    }

    public Point[] getRight() {
        return right;
    }

    public void setRight(Point[] right) {
        this.right = right;
    }

    public Point[] getMiddle() {
        return middle;
    }

    public void setMiddle(Point[] middle) {
        this.middle = middle;
    }

    public boolean isLeftDotted() {
        return leftDotted;
    }

    public void setLeftDotted(boolean leftDotted) {
        this.leftDotted = leftDotted;
    }

    public boolean isRightDotted() {
        return rightDotted;
    }

    public void setRightDotted(boolean rightDotted) {
        this.rightDotted = rightDotted;
    }

    /**
     * Reads middleConstant, which is declared further down; in Java declaration order does not
     * matter for instance fields, and the value defaults to 0.0 until it is set.
     */
    public double getMiddleConstant() {
        return middleConstant;
    }

    public void setMiddleConstant(double middleConstant) {
        this.middleConstant = middleConstant;
    }

    public double getMiddleParam1() {
        return middleParam1;
    }

    public void setMiddleParam1(double middleParam1) {
        this.middleParam1 = middleParam1;
    }

    public double getMiddleParam2() {
        return middleParam2;
    }

    public void setMiddleParam2(double middleParam2) {
        this.middleParam2 = middleParam2;
    }

    /**
     * The three coefficients have no meaning assigned in this class; they are stored and printed
     * as raw doubles.
     */
    private double middleConstant;
    private double middleParam1;
    private double middleParam2;

    public double getCurveState() {
        return curveState;
    }

    public void setCurveState(double curveState) {
        this.curveState = curveState;
    }

    /**
     * Arrays.toString prints each Point and prints null for an array that was never set, so the
     * call is fine before any setter has run.
     */
    @Override
    public String toString() {
        return "ARLaneInfo{" +
                "departure=" + departure +
                ", leftDotted=" + leftDotted +
                ", rightDotted=" + rightDotted +
                ", left=" + Arrays.toString(left) +
                ", middle=" + Arrays.toString(middle)  +
                ", right=" + Arrays.toString(right) +
                ", middleConstant=" + middleConstant +
                ", middleParam1=" + middleParam1 +
                ", middleParam2=" + middleParam2 +
                ", curveState=" + curveState +
                '}';
    }
}
