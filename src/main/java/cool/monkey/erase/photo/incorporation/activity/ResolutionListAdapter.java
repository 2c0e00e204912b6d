/*
 * List adapter whose rows are all disabled except the last; with 3 entries only position 2 takes
 * taps, and an empty list enables nothing because position never equals -1.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class ResolutionListAdapter extends ArrayAdapter {

    final DialogResolutionActivity activity;
    public ResolutionListAdapter(DialogResolutionActivity activity, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == getCount() - 1;
    }
}
