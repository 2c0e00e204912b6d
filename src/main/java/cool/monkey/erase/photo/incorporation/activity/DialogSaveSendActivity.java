/*
 * Offers a tap-to-pick list in a dialog-style window, filled from the "save_items" extra, with a
 * header that also shows the image size. A tap sets the result to OK with no data Intent, records
 * the row index in the static selectedItem and closes the window, just as the resolution dialog
 * does.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cool.monkey.erase.photo.incorporation.R;

public class DialogSaveSendActivity extends Activity implements AdapterView.OnItemClickListener {
  public static final String CLICKED_ITEM = "clicked_item";
  public static int selectedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_save_send);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        ListView saveList = this.findViewById(R.id.save_list);
        saveList.setOnItemClickListener(this);
        saveList.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,getIntent().getStringArrayListExtra("save_items")));

        // Missing "width" or "height" extras default to 0, so the header then ends in " (0x0)";
        // with 1920 and 1080 it ends in " (1920x1080)".
        int imW = getIntent().getIntExtra("width", 0);
        int imH = getIntent().getIntExtra("height", 0);
        TextView saveTitleText = this.findViewById(R.id.save_title);
        String title = getString(R.string.select_save_dialog_title) + " ("+imW+"x"+imH+")";
        saveTitleText.setText(title);
        // With the window title blanked, the header TextView is the only visible title.
        this.setTitle("");
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        setResult(RESULT_OK);
        selectedItem = position;
        finish();
    }
}
