/*
 * Network helpers around the shared OkHttp client. getBitmap downloads and decodes an image and
 * accepts a cached copy up to two hours old. getOkHttpCacheDir supplies the disk-cache folder that
 * OkHttpClientHolder uses when it builds the client, together with the 50 MiB cap defined here.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.OkHttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络访问助手类
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";
    // 最大缓存，单位 byte
    public static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;
    // 缓存保持的最大时间，单位 s
    public static final int MAX_CACHE_AGE = 2 * 60 * 60;

    // 网络请求 cache 目录配置
    private static final String CACHE_FILE_NAME = "cache_ok_http_gmc";

    /**
     * 获取 Bitmap
     *
     * @param url 获取 Bitmap 的 url
     *
     * @return Bitmap
     */
    public static Bitmap getBitmap(String url) {
        try {
            OkHttpClient client = OkHttpClientHolder.getOkHttpClient();
            // maxAge lets the cache answer with a stored reply up to 7200 seconds old instead of
            // going to the network.
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(MAX_CACHE_AGE, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .cacheControl(cacheControl)
                    .build();
            // try-with-resources closes the response once decoding returns, and decodeStream
            // yields null when the bytes are not an image. Only IOException is caught, so other
            // exceptions reach the caller.
            try (Response response = client.newCall(request).execute()) {
                if (response.body() != null) {
                    return BitmapFactory.decodeStream(response.body().byteStream());
                }
            }
        } catch (IOException e) {
            MLog.e(TAG, "getBitmap had Exception, ", e);
        }
        return null;
    }

    /**
     * Returns the folder under the app cache directory, creating it when missing. An empty string,
     * for a null context or any exception, tells the caller to build without a cache.
     */
    private static String getCacheDir(Context context, String cacheDirName) {
        if (context == null) {
            return "";
        }

        String cacheDir = "";
        try {
            String rootDir = context.getCacheDir().getAbsolutePath();
            File dir = new File(rootDir, cacheDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cacheDir = dir.getAbsolutePath();
        } catch (Exception e) {
            MLog.e("", "get root dir exception: ", e);
        }

        return cacheDir;
    }

    /**
     * 获取 Ok Http Cache 的缓存路径
     * @param context the application context
     * @return {@link String}
     */
    public static String getOkHttpCacheDir(Context context) {
        return getCacheDir(context, CACHE_FILE_NAME);
    }
}
