/*
 * Handles the splash dialog's buttons: positive hands over to showAdIfReady, negative requests
 * garbage collection and closes the splash screen, and any other button does nothing.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class SplashDialogListener implements DialogInterface.OnClickListener {
    final Splashscreen splash;
    SplashDialogListener(Splashscreen splashscreen) {
        this.splash = splashscreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                splash.showAdIfReady();
            break;
            case DialogInterface.BUTTON_NEGATIVE:    
                System.gc();
                splash.finish();
            break;
        }
    }
}
