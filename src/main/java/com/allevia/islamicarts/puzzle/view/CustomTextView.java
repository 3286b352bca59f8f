/*
 * Sets the typeface from assets in every constructor, so the font applies whether the view is
 * built in code or inflated from XML, with or without a default style.
 */
package com.allevia.islamicarts.puzzle.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's title font (assets fonts/font.ttf, as MainActivity.setCustomFont sets
 * on the main title); used for SubImage's header.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // A new Typeface is loaded for each view created; createFromAsset throws if the asset is
        // missing.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/font.ttf"));
    }
}
