/*
 * Robolectric tests that drive i_2 only through its public calls and check the effect on its
 * delegate, which is read from the private field a by reflection. They also check s_2.a's mapping
 * from ToggleValue and the null checks on context and request.
 */
package com.pelnotra.musicmedia.portraitmodecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.ads.s_2;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.i_2;
import com.google.android.gms.internal.ads.ad_2;
import com.google.android.gms.internal.ads.dkw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import listeners.AdCloseListener;
import listeners.AdEventListener;
import toggles.ToggleValue;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Being both a b_2 and a dkw, it is expected to land in both adListener and clickListener.
     */
    private static class ClickingListener extends b_2 implements dkw {
    }

    @Test
    public void togglesMapToTheirStateAndNullToDefault() {
        assertEquals(s_2.DEFAULT, s_2.a(null));
        assertEquals(s_2.DEFAULT, s_2.a(ToggleValue.DEFAULT));
        assertEquals(s_2.ON, s_2.a(ToggleValue.ON));
        assertEquals(s_2.OFF, s_2.a(ToggleValue.OFF));
    }

    @Test
    public void interstitialHandsEachCallToItsDelegate() {
        i_2 ad = new i_2(RuntimeEnvironment.getApplication());
        ad_2 delegate = ReflectionHelpers.getField(ad, "a");

        ClickingListener clicking = new ClickingListener();
        ad.a(clicking);
        assertSame(clicking, delegate.adListener);
        assertSame(clicking, delegate.clickListener);
        // A b_2 that is not a dkw is expected to replace adListener but leave clickListener on the
        // previous one.
        b_2 plain = new b_2() {
        };
        ad.a(plain);
        assertSame(plain, delegate.adListener);
        assertSame(clicking, delegate.clickListener);
        // The cast picks the b_2 overload; null is expected to clear both fields.
        ad.a((b_2) null);
        assertNull(delegate.adListener);
        assertNull(delegate.clickListener);

        Bundle extras = new Bundle();
        ad.a(new d_2(extras));
        assertSame(extras, ad.c());
        AdEventListener events = new AdEventListener() {
        };
        ad.a(events);
        assertSame(events, delegate.adEventListener);
        AdCloseListener close = new AdCloseListener() {
        };
        ad.a(close);
        assertSame(close, delegate.adCloseListener);
        ad.a("unit");
        assertEquals("unit", delegate.adUnitId);
        // The flag passed here and the immersive field are expected to be opposite: false gives
        // true.
        ad.a(false);
        assertTrue(delegate.immersive);
        ad.b(true);
        assertTrue(delegate.muted);
        assertFalse(ad.a());
    }

    @Test
    public void nullContextAndNullRequestThrow() {
        // The exact message is checked, so changed wording fails the test.
        NullPointerException e = assertThrows(NullPointerException.class, () -> new i_2(null));
        assertEquals("Context cannot be null", e.getMessage());
        i_2 ad = new i_2(RuntimeEnvironment.getApplication());
        // The cast chooses the d_2 overload among the single-argument a calls.
        assertThrows(NullPointerException.class, () -> ad.a((d_2) null));
    }
}
