/*
 * Opens Activity_Share with the activity's sourceFile as a "pathimage" URI string once the
 * interstitial ad is closed. Load failures and successful loads need no action.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

class ShareAdListener extends AdListener
{
    final TouchRetouchActivity activity;

    ShareAdListener(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdClosed()
    {
        Intent intent = new Intent(activity, Activity_Share.class);
        // Reads sourceFile when the ad closes, so it is the path SaveNameDialogListener set before
        // showing the ad.
        intent.putExtra("pathimage", Uri.fromFile(activity.sourceFile).toString());
        activity.startActivity(intent);
    }
    
    @Override
    public void onAdFailedToLoad(int i)
    {
        
    }    
    @Override
    public void onAdLoaded()
    {
       
    }
}
