// Stand-in for the Google Mobile Ads SDK, which is not served: an ad request and its extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class d_2 {
    private final Bundle extras;

    public d_2(Bundle extras) {
        this.extras = extras;
    }

    public Bundle a() {
        return extras;
    }
}
