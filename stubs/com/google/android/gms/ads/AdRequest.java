// Stand-in for the Google Mobile Ads SDK's AdRequest (not served on Maven Central): a request with no
// targeting options.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
