/*
 * Handles OK in a file-name dialog. It builds a .jpg path in a "Touch and Retouch" folder on
 * external storage from the typed text and stores it in the activity's sourceFile and fileName. It
 * then shows the overwrite dialog or starts saving. When saving, it shows progress and queues a
 * MODE_SAVE action. If the interstitial ad is loaded it shows the ad, whose closing opens the
 * share screen through ShareAdListener; otherwise it opens Activity_Share directly.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;

class SaveNameDialogListener implements DialogInterface.OnClickListener
{
	private final View view;
    final TouchRetouchActivity activity;

    SaveNameDialogListener(TouchRetouchActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Touch and Retouch";
        EditText nameText = view.findViewById(R.id.username_edit);
        // The typed text is used as is, with ".jpg" appended; for example, "beach" becomes
        // beach.jpg.
        String newName = nameText.getText().toString() + ".jpg";
        activity.sourceFile = new File(dirPath, newName);
        activity.fileName = newName;
        // An existing file goes to the overwrite dialog instead of saving.
        if(activity.sourceFile.exists())
        {
            activity.showDialog(TouchRetouchActivity.DIALOG_OVERWRITE);
        }
        else
        {
            activity.showProgress();
            activity.queueTool(new ActionCode(activity,ActionCode.MODE_SAVE));
            if(activity.interstitialAd.isLoaded())
            {
                activity.interstitialAd.show();
            }
            else
            {
                Intent intentShare = new Intent(activity, Activity_Share.class);
                intentShare.putExtra("pathimage", Uri.fromFile(activity.sourceFile).toString());
                activity.startActivity(intentShare);
            }
        }
    }
}
