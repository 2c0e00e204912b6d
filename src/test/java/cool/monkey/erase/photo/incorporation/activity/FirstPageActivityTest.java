/*
 * Drives FirstPageActivity under Robolectric. Each test starts a resumed screen and clicks its
 * buttons. It then reads the intents the screen started from its shadow, and feeds camera and
 * gallery results back with receiveResult. This checks that a picture reaches
 * TouchRetouchActivity, that destroying the screen empties its cache folder, and that result code
 * 1 from the editor closes the start screen. writePicture is package-visible so the editor and
 * contest tests can put a real JPEG on external storage too.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstPageActivityTest {
    /**
     * Kept beside the activity so a test can drive later lifecycle steps itself, as the cache test
     * does with destroy().
     */
    private ActivityController<FirstPageActivity> controller;
    private FirstPageActivity page;

    @Before
    public void open() {
        // setup() runs create, start, post-create, resume and visible, so every test begins on a
        // shown, clickable screen.
        controller = Robolectric.buildActivity(FirstPageActivity.class).setup();
        page = controller.get();
    }

    /**
     * Writes a blank bitmap of the given size as a JPEG at quality 90 under external storage.
     * Calling it again with the same name overwrites the earlier file.
     */
    static File writePicture(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * getNextStartedActivityForResult removes the entry it returns, so each call sees the next
     * intent that was started. Two clicks in a row therefore give the camera intent and then the
     * gallery intent.
     */
    private ShadowActivity.IntentForResult clickForResult(int buttonId) {
        page.findViewById(buttonId).performClick();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void startScreenShowsItsNameAndSendsEachButtonOn() {
        assertEquals("Erase Photo", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        ShadowActivity.IntentForResult camera = clickForResult(R.id.CameraBtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(PhotoPicker.REQUEST_CAMERA, camera.requestCode);
        // The camera intent must carry EXTRA_OUTPUT, the place the camera app is told to write the
        // photo.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        ShadowActivity.IntentForResult gallery = clickForResult(R.id.GalleryBtn);
        // The gallery button starts a chooser, so the GET_CONTENT intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent chosen = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, chosen.getAction());
        assertEquals("image/*", chosen.getType());
        assertEquals(PhotoPicker.REQUEST_GALLERY, gallery.requestCode);

        page.findViewById(R.id.RateBtn).performClick();
        assertEquals("market://details?id=cool.monkey.erase.photo.incorporation",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void cameraResultOpensTheEditorWithThePicture() throws Exception {
        File picture = writePicture("taken.jpg", 40, 30);
        ShadowActivity.IntentForResult camera = clickForResult(R.id.CameraBtn);
        // Passing camera.intent makes the shadow call onActivityResult with the camera's request
        // code. The data is a file Uri of a picture that really exists.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TouchRetouchActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), editor.getStringExtra("picpath"));
        // The orientation travels as a String extra, "0" here, while the source travels as an int.
        assertEquals("0", editor.getStringExtra("picorient"));
        assertEquals(PhotoPicker.RESULT_CAMERA, editor.getIntExtra("picsource", 0));
    }

    @Test
    public void cameraResultsWithoutAUriStillAnswer() throws Exception {
        ShadowActivity.IntentForResult camera = clickForResult(R.id.CameraBtn);
        // A result with no Uri and no usable output path must give the text_error toast rather
        // than open the editor.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(page.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());

        // Changes Build.MANUFACTURER for the rest of this test. From here the camera intent's
        // EXTRA_OUTPUT is read as a String path, unlike the Parcelable checked in the first test.
        ShadowBuild.setManufacturer("HTC");
        camera = clickForResult(R.id.CameraBtn);
        File output = new File(camera.intent.getStringExtra(MediaStore.EXTRA_OUTPUT));
        // Moves the written picture to the path the camera was told to use, as a camera app would.
        assertTrue(writePicture("taken.jpg", 40, 30).renameTo(output));
        // With null data the screen can only find the photo through that output path, which must
        // come back as "picpath".
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("picpath"));
    }

    @Test
    public void galleryResultOpensTheEditorWithItsUri() {
        ShadowActivity.IntentForResult gallery = clickForResult(R.id.GalleryBtn);
        // This content Uri is never opened. The editor gets it unchanged as its data, not as a
        // "picpath" extra.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TouchRetouchActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(picked, editor.intent.getData());
        assertEquals(FirstPageActivity.REQUEST_EDIT, editor.requestCode);
    }

    @Test
    public void leavingDeletesTheFilesInTheCacheFolder() throws Exception {
        // The .cache folder is made inside the directory createTempDirectory returns.
        File cache = new File(page.createTempDirectory(), ".cache");
        File cached = new File(cache, "part.jpg");
        // && stops early, so createNewFile runs only when mkdir made the folder; mkdir gives false
        // if the folder already exists.
        assertTrue(cache.mkdir() && cached.createNewFile());
        // destroy() takes the activity through pause, stop and destroy, and the cached file must
        // be gone afterwards.
        controller.destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void resultOneFromTheEditorClosesTheStartScreen() {
        // The path is never written; only the editor intent this call starts matters.
        page.openEditorFromPath("/x.jpg", "0", PhotoPicker.RESULT_GALLERY);
        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        // Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0). On it the screen must finish
        // and hand 1 on as its own result code.
        shadowOf(page).receiveResult(editor, 1, null);
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
    }
}
