/*
 * Builds the uniform reply a DSBridge JavaScript call receives: a JSONObject with code 0 or 1 and,
 * on success, an optional data object, passed to the CompletionHandler.
 */
package cn.brivirix.web.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * JS调用的统一返回：{"code":0,"data":...} 成功，{"code":1} 失败
 */
public class JsResponse {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;

    public static void success(CompletionHandler<Object> handler) {
        success(handler, null);
    }

    public static void success(CompletionHandler<Object> handler, JSONObject data) {
        complete(handler, CODE_SUCCESS, data);
    }

    public static void error(CompletionHandler<Object> handler) {
        complete(handler, CODE_ERROR, null);
    }

    /**
     * Every public method ends here, so the handler is completed once per call; e.g. success(h)
     * sends {"code":0}. A JSONException is only printed, and the object built so far is still
     * sent.
     */
    private static void complete(CompletionHandler<Object> handler, int code, JSONObject data) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            if (data != null) {
                response.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(response);
    }
}
