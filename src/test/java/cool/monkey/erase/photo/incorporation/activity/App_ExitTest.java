/*
 * Robolectric tests of the exit page, which reach it the way a user does, through the start
 * screen's back key. serve runs a JDK HttpServer on the host and port of the feed URL, answering
 * each path with the matching file under a stubs folder. The first test checks the titles, an icon
 * loaded over HTTP and the description dialog. The second runs with no server and expects no list
 * and a working back button. Real threads are awaited by polling, and the main looper is advanced
 * by hand.
 */
package cool.monkey.erase.photo.incorporation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import cool.monkey.erase.photo.incorporation.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class App_ExitTest {

    /** Serves a stubs/ folder on the host and port of one of the app's URL settings. */
    static HttpServer serve(String folder, int urlSetting) throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(urlSetting));
        // Binding to the URL's own host and port lets the app's unchanged request reach this
        // server. A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path is appended to folder, so a request for /a/b reads folder/a/b. A
            // missing file throws inside the handler before any 200 is sent.
            byte[] body = Files.readAllBytes(Paths.get(folder, exchange.getRequestURI().getPath()));
            // The exact length is sent, so the body goes out with a fixed length rather than in
            // chunks.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Requests are then handled on the server's own thread, apart from the test thread.
        server.start();
        return server;
    }

    /** Opens the exit page through the start screen's back key and waits for the feed task. */
    private static App_Exit openExitPage() throws Exception {
        FirstPageActivity page = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        // The back key finishes the start screen and starts App_Exit, and that started intent is
        // then used to build the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        App_Exit exit = Robolectric.buildActivity(App_Exit.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The feed task ends by sending 0 (loaded) or 99 (failed) to the page's handler.
        for (int tries = 0; tries < 200 && !exit.handler.hasMessages(0) && !exit.handler.hasMessages(99); tries++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    @Test
    public void listsEveryAppOfTheFeedAndShowsADescription() throws Exception {
        HttpServer server = serve("stubs/feed", R.string.more_apps_url);
        try {
            App_Exit exit = openExitPage();
            ListView list = (ListView) exit.findViewById(R.id.exit_app_list);
            ListAdapter adapter = list.getAdapter();
            List<String> titles = new ArrayList<String>();
            for (int n = 0; n < adapter.getCount(); n++) {
                titles.add(((AppItem) adapter.getItem(n)).getTitle());
            }
            // Sorted because the page shows the apps in shuffled order, so only the set of titles
            // is fixed.
            Collections.sort(titles);
            assertEquals(Arrays.asList("Blue Weather", "Green Timer", "Red Notes"), titles);

            // Moves the main looper's clock on by 100 ms, so that queued layout work has run
            // before the first row is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.exit_page_appicon);
            // The image loader fetches the icon on its own threads. Each pass sleeps 25 ms and
            // idles the looper to deliver the result, for at most 2.5 seconds.
            for (int tries = 0; tries < 100 && icon.getDrawable() == null; tries++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("the row's icon is loaded from the feed", icon.getDrawable());
            // Read before the click, so its description can be compared with the dialog's message.
            AppItem first = (AppItem) adapter.getItem(0);
            shadowOf(list).performItemClick(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(first.getDescription(), shadowOf(dialog).getMessage().toString());
            // OK is pressed and the looper is idled, so the dismiss has run before isShowing is
            // checked.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        } finally {
            // Stopped with no delay in every case, so the port is free for the next test that
            // calls serve.
            server.stop(0);
        }
    }

    @Test
    public void withoutAFeedTheListStaysEmptyAndTheButtonGoesBack() throws Exception {
        // With no server started, the adapter is expected never to be set, so getAdapter returns
        // null rather than an empty adapter.
        App_Exit exit = openExitPage();
        assertNull(((ListView) exit.findViewById(R.id.exit_app_list)).getAdapter());

        // The back button must work even when the page shows no list.
        exit.findViewById(R.id.exit_back_btn).performClick();
        assertEquals(FirstPageActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
