package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog's button still closes it.
 */
class NoOpClickListenerTwo
  implements DialogInterface.OnClickListener
{
	final TouchRetouchActivity activity;

    NoOpClickListenerTwo(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
