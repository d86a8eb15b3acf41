package app.effects;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    public static HashMap<String, Typeface> typefaces = new HashMap();

    // Loads a typeface from the assets once and caches it; returns null when loading fails.
    public static Typeface loadTypeface(String assetPath, Context context) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            // Only successful loads are stored, so a failing path is retried on every call rather
            // than remembered.
            typefaces.put(assetPath, typeface);
            return typeface;
        } catch (Exception unused) {
            return null;
        }
    }
}
