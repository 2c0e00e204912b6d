/*
 * Checks ReviewCodeManager against the shared preferences file NewsPrefs. Wrong, expired and
 * server-refused codes must leave the trial inactive and store nothing. md5 must print each byte
 * in hex with no leading zero, and a device id that is not listed must not be authorized.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import cool.monkey.erase.photo.incorporation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviewCodeManagerTest {
    /**
     * Robolectric gives each test a fresh application, so NewsPrefs starts empty and the null
     * checks below see only what the test itself wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String storedCode() {
        // Mode 0 is MODE_PRIVATE, and null is the answer when no code was ever stored.
        return context.getSharedPreferences("NewsPrefs", 0).getString("pref_review_code", null);
    }

    @Test
    public void withoutACodeTheTrialIsOverAndNothingIsEntered() {
        assertFalse(ReviewCodeManager.isTrialActive(context));
        assertFalse(ReviewCodeManager.isCodeEntered(context));
    }

    @Test
    public void aWrongCodeIsRefusedAndNotStored() {
        assertFalse(ReviewCodeManager.applyReviewCode("not-a-code", context));
        assertNull(storedCode());
    }

    @Test
    public void anExpiredCodeIsRefusedAndKeepsTheTrialOver() {
        // A June code: its limit date lies in the past.
        String expired = ReviewCodeManager.md5("June3examplecorpTouch and Retouch").substring(24);
        // Padding the code with spaces checks that the refusal also holds for input as a person
        // might type it.
        assertFalse(ReviewCodeManager.applyReviewCode(" " + expired + " ", context));
        assertNull(storedCode());
        // The expired code is written straight into the preferences, bypassing applyReviewCode, so
        // isTrialActive has to judge a stored code by its date.
        context.getSharedPreferences("NewsPrefs", 0).edit().putString("pref_review_code", expired).commit();
        assertFalse(ReviewCodeManager.isTrialActive(context));
    }

    @Test
    public void md5IsTheHexDigestWithoutLeadingZerosPerByte() {
        // Dropping a leading zero per byte makes the digest 31 characters long here instead of 32,
        // so index 24 in the expired-code test is counted on such shortened strings.
        assertEquals("90150983cd24fb0d6963f7d28e17f72", ReviewCodeManager.md5("abc"));
    }

    @Test
    public void anUnknownDeviceIsNotAuthorized() {
        // Sets Settings.Secure.ANDROID_ID for this test to a value that isDeviceAuthorized must
        // refuse.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertFalse(ReviewCodeManager.isDeviceAuthorized(context));
    }

    @Test
    public void theReviewCodeServerRefusesACodeAndNothingIsStored() throws Exception {
        // The server is stopped in finally so a failing assertion cannot leave it running. stop(0)
        // does not wait for open exchanges.
        HttpServer server = App_ExitTest.serve("stubs/promo", R.string.promo_codes_url);
        try {
            assertFalse(ReviewCodeManager.verifyRemoteCode("a code", context));
        } finally {
            server.stop(0);
        }
        // A refused code must leave both pref_value1 and pref_value2 unset.
        assertNull(context.getSharedPreferences("NewsPrefs", 0).getString("pref_value1", null));
        assertNull(context.getSharedPreferences("NewsPrefs", 0).getString("pref_value2", null));
    }
}
