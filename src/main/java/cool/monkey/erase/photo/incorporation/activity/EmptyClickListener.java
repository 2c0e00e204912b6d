/*
 * Dialog button handler that runs no action of its own, leaving the dialog to its default button
 * behaviour.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final ViewContestActivity activity;

    EmptyClickListener(ViewContestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { /* Do nothing */ }
}
