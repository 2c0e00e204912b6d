// Stand-in for the ad SDK's interstitial (no ad network here): every load fails, and the failure
// reaches the listener on the main thread; d() (loaded) is always false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;

    public i(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(f request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean d() {
        return false;
    }

    public void g() {
    }
}
