/*
 * Text view that reads an integer fontType attribute and applies the matching typeface loaded from
 * the app's assets. TypefaceProvider maps index 1 and index 2 to their own files and sends every
 * other index to the default font. Loaded typefaces are cached by file name in a static map shared
 * by all callers, including DatePickerLayout.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.R;

import java.util.HashMap;

/**
 * Text view that applies a bundled font chosen by a style attribute.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontFromAttributes(context, attrs);
    }

    private void applyFontFromAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled once the value has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // When the font index is absent, 0 selects the default font.
        Typeface typeface = TypefaceProvider.getTypefaceByIndex(typedArray.getInt(R.styleable.CustomFontTextView_fontType, 0));
        setTypeface(typeface);
        typedArray.recycle();
    }

    public static class TypefaceProvider {

        /**
         * Keyed by asset file name, with entries never removed, so a font is created from assets
         * again only while its entry is absent.
         */
        private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

        public static Typeface getTypefaceByIndex(int typefaceIndex) {
            // Indices outside 1 and 2, such as 5 or -1, fall through to the same font as 0.
            switch (typefaceIndex) {
                case 1:
                    return loadTypeface("NotoSans-Regular.ttf");
                case 2:
                    return loadTypeface("DIN-BlackItalicAlt.otf");
                case 0:
                default:
                    return loadTypeface("Neo Sans Std Medium TR.otf");
            }
        }

        private static Typeface loadTypeface(String typefaceName) {
            Typeface typeface = typefaceCache.get(typefaceName);
            if (typeface == null) {
                try {
                    // Assets are read through App.getAppContext(), so the load does not depend on
                    // the context of the calling view.
                    typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), typefaceName);
                } catch (Exception e) {
                    // A failed load returns null and is not cached, so every later request for
                    // that name tries the asset again.
                    return null;
                }
                typefaceCache.put(typefaceName, typeface);
            }
            return typeface;
        }
    }
}
