/*
 * Wraps a single ad_2 built from the given Context and forwards each call to it, sometimes under a
 * different method name: b() reaches c(), and c() reaches b(). The listener setter can register
 * the same object twice, once as a b_2 and once as a dkw.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.ad_2;
import com.google.android.gms.internal.ads.dkw;

import listeners.AdCloseListener;
import listeners.AdEventListener;

public final class i_2 {
    private final ad_2 a;

    public i_2(Context context) {
        this.a = new ad_2(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final void a(b_2 listener) {
        this.a.a(listener);
        // A listener that also implements dkw is registered under that type as well, and null
        // clears both registrations. A non-null listener that is not a dkw leaves any earlier dkw
        // registration in place.
        if (listener != null && (listener instanceof dkw)) {
            this.a.a((dkw) listener);
        } else if (listener == null) {
            this.a.a((dkw) null);
        }
    }

    public final void a(d_2 request) {
        // Only the value returned by request.a() is passed on, not the request itself.
        this.a.a(request.a());
    }

    public final void a(AdEventListener adEventListener) {
        this.a.a(adEventListener);
    }

    public final void a(AdCloseListener adCloseListener) {
        this.a.a(adCloseListener);
    }

    public final void a(String str) {
        this.a.a(str);
    }

    // The argument is ignored; true is always passed on.
    public final void a(boolean z) {
        this.a.a(true);
    }

    public final boolean a() {
        return this.a.a();
    }

    public final void b() {
        this.a.c();
    }

    public final void b(boolean z) {
        this.a.b(z);
    }

    public final Bundle c() {
        return this.a.b();
    }
}
