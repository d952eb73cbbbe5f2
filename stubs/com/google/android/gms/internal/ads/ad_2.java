// Stand-in for the Google Mobile Ads SDK, which is not served: the interstitial behind i_2.
// There is no ad server: it keeps what it is handed and loads nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;

import listeners.AdCloseListener;
import listeners.AdEventListener;

public final class ad_2 {
    public final Context context;
    public b_2 adListener;
    public dkw clickListener;
    public Bundle request;
    public AdEventListener adEventListener;
    public AdCloseListener adCloseListener;
    public String adUnitId;
    public boolean immersive;
    public boolean muted;

    public ad_2(Context context) {
        this.context = context;
    }

    public void a(b_2 listener) {
        adListener = listener;
    }

    public void a(dkw listener) {
        clickListener = listener;
    }

    public void a(Bundle request) {
        this.request = request;
    }

    public void a(AdEventListener listener) {
        adEventListener = listener;
    }

    public void a(AdCloseListener listener) {
        adCloseListener = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean immersive) {
        this.immersive = immersive;
    }

    public boolean a() {
        return false;
    }

    public Bundle b() {
        return request;
    }

    public void b(boolean muted) {
        this.muted = muted;
    }

    public void c() {
    }
}
