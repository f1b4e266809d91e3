package com.ellaza.android.net;

import java.util.Map;

/**
 * Request described as strings: URL, headers and body, plus a settable tag.
 */
public interface RequestSpec {
    void setTag(String tag);

    String getUrl();

    Map<String, String> getHeaders();

    String getBody();
}
