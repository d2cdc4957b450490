/*
 * Draws a fixed vector logo into whatever bounds the drawable is given, building every shape in
 * code instead of loading a resource. draw() fits a 78 by 71 unit design box into the bounds with
 * one uniform scale, centers it, clips to it, and then fills three stacked shapes in the same
 * opaque color. The path and paint fields are reused on every draw call, so each shape resets the
 * path before rebuilding it. The minimum size getters report a size close to the design's aspect
 * ratio, and the alpha and color filter setters ignore their arguments.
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

/**
 * Keeps no state that changes how the logo looks, so every draw with the same bounds produces the
 * same pixels.
 */
public class LogoDrawable extends Drawable 
{
    /**
     * Design box as min x, min y, max x, max y, read by draw() as width = [2] - [0] and height =
     * [3] - [1], which gives 78 by 71 units; all path coordinates below are in these units.
     */
    private static final float[] viewport = new float[4];
    static {
        viewport[0] = 0.0F;
        viewport[1] = 0.0F;
        viewport[2] = 78.0F;
        viewport[3] = 71.0F;
    }

	private RectF tempBounds = new RectF();
    private Matrix matrix = new Matrix();
    /**
     * Rebuilt from scratch for each of the three shapes in every draw, so it only ever holds the
     * outline currently being filled.
     */
    private Path path = new Path();
    /**
     * Shared by all three fills; each fill sets shader, color, alpha and style again, so no
     * setting carries over from an earlier shape or an earlier draw.
     */
    private Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        
        paint.setAntiAlias(true);
        
        final float targetWidth = viewport[2] - viewport[0];
        final float targetHeight = viewport[3] - viewport[1];
        Rect bounds = getBounds();
        // Empty bounds, such as the default 0 by 0 before setBounds is called, end the draw with
        // nothing painted; returning before save() keeps the save/restore calls balanced.
        if (targetHeight <= 0.0f || targetWidth <= 0.0f || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // Saves the caller's matrix and clip so the translations and clipRect below are undone by
        // restore() at the end and never leak into later drawing on the same canvas.
        canvas.save();

        float scale;
        // If the bounds aspect ratio is bigger than the target one
        if ((bounds.width() / (float) bounds.height()) > (targetWidth / targetHeight)) {
            // Bounds wider than the design are limited by height, so the logo fills the full
            // height and leaves spare width.
            scale = bounds.height() / targetHeight;
        } else {
            // Bounds as tall or taller than the design are limited by width; for 78 by 142 bounds,
            // scale is 1, scaledHeight is 71, leftoverHeight is 71, and the logo moves down by
            // Math.round(35.5) = 36 pixels.
            scale = bounds.width() / targetWidth;
        }
        
        // Rounded to whole pixels so the clip rectangle and the centering offsets work on integer
        // sizes.
        final int scaledHeight = Math.round(targetHeight * scale); 
        final int scaledWidth = Math.round(targetWidth * scale);
        // The leftover space is split evenly by the centering translation below. In the 156x100
        // case leftoverWidth = 46 and leftoverHeight = 0, so the logo shifts right by 23 pixels.
        final int leftoverWidth = bounds.width() - scaledWidth;
        final int leftoverHeight = bounds.height() - scaledHeight;
        
        /* translate to the origin of our view rectangle */
        canvas.translate(bounds.left, bounds.top);

        // translate to take into account the viewport
        canvas.translate(-Math.round(viewport[0] * scale), -Math.round(viewport[1] * scale));
        // translate to center the drawing if necessary 
        canvas.translate(Math.round(leftoverWidth / 2.0f), Math.round(leftoverHeight / 2.0f));
        // Applied after all translations, so the clip sits in the logo's own coordinates and cuts
        // off any curve that overshoots the scaled design box.
        canvas.clipRect(0, 0, scaledWidth, scaledHeight);
        
        paint.setAlpha (255);
        paint.setAlpha (255);
        paint.setAlpha (255);
        paint.setAlpha (255);
        paint.setAlpha (255);
        paint.setAlpha (255);
        
        // Clears the previous draw's outline, since the same Path object is appended to on each
        // call.
        path.reset();
        // Bottom shape, spanning y 49.86 to 70.66 design units. Each coordinate is multiplied by
        // scale here rather than through canvas.scale, so the path is built directly in device
        // pixels.
        path.moveTo(67.3280f * scale, 49.8559f * scale);
        path.cubicTo(64.2280f * scale, 49.8559f * scale, 61.3280f * scale, 51.2559f * scale, 59.2280f * scale, 53.3559f * scale);
        path.lineTo(47.1280f * scale, 53.3559f * scale);
        path.cubicTo(45.3280f * scale, 51.1559f * scale, 42.6280f * scale, 49.8559f * scale, 39.0280f * scale, 49.8559f * scale);
        path.cubicTo(35.4280f * scale, 49.8559f * scale, 33.0280f * scale, 51.2559f * scale, 30.9280f * scale, 53.3559f * scale);
        path.lineTo(18.8280f * scale, 53.3559f * scale);
        path.cubicTo(17.0280f * scale, 51.1559f * scale, 14.3280f * scale, 49.8559f * scale, 10.7280f * scale, 49.8559f * scale);
        path.cubicTo(4.72798f * scale, 49.8559f * scale, 0.3279650f * scale, 54.3559f * scale, 0.3279650f * scale, 60.2559f * scale);
        path.cubicTo(0.3279650f * scale, 66.2559f * scale, 4.82798f * scale, 70.6559f * scale, 10.7280f * scale, 70.6559f * scale);
        path.cubicTo(13.8280f * scale, 70.6559f * scale, 16.7280f * scale, 69.2559f * scale, 18.8280f * scale, 67.1559f * scale);
        path.lineTo(30.9280f * scale, 67.1559f * scale);
        path.cubicTo(32.7280f * scale, 69.3559f * scale, 35.4280f * scale, 70.6559f * scale, 39.0280f * scale, 70.6559f * scale);
        path.cubicTo(42.6280f * scale, 70.6559f * scale, 45.0280f * scale, 69.2559f * scale, 47.1280f * scale, 67.1559f * scale);
        path.lineTo(59.4280f * scale, 67.1559f * scale);
        path.cubicTo(61.2280f * scale, 69.3559f * scale, 63.9280f * scale, 70.6559f * scale, 67.5280f * scale, 70.6559f * scale);
        path.cubicTo(73.5280f * scale, 70.6559f * scale, 77.9280f * scale, 66.1559f * scale, 77.9280f * scale, 60.2559f * scale);
        path.cubicTo(77.8280f * scale, 54.1559f * scale, 73.3280f * scale, 49.8559f * scale, 67.3280f * scale, 49.8559f * scale);
        // Each moveTo starts a new closed loop inside the outline; these three small loops sit
        // near x 11.5, 39.4 and 67.3 on the band's center line at y 60.
        path.moveTo(11.5280f * scale, 63.5559f * scale);
        path.cubicTo(9.32798f * scale, 63.5559f * scale, 8.02798f * scale, 62.1559f * scale, 8.02798f * scale, 60.0559f * scale);
        path.cubicTo(8.02798f * scale, 57.9559f * scale, 9.42798f * scale, 56.5559f * scale, 11.5280f * scale, 56.5559f * scale);
        path.cubicTo(13.5280f * scale, 56.5559f * scale, 15.0280f * scale, 57.9559f * scale, 15.0280f * scale, 60.0559f * scale);
        path.cubicTo(15.2280f * scale, 62.1559f * scale, 13.5280f * scale, 63.5559f * scale, 11.5280f * scale, 63.5559f * scale);
        path.moveTo(39.4280f * scale, 63.5559f * scale);
        path.cubicTo(37.2280f * scale, 63.5559f * scale, 35.9280f * scale, 62.1559f * scale, 35.9280f * scale, 60.0559f * scale);
        path.cubicTo(35.9280f * scale, 57.9559f * scale, 37.3280f * scale, 56.5559f * scale, 39.4280f * scale, 56.5559f * scale);
        path.cubicTo(41.6280f * scale, 56.5559f * scale, 42.9280f * scale, 57.9559f * scale, 42.9280f * scale, 60.0559f * scale);
        path.cubicTo(43.0280f * scale, 62.1559f * scale, 41.7280f * scale, 63.5559f * scale, 39.4280f * scale, 63.5559f * scale);
        path.moveTo(67.3280f * scale, 63.5559f * scale);
        path.cubicTo(65.1280f * scale, 63.5559f * scale, 63.8280f * scale, 62.1559f * scale, 63.8280f * scale, 60.0559f * scale);
        path.cubicTo(63.8280f * scale, 57.9559f * scale, 65.2280f * scale, 56.5559f * scale, 67.3280f * scale, 56.5559f * scale);
        path.cubicTo(69.4280f * scale, 56.5559f * scale, 70.8280f * scale, 57.9559f * scale, 70.8280f * scale, 60.0559f * scale);
        path.cubicTo(70.8280f * scale, 62.1559f * scale, 69.5280f * scale, 63.5559f * scale, 67.3280f * scale, 63.5559f * scale);
        paint.setShader(null);
        // The top byte ff makes the color fully opaque, and the following setAlpha(255) keeps it
        // that way.
        paint.setColor(0xff00abc4);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        // Fills the outline and its three inner loops together using the path's default fill rule.
        canvas.drawPath(path, paint);

        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        // Starts the top shape on a fresh path so the bottom shape is not filled a second time.
        path.reset();
        // Top shape, spanning y 0.66 to 21.56 units, with an outline like the bottom one but
        // traced starting from the left end.
        path.moveTo(10.7296f * scale, 21.5559f * scale);
        path.cubicTo(13.8296f * scale, 21.5559f * scale, 16.7296f * scale, 20.1559f * scale, 18.8296f * scale, 18.0559f * scale);
        path.lineTo(30.9296f * scale, 18.0559f * scale);
        path.cubicTo(32.7296f * scale, 20.2559f * scale, 35.4296f * scale, 21.5559f * scale, 39.0296f * scale, 21.5559f * scale);
        path.cubicTo(42.6296f * scale, 21.5559f * scale, 45.0296f * scale, 20.1559f * scale, 47.1296f * scale, 18.0559f * scale);
        path.lineTo(59.2296f * scale, 18.0559f * scale);
        path.cubicTo(61.0296f * scale, 20.2559f * scale, 63.7296f * scale, 21.5559f * scale, 67.3296f * scale, 21.5559f * scale);
        path.cubicTo(73.3296f * scale, 21.5559f * scale, 77.7296f * scale, 17.0559f * scale, 77.7296f * scale, 11.1559f * scale);
        path.cubicTo(77.7296f * scale, 5.25594f * scale, 73.4296f * scale, 0.655937f * scale, 67.4296f * scale, 0.655937f * scale);
        path.cubicTo(64.3296f * scale, 0.655937f * scale, 61.4296f * scale, 2.05594f * scale, 59.3296f * scale, 4.15594f * scale);
        path.lineTo(46.9296f * scale, 4.15594f * scale);
        path.cubicTo(45.1296f * scale, 1.95594f * scale, 42.4296f * scale, 0.655937f * scale, 38.8296f * scale, 0.655937f * scale);
        path.cubicTo(35.2296f * scale, 0.655937f * scale, 32.8296f * scale, 2.05594f * scale, 30.7296f * scale, 4.15594f * scale);
        path.lineTo(18.8296f * scale, 4.15594f * scale);
        path.cubicTo(17.0296f * scale, 1.95594f * scale, 14.3296f * scale, 0.655937f * scale, 10.7296f * scale, 0.655937f * scale);
        path.cubicTo(4.72957f * scale, 0.655937f * scale, 0.329563f * scale, 5.15594f * scale, 0.329563f * scale, 11.0559f * scale);
        path.cubicTo(0.229565f * scale, 16.9559f * scale, 4.82956f * scale, 21.5559f * scale, 10.7296f * scale, 21.5559f * scale);
        // Three inner loops on the top band's center line near y 11.16, at x around 66.5, 38.6 and
        // 10.7.
        path.moveTo(66.5296f * scale, 7.65594f * scale);
        path.cubicTo(68.7296f * scale, 7.65594f * scale, 70.0296f * scale, 9.05594f * scale, 70.0296f * scale, 11.1559f * scale);
        path.cubicTo(70.0296f * scale, 13.3559f * scale, 68.6296f * scale, 14.6559f * scale, 66.5296f * scale, 14.6559f * scale);
        path.cubicTo(64.4296f * scale, 14.6559f * scale, 63.0296f * scale, 13.2559f * scale, 63.0296f * scale, 11.1559f * scale);
        path.cubicTo(63.1296f * scale, 9.05594f * scale, 64.4296f * scale, 7.65594f * scale, 66.5296f * scale, 7.65594f * scale);
        path.moveTo(38.6296f * scale, 7.65594f * scale);
        path.cubicTo(40.8296f * scale, 7.65594f * scale, 42.1296f * scale, 9.05594f * scale, 42.1296f * scale, 11.1559f * scale);
        path.cubicTo(42.1296f * scale, 13.3559f * scale, 40.7296f * scale, 14.6559f * scale, 38.6296f * scale, 14.6559f * scale);
        path.cubicTo(36.4296f * scale, 14.6559f * scale, 35.1296f * scale, 13.2559f * scale, 35.1296f * scale, 11.1559f * scale);
        path.cubicTo(35.1296f * scale, 9.05594f * scale, 36.6296f * scale, 7.65594f * scale, 38.6296f * scale, 7.65594f * scale);
        path.moveTo(10.7296f * scale, 7.65594f * scale);
        path.cubicTo(12.9296f * scale, 7.65594f * scale, 14.2296f * scale, 9.05594f * scale, 14.2296f * scale, 11.1559f * scale);
        path.cubicTo(14.2296f * scale, 13.3559f * scale, 12.8296f * scale, 14.6559f * scale, 10.7296f * scale, 14.6559f * scale);
        path.cubicTo(8.72956f * scale, 14.6559f * scale, 7.22956f * scale, 13.2559f * scale, 7.22956f * scale, 11.1559f * scale);
        path.cubicTo(7.32956f * scale, 9.05594f * scale, 8.52956f * scale, 7.65594f * scale, 10.7296f * scale, 7.65594f * scale);
        paint.setShader(null);
        paint.setColor(0xff00abc4);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        // Starts the middle shape on a fresh path, just as the top shape did.
        path.reset();
        // Middle shape, spanning y 25.36 to 46.16 units, with the same outline as the bottom shape
        // moved up by 24.5 units.
        path.moveTo(67.3280f * scale, 25.3559f * scale);
        path.cubicTo(64.2280f * scale, 25.3559f * scale, 61.3280f * scale, 26.7559f * scale, 59.2280f * scale, 28.8559f * scale);
        path.lineTo(47.1280f * scale, 28.8559f * scale);
        path.cubicTo(45.3280f * scale, 26.6559f * scale, 42.6280f * scale, 25.3559f * scale, 39.0280f * scale, 25.3559f * scale);
        path.cubicTo(35.4280f * scale, 25.3559f * scale, 33.0280f * scale, 26.7559f * scale, 30.9280f * scale, 28.8559f * scale);
        path.lineTo(18.8280f * scale, 28.8559f * scale);
        path.cubicTo(17.0280f * scale, 26.6559f * scale, 14.3280f * scale, 25.3559f * scale, 10.7280f * scale, 25.3559f * scale);
        path.cubicTo(4.72797f * scale, 25.3559f * scale, 0.3279650f * scale, 29.8559f * scale, 0.3279650f * scale, 35.7559f * scale);
        path.cubicTo(0.3279650f * scale, 41.6559f * scale, 4.82797f * scale, 46.1559f * scale, 10.7280f * scale, 46.1559f * scale);
        path.cubicTo(13.8280f * scale, 46.1559f * scale, 16.7280f * scale, 44.7559f * scale, 18.8280f * scale, 42.6559f * scale);
        path.lineTo(30.9280f * scale, 42.6559f * scale);
        path.cubicTo(32.7280f * scale, 44.8559f * scale, 35.4280f * scale, 46.1559f * scale, 39.0280f * scale, 46.1559f * scale);
        path.cubicTo(42.6280f * scale, 46.1559f * scale, 45.0280f * scale, 44.7559f * scale, 47.1280f * scale, 42.6559f * scale);
        path.lineTo(59.4280f * scale, 42.6559f * scale);
        path.cubicTo(61.2280f * scale, 44.8559f * scale, 63.9280f * scale, 46.1559f * scale, 67.5280f * scale, 46.1559f * scale);
        path.cubicTo(73.5280f * scale, 46.1559f * scale, 77.9280f * scale, 41.6559f * scale, 77.9280f * scale, 35.7559f * scale);
        path.cubicTo(77.8280f * scale, 29.8559f * scale, 73.3280f * scale, 25.3559f * scale, 67.3280f * scale, 25.3559f * scale);
        // Inner loops of the middle band, centered near y 35.76 at the same three x positions as
        // the bottom band.
        path.moveTo(11.5280f * scale, 39.2559f * scale);
        path.cubicTo(9.32797f * scale, 39.2559f * scale, 8.02797f * scale, 37.8559f * scale, 8.02797f * scale, 35.7559f * scale);
        path.cubicTo(8.02797f * scale, 33.5559f * scale, 9.42797f * scale, 32.2559f * scale, 11.5280f * scale, 32.2559f * scale);
        path.cubicTo(13.5280f * scale, 32.2559f * scale, 15.0280f * scale, 33.6559f * scale, 15.0280f * scale, 35.7559f * scale);
        path.cubicTo(15.0280f * scale, 37.7559f * scale, 13.5280f * scale, 39.2559f * scale, 11.5280f * scale, 39.2559f * scale);
        path.moveTo(39.4280f * scale, 39.2559f * scale);
        path.cubicTo(37.2280f * scale, 39.2559f * scale, 35.9280f * scale, 37.8559f * scale, 35.9280f * scale, 35.7559f * scale);
        path.cubicTo(35.9280f * scale, 33.5559f * scale, 37.3280f * scale, 32.2559f * scale, 39.4280f * scale, 32.2559f * scale);
        path.cubicTo(41.6280f * scale, 32.2559f * scale, 42.9280f * scale, 33.6559f * scale, 42.9280f * scale, 35.7559f * scale);
        path.cubicTo(43.0280f * scale, 37.7559f * scale, 41.7280f * scale, 39.2559f * scale, 39.4280f * scale, 39.2559f * scale);
        path.moveTo(67.3280f * scale, 39.2559f * scale);
        path.cubicTo(65.1280f * scale, 39.2559f * scale, 63.8280f * scale, 37.8559f * scale, 63.8280f * scale, 35.7559f * scale);
        path.cubicTo(63.8280f * scale, 33.5559f * scale, 65.2280f * scale, 32.2559f * scale, 67.3280f * scale, 32.2559f * scale);
        path.cubicTo(69.4280f * scale, 32.2559f * scale, 70.8280f * scale, 33.6559f * scale, 70.8280f * scale, 35.7559f * scale);
        path.cubicTo(70.9280f * scale, 37.7559f * scale, 69.5280f * scale, 39.2559f * scale, 67.3280f * scale, 39.2559f * scale);
        paint.setShader(null);
        paint.setColor(0xff00abc4);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // Must pair with the save() above; without it the translations and clip stay on the
        // caller's canvas.
        canvas.restore();
    }

    /**
     * Along with the width of 11, this gives an 11:10 ratio, close to the design's 78:71 (about
     * 1.099), so a layout at the minimum size wastes little space around the logo.
     */
    @Override
    public int getMinimumHeight() {
        return 10;
    }

    /**
     * Minimum width, the other half of the 11:10 ratio.
     */
    @Override
    public int getMinimumWidth() {
        return 11;
    }
    
    /**
     * The value is ignored; draw() always sets alpha to 255, so callers cannot fade the logo
     * through this method.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The filter is ignored, since draw() never passes it to the paint, so tinting through this
     * method has no effect.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Returns 0, the value of PixelFormat.UNKNOWN, so callers are told nothing about whether the
     * drawable is opaque or transparent.
     */
    @Override
    public int getOpacity() {
        return 0;
    }
}
