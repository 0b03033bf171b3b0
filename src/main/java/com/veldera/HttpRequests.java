/*
 * Builds one HTTP request through a fluent builder, then runs it through HttpClient in one of
 * three ways: `execute` posts the params to `url`, `executeAsync` issues a GET of `url` plus
 * `suffix` on a ThreadPool worker, and `executeDownload` GETs `url` and hands the raw body stream
 * to the callback. Before a network call, `loadCache` may deliver a stored result and may end the
 * request there. Results parsed by ResponseCallback, or by a factory-made callback, reach
 * `saveCache` through a ResultListener and are stored under `getCacheKey`. Download results are
 * posted to the handler ExitApplication returns for the request tag, and then logged by
 * `logResponse`.
 */
package com.veldera;

import android.text.TextUtils;

import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseInterface;
import com.custom.http.ResultCallback;
import com.veldera.cookie.CookieCache;
import com.veldera.progress.ProgressListener;
import com.galrator.mydb.CacheHelper;
import com.galrator.mydb.model.TCacheDto;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.util.rapid.ErrorRecorder;
import lib.util.rapid.ExitApplication;
import lib.util.rapid.JsonUtils;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;
import lib.util.thread.ThreadPool;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Response;

/**
 * Http请求集合
 */
public class HttpRequests {

	/**
	 * Holds every setting for one request; each setter returns the same builder, so calls chain
	 * and end with one of the execute methods.
	 */
	public static class RequestBuilder {

		private String url, suffix;
		private Type responseType;
		private ResponseInterface callback;
		/**
		 * Sent with every call; the constructor may already have put Accept-Language here.
		 */
		private Map<String, String> headers = new HashMap<String, String>();
		/**
		 * Values are stored as text through String.valueOf, so a null value becomes the string
		 * "null".
		 */
		private Map<String, String> params = new HashMap<String, String>();
		/**
		 * `debug` gates the cookie reads in getCookies and the cookie and header lines in
		 * logResponse.
		 */
		private boolean debug, showError;
		private String requestTag;
		private ProgressListener progressListener;
		private boolean useCache;
		/**
		 * Milliseconds, compared with the time since the cache entry's updateTime; a positive
		 * value lets a fresh entry replace the network call.
		 */
		private long cacheTime;
		private boolean cacheWithUser;

		/**
		 * Private, so instances come from newInstance; the language header is added only when
		 * AppConfig returns a non-empty language.
		 */
		private RequestBuilder() {
			String language = AppConfig.getLanguage();
			if (!TextUtils.isEmpty(language)) {
				headers.put("Accept-Language", language);
			}
		}

		public RequestBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public RequestBuilder setSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		public RequestBuilder setResponseType(Type responseType) {
			this.responseType = responseType;
			return this;
		}

		public RequestBuilder setCallback(ResponseInterface callback) {
			this.callback = callback;
			return this;
		}

		public RequestBuilder setProgressListener(ProgressListener progressListener) {
			this.progressListener = progressListener;
			return this;
		}

		public RequestBuilder setRequestTag(String requestTag) {
			this.requestTag = requestTag;
			return this;
		}

		public RequestBuilder setShowError(boolean showError) {
			this.showError = showError;
			return this;
		}

		/**
		 * Merges into the existing params, so a repeated key overwrites the earlier value; a null
		 * map changes nothing.
		 */
		public RequestBuilder setParams(Map<String, Object> map) {
			if (map != null) {
				Set<String> tmpkeys = map.keySet();
				for (String key : tmpkeys) {
					Object value = map.get(key);
					this.params.put(key, String.valueOf(value));
				}
			}
			return this;
		}

		public RequestBuilder setUseCache(boolean useCache) {
			this.useCache = useCache;
			return this;
		}

		public RequestBuilder setCacheWithUser(boolean cacheWithUser) {
			this.cacheWithUser = cacheWithUser;
			return this;
		}

		public static RequestBuilder newInstance() {
			return new RequestBuilder();
		}

		/**
		 * The cache check runs on the calling thread; when loadCache returns true, no request is
		 * sent. The body is the params map and the URL is `url` without `suffix`.
		 */
		public void execute() {
			long reqTime = System.currentTimeMillis();
			getCookies(url);
			if (loadCache()) {
				return;
			}

			Callback call = createCallback();
			HttpClient.getInstance().post(url, params, call, requestTag, headers);
		}

		/**
		 * 异步执行
		 */
		public void executeAsync() {
			// The URL includes `suffix`, while the params are not sent on this GET, only the
			// headers. The cache check runs inside the pool task.
			final long reqTime = System.currentTimeMillis();
			getCookies(url);
			final String fullUrl = url + (suffix == null ? "" : suffix);
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (loadCache()) {
						return;
					}

					Callback call = createCallback();
					HttpClient.getInstance().get(fullUrl, call, requestTag, headers, null);
				}
			});
		}

		/**
		 * 主要用来下载文件
		 */
		public void executeDownload() {

			// `start` and the cookie string are captured here so logResponse can report elapsed
			// time and the cookies held before the call.
			final long start = System.currentTimeMillis();
			final String cookies = getCookies(url);

			Callback resultCallback = new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {

					final ResponseBean response = new ResponseBean();
					// Transport failures are reported with error code 10005 and the exception text
					// as description.
					response.setErrorCode(10005);
					response.setErrorDesc(e.toString());
					ExitApplication.getInstance().getHandler(requestTag).post(new Runnable() {
						@Override
						public void run() {
							callback.onError(response);
							logResponse(url, "", requestTag, response, start, cookies);
						}
					});

					// The toast is raised directly in the OkHttp callback, not inside the posted
					// runnable.
					if (showError) {
						ToastUtils.showErrorToast(e.toString());
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					if (response.isSuccessful()) {
						// The body is not read or closed here; the open stream is passed to
						// callback.onSuccess on the handler.
						final InputStream stream = response.body().byteStream();
						ExitApplication.getInstance().getHandler(requestTag).post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(stream);
								ResponseBean response = new ResponseBean();
								logResponse(url, "", requestTag, response, start, cookies);
							}
						});

					} else { // 接口会返回错误码,主要捕获404这种
						final ResponseBean errorResponse = new ResponseBean();
						errorResponse.setErrorCode(response.code());
						errorResponse.setErrorDesc(response.message());
						// The body is closed after code and message are copied, because nothing
						// downstream reads it.
						response.close();
						ExitApplication.getInstance().getHandler(requestTag).post(new Runnable() {
							@Override
							public void run() {
								callback.onError(errorResponse);
								logResponse(url, "", requestTag, errorResponse, start, cookies);
							}
						});

						if (showError) {
							ToastUtils.showErrorToast(response.message());
						}
					}
				}
			};

			HttpClient.getInstance().get(url, resultCallback, requestTag, headers, progressListener);
		}

		/**
		 * Synchronized on the builder, so concurrent completions write their log blocks one at a
		 * time. The request text comes from `json` when it is non-empty, otherwise from the params
		 * map. Afterwards it runs the error recording, AppConfig.onRequestFinished and saveCache.
		 */
		private void logResponse(String url, String json, String requestTagKey, ResponseBean response, long reqTime,
				String cookieBef) {
			synchronized (this) {
				StringBuilder logsb = new StringBuilder();
				StringBuilder sb = new StringBuilder(url);
				if (!TextUtils.isEmpty(requestTagKey)) {
					sb.append(" ,requestTagKey: ").append(requestTagKey);
				}
				if (debug) {
					if (!TextUtils.isEmpty(cookieBef)) {
						LogUtil.logHttp("cookie bef: " + cookieBef);
					}
					String cookieAft = getCookies(url);
					if (!TextUtils.isEmpty(cookieAft)) {
						LogUtil.logHttp("cookie aft: " + cookieAft);
					}
					if (!TextUtils.isEmpty(response.getRequestHeader())) {
						LogUtil.logHttp("Header req: " + response.getRequestHeader());
					}
					if (!TextUtils.isEmpty(response.getResponseHeader())) {
						LogUtil.logHttp("Header res: " + response.getResponseHeader());
					}
				}
				if (!TextUtils.isEmpty(json)) {
					sb.append("\n请求参数: ").append(json);
				} else if (params != null && !params.isEmpty()) {
					sb.append("\n请求参数: ").append(JsonUtils.toJson(params, Map.class));
				}
				logsb.append(sb);
				LogUtil.logHttp(sb.toString());
				StringBuilder responseLog = new StringBuilder();
				responseLog.append("\n响应结果: code=").append(response.getServerErrorCode());
				responseLog.append(",time=").append((System.currentTimeMillis() - reqTime));
				// Size is the byte length of resultJson in KB with three decimals; for example,
				// 2048 bytes prints "2.000kb", and an empty result prints "0.000kb".
				responseLog.append(",size=").append(
						String.format("%.3f", (TextUtils.isEmpty(response.getResultJson()) ? 0
								: response.getResultJson().getBytes().length) / 1024.0))
						.append("kb");
				responseLog.append(",data=").append(response.getResultJson());
				LogUtil.logHttp(responseLog.toString());
				logsb.append(responseLog);
				if (response.getErrorCode() != 10000) {// 注意是已code转化出来的errorcode作判断,不是serverErrorCode
					ErrorRecorder.recordError(logsb.toString());
				}

				AppConfig.onRequestFinished();
				// saveCache stores only when errorCode is 10000, so failed responses logged here
				// are never cached.
				saveCache(response);
				// 未登录
				if (response.getErrorCode() == 401) {
					ErrorRecorder.recordUnauthorized(logsb.toString());
				}
			}
		}

		/**
		 * Returns "" unless `debug` is set and CookieCache returns a list; otherwise each cookie
		 * is appended followed by ";".
		 */
		private String getCookies(String url) {

			if (debug) {
				List<Cookie> tmpcookies = CookieCache.getInstance().getCookies(url);
				if (tmpcookies != null) {
					StringBuilder cookiesb = new StringBuilder();
					for (Cookie cookie : tmpcookies) {
						cookiesb.append(cookie.toString()).append(";");
					}
					return cookiesb.toString();
				}
			}
			return "";
		}

		/**
		 * Stores only successful results, and only when either useCache or a positive cacheTime is
		 * set. The value stored is resultData, not resultJson.
		 */
		private void saveCache(ResponseBean response) {
			if (response.getErrorCode() != 10000) {
				return;
			}
			if (!useCache && cacheTime <= 0) {
				return;
			}
			CacheHelper.saveCache(getCacheKey(), response.getResultData());
		}

		/**
		 * Returns true only when a non-empty entry is younger than a positive cacheTime. With
		 * useCache and no cacheTime, any entry is delivered and false is still returned, so the
		 * network call follows.
		 */
		private boolean loadCache() {
			if (!useCache && cacheTime <= 0) {
				return false;
			}
			TCacheDto cacheDto = CacheHelper.getCache(getCacheKey());
			if (cacheDto != null && !TextUtils.isEmpty(cacheDto.json)) {
				if (cacheTime > 0) {
					// For example, with cacheTime 60000 an entry saved 30000 ms ago is delivered
					// and the request stops; at 90000 ms it is skipped entirely and the network is
					// used.
					if (System.currentTimeMillis() - cacheDto.updateTime < cacheTime) {
						deliverCache(callback, cacheDto);
						return true;
					}
				} else {
					// 无有效期时先回调缓存，仍继续请求网络
					deliverCache(callback, cacheDto);
				}
			}
			return false;
		}

		/**
		 * ResultCallback targets get onResult with code 10007 to mark the data as cached; other
		 * targets get a plain onSuccess.
		 */
		private void deliverCache(final ResponseInterface target, final TCacheDto dto) {
			ExitApplication.getInstance().getHandler(requestTag).post(new Runnable() {
				@Override
				public void run() {
					if (target instanceof ResultCallback) {
						((ResultCallback) target).onResult(10007, CacheHelper.parseCache(dto, responseType));
					} else {
						target.onSuccess(CacheHelper.parseCache(dto, responseType));
					}
				}
			});
		}

		/**
		 * For example, url "a/b", suffix "?p=1" and user id "42" give "a/b?p=1_42". The id is not
		 * appended when the URL already contains it. execute posts without the suffix, yet its key
		 * includes it.
		 */
		public String getCacheKey() {
			String fullUrl = url + (suffix == null ? "" : suffix);
			if (cacheWithUser && !fullUrl.contains(AppConfig.getUserId())) {
				fullUrl += "_" + AppConfig.getUserId();
			}
			return fullUrl;
		}

		private Callback createCallback() {
			// Both branches route the parsed bean back into saveCache through the ResultListener.
			if (HttpClient.getInstance().getCallbackFactory() != null) { // 应用可开发自定义的网络请求回调
				ResponseCallback.ResultListener listener = new ResponseCallback.ResultListener() {
					@Override
					public void onResult(ResponseBean bean) {
						saveCache(bean);
					}
				};
				return HttpClient.getInstance().getCallbackFactory().createCallback(requestTag, callback, responseType,
						listener, showError);
			} else {
				return new ResponseCallback(requestTag, callback, responseType, new ResponseCallback.ResultListener() {
					@Override
					public void onResult(ResponseBean bean) {
						saveCache(bean);
					}
				}, showError);
			}
		}

	}

}
