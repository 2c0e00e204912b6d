/*
 * Dialog button handler that asks the contest view screen to save to its folder, then shows a
 * short toast once saveToFolder has returned.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class SaveClickListener implements DialogInterface.OnClickListener {
    final ViewContestActivity activity;

    SaveClickListener(ViewContestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveToFolder();
        Toast.makeText(activity, "Saving file", Toast.LENGTH_SHORT).show();
    }
}
