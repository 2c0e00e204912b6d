/*
 * Serves as the start screen: the user takes a photo, picks one from the gallery or opens the
 * store page, and the chosen image is handed to TouchRetouchActivity. Taps arrive in onClick;
 * camera work goes through a PhotoPicker that has this screen registered as its PhotoCallback,
 * while gallery picks come back through onActivityResult. Both routes start the editor under
 * REQUEST_EDIT, and an editor result of 1 closes this screen with the same code. On destroy it
 * empties a hidden cache folder on external storage.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class FirstPageActivity extends AppCompatActivity implements View.OnClickListener, PhotoCallback {
    /**
     * Managed dialog id shown by onCameraError and built in onCreateDialog.
     */
    private static final int DIALOG_ERROR = 801;
    /**
     * Used as a switch label next to the PhotoPicker request codes, so all of them must be
     * compile-time constants with different values.
     */
    static final int REQUEST_EDIT = 302;
    /**
     * Set to the newest screen in onCreate and never cleared in this class.
     */
    static FirstPageActivity instance;
    ActionBar actionBar;
    ImageView arrowView;
    private PhotoPicker photoPicker;
    TextView titleView;

    /**
     * Downloads and parses an XML document, blocking the calling thread until the whole response
     * has been read. The stream is closed in finally whether parsing succeeds or throws. A
     * malformed address, a network failure or a parse error reaches the caller as one of the
     * declared exceptions.
     */
    public static Document fetchDocument(String address) throws IOException, ParserConfigurationException, SAXException {
        URL url = new URL(address);
        URLConnection connection = url.openConnection();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so a remote document cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The parser does not know this feature; keep its defaults
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
            return builder.parse(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Returns the ".cache" folder inside "Touch and Retouch/.temp" on external storage, or null
     * when it is absent. Unlike createTempDirectory, it never creates anything.
     */
    public static File getCacheDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Touch and Retouch" + File.separator + ".temp" + File.separator + ".cache");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    private void initBanner() {
        ((AdView) findViewById(R.id.banner_ad)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * The title is drawn by the toolbar_title TextView, so the action bar's own title and up arrow
     * are switched off.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.main_toolbar_actionbar);
        this.titleView = findViewById(R.id.toolbar_title);
        this.titleView.setText(getResources().getString(R.string.app_name));
        this.titleView.setTextColor(getResources().getColor(R.color.white));
        this.titleView.setTextSize(25.0f);
        this.arrowView = findViewById(R.id.arrow);
        // No arrow is shown on the start screen.
        this.arrowView.setVisibility(View.GONE);
        // getSupportActionBar returns this toolbar's bar only after this call, so the lines below
        // depend on this order.
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(false);
    }

    private void onCameraClicked() {
        this.photoPicker.takePhoto();
    }

    private void onGalleryClicked() {
        openGallery();
    }

    /**
     * Deletes only the direct entries of the cache folder and logs each one. A missing folder, or
     * a null listing (not a directory, or an I/O error), ends the method quietly. A failed delete,
     * such as a subfolder that still holds files, is only logged and does not stop the loop.
     */
    private void deleteCacheFiles() {
        File cacheDirectory = getCacheDirectory();
        if (cacheDirectory != null) {
            File[] files = cacheDirectory.listFiles();
            if (files == null) {
                return;
            }
            AppLog.log("Touch and Retouch", "List of files to delete " + files.length);
            for (int i = 0; i < files.length; i++) {
                AppLog.log("Touch and Retouch", "File " + i + " " + files[i].getPath());
                if (!files[i].delete()) {
                    AppLog.log("Touch and Retouch", "File wasn't deleted : " + files[i].getPath());
                }
            }
        }
    }

    /**
     * Serves gallery picks: the content URI travels as the Intent data, and the editor's result
     * returns under REQUEST_EDIT.
     */
    public void openEditorFromUri(Uri uri) {
        Intent intent = new Intent();
        intent.setClass(this, TouchRetouchActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Serves picker results: the values travel as extras, and the result also returns under
     * REQUEST_EDIT.
     */
    public void openEditorFromPath(String path, String orientation, int source) {
        Intent intent = new Intent();
        intent.setClass(this, TouchRetouchActivity.class);
        intent.putExtra("picsource", source);
        intent.putExtra("picpath", path);
        intent.putExtra("picorient", orientation);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPhotoSelected(String path, String orientation, int source) {
        openEditorFromPath(path, orientation, source);
    }

    /**
     * The message is not shown; the user sees the generic text_error dialog instead.
     */
    @Override
    public void onCameraError(String message) {
        showDialog(DIALOG_ERROR);
    }

    /**
     * The framework calls this the first time showDialog uses an id and reuses the built dialog on
     * later calls with that id. Unknown ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ERROR) {
            return new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.text_error))
                    .setPositiveButton(getString(R.string.text_btn_ok), null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("Touch and Retouch", "OnactivityResult firstPage");
        switch (requestCode) {
            case PhotoPicker.REQUEST_GALLERY:
                AppLog.log("Touch and Retouch", "PICK_IMAGE_REQUEST");
                if (resultCode == RESULT_OK) {
                    // The chooser returns the picked image's URI as the result data, and that URI
                    // becomes the editor's input.
                    openEditorFromUri(data.getData());
                }
                break;
            case REQUEST_EDIT:
                // Result 1 from the editor is passed on unchanged and this screen closes, so its
                // own caller also sees 1. Any other code keeps this screen open.
                if (resultCode == 1) {
                    AppLog.log("Touch and Retouch", "Finish Activity");
                    setResult(1);
                    finish();
                }
                if (resultCode == RESULT_CANCELED) {
                    AppLog.log("Touch and Retouch", "resultCode canceled");
                }
                break;
            case PhotoPicker.REQUEST_CAMERA:
                // A cancelled capture is dropped here and never reaches the picker.
                if (resultCode == RESULT_OK) {
                    this.photoPicker.handleCameraResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the App_Exit screen and closes this one, instead of only finishing.
        startActivity(new Intent(this, App_Exit.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by identity against each button in the layout. The checks are
        // independent, but a view has one id, so at most one of them matches.
        if (v == findViewById(R.id.CameraBtn)) {
            onCameraClicked();
        }
        if (v == findViewById(R.id.GalleryBtn)) {
            onGalleryClicked();
        }
        if (v == findViewById(R.id.RateBtn)) {
            // The market: link needs a store app. When none handles it, ActivityNotFoundException
            // switches to the web page for the same package.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_first);
        instance = this;
        // The init methods look up views, so they must run after setContentView.
        initBanner();
        initToolbar();
        initPicker();
        AppLog.log("Touch and Retouch", "locale = " + Locale.getDefault().getLanguage());
        // Portrait is forced below API 11, and from API 13 on screens whose smallest width is
        // under 600dp. API 11 and 12 and larger screens keep the default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AppLog.log("Touch and Retouch", "sdk_int < 11");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            AppLog.log("Touch and Retouch", "sdk_int >>>> 11");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                AppLog.log("Touch and Retouch", "sdk_int >>>> 13");
                if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                    AppLog.log("Touch and Retouch", "smallestScreenWidthDp 600");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        deleteCacheFiles();
        super.onDestroy();
    }

    /**
     * Registers this screen as the click listener of the three buttons and as the picker's
     * callback. onClick and onActivityResult use photoPicker, so this must run before any tap or
     * camera result.
     */
    protected void initPicker() {
        findViewById(R.id.CameraBtn).setOnClickListener(this);
        findViewById(R.id.GalleryBtn).setOnClickListener(this);
        findViewById(R.id.RateBtn).setOnClickListener(this);
        this.photoPicker = new PhotoPicker();
        this.photoPicker.setCallback(this);
    }

    /**
     * Returns the ".temp" path, first creating that folder and any missing parents.
     */
    public String createTempDirectory() {
        String path = Environment.getExternalStorageDirectory() + File.separator + "Touch and Retouch" + File.separator + ".temp";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_open_source_title)), PhotoPicker.REQUEST_GALLERY);
    }
}
