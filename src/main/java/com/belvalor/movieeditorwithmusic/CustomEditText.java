/*
 * Edit text whose inflation constructor always sets its typeface to the Selfies-Serif.otf font,
 * fetched through TypefaceCache by asset name.
 */
package com.belvalor.movieeditorwithmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.effects.TypefaceCache;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attr) {
        super(context, attr);
        int style = attr.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "textStyle", 0);
        setTypeface(TypefaceCache.loadTypeface("Selfies-Serif.otf", context));
    }
}
