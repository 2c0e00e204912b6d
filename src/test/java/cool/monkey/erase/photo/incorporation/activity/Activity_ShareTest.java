/*
 * Robolectric tests of the share screen. Before each test the screen is opened on a freshly
 * written 70x50 JPEG passed as a file Uri. The tests check the shown image, the share chooser's
 * intent, and the two ways back. NATIVE graphics mode decodes bitmaps for real, so their widths
 * can be compared.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_ShareTest {
    private File picture;
    private Activity_Share share;

    @Before
    public void open() throws Exception {
        picture = FirstPageActivityTest.writePicture("saved.jpg", 70, 50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Share.class)
                .putExtra("pathimage", Uri.fromFile(picture).toString());
        // setup runs the full create, start and resume sequence, so onCreate has decoded the
        // picture before each test.
        share = Robolectric.buildActivity(Activity_Share.class, intent).setup().get();
    }

    private void assertStartScreenOpensAndShareCloses() {
        // Takes the next activity started by share, so each test calls it once, after a single
        // action.
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(FirstPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void showsThePictureAndSharesItAsAContentUri() throws Exception {
        ImageView image = (ImageView) share.findViewById(R.id.share_image);
        assertEquals(70, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.btnShare).performClick();
        // The started intent is the chooser; the ACTION_SEND intent is inside it as EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme shows that the MediaStore copy is sent rather than the file Uri, and
        // decoding it back to width 70 shows it holds the same picture.
        assertEquals("content", stream.getScheme());
        assertEquals(70, BitmapFactory.decodeStream(share.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void theBackButtonOpensTheStartScreen() {
        share.findViewById(R.id.btnBack).performClick();
        assertStartScreenOpensAndShareCloses();
    }

    @Test
    public void theBackKeyOpensTheStartScreen() {
        // Called directly, the way the system calls it for the key.
        share.onBackPressed();
        assertStartScreenOpensAndShareCloses();
    }
}
