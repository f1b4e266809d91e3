/*
 * Declares setNull and onTextChange, which receives an Editable and an int start.
 */
package com.ellaza.android.mapbarmap.util.widget.suggest;

import android.text.Editable;

public interface IRecyle {
	void setNull();

	void onTextChange(Editable s, int start);
}
