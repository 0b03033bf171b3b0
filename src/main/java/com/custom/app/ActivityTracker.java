/*
 * Holds a weak reference to the activity last passed to setCurrent; each call replaces the
 * previous one.
 */
package com.custom.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in the foreground, without keeping it alive.
 */
public class ActivityTracker {

    private static WeakReference<Activity> current;

    public static void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
