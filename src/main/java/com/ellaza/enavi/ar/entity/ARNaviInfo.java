/*
 * Route summary built through setters: start and end points, remaining time and length.
 * ARNaviView.updateNaviInfo gives the whole object to ARView and passes only the two points to
 * native code.
 */
package com.ellaza.enavi.ar.entity;

public final class ARNaviInfo {
    /**
     * Both points stay null until set. updateNaviInfo passes them to JNIARMap without checking for
     * null.
     */
    private ARNdsPoint startPoint;
    private ARNdsPoint endPoint;
    /**
     * No unit is given here for remainingTime or length. They are plain ints and default to 0.
     */
    private int remainingTime;
    private int length;

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public ARNdsPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(ARNdsPoint startPoint) {
        this.startPoint = startPoint;
    }

    public ARNdsPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(ARNdsPoint endPoint) {
        this.endPoint = endPoint;
    }


    @Override
    public String toString() {
        return "ARNaviInfo{" +
                "startPoint=" + startPoint +
                ", endPoint=" + endPoint +
                ", remainingTime=" + remainingTime +
                ", length=" + length +
                '}';
    }
}
