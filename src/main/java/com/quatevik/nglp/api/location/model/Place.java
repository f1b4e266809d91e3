package com.quatevik.nglp.api.location.model;

/**
 * 一个地点。
 */
public class Place {

    /**
     * 地点名称。
     *
     * @serial
     */
    private String name;

    /**
     * 地点地址。
     *
     * @serial
     */
    private String address;

    /**
     * 电话。
     *
     * @serial
     */
    private String phone;

    /**
     * 取得地址名称。
     *
     * @return String 地点名称;
     */
    public String getName() {
        // All three fields start as null and are returned exactly as set, with no trimming or
        // checks.
        return name;
    }

    /**
     * 设置地址名称。
     *
     * @param name 地点名称;
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 取得地点地址。
     *
     * @return String 地点地址;
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置地点地址。
     *
     * @param address 地点地址;
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 取得电话。
     *
     * @return String 电话;
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 设置电话。
     *
     * @param phone 电话;
     */
    public void setPhone(String phone) {
        // The phone is kept as text, so leading zeros and separators are preserved.
        this.phone = phone;
    }
}
