/*
 * Singleton network entry point built on one OkHttpClient with a 15 s connect timeout, 30 s read
 * and write timeouts and CookieCache as its cookie jar. post sends a form body and get adds the
 * common params to the query; both resolve the URL through UrlConfig, apply the caller's headers,
 * tag the request and enqueue it, so the callback runs on an OkHttp worker thread. Until
 * setDataFactory is called, the common params are empty.
 */
package com.veldera;

import com.custom.config.UrlConfig;
import com.veldera.cookie.CookieCache;
import com.veldera.factory.DataFactory;
import com.veldera.progress.ProgressListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp wrapper. Every URL goes through UrlConfig.resolveUrl, every request carries the data
 * factory's common params (a request's own params win), and cookies are kept in CookieCache.
 */
public class HttpClient {

	private static final HttpClient instance = new HttpClient();

	private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.cookieJar(CookieCache.getInstance())
			.build();

	private DataFactory dataFactory;

	public static HttpClient getInstance() {
		return instance;
	}

	public void setBaseUrl(String baseUrl) {
		UrlConfig.getInstance().setBaseUrl(baseUrl);
	}

	public void setDataFactory(DataFactory dataFactory) {
		this.dataFactory = dataFactory;
	}

	/**
	 * Returns the factory set by setDataFactory, or null if none was set.
	 */
	public DataFactory getCallbackFactory() {
		return dataFactory;
	}

	private Map<String, String> getCommonParams() {
		// A null factory or a null map both become a new empty map; otherwise the factory's map is
		// returned as is.
		Map<String, String> common = dataFactory == null ? null : dataFactory.getCommonParams();
		return common == null ? new HashMap<String, String>() : common;
	}

	/**
	 * Form POST of the common params and params.
	 */
	public void post(String url, Map<String, String> params, Callback callback, String tag, Map<String, String> headers) {
		// Copied into a new map so the factory's map is not altered; a request param with the same
		// key replaces the common one, e.g. common v=1 and params v=2 send v=2.
		Map<String, String> all = new HashMap<>(getCommonParams());
		if (params != null) {
			all.putAll(params);
		}
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			// Entries with a null key or value are left out of the form.
			if (entry.getKey() != null && entry.getValue() != null) {
				body.add(entry.getKey(), entry.getValue());
			}
		}
		Request.Builder request = new Request.Builder().url(UrlConfig.getInstance().resolveUrl(url)).post(body.build()).tag(tag);
		addHeaders(request, headers);
		okHttpClient.newCall(request.build()).enqueue(callback);
	}

	/**
	 * GET of url, with the common params added to its query where it does not already carry them.
	 * A progress listener is told of the body's download progress.
	 */
	public void get(String url, Callback callback, String tag, Map<String, String> headers, final ProgressListener progressListener) {
		String fullUrl = UrlConfig.getInstance().resolveUrl(url);
		HttpUrl httpUrl = HttpUrl.parse(fullUrl);
		// If the resolved URL does not parse, it is sent without the common params.
		if (httpUrl != null) {
			HttpUrl.Builder builder = httpUrl.newBuilder();
			for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
				// A key already in the URL's query keeps its value, so here the caller's query
				// wins over common params, just as request params win in post.
				if (entry.getKey() != null && entry.getValue() != null && httpUrl.queryParameter(entry.getKey()) == null) {
					builder.addQueryParameter(entry.getKey(), entry.getValue());
				}
			}
			fullUrl = builder.build().toString();
		}
		Request.Builder request = new Request.Builder().url(fullUrl).get().tag(tag);
		addHeaders(request, headers);

		OkHttpClient client = okHttpClient;
		if (progressListener != null) {
			// newBuilder shares the connection pool and settings; the network interceptor wraps
			// only this call's response body.
			client = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Response response = chain.proceed(chain.request());
					return response.newBuilder().body(new ProgressResponseBody(response.body(), progressListener)).build();
				}
			}).build();
		}
		client.newCall(request.build()).enqueue(callback);
	}

	private void addHeaders(Request.Builder request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					// header() replaces any earlier value with the same name.
					request.header(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * Wraps a response body so that each read reports the number of bytes read so far.
	 */
	private static class ProgressResponseBody extends ResponseBody {

		private final ResponseBody body;
		private final ProgressListener listener;
		private BufferedSource source;

		ProgressResponseBody(ResponseBody body, ProgressListener listener) {
			this.body = body;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() {
			return body.contentLength();
		}

		@Override
		public BufferedSource source() {
			// The counting source is created once, so repeated source() calls keep one running
			// total.
			if (source == null) {
				source = Okio.buffer(new ForwardingSource(body.source()) {
					long total = 0;

					@Override
					public long read(Buffer sink, long byteCount) throws IOException {
						long read = super.read(sink, byteCount);
						// Trace with contentLength 16384 and reads of 8192, 8192, then -1:
						// onProgress(8192,16384,false), (16384,16384,false), then
						// (16384,16384,true). contentLength is -1 when the length is unknown.
						total += read != -1 ? read : 0;
						listener.onProgress(total, body.contentLength(), read == -1);
						return read;
					}
				});
			}
			return source;
		}
	}
}
