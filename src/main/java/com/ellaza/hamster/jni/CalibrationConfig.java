/*
 * Holds the model path, config path and front, rear and side calibration values that the detectors
 * read when they are initialized. It is a plain mutable bean with no validation.
 * VehicleDetecter.init and VehicleTracking.init read the model path, config path and the front and
 * rear calibration from it.
 */
package com.ellaza.hamster.jni;

/**
 * 检测参数配置.
 */
public class CalibrationConfig {
    /**
     * All these fields start as null. frontCalib and rearCalib must be set before a detector's
     * init is called, because init calls getFirstValue on both and a null there throws
     * NullPointerException.
     */
    private String modelPath;
    private String configPath;
    private CalibrationParam frontCalib;
    private CalibrationParam rearCalib;
    private CalibrationParam sideCalib;

    /**
     * Unlike the fields above, the three param strings start as "123" instead of null, so their
     * getters return non-null values even if the setters are never called.
     */
    private String paramOne = "123";
    private String paramTwo = "123";
    private String paramThree = "123";

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public CalibrationParam getFrontCalib() {
        return frontCalib;
    }

    public void setFrontCalib(CalibrationParam calib) {
        this.frontCalib = calib;
    }

    public CalibrationParam getRearCalib() {
        return rearCalib;
    }

    public void setRearCalib(CalibrationParam calib) {
        this.rearCalib = calib;
    }

    public CalibrationParam getSideCalib() {
        return sideCalib;
    }

    public void setSideCalib(CalibrationParam calib) {
        this.sideCalib = calib;
    }

    public String getParamOne() {
        return this.paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return this.paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public String getParamThree() {
        return this.paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }
}
