/*
 * Contract for a paged item source: getValues starts loading, getNext fetches more, and
 * DataLoadedCallback receives each page.
 */
package com.ellaza.android.widget.lazyloading;

import java.util.ArrayList;

public interface DataLoaderHandler<T> {

	public interface DataLoadedCallback<T> {
		void dataLoaded(ArrayList<T> values);
	}

	public int getMaxItems();

	public void getNext(DataLoadedCallback<T> callback);

	public void getValues(DataLoadedCallback<T> callback);

	public boolean isLoading();
}
