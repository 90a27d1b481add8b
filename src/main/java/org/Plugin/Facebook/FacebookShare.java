/*
 * Renders the activity's window into a bitmap the size of the display, stores it in the shared
 * image gallery and sends its URI to the Facebook app with a share intent. It returns quietly when
 * the image cannot be stored.
 */
package org.Plugin.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Shares a picture of the game's screen to the Facebook app.
 */
public class FacebookShare {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static void ImageShare(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Four bytes per pixel at full display size; a 1080 by 2340 display takes about 10 MB.
        Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        View decorView = activity.getWindow().getDecorView();
        decorView.draw(new Canvas(screen));
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), screen, "share", null);
        // insertImage returns null when storing fails, and no intent is sent then.
        if (saved == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        // Pinned to the Facebook app's package, so the system shows no app chooser.
        intent.setPackage(FACEBOOK_PACKAGE);
        // Lets the receiving app read the stored image through its URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
