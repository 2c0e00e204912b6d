/*
 * Walks the launch the way SplashscreenTest does, but prints instead of asserting. It fetches the
 * package's launch intent, grants whatever the splash asked for, then idles the main looper one
 * second at a time for up to 11 seconds until a real screen is started. That screen is built from
 * the started intent, its visible texts and buttons are printed, and its decor view is drawn into
 * a bitmap. NATIVE graphics mode lets draw() paint real pixels.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher as a person would, allowing the permissions it asks for, and
 * lets the clock run until the next screen shows; prints that screen's texts and saves a screenshot
 * to target/start-screen.png. Run alone: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage reads the launcher entry from the app manifest that
        // Robolectric loads.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is fixed as Splashscreen, and the launcher intent is only handed to it, so the
        // printed name echoes that class.
        Activity splash = Robolectric.buildActivity(Splashscreen.class, launcher).setup().get();
        System.out.println("Launcher: " + splash.getClass().getSimpleName());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        splash.onRequestPermissionsResult(100, asked, new int[asked.length]);
        Intent next = null;
        // The loop stops at the first started intent that names a component, or after 11 steps. If
        // none comes, next stays null and the build below throws NullPointerException.
        for (int second = 0; second < 11 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the permission request itself
            }
        }
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Idling runs layout and posted work, so the views printed and drawn are in their settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view was laid out with zero
        // width or height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the view tree depth first. It returns before the descent, so an invisible or gone view
     * hides its whole subtree. A Button is a TextView, so a button with text prints as text, and
     * only a clickable view without text prints its id as a button.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, such as one generated at run time.
            System.out.println("  button: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                print(((ViewGroup) view).getChildAt(n));
            }
        }
    }
}
