// Stand-in for the ad SDK's request builder (no ad network here): a() builds the request.
package com.google.android.gms.ads;

public class f {
    public f a() {
        return this;
    }
}
