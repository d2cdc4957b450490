/*
 * Fills one fixed two-part vector path, given in a 6 by 10 viewBox, in white. The path is scaled
 * uniformly to fit the bounds and centred in them. CountBadgeDrawable uses an instance of this
 * class as its bottom-half icon. It sizes the icon by the 10 by 17 minimum reported here, then
 * maps that box into place with a matrix.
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

public class WhiteIconDrawable extends Drawable {

    /**
     * Left, top, right and bottom in path units. draw takes the viewBox width and height from
     * these.
     */
    private static final float[] viewBox = {0, 0, 6, 10};

    private RectF rect;

    private Matrix matrix;
    private Path path;
    private Paint paint;

    public WhiteIconDrawable() {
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

        // An empty viewBox or bounds would give a zero scale or divide by zero, so draw returns
        // without drawing.
        if (viewHeight <= 0 || viewWidth <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        canvas.save();

        float scale;
        // For the 10 by 17 box set by CountBadgeDrawable, 10/17 is 0.588, under 0.6. The scale is
        // therefore 10/6, or 1.67, and the path is 10 by 17 after rounding with nothing left over.
        if (((float) bounds.width() / bounds.height()) > (viewWidth / viewHeight)) {
            scale = bounds.height() / viewHeight;
        } else {
            scale = bounds.width() / viewWidth;
        }

        int height = Math.round(viewHeight * scale);
        int width = Math.round(viewWidth * scale);
        int leftoverWidth = bounds.width() - width;
        // Any spare space is split evenly by the third translate, which centres the path.
        int leftoverHeight = bounds.height() - height;

        canvas.translate(bounds.left, bounds.top);
        canvas.translate(-Math.round(viewBox[0] * scale), -Math.round(viewBox[1] * scale));
        canvas.translate(Math.round((float) leftoverWidth / 2), Math.round((float) leftoverHeight / 2));
        // The clip keeps the fill inside the rounded scaled viewBox.
        canvas.clipRect(0, 0, width, height);

        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);

        path.reset();
        // Points are in viewBox units times scale. The path is reset and rebuilt on each draw, so
        // a bounds change takes effect at once.
        path.moveTo(2.3675f*scale, 9.9225f*scale);
        path.cubicTo(2.3675f*scale, 5.8225f*scale, 1.56749f*scale, 2.2225f*scale, 0.367497f*scale, 0.1225f*scale);
        path.lineTo(3.6675f*scale, 0.1225f*scale);
        path.cubicTo(4.8675f*scale, 2.2225f*scale, 5.6675f*scale, 5.8225f*scale, 5.6675f*scale, 9.9225f*scale);
        path.lineTo(2.3675f*scale, 9.9225f*scale);
        path.moveTo(1.76749f*scale, 1.4225f*scale);
        path.lineTo(1.76749f*scale, 2.1225f*scale);
        path.lineTo(3.06749f*scale, 2.1225f*scale);
        path.lineTo(3.06749f*scale, 2.7225f*scale);
        path.lineTo(1.76749f*scale, 2.7225f*scale);
        path.lineTo(1.76749f*scale, 3.4225f*scale);
        path.lineTo(3.6675f*scale, 3.4225f*scale);
        path.lineTo(3.6675f*scale, 1.5225f*scale);
        path.lineTo(1.76749f*scale, 1.4225f*scale);
        // The fill is white with full alpha regardless of setAlpha. This suits CountBadgeDrawable,
        // whose matrix draw puts it over a coloured half.
        paint.setShader(null);
        paint.setColor(0xffffffff);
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
        return 17;
    }
}
