/*
 * Three states; AdSdkTest expects each to map to the s_2 constant of the same name.
 */
package toggles;

public enum ToggleValue {
    DEFAULT,
    ON,
    OFF
}
