/*
 * Wraps a local image path in a content uri from the app's FileProvider and offers it to other
 * apps through an ACTION_SEND chooser.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares an image file through the system chooser. The file is handed out by the app's
 * FileProvider (authority: package name + ".fileprovider").
 */
public class ImageShare {

    public static void shareFile(Activity activity, String filePath) {
        // getUriForFile throws IllegalArgumentException if the path lies outside the roots that
        // provider is configured to share.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without the read grant, the app the user picks could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
