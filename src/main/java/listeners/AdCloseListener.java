/*
 * Has no methods, so an empty anonymous class implements it.
 */
package listeners;

public interface AdCloseListener {
}
