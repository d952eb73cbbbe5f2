// Stand-in for the Google Mobile Ads SDK, which is not served: the ad listener.
package com.google.android.gms.ads;

public abstract class b_2 {
}
