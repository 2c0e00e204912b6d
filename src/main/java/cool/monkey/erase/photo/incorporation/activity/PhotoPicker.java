/*
 * Starts camera capture and handles camera and gallery results, turning each into a file path plus
 * an orientation string for the callback, or into an error message. setCallback must run first,
 * because the callback object is also cast to the Activity used for content resolver access,
 * string lookup and launching the camera. takePhoto records both a temp file and a media store
 * Uri, and handleCameraResult checks which of them holds the picture, so it relies on takePhoto
 * having run on the same instance.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {

    PhotoCallback callback;
    public static final int REQUEST_GALLERY = 301;
    public static final int REQUEST_CAMERA = 303;

    /**
     * Result-type values passed to onPhotoSelected to say which path produced the photo: a gallery
     * file, the camera, or a bitmap re-encoded to a temp file.
     */
    public static final int RESULT_GALLERY = 701;
    public static final int RESULT_CAMERA = 702;
    public static final int RESULT_SHARE = 703;

    Activity activity;

    /**
     * Media store entry that takePhoto creates as the camera's output target; it is also the
     * fallback source when the camera returns no data Uri.
     */
    private Uri capturedImageUri;
    /**
     * Temp file chosen by takePhoto; it stays null until takePhoto has run.
     */
    File photoFile;

    public void setCallback(PhotoCallback cb) {
        callback = cb;
        // Throws ClassCastException if the callback is not an Activity.
        activity = (Activity)callback;
    }

    /**
     * Only logs when deletion fails; the caller carries on either way.
     */
    private void deleteTempFile(File tempFile) {

        boolean deleted = tempFile.delete();

        if (!deleted) {
            Log.e("Touch and Retouch", "Can't delete temp photo file!");
        }
    }

    public void takePhoto() {

        // Any failure while preparing or launching the capture is reported through onCameraError
        // instead of being thrown.
        try{
            AppLog.log("Touch and Retouch","OnCameraSelected");
            long timestamp = System.currentTimeMillis();
            // The millisecond timestamp gives each call its own name, of the form
            // camera_temp_<millis>.jpg.
            photoFile = new File(AppLog.getTempDir(), "camera_temp_" + timestamp + ".jpg" );

            if(photoFile.exists()){
                deleteTempFile(photoFile); 
            }
            AppLog.log("Touch and Retouch","m_photo init");
            ContentValues values = new ContentValues();
            values.put(android.provider.MediaStore.Images.Media.TITLE, photoFile.getName());
            // Creates an empty media store image row titled with the temp file name. If insert
            // returns null, the toString on the next log line throws, and that is reported as a
            // camera error.
            capturedImageUri = activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            AppLog.log("Touch and Retouch","mCapturedImageURI = " + capturedImageUri.toString());
            AppLog.log("Touch and Retouch","m_photo.getAbsolutePath() = " + photoFile.getAbsolutePath());
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Devices flagged by AppLog.isHtcDevice get the file path string as output target,
            // others get the media store Uri; handleCameraResult copes with both.
            if(AppLog.isHtcDevice()){ 
                AppLog.log("Touch and Retouch","Device is htc" );
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoFile.getAbsolutePath());
            }else{ 
                AppLog.log("Touch and Retouch","Device is not htc" );
                it.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            }
            AppLog.log("Touch and Retouch","Start activity for result" );
            activity.startActivityForResult(it, REQUEST_CAMERA);
        }catch (UnsupportedOperationException e) {
            callback.onCameraError(activity.getString(R.string.text_error));
        } catch (Exception e) {
            callback.onCameraError(activity.getString(R.string.text_error));
        }

    }

    //============ HANDLE ACTIVITY RESULT ================================================================
    public void handleCameraResult(Intent data) {
        // Three cases, checked in order: the temp file exists; no result data came back, so the
        // media store entry and its EXIF are read; or data came back, so its Uri is used, falling
        // back to the media store entry. Throws NullPointerException if takePhoto never set
        // photoFile.
        if (photoFile.exists()) {
            AppLog.log("Touch and Retouch","m_photo exists... " + photoFile.getAbsolutePath());
            // Orientation comes from the file Uri when there is no result data, otherwise from the
            // Uri that was returned.
            callback.onPhotoSelected(photoFile.getAbsolutePath(), AppLog.getOrientation(data == null ? Uri.fromFile(photoFile) : data.getData(),activity),RESULT_CAMERA);

        } else {
            AppLog.log("Touch and Retouch","m_photo doesn't exist... take data");
            if(data == null) {
                //Motorola other shit
                AppLog.log("Touch and Retouch","It's a motorola Xoom gues");

                String orient;
                String realPath = AppLog.getRealPath(capturedImageUri, activity);
                AppLog.log("Touch and Retouch","path for picture is = " + realPath);
                // The media store orientation is the starting value. When EXIF can be read, its
                // orientation tag and this value go through exifToOrientation; an IOException
                // resets the result to "0".
                orient = AppLog.getOrientation(capturedImageUri,activity);
                try {
                    ExifInterface exif = new ExifInterface(realPath);
                    String _orient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    AppLog.log("Touch and Retouch","exif attr = " + _orient);
                    orient = AppLog.exifToOrientation(_orient,  orient);
                } catch (IOException e1) {
                    orient = "0";
                }

                callback.onPhotoSelected(realPath, orient, RESULT_CAMERA);

            } else {
                //Android camera default behaviour
                AppLog.log("Touch and Retouch","no one variant has been chosed");
                // With an output target given, the camera may return an intent without a data Uri.
                Uri realUri = data.getData() != null ? data.getData() : capturedImageUri;
                // With neither a data Uri nor a media store entry, the callback is not called at
                // all.
                if(realUri != null){
                    try{
                        String realPath = AppLog.getRealPath(realUri, activity);
                        String orient = AppLog.getOrientation(realUri,activity);
                        AppLog.log("Touch and Retouch", "orient = "+orient);
                        AppLog.log("Touch and Retouch", "realPath = "+realPath);

                        File photo = new File(realPath);

                        // The resolved path must exist on disk; otherwise onError is called.
                        if (photo.exists()) {
                            callback.onPhotoSelected(photo.getAbsolutePath(), orient, RESULT_CAMERA);
                        } else {
                            AppLog.log("Touch and Retouch","file not exist, can't load photo file");
                            callback.onError(activity.getString(R.string.text_error));
                        }
                    } catch(Exception e) {
                        callback.onError(activity.getString(R.string.text_error));
                    }

                }
            }
        }
    }

    public void handleGalleryResult(Uri dataUri) {
        AppLog.log("Touch and Retouch","Activity.RESULT_OK");
        AppLog.log("Touch and Retouch","uri = " + dataUri.toString());
        // Uri.EMPTY means nothing was selected and is reported as an error; a null dataUri already
        // throws at the toString in the log line above.
        if(dataUri.equals(Uri.EMPTY))
            callback.onError(activity.getString(R.string.text_error));
        else {

            // Only the file-path branch uses this orientation; the bitmap branch passes null
            // instead.
            String orient = AppLog.getImageOrientation(dataUri,activity);
            AppLog.log("Touch and Retouch","Got the orientation");

            String realPath = AppLog.getRealPath(dataUri, activity);
            AppLog.log("Touch and Retouch","Got the path!!! = " + realPath);

            // With no filesystem path, the bitmap is loaded through the content resolver,
            // re-encoded as a quality-100 JPEG into a temp file, and reported as RESULT_SHARE.
            if(realPath == null){
                try {
                    Bitmap b = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), dataUri);
                    if(b ==  null){
                        AppLog.log("Touch and Retouch", "bmp = null");
                        callback.onError(activity.getString(R.string.text_error));
                    }
                    else {

                        AppLog.log("Touch and Retouch","bmp w = " + b.getWidth() + ", h = "+ b.getHeight());
                        // Fixed file name, so each call overwrites the previous copy.
                        String toWrite = AppLog.getTempDir() + File.separator + "share_t.jpg";
                        FileOutputStream out = new FileOutputStream(toWrite);
                        // A failed compress is only logged; the file is still closed and reported
                        // to the callback.
                        if(!b.compress(Bitmap.CompressFormat.JPEG, 100, out))
                            AppLog.log("Touch and Retouch", "haven't saved");
                        out.close();

                        callback.onPhotoSelected(toWrite, null, PhotoPicker.RESULT_SHARE);
                    }
                } catch (FileNotFoundException e) {
                    AppLog.log("Touch and Retouch","FileNotFoundException");
                    e.printStackTrace();
                    callback.onError(activity.getString(R.string.text_error));
                } catch (IOException e) {
                    AppLog.log("Touch and Retouch","IOException");
                    e.printStackTrace();
                    callback.onError(activity.getString(R.string.text_error));
                }

            } else {
                // A bounds-only decode reads the image header without allocating pixels.
                // outMimeType stays null when the file cannot be decoded as an image, and that
                // case is reported as an error.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, options);
                if(options.outMimeType == null){
                    callback.onError(activity.getString(R.string.text_error));
                } else {
                    callback.onPhotoSelected(realPath, orient, RESULT_GALLERY);
                }
            }
        }
    }
}
