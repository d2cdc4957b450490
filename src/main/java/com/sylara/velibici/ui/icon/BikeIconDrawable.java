/*
 * Draws a fixed white vector shape into whatever bounds the drawable is given, scaling it to fit
 * while keeping its proportions. draw works out one uniform scale from the bounds and a fixed
 * viewport, then moves the canvas so the scaled viewport sits centred in the bounds, and clips to
 * it. It then builds two paths point by point in a reused Path and fills each with a reused Paint.
 * Canvas state is saved before the transforms and restored after the last fill, so the caller's
 * canvas is left as it was.
 */
package com.sylara.velibici.ui.icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BikeIconDrawable extends Drawable  {
	
    /**
     * Left, top, right and bottom of the coordinate space the path points are written in, giving a
     * viewport 13 units wide and 17 high.
     */
    private static final float[] VIEWPORT = { 0f, 0f, 13f, 17f };


	/**
	 * Created once and reconfigured before each fill, so a draw call shares one Paint across both
	 * shapes.
	 */
	private Paint paint;
    /**
     * Reused for both shapes; it must be reset before each new shape or the earlier contours would
     * be drawn again.
     */
    private Path path;
    private RectF bounds = new RectF();
    private Matrix matrix = new Matrix();
	
	/**
	 * Allocating the Path and Paint here keeps draw, which may run every frame, free of
	 * allocations.
	 */
	public BikeIconDrawable(){
		path = new Path();
		paint = new Paint();
	}

	@Override
	public int getOpacity() {
		// 0 is the value of PixelFormat.UNKNOWN, so callers get no promise of opaque or
		// transparent output.
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getMinimumHeight() {
		// Layouts may use this as the smallest height to give the drawable; draw itself adapts to
		// any positive bounds.
		return 13;
	}

	@Override
	public int getMinimumWidth() {
		return 10;
	}

	@Override
	public void draw(Canvas c) {

		// Smooths the curved edges of the filled paths.
		paint.setAntiAlias(true);

        float viewportWidth = VIEWPORT[2] - VIEWPORT[0];
        float viewportHeight = VIEWPORT[3] - VIEWPORT[1];

        Rect deviceRect = getBounds();

        // Keeps the ratio and scale divisions below from dividing by zero or flipping the shape.
        if ( (viewportHeight<=0) || (viewportWidth<=0)) {
            return;
        }

        // Empty bounds, as before setBounds is called, draw nothing and also avoid dividing by a
        // zero height on the next lines. Both returns come before save, so no restore is left
        // unmatched.
        if ( (deviceRect.width() <= 0) || (deviceRect.height() <= 0)) {
            return;
        }

        // Paired with restore at the end, so the translations and clip stay local to this
        // drawable.
        c.save();

        float scale;

        float boundsRatio = (float) deviceRect.width() / deviceRect.height();
        float viewportRatio = viewportWidth / viewportHeight;

        // Fit the viewport inside the bounds, keeping its aspect ratio
        if (boundsRatio > viewportRatio) {
            scale = (float) deviceRect.height() / (float) viewportHeight;
        } else {
            scale = (float) deviceRect.width() / (float) viewportWidth;
        }

        // With that scale, height rounds to 100 and width to round(76.47) = 76, leaving 24 px
        // spare across and 0 down.
        int scaledHeight = Math.round(viewportHeight * scale);
        int scaledWidth = Math.round(viewportWidth * scale);

        int leftoverWidth = deviceRect.width() - scaledWidth;
        int leftoverHeight = deviceRect.height() - scaledHeight;

        // Moves the origin to the bounds' corner, since the bounds need not start at 0,0.
        c.translate(deviceRect.left, deviceRect.top);

        // Shifts by the scaled viewport origin; with VIEWPORT starting at 0,0 this moves nothing.
        c.translate(-Math.round(scale * VIEWPORT[0]), -Math.round(scale * VIEWPORT[1]));


        // Splits the spare space evenly on both sides; for the 100×100 case this shifts right by
        // 12 px and down by 0.
        c.translate(Math.round(leftoverWidth / 2.0f), Math.round(leftoverHeight / 2.0f));

        // Limits drawing to the scaled viewport, so points slightly outside it, such as negative y
        // values or x past 13, are cut off.
        c.clipRect(0, 0, scaledWidth, scaledHeight);

		paint.setAlpha((int)(1.0f * 255));
	
		
		// Clears any contours left from the previous draw call.
		path.reset();
		// Each viewport coordinate is multiplied by scale by hand, so the path is built in device
		// pixels relative to the translated origin.
		path.moveTo(5.06077f*scale, 11.8856f*scale);
		path.cubicTo(5.06077f*scale, (11.7856f)*scale, (4.96077f)*scale, (11.6856f)*scale, (4.86077f)*scale, (11.6856f)*scale);
		path.lineTo((2.16077f)*scale, (11.6856f)*scale);
		path.cubicTo((2.06077f)*scale, (11.6856f)*scale, (1.96077f)*scale, (11.7856f)*scale, (1.96077f)*scale, (11.8856f)*scale);
		path.lineTo((1.96077f)*scale, (12.1856f)*scale);
		path.cubicTo((1.96077f)*scale, (12.2856f)*scale, (2.06077f)*scale, (12.3856f)*scale, (2.16077f)*scale, (12.3856f)*scale);
		path.lineTo((4.86077f)*scale, (12.3856f)*scale);
		path.cubicTo((4.96077f)*scale, (12.3856f)*scale, 5.06077f*scale, (12.2856f)*scale, 5.06077f*scale, (12.1856f)*scale);
		path.lineTo(5.06077f*scale, 11.8856f*scale);
		path.close();
		path.moveTo(5.06077f*scale, 11.8856f*scale);
		paint.setShader(null);
		// setColor also writes alpha from the top byte of the colour, which is why alpha is set
		// again after it.
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha((int)(1.0f*255));
		paint.setStyle(Paint.Style.FILL);
		// First shape is filled as a closed contour.
		c.drawPath(path,paint);
	
		paint.setAlpha((int)(1.0f * 255));
		
		// Second shape: one outer contour, followed by a second contour that begins at the next
		// moveTo.
		path.reset();
		path.moveTo((12.9608f)*scale, (1.48557f)*scale);
		path.cubicTo((12.4608f)*scale, (0.685575f)*scale, (11.9608f)*scale, (0.285574f)*scale, (11.4608f)*scale, (0.085573f)*scale);
		path.cubicTo((10.9608f)*scale, -0.114424f*scale, (10.4608f)*scale, (0.085573f)*scale, (10.1608f)*scale, (0.185575f)*scale);
		path.cubicTo((9.96077f)*scale, (0.285574f)*scale, (9.86077f)*scale, (0.285574f)*scale, (9.76077f)*scale, (0.385576f)*scale);
		path.cubicTo((9.06077f)*scale, (0.685575f)*scale, (8.46077f)*scale, (0.985575f)*scale, (6.46077f)*scale, (0.985575f)*scale);
		path.cubicTo((4.56077f)*scale, (0.985575f)*scale, (3.96077f)*scale, (0.685575f)*scale, (3.26077f)*scale, (0.385576f)*scale);
		path.cubicTo((3.06077f)*scale, (0.285574f)*scale, (2.86077f)*scale, (0.185575f)*scale, (2.56077f)*scale, (0.085573f)*scale);
		path.cubicTo((2.16077f)*scale, -0.014425f*scale, (1.46077f)*scale, -0.114424f*scale, (0.66077f)*scale, (0.685575f)*scale);
		path.cubicTo((0.260769f)*scale, (1.08557f)*scale, (0.060768f)*scale, (1.58557f)*scale, (0.060768f)*scale, (1.58557f)*scale);
		path.cubicTo(-0.03923f*scale, (1.78557f)*scale, (0.060768f)*scale, (1.98557f)*scale, (0.260769f)*scale, (2.08557f)*scale);
		path.cubicTo((0.360771f)*scale, (2.08557f)*scale, (0.360771f)*scale, (2.08557f)*scale, (0.46077f)*scale, (2.08557f)*scale);
		path.cubicTo((0.66077f)*scale, (2.08557f)*scale, (0.760769f)*scale, (1.98557f)*scale, (0.860771f)*scale, (1.88558f)*scale);
		path.cubicTo((0.860771f)*scale, (1.88558f)*scale, (1.56077f)*scale, (0.485575f)*scale, (2.26077f)*scale, (0.785574f)*scale);
		path.cubicTo((2.46077f)*scale, (0.885576f)*scale, (2.66077f)*scale, (0.985575f)*scale, (2.86077f)*scale, (1.08557f)*scale);
		path.cubicTo((3.56077f)*scale, (1.38558f)*scale, (4.26077f)*scale, (1.68558f)*scale, (5.86077f)*scale, (1.78557f)*scale);
		path.lineTo((5.86077f)*scale, (3.68558f)*scale);
		path.cubicTo((5.66077f)*scale, (3.68558f)*scale, (5.46077f)*scale, (3.78557f)*scale, (5.36077f)*scale, (3.78557f)*scale);
		path.cubicTo(5.06077f*scale, (3.98557f)*scale, (4.96077f)*scale, (4.28557f)*scale, (4.86077f)*scale, (4.78557f)*scale);
		path.cubicTo((4.66077f)*scale, (5.68558f)*scale, (4.66077f)*scale, (7.48557f)*scale, (4.66077f)*scale, (11.0856f)*scale);
		path.cubicTo((4.66077f)*scale, (11.2856f)*scale, (4.86077f)*scale, (11.3856f)*scale, (4.96077f)*scale, (11.3856f)*scale);
		path.cubicTo(5.16077f*scale, (11.3856f)*scale, 5.26077f*scale, (11.2856f)*scale, 5.26077f*scale, (11.0856f)*scale);
		path.cubicTo(5.26077f*scale, (10.9856f)*scale, 5.26077f*scale, (10.9856f)*scale, 5.26077f*scale, (10.9856f)*scale);
		path.lineTo((5.76077f)*scale, (10.9856f)*scale);
		path.lineTo((5.76077f)*scale, (16.6856f)*scale);
		path.cubicTo((5.76077f)*scale, (16.8856f)*scale, (5.96077f)*scale, (16.9856f)*scale, (6.16077f)*scale, (16.9856f)*scale);
		path.lineTo((6.26077f)*scale, (16.9856f)*scale);
		path.cubicTo((6.46077f)*scale, (16.9856f)*scale, (6.66077f)*scale, (16.8856f)*scale, (6.66077f)*scale, (16.6856f)*scale);
		path.lineTo((6.66077f)*scale, (10.9856f)*scale);
		path.lineTo((7.16077f)*scale, (10.9856f)*scale);
		path.lineTo((7.16077f)*scale, (11.0856f)*scale);
		path.cubicTo((7.16077f)*scale, (11.2856f)*scale, (7.36077f)*scale, (11.3856f)*scale, (7.56077f)*scale, (11.3856f)*scale);
		path.cubicTo((7.76077f)*scale, (11.3856f)*scale, (7.96077f)*scale, (11.2856f)*scale, (7.96077f)*scale, (11.0856f)*scale);
		path.lineTo((7.96077f)*scale, (10.9856f)*scale);
		path.cubicTo((7.96077f)*scale, (10.0856f)*scale, (7.96077f)*scale, (9.28557f)*scale, (7.96077f)*scale, (8.58557f)*scale);
		path.lineTo((10.2608f)*scale, (8.58557f)*scale);
		path.cubicTo((10.3608f)*scale, (8.58557f)*scale, (10.5608f)*scale, (8.58557f)*scale, (10.5608f)*scale, (8.48557f)*scale);
		path.lineTo((10.5608f)*scale, (8.18558f)*scale);
		path.cubicTo((10.5608f)*scale, (8.08557f)*scale, (10.4608f)*scale, (7.88558f)*scale, (10.2608f)*scale, (7.88558f)*scale);
		path.lineTo((7.96077f)*scale, (7.88558f)*scale);
		path.cubicTo((7.96077f)*scale, (6.38558f)*scale, 7.86077f*scale, (5.28557f)*scale, (7.76077f)*scale, (4.68558f)*scale);
		path.cubicTo((7.66077f)*scale, (4.18558f)*scale, (7.46077f)*scale, (3.88558f)*scale, (7.16077f)*scale, (3.78557f)*scale);
		path.cubicTo((6.96077f)*scale, (3.68558f)*scale, (6.86077f)*scale, (3.68558f)*scale, (6.46077f)*scale, (3.68558f)*scale);
		path.lineTo((6.46077f)*scale, (1.78557f)*scale);
		path.cubicTo((8.66077f)*scale, (1.78557f)*scale, (9.16077f)*scale, (1.48557f)*scale, (9.96077f)*scale, (1.08557f)*scale);
		path.cubicTo((10.0608f)*scale, (0.985575f)*scale, (10.2608f)*scale, (0.985575f)*scale, (10.3608f)*scale, (0.885576f)*scale);
		path.cubicTo((10.6608f)*scale, (0.685575f)*scale, (11.2608f)*scale, (0.485575f)*scale, (12.1608f)*scale, (1.88558f)*scale);
		path.cubicTo((12.2608f)*scale, (2.08557f)*scale, (12.5608f)*scale, (2.18558f)*scale, (12.7608f)*scale, (1.98557f)*scale);
		path.cubicTo((12.9608f)*scale, (1.88558f)*scale, (13.0608f)*scale, (1.68558f)*scale, (12.9608f)*scale, (1.48557f)*scale);
		// Starts the inner contour within the same path, so both contours are filled together by
		// one drawPath call.
		path.moveTo((7.16077f)*scale, (4.88558f)*scale);
		path.cubicTo((7.36077f)*scale, (5.68558f)*scale, (7.36077f)*scale, (7.48557f)*scale, (7.36077f)*scale, (10.6856f)*scale);
		path.lineTo((6.76077f)*scale, (10.6856f)*scale);
		path.lineTo((6.76077f)*scale, (4.98557f)*scale);
		path.cubicTo((6.76077f)*scale, (4.78557f)*scale, 6.56077f*scale, (4.48557f)*scale, (6.36077f)*scale, (4.48557f)*scale);
		path.lineTo((6.26077f)*scale, (4.48557f)*scale);
		path.cubicTo((6.06077f)*scale, (4.48557f)*scale, (5.86077f)*scale, (4.78557f)*scale, (5.86077f)*scale, (4.98557f)*scale);
		path.lineTo((5.86077f)*scale, (10.6856f)*scale);
		path.lineTo((5.26077f)*scale, (10.6856f)*scale);
		path.cubicTo((5.26077f)*scale, (7.48557f)*scale, (5.26077f)*scale, (5.78557f)*scale, (5.46077f)*scale, (4.88558f)*scale);
		path.cubicTo((5.56077f)*scale, (4.38558f)*scale, (5.66077f)*scale, (4.38558f)*scale, (5.76077f)*scale, (4.28557f)*scale);
		path.cubicTo((5.86077f)*scale, (4.18558f)*scale, (6.06077f)*scale, (4.18558f)*scale, (6.36077f)*scale, (4.18558f)*scale);
		path.cubicTo((6.66077f)*scale, (4.18558f)*scale, (6.86077f)*scale, (4.18558f)*scale, (7.06077f)*scale, (4.28557f)*scale);
		path.cubicTo((6.96077f)*scale, (4.38558f)*scale, (7.06077f)*scale, (4.38558f)*scale, (7.16077f)*scale, (4.88558f)*scale);
		// The paint is set up again in the same way, so this fill does not rely on what the first
		// fill left behind.
		paint.setShader(null);
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha((int)(1.0f*255));
		paint.setStyle(Paint.Style.FILL);
		c.drawPath(path,paint);
        // Undoes the translations and the clip made since save.
        c.restore();
	}



}
