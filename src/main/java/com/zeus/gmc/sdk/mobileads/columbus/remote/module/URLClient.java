/*
 * Sends an HttpRequest through the shared client from OkHttpClientHolder: performRequest hands off
 * to interceptOk, which adds an "r" region query parameter, copies the request's headers, attaches
 * a form body for POST or uses GET, and executes the call synchronously. Only a 200 reply yields
 * an HttpResponse, and its stream is un-gzipped when the server says so. Every other outcome,
 * including any exception, ends in null.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.OkHttpClientHolder;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class URLClient extends HttpClient {
	private static final String TAG = URLClient.class.getSimpleName();

	/**
	 * Pairs that are null, or that have an empty name or value, are skipped without notice. With
	 * no usable pairs, the builder is still passed to post() as it is.
	 */
	private void postForOk(Request.Builder requestBuilder, HttpRequest request) throws Exception {
		FormBody.Builder builder = new FormBody.Builder();

		List<KeyValuePair> pairs = request.getPostQuery();
		if (pairs != null && pairs.size() > 0) {
			for (int i = 0; i < pairs.size(); i++) {
				KeyValuePair pair = pairs.get(i);
				if (pair != null && !TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
					builder.add(pair.getName(), pair.getValue());
				}
			}
		}
		requestBuilder.post(builder.build());
	}

	public HttpResponse interceptOk(HttpRequest request) {
		String fullUrl = request.buildFullUrl();
		try {

			OkHttpClient okHttpClient = OkHttpClientHolder.getOkHttpClient();

			// HttpUrl.parse returns null for a URL it cannot parse; the exception that follows is
			// caught at the end, so the method returns null.
			HttpUrl.Builder builder = HttpUrl.parse(fullUrl).newBuilder();
			Context context = OkHttpClientHolder.getApplicationContext();
			builder.addQueryParameter("r", AndroidUtils.getRegion(context));

			Request.Builder requestBuilder = new Request.Builder().url(builder.build());

			List<KeyValuePair> headers = request.getHeaders();
			if (headers != null) {
				for (KeyValuePair keyValuePair : headers) {
					requestBuilder.addHeader(keyValuePair.getName(), keyValuePair.getValue());
				}
			}

			if (request.getMethod() == HttpRequest.Method.POST) {
				// post 请求数据传递
				postForOk(requestBuilder, request);
			} else {
				requestBuilder.get();
			}

			Response response = okHttpClient.newCall(requestBuilder.build()).execute();
			if (response != null) {
				// Any code other than 200, even another 2xx, falls through to close the response
				// and return null.
				if (response.code() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = response.body().byteStream();
					String head = response.header("Content-Encoding");
					if (!TextUtils.isEmpty(head)) {
						head = head.toLowerCase(Locale.getDefault());
						if (!TextUtils.isEmpty(head)) {
							if (head.indexOf("gzip") >= 0) {
								// try to get input stream with gzip encoding
								try {
									// The GZIPInputStream constructor reads the gzip header at
									// once, so a malformed body fails here. The response is closed
									// before rethrowing, and the outer catch turns this into null.
									inputStream = new GZIPInputStream(response.body().byteStream());
								} catch (IOException e) {
									response.close();
									throw e;
								}
							}
						}
					}
					// The response stays open on success because its body stream passes into the
					// HttpResponse, so that stream must be closed once read. contentLength is -1
					// when the server gave none.
					return new HttpResponse(response.code(), response.body().contentLength(), inputStream);
				}
				response.close();
			}

		} catch (Exception e) {
			MLog.e(TAG, "performRequest", e);
		}

		return null;
	}

	@Override
	public HttpResponse performRequest(HttpRequest request) {
		return interceptOk(request);
	}
}
