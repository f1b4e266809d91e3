/*
 * A one-method interface; implementers supply destory, with no arguments and no result.
 */
package com.ellaza.android.mapbarmap.util.widget;

public interface IDestoryable {
    public void destory();
}
