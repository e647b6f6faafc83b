/*
 * Wraps each loaded bitmap in a drawable that paints it through a shader into a shape fitted to
 * the drawable's bounds, then may fade the view in. display builds one ShapeDrawable per bitmap:
 * its constructor fixes the source rectangle, onBoundsChange maps that rectangle onto the bounds
 * (less an outer border, squared for a circle) and works out the border rectangle, and draw paints
 * the shape and then the border. Shape, radius, border strength, outer flag and fade time are
 * final and read by every drawable of one displayer.
 */
package com.weibo.imageloader.support.core.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Draws the bitmap clipped to a shape, with an optional border inside its edge or around it, and
 * fades it in over limit ms when it was not taken from the memory cache (limit 0 means no fade).
 */
public class ShapeDisplayer implements BitmapDisplayer {
	/**
	 * Shape codes tested by the drawable; RECT and ROUNDED both draw a round rect, RECT with a
	 * corner radius of 0.
	 */
	static final int RECT = 0;
	static final int ROUNDED = 1;
	static final int CIRCLE = 2;
	static final int OVAL = 3;

	private final int shape;
	private final int radius;
	private final int strength;
	/**
	 * When true the border sits outside the bitmap: the bitmap is inset by strength on every side
	 * and the intrinsic size grows by 2 * strength.
	 */
	private final boolean outer;
	private final int limit;

	ShapeDisplayer(int shape, int radius, int strength, boolean outer, int limit) {
		this.shape = shape;
		this.radius = radius;
		this.strength = strength;
		this.outer = outer;
		this.limit = limit;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new ShapeDrawable(bitmap));
		// The fade needs a positive limit and a source other than the memory cache, so a cached
		// image appears at once.
		if (limit > 0 && loadedFrom != LoadedFrom.MEMORY_CACHE) {
			FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), limit);
		}
	}

	/**
	 * Shrinks r about its centre to its largest square; e.g. 200x100 loses (200-100)/2 = 50 on the
	 * left and right and 0 on top and bottom, leaving 50..150 by 0..100.
	 */
	private static void centerSquare(RectF r) {
		float side = Math.min(r.width(), r.height());
		r.inset((r.width() - side) / 2, (r.height() - side) / 2);
	}

	class ShapeDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final BitmapShader shader;
		private final RectF bitmapRect;
		private final RectF rect = new RectF();
		private final RectF borderRect = new RectF();

		ShapeDrawable(Bitmap bitmap) {
			// CLAMP repeats the edge pixels wherever the painted shape reaches past the mapped
			// bitmap area.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(strength);
			borderPaint.setColor(Color.WHITE);
			bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// For a circle only the centred square of the bitmap is the source, and the target is
			// squared too, so the FILL mapping below scales both axes alike and the circle is not
			// stretched.
			if (shape == CIRCLE) {
				centerSquare(bitmapRect);
			}
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			rect.set(bounds);
			if (outer) {
				rect.inset(strength, strength);
			}
			if (shape == CIRCLE) {
				centerSquare(rect);
			}
			Matrix matrix = new Matrix();
			matrix.setRectToRect(bitmapRect, rect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
			// A stroke is centred on its path, so moving the border rectangle by half the width
			// puts the whole stroke just inside rect (inner) or in the inset margin just outside
			// it (outer); e.g. strength 4 insets by 2 or outsets by 2.
			float half = outer ? -strength / 2f : strength / 2f;
			borderRect.set(rect);
			borderRect.inset(half, half);
		}

		@Override
		public void draw(Canvas canvas) {
			drawShape(canvas, rect, paint);
			if (strength > 0) {
				drawShape(canvas, borderRect, borderPaint);
			}
		}

		private void drawShape(Canvas canvas, RectF r, Paint p) {
			if (shape == CIRCLE || shape == OVAL) {
				canvas.drawOval(r, p);
			} else {
				float corner = shape == ROUNDED ? radius : 0;
				canvas.drawRoundRect(r, corner, corner, p);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			// The float width is truncated by the cast; for a circle it is the side of the centred
			// square.
			return (int) bitmapRect.width() + (outer ? 2 * strength : 0);
		}

		@Override
		public int getIntrinsicHeight() {
			return (int) bitmapRect.height() + (outer ? 2 * strength : 0);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha goes to both paints, while the colour filter below reaches only the bitmap
			// paint, not the border.
			paint.setAlpha(alpha);
			borderPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
