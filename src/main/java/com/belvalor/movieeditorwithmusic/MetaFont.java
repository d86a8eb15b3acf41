/*
 * Text view that, when inflated with XML attributes, sets its typeface to Selfies-Serif.otf,
 * loaded straight from the app assets on each construction.
 */
package com.belvalor.movieeditorwithmusic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    public static final int[] attrs = new int[]{android.R.attr.textSize, android.R.attr.text, android.R.attr.textColor};

    public MetaFont(Context context, AttributeSet atts) {
        super(context, atts);

        // Built without attributes, the view keeps its default typeface.
        if (atts != null) {
            TypedArray values = getContext().obtainStyledAttributes(atts, attrs);

            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Selfies-Serif.otf"));


            // The TypedArray goes back to the shared pool here and must not be touched afterwards.
            values.recycle();
        }
    }
}
