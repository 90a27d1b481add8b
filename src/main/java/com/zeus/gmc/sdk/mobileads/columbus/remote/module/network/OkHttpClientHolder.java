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

import okhttp3.a0;
import okhttp3.b0;
import okhttp3.e;
import okhttp3.f0;
import okhttp3.q;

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
     * Read once at class load. setLogEnabled(true) turns on body logging only when this property
     * parses as true.
     */
    private static final String S_LOG = SystemProperties.get(Base64Decoder.decode("ZGVidWcuYWQuc0xvZw=="), "false");

    private static Context mContext;

    private static HttpLoggingInterceptor mLogInterceptor;
    // Ok 的 Client
    public volatile static b0 mOkHttpClient;

    static {
        // Messages are URL-decoded for reading. If decoding throws, for example on a stray '%',
        // the raw message is logged instead.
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

    private static void enableTls(b0.b builder) {
    }

    /**
     * 获取应用的上下文
     */
    public static Context getApplicationContext() {
        // Null until initialize() is called. getOkHttpClient reads it for the cache directory, so
        // call initialize before the first client is built, or that client gets no disk cache.
        return mContext;
    }

    /**
     * 全局通用的Header 拦截器
     *
     * @return http header intercepter {@link a0}
     */
    private static a0 getHeaderIntercepter() {
        return new a0() {
            @Override
            public f0 intercept(a0.a_2 chain) throws IOException {
                // Any User-Agent already on the request is removed first, so each request carries
                // exactly one.
                return chain.a(chain.request().h().i("User-Agent")
                        .a("User-Agent", getUserAgent()).b());
            }
        };
    }

    /**
     * @return an OkHttpClient instance {@link b0}
     */
    public static b0 getOkHttpClient() {
        // Double-checked locking on b0.class. The field is volatile so that other threads see the
        // fully built client.
        if (mOkHttpClient == null) {
            synchronized (b0.class) {
                if (mOkHttpClient == null) {
                    // Logging starts at NONE. The interceptor instance is shared with the built
                    // client, so later setLogEnabled calls change the client's logging.
                    mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    com.mi.encrypt.okhttp.a_2 apiParamsInterceptor = new b.a_2()
                            // 设置必须的公参名称
                            .i(new String[] { "r" })
                            .e(false)
                            // 加密域名池
                            .f(Servers.getDomainList())
                            .c();

                    b0.b builder = new b0.b()
                            .e(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .j(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .i(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .f(new q(com.zeus.gmc.sdk.mobileads.columbus.util.q.c))
                            .a(getHeaderIntercepter())
                            .a(mLogInterceptor)
                            .b(apiParamsInterceptor);
                    // getCacheDir returns "" for a null context or on error, and then the client
                    // is built without a cache.
                    String cacheDir = NetWorkUtils.getOkHttpCacheDir(mContext);
                    if (!TextUtils.isEmpty(cacheDir)) {
                        File cacheDirectory = new File(cacheDir);
                        builder.d(new e(cacheDirectory, NetWorkUtils.MAX_CACHE_SIZE));
                    }

                    enableTls(builder);

                    // The client is built only once. Later calls to initialize() with another
                    // context do not change its cache.
                    mOkHttpClient = builder.c();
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
            // Both the caller's flag and the system property must be true. getOkHttpClient() runs
            // first so the client exists before the level is raised to BODY.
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
