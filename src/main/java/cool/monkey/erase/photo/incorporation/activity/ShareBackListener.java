/*
 * Click handler that makes a view act like the system back key on Activity_Share.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.view.View;

class ShareBackListener implements View.OnClickListener
{
    final Activity_Share share;

    ShareBackListener(Activity_Share share)
    {
        this.share = share;
    }

    @Override
    public void onClick(View v)
    {   
        share.onBackPressed();
    }
}
