/*
 * Collects request fields set through RequestBuilder (URL, method, key/value params and a JSON
 * body) for use when the OkHttp request is built. addParam and getHeaders share one lazily created
 * map, while applyHeaders merges configured headers with a separate extra-header map and writes
 * them into an OkHttp Request.Builder.
 */
package com.quatevik.nglp.api.common.net;

import com.quatevik.nglp.api.common.net.config.RequestConfig;
import com.quatevik.nglp.api.common.net.config.RequestData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 处理可变参数时的辅助模型
 */
public final class RequestParams implements RequestBuilder {

    boolean defaultEnabled = true;
    HttpMethod2 method;
    String url;
    HashMap<String, String> headers;
    JSONObject body;
    private HashMap<String,String> extraHeaders;
    HashMap<String, File> files;

    /**
     * 将配置中的Header参数与附加Header参数合并后写入请求构造器
     * @param headerConfig 请求构造器
     * @param config 请求配置
     */
    final void applyHeaders(Request.Builder headerConfig, RequestConfig config) {
        // The local headers set below shadows the field, so values from addParam are not part of
        // this merge.
        if(extraHeaders!=null|| config!=null) {
            RequestData base = config.getParams();
            // Extra headers win on a name clash, and Request.Builder.header replaces any existing
            // value of that name rather than adding a second one.
            Set<Map.Entry<String,String>> headers = mergeMaps(base!=null?base.headers:null, extraHeaders).entrySet();

            // 注入Header参数
            for(Map.Entry<String,String> entry:headers)
                headerConfig.header(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns a new HashMap: base entries first, then extension entries overriding equal keys,
     * with null or empty maps skipped; for example {A=1,B=2} with {B=3} gives {A=1,B=3}.
     */
    static Map<String, String> mergeMaps(Map<String, String> base, Map<String, String> extension) {
        HashMap<String, String> result = new HashMap<>();
        if (base != null && !base.isEmpty()) result.putAll(base);
        if (extension != null && !extension.isEmpty()) result.putAll(extension);
        return result;
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final void setMethod(HttpMethod2 method) {
        this.method = method;
    }

    @Override
    public final void addParam(String key, String value) {
        // Created on first use; a repeated key overwrites the earlier value.
        if(this.headers == null)
            this.headers = new HashMap<>();
        this.headers.put(key, value);
    }

    @Override
    public final void setJsonBody(JSONObject body) {
        this.body = body;
    }

    /**
     * 获取添加的请求参数
     */
    @Override
    public final Map<String, String> getHeaders() {
        // Returns the live map filled by addParam, never null, so a caller's changes affect this
        // object.
        if(this.headers==null) this.headers = new HashMap<>();
        return this.headers;
    }
}
