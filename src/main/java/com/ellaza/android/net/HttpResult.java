/*
 * Wraps a response body in a map that keeps the raw bytes and, when present, their decoded text,
 * and lets a drawable or view be stored with them.
 */
package com.ellaza.android.net;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {

    public final static String BYTE_SOURCE_KEY = "key_for_byte_source";
    public final static String STRING_SOURCE_KEY = "key_for_string_source";
    public final static String STRING_SOURCE_KEY_2 = "key_for_string_source";
    public final static String STRING_SOURCE_KEY_3 = "key_for_string_source";

    private Map<String, Object> data = new HashMap<String, Object>();
    private HttpHandler handler;

    public HttpResult(HttpHandler handler, byte[] dataSource) {
        this.handler = handler;
        this.data.put(BYTE_SOURCE_KEY, dataSource);
        if (dataSource != null) {
            // Decodes with the platform default charset; a null body stores only the null bytes
            // entry.
            data.put(STRING_SOURCE_KEY, new String(dataSource));
        }
    }

    public byte[] getBytes() {
        return (byte[]) data.get(BYTE_SOURCE_KEY);
    }

    public String getString() {
        // Joining with "" turns a missing entry into the text "null" instead of returning null.
        return data.get(STRING_SOURCE_KEY) + "";
    }

    public void setDrawable(Drawable drawable) {
        // Uses the STRING_SOURCE_KEY slot that also holds the decoded text and any view, so
        // whichever setter runs last wins.
        this.data.put(STRING_SOURCE_KEY, drawable);
    }

    public Drawable getDrawable() {
        return (Drawable) data.get(STRING_SOURCE_KEY);
    }

    public View getView() {
        return (View) data.get(STRING_SOURCE_KEY);
    }

    public void setView(View view) {
        this.data.put(STRING_SOURCE_KEY, view);
    }

}
