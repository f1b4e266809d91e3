/*
 * Holds lookup parameters keyed by a uid string. Instances come only from fromUid, and name, level
 * and detailed are optional values set afterwards.
 */
package com.quatevik.nglp.api.poi.query;

import com.quatevik.nglp.api.common.model.TextBundle;

public class UidQuery extends TextBundle {
    private String uid;
    private String name;
    /**
     * Integer.MIN_VALUE until set, so an unset level differs from a level of 0.
     */
    private int level = Integer.MIN_VALUE;
    /**
     * False unless setDetailed(true) is called.
     */
    private boolean detailed;

    private UidQuery() {
    }

    public static UidQuery fromUid(String uid) {
        UidQuery query = new UidQuery();
        query.setUid(uid);
        return query;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
