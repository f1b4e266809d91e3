/*
 * Holds the settings for one HTTP request, which TokenHttpHandler.buildRequest reads back, joining
 * url, path and suffix into the request address. The defaults are an empty suffix, no cache, not
 * cancelable and POST.
 */
package com.ellaza.android.net;

public class HttpRequestBuilder {
    private String url;
    private String path;
    /**
     * Empty rather than null, so the joined address gains nothing when no suffix is set. url and
     * path have no default, so unset ones join as the text "null".
     */
    private String suffix = "";
    private HttpHandler.CacheType cacheType = HttpHandler.CacheType.NOCACHE;
    private boolean cancelable = false;
    private HttpHandler.HttpRequestType requestType = HttpHandler.HttpRequestType.POST;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public HttpHandler.CacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(HttpHandler.CacheType cacheType) {
        this.cacheType = cacheType;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public HttpHandler.HttpRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(HttpHandler.HttpRequestType requestType) {
        this.requestType = requestType;
    }


}
