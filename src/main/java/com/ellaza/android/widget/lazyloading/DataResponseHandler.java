/*
 * Receives a status code and result object once a load completes.
 */
package com.ellaza.android.widget.lazyloading;

public interface DataResponseHandler<T> {

	void resultAvailable(int resultCode, T resultObj);
}
