/*
 * Binds app entries to list rows, showing each item's icon through the exit screen's image loader
 * and its title at a fixed text size. A row is inflated once and then reused, with its view holder
 * kept in the row's tag.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cool.monkey.erase.photo.incorporation.R;

import java.util.ArrayList;

class AppListAdapter extends ArrayAdapter {

    int layoutResId;
    Context context;
    ArrayList items = new ArrayList();
    final App_Exit exit;

    public AppListAdapter(App_Exit exit, Context context, int layoutResourceId, ArrayList data) {
        super(context, layoutResourceId, data);
        this.exit = exit;
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A fresh row has its child views looked up once; a recycled row reuses the holder stored
        // in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            // Assumes the context passed to the constructor is an Activity; any other Context
            // makes this cast throw.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            // The holder goes into a field on the exit screen rather than a local, so after each
            // call that field points at the row bound last.
            exit.holder = new ItemViewHolder();
            exit.holder.icon = row.findViewById(R.id.exit_page_appicon);
            exit.holder.name = row.findViewById(R.id.exit_page_appname);

            row.setTag(exit.holder);
        } else {
            exit.holder = (ItemViewHolder) row.getTag();
        }

        AppItem tag = (AppItem) items.get(position);
        exit.imageLoader.displayImage(tag.getIconUrl(), exit.holder.icon);
        exit.holder.name.setText(tag.getTitle());
        exit.holder.name.setTextSize(18);

        return row;
    }
}
