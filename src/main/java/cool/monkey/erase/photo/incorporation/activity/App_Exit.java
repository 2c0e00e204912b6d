/*
 * Builds the exit page. onCreate sets up the process-wide image loader and starts
 * LoadShuffledItemsTask with this activity. loadAppList fills appItems from the remote feed, and
 * showAppList puts a given list on screen with a click listener. Tapping a row opens a dialog with
 * that app's description, closed by its OK button. The back button is handled by
 * ExitToFirstPageListener.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cool.monkey.erase.photo.incorporation.R;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Exit page: lists the apps of the more-apps feed in a shuffled order.
 */
public class App_Exit extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Raw lists; the cast in onItemClick relies on every item the adapter holds being an AppItem.
     */
    ArrayList appItems = new ArrayList();
    ArrayList shuffledItems = new ArrayList();
    ArrayList shuffledIndexes = new ArrayList();
    /**
     * Final, so the task started in onCreate and the page share the same handler for the
     * activity's whole life.
     */
    final ExitHandler handler = new ExitHandler(this);
    ItemViewHolder holder;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_exit);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton, so this setup applies to every later getInstance caller in
        // the process.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        findViewById(R.id.exit_back_btn).setOnClickListener(new ExitToFirstPageListener(this));
        new LoadShuffledItemsTask(this).execute();
    }

    /**
     * Reads the feed's app elements (title, description, icon) into appItems.
     */
    void loadAppList() throws IOException, ParserConfigurationException, SAXException {
        // Fetching and parsing happen on the calling thread, so this must run off the main thread.
        // Any I/O or XML error is passed to the caller, and the items added before it stay in
        // appItems.
        Document document = FirstPageActivity.fetchDocument(getString(R.string.more_apps_url));
        NodeList apps = document.getElementsByTagName("app");
        for (int n = 0; n < apps.getLength(); n++) {
            Element app = (Element) apps.item(n);
            AppItem item = new AppItem();
            // Each app element needs title, description and icon children. A missing one makes
            // item(0) null, getTextContent then throws, and the rest of the list is skipped.
            item.setTitle(app.getElementsByTagName("title").item(0).getTextContent());
            item.setDescription(app.getElementsByTagName("description").item(0).getTextContent());
            item.setIconUrl(app.getElementsByTagName("icon").item(0).getTextContent());
            appItems.add(item);
        }
    }

    void showAppList(ArrayList items) {
        ListView list = findViewById(R.id.exit_app_list);
        list.setAdapter(new AppListAdapter(this, this, R.layout.exit_app_row, items));
        list.setOnItemClickListener(this);
    }

    /**
     * A row opens a dialog with that app's description.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppItem item = (AppItem) parent.getItemAtPosition(position);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(item.getTitle())
                .setMessage(item.getDescription())
                .create();
        // The button is added after create, on the built dialog, so that DismissDialogListener can
        // be given that same dialog.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_btn_ok), new DismissDialogListener(this, dialog));
        dialog.show();
    }
}
