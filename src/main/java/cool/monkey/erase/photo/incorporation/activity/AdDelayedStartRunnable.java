/*
 * Posted by SplashAdListener after an ad fails to load; moves the splash screen to the first page
 * once, unless another path has already cleared startPending.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;

class AdDelayedStartRunnable implements Runnable {
    final SplashAdListener listener;
    AdDelayedStartRunnable(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.splash.startPending) {
            final Intent firstPage = new Intent(listener.splash, FirstPageActivity.class);
            // Cleared before the launch so that any later ad callback or runnable sees false and
            // does not open the page again.
            listener.splash.startPending = false;
            listener.splash.startActivity(firstPage);
            listener.splash.finish();
        }
    }
}
