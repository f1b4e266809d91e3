/*
 * Keeps request settings for the whole process in static fields. When the class is first
 * initialized, it registers one interceptor with HttpClient2 that turns those fields into headers
 * and query parameters. The interceptor first strips header entries whose value is null, empty or
 * "null" from the request builder, then returns a RequestConfig. Its getSettings gives equal
 * connect, read and write timeouts plus a body-level logging interceptor. Its getParams builds a
 * GET request from the field values current at the moment it runs. Setters only store values,
 * except setDebugMode, which also reapplies the Log2 flags.
 */
package com.quatevik.nglp.api.common.config;

import com.quatevik.nglp.api.common.constant.Platform;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpLoggingInterceptor;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.interceptor.Interceptor;
import com.quatevik.nglp.api.common.net.config.ClientSettings;
import com.quatevik.nglp.api.common.net.config.RequestConfig;
import com.quatevik.nglp.api.common.net.config.RequestData;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.common.util.Log2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiSession {

    /**
     * Merged into the headers last, after the auth params and User-Agent, so an entry here
     * replaces either of them on a matching key; it stays null until addHeaders or putHeader first
     * creates it.
     */
    private static HashMap<String, String> extraHeaders;

    /**
     * Sent under AUTH_PARAM in the query parameters that getParams builds for each request; starts
     * empty rather than null.
     */
    private static String accessKey = "";

    private static String countryCode = "";

    private static String language = "";

    /**
     * The header value buildAuthParams falls back to whenever the reflective lookup is skipped or
     * fails.
     */
    private static String authSign = "";

    private static String guid = "";

    /**
     * Change it through setDebugMode so the Log2 flags follow it.
     */
    private static boolean debugMode = false;


    static {
        // debugMode is still false here because its initializer sits above this block, so only
        // error logging is on until setDebugMode(true) is called.
        configureLogging();

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public RequestConfig intercept(RequestBuilder chain) {
                // 去除无效的param
                removeEmptyParams(chain);

                RequestConfig c = new RequestConfig() {
                    @Override
                    public ClientSettings getSettings() {
                        // A new ClientSettings and a new logging interceptor are created on every
                        // call, so nothing carries over between calls.
                        ClientSettings set = new ClientSettings();
                        set.connectTimeout = 10000;
                        set.readTimeout = 10000;
                        set.writeTimeout = 10000;
                        // Each line the logging interceptor produces goes to Log2.info under the
                        // tag "HTTP".
                        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                Log2.info("HTTP", message);
                            }
                        });
                        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                        if (!set.interceptors.contains(logging)) {
                            set.interceptors.add(logging);
                        }
                        return set;
                    }


                    @Override
                    public RequestData getParams() {
                        RequestData data = new RequestData();
                        data.method = HttpMethod2.GET;
                        // Order matters: start from the auth map, then overwrite User-Agent, then
                        // apply extraHeaders, so extraHeaders wins on any shared key. For example,
                        // an extra "User-Agent" of "x" replaces the built agent.
                        HashMap<String, String> headers = buildAuthParams();
                        headers.put("User-Agent", buildUserAgent(headers.get("User-Agent")));
                        if (extraHeaders != null && !extraHeaders.isEmpty()) {
                            headers.putAll(extraHeaders);
                        }
                        data.headers = headers;

                        // Rebuilt from the static fields on each call, so later setter calls show
                        // up in the next params. The version code goes out as its decimal string,
                        // e.g. 10003 becomes "10003".
                        HashMap<String, String> params = new HashMap<>();
                        params.put(AUTH_PARAM, accessKey);
                        params.put(COUNTRY_PARAM, countryCode);
                        params.put(LANGUAGE_PARAM, language);
                        if (LonLatUtils.isNotBlank(getGuid())) { // guid可能为null
                            params.put(GUID_PARAM, getGuid());
                        }
                        params.put(VERSION_NAME_PARAM, getVersionName());
                        params.put(VERSION_CODE_PARAM, String.valueOf(getVersionCode()));
                        data.params = params;
                        return data;
                    }

                    // On JAVA the result is "web_" + PLATFORM_ID + version name + ";jversion=" +
                    // the java.version property. On ANDROID a non-empty uas is used as given,
                    // otherwise "android_" + PLATFORM_ID + version name + ";" + the http.agent
                    // property. Any other platform gets an empty string. If http.agent is unset,
                    // StringBuilder appends the text "null".
                    private String buildUserAgent(String uas) {
                        StringBuilder builder = new StringBuilder();
                        if (Platform.JAVA.equals(getPlatform())) {
                            builder.append("web_");
                            builder.append(PLATFORM_ID);
                            builder.append(ApiSession.getVersionName());
                            builder.append(";jversion=" + System.getProperties().getProperty("java.version"));
                        } else if (Platform.ANDROID.equals(getPlatform())) {
                            if (uas != null && uas.length() > 0) {
                                builder.append(uas);
                            } else {
                                builder.append("android_");
                                builder.append(PLATFORM_ID);
                                builder.append(ApiSession.getVersionName() + ";");
                                builder.append(System.getProperties().getProperty("http.agent"));
                            }
                        }
                        return builder.toString();
                    }
                };

                return c;
            }

            // Walks with an explicit iterator so entries can be deleted through iter.remove during
            // the loop; removing through a standard map itself while iterating it throws
            // ConcurrentModificationException. Only the map returned by chain.getHeaders is
            // touched.
            private void removeEmptyParams(RequestBuilder chain) {
                Map<String, String> p = chain.getHeaders();
                Iterator<Map.Entry<String, String>> iter = p.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    if (entry.getValue() == null
                            || entry.getValue().isEmpty()
                            || "null".equals(entry.getValue().toLowerCase())
                            || entry.getValue().equals("")
                            || entry.getValue().equals("")
                            || entry.getValue().equals("")) {

                        iter.remove();
                    }
                }
            }
        };

        // Class initialization runs once, so this registers a single interceptor per loaded
        // ApiSession class. The first static call triggers it, including ApiUrls calling
        // getPlatform.
        HttpClient2.addInterceptor(headerInterceptor);
    }

    /**
     * 定义和安全相关的参数的key
     */
    private static final String AUTH_SIGN_PARAMS_CLASS = "";

    /**
     * Must name a no-argument method declared directly on that class, since getDeclaredMethod does
     * not search superclasses.
     */
    private static final String AUTH_SIGN_PARAMS_CLASS_GET_PARAMS_METHOD = "getAuthSignParams";

    private static final String AUTH_PARAM = "";

    /**
     * Keys of the query parameters getParams writes.
     */
    private static final String COUNTRY_PARAM = "outGb";

    private static final String LANGUAGE_PARAM = "language";

    private static final String GUID_PARAM = "guid";

    private static final String VERSION_NAME_PARAM = "versionName";

    private static final String VERSION_CODE_PARAM = "versionCode";

    /**
     * On ANDROID the map returned by the reflective call is used directly as the header map. Each
     * checked reflective failure is printed, and execution falls through to a new map holding
     * authSign under AUTH_PARAM, which is also the result on every other platform. A returned
     * value that is not a HashMap throws ClassCastException, which is not caught here.
     */
    private static final HashMap<String, String> buildAuthParams() {
        if (getPlatform() == Platform.ANDROID) {
            try {
                Class<?> c = Class.forName(AUTH_SIGN_PARAMS_CLASS);
                Method m = c.getDeclaredMethod(AUTH_SIGN_PARAMS_CLASS_GET_PARAMS_METHOD);
                return (HashMap<String, String>) m.invoke(c);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> sParams = new HashMap<>();
        sParams.put(AUTH_PARAM, authSign);

        return sParams;
    }

    private final static String PLATFORM_ID = "";

    /**
     * Creates the map on first use; a key already present is overwritten by the new value.
     */
    private static void addHeaders(HashMap<String, String> headers) {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        extraHeaders.putAll(headers);
    }

    private static void putHeader(String key, String value) {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        extraHeaders.put(key, value);
    }

    /**
     * Does nothing when no header was ever added.
     */
    private static void removeHeader(String key) {
        if (extraHeaders != null) {
            extraHeaders.remove(key);
        }
    }

    /**
     * Error logging stays on in both branches; debug off disables the other five levels and debug
     * on enables all six.
     */
    private static void configureLogging() {
        if (!debugMode) {
            Log2.enableInfo = false;
            Log2.enableDebug = false;
            Log2.enableWarn = false;
            Log2.enableTrace = false;
            Log2.enableVerbose = false;
            Log2.enableError = true;

        } else {
            Log2.enableInfo = true;
            Log2.enableDebug = true;
            Log2.enableWarn = true;
            Log2.enableTrace = true;
            Log2.enableVerbose = true;
            Log2.enableError = true;
        }
    }

    public static String getAuthSign() {
        return authSign;
    }

    public static void setAuthSign(String authSignString) {
        authSign = authSignString;
    }

    public static String getAccessKey() {
        return accessKey;
    }

    public static void setAccessKey(String accessKey) {
        ApiSession.accessKey = accessKey;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        ApiSession.countryCode = countryCode;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        ApiSession.language = language;
    }

    /**
     * Read from AppConfig.platform on every call, so a change there is seen by later getParams and
     * buildUserAgent calls.
     */
    public static Platform getPlatform() {
        return AppConfig.platform;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Reapplies the logging flags immediately, unlike the other setters, which only store the
     * value.
     */
    public static void setDebugMode(boolean debugMode) {
        ApiSession.debugMode = debugMode;
        configureLogging();
    }

    public static String getGuid() {
        return guid;
    }

    public static void setGuid(String guid) {
        ApiSession.guid = guid;
    }

    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return AppConfig.VERSION_CODE;
    }
}
