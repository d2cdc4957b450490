/*
 * Draws a fixed vector shape, a filled path of cubic curves defined in a 26 by 26 unit viewport,
 * so that it fits the drawable's bounds. On each draw it works out one uniform scale from the
 * bounds and the viewport and centres the scaled square inside the bounds. It then rebuilds the
 * path in pixel coordinates and fills it in one opaque solid colour. The path and paint are
 * created once in the constructor and reconfigured on every draw call. The alpha and colour filter
 * setters have no effect.
 */
package com.sylara.velibici.ui.icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class VelibLogoDrawable extends Drawable {

	/**
	 * Viewport as left, top, right, bottom in the same units as the path coordinates below. Its
	 * width and height are both 26, so the drawing is square. Its origin is 0,0, so the
	 * viewport-offset translation in draw is zero unless these values change.
	 */
	private static final float[] VIEWPORT = new float[] { 0, 0, 26, 26 };
	/**
	 * The path and paint fields are reused by every draw call. Draw resets the path and sets every
	 * paint property it relies on before filling, so nothing from an earlier call carries over.
	 */
	private RectF mRectBuffer;
	private Matrix mMatrix;
	private Path mPath;
	private Paint mPaint;

	/**
	 * Allocates the reusable drawing objects once. The paint keeps its defaults until draw
	 * configures it.
	 */
	public VelibLogoDrawable() {
		mRectBuffer = new RectF();
		mMatrix = new Matrix();
		mPath = new Path();
		mPaint = new Paint();
	}

	@Override
	public void draw(Canvas canvas) {
		// Anti-aliasing smooths the curved edges, which matters most at small sizes near the 10
		// pixel minimum.
		mPaint.setAntiAlias(true);
		float viewportX = VIEWPORT[0];
		float viewportY = VIEWPORT[1];
		// With the current viewport this is 26 minus 0, that is 26, and the same holds for the
		// height below.
		float viewportWidth = VIEWPORT[2] - VIEWPORT[0];
		float viewportHeight = VIEWPORT[3] - VIEWPORT[1];
		Rect bounds = getBounds();

		// Nothing to draw for an empty viewport or empty bounds.
		if ((viewportHeight <= 0) || (viewportWidth <= 0) || (bounds.width() <= 0) || (bounds.height() <= 0)) {
			// Returning before canvas.save() keeps the save/restore pair balanced, and it avoids
			// dividing by a zero bounds height when computing the ratio.
			return;
		}

		// Paired with the restore at the end, so the translations and clip below do not leak into
		// whatever the caller draws next on this canvas.
		canvas.save();

		float scale;
		// Uniform scaling without cropping
        float boundsRatio = (float) bounds.width() / bounds.height();
        float argRatio = viewportWidth / viewportHeight;
		// When the ratios are equal the width branch runs, and both branches give the same scale
		// in that case.
		if (boundsRatio > argRatio) {
			// Scale based on height
            scale = bounds.height() / viewportHeight;
		} else {
			// Scale based on width
			scale = bounds.width() / viewportWidth;
		}
		// Rounded to whole pixels so the centring offsets and the clip rectangle fall on integer
		// values. For bounds of 40 by 100, width and height both round to 40, leaving
		// leftoverHeight 60 and a 30 pixel downward shift.
		int width = Math.round(scale * viewportWidth);
		int height = Math.round(scale * viewportHeight);
		// Whatever space the scaled viewport leaves over is split evenly on both sides to center
		// it. For bounds of 100 by 50, width and height round to 50, leaving leftoverWidth = 50 and
		// leftoverHeight = 0, so the drawing shifts 25 pixels right.
		int leftoverWidth = bounds.width() - width;
		int leftoverHeight = bounds.height() - height;
		// Start translating.
		canvas.translate(bounds.left, bounds.top);
		// Shifts by the scaled viewport origin so that viewport coordinate 0,0 lands at the start
		// of the fitted area. With the current VIEWPORT this moves by zero.
		canvas.translate(-Math.round(scale * viewportX), -Math.round(scale * viewportY));
		// Half the leftover goes before the drawing. An odd leftover such as 51 gives 25.5, which
		// Math.round turns into 26.
		canvas.translate(Math.round((float) leftoverWidth / 2), Math.round((float) leftoverHeight / 2));
		// Clips to the scaled square in the translated coordinate space. Some control points lie
		// just outside 0 to 26 (for example y = -0.013 or y = 26.087), and any part of the fill
		// that strays past the square edge is cut off.
		canvas.clipRect(0, 0, width, height);

		mPaint.setAlpha(255);
		mPaint.setAlpha(255);
		mPaint.setAlpha(255);
		mPaint.setAlpha(255);
		mPaint.setAlpha(255);
		mPaint.setAlpha(255);

		// Without the reset, each draw would append another copy of every contour to the same
		// path.
		mPath.reset();
		{
			// Each coordinate is a viewport unit multiplied by scale, so the path is built
			// directly in pixels, and only translation is applied through the canvas. This first
			// contour starts and ends at (6.8, 2.28699) and runs all the way around the viewport
			// edge.
			mPath.moveTo(6.8f * scale, 2.28699f * scale);
			mPath.cubicTo(6.7f * scale, 1.987f * scale, 6.6f * scale, 1.687f * scale, 7.0f * scale, 1.487f * scale);
			mPath.cubicTo(7.3f * scale, 1.28699f * scale, 7.5f * scale, 1.58699f * scale, 7.8f * scale, 1.78699f * scale);
			mPath.cubicTo(8.9f * scale, 2.58699f * scale, 9.7f * scale, 2.28699f * scale, 10.0f * scale, 0.986996f * scale);
			mPath.cubicTo(10.1f * scale, 0.686996f * scale, 10.0f * scale, 0.386997f * scale, 10.4f * scale, 0.286995f * scale);
			mPath.cubicTo(10.8f * scale, 0.186996f * scale, 10.9f * scale, 0.586994f * scale, 11.1f * scale, 0.786995f * scale);
			mPath.cubicTo(12.0f * scale, 1.78699f * scale, 12.7f * scale, 1.78699f * scale, 13.4f * scale, 0.586994f * scale);
			mPath.cubicTo(13.6f * scale, 0.386997f * scale, 13.7f * scale, -0.013004f * scale, 14.0f * scale, 0.086994f * scale);
			mPath.cubicTo(14.2f * scale, 0.186996f * scale, 14.3f * scale, 0.386997f * scale, 14.4f * scale, 0.686996f * scale);
			mPath.cubicTo(15.1f * scale, 2.08699f * scale, 15.7f * scale, 2.28699f * scale, 16.7f * scale, 1.187f * scale);
			mPath.cubicTo(16.9f * scale, 0.986996f * scale, 17.0f * scale, 0.586994f * scale, 17.4f * scale, 0.786995f * scale);
			mPath.cubicTo(17.6f * scale, 0.886997f * scale, 17.7f * scale, 1.187f * scale, 17.7f * scale, 1.387f * scale);
			mPath.cubicTo(18.0f * scale, 3.08699f * scale, 18.4f * scale, 3.28699f * scale, 19.8f * scale, 2.487f * scale);
			mPath.cubicTo(20.0f * scale, 2.387f * scale, 20.3f * scale, 2.08699f * scale, 20.6f * scale, 2.387f * scale);
			mPath.cubicTo(20.8f * scale, 2.58699f * scale, 20.7f * scale, 2.78699f * scale, 20.6f * scale, 3.08699f * scale);
			mPath.cubicTo(20.3f * scale, 4.78699f * scale, 20.7f * scale, 5.08699f * scale, 22.4f * scale, 4.687f * scale);
			mPath.cubicTo(22.6f * scale, 4.58699f * scale, 22.9f * scale, 4.487f * scale, 23.1f * scale, 4.78699f * scale);
			mPath.cubicTo(23.3f * scale, 4.987f * scale, 23.1f * scale, 5.28699f * scale, 23.0f * scale, 5.487f * scale);
			mPath.cubicTo(22.3f * scale, 7.187f * scale, 22.5f * scale, 7.487f * scale, 24.2f * scale, 7.58699f * scale);
			mPath.cubicTo(24.5f * scale, 7.58699f * scale, 24.8f * scale, 7.487f * scale, 25.0f * scale, 7.887f * scale);
			mPath.cubicTo(25.1f * scale, 8.187f * scale, 24.8f * scale, 8.387f * scale, 24.6f * scale, 8.687f * scale);
			mPath.cubicTo(23.6f * scale, 9.887f * scale, 23.7f * scale, 10.387f * scale, 25.2f * scale, 10.887f * scale);
			mPath.cubicTo(25.5f * scale, 10.987f * scale, 25.8f * scale, 10.887f * scale, 25.9f * scale, 11.287f * scale);
			mPath.cubicTo(25.9f * scale, 11.687f * scale, 25.6f * scale, 11.787f * scale, 25.4f * scale, 11.887f * scale);
			mPath.cubicTo(24.0f * scale, 12.787f * scale, 24.0f * scale, 13.287f * scale, 25.4f * scale, 14.187f * scale);
			mPath.cubicTo(25.7f * scale, 14.387f * scale, 26.0f * scale, 14.487f * scale, 25.9f * scale, 14.787f * scale);
			mPath.cubicTo(25.9f * scale, 15.187f * scale, 25.5f * scale, 15.187f * scale, 25.2f * scale, 15.287f * scale);
			mPath.cubicTo(23.7f * scale, 15.887f * scale, 23.6f * scale, 16.187f * scale, 24.7f * scale, 17.587f * scale);
			mPath.cubicTo(24.9f * scale, 17.787f * scale, 25.1f * scale, 17.987f * scale, 25.0f * scale, 18.187f * scale);
			mPath.cubicTo(24.9f * scale, 18.487f * scale, 24.6f * scale, 18.387f * scale, 24.4f * scale, 18.387f * scale);
			mPath.cubicTo(22.6f * scale, 18.587f * scale, 22.4f * scale, 18.887f * scale, 23.1f * scale, 20.387f * scale);
			mPath.cubicTo(23.2f * scale, 20.687f * scale, 23.4f * scale, 20.887f * scale, 23.2f * scale, 21.187f * scale);
			mPath.cubicTo(22.9f * scale, 21.387f * scale, 22.6f * scale, 21.287f * scale, 22.4f * scale, 21.187f * scale);
			mPath.cubicTo(20.9f * scale, 20.787f * scale, 20.5f * scale, 21.287f * scale, 20.8f * scale, 22.687f * scale);
			mPath.cubicTo(20.9f * scale, 22.987f * scale, 21.0f * scale, 23.287f * scale, 20.8f * scale, 23.487f * scale);
			mPath.cubicTo(20.4f * scale, 23.787f * scale, 20.2f * scale, 23.487f * scale, 19.9f * scale, 23.287f * scale);
			mPath.cubicTo(18.6f * scale, 22.487f * scale, 18.1f * scale, 22.787f * scale, 17.9f * scale, 24.287f * scale);
			mPath.cubicTo(17.9f * scale, 24.587f * scale, 18.0f * scale, 25.087f * scale, 17.5f * scale, 25.187f * scale);
			mPath.cubicTo(17.1f * scale, 25.287f * scale, 16.9f * scale, 24.887f * scale, 16.7f * scale, 24.687f * scale);
			mPath.cubicTo(15.8f * scale, 23.687f * scale, 15.0f * scale, 23.887f * scale, 14.6f * scale, 25.187f * scale);
			mPath.cubicTo(14.5f * scale, 25.487f * scale, 14.5f * scale, 25.987f * scale, 14.1f * scale, 25.987f * scale);
			mPath.cubicTo(13.6f * scale, 26.087f * scale, 13.6f * scale, 25.587f * scale, 13.5f * scale, 25.287f * scale);
			mPath.cubicTo(12.7f * scale, 23.987f * scale, 12.0f * scale, 23.987f * scale, 11.1f * scale, 25.187f * scale);
			mPath.cubicTo(10.9f * scale, 25.487f * scale, 10.8f * scale, 25.887f * scale, 10.4f * scale, 25.787f * scale);
			mPath.cubicTo(10.0f * scale, 25.687f * scale, 10.1f * scale, 25.187f * scale, 10.0f * scale, 24.887f * scale);
			mPath.cubicTo(9.8f * scale, 23.787f * scale, 8.9f * scale, 23.487f * scale, 8.0f * scale, 24.187f * scale);
			mPath.cubicTo(7.7f * scale, 24.387f * scale, 7.5f * scale, 24.787f * scale, 7.1f * scale, 24.587f * scale);
			mPath.cubicTo(6.7f * scale, 24.387f * scale, 6.9f * scale, 23.987f * scale, 6.9f * scale, 23.687f * scale);
			mPath.cubicTo(6.9f * scale, 22.387f * scale, 6.2f * scale, 21.987f * scale, 5.0f * scale, 22.487f * scale);
			mPath.cubicTo(4.7f * scale, 22.587f * scale, 4.5f * scale, 22.887f * scale, 4.2f * scale, 22.587f * scale);
			mPath.cubicTo(3.8f * scale, 22.287f * scale, 4.1f * scale, 21.987f * scale, 4.2f * scale, 21.687f * scale);
			mPath.cubicTo(4.6f * scale, 20.487f * scale, 4.0f * scale, 19.787f * scale, 2.7f * scale, 19.987f * scale);
			mPath.cubicTo(2.4f * scale, 19.987f * scale, 2.1f * scale, 20.187f * scale, 1.9f * scale, 19.887f * scale);
			mPath.cubicTo(1.7f * scale, 19.587f * scale, 2.0f * scale, 19.387f * scale, 2.2f * scale, 19.087f * scale);
			mPath.cubicTo(2.9f * scale, 17.987f * scale, 2.5f * scale, 17.187f * scale, 1.3f * scale, 16.887f * scale);
			mPath.cubicTo(1.0f * scale, 16.787f * scale, 0.599998f * scale, 16.987f * scale, 0.5f * scale, 16.587f * scale);
			mPath.cubicTo(0.299999f * scale, 16.187f * scale, 0.700001f * scale, 16.087f * scale, 0.900002f * scale, 15.887f * scale);
			mPath.cubicTo(1.9f * scale, 14.987f * scale, 1.8f * scale, 14.187f * scale, 0.599998f * scale, 13.587f * scale);
			mPath.cubicTo(0.299999f * scale, 13.387f * scale, 0.0f * scale, 13.387f * scale, 0.0f * scale, 12.987f * scale);
			mPath.cubicTo(0.0f * scale, 12.587f * scale, 0.400002f * scale, 12.587f * scale, 0.700001f * scale, 12.487f * scale);
			mPath.cubicTo(1.8f * scale, 11.887f * scale, 1.9f * scale, 11.087f * scale, 1.0f * scale, 10.187f * scale);
			mPath.cubicTo(0.799999f * scale, 9.987f * scale, 0.400002f * scale, 9.887f * scale, 0.5f * scale, 9.487f * scale);
			mPath.cubicTo(0.599998f * scale, 9.08699f * scale, 1.0f * scale, 9.187f * scale, 1.2f * scale, 9.187f * scale);
			mPath.cubicTo(2.5f * scale, 8.887f * scale, 2.8f * scale, 8.187f * scale, 2.1f * scale, 6.987f * scale);
			mPath.cubicTo(1.9f * scale, 6.687f * scale, 1.7f * scale, 6.487f * scale, 1.9f * scale, 6.187f * scale);
			mPath.cubicTo(2.1f * scale, 5.887f * scale, 2.4f * scale, 6.08699f * scale, 2.7f * scale, 6.08699f * scale);
			mPath.cubicTo(3.9f * scale, 6.187f * scale, 4.5f * scale, 5.487f * scale, 4.1f * scale, 4.28699f * scale);
			mPath.cubicTo(4.0f * scale, 3.987f * scale, 3.8f * scale, 3.78699f * scale, 4.0f * scale, 3.487f * scale);
			mPath.cubicTo(4.3f * scale, 3.08699f * scale, 4.6f * scale, 3.487f * scale, 4.9f * scale, 3.58699f * scale);
			// This curve ends exactly where the contour began. The contour is never closed with
			// close(), but a filled path treats it as closed anyway.
			mPath.cubicTo(6.1f * scale, 3.987f * scale, 6.9f * scale, 3.387f * scale, 6.8f * scale, 2.28699f * scale);
			// Each moveTo starts a separate contour. All contours are filled together by the
			// single drawPath call below, under the path's fill type.
			mPath.moveTo(7.5f * scale, 11.487f * scale);
			mPath.cubicTo(9.2f * scale, 11.087f * scale, 9.6f * scale, 10.487f * scale, 8.9f * scale, 8.887f * scale);
			mPath.cubicTo(8.8f * scale, 8.58699f * scale, 8.6f * scale, 8.28699f * scale, 8.4f * scale, 7.987f * scale);
			mPath.cubicTo(7.9f * scale, 7.08699f * scale, 7.6f * scale, 5.887f * scale, 6.5f * scale, 5.887f * scale);
			mPath.cubicTo(5.4f * scale, 5.887f * scale, 5.0f * scale, 6.987f * scale, 4.5f * scale, 7.887f * scale);
			mPath.cubicTo(4.3f * scale, 8.187f * scale, 4.1f * scale, 8.487f * scale, 4.0f * scale, 8.78699f * scale);
			mPath.cubicTo(2.8f * scale, 10.987f * scale, 3.3f * scale, 11.787f * scale, 6.2f * scale, 11.787f * scale);
			mPath.cubicTo(6.4f * scale, 11.587f * scale, 7.0f * scale, 11.587f * scale, 7.5f * scale, 11.487f * scale);
			// Another inner contour in the upper right, spanning roughly x 16 to 23 and y 5.8 to
			// 11.7 in viewport units.
			mPath.moveTo(22.1f * scale, 8.687f * scale);
			mPath.cubicTo(21.9f * scale, 8.28699f * scale, 21.6f * scale, 7.78699f * scale, 21.4f * scale, 7.387f * scale);
			mPath.cubicTo(21.0f * scale, 6.687f * scale, 20.6f * scale, 5.687f * scale, 19.6f * scale, 5.78699f * scale);
			mPath.cubicTo(18.7f * scale, 5.78699f * scale, 18.3f * scale, 6.687f * scale, 17.8f * scale, 7.487f * scale);
			mPath.cubicTo(16.0f * scale, 10.687f * scale, 16.6f * scale, 11.687f * scale, 20.2f * scale, 11.687f * scale);
			mPath.cubicTo(22.7f * scale, 11.687f * scale, 23.2f * scale, 10.887f * scale, 22.1f * scale, 8.687f * scale);
			// Contour near the top centre, spanning roughly x 9.4 to 16.2 and y 2.8 to 8.8.
			mPath.moveTo(15.4f * scale, 3.28699f * scale);
			mPath.cubicTo(13.8f * scale, 2.887f * scale, 12.2f * scale, 2.78699f * scale, 10.7f * scale, 3.187f * scale);
			mPath.cubicTo(10.5f * scale, 3.187f * scale, 10.3f * scale, 3.387f * scale, 10.2f * scale, 3.487f * scale);
			mPath.cubicTo(9.4f * scale, 5.187f * scale, 10.8f * scale, 6.187f * scale, 11.4f * scale, 7.28699f * scale);
			mPath.cubicTo(11.9f * scale, 8.08699f * scale, 12.7f * scale, 8.78699f * scale, 13.6f * scale, 8.08699f * scale);
			mPath.cubicTo(14.9f * scale, 7.187f * scale, 15.6f * scale, 5.78699f * scale, 16.1f * scale, 4.387f * scale);
			mPath.cubicTo(16.2f * scale, 3.887f * scale, 15.9f * scale, 3.387f * scale, 15.4f * scale, 3.28699f * scale);
			// Contour in the lower left, spanning roughly x 2.8 to 9.6 and y 14.3 to 20.5.
			mPath.moveTo(6.1f * scale, 14.287f * scale);
			mPath.cubicTo(5.8f * scale, 14.287f * scale, 5.5f * scale, 14.287f * scale, 5.2f * scale, 14.287f * scale);
			mPath.cubicTo(3.4f * scale, 14.387f * scale, 2.8f * scale, 15.187f * scale, 3.7f * scale, 16.787f * scale);
			mPath.cubicTo(4.2f * scale, 17.687f * scale, 4.7f * scale, 18.587f * scale, 5.4f * scale, 19.487f * scale);
			mPath.cubicTo(6.1f * scale, 20.487f * scale, 7.1f * scale, 20.387f * scale, 7.7f * scale, 19.387f * scale);
			mPath.cubicTo(8.2f * scale, 18.587f * scale, 8.7f * scale, 17.787f * scale, 9.0f * scale, 16.887f * scale);
			mPath.cubicTo(9.6f * scale, 15.387f * scale, 9.0f * scale, 14.487f * scale, 7.3f * scale, 14.387f * scale);
			mPath.cubicTo(6.9f * scale, 14.387f * scale, 6.5f * scale, 14.387f * scale, 6.1f * scale, 14.287f * scale);
			mPath.cubicTo(6.1f * scale, 14.387f * scale, 6.1f * scale, 14.387f * scale, 6.1f * scale, 14.287f * scale);
			// Contour in the lower right, starting and ending at (17.7, 18.287).
			mPath.moveTo(17.7f * scale, 18.287f * scale);
			mPath.cubicTo(17.9f * scale, 18.687f * scale, 18.1f * scale, 19.087f * scale, 18.4f * scale, 19.487f * scale);
			mPath.cubicTo(19.1f * scale, 20.387f * scale, 19.9f * scale, 20.487f * scale, 20.6f * scale, 19.587f * scale);
			mPath.cubicTo(21.4f * scale, 18.587f * scale, 22.1f * scale, 17.487f * scale, 22.6f * scale, 16.287f * scale);
			mPath.cubicTo(23.0f * scale, 15.187f * scale, 22.5f * scale, 14.587f * scale, 21.3f * scale, 14.487f * scale);
			mPath.cubicTo(20.9f * scale, 14.487f * scale, 20.4f * scale, 14.487f * scale, 19.9f * scale, 14.487f * scale);
			mPath.cubicTo(16.5f * scale, 14.387f * scale, 16.0f * scale, 15.287f * scale, 17.7f * scale, 18.287f * scale);
			// Contour near the bottom centre, spanning roughly x 9.5 to 16.6 and y 17 to 23.4.
			mPath.moveTo(16.0f * scale, 22.087f * scale);
			mPath.cubicTo(16.6f * scale, 20.887f * scale, 15.5f * scale, 20.087f * scale, 15.0f * scale, 19.187f * scale);
			mPath.cubicTo(13.6f * scale, 16.987f * scale, 12.5f * scale, 16.987f * scale, 11.1f * scale, 19.187f * scale);
			mPath.cubicTo(10.5f * scale, 20.087f * scale, 9.5f * scale, 21.087f * scale, 10.2f * scale, 22.287f * scale);
			mPath.cubicTo(10.8f * scale, 23.387f * scale, 12.1f * scale, 22.787f * scale, 13.1f * scale, 22.987f * scale);
			mPath.cubicTo(14.0f * scale, 22.687f * scale, 15.4f * scale, 23.287f * scale, 16.0f * scale, 22.087f * scale);
			// Final contour of four curves passing through x 15.1 and 11.0 and through y 10.987
			// and 14.987. This traces a near-circle of radius about 2 around (13.1, 12.987), the
			// centre of the viewport.
			mPath.moveTo(15.1f * scale, 12.987f * scale);
			mPath.cubicTo(15.1f * scale, 11.887f * scale, 14.2f * scale, 10.987f * scale, 13.1f * scale, 10.987f * scale);
			mPath.cubicTo(11.9f * scale, 10.987f * scale, 10.9f * scale, 11.887f * scale, 11.0f * scale, 12.987f * scale);
			mPath.cubicTo(11.0f * scale, 13.987f * scale, 12.0f * scale, 14.987f * scale, 13.1f * scale, 14.987f * scale);
			mPath.cubicTo(14.1f * scale, 14.987f * scale, 15.1f * scale, 13.987f * scale, 15.1f * scale, 12.987f * scale);
		}
		// Clears any shader so the fill uses only the solid colour set next.
		mPaint.setShader(null);
		// This ARGB literal has a full alpha byte. The setAlpha(255) that follows keeps the fill
		// opaque regardless of the colour value.
		mPaint.setColor(0xFF99B819);
		mPaint.setAlpha(255);
		// Fill only, no stroke, so the outline adds no width beyond the path edges and stays
		// inside the clip computed above.
		mPaint.setStyle(Style.FILL);
		canvas.drawPath(mPath, mPaint);

		// Undoes the translations and clip from this call, returning the canvas to the state saved
		// earlier.
		canvas.restore();
	}

	/**
	 * The requested alpha is discarded; draw always paints at alpha 255.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	/**
	 * The filter is not stored or applied to the paint, so tinting through this drawable has no
	 * visible effect.
	 */
	@Override
	public void setColorFilter(ColorFilter filter) {
	}

	@Override
	public int getOpacity() {
		// Reports no particular opacity to the framework instead of claiming the drawable is
		// opaque or translucent.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public int getMinimumHeight() {
		// Smallest height in pixels that layout may give this drawable. Draw itself handles any
		// positive bounds by scaling the square to fit.
		return 10;
	}

	@Override
	public int getMinimumWidth() {
		// Matches the minimum height, so the minimum size is a 10 by 10 square, in line with the
		// square viewport.
		return 10;
	}

}
