// Stand-in for the Google Mobile Ads SDK, which is not served: the ad click listener.
package com.google.android.gms.internal.ads;

public interface dkw {
}
