// Stand-in for the ad SDK's listener (no ad network here): a() loaded, a(int) failed, c() closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
