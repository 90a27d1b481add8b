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

import okhttp3.b0;
import okhttp3.e0;
import okhttp3.f0;
import okhttp3.w;
import okhttp3.z;

public class URLClient extends HttpClient {
	private static final String TAG = URLClient.class.getSimpleName();

	/**
	 * Pairs that are null, or that have an empty name or value, are skipped without notice. With
	 * no usable pairs, the builder is still passed to h() as it is.
	 */
	private void postForOk(e0.a_2 requestBuilder, HttpRequest request) throws Exception {
		w.a_2 builder = new w.a_2();

		List<KeyValuePair> pairs = request.getPostQuery();
		if (pairs != null && pairs.size() > 0) {
			for (int i = 0; i < pairs.size(); i++) {
				KeyValuePair pair = pairs.get(i);
				if (pair != null && !TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
					builder.a(pair.getName(), pair.getValue());
				}
			}
		}
		requestBuilder.h(builder.b());
	}

	/**
	 * Returns null on any exception and on any status other than 200, so callers must handle null.
	 * On success the HttpResponse wraps the body stream for the caller to read.
	 */
	public HttpResponse interceptOk(HttpRequest request) {
		String fullUrl = request.buildFullUrl();
		try {

			b0 okHttpClient = OkHttpClientHolder.getOkHttpClient();

			z.a_2 builder = z.r(fullUrl).p();
			Context context = OkHttpClientHolder.getApplicationContext();
			// The same name "r" is given to the client builder in OkHttpClientHolder through i(new
			// String[] { "r" }). Keep the two in step.
			builder.a("r", AndroidUtils.getRegion(context));

			e0.a_2 requestBuilder = new e0.a_2().k(builder.b());

			List<KeyValuePair> headers = request.getHeaders();
			if (headers != null) {
				for (KeyValuePair keyValuePair : headers) {
					requestBuilder.a(keyValuePair.getName(), keyValuePair.getValue());
				}
			}

			if (request.getMethod() == HttpRequest.Method.POST) {
				// post 请求数据传递
				postForOk(requestBuilder, request);
			} else {
				requestBuilder.d();
			}

			f0 response = okHttpClient.a(requestBuilder.b()).execute();
			if (response != null) {
				if (response.k() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = response.e().byteStream();
					String head = response.m("Content-Encoding");
					// The header is lowercased before matching, and any value containing "gzip"
					// wraps the body in GZIPInputStream. Other encodings are passed through
					// unchanged.
					if (!TextUtils.isEmpty(head)) {
						head = head.toLowerCase(Locale.getDefault());
						if (!TextUtils.isEmpty(head)) {
							if (head.indexOf("gzip") >= 0) {
								// try to get input stream with gzip encoding
								try {
									inputStream = new GZIPInputStream(response.e().byteStream());
								} catch (IOException e) {
									response.close();
									throw e;
								}
							}
						}
					}
					return new HttpResponse(response.k(), response.e().contentLength(), inputStream);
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
