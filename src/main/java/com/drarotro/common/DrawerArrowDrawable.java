/*
 * Draws three lines, each blended by the shared parameter between a bar of the menu shape and the
 * matching stroke of the arrow. The canvas is rotated about the centre of the bounds and scaled
 * from a 24-unit box. Each setter changes the parameter, the flip or the paint and then
 * invalidates, so the host redraws with the new state.
 */
package com.drarotro.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Toolbar navigation icon that morphs from the three-bar menu icon (parameter 0) to a back arrow
 * (parameter 1) while turning half a circle. With flip set the turn runs the other way, so closing
 * keeps spinning in the same direction as opening did.
 */
public class DrawerArrowDrawable extends Drawable {

	// Geometry in dp inside a 24dp box. Bars: top, middle, bottom as {x1, y1, x2, y2}.
	private static final float SIZE = 24f;
	/**
	 * The width is set once on the paint but applied after canvas.scale, so the line grows with
	 * the drawn size: bounds of 72 px give scale 3 and a 6 px stroke.
	 */
	private static final float STROKE = 2f;
	private static final float[][] MENU_BARS = {
			{3f, 6f, 21f, 6f},
			{3f, 12f, 21f, 12f},
			{3f, 18f, 21f, 18f}
	};
	// Arrow pointing right before the turn: upper barb, shaft, lower barb.
	private static final float[][] ARROW_BARS = {
			{13f, 5f, 20f, 12f},
			{4f, 12f, 20f, 12f},
			{13f, 19f, 20f, 12f}
	};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private float parameter = 0f;
	private boolean flip = false;

	public DrawerArrowDrawable(Resources resources) {
		density = resources.getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setColor(Color.BLACK);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	/**
	 * 0 is the menu icon, 1 the arrow; values outside are clamped.
	 */
	public void setParameter(float parameter) {
		this.parameter = Math.max(0f, Math.min(1f, parameter));
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The smaller side sets the scale, so the box stays square: 96 by 72 px gives 72 / 24 = 3.
		float scale = Math.min(bounds.width(), bounds.height()) / SIZE;
		// At parameter 0.5 the angle is 90 normally and 270 with flip. At the ends both settings
		// give the same pose (0 or 360, and 180), so toggling flip there causes no jump.
		float rotation = flip ? 360f - 180f * parameter : 180f * parameter;

		canvas.save();
		// Moving to the centre before rotating makes the turn pivot on the icon's centre; the last
		// translate then puts box point (12, 12) at that centre.
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		canvas.rotate(rotation);
		canvas.scale(scale, scale);
		canvas.translate(-SIZE / 2f, -SIZE / 2f);
		// Bars and arrow strokes are paired by index, so both tables need the same length and
		// order.
		for (int i = 0; i < MENU_BARS.length; i++) {
			float[] from = MENU_BARS[i];
			float[] to = ARROW_BARS[i];
			canvas.drawLine(lerp(from[0], to[0]), lerp(from[1], to[1]),
					lerp(from[2], to[2]), lerp(from[3], to[3]), paint);
		}
		canvas.restore();
	}

	private float lerp(float from, float to) {
		// The top bar's x1 runs from 3 to 13, so at parameter 0.5 it is 3 + 10 * 0.5 = 8.
		return from + (to - from) * parameter;
	}

	@Override
	public int getIntrinsicWidth() {
		// Gives 24 dp in pixels, rounded: density 1.5 gives 36.
		return Math.round(SIZE * density);
	}

	@Override
	public int getIntrinsicHeight() {
		return Math.round(SIZE * density);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, because only the strokes are painted and the rest of the bounds stays
		// clear.
		return PixelFormat.TRANSLUCENT;
	}
}
