// Stand-in for the Facebook Audience Network SDK, which is not served: the interstitial ad.
// There is no ad server, so a load answers its listener with an error and no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h_2 implements a_2 {
    private final String placementId;
    private k_2 listener;

    public h_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(k_2 listener) {
        this.listener = listener;
    }

    /**
     * Always posts error 1000 and fetches nothing, whereas the SDK interstitial requests an ad.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(h_2.this, new c_2(1000, "No ad server for placement " + placementId));
                }
            }
        });
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
