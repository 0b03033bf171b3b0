/*
 * Exercises the app's request chain against the test backend. call prepares a
 * HttpRequests.RequestBuilder, hands it to an AppApi method reference and blocks with waitFor
 * until one of the two callback branches stores a non-null result. The first test registers a user
 * and stores its id through AppPrefs. It then checks that later requests without their own id
 * still carry it, with version and time-zone fields, in what the backend logs. The second test
 * skips the network and feeds hand-built HTTP 200 responses straight into HttpCallback.onResponse
 * to see how partial envelopes are routed.
 */
package cn.brirelin.fortunecat.util;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.RegisterDto;
import cn.brirelin.fortunecat.data.model.UserDto;

/** Requests as the app joins them: AppApi → HttpRequests → HttpClient → HttpCallback → the caller. */
@RunWith(RobolectricTestRunner.class)
public class RequestJoinsTest {
    /**
     * Robolectric application context; register writes the returned ss_id into AppPrefs through
     * it, and the first test relies on that stored value being sent with later calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Touched once before any test runs; the return value is ignored here, while later calls
        // reuse it for logs() and url().
        TestSupport.backend();
    }

    /** Sends one request and returns the data delivered to onSuccess, or the ResponseBean of onFailure. */
    private static Object call(Consumer<HttpRequests.RequestBuilder> api, Map<String, Object> params, String suffix) {
        // The callback may fire on another thread, so the result travels through an
        // AtomicReference, and null means nothing has arrived yet. A success whose data field is
        // null would leave the reference null, so the wait would not end on that answer.
        AtomicReference<Object> out = new AtomicReference<>();
        // params may be null (getUserInfo passes null), and suffix is null in every call here;
        // both go to the builder as given.
        HttpRequests.RequestBuilder b = HttpRequests.RequestBuilder.newInstance().setRequestTag("RequestJoinsTest")
                .setParams(params).setSuffix(suffix);
        b.setCallback(new ResponseCallback<AppResponseDto<Object>>() {
            @Override
            public void onSuccess(AppResponseDto<Object> r) {
                // Only the envelope's data field is kept, so callers cast the result to the model
                // they expect, such as RegisterDto or UserDto.
                out.set(r.data);
            }

            @Override
            public void onFailure(ResponseBean bean) {
                // A failure stores the whole ResponseBean, so a caller casting to a model gets a
                // ClassCastException instead of a silent null.
                out.set(bean);
            }
        });
        // The AppApi method receives the prepared builder and issues the request; the callback is
        // set first so it is in place before any answer can arrive.
        api.accept(b);
        waitFor(() -> out.get() != null);
        return out.get();
    }

    private String register() {
        // Registration takes an empty map rather than null.
        String ssId = ((RegisterDto) call(AppApi.getInstance()::register, new HashMap<>(), null)).getSs_id();
        AppPrefs.setPhoneNum(app, ssId);
        return ssId;
    }

    @Test
    public void registeredUserIsTheOneGetUserInfoReturnsThroughTheCommonParams() {
        String ssId = register();
        // No ss_id of its own: the common params carry the stored one.
        UserDto user = (UserDto) call(AppApi.getInstance()::getUserInfo, null, null);
        assertEquals(ssId, user.ss_id);
        // The nickname is derived from the id, e.g. an id of 42 gives Player42.
        assertEquals("Player" + ssId, user.nickname);

        // The probe field holds this run's unique ss_id so the matching entry can be picked out of
        // all the backend's logs.
        Map<String, Object> probe = new HashMap<>();
        probe.put("action", 99);
        probe.put("probe", ssId);
        call(AppApi.getInstance()::logAction, probe, null);
        // findFirst().get() throws if no entry carries the probe, which fails the test.
        Map<String, Object> logged = TestSupport.backend().logs().stream()
                .filter(e -> ssId.equals(e.get("probe"))).findFirst().get();
        // These fields were never put in the probe map, so they show what is added to every
        // request: the stored ss_id, the app version name and the encoded time zone.
        assertEquals(ssId, logged.get("ss_id"));
        assertEquals("1.8.0", logged.get("app_version_name"));
        assertEquals(TimeZoneUtil.getEncodedTimeZone(), logged.get("timezone"));
    }

    /** Hands an HTTP 200 with this body to the app's response callback; returns what reached the caller. */
    private static Object deliver(String body) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        ResponseCallback<Object> caller = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // A fixed marker is stored on success, so the test learns only which branch ran,
                // not what data was passed.
                out.set("success");
            }

            @Override
            public void onFailure(ResponseBean bean) {
                out.set(bean);
            }
        };
        // The request only needs a URL so OkHttp can build the Response; it is never sent.
        Request request = new Request.Builder().url(TestSupport.backend().url()).build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        // The callback gets the test tag, the caller, Object as the data type, a do-nothing lambda
        // and false. onResponse is called directly with a fresh, unexecuted call, so only parsing
        // and routing run.
        new HttpCallback("RequestJoinsTest", caller, Object.class, bean -> { }, false)
                .onResponse(new OkHttpClient().newCall(request), response);
        waitFor(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void anEnvelopeWithoutItsTextOrResultStillReachesTheCaller() throws Exception {
        // An envelope with only Code 500 arrives as a failure whose error code is 500; one with
        // only Code 200 still reaches onSuccess without any text or result.
        assertEquals(500, ((ResponseBean) deliver("{\"Code\":500}")).getErrorCode());
        assertEquals("success", deliver("{\"Code\":200}"));
    }
}
