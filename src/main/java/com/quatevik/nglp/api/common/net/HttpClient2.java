/*
 * Sends HTTP requests for Dispatcher callbacks through OkHttp, away from the caller's thread. send
 * returns a CallHandle at once and schedules work on a shared executor. That work adds common
 * parameters from an ApiCallback context, lets the dispatcher fill in the request, picks a
 * RequestConfig through the interceptor registry, builds a GET or POST, runs it synchronously on
 * the worker thread and reports to onResponse or onFailure. Cancellation is checked before
 * preparing, before building and after the response arrives. The client factory and interceptor
 * registry are static, so every request in the process shares them.
 */
package com.quatevik.nglp.api.common.net;

import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.config.OkHttpClientFactory;
import com.quatevik.nglp.api.common.net.config.RequestConfig;
import com.quatevik.nglp.api.common.net.config.RequestConfigs;
import com.quatevik.nglp.api.common.net.interceptor.Interceptor;
import com.quatevik.nglp.api.common.net.interceptor.InterceptorRegistry;
import com.quatevik.nglp.api.common.util.LonLatUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP客户端
 */
public final class HttpClient2 {
    /**
     * Supplies the OkHttpClient for each request from the RequestConfig chosen for that request;
     * one instance serves every send.
     */
    private static final OkHttpClientFactory callFactory = new OkHttpClientFactory();
    /**
     * addInterceptor fills this registry, and findConfig asks it for each request's configuration,
     * so an added interceptor affects all later sends.
     */
    private static final InterceptorRegistry interceptors = new InterceptorRegistry();

    /**
     * 异步发送请求
     *
     * @param dispatcher Dispatcher
     * @return CallHandle
     */
    public static CallHandle send(final Dispatcher dispatcher) {
        // Created before scheduling, so the caller can cancel while the work still waits in the
        // executor queue. The same handle goes into every response and failure object.
        final CallHandle callHandle = new CallHandle();
        // Everything below, including the blocking execute, runs on the executor thread and never
        // on the caller's thread.
        AsyncExecutor.Holder.INSTANCE.executor.execute(new Runnable() {
            /**
             * Starts executing the active part of the class' code. This method is
             * called when a thread is started that has been created with a class which
             * implements {@code Runnable}.
             */
            @Override
            public final void run() {
                //判断是否已取消
                if (!callHandle.isCanceled()) {
                    //定义RequestParams请求参数
                    RequestParams params = new RequestParams();
                    //回调提供上下文时添加公共参数
                    if (dispatcher instanceof ApiCallback){
                        //获取上下文
                        TextBundle context = ((ApiCallback) dispatcher).getContext();
                        // Each non-blank text slot of the context becomes one parameter: third to
                        // guid, first to inGb, second to outGb, fourth to language. A null context
                        // or blank slots add nothing. For example, a context with only the fourth
                        // text set to en adds just language=en.
                        if (null != context) {
                            //非空时添加guid参数
                            if (LonLatUtils.isNotBlank(context.getThirdText())) {
                                // The simple name RequestParams means the class in this package,
                                // so the same-named helper in the util package is written out in
                                // full.
                                com.quatevik.nglp.api.common.util.RequestParams.addParam("guid", context.getThirdText(), params);
                            }
                            //非空时添加inGb参数
                            if (LonLatUtils.isNotBlank(context.getFirstText())) {
                                com.quatevik.nglp.api.common.util.RequestParams.addParam("inGb", context.getFirstText(), params);
                            }
                            //非空时添加outGb参数
                            if (LonLatUtils.isNotBlank(context.getSecondText())) {
                                com.quatevik.nglp.api.common.util.RequestParams.addParam("outGb", context.getSecondText(), params);
                            }
                            //非空时添加language参数
                            if (LonLatUtils.isNotBlank(context.getFourthText())) {
                                com.quatevik.nglp.api.common.util.RequestParams.addParam("language", context.getFourthText(), params);
                            }
                        }
                    }
                    //由分发者补充请求参数
                    dispatcher.prepare(params);
                    //判断是否已取消
                    if (!callHandle.isCanceled()) {
                        // 获取请求配置
                        RequestConfig requestConfig = interceptors.findConfig(params);
                        // findConfig gives null when no interceptor supplies a config, and the
                        // default config then applies.
                        if (requestConfig == null) {
                            //没有则使用默认配置
                            requestConfig = RequestConfigs.defaultConfig;
                        }
                        // 创建客户端
                        OkHttpClient client = callFactory.getClient(requestConfig);
                        Call call;
                        // Any exception while building the request is reported to onFailure with
                        // this handle, and the task ends without sending anything.
                        try {
                            // 创建默认请求构建
                            Request.Builder requestBuilder = new Request.Builder();
                            // HTTP请求参数
                            HttpMethod2 method = requestConfig.getParams().method;
                            // 通过HTTP请求参数设置请求配置请求类型
                            if (params.method != null) {
                                // A method set by prepare overrides the config's method. If both
                                // are null, the switch below throws NullPointerException, which
                                // the catch turns into onFailure.
                                method = params.method;
                            }
                            // 为请求设置必要的请求头
                            params.applyHeaders(requestBuilder,requestConfig);
                            // 处理请求
                            switch (method) {
                                // GET puts the merged map of the config's params and the request
                                // params' headers map into the query string and sends no body.
                                case GET:
                                    // HttpUrl.parse returns null for an unparsable URL; the
                                    // newBuilder or url call that follows then throws, and the
                                    // failure goes to onFailure.
                                    HttpUrl url = HttpUrl.parse(params.url);
                                    // 合并请求参数和全局参数设置
                                    Map<String, String> getParams = RequestParams.mergeMaps(requestConfig.getParams().params, params.headers);
                                    // 将合并后的参数添加到请求参数中
                                    if (!getParams.isEmpty()) {
                                        HttpUrl.Builder urlBuilder = url.newBuilder();
                                        for (Map.Entry<String, String> entry : getParams.entrySet()) {
                                            // With defaultEnabled, each key and value is
                                            // percent-encoded, so %2F becomes %252F. Otherwise
                                            // they are taken as already encoded, and %2F stays
                                            // %2F.
                                            if (params.defaultEnabled) {
                                                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                                            } else {
                                                urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                                            }
                                        }
                                        url = urlBuilder.build();
                                    }
                                    // With no merged params, the URL is used exactly as parsed.
                                    requestBuilder.url(url).get();
                                    break;
                                // POST picks one body: a JSON body if prepare set one, else
                                // multipart when files are present, else a URL-encoded form. A
                                // JSON body leaves out the merged params and any files.
                                case POST:
                                    requestBuilder.url(params.url);
                                    if (params.body != null) {
                                        // The JSONObject's toString text is sent as UTF-8 JSON.
                                        requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.body.toString()));
                                    } else {
                                        // 合并请求参数和全局参数设置
                                        Map<String, String> postParams = RequestParams.mergeMaps(requestConfig.getParams().params, params.headers);
                                        if (params.files != null) {
                                            // 添加文件函参数
                                            final String BOUNDARY = String.valueOf(System.currentTimeMillis());
                                            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(BOUNDARY);
                                            if (!postParams.isEmpty()) {
                                                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                                                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                                                }
                                            }
                                            // Each file part uses the map key as its field name
                                            // and the file's own name as its filename. OkHttp
                                            // reads the file only when the body is written, so a
                                            // missing file fails during execute and reaches
                                            // onFailure through the catch below.
                                            for (Map.Entry<String, File> entry : params.files.entrySet()) {
                                                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                                            }
                                            // FORM gives the body the multipart/form-data type.
                                            multipartBuilder.setType(MultipartBody.FORM);
                                            requestBuilder.post(multipartBuilder.build());
                                        } else {
                                            // 添加参数
                                            // 表单参数
                                            FormBody.Builder formBuilder = new FormBody.Builder();
                                            // An empty merged map still posts an empty form body.
                                            if (!postParams.isEmpty()) {
                                                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                                                    formBuilder.add(entry.getKey(), entry.getValue());
                                                }
                                            }
                                            requestBuilder.post(formBuilder.build());
                                        }
                                    }

                                    break;
                                // HttpMethod2 has only GET and POST, so no non-null method reaches
                                // this branch.
                                default:
                                    break;
                            }
                            // 生成请求
                            Request userRequest = requestBuilder.build();
                            // newCall only prepares the call; nothing is sent until execute.
                            call = client.newCall(userRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dispatcher.onFailure(new ErrorResult(callHandle, e));
                            return;
                        }
                        // 请求回调方法
                        callHandle.call = call;
                        // Once call is set, isCanceled reads the Call's state, so a cancel
                        // recorded only in the canceled flag before this point would be lost; it
                        // is forwarded here. A canceled OkHttp call makes execute throw an
                        // IOException, which the catch below passes to onFailure.
                        synchronized (callHandle) {
                            if (callHandle.canceled) {
                                call.cancel();
                            }
                        }
                        try {
                            // execute blocks this executor thread until the response headers
                            // arrive or the call fails.
                            Response response = call.execute();
                            // A response that arrives after cancellation is closed and dropped,
                            // and neither callback runs.
                            if (!callHandle.isCanceled()) {
                                // OkHttpResponse pairs the response with this handle, and the
                                // dispatcher reads status and body through it.
                                dispatcher.onResponse(new OkHttpResponse(callHandle, response));
                            } else {
                                response.close();
                            }
                        } catch (Throwable throwable) {
                            // This also catches anything thrown by onResponse itself, so a
                            // dispatcher can receive onFailure after onResponse has started.
                            dispatcher.onFailure(new ErrorResult(callHandle, throwable));
                        }
                    }
                }
            }
        });
        // Returned before the scheduled work runs.
        return callHandle;
    }

    /**
     * Same as send: it also returns at once and does not wait for the response.
     */
    public static CallHandle execute(Dispatcher dispatcher) {
        return send(dispatcher);
    }

    /**
     * 处理并添加拦截器
     *
     * @param interceptor Interceptor
     */
    public static void addInterceptor(Interceptor interceptor) {
        // Takes effect for requests whose config is looked up after this call.
        interceptors.add(interceptor);
    }

}
