/*
 * Closes the given dialog when tapped; MusicListAdapter uses it for the close icon of the set-as
 * dialog.
 */
package app.music.list;

import android.app.Dialog;
import android.view.View;

public class CancelDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogClickListener(MusicListAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
