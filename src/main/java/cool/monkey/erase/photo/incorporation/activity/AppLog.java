/*
 * Static helpers shared by the activities: debug logging, the folders pictures are written to, and
 * look-ups of a picture's file path and rotation. getImageOrientation tries three sources in
 * order: MediaStore's orientation column, then the EXIF tag of the file found by getRealPath, then
 * "0". queryColumn backs both database look-ups and turns a failed or empty query into null.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Logging, the app's folders on external storage and the picture path and orientation look-ups.
 */
public class AppLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static String getTempDir() {
        // Reads the static FirstPageActivity.instance, so that field must already be set when this
        // is called, and returns whatever its createTempDirectory gives.
        return FirstPageActivity.instance.createTempDirectory();
    }

    public static String getShareDir() {
        // Shared pictures go to the same folder as temporary ones.
        return getTempDir();
    }

    /**
     * The "Touch and Retouch" folder on external storage, created when missing.
     */
    public static String getSaveDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Touch and Retouch");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String toDisplayName(String fileName) {
        // Only a trailing lowercase ".jpg" is removed: "photo3.jpg" gives "photo3", while "a.JPG"
        // is returned unchanged.
        return fileName.endsWith(".jpg") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }

    /**
     * The file behind a file Uri, or the MediaStore DATA column of a content Uri; null when neither
     * is known.
     */
    public static String getRealPath(Uri uri, Context context) {
        // A file Uri already holds the path, so it needs no query; every other scheme is asked for
        // the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(uri, context, MediaStore.Images.Media.DATA);
    }

    public static String getOrientation(Uri uri, Context context) {
        return getImageOrientation(uri, context);
    }

    /**
     * Degrees as a string: the MediaStore orientation, else the EXIF orientation of the file,
     * else "0".
     */
    public static String getImageOrientation(Uri uri, Context context) {
        if (uri == null) {
            return "0";
        }
        // A non-null value is returned exactly as stored. A query that fails or finds no row gives
        // null and falls through to EXIF.
        String orientation = queryColumn(uri, context, MediaStore.Images.ImageColumns.ORIENTATION);
        if (orientation != null) {
            return orientation;
        }
        String path = getRealPath(uri, context);
        if (path == null) {
            return "0";
        }
        try {
            // EXIF code 6, for example, gives "90". A missing tag, or any code other than 1, 3, 6
            // or 8, gives the fallback "0".
            return exifToOrientation(new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION), "0");
        } catch (IOException e) {
            return "0";
        }
    }

    /**
     * Only the four plain rotations are mapped; mirrored EXIF codes such as 2 or 5 return the
     * fallback.
     */
    public static String exifToOrientation(String exifOrientation, String fallback) {
        if ("1".equals(exifOrientation)) {
            return "0";
        }
        if ("3".equals(exifOrientation)) {
            return "180";
        }
        if ("6".equals(exifOrientation)) {
            return "90";
        }
        if ("8".equals(exifOrientation)) {
            return "270";
        }
        return fallback;
    }

    public static boolean isHtcDevice() {
        return Build.MANUFACTURER.toLowerCase().contains("htc");
    }

    private static String queryColumn(Uri uri, Context context, String column) {
        Cursor cursor = null;
        try {
            // The projection asks for one column, so the value is read at index 0 of the first row
            // only.
            cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            log("Touch and Retouch", "Can't read " + column + " of " + uri);
        } finally {
            // The cursor is closed on every path, including the early return from the first row.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
