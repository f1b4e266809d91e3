/*
 * Generic holder that pairs an EnvelopeHeader with an array of items. The varargs constructor
 * keeps the passed array.
 */
package com.ellaza.android.statistics;

/**
 * 通用Json实体
 */
public class Envelope<Data> {
    public EnvelopeHeader header;
    public Data[] items;

    public Envelope() {
    }

    public Envelope(EnvelopeHeader header, Data... items) {
        this.header = header;
        this.items = items;
    }
}
