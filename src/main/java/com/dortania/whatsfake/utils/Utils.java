/*
 * Static helpers behind the photo features. Picked images become file paths that ChatPage and
 * AutoChangeProfilePhoto store, and stored paths are decoded to bitmaps near the size of their
 * views. It also reads string preferences with a fixed default.
 */
package com.dortania.whatsfake.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Preference key of the path of the user's own profile photo.
     */
    public static final String MY_PROFILE_PHOTO = "myProfilePhoto";

    /**
     * Decodes the image file at path, scaled down by a power of two while both sides stay at least
     * the asked size. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // For a 1000 by 800 image asked at 100 by 100: halving gives 500 by 400, then 250 by 200,
        // then 125 by 100, and the next step, 62 by 50, fails. Sampling stops at 8 and the image
        // decodes at 125 by 100.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns a picked image's Uri into a file path. A file Uri is its own path; any other content is
     * copied into the app's files, whose copy stays readable after the picker's grant ends.
     * Returns null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A timestamped name gives each pick its own file, so a later pick does not overwrite a
        // path already saved.
        File file = new File(context.getFilesDir(), "picked_" + System.currentTimeMillis());
        // Both streams are closed by try-with-resources, also when copying fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // ChatPage saves this null as the photo path.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * A stored preference, or "" when none is stored.
     */
    public static String getData(SharedPreferences prefs, String key) {
        return prefs.getString(key, "");
    }

    /**
     * The path of the user's own profile photo, or "" when none was picked.
     */
    public static String getMyPP(SharedPreferences prefs) {
        return getData(prefs, MY_PROFILE_PHOTO);
    }
}
