/*
 * Turns one OkHttp call into a single ResponseBean: 10000 for success, 10003 for connection errors
 * or HTML bodies, 10006 for cancellation, otherwise the HTTP status or a code from the body. JSON
 * bodies are parsed to responseType with JsonUtils, and objects carrying "Code" or "code" are
 * unwrapped in parseRestfulData. Every path through deliverData or deliverResult first hands the
 * bean to the ResultListener, then posts onSuccess or onError to the handler for the request tag,
 * unless that tag is destroyed. A 401, whether from the HTTP status or from the body code, also
 * fires AppConfig's unauthorized listeners.
 */
package com.veldera;

import android.os.Handler;
import android.text.TextUtils;

import com.custom.config.AppConfig;
import com.custom.http.HttpMessages;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseInterface;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import lib.util.rapid.ExitApplication;
import lib.util.rapid.JsonUtils;
import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseCallback implements Callback {

	/**
	 * Each instance fills one bean across all helper methods, so an instance serves exactly one
	 * call.
	 */
	private ResponseBean response = new ResponseBean();
	private ResponseInterface callback;
	private Handler handler;
	private Type responseType;
    private boolean showError = true;
	private String requestTag;
	private ResultListener resultListener;

	public ResponseCallback(String requestTag, ResponseInterface callback, Type responseType, ResultListener resultListener,
							boolean needToast) {
		// The handler is resolved once at construction and used for all later posts.
		handler = ExitApplication.getInstance().getHandler(requestTag);
		this.callback = callback;
		this.responseType = responseType;
		this.resultListener = resultListener;
		this.showError = needToast;
		this.requestTag = requestTag;
	}
	@Override
	public void onFailure(Call call, IOException e) {
		// A cancelled call gets code 10006 and no toast; other failures toast when showError is
		// set.
		if (call.isCanceled()) {
			response.setErrorCode(10006);
			response.setErrorDesc(HttpMessages.MSG_CANCELED);
			response.setServerErrorCode("cancel");
		} else {
			if (showError) {
				ToastUtils.showToast(HttpMessages.MSG_CONNECTION_ERROR);
			}
			response.setErrorCode(10003);
			response.setErrorDesc(HttpMessages.MSG_CONNECTION_ERROR);
			response.setServerErrorCode(e.toString());
		}

		deliverResult(response);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		response.headers();
		// Records the raw HTTP status, for example "200", separately from the mapped errorCode.
		this.response.setServerErrorCode(String.valueOf(response.code()));
		if (response.isSuccessful()) {
			String data = response.body().string();
			// A blank or whitespace-only body counts as success and delivers null data.
			if (TextUtils.isEmpty(data)) {
				data = "";
			} else {
				data = data.trim();
			}
			String url = call.request().url().toString();
			if (TextUtils.isEmpty(data)) {
				this.response.setErrorCode(10000);
				this.response.setErrorDesc(HttpMessages.MSG_SUCCESS);
				this.response.setResultJson(data);
				deliverData(null);
			} else if (isHtml(data)) {
				this.response.setErrorCode(10003);
				this.response.setErrorDesc(HttpMessages.MSG_CONNECTION_ERROR);
				this.response.setResultJson(data);
				deliverResult(this.response);
			} else {
				this.response.setErrorCode(10000);
				this.response.setErrorDesc(HttpMessages.MSG_SUCCESS);
				try {
					// If tokenizing throws, the error is logged and resultJson stays unset, but
					// parseBody still runs.
					this.response.setResultJson(new JSONTokener(data).nextValue().toString());
				} catch (JSONException e) {
					LogUtil.logException(e);
				}
				parseBody(null, data, url);
			}

		} else {
			// A 401 closes the body unread and notifies the unauthorized listeners.
			if (response.code() == 401) {
				response.close();
				this.response.setErrorCode(401);
				this.response.setErrorDesc(HttpMessages.MSG_UNAUTHORIZED);
				notifyUnauthorized();
			} else {
				// Falls back to the status message when the body is missing or empty.
				String errorBody = response.body() == null ? null : response.body().string();
				errorBody = TextUtils.isEmpty(errorBody) ? response.message() : errorBody;
				String errordesc = extractErrorMessage(errorBody, response);
				this.response.setErrorCode(response.code());
				this.response.setErrorDesc(errordesc);
			}

			// The toast reads the description set just above; it runs on the handler only when
			// that text is non-empty and showError is set.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String errorDesc = ResponseCallback.this.response.getErrorDesc();
					if (!TextUtils.isEmpty(errorDesc) && showError) {
						ToastUtils.showToast(errorDesc);
					}
				}
			});
			deliverResult(this.response);
		}
	}

	/**
	 * Matches only these exact-case prefixes, so "<Html" is not detected; callers must trim
	 * leading whitespace first.
	 */
	private boolean isHtml(String data) {
		return data.startsWith("<html") || data.startsWith("<HTML") || data.startsWith("<!DOCTYPE html")
				|| data.startsWith("<!DOCTYPE HTML") || data.startsWith("<script") || data.startsWith("<SCRIPT");
	}

	/**
	 * Also fills resultJson as a side effect. For example, {"msg":"bad"} yields "bad", HTML yields
	 * MSG_SERVER_ERROR, and other text is returned unchanged.
	 */
	private String extractErrorMessage(String data, Response response) {
		if (TextUtils.isEmpty(data)) {
			this.response.setResultJson(data);
			return data;
		} else if (isHtml(data)) {
			this.response.setResultJson(data);
			return HttpMessages.MSG_SERVER_ERROR;
		} else {
			try {
				this.response.setResultJson(new JSONTokener(data).nextValue().toString());
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
			// ErrorDesc wins over msg. If the text is not a JSON object, the parse fails and the
			// raw text is returned.
			if (data.contains("ErrorDesc") || data.contains("msg")) {
				try {
					JSONObject json = new JSONObject(data);
					if (json.has("ErrorDesc")) {
						data = json.getString("ErrorDesc");
					} else if (json.has("msg")) {
						data = json.getString("msg");
					}
				} catch (JSONException e) {
					LogUtil.logException(e);
					e.printStackTrace();
					LogUtil.logHttp("dealErrorData: " + e.toString());
				}

			}
		}
		return data;
	}

	/**
	 * Dispatches on the first character: "{" goes to parseRestfulData, "[" is parsed as a whole,
	 * and other text is passed through unchanged when responseType is String.
	 */
	private void parseBody(Object dataObject, String data, String url) {

		if (data.startsWith("{")) {
			parseRestfulData(data, responseType, url);
		} else if (data.startsWith("[")) {
			dataObject = parseJson(data, responseType, url);
			this.response.setResultData(data);
			deliverData(dataObject);
		} else {
			dataObject = responseType == String.class ? data : parseJson(data, responseType, url);
			this.response.setResultData(data);
			deliverData(dataObject);
		}
	}

	/**
	 * The listener list is read now but iterated on the handler thread; null entries are skipped.
	 */
	private void notifyUnauthorized() {
		List<AppConfig.UnauthorizedListener> listeners = AppConfig.getUnauthorizedListeners();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AppConfig.UnauthorizedListener listener : listeners) {
					if (listener != null) {
						listener.onUnauthorized();
					}
				}
			}
		});
	}

	/**
	 * 处理非标准的json
	 */
	private Object parseRestfulData(String data, Type responseType, String url) {
		Object resultObj = null;
		try {
			JSONObject datajson = new JSONObject(data);
			if (datajson.has("Code")) {
				// Code is read with an Integer cast, so the body must carry it as a JSON integer.
				int code = (Integer) datajson.get("Code");
				if (code == 200) { // 成功
					// For example, {"Code":200,"Result":{...}} parses only the Result text;
					// optString yields "" when Result is absent.
					String resultData = datajson.optString("Result");
					resultObj = parseJson(resultData, responseType, url);
					this.response.setResultData(resultData);
					deliverData(resultObj);
				} else if (code == 401) { // 未授权
					notifyUnauthorized();
					this.response.setErrorCode(401);
					this.response.setErrorDesc(HttpMessages.MSG_UNAUTHORIZED);
					handler.post(new Runnable() {
						@Override
						public void run() {
							String errorDesc = ResponseCallback.this.response.getErrorDesc();
							if (!TextUtils.isEmpty(errorDesc) && showError) {
								ToastUtils.showToast(errorDesc);
							}
						}
					});
					deliverResult(this.response);
				} else {
					// For example, Code 500 becomes errorCode 500, with the whole body kept as
					// resultData and ErrorDesc toasted when showError is set.
					if (!TextUtils.isEmpty(datajson.optString("ErrorDesc"))) {
						if (showError) {
							ToastUtils.showToast(datajson.optString("ErrorDesc"));
						}
					}
					this.response.setResultData(data);
					this.response.setErrorCode(code);
					deliverResult(this.response);
				}
			} else if (datajson.has("code")) { // 兼容小写的code
				int code = (Integer) datajson.get("code");
				if (code == 200) {
					// Unlike the "Code" branch, the whole body is parsed, and a non-empty msg is
					// toasted even on success.
					resultObj = parseJson(data, responseType, url);
					this.response.setResultData(datajson.toString());
					if (datajson.has("msg") && !TextUtils.isEmpty(datajson.getString("msg"))) {
						if(showError){
							ToastUtils.showToast(datajson.getString("msg"));
						}
						this.response.setErrorDesc(datajson.getString("msg"));
					}
					deliverData(resultObj);
				} else if (code == 401) { // 未授权
					notifyUnauthorized();
					this.response.setErrorCode(401);
					this.response.setErrorDesc(HttpMessages.MSG_UNAUTHORIZED);
					handler.post(new Runnable() {
						@Override
						public void run() {
							String errorDesc = ResponseCallback.this.response.getErrorDesc();
							if (!TextUtils.isEmpty(errorDesc) && showError) {
								ToastUtils.showToast(errorDesc);
							}
						}
					});
					deliverResult(this.response);
				} else {
					if (datajson.has("msg") && !TextUtils.isEmpty(datajson.getString("msg"))) {
						if (showError) {
							ToastUtils.showToast(datajson.getString("msg"));
						}
						this.response.setErrorDesc(datajson.getString("msg"));
					}
					this.response.setResultData(data);
					this.response.setErrorCode(code);
					deliverResult(this.response);
				}
			} else {// 默认过程
				// Objects without a code field are parsed whole as the result.
				resultObj = parseJson(datajson.toString(), responseType, url);
				this.response.setResultData(datajson.toString());
				deliverData(resultObj);
			}
		} catch (JSONException e) {
			LogUtil.logException(e);
			LogUtil.logHttp("dealRestfulData : " + e.toString() + "\n" + url);
		}
		return resultObj;
	}

	private Object parseJson(String data, Type responseType, String url) {
		return JsonUtils.fromJson(data, responseType, url);
	}

	private void notifyResult() {
		resultListener.onResult(this.response);
	}

	/**
	 * The listener runs before the destroyed check, so results are still seen by the listener for
	 * closed pages. The callback is cleared so that no onError is posted afterwards.
	 */
	private void deliverResult(final ResponseBean bean) {
		notifyResult();
		if (!TextUtils.isEmpty(requestTag) && ExitApplication.getInstance().isDestroyed(requestTag)) { // 屏蔽回调
			callback = null;
			LogUtil.logHttp("responseInterface = null requestTag: " + requestTag);
			return;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reads the field into a local when the runnable runs, so a callback cleared
					// in the meantime is simply skipped.
					ResponseInterface target = callback;
					if (target != null) {
						target.onError(bean);
					}
				}
			});
		}
	}

	/**
	 * Mirrors deliverResult but calls onSuccess; the default page's tag is delivered even when it
	 * is destroyed.
	 */
	private void deliverData(final Object data) {
		notifyResult();
		if (!TextUtils.isEmpty(requestTag) && ExitApplication.getInstance().isDestroyed(requestTag)
				&& !requestTag.equals(AppConfig.getDefaultPage().toString())) { // 屏蔽回调
			// 不过滤默认页面请求
			callback = null;
			LogUtil.logHttp("responseInterface = null requestTag: " + requestTag);
			return;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onSuccess(data);
					}
				}
			});
		}
	}
	
	/**
	 * HttpRequests implements this to pass each finished bean to saveCache.
	 */
	public interface ResultListener { // 用于监听result回调
		void onResult(ResponseBean bean);
	}
}
