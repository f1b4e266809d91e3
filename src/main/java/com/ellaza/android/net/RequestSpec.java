package com.ellaza.android.net;

import java.util.Map;

/**
 * Request as seen by a RequestListener before it is sent: URL and parameters, both changeable.
 */
public interface RequestSpec {
    String getUrl();

    void setUrl(String url);

    Map<String, String> getParams();
}
