/*
 * Runs one HTTP GET or POST per handler as a background task on the Apache HttpClient. Callers set
 * the URL and method with setRequest, add params, files, headers, raw post bytes and a cache type,
 * then start the task. doInBackground builds a fresh client for each attempt, retries on listed
 * status codes or on exceptions, reads the body (unzipping it when the reply says gzip) and
 * reports the outcome to a single ResponseListener. Replies can be served from, and stored in, a
 * NetCache under a URL key bucketed by month, hour or day. All handlers share static state: group
 * tokens that let only the newest request of a group call back, global and test request listeners,
 * default timeout and retry values, and a user agent built once.
 */
package com.ellaza.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.cache.NetCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Each instance holds the setup for one request, and doInBackground uses it up. After a GET URL is
 * built the params map is set to null, and the headers map is cleared once the attempts end, so a
 * handler that runs again needs both set again.
 */
public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object> implements RequestSpec, IHttpHandler {
    private String group;
    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private boolean useCache;
    private String cacheType = CacheType.NOCACHE.name();
    private NetCache cacheStore;
    private static RequestListener globalListener;
    /**
     * Statuses that cause another attempt while attempts remain. The last attempt keeps whatever
     * status it gets: a 503 on the third of three attempts is reported to the listener as 503.
     */
    private static final int[] retryStatusCodes = {402, 408, 409, 500, 502, 503, 504};
    public enum HttpRequestType {GET, POST}

    /**
     * These turn the current time into cache buckets. A key stamped with yyyyMMddHH stops matching
     * when the hour changes, so stored entries for that URL are no longer found.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    /**
     * For GET, appendParams merges these into the URL and then sets the field to null. For POST,
     * buildEntity turns them into a form body or multipart parts.
     */
    private HashMap<String, String> params;

    /**
     * Added after the standard headers in applyRequestHeaders, and cleared at the end of
     * doInBackground.
     */
    private HashMap<String, String> headers;
    /**
     * A non-empty map switches the POST body to multipart, and any params then become extra text
     * parts.
     */
    private HashMap<String, ContentBody> multipartFiles;
    /**
     * Affects only the Accept-Encoding request header. Whether the reply is unzipped depends on
     * its Content-Encoding header, read into a local of the same name in doInBackground.
     */
    private boolean gzipEnabled = true;
    private String mapbarSpace;
    private String requestType;
    /**
     * Used as the POST body only when buildEntity returns null, which happens when there are no
     * params and no files. getParams may parse it into params and clear it.
     */
    private byte[] postData; // 二进制形式的post数据。
    private String url;

    public enum CacheType {ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE}
    /**
     * Gets every outcome: cache hits, no network, success, HTTP errors and the final exception.
     * statusDesc holds a status line or exception text, and response may be null.
     */
    public interface ResponseListener {
        public abstract void onResponse(int statusCode, String statusDesc, byte[] response);
    }

    private ResponseListener responseListener;

    /**
     * Shared by all handlers and assigned only after a build finishes without an exception.
     */
    private static StringBuffer userAgent = null;
    private static String cachedText = null;

    /**
     * Set by onCancelled and checked only before the final callback. A cancelled task still makes
     * its attempts and may still write the cache, but it does not call the listener.
     */
    private boolean cancelled = false;

    /**
     * <b>功能描述:</b>保存网络请求对象的标记。key=组名；value=Integer;<br>
     * <b>功能详述:</b><br>
     */
    private static HashMap<String, Integer> groupTokens = new HashMap<>();
    /**
     * Total number of attempts for this handler. Zero or less falls back to the static maxRetries.
     */
    private int retryCount;
    /**
     * Milliseconds, used for both the connection timeout and the socket timeout. Zero or less
     * falls back to defaultConnectTimeout.
     */
    private int timeout;

    /**
     * Wraps the caller's listener together with the token issued when the request started.
     * startGroupRequest raises the group's token for every new request, so only the latest request
     * in a group forwards its result.
     */
    class GroupResponseListener implements ResponseListener {
        private String group;
        private int token;
        private ResponseListener delegate;

        public GroupResponseListener(String group, int token, ResponseListener delegate) {
            this.group = group;
            this.token = token;
            this.delegate = delegate;
        }

        @Override
        public void onResponse(int statusCode, String errorMessage, byte[] httpContents) {
            Integer currentToken;
            synchronized (groupTokens) {
                currentToken = groupTokens.get(group);
            }
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> token=" + this.token + ",globalToken=" + currentToken + ",group=" + this.group);
            }
            // The response is dropped if the group was removed (null token) or a newer request
            // took the token. With requests started under tokens 0, 1 and 2 in one group, only the
            // holder of 2 reaches its delegate, whichever finishes first.
            if (currentToken != null && this.token == currentToken.intValue()) {
                delegate.onResponse(statusCode, errorMessage, httpContents);
            }
        }
    }

    /**
     * After removal every pending wrapper for the group sees null and stays silent. The next
     * startGroupRequest for that group starts again at token 0.
     */
    public static void removeGroup(String group) {
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + group);
        }
        synchronized (groupTokens) {
            groupTokens.remove(group);
        }
    }

    /**
     * Test hook called in doInBackground before the cache lookup. It receives the handler itself,
     * so it can swap the URL with setUrl, and that change also changes the cache key.
     */
    private static IRequestListener requestListener;

    /**
     * 旧接口：测试环境的请求监听，请求发出前可改地址与参数。
     */
    public static IRequestListener getRequestListener() {
        return requestListener;
    }

    public static void setRequestListener(IRequestListener listener) {
        requestListener = listener;
    }

    public static RequestListener getGlobalListener() {
        return globalListener;
    }

    /**
     * The global listener's onBefore runs at the start of every doInBackground, after GET params
     * are merged into the URL.
     */
    public static void setGlobalListener(RequestListener globalListener) {
        HttpHandler.globalListener = globalListener;
    }

    /**
     * Milliseconds, used by any handler whose own timeout is not positive.
     */
    private static int defaultConnectTimeout = 10*1000; // 默认的HttpClient连接超时时间。
    /**
     * Counts total attempts, not extra retries: 3 means up to three requests.
     */
    private static int maxRetries = 3;

    public static void setDefaultConnectTimeout(int connectTimeout) {
        // Zero is accepted. HttpClient treats a zero timeout as no timeout.
        if(connectTimeout < 0)
            throw new RuntimeException("连接超时时间无效");
        HttpHandler.defaultConnectTimeout = connectTimeout;
    }

    public static void setDefaultMaxRetries(int maxRetries) {
        // Below 1 the attempt loop would not run and no request would be sent.
        if(maxRetries < 1)
            throw new RuntimeException("最小网络连接次数为1");
        HttpHandler.maxRetries = maxRetries;
    }

    /**
     * name goes to AsyncTaskEx. context must be non-null because both system services are fetched
     * from it here, and it is kept for later package, cache-dir and preference lookups.
     */
    public HttpHandler(String name, Context context) {
        super(name);
        headers = new HashMap<String, String>();
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mapbarSpace = null;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    protected void onCancelled() {
        // Recorded so doInBackground can skip the final listener call.
        this.cancelled = true;
        super.onCancelled();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 以秒为单位设置超时；与 setTimeout 共用同一个值，后设置的生效。
     */
    public void setConnectTimeout(int seconds) {
        // Converts seconds to the milliseconds field: 15 becomes 15000. Inputs above 2147483
        // overflow int.
        this.timeout = seconds * 1000;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The last executed reply. It is kept after its client is shut down, and its entity has
     * already been read by the time callers see it.
     */
    private HttpResponse response;

    @Nullable
    public HttpResponse getResponse() {
        return this.response;
    }

    /**
     * Linear scan of the seven retry statuses.
     */
    private boolean isRetryStatus(final int status) {
        boolean retry = false;
        for (final int retryStatusCode : retryStatusCodes) {
            if (status == retryStatusCode) {
                retry = true;
                break;
            }
        }
        return retry;
    }

    @Override
    public Object doInBackground(Object... args) {
        // setRequest (or the legacy setters) must have run first.
        if ((this.url == null) || (this.requestType == null)) {
            throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url=" + this.url + "; HttpRequestType=" + this.requestType);
        }
        // Merging before the listeners run lets them see, and rewrite, the full GET URL.
        if (requestType.equals(HttpRequestType.GET.name())) {
            appendParams();
        }
        HttpRequestBase request = null;
        byte[] content = null;
        int httpStatusCode = 0;
        String httpReasonPhrase = null;
        if (globalListener != null) {
            globalListener.onBefore(this);
        } else if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, "requestListener = null -->> URL=" + this.url);
        }

        if (requestListener != null) {
            requestListener.setTestEnvironment(this);
        }

        // Computed after the listeners, so URL changes they make also change the cache key.
        String requestUrl = appendCacheTag(url);
        if (useCache && (cacheStore != null)) {
            byte[] catchedContents = (byte[]) cacheStore.get(requestUrl);
            // A cache hit counts only when there is a listener to receive it; without one the
            // request goes out over the network.
            if ((responseListener != null) && ((catchedContents != null) && (catchedContents.length > 0))) {
                responseListener.onResponse(HttpStatus.SC_OK, "Http catch " + HttpStatus.SC_OK + " OK.", catchedContents);
                return null;
            }
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network and a listener, 503 is reported at once. Without a listener the
        // method goes on even with no active network.
        if ((networkInfo == null) && (responseListener != null)) {
            responseListener.onResponse(HttpStatus.SC_SERVICE_UNAVAILABLE, "Network Close", null);
            return null;
        }
        int i;

        // For example, retryCount 0 with maxRetries 3 gives i = 3, so up to three attempts.
        if (retryCount > 0) {
            i = retryCount;
        } else {
            i = maxRetries;
        }
        int connectTimeout;
        if (timeout > 0) {
            connectTimeout = timeout;
        } else {
            connectTimeout = defaultConnectTimeout;
        }

        // Each pass either continues to the next attempt, or reaches the break after the try,
        // which ends the loop on success or on the last failure.
        for (int j = 0; j < i; j++) {
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> URL=" + this.url + ",请求方式=" + this.requestType + ",已尝试次数=" + j);
            }

            // A new client each pass, because the finally shuts down the connection manager of the
            // previous one.
            DefaultHttpClient httpClient = createClient(connectTimeout);

            // Zero automatic retries in HttpClient, so retrying happens only in this loop.
            HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
            httpClient.setHttpRequestRetryHandler(retryHandler);
            // requestType holds an enum name set by the setters, so valueOf finds GET or POST.
            switch (HttpRequestType.valueOf(this.requestType)) {
                case GET:
                    request = new HttpGet(this.url);
                    break;
                case POST:
                    request = new HttpPost(this.url);
                    break;
            }

            if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                Log.d(LogTag.HTTP_NET, " -->>尝试获取guid，并封装在cookie中");
            }
            // The guid is looked up once and kept in the field for later attempts and later runs.
            if (TextUtils.isEmpty(guid)) {
                this.guid = getGuid(this.context);
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->>获取guid结束，guid=" + this.guid);
                }
            }
            if (!TextUtils.isEmpty(guid)) {
                // Rebuilt each attempt. A stored value "sid=x" becomes "sid=x;m_guid=" followed by
                // the guid.
                cookieString = getCookies2(context, httpClient);
                if (!TextUtils.isEmpty(cookieString)) {
                    cookieString = cookieString + ";m_guid=" + guid;
                } else {
                    cookieString = "m_guid=" + guid;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->>将guid封装在cookie的值中");
                }
            }

            // 判断网络类型
            configureProxy(httpClient, networkInfo);
            // 设置请求头、body。
            applyRequestHeaders(request, connectTimeout);

            try {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行前");
                }
                // This can throw on I/O errors; the outer catch handles that as a failed attempt.
                response = httpClient.execute(request);
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行后");
                }
                // Cookies are saved before the status check, so replies that will be retried also
                // update the stored cookie.
                saveCookies(context, response);
                httpStatusCode = response.getStatusLine().getStatusCode();
                httpReasonPhrase = response.getStatusLine().toString();
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> 响应码=" + httpStatusCode + ",响应信息=" + httpReasonPhrase);
                }
                // On a retry status with attempts left, the client is shut down and the body is
                // never read. The last attempt falls through and reads the body whatever the
                // status.
                if (isRetryStatus(httpStatusCode) && j < i - 1) {
                    httpClient.getConnectionManager().shutdown();
                    continue;
                }

                int length = 0;
                String gzipHeader = null;

                try {
                    // A length of -1 (unknown) becomes a 2048-byte buffer. With no
                    // Content-Encoding header, getContentEncoding returns null and the call
                    // throws. The catch clears gzipHeader and keeps a positive length that was
                    // already read.
                    length = (int) response.getEntity().getContentLength();
                    gzipHeader = response.getEntity().getContentEncoding().getValue();
                    if (length < 0) length = 2048;
                } catch (Exception e) {
                    if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                        Log.d(LogTag.HTTP_NET, " -->> ", e);
                    }
                    gzipHeader = null;
                    if (length <= 0) length = 2048;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> "
                            + "contentLength=" + length + ","
                            + "gzipHeader=" + gzipHeader);
                }

                // A substring match, so "x-gzip" also turns on unzipping.
                boolean gzipEnabled = ((gzipHeader != null) && (gzipHeader.indexOf("gzip") > -1));
                InputStream input = null;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    if (gzipEnabled) {
                        input = new GZIPInputStream(response.getEntity().getContent());
                    } else {
                        input = response.getEntity().getContent();
                    }

                    // The buffer matches the declared length, so a reply of known size is usually
                    // read in one chunk. The loop stops when read returns 0 or -1.
                    byte[] buffer = new byte[length];

                    int k = input.read(buffer);
                    for (; k > 0; k = input.read(buffer))
                        output.write(buffer, 0, k);
                    // 成功执行完所有的步骤才认为完成请求，否则都要重试。
                    content = output.toByteArray();

                    // Leaves the loop from inside the try. Both finally blocks still close the
                    // streams and shut down the client.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so a failure while reading the body counts as a failed attempt and
                    // can be retried.
                    throw e;
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                        }

                    }

                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                        }
                    }
                }

            } catch (Exception e) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> ", e);
                }
                // The exception text replaces the status line in the description passed to the
                // listener.
                httpReasonPhrase = e.toString();
                // With attempts left, the loop goes on to a new client. On the last attempt the
                // request is aborted and the listener gets status 202 with null content.
                if (j < i - 1) {
                    continue;
                } else {
                    e.printStackTrace();
                    ((HttpRequestBase) request).abort();
                    httpStatusCode = 202;
                    content = null;
                }
            } finally {
                // Runs on every path, including continue and break, so no client stays open after
                // its attempt.
                httpClient.getConnectionManager().shutdown();
            }
            break;
        }
        // Custom headers do not carry over to another run of this handler.
        this.headers.clear();

        // A non-empty body of a 200 response is cached under the time-bucketed key.
        if ((useCache) && (cacheStore != null) && (content != null) && (content.length > 0)
                && (httpStatusCode == HttpStatus.SC_OK)) {
            cacheStore.put(requestUrl, content);
        }
        // The log prints the body with the platform default charset; the listener receives the raw
        // bytes.
        if ((!cancelled) && (this.responseListener != null)) {
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                if (content != null) {
                    Log.i(LogTag.HTTP_NET, " -->> 响应内容=" + new String(content));
                } else {
                    Log.i(LogTag.HTTP_NET, " -->> 响应内容=null");
                }
            }
            this.responseListener.onResponse(httpStatusCode, httpReasonPhrase, content);
        }
        return null;
    }


    /**
     * <b>功能描述:</b>对get请求追加参数，注意：调用本方法必须是get请求方式。<br>
     * <b>功能详述:</b><br>
     */
    private void appendParams() {
        // No params leaves the URL exactly as it is.
        if(params == null || params.size() == 0) {
            return;
        }
        HashMap<String, String> originalParams = new HashMap<>();
        // 将已有的参数添加到originalParams。
        if(url.contains("?")) {
            String originalParamsText =  url.substring(url.indexOf("?") + 1);
            url = url.replace("?" + originalParamsText, "");
            if(!TextUtils.isEmpty(originalParamsText)) {
                String[] keyValue = originalParamsText.split("&");
                for(String paramText : keyValue) {
                    int equalsIndex = paramText.indexOf("=");
                    if(equalsIndex < 1) {
                        continue;
                    }
                    String key = paramText.substring(0, equalsIndex);
                    String value = "";
                    // An entry like "k=" keeps k with an empty value.
                    if(equalsIndex + 1 <= paramText.length()) {
                        value = paramText.substring(equalsIndex + 1, paramText.length());
                    }
                    originalParams.put(key, value);
                }
            }
        }
        // 将requestParams的参数赋值给url。
        StringBuilder paramBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = null;
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String keyParameter = (String) entry.getKey();
            String valueParameter = (String) entry.getValue();
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> get parameter：name=" + keyParameter + ",value=" + valueParameter);
            }
            try {
                // New names and values are UTF-8 URL-encoded; null or empty ones become "".
                keyParameter = TextUtils.isEmpty(keyParameter) ? "" : URLEncoder.encode(keyParameter, "UTF-8");
                valueParameter = TextUtils.isEmpty(valueParameter) ? "" : URLEncoder.encode(valueParameter, "UTF-8");
                paramBuilder.append("&").append(keyParameter).append("=").append(valueParameter);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Existing query entries are appended as they were, without encoding again. A name present
        // in both maps appears twice, and order within each group follows HashMap iteration, not
        // insertion.
        Iterator<Map.Entry<String, String>> iter1 = null;
        iter1 = originalParams.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry entry = (Map.Entry) iter1.next();
            String keyParameter = (String) entry.getKey();
            String valueParameter = (String) entry.getValue();
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> get parameter：name=" + keyParameter + ",value=" + valueParameter);
            }
            paramBuilder.append("&").append(keyParameter).append("=").append(valueParameter);
        }

        String paramText = "";
        if(paramBuilder.length() > 0) {
            // Drops the leading "&" added before the first pair.
            paramText = paramBuilder.substring(1, paramBuilder.length());
        }
        url = url + "?" + paramText;
        // Clearing params keeps a later run from appending them twice.
        params = null;
    }

    /**
     * <b>功能描述:</b>创建DefaultHttpClient，对对应的url设置相应的SSLSocketFactory。<br>
     * <b>功能详述:</b><br>
     * @param connectTimeout 连接超时时间。
     * @return DefaultHttpClient。
     */
    private DefaultHttpClient createClient(int connectTimeout) {
        DefaultHttpClient httpClient ;
        // Plain-HTTP clients get no timeout params here; applyRequestHeaders sets per-request
        // timeouts.
        if (this.url.startsWith("http://")) {
            httpClient = new DefaultHttpClient();
        } else if (this.url.startsWith("https://")) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);
            // How long, in milliseconds, to wait for a pooled connection. This is separate from
            // the connect and socket timeouts below.
            ConnManagerParams.setTimeout(params, 1000);
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, connectTimeout);
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            try {
                // If setting up TLS fails, only the http scheme is registered, and https requests
                // through this client fail at execute, which counts as a failed attempt.
                final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                schemeRegistry.register(new Scheme("https", socketFactory, 443));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            final ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(
                    threadSafeClientConnManager, params);
        } else {
            // Any other scheme gets a default client; HttpClient then decides whether it can route
            // the URL.
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }


    public void addHeader(String headerName, String value) {
        // A null name or value is ignored; a repeated name replaces the earlier value.
        if ((headerName == null) || (value == null)) {
            return;
        }
        headers.put(headerName, value);
    }

    public void setHeaders(HashMap<String, String> headers) {
        // A null or empty map is ignored. Otherwise the caller's map itself is used, so the clear
        // at the end of doInBackground empties it too.
        if ((headers != null) && (headers.size() > 0)) {
            this.headers = headers;
        }
    }

    /**
     * Built in doInBackground only when a guid is known, and sent as the cookie header.
     */
    private String cookieString;
    /**
     * <b>功能描述:</b> guid标识。<br>
     * <b>功能详述:</b><br>
     */
    private String guid;
    /**
     * Turned off after one failed reflective lookup, so this handler stops trying.
     */
    private boolean guidEnabled = true;

    /**
     * <b>功能描述:</b>对httpRequest设置属性。<br>
     * <b>功能详述:</b>
     * <ul><li>设置连接超时与读取超时时间。</li>
     *     <li>设置通用头部。</li>
     *     <li>如果是gzip则设置gzip头。</li>
     *     <li>设置guid，并添加自定义的头部。</li>
     *     <li>post参数填充到httpRequest中，并对post参数进行编码。</li>
     * </ul>；
     * @param httpRequest HttpRequest。
     * @param connectionTimeout 连接超时时间。
     */
    private void applyRequestHeaders(HttpRequestBase httpRequest, int connectionTimeout) {
        // Per-request params carry both timeouts. This matters most for http clients, which
        // createClient builds without any.
        HttpParams requestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(requestParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(requestParams, connectionTimeout);
        httpRequest.setParams(requestParams);
        // getHeaderTag returns a fixed non-empty value, so this header is always added.
        if ((this.getHeaderTag() != null) && (this.getHeaderTag().trim().length() > 0)) {
            httpRequest.addHeader("maptag", getHeaderTag());
        }
        // setHeader replaces any Accept-Encoding already on the request.
        if (this.gzipEnabled) {
            httpRequest.setHeader("Accept-Encoding", "gzip");
        }
        if (mapbarSpace != null)
            httpRequest.addHeader("MapbarSpace", this.mapbarSpace);
        // The value is null if the package lookup failed.
        httpRequest.addHeader("Version", getAppVersion());
        httpRequest.addHeader("IMEI", getImei());
        // The same string goes into two headers, built once per process by getUserAgent.
        httpRequest.setHeader("User-Agent", getUserAgent());
        httpRequest.addHeader("s_n", getUserAgent());

        // Stored cookies are sent only when a guid exists, because cookieString is built under the
        // same condition.
        if (!TextUtils.isEmpty(guid)) {
            httpRequest.setHeader("cookie", cookieString);
            httpRequest.addHeader("mck", "m_guid" + "=" + guid);
            if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                Log.d(LogTag.HTTP_NET, " -->>设置http请求头部，header="
                        + httpRequest.getAllHeaders().toString());
            }
        }
        // Custom headers are added after the standard ones with addHeader. A name already set,
        // such as User-Agent, is sent twice instead of being replaced.
        Set<String> headerKeys = headers.keySet();
        for (String key : headerKeys) {
            httpRequest.addHeader(key, headers.get(key));
        }
        // Params and files take priority over postData. The form Content-Type is added only for
        // non-multipart bodies that have no Content-Type from custom headers; a MultipartEntity
        // supplies its own.
        if (requestType.equals(HttpRequestType.POST.name())) {
            HttpEntity entity = buildEntity(this.params, this.multipartFiles);
            if (entity != null) {
                if (!(entity instanceof MultipartEntity) && (httpRequest.getFirstHeader("Content-Type") == null)) {
                    httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
                ((HttpPost) httpRequest).setEntity(entity);
            } else if(postData != null) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> post data：" + new String(postData));
                }
                // Reached only when there are no params and no files. The bytes are sent
                // unchanged.
                if (httpRequest.getFirstHeader("Content-Type") == null) {
                    httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
                ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
                ((HttpPost) httpRequest).setEntity(byteArrayEntity);
            }
        }
    }

    /**
     * 移动网络下设置代理。
     */
    private void configureProxy(HttpClient httpClient, NetworkInfo networkInfo) {
        try {
            // 0 is ConnectivityManager.TYPE_MOBILE. Only mobile networks get the system default
            // proxy; other types leave the client settings as they are.
            if (networkInfo.getType() == 0) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE))
                    Log.d(LogTag.HTTP_NET, "net -->> mobile");

                String proxyHost = Proxy.getDefaultHost();
                // A default port of -1 (none configured) becomes 80.
                int proxyPort = Proxy.getDefaultPort() == -1 ? 80 : Proxy.getDefaultPort();
                if (proxyHost != null) {
                    HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                } else {
                    // With no system proxy host, any proxy set earlier is removed, so the
                    // connection goes direct.
                    httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                }

            } else {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE))
                    Log.d(LogTag.HTTP_NET, "net -->> wifi or other");
            }
        } catch (Exception e) {
            // Exceptions are swallowed, including the one from a null networkInfo, and the request
            // is then sent without a proxy setting.
            e.printStackTrace();
        }
    }


    private String appendCacheTag(String baseUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        try {
            // This checks the url field, not baseUrl; doInBackground passes the field, so both are
            // the same there.
            if (this.url.indexOf("?") < 0) {
                sb.append("?");
            }
            switch (CacheType.valueOf(this.cacheType)) {
                case ONE_MONTH:
                    sb.append("&ct=").append(monthFormat.format(Long.valueOf(System.currentTimeMillis())));
                    break;
                case ONE_HOUR:
                    sb.append("&ct=").append(hourFormat.format(Long.valueOf(System.currentTimeMillis())));
                    break;
                case ONE_DAY:
                // ONE_DAY and TODAY share the day bucket, so both expire at the date change rather
                // than 24 hours later.
                case TODAY:
                    sb.append("&ct=").append(dayFormat.format(Long.valueOf(System.currentTimeMillis())));
                    break;
                case NOCACHE:
                    // Time plus a random fraction gives a key that is new on every call. NOCACHE
                    // also turns useCache off, so this key is never looked up.
                    sb.append("&ct=").append((System.currentTimeMillis() + Math.random()));
            }
        } catch (Exception e) {
            // On failure the key is returned with whatever was appended so far, possibly without a
            // ct part.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * <b>功能描述:</b>参数值为空时，需自行阻止。<br>
     * <b>功能详述:</b><br>
     * @param name 参数名称。
     * @param value 参数值。
     */
    public void addParam(String name, String value) {
        // Created on first use. A null value is stored as it is.
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        this.params.put(name, value);

        // Tells getParams to return the real map instead of an empty copy.
        paramsChanged = true;
    }

    @Deprecated
    public void addParamDeprecated(String name, String value) {
        addParam(name, value);
    }

    /**
     * <b>功能描述:</b>添加文件，用于post。<br>
     * <b>功能详述:</b><br>
     * @param paramName 文件参数名称。
     * @param file 文件。
     */
    public void addFile(String paramName, File file) {
        // Passes a null MIME type, so ByteArrayBody's default type is used.
        this.addFile(paramName, file, null);
    }

    /**
     * <b>功能描述:</b>添加文件，用于post。<br>
     * <b>功能详述:</b><br>
     * @param paramName 文件参数名称。
     * @param file 文件。
     * @param mimeType 媒体类型。
     */
    public void addFile(String paramName, File file, String mimeType) {
        // The whole file is read into memory now, not at send time, so later changes to the file
        // are not sent.
        ByteArrayBody contentBody;
        if (mimeType == null) {
            contentBody = new ByteArrayBody(readFile(file), file.getName());
        } else {
            contentBody = new ByteArrayBody(readFile(file), mimeType,
                    file.getName());
        }
        if (this.multipartFiles == null) {
            this.multipartFiles = new HashMap<String, ContentBody>();
        }
        // Adding a second file under the same name replaces the first.
        this.multipartFiles.put(paramName, contentBody);
    }

    /**
     * Returns null if the file cannot be opened or read.
     */
    private byte[] readFile(File file) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                baos.write(b, 0, n);
            }
            result = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * <b>功能描述:</b>确保存在该目录。<br>
     * <b>功能详述:</b><br>
     * @param context 上下文对象。
     * @param dirName 目录名称。
     * @return 打开的目录注意使用前是否空指针。
     */
    private File ensureDir(Context context, String dirName) {
        try {
            // Lives under the app cache directory. A plain file with the same name is deleted and
            // replaced by a directory.
            File dir = new File(context.getCacheDir(), dirName);

            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }

            } else {
                dir.mkdirs();
            }

            // Returned even if mkdirs failed, so callers get a non-null File that may not exist.
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <b>功能描述:</b>获得user-agent。<br>
     * <b>功能详述:</b><br>
     * @return 格式：
     * <ul>
     * <li>【平台】+【_】+【产品】+【_】 +【版本】+【;】+ imei +【;】+ iccid +【;】+ 手机品牌 +【;】+ 手机型号 +【;】+ systemSDK</li>
     * </ul>
     *
     */
    protected String getUserAgent() {
        // Built once per process from the first handler's context and shared by all handlers.
        // Later handlers never rebuild it once it has been built completely.
        StringBuffer localUserAgent = userAgent;
        if (localUserAgent == null) {
            // Result: platform, app name and version joined by "_", then imei, SIM serial, brand,
            // model and SDK joined by ";".
            StringBuffer sb = new StringBuffer();
            localUserAgent = sb;
            try {
                sb.append(this.getPlatform()).append("_")
                        .append(this.getAppName()).append("_")
                        .append(this.getAppVersion())
                        // 手机绑定imei和iccid
                        .append(";").append(this.getImei())
                        .append(";").append(this.getSimSerial())
                        // 手机信息
                        .append(";").append(Build.BRAND)
                        .append(";").append(Build.MODEL)
                        // Android操作系统SDK
                        .append(";").append(Build.VERSION.SDK);
                // Stored only after a full build. If an exception occurs, the partial text is
                // returned this time and the next call builds it again.
                userAgent = sb;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localUserAgent.toString();
    }

    /**
     * <b>功能描述:</b>构建http post时的body。<br>
     * <b>功能详述:</b><br>
     * @param params 普通键值对参数。
     * @param files 文件参数。
     */
    private HttpEntity buildEntity(HashMap<String, String> params, HashMap<String, ContentBody> files) {
        HttpEntity he = null;
        // Files first: any file makes the body a browser-compatible MultipartEntity.
        if ((files != null) && (files.size() > 0)) {
            he = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Iterator<Map.Entry<String, ContentBody>> iter = files.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ContentBody> entry = iter.next();
                String keyParameter = entry.getKey();
                ContentBody valueParameter = entry.getValue();
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> post file parameter：name=" + keyParameter + ",value=" + valueParameter);
                }
                ((MultipartEntity) he).addPart(keyParameter, valueParameter);
            }
        }

        if ((params != null) && (params.size() > 0)) {
            Iterator<Map.Entry<String, String>> iter;
            // With files present, params become text parts in the same multipart body.
            if ((he != null) && ((he instanceof MultipartEntity))) {
                iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    try {
                        Map.Entry<String, String> entry = iter.next();
                        String keyParameter = entry.getKey();
                        String valueParameter = entry.getValue();
                        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                            Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + keyParameter + ",value=" + valueParameter);
                        }
                        ((MultipartEntity) he).addPart(keyParameter, new StringBody(valueParameter));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without files, params become a UTF-8 url-encoded form body. Returns null when
                // there are neither params nor files, which lets the postData path run.
                List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
                iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String keyParameter = entry.getKey();
                    String valueParameter = entry.getValue();
                    if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                        Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + keyParameter + ",value=" + valueParameter);
                    }
                    BasicNameValuePair parameter = new BasicNameValuePair(keyParameter, valueParameter);
                    postParameters.add(parameter);
                }
                try {
                    he = new UrlEncodedFormEntity(postParameters, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return he;
    }

    /**
     * <b>功能描述:</b>当有组请求时使用本方法，只有最后发出的请求才会回调。<br>
     * <b>功能详述:</b><br>
     */
    public void startGroupRequest() {
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + this.group);
        }
        // 如果为空认为就不是组请求
        if ((TextUtils.isEmpty(this.group)) || (responseListener == null)) {
        } else {
            synchronized (groupTokens) {
                Integer token = groupTokens.get(this.group);
                if (token == null) {
                    // The first request of a group gets 0, and each later one gets the previous
                    // value plus 1.
                    token = 0;
                } else {
                    token = token + 1;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, "修改后 -->> token=" + token);
                }
                // The listener is wrapped and the token stored under the same lock, so a response
                // that arrives in between compares against the new token.
                responseListener = new GroupResponseListener(this.group, token, responseListener);
                groupTokens.put(this.group, token);
            }
        }
        // The URL is passed as the task argument, but doInBackground reads the field, not its
        // args.
        super.start(url);
    }

    /**
     * <b>功能描述:</b>设置缓存类型。<br>
     * <b>功能详述:</b>useCacheTemp被忽略，是否启用缓存由缓存类型决定。<br>
     * @param useCacheTemp 已忽略。
     * @param cacheTypeTemp 缓存类型。
     */
    @Deprecated
    public void setCacheType(boolean useCacheTemp, CacheType cacheTypeTemp) {
        // The boolean is ignored; whether the cache is used depends only on the type.
        this.setCacheType(cacheTypeTemp);
    }
    public void setCacheType(CacheType cacheTypeTemp) {
        // Any type other than NOCACHE turns the cache on.
        useCache = (cacheTypeTemp != CacheType.NOCACHE);
        this.cacheType = cacheTypeTemp.name();
        if (useCache) {
            // Month entries live in their own "net_m" directory opened with openMonthCache. All
            // shorter types share "net".
            if (cacheTypeTemp == CacheType.ONE_MONTH) {
                File storeDir = ensureDir(this.context, "net_m");
                // If the directory could not be made, cacheStore stays as before, and with no
                // store doInBackground neither reads nor writes the cache.
                if (storeDir != null) {
                    cacheStore = NetCache.openMonthCache(storeDir);
                }
            } else {
                File storeDir = ensureDir(this.context, "net");
                if (storeDir != null) {
                    cacheStore = NetCache.openCache(storeDir);
                }
            }

        }
    }

    /**
     * <b>功能描述:</b> 设置gzip压缩，默认启用，需要服务器支持。<br>
     * <b>功能详述:</b><br>
     * @param enable true，启用，否则不启用。
     */
    public void setGzipEnabled(boolean enable) {
        // The default is true, which asks the server for gzip through Accept-Encoding.
        this.gzipEnabled = enable;
    }

    public void setRequest(String url, HttpRequestType requestType) {
        try {
            // Trims the URL and removes CR and LF characters. A null URL throws here, the
            // exception is swallowed, and null is stored, so doInBackground later fails its
            // precondition.
            url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
        }
        this.url = url;
        // requestType must be non-null, because name() is called on it.
        this.requestType = requestType.name();
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void setResponseListener(ResponseListener responseListener) {
        // Replaces any listener set before, including the legacy adapter installed by
        // setHttpListener.
        this.responseListener = responseListener;
    }

    private HttpConnectionListener connectionListener;
    private HttpHandlerStateListener stateListener;
    private int resultType;

    /**
     * 旧接口：请求方式，0 为 GET，1 为 POST。
     */
    public void setRequestMethod(int method) {
        // 0 means GET and 1 means POST; any other index throws ArrayIndexOutOfBoundsException.
        this.requestType = HttpRequestType.values()[method].name();
    }

    /**
     * 旧接口：只设置地址，请求方式沿用 setRequestMethod 设定的（默认 GET）。
     */
    @Override
    public void setRequestUrl(String url) {
        // Keeps the method chosen earlier and defaults to GET when none was set.
        setRequest(url, requestType == null ? HttpRequestType.GET : HttpRequestType.valueOf(requestType));
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public String getHttpMethod() {
        return requestType;
    }

    @Override
    public Map<String, String> getPostParams() {
        // Calls getParams, so it shares that method's side effect of moving postData into params.
        return getParams();
    }

    /**
     * 旧接口：结果类型，3 为 UTF-8 字符串，其他为 byte[]。
     */
    public void setRequestType(int resultType) {
        // Read by legacyListener: 3 gives a UTF-8 String, any other value the raw bytes.
        this.resultType = resultType;
    }

    public void setHttpListener(HttpConnectionListener listener) {
        this.connectionListener = listener;
        // Installs the adapter that forwards to the connection listener, replacing any
        // ResponseListener set earlier.
        this.responseListener = legacyListener;
    }

    public void setHttpHandlerListener(HttpHandlerStateListener listener) {
        this.stateListener = listener;
        // Installs the same adapter as setHttpListener, so both legacy listeners can be active
        // together.
        this.responseListener = legacyListener;
    }

    /**
     * Turns ResponseListener calls into the legacy callbacks. The state listener gets every
     * status, and downloadEnd gets data only for a 200 with a body. For example, a 404 calls
     * downloadEnd with null.
     */
    private final ResponseListener legacyListener = new ResponseListener() {
        @Override
        public void onResponse(int statusCode, String statusDesc, byte[] response) {
            if (stateListener != null) {
                stateListener.setHttpResponseState(HttpHandler.this, statusCode);
            }
            if (connectionListener != null) {
                Object data = null;
                if (statusCode == HttpStatus.SC_OK && response != null) {
                    try {
                        data = resultType == 3 ? new String(response, "UTF-8") : response;
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                connectionListener.downloadEnd(HttpHandler.this, data);
            }
        }
    };

    public void setMapbarSpace(String mapbarSpace) {
        // Sent as a header only when non-null.
        this.mapbarSpace = mapbarSpace;
    }

    /**
     * <b>功能描述:</b>获得版本号。<br>
     * <b>功能详述:</b><br>
     *
     */
    public String getAppVersion() {
        // Looked up on every request; returns null if the package info cannot be read.
        String str = null;
        try {
            PackageInfo packageInfo = this.context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            str = packageInfo.versionName;
        } catch (Exception e) {}
        return str;
    }

    /**
     * <b>功能描述:</b>平台名称。<br>
     * <b>功能详述:</b><br>
     * @return "Android"
     */
    private String getPlatform() {
        return "Android";
    }

    /**
     * The app label, URL-encoded as UTF-8 so it can sit inside the user agent; null on failure.
     */
    private String getAppName() {
        String str = null;
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            str = URLEncoder.encode(packageInfo.applicationInfo.loadLabel(
                    this.context.getPackageManager()).toString(), "utf-8");
        } catch (Exception e) {}
        return str;
    }

    private String getHeaderTag() {
        return "mapbar";
    }

    @SuppressLint("MissingPermission")
    private String getImei() {
        // Needs the phone-state permission at run time; the annotation only silences the lint
        // check.
        return this.telephonyManager.getDeviceId();
    }

    @SuppressLint("MissingPermission")
    private String getSimSerial() {
        return this.telephonyManager.getSimSerialNumber();
    }

    /**
     * <b>功能描述:</b>输出网络流量日志。<br>
     * <b>功能详述:</b><br>
     */
    private void writeFlowLog(String log) {
        // Appends one line to a fixed path on external storage: a millisecond timestamp, a space
        // and the text, encoded as GBK. Failures are only printed.
        OutputStream os = null;
        long current = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        try {
            File file = new File("/sdcard/mapbar/flow.txt");
            os = new FileOutputStream(file, true);
            StringBuilder out = new StringBuilder();
            out.append(f.format(Long.valueOf(current))).append(" ");
            out.append(log).append("\n");
            os.write(out.toString().getBytes("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String newUrl) {
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换前URL=" + url);
        }
        url = newUrl;
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换后URL=" + url);
        }
    }

    /**
     * Set by addParam. Until then getParams hands out a new empty map, so changes made to it have
     * no effect.
     */
    private boolean paramsChanged = false;
    @Override
    public Map<String, String> getParams() {
        if (!paramsChanged) {
            return new HashMap<String, String>();
        } else {
            if (params == null) {
                this.params = new HashMap<String, String>();
            }
            if (this.postData != null) {
                // Splits on "&" and the first "=": "a=1&b" adds a=1 and b="". Values are not
                // URL-decoded.
                String[] keyValue = new String(postData).split("&");
                for (String paramText : keyValue) {
                    String[] arrParamText = paramText.split("=", 2);
                    params.put(arrParamText[0], arrParamText.length > 1 ? arrParamText[1] : "");
                }
            }
            // Once parsed, postData is cleared. A POST then sends these pairs through buildEntity
            // as a form body, where they are URL-encoded again.
            this.postData = null;
            return this.params;
        }
    }

    public String getRequestType() {
        return requestType;
    }
    public String getGuid(Context context) {
        // Uses the field once a guid is known. The context argument matters only for the first
        // lookup.
        if (TextUtils.isEmpty(guid)) {
            // 尝试通过反射获得guid。
            try {
                if (guidEnabled) {
                    Class guidClass = Class.forName("com.ellaza.android.guid.GUIDController");
                    Method getRandomGuid = guidClass.getDeclaredMethod("getRandomGUID", Context.class);
                    // The static method is called by reflection; the receiver argument is ignored
                    // for static methods.
                    this.guid = (String) getRandomGuid.invoke(guidClass, context);
                }
            } catch (Exception e) {
                // 反射失败，设置guidEnabled = false；
                guidEnabled = false;
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, "guid = null -->>");
                }
            }
        }
        return this.guid;
    }
    public String getCookies2(Context context,
                              HttpClient httpClient) {
        // Preferences are opened once per handler and then reused.
        if (cookiePrefs == null && context != null) {
            cookiePrefs = getCookiePrefs(context);
        }
        // A stored cookie string takes priority. Only when it is empty is one built from the
        // client's cookie store as "name=value;" pairs, skipping empty names or values.
        String cookie = cookiePrefs.getString("cookie", null);
        if (TextUtils.isEmpty(cookie)) {
            List<Cookie> cookies = ((AbstractHttpClient) httpClient)
                    .getCookieStore().getCookies();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie2 = cookies.get(i);
                String name = cookie2.getName();
                String value = cookie2.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    sb.append(name + "=");
                    sb.append(value + ";");
                }
            }
            cookie = sb.toString();
        }
        return cookie;
    }

    public boolean saveCookies(Context context, HttpResponse response) {
        boolean hasCookie = false;
        // Reads reply headers named "cookie" and joins their values with no separator. The stored
        // string is overwritten, not merged.
        Header[] headers = response.getHeaders("cookie");
        if ((headers != null) && (headers.length != 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < headers.length; i++) {
                sb.append(headers[i].getValue());
            }
            if (cookiePrefs == null) {
                cookiePrefs = getCookiePrefs(context);
            }
            // commit writes the preference synchronously on this background thread.
            cookiePrefs.edit().putString("cookie", sb.toString()).commit();
            hasCookie = true;
        }
        return hasCookie;
    }
    private SharedPreferences cookiePrefs;
    public SharedPreferences getCookiePrefs(Context context) {
        // A private preferences file shared by all handlers in the app.
        return context.getSharedPreferences("sp_net_cookie",
                Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getHeaders() {
        // Returns the live map: additions made through it are sent with the next request, and it
        // is emptied after each run.
        return headers;
    }
}
