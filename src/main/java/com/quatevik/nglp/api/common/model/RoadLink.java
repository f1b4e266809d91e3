/*
 * Holds the attributes of one road link as private fields set through setters, with no checks.
 * speed is not kept within minSpeed and maxSpeed, and length or lanes may be zero or negative. A
 * new instance starts with id 0, null strings and 0.0 for every double.
 */
package com.quatevik.nglp.api.common.model;

public class RoadLink {

    /**
     * id
     */
    private int id;

    /**
     * 路等级
     */
    private String grade;

    /**
     * 路名
     */
    private String name;

    /**
     * 路分配车速
     */
    private double speed;

    /**
     * 路分配最低车速
     */
    private double minSpeed;

    /**
     * 路分配最高车速
     */
    private double maxSpeed;

    /**
     * 路段长度
     */
    private double length;

    /**
     * 路车道数
     */
    private int lanes;

    /**
     * Doubles print in Java's default form, e.g. a length of 250 appears as "250.0"; a null grade
     * or name appears as 'null'.
     */
    @Override
    public String toString() {
        return "RoadLink{" +
                "id=" + id +
                ", grade='" + grade + '\'' +
                ", name='" + name + '\'' +
                ", speed=" + speed +
                ", minSpeed=" + minSpeed +
                ", maxSpeed=" + maxSpeed +
                ", length=" + length +
                "" + lanes +
                '}';
    }

    /**
     * Only constructor; every value is set afterwards through the setters.
     */
    public RoadLink() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned exactly as stored; no unit conversion happens here.
     */
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public int getLanes() {
        return lanes;
    }

    public void setLanes(int lanes) {
        this.lanes = lanes;
    }
}
