/*
 * Handles a tap on one mirror effect cell. It stores the tapped index in the adapter and in the
 * static VideoMirrorActivity.selectedPosition, reports it to the adapter's selectionListener, then
 * rebinds every cell so only the tapped one shows its checkmark.
 */
package app.mirror.effect;

import android.view.View;

import com.belvalor.movieeditorwithmusic.mirror.VideoMirrorActivity;

public class MirrorEffectClickListener implements View.OnClickListener {
    public final MirrorEffectAdapter adapter;
    public final int position;

    public MirrorEffectClickListener(MirrorEffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        adapter.selectionListener.onEffectSelected(adapter.selectedPosition);
        VideoMirrorActivity.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
