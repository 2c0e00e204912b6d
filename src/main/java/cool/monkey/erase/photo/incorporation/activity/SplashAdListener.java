/*
 * Drives the splash screen from interstitial ad events: shows the ad once it has loaded if a start
 * is still pending, opens the first page when the ad closes, and after a load failure waits 3000
 * ms and does the same through AdDelayedStartRunnable. Each path checks and then clears the shared
 * startPending flag, so only the first one to run launches the page.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class SplashAdListener extends AdListener {
    final Splashscreen splash;

    SplashAdListener(Splashscreen splashscreen) {
        splash = splashscreen;
    }

    @Override
    public void onAdLoaded() {
        if (splash.interstitialAd.isLoaded() && splash.startPending) {
            splash.interstitialAd.show();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // new Handler() binds to the calling thread's looper, so the runnable later runs on that
        // same thread.
        new Handler().postDelayed(new AdDelayedStartRunnable(this), 3000);
    }

    @Override
    public void onAdClosed() {
        if (splash.startPending) {
            final Intent firstPage = new Intent(splash, FirstPageActivity.class);
            splash.startPending = false;
            splash.startActivity(firstPage);
            splash.finish();
        }
    }
}
