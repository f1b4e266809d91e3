/*
 * Pairs a province name with its download serial code; Gson stores these fields by name inside
 * LoadSerailManager's JSON.
 */
package com.ellaza.android.mapbarmap.datastore.module;

public class LoadSerialItem {
    private String mProvinceName;
    private int mSerial;

    public void setProvinceName(String provinceName) {
        this.mProvinceName = provinceName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setSerail(int serial) {
        this.mSerial = serial;
    }

    public int getSerial() {
        return mSerial;
    }
}
