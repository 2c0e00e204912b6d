/*
 * Dialog button handler that calls queueGenerateBitmap(false) on the activity, whichever button it
 * is attached to, ignoring whichButton.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final TouchRetouchActivity activity;

    ConfirmDialogListener(TouchRetouchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.queueGenerateBitmap(false);
    }
}
