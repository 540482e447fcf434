// Stand-in for Google Mobile Ads (not served): the status an initialization completes with.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{complete, no ad adapters (stand-in)}";
    }
}
