/*
 * Static helpers used across screens. They join strings into a String or a StringBuilder, build a
 * plain ad request, size a dialog window and then look up a view in it, and compare a string
 * resource with a piece of text.
 */
package app.common.text;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;

public class StringUtils {

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Sets the window size first, then returns the view with viewId, or null if the dialog has
     * none.
     */
    public static View findDialogView(Dialog dialog, int width, int height, int viewId) {
        dialog.getWindow().setLayout(width, height);
        return dialog.findViewById(viewId);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // A null part is appended as the text null.
            sb.append(part);
        }
        return sb.toString();
    }

    public static StringBuilder builderOf(String... parts) {
        return new StringBuilder(concat(parts));
    }

    public static StringBuilder numberedName(String name, int number, String extension) {
        return new StringBuilder(name).append(number).append(extension);
    }

    /**
     * Integer division truncates, so value 7500 with divisor 1000 appends 7.
     */
    public static String appendDivided(long value, long divisor, StringBuilder sb) {
        return sb.append(value / divisor).toString();
    }

    public static boolean equalsResString(Fragment fragment, int resId, String s) {
        return fragment.getString(resId).equals(s);
    }

    public static String escape(String s) {
        return s;
    }
}
