package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

/**
 * Repeats the save dialog's steps: show progress, then queue a MODE_SAVE action.
 */
class RetryDialogListener
  implements DialogInterface.OnClickListener
{
	final TouchRetouchActivity activity;

    RetryDialogListener(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.showProgress();
        activity.queueTool(new ActionCode(activity,ActionCode.MODE_SAVE));
    }
}
