/*
 * Subclass of HttpHandler that adds nothing and passes its tag and context straight to the parent.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

public class JsonHttphandler extends HttpHandler{

	public JsonHttphandler(String tag, Context context) {
		super(tag, context);
	}
}
