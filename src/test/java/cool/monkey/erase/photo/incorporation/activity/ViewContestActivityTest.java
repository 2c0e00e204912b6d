/*
 * Builds ViewContestActivity from two blank JPEG paths of the same size. It checks the size of the
 * preview bitmap in the ImageView, then saves through the button and the name dialog into the
 * "Touch and Retouch" folder and decodes the file back. A landscape pair (300x200) and a portrait
 * pair (400x535) lead to different templates, seen in the different saved sizes. NATIVE graphics
 * mode makes the saved pixels real, so colours can be checked.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewContestActivityTest {
    /**
     * contest1.jpg is the default name the save dialog offers in these tests.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Touch and Retouch/contest1.jpg");

    /**
     * Both pictures have the same size and are blank, so only the template's layout decides what
     * the composite looks like.
     */
    private ViewContestActivity compose(int width, int height) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewContestActivity.class)
                .putExtra(ViewContestActivity.EXTRA_START_PICTURE_PATH,
                        FirstPageActivityTest.writePicture("start.jpg", width, height).getPath())
                .putExtra(ViewContestActivity.EXTRA_FINISH_PICTURE_PATH,
                        FirstPageActivityTest.writePicture("finish.jpg", width, height).getPath());
        return Robolectric.buildActivity(ViewContestActivity.class, intent).setup().get();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves through the button and returns the composite read back from the file. */
    private Bitmap save(ViewContestActivity contest) {
        contest.findViewById(R.id.btnSaveToGallery).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static Bitmap shown(ViewContestActivity contest) {
        // Throws ClassCastException if the ImageView's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) contest.findViewById(R.id.contestPicView)).getDrawable()).getBitmap();
    }

    @Test
    public void composesALandscapePairOnItsTemplateAndSavesItFullSize() throws Exception {
        ViewContestActivity contest = compose(300, 200);
        // The 480x256 preview keeps the saved 1200x640 shape: 1200/480 = 640/256 = 2.5.
        assertEquals(480, shown(contest).getWidth());
        assertEquals(256, shown(contest).getHeight());

        Bitmap composite = save(contest);
        assertEquals(1200, composite.getWidth());
        assertEquals(640, composite.getHeight());
        // The (black) pictures cover the template's colour where they are drawn.
        assertTrue(Color.red(composite.getPixel(300, 250)) < 40);
        // The corner at (5, 5) is template, so its red stays above 100.
        assertTrue(Color.red(composite.getPixel(5, 5)) > 100);
        // A second point well to the right, (890, 390), also falls on a drawn picture.
        assertTrue(Color.red(composite.getPixel(890, 390)) < 40);
    }

    @Test
    public void composesAPortraitPairOnTheOtherTemplate() throws Exception {
        ViewContestActivity contest = compose(400, 535);
        assertEquals(480, shown(contest).getWidth());
        assertEquals(279, shown(contest).getHeight());
        contest.findViewById(R.id.btnSaveToGallery).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("mine");
        clickOk(dialog);
        // The typed name "mine" becomes mine.jpg in the same folder, and the portrait template
        // saves 1100 wide.
        assertEquals(1100, BitmapFactory.decodeFile(saved.getParent() + "/mine.jpg").getWidth());
    }

    @Test
    public void anExistingFileIsOverwrittenOnlyAfterAsking() throws Exception {
        ViewContestActivity contest = compose(300, 200);
        save(contest);
        // && stops early, so the empty file is made only after the real save was deleted. The zero
        // length then shows whether anything was written.
        assertTrue(saved.delete() && saved.createNewFile());

        contest.findViewById(R.id.btnSaveToGallery).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The file exists. Overwrite it?", shadowOf(overwrite).getMessage().toString());
        // Still empty while the overwrite question is open.
        assertEquals(0, saved.length());
        clickOk(overwrite);
        assertFalse(saved.length() == 0);
        // Confirming writes the full 1200-wide composite over the empty file.
        assertEquals(1200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
