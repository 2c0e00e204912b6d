/*
 * Shows the strings from the "resol_items" extra as a tappable list in a dialog-style window with
 * an info icon, and closes on the first tap. The tap sets the result to OK with no data Intent and
 * stores the row index in the static selectedItem, so the chosen index can only be read from that
 * field.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cool.monkey.erase.photo.incorporation.R;

public class DialogResolutionActivity extends Activity implements AdapterView.OnItemClickListener {

  public static final String CLICKED_ITEM = "clicked_item";
  public static int selectedItem = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_LEFT_ICON);
    setContentView(R.layout.dialog_resolution);
    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
    ListView resolutionList = this.findViewById(R.id.resol_list);
    resolutionList.setOnItemClickListener(this);
    resolutionList.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,getIntent().getStringArrayListExtra("resol_items")));
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    this.setResult(RESULT_OK);
    selectedItem = position;
    finish();
  }
}
