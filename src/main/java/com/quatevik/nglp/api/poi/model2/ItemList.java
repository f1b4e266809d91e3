/*
 * Wraps the DisInfo array that ItemListParser builds from a reply's "conts" array.
 */
package com.quatevik.nglp.api.poi.model2;

public class ItemList {
    private DisInfo[] items;

    public DisInfo[] getItems() {
        return items;
    }

    public void setItems(DisInfo[] items) {
        this.items = items;
    }
}
