/*
 * Holds one lazily built, process-wide OkHttpClient with 30-second timeouts, a shared dispatcher,
 * an optional disk cache and three interceptors: one forcing a sanitized User-Agent, a logging
 * one, and a network-level one built from the "r" parameter name and Servers.getDomainList().
 * initialize must store the Context before the first getOkHttpClient call, because the cache
 * directory is resolved once at build time and the User-Agent reads the same Context on every
 * request. Logging starts off and is raised only through setLogEnabled.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import android.content.Context;
import android.text.TextUtils;

import com.mi.encrypt.okhttp.b;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.Base64Decoder;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.NetWorkUtils;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.SystemProperties;
import com.zeus.gmc.sdk.mobileads.columbus.util.s;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 自定义的 OkHttp 的客户端
 *
 */
public class OkHttpClientHolder {
    private OkHttpClientHolder() {
    }

    private static final String TAG = OkHttpClientHolder.class.getSimpleName();
    private static final int DEFAULT_TIME_OUT = 30;
    /**
     * Read once when the class loads, from a system property whose key is stored encoded.
     * setLogEnabled allows body logging only when this value parses as true, ignoring case.
     */
    private static final String S_LOG = SystemProperties.get(Base64Decoder.decode("ZGVidWcuYWQuc0xvZw=="), "false");

    private static Context mContext;

    private static HttpLoggingInterceptor mLogInterceptor;
    // Ok 的 Client
    public volatile static OkHttpClient mOkHttpClient;

    static {
        // Messages are URL-decoded before logging. A malformed percent escape makes decode throw,
        // and the raw message is logged instead.
        mLogInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    String text = URLDecoder.decode(message);
                    MLog.i("OkHttp", text);
                } catch (Exception e) {
                    MLog.i("OkHttp", message);
                }
            }
        });
    }

    private static void enableTls(OkHttpClient.Builder builder) {
    }

    /**
     * 获取应用的上下文
     */
    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * 全局通用的Header 拦截器
     *
     * @return http header intercepter {@link Interceptor}
     */
    private static Interceptor getHeaderIntercepter() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // removeHeader drops every existing User-Agent before one is added, so each
                // request leaves with exactly one, computed per request by getUserAgent.
                return chain.proceed(chain.request().newBuilder().removeHeader("User-Agent")
                        .addHeader("User-Agent", getUserAgent()).build());
            }
        };
    }

    /**
     * @return an OkHttpClient instance {@link OkHttpClient}
     */
    public static OkHttpClient getOkHttpClient() {
        // Double-checked locking on OkHttpClient.class. The field is volatile so that other threads see the
        // fully built client.
        if (mOkHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (mOkHttpClient == null) {
                    // Building always resets the shared log interceptor to NONE, which is why
                    // setLogEnabled builds the client before raising the level.
                    mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    com.mi.encrypt.okhttp.a_2 apiParamsInterceptor = new b.a_2()
                            // 设置必须的公参名称
                            .i(new String[] { "r" })
                            .e(false)
                            // 加密域名池
                            .f(Servers.getDomainList())
                            .c();

                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .dispatcher(new Dispatcher(com.zeus.gmc.sdk.mobileads.columbus.util.q.c))
                            .addInterceptor(getHeaderIntercepter())
                            .addInterceptor(mLogInterceptor)
                            .addNetworkInterceptor(apiParamsInterceptor);
                    // With no Context yet, or when the directory can't be resolved, this is empty
                    // and the client is built without a disk cache. Otherwise the cache is capped
                    // at NetWorkUtils.MAX_CACHE_SIZE.
                    String cacheDir = NetWorkUtils.getOkHttpCacheDir(mContext);
                    if (!TextUtils.isEmpty(cacheDir)) {
                        File cacheDirectory = new File(cacheDir);
                        builder.cache(new Cache(cacheDirectory, NetWorkUtils.MAX_CACHE_SIZE));
                    }

                    enableTls(builder);

                    mOkHttpClient = builder.build();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * @return UA for OkHttp {@link String}
     */
    private static String getUserAgent() {
        String userAgent;
        try {
            // Falls back to the JVM "http.agent" property when the Context-based lookup throws.
            userAgent = s.b(mContext);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }

    /**
     * @param context the application context
     */
    public static void initialize(Context context) {
        mContext = context;
    }

    public static void setLogEnabled(boolean enable) {
        try {
            // BODY logging needs both the caller's flag and the S_LOG property; in every other
            // case the level is set to NONE.
            if (enable && Boolean.parseBoolean(S_LOG)) {
                getOkHttpClient();
                mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            MLog.i(TAG, e.getMessage());
        }
    }
}
