/*
 * Handles the choice from a two-item list dialog by mapping the clicked index to an activity
 * action.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class MenuChoiceListener
  implements DialogInterface.OnClickListener
{
	final TouchRetouchActivity activity;

    MenuChoiceListener(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        // Index 0 opens the gallery and index 1 calls resumeLoading; any other index does nothing.
        switch (item)
        {
            case 0:
                activity.openGallery();
                break;
            case 1:
                activity.resumeLoading();
                break;
            default:
                break;
        }
    }
}
