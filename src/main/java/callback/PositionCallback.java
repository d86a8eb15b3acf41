/*
 * Single-method callback that receives an integer position when it changes.
 */
package callback;

public interface PositionCallback {
    void onPositionChanged(int position);
}
