/*
 * Helpers shared by the app tests: one BackendServer per class loader, with its URL placed in the
 * api.server property; registration through the app; direct form posts to the server; and polling
 * that keeps the main looper running. waitFor underlies the others: it idles the main looper again
 * and again until a condition holds or 60 s pass.
 */
package cn.brirelin.fortunecat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;

/** Starts the backend stand-in once, points the app at it, and lets a test wait on the main looper. */
public final class TestSupport {
    /**
     * Static, so every test in this class loader shares one server and its logs.
     */
    private static BackendServer server;

    private TestSupport() {
    }

    /** Call before the Application is created (a static block or @BeforeClass). */
    public static synchronized BackendServer backend() {
        // The synchronised null check starts the server only on the first call.
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("api.server", server.url());
        }
        return server;
    }

    /** Registers a new user through the app; returns its ss_id once the app holds that user and the config. */
    public static String register() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.registerOrLogin(app);
        // Two stages: first the saved ss_id, then an in-memory user with that id plus a loaded
        // config.
        waitFor(() -> !DeviceInfoHelper.getSsId(app).isEmpty());
        String ssId = DeviceInfoHelper.getSsId(app);
        waitFor(() -> {
            UserDto u = AppDataManager.getInstance().getUser();
            return u != null && ssId.equals(u.ss_id) && AppDataManager.getInstance().getConfig() != null;
        });
        return ssId;
    }

    /** POSTs form params ("k", "v", ...) to /api/v2/PATH of the backend stand-in; returns "data" (the body if that is no object). */
    public static JsonObject post(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are read two at a time, and a trailing key with no value is ignored; only
            // values are URL-encoded, e.g. ("ss_id", "7") gives ss_id=7.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            // Calling backend() here also starts the server if no test has started it yet.
            HttpURLConnection c = (HttpURLConnection) new URL(backend().url() + "/api/v2/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // A body whose data is a string or an array comes back whole.
                return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
            }
        } catch (Exception e) {
            // Connection errors, HTTP error statuses (which make getInputStream throw) and
            // non-object bodies all fail the test.
            throw new AssertionError(e);
        }
    }

    public static JsonObject serverUser(String ssId) {
        return post("user/getUserInfo", "ss_id", ssId);
    }

    /** Waits until {@code from} has started {@code cls} and returns that intent. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents in order; intents that don't match are consumed and lost to
            // later checks.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Idles the main looper until the condition holds; fails after 60 s (a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        try {
            // A null result counts as false.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                // The sleep gives background threads time to finish before the looper runs what
                // they posted.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
