/*
 * Checks the permission flow of Splashscreen. On setup it asks for storage and camera under
 * request code 100. The tests call onRequestPermissionsResult directly with result arrays (0
 * granted, -1 denied) and read the toasts, dialogs and started intents. Time moves only when the
 * paused main looper is idled, so delays the splash posts run exactly when a test allows. The
 * fields startPending and adRequested are read directly to see whether the start and the ad load
 * took place.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {
    /**
     * Order matters: assertArrayEquals compares the requested permissions position by position.
     */
    private static final String[] BOTH = {WRITE_EXTERNAL_STORAGE, CAMERA};
    /**
     * -1 is PackageManager.PERMISSION_DENIED for each of the two permissions.
     */
    private static final int[] DENIED = {-1, -1};

    @Test
    public void grantedPermissionsOpenTheStartScreenThreeSecondsAfterTheAdFails() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(BOTH, request.requestedPermissions);
        // Popping this entry leaves the queue holding only activities the splash starts itself,
        // which the null check below relies on.
        shadowOf(splash).getNextStartedActivity(); // the permission request itself

        // Granting in the shadow first makes the app's own permission state agree with the
        // all-granted array passed next.
        shadowOf(splash.getApplication()).grantPermissions(BOTH);
        splash.onRequestPermissionsResult(100, BOTH, new int[] {0, 0});
        assertEquals("Please wait App will be start", ShadowToast.getTextOfLatestToast());
        // After 2900 ms nothing has started, and 200 ms more opens the start screen, so the start
        // lands between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.startPending);
        // Ten more seconds lets any later fallback timer fire. With startPending false it must not
        // start the screen a second time.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertNull("the 10 s fallback opens nothing twice", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedWithARationaleAsksAgainOnOkAndClosesOnCancel() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Only CAMERA answers true for the rationale, so the denial leads to the explaining dialog
        // rather than the settings toast.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        splash.onRequestPermissionsResult(100, BOTH, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required for this app",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Storage is granted before OK is pressed, so the repeated request must name CAMERA alone.
        shadowOf(splash).grantPermissions(WRITE_EXTERNAL_STORAGE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, again.requestedPermissions);
        // No ad is requested while CAMERA is still missing.
        assertFalse(splash.adRequested);

        // A second CAMERA denial shows the dialog again, and its cancel button must close the
        // splash.
        splash.onRequestPermissionsResult(100, new String[] {CAMERA}, new int[] {-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void okLoadsTheAdOnceEverythingIsGranted() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Here storage carries the rationale. Both permissions are granted before OK, so OK has
        // nothing left to ask and goes on to the ad.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(100, BOTH, DENIED);
        shadowOf(splash).grantPermissions(BOTH);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.adRequested);
    }

    @Test
    public void deniedForGoodPointsToTheSettings() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // With no rationale for either permission the splash gives the settings toast and shows no
        // dialog.
        splash.onRequestPermissionsResult(100, BOTH, DENIED);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(splash.adRequested);
    }
}
