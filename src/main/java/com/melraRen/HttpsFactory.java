/*
 * Builds the OkHttp client used by the Retrofit layer, with retry on connection failure, 50-second
 * connect, read and write timeouts, and three application interceptors. Each request passes first
 * through a logging interceptor whose logger discards its output. It then passes through
 * HeaderInterceptor, which adds JSON, channel and version headers, plus a Bearer authorization
 * header for a logged-in user with a stored token. Finally, TestModelInterceptor forwards it
 * unchanged. getRequest rewrites only the scheme, host and port of a request URL.
 */
package com.melraRen;

import android.util.Log;

import com.app.MyApp;
import com.utils.Constants;
import com.utils.SPUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.utils.StringUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <pre>
 *     desc   : 处理https请求
 * </pre>
 */
public class HttpsFactory {
    public static OkHttpClient getClient() {

        // The log callback has an empty body, so the lines produced at BODY level go nowhere.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String msg) {

            }
        });

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        try {
            // Application interceptors run in the order they were added, so the logging
            // interceptor sees each request before HeaderInterceptor adds its headers.
            return new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .addInterceptor(interceptor)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new TestModelInterceptor())
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return null;
    }

    /**
     * 用 url 的 scheme、host、port 替换 httpUrl 的对应部分
     */
    private static Request getRequest(String url, HttpUrl httpUrl, Request.Builder builder) {

        HttpUrl target = HttpUrl.parse(url);
        HttpUrl newUrl = httpUrl.newBuilder().scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();

        return builder.url(newUrl).build();
    }

    public static class TestModelInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originRequest = chain.request();

            // Forwards the request untouched.
            return chain.proceed(originRequest);
        }
    }

    /**
     * 拦截器，为我们的请求添加请求头
     */
    public static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String token = "";

            SPUtil spUtil = SPUtil.getInstance(MyApp.instance);

            // The token and the login flag are read on every request, so a login or logout takes
            // effect on the next call without rebuilding the client.
            token = spUtil.getString(Constants.accessTokenKey);

            boolean login = spUtil.getBoolean(Constants.isLoginKey);
            Request request;
            // Authorization is added only when the login flag is true and the token is non-empty;
            // otherwise only the content-type, channel and version headers are sent.
            if (login && !StringUtils.isEmpty(token)) {
                request = chain.request()
                        .newBuilder().
                        addHeader("Content-Type", "application/json;charset=utf-8")
                        .addHeader("Authorization", "Bearer " + token)
                        .addHeader("X-TG-Channel", "demochannel")
                        .addHeader("X-TG-VERSION", "1.2.75")
                        .build();
            } else {
                request = chain.request()
                        .newBuilder().
                        addHeader("Content-Type", "application/json;charset=utf-8")
                        .addHeader("X-TG-CHANNEL", "demochannel")
                        .addHeader("X-TG-VERSION", "1.2.75")
                        .build();
            }

            return chain.proceed(request);
        }
    }

}
