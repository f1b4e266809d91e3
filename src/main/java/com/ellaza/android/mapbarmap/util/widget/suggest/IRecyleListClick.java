/*
 * Adds a view click callback and three list events to IRecyle; listEventB receives an adapter,
 * view, location string and index.
 */
package com.ellaza.android.mapbarmap.util.widget.suggest;

import android.view.View;

import com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs;

public interface IRecyleListClick extends IRecyle{

	void onClick(View view);

	void listEventA(int index);

	void listEventB(BaseAdapterAbs adapter, View view, String location,int index);

	void listEventC();

}
