// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served on Maven Central): the state of
// the SDK's ad sources once started. There are none here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
