// Stand-in for Google Mobile Ads (not served): an ad request (inert value).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
