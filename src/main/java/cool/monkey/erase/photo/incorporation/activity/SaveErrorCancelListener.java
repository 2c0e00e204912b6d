/*
 * Negative-button handler of TouchRetouchActivity's save-error dialog 502. Choosing it starts
 * nothing, so the picture stays unsaved until the user saves again.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog's button still closes it.
 */
class SaveErrorCancelListener
  implements DialogInterface.OnClickListener
{
	final TouchRetouchActivity activity;

    SaveErrorCancelListener(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
