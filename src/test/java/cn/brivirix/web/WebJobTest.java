/*
 * Drives WebViewActivity's DWebView the way page JavaScript would. call looks up the injected
 * _dsbridge object and invokes its call method by reflection with a JSON argument carrying data
 * and an optional callback stub. answer waits until the app's reply is evaluated as JavaScript
 * naming that stub, then cuts the reply out of the script text. The tests cover user info, ad
 * hooks, push and pop, waking another app or falling back to a page, link routing in the
 * WebViewClient, and error codes for bad arguments. nextStarted pops the application's
 * started-activity queue, so calling it before an action drops an earlier intent.
 */
package cn.brivirix.web;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base URL of the test backend from a system property; if api.server is unset this is null and
     * every page URL would start with the text null.
     */
    private final String server = System.getProperty("api.server");

    private WebViewActivity open(String url) {
        // The page URL goes in the weburl extra; setup takes the activity through create, start
        // and resume so the web view exists before dwebView is read.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("weburl", url)).setup().get();
    }

    /** What a page does: window._dsbridge.call("method", {data, _dscbstub}); returns the direct answer. */
    private static JSONObject call(DWebView web, String method, String data, String callback) throws Exception {
        // The object the activity registered under _dsbridge; its call method is looked up on the
        // runtime class and made accessible, since that class need not be public.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        m.setAccessible(true);
        // Builds the page's argument, e.g. data null with callback cb1 gives
        // {"data":null,"_dscbstub":"cb1"}; a null callback leaves out the stub key.
        String args = "{\"data\":" + data + (callback == null ? "" : ",\"_dscbstub\":\"" + callback + "\"") + "}";
        // The synchronous return of the bridge call is itself a JSON string.
        return new JSONObject((String) m.invoke(bridge, method, args));
    }

    /** The answer the page's callback receives: JsResponse's {code, data}. */
    private static JSONObject answer(DWebView web, String callback) throws Exception {
        // The reply arrives asynchronously, so this waits until the last evaluated script names
        // the callback in single quotes. Only the last script is kept, so each call's answer is
        // read before the next call is made.
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'" + callback + "'"));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The reply is the text between the first ]( and the last );delete, which is the argument
        // passed to the page's stored callback; its data field holds the code and data.
        return new JSONObject(js.substring(js.indexOf("](") + 2, js.lastIndexOf(");delete"))).getJSONObject("data");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageCallsTheAppThroughTheBridge() throws Exception {
        TestSupport.register();
        WebViewActivity page = open(server + "/h5/mall");
        DWebView web = page.dwebView;
        // Opening the activity loads the given URL unchanged.
        assertEquals(server + "/h5/mall", shadowOf(web).getLastLoadedUrl());

        // getUserInfo answers code 0 with data holding the ss_id, the user record and the app's
        // label.
        call(web, "getUserInfo", "null", "cb1");
        JSONObject info = answer(web, "cb1");
        assertEquals(0, info.getInt("code"));
        assertEquals(DeviceInfoHelper.getSsId(app), info.getJSONObject("data").getString("ssid"));
        assertEquals(DeviceInfoHelper.getSsId(app), info.getJSONObject("data").getJSONObject("user").getString("ss_id"));
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), info.getJSONObject("data").getString("appName"));

        call(web, "watchAdVideo", "null", "cb2");
        assertEquals(0, answer(web, "cb2").getInt("code"));

        call(web, "showInterstitialAd", "{\"adKey\":\"CP011\"}", "cb3");
        assertEquals(0, answer(web, "cb3").getInt("code"));

        // Drops any intent already queued so the next read is the one push starts.
        nextStarted();
        call(web, "push", "{\"url\":\"" + server + "/h5/earn\"}", "cb4");
        assertEquals(0, answer(web, "cb4").getInt("code"));
        Intent pushed = nextStarted();
        assertEquals(WebViewActivity.class.getName(), pushed.getComponent().getClassName());
        // push opens another WebViewActivity with the user's ss_id appended to the page URL as a
        // query parameter.
        assertEquals(server + "/h5/earn?ss_id=" + DeviceInfoHelper.getSsId(app), pushed.getStringExtra("weburl"));

        call(web, "pop", "null", "cb5");
        assertEquals(0, answer(web, "cb5").getInt("code"));
        // pop finishes the current page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void wakeupAppOpensTheAppOrFallsBackToThePage() throws Exception {
        DWebView web = open(server + "/h5/mall").dwebView;
        nextStarted();
        // With the package not installed, the answer has code 1 and the fallback URL opens in a
        // new page, again with ss_id appended.
        call(web, "wakeupApp", "{\"packageName\":\"com.example.game\",\"url\":\"" + server + "/h5/game\"}", "cb1");
        assertEquals(1, answer(web, "cb1").getInt("code"));
        assertTrue(nextStarted().getStringExtra("weburl").startsWith(server + "/h5/game?ss_id="));

        // Registering a PackageInfo with the shadow package manager makes the package look
        // installed, so the same call now opens its url as an ACTION_VIEW intent and answers 0.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        call(web, "wakeupApp", "{\"packageName\":\"com.example.game\",\"url\":\"game://play\"}", "cb2");
        assertEquals(0, answer(web, "cb2").getInt("code"));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("game://play", opened.getDataString());
    }

    @Test
    public void linksGoToTheInstallerOrTheirApp() {
        DWebView web = open(server + "/h5/mall").dwebView;
        nextStarted();
        // A market link is consumed by the client and handed to an activity with the link as its
        // data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());

        // An apk link returns true at once, but the install intent appears later, so the test
        // waits for it before checking its package-archive type.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/apk/game.apk"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());

        // An ordinary page link is loaded in the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/h5/next");
        assertEquals(server + "/h5/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unknownOrMalformedCallsAnswerAnError() throws Exception {
        DWebView web = open(server + "/h5/mall").dwebView;
        // push without url and showInterstitialAd without adKey both answer code 1.
        call(web, "push", "{}", "cb2");
        assertEquals(1, answer(web, "cb2").getInt("code"));
        call(web, "showInterstitialAd", "{}", "cb3");
        assertEquals(1, answer(web, "cb3").getInt("code"));
    }
}
