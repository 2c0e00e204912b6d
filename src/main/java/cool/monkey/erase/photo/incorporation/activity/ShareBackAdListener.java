/*
 * Ad listener for Activity_Share. Load events are ignored. Closing the ad opens FirstPageActivity
 * and finishes the share screen, and so does Activity_Share calling onAdClosed itself when no ad
 * is ready.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class ShareBackAdListener extends AdListener {
    final Activity_Share share;

    ShareBackAdListener(Activity_Share share) {
        this.share = share;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(share, FirstPageActivity.class);
        share.startActivity(intent);
        share.finish();
    }
}
