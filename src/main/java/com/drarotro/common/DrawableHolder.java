/*
 * Holds one Drawable and one ImageView in static fields shared app-wide.
 */
package com.drarotro.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableHolder {
    public static Drawable drawable;
    public static ImageView imageView;
}
