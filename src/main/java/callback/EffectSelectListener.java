/*
 * Callback that EffectAdapter's click handler calls with the tapped row's index.
 */
package callback;

public interface EffectSelectListener {
    void onEffectSelected(int position);
}
