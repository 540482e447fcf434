/*
 * A callback whose run does nothing, usable where a no-op action is required.
 */
package compress;

public class EmptyCallback {
    public void run() {

    }
}
