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
    public void a() {
        if (splash.interstitialAd.d() && splash.startPending) {
            splash.interstitialAd.g();
        }
    }

    @Override
    public void a(int errorCode) {
        new Handler().postDelayed(new AdDelayedStartRunnable(this), 3000);
    }

    @Override
    public void c() {
        if (splash.startPending) {
            final Intent firstPage = new Intent(splash, FirstPageActivity.class);
            splash.startPending = false;
            splash.startActivity(firstPage);
            splash.finish();
        }
    }
}
