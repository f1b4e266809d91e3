/*
 * Holds one request's URL, method, params, headers, files and body as the configurator sets them.
 * buildRequest turns these into an OkHttp Request, merging in the defaults from the routed
 * RequestData. The params, headers and files maps are created lazily on first add, so each can be
 * null until then. The class also serves as a RequestSpec, with the URL doubling as the tag. A
 * listener shared by all instances is notified before each build.
 */
package com.ellaza.android.http;

import com.ellaza.android.http.client.RequestData;
import com.ellaza.android.http.client.RequestParams;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.RequestListener;
import com.ellaza.android.net.RequestSpec;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class HttpRequestImpl implements HttpRequest, RequestSpec {
    private String url;
    private HttpMethod method;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private HashMap<String, File> files;
    private RequestBody body;

    /**
     * Static, so one listener sees every request built by any instance.
     */
    private static RequestListener listener;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    @Override
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    @Override
    public void addFile(String key, File file) {
        if (files == null) {
            files = new HashMap<String, File>();
        }
        files.put(key, file);
    }

    @Override
    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public void setBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public RequestBody getBody() {
        return body;
    }

    /**
     * Called once per request by HttpExecutor on its worker thread, after the configurator has
     * filled this object.
     */
    Request buildRequest(RequestData rd) throws Exception {
        // The listener runs before anything is read, so changes it makes to this request are part
        // of what gets built.
        if (listener != null) {
            listener.onBefore(this);
        }
        Request.Builder builder = new Request.Builder();

        // The request's own method wins; the routed data's method is used only when none was set.
        HttpMethod method = rd.getRequestParams().getMethod();
        if (this.method != null) {
            method = this.method;
        }
        applyHeaders(builder, rd);

        switch (method) {
            case POST: {
                builder.url(url);
                // An explicit body takes priority, and params and files are then ignored for POST.
                if (body != null) {
                    builder.post(body);
                } else {
                    // On duplicate keys the routed data's params win, because mergeMaps copies the
                    // second map last: request a=1 with default a=2 sends a=2.
                    Map<String, String> params = mergeMaps(this.params, rd.getRequestParams().getParams());
                    if (files != null) {
                        // Multipart is chosen as soon as any file was added; the boundary is the
                        // current time in milliseconds.
                        MultipartBody.Builder multiBuilder = new MultipartBody.Builder(String.valueOf(System.currentTimeMillis()));
                        if (!params.isEmpty()) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                multiBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                            }
                        }
                        for (Map.Entry<String, File> entry : files.entrySet()) {
                            // Each file becomes its own part after all text fields, sent as
                            // application/octet-stream under the file's name.
                            multiBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                        }
                        multiBuilder.setType(MultipartBody.FORM);
                        builder.post(multiBuilder.build());
                    } else {
                        // Without files, the params go as a URL-encoded form; with no params an
                        // empty form is still posted.
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        if (!params.isEmpty()) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                formBuilder.add(entry.getKey(), entry.getValue());
                            }
                        }
                        builder.post(formBuilder.build());
                    }
                }
                break;
            }
            case GET: {
                HttpUrl httpUrl = HttpUrl.parse(url);
                Map<String, String> params = mergeMaps(this.params, rd.getRequestParams().getParams());
                if (!params.isEmpty()) {
                    HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // addQueryParameter encodes each pair and appends it after any query
                        // already in the URL, so ?x=1 plus param y=2 gives ?x=1&y=2.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    httpUrl = urlBuilder.build();
                }
                builder.url(httpUrl).get();
                break;
            }
        }
        Request r = builder.build();
        // Only at debug level is the body written to an okio Buffer for the log; for multipart
        // this reads every file in full.
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            String body = null;
            Throwable throwable = null;
            try {
                RequestBody rmf = r.body();
                if (rmf != null) {
                    Buffer bb = new Buffer();
                    rmf.writeTo(bb);
                    body = bb.readUtf8();
                    bb.close();
                }
            } catch (Throwable t) {
                throwable = t;
            }
            String method2 = r.method();
            String url = r.url() + "";
            String headers = r.headers() + "";
            // The request is logged even if reading the body failed, and that failure is passed
            // along as the throwable.
            Log.i(LogTag.HTTP_NET, " -->> , method = " + method2 + ", \nurl = " + url + ", \nbody = " + body + ", \nheaders = " + headers, throwable);
        }
        return r;
    }

    private void applyHeaders(Request.Builder builder, RequestData rd) {
        if (headers == null && rd == null) {
            return;
        }
        RequestParams params = rd.getRequestParams();
        Map<String, String> globalHeaders = null;
        if (params != null) {
            globalHeaders = params.getHeaders();
        }
        // Routed headers are copied last, so they replace request headers of the same name;
        // builder.header also replaces any value rather than adding one.
        Map<String, String> headers = mergeMaps(this.headers, globalHeaders);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Always returns a new map, empty when both inputs are null or empty; on a key clash the
     * second map's entry wins.
     */
    private Map<String, String> mergeMaps(Map<String, String> params, Map<String, String> params2) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
        }
        if (params2 != null && !params2.isEmpty()) {
            map.putAll(params2);
        }
        return map;
    }

    /**
     * The tag is the URL field itself, so setTag also changes the URL that buildRequest sends to.
     */
    public String getTag() {
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike getFiles and getParamMap, this getter and getParams create the map if missing, so
        // callers can add entries through the returned map.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setTag(String tag) {
        this.url = tag;
    }

    /**
     * Returns the raw field, which is null until a param has been added.
     */
    public Map<String, String> getParamMap() {
        return params;
    }

    public String getMethodName() {
        return method.name();
    }

    public static void setListener(RequestListener listener) {
        HttpRequestImpl.listener = listener;
    }
}
