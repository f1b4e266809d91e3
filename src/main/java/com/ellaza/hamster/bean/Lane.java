/*
 * Carries one lane-detection result: point arrays and float coordinate arrays for the left, right
 * and middle lines, numeric parameters and fallback constants for each side, and state flags. The
 * only logic is available(), which reports the lane usable when both the left and right point
 * arrays are non-empty, and toString, which builds on it. In AdasCore, each Lane passes through
 * the lane-thread callback, which refreshes the FPS report and returns the object unchanged.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 车道线实体类
 */
public class Lane implements Available,Cloneable{
    /**
     * Both side arrays must be non-null before available() or toString is called, because
     * available() reads their length.
     */
    private Point[] leftPoints;
    private Point[] rightPoints;
    /**
     * available() does not check the middle points, so a lane with no middle points can still
     * count as available.
     */
    private Point[] middlePoint;

    /**
     * The float coordinate arrays are separate from the Point arrays, and nothing here keeps the
     * two in step. Setting one leaves the other as it was.
     */
    private float[] leftCoordiate;
    private float[] rightCoordiate;
    private float[] middleCoordiate;
    private boolean zebra;//zebra
    /**
     * Defaults to true, unlike the other boolean flags, which start false.
     */
    private boolean lineSide = true;
    private double curveState;
    /**
     * leftState and rightState are kept apart from state. toString prints only state.
     */
    private int leftState;
    private int rightState;
    //车道线的状态
    private int state=0;

    /**
     * 用一条直线的点拟合出的车道线置true。
     */
    private boolean autoComplete;

    private double leftParam1;
    private double leftParam2;
    private double rightParam1;
    private double rightParam2;
    private double middleParam1;
    private double middleParam2;
    private double ringtConstant;//原始图片直车道右侧车道线做替补时的参数
    private double middleConstant;//原始图片直车道中间车道线做替补时的参数
    private double leftConstant;//原始图片直车道左侧车道线做替补时的参数

    public boolean isLineSide() {
        return lineSide;
    }

    public void setLineSide(boolean lineSide) {
        this.lineSide = lineSide;
    }

    public double getCurveState() {
        return curveState;
    }

    public void setCurveState(double curveState) {
        this.curveState = curveState;
    }

    public float[] getMiddleCoordiate() {
        return middleCoordiate;
    }

    /**
     * Stores the caller's array reference without copying. Later changes the caller makes to that
     * array show through getMiddleCoordiate, and the same holds for every array setter in this
     * class.
     */
    public void setMiddleCoordiate(float[] middleCoordiate) {
        this.middleCoordiate = middleCoordiate;
    }

    public float[] getLeftCoordiate() {
        return leftCoordiate;
    }

    public void setLeftCoordiate(float[] leftCoordiate) {
        this.leftCoordiate = leftCoordiate;
    }

    public float[] getRightCoordiate() {
        return rightCoordiate;
    }

    public void setRightCoordiate(float[] rightCoordiate) {
        this.rightCoordiate = rightCoordiate;
    }

    public Point[] getMiddlePoint() {
        return middlePoint;
    }

    public void setMiddlePoint(Point[] middlePoint) {
        this.middlePoint = middlePoint;
    }

    public double getLeftConstant() {
        return leftConstant;
    }

    public void setLeftConstant(double leftConstant) {
        this.leftConstant = leftConstant;
    }

    public double getLeftParam1() {
        return leftParam1;
    }

    public void setLeftParam1(double leftParam1) {
        this.leftParam1 = leftParam1;
    }

    public double getLeftParam2() {
        return leftParam2;
    }

    public void setLeftParam2(double leftParam2) {
        this.leftParam2 = leftParam2;
    }

    public double getRingtConstant() {
        return ringtConstant;
    }

    public void setRingtConstant(double ringtConstant) {
        this.ringtConstant = ringtConstant;
    }

    public double getRightParam1() {
        return rightParam1;
    }

    public void setRightParam1(double rightParam1) {
        this.rightParam1 = rightParam1;
    }

    public double getRightParam2() {
        return rightParam2;
    }

    public void setRightParam2(double rightParam2) {
        this.rightParam2 = rightParam2;
    }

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

    public boolean isZebra() {
        return zebra;
    }

    public void setZebra(boolean zebra) {
        this.zebra = zebra;
    }

    public int getLeftState() {
        return leftState;
    }

    public void setLeftState(int leftState) {
        this.leftState = leftState;
    }

    public int getRightState() {
        return rightState;
    }

    public void setRightState(int rightState) {
        this.rightState = rightState;
    }

    /**
     * Returns the internal array itself, so writing into it changes this Lane.
     */
    public Point[] getLeftPoints() {
        return leftPoints;
    }

    public void setLeftPoints(Point[] leftPoints) {
        this.leftPoints = leftPoints;
    }

    public Point[] getRightPoints() {
        return rightPoints;
    }

    public void setRightPoints(Point[] rightPoints) {
        this.rightPoints = rightPoints;
    }

    /**
     * Set only through setState. The class does not check its range.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Included in toString next to state.
     */
    public boolean isAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    /**
     * For example, 3 left points and 0 right points gives false. If either side array is null,
     * this throws NullPointerException rather than returning false.
     */
    @Override
    public boolean available() {
        return leftPoints.length > 0 && rightPoints.length > 0;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array, but the available() call still throws
        // if either side array is null. The middle line, coordinates, parameters, constants, zebra
        // and curve data are not printed.
        return "Lane{" +
                "leftPoints=" + Arrays.toString(leftPoints) +
                ", rightPoints=" + Arrays.toString(rightPoints) +
                ", state=" + state +
                ", autoComplete=" + autoComplete +
                ", ailable=" + available() +
                '}';
    }
}
