/*
 * Runs the editor flow end to end. openEditor writes a JPEG, has the start screen build the editor
 * intent, and builds TouchRetouchActivity from it. chooseRow builds the list screens the editor
 * starts (size choice, save-or-send choice), taps a row and feeds the list's result code back.
 * Alert dialogs are read through ShadowAlertDialog. The tests cover the loaded size and turn, the
 * offered sizes, saving under a name in the "Touch and Retouch" folder with overwrite and failure
 * dialogs, and the handoff to the contest screen.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchRetouchActivityTest {
    /**
     * The editor saves here. Tests make, fill or block this folder before saving.
     */
    private final File saveDir = new File(Environment.getExternalStorageDirectory(), "Touch and Retouch");
    /**
     * Used only to build the editor intent the way the real start screen does.
     */
    private FirstPageActivity page;

    @Before
    public void openStartScreen() {
        page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
    }

    /** Opens the editor on a new picture as the start screen does, and lets it load. */
    private TouchRetouchActivity openEditor(int width, int height, String orientation) throws Exception {
        File picture = FirstPageActivityTest.writePicture("picture.jpg", width, height);
        // The picture is handed over as if it came from the gallery, with the orientation given as
        // a String.
        page.onPhotoSelected(picture.getPath(), orientation, PhotoPicker.RESULT_GALLERY);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        TouchRetouchActivity editor = Robolectric.buildActivity(TouchRetouchActivity.class, intent).setup().get();
        // Idling lets the editor's posted loading work run before the tests read currentBitmap or
        // the tooltip.
        idle();
        return editor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the list activity that the editor started and taps one of its rows. */
    private static void chooseRow(Activity caller, int row) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Picks the list class by the started component's name; any name not ending in
        // DialogResolutionActivity is taken as DialogSaveSendActivity.
        Class<? extends Activity> list = intent.getComponent().getClassName().endsWith("DialogResolutionActivity")
                ? DialogResolutionActivity.class : DialogSaveSendActivity.class;
        Activity dialog = Robolectric.buildActivity(list, intent).setup().get();
        ListView rows = (ListView) dialog.findViewById(list == DialogResolutionActivity.class ? R.id.resol_list : R.id.save_list);
        shadowOf(rows).performItemClick(row);
        assertTrue(dialog.isFinishing());
        // The original intent is passed back so the request code matches. Data is null, so the
        // chosen row reaches the editor only through the result code the list set.
        shadowOf(caller).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
        idle();
    }

    private static AlertDialog nameDialog(TouchRetouchActivity editor) {
        editor.findViewById(R.id.SaveBtn).performClick();
        // Row 0 of the save-or-send list is the one that leads to the name dialog; row 1 goes to
        // the contest screen.
        chooseRow(editor, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void opensThePictureTurnedAndFadesItsTooltip() throws Exception {
        // A 60x40 picture opened with "90" loads as 40x60, width and height swapped by the turn,
        // and the tooltip shows "40x60".
        TouchRetouchActivity editor = openEditor(60, 40, "90");
        assertEquals(40, editor.currentBitmap.getWidth());
        assertEquals(60, editor.currentBitmap.getHeight());
        assertEquals("40x60", text(editor, editor.toolTipId));

        // TimeoutTask runs on a Timer thread after 3 s of real time.
        for (int tries = 0; tries < 200 && editor.findViewById(editor.toolTipId).getVisibility() == View.VISIBLE; tries++) {
            // Polls up to 200 times 50 ms, about 10 s of real time. Each pass idles the looper so
            // the UI change posted from the Timer thread can run.
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.INVISIBLE, editor.findViewById(editor.toolTipId).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.BrushSizeLayout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ZoomSizeLayout).getVisibility());
        // After a further 600 ms of looper time the hidden tooltip's text is also cleared.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("", text(editor, editor.toolTipId));
    }

    @Test
    public void aLargePictureOffersItsSizesAndLoadsTheOneChosen() throws Exception {
        // Each offered size halves the one before: 1000x800, 500x400, 250x200, 125x100.
        TouchRetouchActivity editor = openEditor(1000, 800, "0");
        // peek leaves the intent queued so chooseRow can take it next.
        Intent offer = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("1000x800", "500x400", "250x200", "125x100"),
                offer.getStringArrayListExtra("resol_items"));
        chooseRow(editor, 2);
        assertEquals("250x200", text(editor, editor.toolTipId));
        // Row 2 is 250x200, a quarter of 1000 per side, so the decode sample size is 4.
        assertEquals(4, TouchRetouchActivity.decodeOptions.inSampleSize);
    }

    @Test
    public void backingOutOfTheSizesOffersToResumeOrOpenAnother() throws Exception {
        TouchRetouchActivity editor = openEditor(1000, 800, "0");
        Intent offer = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Cancelling the size list brings up a dialog with items. Item 1 must start the size list
        // again.
        shadowOf(editor).receiveResult(offer, Activity.RESULT_CANCELED, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(DialogResolutionActivity.class.getName(),
                shadowOf(editor).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Row 1 now loads the half size, 500x400.
        chooseRow(editor, 1);
        assertEquals("500x400", text(editor, editor.toolTipId));

        File other = FirstPageActivityTest.writePicture("other.jpg", 30, 20);
        // openGallery is called directly. The file Uri it gets back replaces imagePath, and the
        // small picture loads at its own 30x20.
        editor.openGallery();
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(other.getPath(), TouchRetouchActivity.imagePath);
        assertEquals("30x20", text(editor, editor.toolTipId));
    }

    @Test
    public void savesUnderATypedNameAndShowsTheShareScreen() throws Exception {
        TouchRetouchActivity editor = openEditor(60, 40, "0");
        AlertDialog dialog = nameDialog(editor);
        EditText name = (EditText) dialog.findViewById(R.id.username_edit);
        // The default name is photo1 when no photo1.jpg exists; with it present, the next test
        // expects photo2.
        assertEquals("photo1", name.getText().toString());
        name.setText("holiday");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        File saved = new File(saveDir, "holiday.jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outMimeType, outWidth and outHeight
        // without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(60, options.outWidth);
        assertEquals(40, options.outHeight);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
        // "pathimage" holds the file Uri as a string, not a plain path.
        assertEquals(Uri.fromFile(saved).toString(), share.getStringExtra("pathimage"));
    }

    @Test
    public void anExistingNameAsksFirstAndOkSavesOverIt() throws Exception {
        saveDir.mkdirs();
        File taken = new File(saveDir, "photo1.jpg");
        // An empty file, so after overwriting the non-zero content shows that the save really
        // replaced it.
        new FileOutputStream(taken).close();
        TouchRetouchActivity editor = openEditor(60, 40, "0");
        AlertDialog dialog = nameDialog(editor);
        EditText name = (EditText) dialog.findViewById(R.id.username_edit);
        assertEquals("photo2", name.getText().toString());
        name.setText("photo1");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The file exists. Overwrite it?", shadowOf(overwrite).getMessage().toString());
        // Still empty while the question is open, so nothing is written before the user confirms.
        assertEquals(0, taken.length());
        click(overwrite, DialogInterface.BUTTON_POSITIVE);
        assertEquals(60, BitmapFactory.decodeFile(taken.getPath()).getWidth());
    }

    @Test
    public void aFailedWriteShowsRetryWhichSaves() throws Exception {
        // A plain file where the save folder belongs makes the write fail.
        saveDir.delete();
        new FileOutputStream(saveDir).close();
        TouchRetouchActivity editor = openEditor(60, 40, "0");
        AlertDialog dialog = nameDialog(editor);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Can't save the picture", shadowOf(failed).getMessage().toString());
        // delete() gives true only if the blocking file was there. Removing it before Retry lets
        // the folder be made.
        assertTrue(saveDir.delete());
        click(failed, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(saveDir, "photo1.jpg").isFile());
    }

    @Test
    public void sendToContestOpensTheContestScreenWithBothPictures() throws Exception {
        TouchRetouchActivity editor = openEditor(60, 40, "90");
        editor.findViewById(R.id.SaveBtn).performClick();
        Intent chooser = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // The list is given the loaded width, 40 after the "90" turn.
        assertEquals(40, chooser.getIntExtra("width", 0));
        chooseRow(editor, 1);

        Intent contest = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewContestActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals(TouchRetouchActivity.imagePath, contest.getStringExtra(ViewContestActivity.EXTRA_START_PICTURE_PATH));
        File finish = new File(contest.getStringExtra(ViewContestActivity.EXTRA_FINISH_PICTURE_PATH));
        assertEquals(60, BitmapFactory.decodeFile(finish.getPath()).getHeight());
        // With orientation "90" the start orientation extra is 1.
        assertEquals(1, contest.getIntExtra(ViewContestActivity.EXTRA_START_PIC_ORIENT, 0));
        // The finish picture is written to its own file, 60 high as turned, and never replaces the
        // start picture.
        assertFalse(finish.getPath().equals(TouchRetouchActivity.imagePath));
    }
}
