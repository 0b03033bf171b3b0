package cn.brirelin.fortunecat.ui.fragment;

import static cn.brirelin.fortunecat.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.DeviceInfoHelper;

/** Tab jobs' fixture: a user registered through the app, MainActivity on a tab, and the backend's view. */
public final class TabFixture {
    public String ssId;
    public MainActivity main;

    /** Registers through the app, opens MainActivity and clicks the bottom tab. */
    public static TabFixture open(int tabId) {
        return user().tab(tabId);
    }

    /** A user registered through the app (held by the app too). */
    public static TabFixture user() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.registerOrLogin(app);
        waitFor(() -> !DeviceInfoHelper.getSsId(app).isEmpty());
        TabFixture f = new TabFixture();
        f.ssId = DeviceInfoHelper.getSsId(app);
        waitFor(() -> {
            UserDto u = AppDataManager.getInstance().getUser();
            return u != null && f.ssId.equals(u.ss_id) && AppDataManager.getInstance().getConfig() != null;
        });
        return f;
    }

    public TabFixture tab(int tabId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** The first fragment of that class under fm (searched through child managers). */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> kind, String type) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && (type == null || type.equals(f.getArguments().getString("type_extra")))) {
                return kind.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), kind, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public <T extends Fragment> T find(Class<T> kind, String type) {
        return find(main.getSupportFragmentManager(), kind, type);
    }

    public int points() {
        return server("point");
    }

    public int server(String field) {
        return call("user/getUserInfo", "ss_id=" + ssId).get(field).getAsInt();
    }

    /** POSTs a form to /api/v2/PATH of the backend stand-in; returns the whole body. */
    public static JsonObject call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().url() + "/api/v2/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
