package cn.brirelin.fortunecat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend stand-in once, points the app at it, and lets a test wait on the main looper. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** Call before the Application is created (a static block or @BeforeClass). */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("api.server", server.url());
        }
        return server;
    }

    /** Waits until {@code from} has started {@code cls} and returns that intent. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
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

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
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
