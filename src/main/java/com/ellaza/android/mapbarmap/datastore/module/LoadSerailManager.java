/*
 * Remembers each province's download serial code across restarts as JSON in shared data.
 * getLoadSerialManager lazily builds one process-wide instance from that JSON, or an empty one
 * when nothing is stored or parsing gives null. saveLoadSerialManager builds a fresh list from
 * DataManager's loading packages and writes it back without replacing the cached instance. Gson
 * maps the mSerialList field by name, and the storage key comes from the class's simple name, so
 * renaming either one leaves saved data unread.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import android.content.Context;

import com.google.gson.Gson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.util.FrameHelper;

import java.util.LinkedList;
import java.util.List;

public class LoadSerailManager {

    private static LoadSerailManager mInstance;
    private List<LoadSerialItem> mSerialList = new LinkedList<LoadSerialItem>();

    public List<LoadSerialItem> getSerialItems() {
        return mSerialList;
    }

    public void setSerialItems(List<LoadSerialItem> items) {
        mSerialList = items;
    }

    /**
     * Returns the serial of the first item with an equal province name, or 0 when none matches.
     */
    public int getSerialCode(String provinceName) {
        int code = 0;
        LoadSerialItem item = null;
        int count = mSerialList.size();
        for (int i = 0; i < count; i++) {
            item = mSerialList.get(i);
            if (provinceName.equals(item.getProvinceName())) {
                code = item.getSerial();
                break;
            }
        }
        return code;
    }

    private static String getShareKey() {
        return LoadSerailManager.class.getSimpleName() + ".json";
    }

    public static LoadSerailManager getLoadSerialManager(Context context) {
        // The instance is loaded only once; later calls return it even after new JSON has been
        // saved.
        if (mInstance == null) {

            String str = FrameHelper.readSharedData(context, getShareKey());
            if (str == null || "".equals(str.trim())) {
                mInstance = new LoadSerailManager();
                return mInstance;
            }
            Gson gson = new Gson();
            LoadSerailManager ls = gson.fromJson(str, LoadSerailManager.class);
            if (ls == null) {
                mInstance = new LoadSerailManager();
                return mInstance;
            } else {
                mInstance = ls;
            }
        }

        return mInstance;
    }

    public static void saveLoadSerialManager(Context context) {
        LoadSerailManager m = new LoadSerailManager();
        List<BaseDataPackage> itemList = DataManager.getLoaddingDataPackages();
        // With no loading packages nothing is written, so any previously saved list stays in
        // place.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        int count = itemList.size();
        for (int i = 0; i < count; i++) {
            LoadSerialItem item = new LoadSerialItem();
            item.setProvinceName(itemList.get(i).getProvinceName());
            item.setSerail(itemList.get(i).getDownSerialCode());
            m.getSerialItems().add(item);
        }
        Gson gson = new Gson();
        String str = gson.toJson(m);
        if (str != null && !"".equals(str.trim())) {
            FrameHelper.saveSharedData(context, getShareKey(), str);

        }
    }
}
