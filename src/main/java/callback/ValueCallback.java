/*
 * Single-method callback that receives an integer value when it changes.
 */
package callback;

public interface ValueCallback {
    void onValueChanged(int value);
}
