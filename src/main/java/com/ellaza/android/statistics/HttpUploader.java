/*
 * Posts a byte payload with a new Apache client on each call and returns the response body as a
 * string. It returns null on failure or on a non-200 status. When a GUID can be obtained, an
 * m_guid cookie and an mck header are added, merged with any cookie saved in preferences. Cookie
 * headers from the response are saved back to preferences. guid, guidEnabled and prefs are static
 * and shared by all calls.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public final class HttpUploader {
    /**
     * 上传数据并返回作为字符串返回
     *
     * @param urlStr - 上传地址
     * @param data - 待上传的数据
     * @param proxyInfo - 代理服务器信息
     * @return 字符串形式的服务器返回结果
     */
    public static String post(Context context, String urlStr, byte[] data, ProxyInfo proxyInfo, String encoding) {
        HttpClient httpClient = new DefaultHttpClient();                
        // Connect and read timeouts are each 15 seconds, and a timeout ends in the catch block,
        // which returns null.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        
        if (proxyInfo != null) {
            // 传入参数1=代理的IP地址，参数2=代理的端口号，参数3=使用的协议
            HttpHost proxy = new HttpHost((String) null, 0, "http");
            // 通过HttpHost参数设置代理服务器
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        try {
            // 将参数编码为字节数组实体
            ByteArrayEntity entity = new ByteArrayEntity(data);
            HttpPost post = new HttpPost(urlStr);
            post.setEntity(entity);
            // 写入GUID
            if (TextUtils.isEmpty(guid)) {
                guid = getGuid(context);
            }
            if (!TextUtils.isEmpty(guid)) {
                String defCookie = getCookies2(context, httpClient);
                String cookie = "";
                // For example, a stored cookie a=1 and GUID G give a=1;m_guid=G, and with no
                // stored cookie the header is m_guid=G.
                if (!TextUtils.isEmpty(defCookie)) {
                    cookie = defCookie + ";m_guid=" + guid;
                } else {
                    cookie = "m_guid=" + guid;
                }
                String mck = "m_guid=" + guid;

                post.setHeader("cookie", cookie);
                post.addHeader("mck", mck);
                
                if (DebugSwitch.isEnabled()) {
                    DebugSwitch.log(" -->>设置http请求头部，cookie=" + cookie + ",mck=" + mck);
                }
            }

            // 发送POST请求并获取返回内容
            HttpResponse response = httpClient.execute(post);
            // Cookies are saved before the status check, so an error response can also replace the
            // stored cookie.
            if (response != null) {
                // 保存服务器返回的Cookie
                saveCookies(context, response);
            }
            
            if (response == null) {
                return null;
            }
            
            // 获取返回内容response
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entityResp = response.getEntity();
                if (entityResp != null) {
                    // 将返回内容转换为字符串
                    String result = null;
                    try {
                        // A failure while decoding the body is swallowed and yields null.
                        result = EntityUtils.toString(entityResp, encoding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases this call's client, so no connection
            // is reused between calls.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    private static String guid = null; // GUID
    private static boolean guidEnabled = true;
    /**
     * On any exception, such as the class being absent, guidEnabled is set to false and the lookup
     * is never retried. A successful result is cached in guid.
     */
    private static String getGuid(Context context) {
        if (TextUtils.isEmpty(guid) && guidEnabled) {
            try {
                Class<?> clz = Class.forName("com.ellaza.android.guid.GUIDController");
                Method method = clz.getDeclaredMethod("getRandomGUID", Context.class);
                guid = (String) method.invoke(clz, context);
            } catch (Exception e) {
                guidEnabled = false;
                e.printStackTrace();
            }
        }
        return guid;
    }
    
    /**
     * Returns the cookie string saved by saveCookies if there is one. Otherwise it builds
     * name=value; pairs from the client's cookie store and skips entries whose name or value is
     * empty.
     */
    private static String getCookies2(Context context, HttpClient httpClient) {
        if (prefs == null) {
            if (context != null) {
                prefs = PrefsUtil.getPrefs(context);
            }
        }
        String defCookie = prefs.getString("cookie", null);
        if (TextUtils.isEmpty(defCookie)) {
            AbstractHttpClient abHttp = (AbstractHttpClient) httpClient;
            List<Cookie> cookies = abHttp.getCookieStore().getCookies();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                String name = cookie.getName();
                String value = cookie.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    buffer.append(name + "=");
                    buffer.append(value + ";");
                }
            }
            return buffer.toString();
        } else {
            return defCookie;
        }
    }

    private static SharedPreferences prefs = null;
    /**
     * Joins the values of all cookie headers without a separator and overwrites the stored cookie.
     * With no such headers it returns false and leaves preferences unchanged.
     */
    private static boolean saveCookies(Context context, HttpResponse response) {
        Header cookie = null;
        Header[] headers = response.getHeaders("cookie");
        if (headers == null || headers.length == 0) {
            return false;
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < headers.length; i++) {
            cookie = headers[i];
            buffer.append(cookie.getValue());
        }

        if (prefs == null) {
            prefs = PrefsUtil.getPrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cookie", buffer.toString());
        // commit writes synchronously, so the cookie is stored before this method returns.
        editor.commit();
        return true;
    }
}
