/*
 * Moves the splash screen to the first page once; because startPending is cleared before the
 * launch, the ad callbacks and the delayed runnable cannot open the page a second time.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;

class StartFirstPageRunnable implements Runnable {
	final Splashscreen splash;
	StartFirstPageRunnable(Splashscreen splashscreen) {
		this.splash = splashscreen;
	}

	@Override
	public void run() {
		if (splash.startPending) {
			final Intent firstPage = new Intent(splash, FirstPageActivity.class);
			splash.startPending = false;
			splash.startActivity(firstPage);
			splash.finish();
		}
	}

}
