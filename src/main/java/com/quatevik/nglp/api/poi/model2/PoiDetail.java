/*
 * Holds data for one point of interest: name, numeric type, LonLat location, address, telephone,
 * city, district, province, image URL and uid. It has no logic of its own. Every field is null
 * until its setter runs, except type, which is 0.
 */
package com.quatevik.nglp.api.poi.model2;

import com.quatevik.nglp.api.common.model.LonLat;

public class PoiDetail {
    private String name;
    /**
     * A bare integer with no mapping in this class; it is 0 when never set.
     */
    private int type;
    private LonLat location;
    private String address;
    private String tel;
    private String city;
    private String district;
    private String province;
    private String imageUrl;
    /**
     * Kept as a plain string. Nothing here checks its format or that it is set.
     */
    private String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LonLat getLocation() {
        return location;
    }

    public void setLocation(LonLat location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
