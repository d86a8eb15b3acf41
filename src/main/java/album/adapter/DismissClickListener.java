/*
 * Click listener that only dismisses the dialog it was given, used for the cancel image of the
 * set-as dialog.
 */
package album.adapter;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final  Dialog dialog;
    public DismissClickListener(AlbumAdapter albumAdapter, Dialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
