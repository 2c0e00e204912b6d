/*
 * Dialog button handler that, on any button, shows the activity's DIALOG_SAVE_ERROR dialog,
 * chaining one dialog into the next.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class ShowErrorDialogListener implements DialogInterface.OnClickListener
{
	final TouchRetouchActivity activity;

    ShowErrorDialogListener(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.showDialog(TouchRetouchActivity.DIALOG_SAVE_ERROR);
    }
}
