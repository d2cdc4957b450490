/*
 * Fills one fixed vector path, given in a square 14 by 14 viewBox, in the colour 0xffd0d0d0. The
 * drawable scales the path uniformly to the largest size that fits its bounds and centres it
 * there. The path is two contours: an outer outline starting at the lower left and a closed loop
 * inside it. The drawable reports a minimum size of 10 by 10.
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

public class GreyIconDrawable extends Drawable {

    /**
     * Left, top, right and bottom in path units. Because the box is square, the smaller side of
     * the bounds sets the scale.
     */
    private static final float[] viewBox = {0, 0, 14, 14};

    private RectF rect;

    private Matrix matrix;
    private Path path;
    private Paint paint;

    public GreyIconDrawable() {
        super();

        rect = new RectF();

        matrix = new Matrix();
        path = new Path();
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(true);

        float viewWidth = viewBox[2] - viewBox[0];
        float viewHeight = viewBox[3] - viewBox[1];

        Rect bounds = getBounds();

        // A zero-sized box or bounds would make the scale zero or divide by zero, so drawing is
        // skipped.
        if (viewHeight <= 0 || viewWidth <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        canvas.save();

        float scale;
        // For example, 30x20 bounds are wider than 1:1, so the scale is 20/14, or 1.43. The icon
        // is then 20 by 20 with 10 px left over across.
        if (((float) bounds.width() / bounds.height()) > (viewWidth / viewHeight)) {
            scale = bounds.height() / viewHeight;
        } else {
            scale = bounds.width() / viewWidth;
        }

        int height = Math.round(viewHeight * scale);
        int width = Math.round(viewWidth * scale);
        int leftoverWidth = bounds.width() - width;
        int leftoverHeight = bounds.height() - height;

        // Shifts the origin to the bounds and subtracts the viewBox origin. In the example it then
        // adds round(5), so the square sits centred horizontally.
        canvas.translate(bounds.left, bounds.top);
        canvas.translate(-Math.round(viewBox[0] * scale), -Math.round(viewBox[1] * scale));
        canvas.translate(Math.round((float) leftoverWidth / 2), Math.round((float) leftoverHeight / 2));
        // The clip matches the rounded scaled square, so nothing drawn overflows it.
        canvas.clipRect(0, 0, width, height);

        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);

        path.reset();
        // Each point is in viewBox units times scale. Because the path is reset and rebuilt here,
        // it follows the latest bounds.
        path.moveTo(1.8f*scale, 14*scale);
        path.lineTo(5.5f*scale, 10.3f*scale);
        path.cubicTo(6.4f*scale, 10.8f*scale, 7.4f*scale, 11.2f*scale, 8.5f*scale, 11.2f*scale);
        path.cubicTo(11.5f*scale, 11.2f*scale, 14*scale, 8.7f*scale, 14*scale, 5.6f*scale);
        path.cubicTo(14*scale, 2.5f*scale, 11.5f*scale, 0f*scale, 8.5f*scale, 0f*scale);
        path.cubicTo(5.5f*scale, 0f*scale, 3*scale, 2.5f*scale, 3*scale, 5.6f*scale);
        path.cubicTo(3*scale, 6.6f*scale, 3.3f*scale, 7.6f*scale, 3.8f*scale, 8.4f*scale);
        path.lineTo(0*scale, 12.2f*scale);
        path.lineTo(1.8f*scale, 14*scale);
        // A second contour starts here and closes back on its starting point.
        path.moveTo(8.5f*scale, 1.5f*scale);
        path.cubicTo(10.7f*scale, 1.5f*scale, 12.5f*scale, 3.3f*scale, 12.5f*scale, 5.5f*scale);
        path.cubicTo(12.5f*scale, 7.7f*scale, 10.7f*scale, 9.5f*scale, 8.5f*scale, 9.5f*scale);
        path.cubicTo(6.3f*scale, 9.5f*scale, 4.5f*scale, 7.7f*scale, 4.5f*scale, 5.5f*scale);
        path.cubicTo(4.5f*scale, 3.3f*scale, 6.3f*scale, 1.5f*scale, 8.5f*scale, 1.5f*scale);
        // The shader, colour and full alpha are set again before each fill, so the paint's earlier
        // state never affects the result.
        paint.setShader(null);
        paint.setColor(0xffd0d0d0);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getMinimumWidth() {
        return 10;
    }

    @Override
    public int getMinimumHeight() {
        return 10;
    }
}
