// Stand-in for the online location-platform client's DistrictGroup: a district tree of a search answer.
package com.quatevik.nglp.api.poi.model;

public class DistrictGroup {
    /** One node of the district tree. */
    public static class ClusterItem {
        private String name;
        private String adcode;
        private boolean leaf;
        private ClusterItem[] children = new ClusterItem[0];

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAdcode() { return adcode; }
        public void setAdcode(String adcode) { this.adcode = adcode; }
        public boolean getLeaf() { return leaf; }
        public void setLeaf(boolean leaf) { this.leaf = leaf; }
        public ClusterItem[] getChildren() { return children; }
        public void setChildren(ClusterItem[] children) { this.children = children; }
    }

    /** A node as the configuration reply gives it (code, name, sub-nodes). */
    public static class Item extends ClusterItem {
    }

    private String name;
    private String adcode;
    private ClusterItem[] children = new ClusterItem[0];

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public ClusterItem[] getChildren() { return children; }
    public void setChildren(ClusterItem[] children) { this.children = children; }
    public void setCode(String code) { this.adcode = code; }
    public void setItems(Item[] items) { this.children = items; }
}
