/*
 * Declares nothing; AdSdkTest passes an empty anonymous implementation.
 */
package listeners;

public interface AdEventListener {
}
