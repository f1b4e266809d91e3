/*
 * One entry of ARLaneModel.lanes: a raw arrow code and a shouldUse flag. Both are public fields
 * with bean accessors that touch the same values.
 */
package com.ellaza.enavi.ar.entity;

/**
 * 单个车道样式
 */
public class ARLaneUsage {
    public int arrow;
    public boolean shouldUse;

    public int getArrow() {
        return arrow;
    }

    public void setArrow(int arrow) {
        this.arrow = arrow;
    }

    public boolean isShouldUse() {
        return shouldUse;
    }

    public void setShouldUse(boolean shouldUse) {
        this.shouldUse = shouldUse;
    }

    @Override
    public String toString() {
        return "ARLaneUsage{" +
                "arrow=" + arrow +
                ", shouldUse=" + shouldUse +
                '}';
    }
}
