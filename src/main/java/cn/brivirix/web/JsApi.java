/*
 * Exposes native actions to page JavaScript through the DWebView bridge. Each @JavascriptInterface
 * method receives the JS call's argument and, for async calls, a CompletionHandler, then answers
 * either by returning a string or through JsResponse success or error. Methods that take
 * parameters cast the argument to JSONObject and read named keys. A missing key makes getString
 * throw JSONException, which is caught and reported as error. Every action works on the Activity
 * held in the field, which WebViewActivity supplies at construction and clears through detach in
 * its onDestroy.
 */
package cn.brivirix.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.brirelin.fortunecat.adunion.RewardVideoHelper;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.UrlOpener;
import cn.brivirix.web.bridge.JsResponse;

import com.custom.config.AppConfig;

import lib.util.rapid.AppUtils;
import lib.util.rapid.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    /**
     * Activity used by every bridge action; set by the constructor and set to null by detach.
     */
    Activity activity;


    public JsApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from WebViewActivity.onDestroy so this object stops holding the Activity once the
     * page is torn down.
     */
    public void detach() {
        activity = null;
    }

    /**
     * The argument must already be a JSONObject; the cast converts nothing, it only retypes the
     * reference.
     */
    private JSONObject parseArgs(Object args) {
        return (JSONObject) args;
    }

    //同步调用, 需要返回值
    @JavascriptInterface
    public String testSyn(Object msg) {
        // The returned string is what the synchronous JS caller receives; string concatenation
        // turns a null msg into "null".
        return msg + "［syn call］";
    }

    //异步调用, 通过handler返回值
    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler<String> handler) {
        // Async variant: the value reaches JS only through handler.complete, not through a return
        // value.
        handler.complete(msg + " [ asyn call]");
    }

    //关闭本Activity页面
    @JavascriptInterface
    public void pop(Object msg, CompletionHandler<Object> result) {
        // finish only schedules the Activity to close, so the success reply below is still sent to
        // the page.
        activity.finish();
        JsResponse.success(result);
    }

    //跳转到本APP的H5页面
    //参数: url
    @JavascriptInterface
    public void push(Object msg, CompletionHandler<Object> result) {
        JSONObject jsonObject = parseArgs(msg);
        try {
            String url = jsonObject.getString("url");
            // Success is reported as soon as opening is requested, not when the new page loads.
            UrlOpener.openWebUrl(activity, url);
            JsResponse.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            JsResponse.error(result);
        }

    }

    //播放激励视频, 关闭后回调成功
    @JavascriptInterface
    public void watchAdVideo(Object msg, CompletionHandler<Object> result) {
        // JavascriptInterface calls arrive off the UI thread, so the ad is shown from a post to
        // the main handler; no reply is sent until onAdClose fires.
        AppConfig.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RewardVideoHelper.showRewardVideoAd(activity, "KOUHONGJI_VEDIO", new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onAdClose() {
                        LogUtil.logTest("showAdDialog onAdClose");
                        JsResponse.success(result);
                    }
                });
            }
        });
    }

    //参数: packageName, url ；已安装则用url唤起第三方app并返回成功, 否则打开url网页并返回失败
    @JavascriptInterface
    public void wakeupApp(Object msg, CompletionHandler<Object> result) {
        JSONObject jsonObject = parseArgs(msg);
        try {
            String packageName = jsonObject.getString("packageName");
            String url = jsonObject.getString("url");
            // If the package is installed, the url is opened as a scheme and success is returned;
            // otherwise the same url is opened as a web page and error is returned, so the page
            // can tell that the app was not launched.
            if (AppUtils.isAppInstalled(activity, packageName)) {
                AppUtils.openScheme(activity, url);
                JsResponse.success(result);
            } else {
                UrlOpener.openWebUrl(activity, url);
                JsResponse.error(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JsResponse.error(result);
        }
    }

    //获取用户信息:{
//  ssid:  用户id
// appName：当前APP的名字 ,
//    user:用户资料
// }
    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler<Object> result) {
        // Keys are filled in order ssid, appName, user; if one put throws, for example because the
        // user DTO string is not valid JSON, the later keys are skipped, yet success is still sent
        // with the partial object (here only ssid and appName).
        JSONObject data = new JSONObject();
        try {
            data.put("ssid", AppPrefs.getPhoneNum(activity));
            data.put("appName", AppUtils.getAppName(activity));
            data.put("user", new JSONObject(AppDataManager.getInstance().getUserDtoString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsResponse.success(result, data);


    }

    //显示插屏广告
    //adKey：广告位id
    @JavascriptInterface
    public void showInterstitialAd(Object msg, CompletionHandler<Object> result) {
        JSONObject jsonObject = parseArgs(msg);
        try {
            String adKey = jsonObject.getString("adKey");
            // Success is reported right after the dialog is requested, not when the ad closes.
            RewardHelper.showAdUnionDialog(activity, adKey);
            JsResponse.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            JsResponse.error(result);
        }
    }
}
