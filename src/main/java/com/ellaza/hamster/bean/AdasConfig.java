/*
 * Holds the ADAS settings that AdasCore.setAdasConfig copies field by field into its own shared
 * instance. Most feature switches are int flags where 0 means on. Each isXxxEnable returns true
 * only when its field equals 0, while getXxxEnable returns the raw value. The isTest field works
 * the other way, with any nonzero value meaning test mode. Getters and setters do no range checks.
 */
package com.ellaza.hamster.bean;

/**
 * Adas相关配置.
 */
public class AdasConfig implements Cloneable{
    /**
     * With the int default of 0, a new config has ADAS on. AdasCore.updateImage queues frames only
     * while isAdasEnable holds.
     */
    private int adasEnable;
    /**
     * Together with y, this is the anchor point AdasCore gives the detectors. Both values equal to
     * 0 selects automatic calibration (anchor mode 0), and any other pair selects manual
     * calibration (mode 1). The values are truncated to int there, so x=0.5, y=0 goes manual with
     * anchor (0,0).
     */
    private float x;
    private float y;

    private int ldwEnable;
    private int ldwMinVelocity = 50;
    /**
     * Passed to the lane detector's setSensitivity when the detectors are built and again on each
     * setAdasConfig.
     */
    private int ldwSensitivity = 0;//defalut

    private int nldwEnable;

    private int fcwEnable;
    /**
     * Defaults to 1. isHigtFcwSensitivity counts only 0 as the high setting.
     */
    private int fcwSensitivity = 1;//默认中间值

    private int fvsEnable;

    private int vbEnable;

    /**
     * AdasCore.setAdasConfig also uses this value as the simulated speed. For example, 40 turns
     * test mode on, sets the current speed to 40 and marks GPS unavailable. A value of 0 resets
     * the speed to 0 and uses live GPS updates.
     */
    private int isTest = 0;//非0是测试模式

    // 车辆检测性能模式
    private int mode;

    /**
     * When true, AdasCore resumes the single-lane worker thread, and when false it pauses it.
     */
    private boolean lineSwitch = true;//单车道线识别开关
    /**
     * When true, AdasCore resumes the vehicle worker thread, and when false it pauses it.
     */
    private boolean vechileSwicth = true;//前车识别开关
    /**
     * Passed as-is to the multi-lane worker's setFps. It defaults to 0.
     */
    private int nLineFps;//多车道线帧率

    /**
     * Forwarded to the lane detector's setCurveLane on each setAdasConfig.
     */
    private boolean isUserCurve;

    /**
     * 多车道线机动车道无效速度限制
     */
    private int laneInvalidSpeed = -1;



    //标定高度
    private int bottomY;

    public boolean isUserCurve() {
        return isUserCurve;
    }

    public void setUserCurve(boolean userCurve) {
        isUserCurve = userCurve;
    }

    public int getLaneInvalidSpeed() {
        return laneInvalidSpeed;
    }

    /**
     * 设置车道线无效速度.
     * @param laneInvalidSpeed 车道线无效速度
     */
    public void setLaneInvalidSpeed(int laneInvalidSpeed) {
        this.laneInvalidSpeed = laneInvalidSpeed;
    }

    public int getBottomY() {
        return bottomY;
    }

    /**
     * AdasCore copies bottomY only when it is nonzero, so sending 0 cannot clear a value set
     * earlier.
     */
    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public boolean isLineSwitch() {
        return lineSwitch;
    }

    public void setLineSwitch(boolean lineSwitch) {
        this.lineSwitch = lineSwitch;
    }

    public boolean isVechileSwicth() {
        return vechileSwicth;
    }

    public void setVechileSwicth(boolean vechileSwicth) {
        this.vechileSwicth = vechileSwicth;
    }

    public int getnLineFps() {
        return nLineFps;
    }

    public void setnLineFps(int nLineFps) {
        this.nLineFps = nLineFps;
    }

    public int getAdasEnable() {
        return adasEnable;
    }

    public boolean isAdasEnable() {
        return adasEnable == 0;
    }

    public void setAdasEnable(int adasEnable) {
        this.adasEnable = adasEnable;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getLdwEnable() {
        return ldwEnable;
    }

    public boolean isLdwEnable() {
        return ldwEnable == 0;
    }

    public void setLdwEnable(int ldwEnable) {
        this.ldwEnable = ldwEnable;
    }

    public int getLdwMinVelocity() {
        return ldwMinVelocity;
    }

    public void setLdwMinVelocity(int ldwMinVelocity) {
        this.ldwMinVelocity = ldwMinVelocity;
    }

    public int getLdwSensitivity() {
        return ldwSensitivity;
    }

    public void setLdwSensitivity(int ldwSensitivity) {
        this.ldwSensitivity = ldwSensitivity;
    }

    public int getNldwEnable() {
        return nldwEnable;
    }

    public boolean isNldwEnable() {
        return nldwEnable == 0;
    }

    public void setNldwEnable(int nldwEnable) {
        this.nldwEnable = nldwEnable;
    }

    public int getFcwEnable() {
        return fcwEnable;
    }

    public boolean isFcwEnable() {
        return fcwEnable == 0;
    }

    public void setFcwEnable(int fcwEnable) {
        this.fcwEnable = fcwEnable;
    }

    public int getFcwSensitivity() {
        return fcwSensitivity;
    }

    public void setFcwSensitivity(int fcwSensitivity) {
        this.fcwSensitivity = fcwSensitivity;
    }

    public boolean isHigtFcwSensitivity() {
        return fcwSensitivity == 0;
    }

    public int getFvsEnable() {
        return fvsEnable;
    }

    public boolean isFvsEnable() {
        return fvsEnable == 0;
    }

    public void setFvsEnable(int fvsEnable) {
        this.fvsEnable = fvsEnable;
    }

    public int getVbEnable() {
        return vbEnable;
    }

    public boolean isVbEnable() {
        return vbEnable == 0;
    }

    public void setVbEnable(int vbEnable) {
        this.vbEnable = vbEnable;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public boolean isTest() {
        return isTest != 0;
    }

    public int getMode() {
        return mode;
    }

    /**
     * AdasCore passes the mode to the vehicle detector's setPerformModel. Mode 0 or 2 sets the
     * single-lane worker to 12 fps, and any other value, such as 1, sets it to 8 fps.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Prints only the fields listed here. nldwEnable, the two switches, nLineFps, isUserCurve,
        // laneInvalidSpeed and bottomY are left out, so the setAdasConfig log line does not show
        // them.
        return "AdasConfig{" +
                "adasEnable=" + adasEnable +
                ", x=" + x +
                ", y=" + y +
                ", ldwEnable=" + ldwEnable +
                ", ldwMinVelocity=" + ldwMinVelocity +
                ", ldwSensitivity=" + ldwSensitivity +
                ", fcwEnable=" + fcwEnable +
                ", fcwSensitivity=" + fcwSensitivity +
                ", fvsEnable=" + fvsEnable +
                ", vbEnable=" + vbEnable +
                ", isTest=" + isTest +
                ", mode=" + mode +
                '}';
    }
}
