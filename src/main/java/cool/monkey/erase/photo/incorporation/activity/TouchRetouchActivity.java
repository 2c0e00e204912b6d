/*
 * Runs the editor's picture flow. onCreate posts handleIncomingIntent, which hands a data Uri to
 * PhotoPicker or passes the intent's extras straight to onPhotoSelected. That callback decodes and
 * rotates the picture into currentBitmap. It then shows it, or, when it is larger than the
 * display, asks for a size through DialogResolutionActivity, whose answer comes back in
 * onActivityResult. The Save button opens DialogSaveSendActivity: its first row opens the name
 * dialog, and any other row writes a temp copy and opens ViewContestActivity. imagePath and
 * decodeOptions are static, so other classes of the package can reach them without an instance.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

/**
 * Editor: opens the picture handed over by the start screen, offers smaller sizes for a picture
 * larger than the display, shows it and saves it.
 */
public class TouchRetouchActivity extends Activity implements View.OnClickListener, PhotoCallback {
    /**
     * Request codes must differ from each other and from PhotoPicker.REQUEST_GALLERY, because
     * onActivityResult tells the answers apart by code alone.
     */
    static final int REQUEST_RESOLUTION = 401;
    static final int REQUEST_SAVE_SEND = 402;
    /**
     * Ids passed to showDialog and built in onCreateDialog.
     */
    static final int DIALOG_SAVE_NAME = 501;
    static final int DIALOG_SAVE_ERROR = 502;
    static final int DIALOG_OPEN_MENU = 504;
    static final int DIALOG_OVERWRITE = 505;
    /**
     * Replaced for every new picture in onPhotoSelected; the listener classes can change its
     * sample size before the next decode.
     */
    static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Path of the picture first opened, passed to the contest screen as its start picture.
     */
    static String imagePath;
    /**
     * The decoded, rotated picture. It is what the Save button reports the size of, what
     * resumeLoading divides, and what both save paths write.
     */
    Bitmap currentBitmap;
    /** Degrees as a string, as the start screen hands them over; null means unturned. */
    String imageOrientation;
    int toolTipId = R.id.ToolTip;
    /**
     * Target of MODE_SAVE. It is never assigned in this class, so it must be set before queueTool
     * runs, because writeJpeg calls getParentFile on it.
     */
    File sourceFile;
    String fileName;
    InterstitialAd interstitialAd;
    private PhotoPicker photoPicker;
    private ProgressDialog progressDialog;
    /**
     * A daemon timer, so a pending tooltip timeout doesn't keep the process alive. Its tasks run
     * on the timer's own thread, not the UI thread.
     */
    private final Timer timer = new Timer(true);

    /**
     * The first prefix + number + ".jpg", counting from 1, that is not yet in the save folder.
     */
    static String getUniqueFileName(String prefix) {
        // Gaps are filled. With photo1.jpg and photo2.jpg present, "photo" gives "photo3.jpg";
        // with only photo2.jpg present, it gives "photo1.jpg".
        File saveDir = new File(AppLog.getSaveDir());
        int number = 1;
        while (new File(saveDir, prefix + number + ".jpg").exists()) {
            number++;
        }
        return prefix + number + ".jpg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_editor);
        findViewById(R.id.SaveBtn).setOnClickListener(this);
        photoPicker = new PhotoPicker();
        photoPicker.setCallback(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new ShareAdListener(this));
        // Posting runs handleIncomingIntent on a later turn of the main looper, after onCreate has
        // returned.
        new Handler().post(new HandleIncomingIntentTask(this));
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops any pending TimeoutTask, which would otherwise post view changes for a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Opens the intent's Uri through the picker, or else the path and orientation in its extras.
     */
    void handleIncomingIntent() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            // The Uri takes the same path as a gallery result from openGallery.
            photoPicker.handleGalleryResult(intent.getData());
        } else {
            onPhotoSelected(intent.getStringExtra("picpath"), intent.getStringExtra("picorient"),
                    intent.getIntExtra("picsource", 0));
        }
    }

    @Override
    public void onPhotoSelected(String path, String orientation, int type) {
        imagePath = path;
        imageOrientation = orientation;
        // A fresh Options object for each picture, so a sample size chosen for the previous one
        // doesn't carry over.
        decodeOptions = new BitmapFactory.Options();
        // ZoomLevelListener multiplies it, and the default 0 would stay 0.
        decodeOptions.inSampleSize = 1;
        currentBitmap = decodeCurrentBitmap(imagePath, decodeOptions);
        if (currentBitmap == null) {
            // A picture that can't be decoded leaves currentBitmap null and only shows a toast.
            onError(getString(R.string.text_error));
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The comparison is in pixels. A 4000x3000 picture on a 1080x1920 screen is too wide and
        // goes to the size chooser, while 800x600 fits and is shown at once.
        if (currentBitmap.getWidth() > metrics.widthPixels || currentBitmap.getHeight() > metrics.heightPixels) {
            resumeLoading();
        } else {
            queueBitmap(currentBitmap);
        }
    }

    @Override
    public void onCameraError(String message) {
        onError(message);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes the picture and turns it by imageOrientation.
     */
    Bitmap decodeCurrentBitmap(String path, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // imageOrientation must be a whole number of degrees such as "90"; any other non-null text
        // throws NumberFormatException here.
        int degrees = imageOrientation == null ? 0 : Integer.parseInt(imageOrientation);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps the sides, so 400x300 comes out 300x400. The source is
        // recycled only after the rotated copy exists.
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return turned;
    }

    /**
     * Offers the picture's size divided by 1, 2, 4 and 8; ZoomLevelListener applies the row chosen.
     */
    void resumeLoading() {
        ArrayList<String> items = new ArrayList<String>();
        // divisor takes the values 1, 2, 4 and 8, giving four rows. A 4000x3000 picture gives
        // 4000x3000, 2000x1500, 1000x750 and 500x375, and integer division drops odd halves, so
        // 75/2 gives 37.
        for (int divisor = 1; divisor <= 8; divisor *= 2) {
            items.add(currentBitmap.getWidth() / divisor + "x" + currentBitmap.getHeight() / divisor);
        }
        Intent intent = new Intent(this, DialogResolutionActivity.class);
        intent.putStringArrayListExtra("resol_items", items);
        startActivityForResult(intent, REQUEST_RESOLUTION);
    }

    void openGallery() {
        // Any app that provides images can answer. Its result returns under REQUEST_GALLERY and
        // goes to PhotoPicker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_open_source_title)),
                PhotoPicker.REQUEST_GALLERY);
    }

    void showProgress() {
        // The guard keeps a single dialog across repeated calls; dismissProgress clears the field
        // so that a later call can show a new one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.text_wait));
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the picture with its size in the tooltip; TimeoutTask hides the tooltip and layers.
     */
    void queueBitmap(Bitmap bitmap) {
        dismissProgress();
        ((ImageView) findViewById(R.id.PictureView)).setImageBitmap(bitmap);
        TextView toolTip = findViewById(toolTipId);
        toolTip.setText(bitmap.getWidth() + "x" + bitmap.getHeight());
        toolTip.setVisibility(View.VISIBLE);
        // Each call schedules its own task three seconds later, and none cancels an earlier one,
        // so quick repeated calls each add a task.
        timer.schedule(new TimeoutTask(this), 3000L);
    }

    void runUiUpdate() {
        // The timer thread must not touch views, so each hiding step runs on the UI thread, in
        // this order.
        runOnUiThread(new HideTextTask(this));
        runOnUiThread(new HideBrushLayerTask(this));
        runOnUiThread(new HideZoomLayerTask(this));
    }

    /**
     * MODE_SAVE writes currentBitmap to sourceFile, showing dialog 502 when that fails.
     */
    void queueTool(ActionCode action) {
        // Any other mode is ignored.
        if (action.mode == ActionCode.MODE_SAVE) {
            // The write runs on the calling thread, which is the UI thread when called from
            // queueGenerateBitmap. The progress dialog closes whether the write succeeded or not.
            boolean saved = writeJpeg(currentBitmap, sourceFile);
            dismissProgress();
            if (!saved) {
                showDialog(DIALOG_SAVE_ERROR);
            }
        }
    }

    /**
     * false saves over sourceFile; true writes the picture to the temp folder and opens the
     * contest screen with it beside the picture first opened.
     */
    void queueGenerateBitmap(boolean toContest) {
        if (!toContest) {
            // Progress is shown first, and queueTool closes it after the write.
            showProgress();
            queueTool(new ActionCode(this, ActionCode.MODE_SAVE));
            return;
        }
        // A fixed name, so each contest run overwrites the previous temp copy.
        File finishFile = new File(AppLog.getTempDir(), "contest_t.jpg");
        if (!writeJpeg(currentBitmap, finishFile)) {
            onError(getString(R.string.text_error_cant_save));
            return;
        }
        Intent intent = new Intent(this, ViewContestActivity.class);
        intent.putExtra(ViewContestActivity.EXTRA_START_PICTURE_PATH, imagePath);
        intent.putExtra(ViewContestActivity.EXTRA_FINISH_PICTURE_PATH, finishFile.getPath());
        intent.putExtra(ViewContestActivity.EXTRA_START_PIC_ORIENT,
                imageOrientation == null ? 0 : Integer.parseInt(imageOrientation) / 90);
        startActivity(intent);
    }

    private static boolean writeJpeg(Bitmap bitmap, File target) {
        // The parent folder is created first, so the save still works if the folder has been
        // removed. target must have a parent, or getParentFile returns null here.
        target.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // JPEG at quality 90 of 100. compress reports a failed encode by returning false, and
            // that result is returned as is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLog.log("Touch and Retouch", "Can't write " + target);
            return false;
        } finally {
            // Close errors are only logged and don't change the result already returned, so a
            // picture that was compressed still counts as saved.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                AppLog.log("Touch and Retouch", "Can't close " + target);
            }
        }
    }

    /**
     * The Save button: the save or send chooser, titled with the picture's size.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, DialogSaveSendActivity.class);
        // The chooser's rows come from the save_items array; onActivityResult treats row 0 as save
        // and any other row as send.
        intent.putStringArrayListExtra("save_items",
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.save_items))));
        // Reads currentBitmap, so a picture must be loaded before this button is used.
        intent.putExtra("width", currentBitmap.getWidth());
        intent.putExtra("height", currentBitmap.getHeight());
        startActivityForResult(intent, REQUEST_SAVE_SEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_RESOLUTION:
                if (resultCode == RESULT_OK) {
                    // The chosen row is read from DialogResolutionActivity's static field, not
                    // from data.
                    new ZoomLevelListener(this).onClick(null, DialogResolutionActivity.selectedItem);
                } else {
                    // Leaving the size chooser without a choice shows the open menu, dialog 504,
                    // instead of a picture.
                    showDialog(DIALOG_OPEN_MENU);
                }
                break;
            case REQUEST_SAVE_SEND:
                if (resultCode == RESULT_OK && DialogSaveSendActivity.selectedItem == 0) {
                    // Built anew each time, so that the suggested name is still free.
                    removeDialog(DIALOG_SAVE_NAME);
                    showDialog(DIALOG_SAVE_NAME);
                } else if (resultCode == RESULT_OK) {
                    // Any other row takes the contest path; a cancelled chooser does nothing.
                    queueGenerateBitmap(true);
                }
                break;
            case PhotoPicker.REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    // data is read only on RESULT_OK, because a cancelled picker may return none.
                    photoPicker.handleGalleryResult(data.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_SAVE_NAME:
                // The name field starts with the next free name without ".jpg", for example
                // "photo3".
                View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_text_entry, null);
                ((EditText) textEntryView.findViewById(R.id.username_edit))
                        .setText(AppLog.toDisplayName(getUniqueFileName("photo")));
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_save_dialog_title))
                        .setView(textEntryView)
                        .setPositiveButton(getString(R.string.text_btn_ok), new SaveNameDialogListener(this, textEntryView))
                        .setNegativeButton(getString(R.string.text_btn_cancel), new SaveNameCancelListener(this))
                        .create();
            case DIALOG_SAVE_ERROR:
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_error))
                        .setMessage(getString(R.string.text_error_cant_save))
                        .setPositiveButton(getString(R.string.text_btn_retry), new RetryDialogListener(this))
                        .setNegativeButton(getString(R.string.text_btn_cancel), new SaveErrorCancelListener(this))
                        .create();
            case DIALOG_OPEN_MENU:
                return new AlertDialog.Builder(this)
                        .setItems(R.array.open_menu_items, new MenuChoiceListener(this))
                        .create();
            case DIALOG_OVERWRITE:
                return new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_warning))
                        .setMessage(getString(R.string.text_warning_file_exist))
                        .setPositiveButton(getString(R.string.text_btn_ok), new ConfirmDialogListener(this))
                        .setNegativeButton(getString(R.string.text_btn_cancel), new OverwriteCancelListener(this))
                        .create();
            default:
                // Unknown ids go to the platform's default, which returns null.
                return super.onCreateDialog(id);
        }
    }
}
