/*
 * Caches a list row's icon and name views so recycled rows skip the view lookups.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView icon;
    TextView name;
}
