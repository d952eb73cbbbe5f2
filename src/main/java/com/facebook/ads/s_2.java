/*
 * Converts a ToggleValue into one of three states: ON and OFF map straight across, and null or any
 * other value gives DEFAULT.
 */
package com.facebook.ads;

import toggles.ToggleValue;

public enum s_2 {
    DEFAULT,
    ON,
    OFF;

    public static s_2 a(ToggleValue toggleValue) {
        if (toggleValue == null) {
            return DEFAULT;
        }
        switch (toggleValue) {
            case DEFAULT:
                return DEFAULT;
            case ON:
                return ON;
            case OFF:
                return OFF;
            default:
                return DEFAULT;
        }
    }
}
