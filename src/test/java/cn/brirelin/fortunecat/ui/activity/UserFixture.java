package cn.brirelin.fortunecat.ui.activity;

import static cn.brirelin.fortunecat.TestSupport.waitFor;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;

/** Account jobs' fixture: a user registered through the app, and the backend's view of it. */
final class UserFixture {
    private UserFixture() {
    }

    /** Registers a new user through the app; returns its ss_id once the app holds the user. */
    static String register() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.registerOrLogin(app);
        waitFor(() -> !DeviceInfoHelper.getSsId(app).isEmpty());
        String ssId = DeviceInfoHelper.getSsId(app);
        waitFor(() -> {
            UserDto u = AppDataManager.getInstance().getUser();
            return u != null && ssId.equals(u.ss_id) && AppDataManager.getInstance().getConfig() != null;
        });
        return ssId;
    }

    /** POSTs form params ("k", "v", ...) to /api/v2/PATH of the backend stand-in; returns "data". */
    static JsonObject call(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().url() + "/api/v2/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject serverUser(String ssId) {
        return call("user/getUserInfo", "ss_id", ssId);
    }
}
