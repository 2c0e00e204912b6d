/*
 * Closes the dialog given to the constructor, which may differ from the one passed to onClick; the
 * button pressed makes no difference.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final App_Exit exit;
    private final AlertDialog dialog;

    DismissDialogListener(App_Exit exit, AlertDialog dialog) {
        this.exit = exit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
