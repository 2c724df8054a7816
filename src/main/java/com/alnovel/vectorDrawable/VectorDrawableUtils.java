package com.alnovel.vectorDrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

/**
 * Loads a drawable (vector or bitmap) and tints it.
 */
public class VectorDrawableUtils {

    /**
     * Returns a mutated copy of the drawable tinted with the colour resource, or null when the
     * drawable does not exist.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawable, @ColorRes int colour) {
        Drawable d = AppCompatResources.getDrawable(context, drawable);
        if (d == null) {
            return null;
        }
        d = DrawableCompat.wrap(d).mutate();
        DrawableCompat.setTint(d, ContextCompat.getColor(context, colour));
        return d;
    }
}
