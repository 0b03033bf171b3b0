// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (no Facebook app here): every content
// type can be shown, and showing reports the share as done (in the log).
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true in this stub, whereas the Facebook SDK checks whether a dialog for the
        // content type can be shown.
        return true;
    }

    public void show(ShareContent content) {
        Log.d("ShareDialog", "share done from " + activity.getClass().getSimpleName() + ": " + content);
    }
}
