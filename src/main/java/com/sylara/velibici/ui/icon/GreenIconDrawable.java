/*
 * Fills one fixed two-part vector path, given in a 6 by 10 viewBox, in the colour 0xff168e5f. The
 * path is scaled uniformly to fit the bounds and centred in them. The path and colour set here
 * match WhiteIconDrawable except for the fill. The drawable reports a minimum size of 10 by 17.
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

public class GreenIconDrawable extends Drawable {

    /**
     * Holds left, top, right and bottom in path units. draw takes width and height from these.
     */
    private static final float[] viewBox = {0, 0, 6, 10};

    private RectF rect;

    private Matrix matrix;
    private Path path;
    private Paint paint;

    public GreenIconDrawable() {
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

        // Empty bounds or an empty viewBox would make the scale zero or divide by zero, so nothing
        // is drawn.
        if (viewHeight <= 0 || viewWidth <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        canvas.save();

        float scale;
        // A box wider than 6:10 is limited by height, otherwise by width. For 20x40 bounds, 0.5 is
        // not above 0.6, so the scale is 20/6, or 3.33.
        if (((float) bounds.width() / bounds.height()) > (viewWidth / viewHeight)) {
            scale = bounds.height() / viewHeight;
        } else {
            scale = bounds.width() / viewWidth;
        }

        int height = Math.round(viewHeight * scale);
        int width = Math.round(viewWidth * scale);
        // Continuing the example, the scaled height rounds to 33, leaving 7 spare. The next
        // translate moves the path down by round(3.5), which is 4, to centre it.
        int leftoverWidth = bounds.width() - width;
        int leftoverHeight = bounds.height() - height;

        canvas.translate(bounds.left, bounds.top);
        canvas.translate(-Math.round(viewBox[0] * scale), -Math.round(viewBox[1] * scale));
        canvas.translate(Math.round((float) leftoverWidth / 2), Math.round((float) leftoverHeight / 2));
        // Clipping to the scaled viewBox keeps the path from drawing outside it.
        canvas.clipRect(0, 0, width, height);

        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);
        paint.setAlpha(255);

        path.reset();
        // Coordinates are in viewBox units multiplied by scale. The path is rebuilt on every draw,
        // so it always follows the current bounds.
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
        // The shader, colour and style are set again before each fill, so the shared paint carries
        // nothing over between draws.
        paint.setShader(null);
        paint.setColor(0xff168e5f);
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
