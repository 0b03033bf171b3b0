// Small working replacement for DSBridge's wendu.dsbridge.DWebView (DSBridge-Android is not served).
// Java API objects are registered by namespace; the page calls window._dsbridge.call("ns.method",
// JSON.stringify({data: arg, _dscbstub: "callbackName"})). A method (Object) is answered at once with
// {"code":0,"data":result}; a method (Object, CompletionHandler) answers later through window[callbackName].
// Only methods annotated @JavascriptInterface can be called.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    private static String answer(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            if (target == null) {
                return answer(-1, "Java API namespace not found: " + methodName);
            }
            Object arg = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                arg = args.opt("data");
                callback = args.optString("_dscbstub", null);
            } catch (JSONException e) {
                return answer(-1, "bad arguments: " + argStr);
            }
            try {
                Method method;
                if (callback != null) {
                    method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                } else {
                    method = target.getClass().getMethod(name, Object.class);
                }
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    return answer(-1, "method is not a @JavascriptInterface: " + methodName);
                }
                if (callback != null) {
                    method.invoke(target, arg, new ResultHandler(callback));
                    return answer(0, null);
                }
                return answer(0, method.invoke(target, arg));
            } catch (NoSuchMethodException e) {
                return answer(-1, "Java API not found: " + methodName);
            } catch (Exception e) {
                return answer(-1, "Java API failed: " + e);
            }
        }
    }

    /**
     * This stub sends only the final answer, whereas DSBridge's handler can also stream progress
     * through setProgressData before completing.
     */
    private class ResultHandler implements CompletionHandler<Object> {
        private final String callback;

        ResultHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            final String script = "try{window['" + callback + "'](" + answer(0, retValue) + ");delete window['"
                    + callback + "'];}catch(e){}";
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
