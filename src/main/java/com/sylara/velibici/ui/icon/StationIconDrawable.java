/*
 * Draws a fixed vector icon, defined in a 13 by 17 unit viewport, as two filled paths scaled to
 * fit the drawable's bounds. draw computes one uniform scale from the bounds, centres the scaled
 * viewport and clips to it. It then rebuilds the shared path for each shape, multiplying every
 * coordinate by the scale, and fills it with a solid opaque color. Alpha and color filter calls
 * are ignored, and the minimum size roughly matches the viewport's aspect ratio.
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

public class StationIconDrawable extends Drawable {

    /**
     * Viewport as left, top, right, bottom in drawing units; draw derives width 13 and height 17
     * from it, and every path coordinate below is in these units.
     */
    private static final float[] viewport = { 0, 0, 13, 17 };
    private RectF boundsRect = new RectF();
    private Matrix matrix = new Matrix();
    /**
     * Reused across draws and shapes, so it is reset before each shape is built; paint is shared
     * the same way and is set again to fill style and color before each drawPath.
     */
    private Path path = new Path();
    private Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        this.paint.setAntiAlias(true);

        float vpWidth = viewport[2] - viewport[0];
        float vpHeight = viewport[3] - viewport[1];

        Rect bounds = getBounds();
        // Nothing is drawn for empty bounds, and this check also keeps the aspect division below
        // from dividing by a zero height.
        if (vpHeight <= 0 || vpWidth <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // Paired with restore at the end, which undoes the translations and the clip for whatever
        // draws on this canvas next.
        canvas.save();
        // Scale the viewport to fit the bounds while keeping its aspect ratio, then center it
        float boundsAspect = (float) bounds.width() / bounds.height();
        float vpAspect = vpWidth / vpHeight;
        // Fit the limiting side. Example: bounds 26x51 give aspect 0.51, below 13/17 = 0.765, so
        // scale = 26/13 = 2. That yields 26x34 with leftoverHeight 17, shifted down by round(8.5) = 9.
        float scale = (boundsAspect > vpAspect) ? bounds.height() / vpHeight
                : bounds.width() / vpWidth;
        // Rounded pixel size of the scaled viewport. The space left over goes into leftoverWidth and
        // leftoverHeight for centring.
        int scaledHeight = Math.round(scale * vpHeight);
        int scaledWidth = Math.round(scale * vpWidth);
        int leftoverWidth = bounds.width() - scaledWidth;
        int leftoverHeight = bounds.height() - scaledHeight;
        // Moves the origin to the top-left corner of the bounds, then by minus the scaled viewport
        // origin, which is zero here, so that second step has no effect with this viewport.
        canvas.translate(bounds.left, bounds.top);
        canvas.translate(-Math.round(viewport[0] * scale), -Math.round(viewport[1] * scale));
        // Centres the rounded viewport in the leftover space. Example: bounds 60x34 give aspect
        // 1.76, above 0.765, so scale = 34/17 = 2, the size is 26x34, leftoverWidth is 34 and the
        // shift right is 17.
        canvas.translate(Math.round((float) leftoverWidth / 2), Math.round((float) leftoverHeight / 2));
        // Clips to the scaled viewport, so control points just outside it, such as x = -0.03923 or
        // y = -0.114424, cannot paint beyond that box.
        canvas.clipRect(0, 0, scaledWidth, scaledHeight);
        this.paint.setAlpha(255);
        this.paint.setAlpha((int) 255);
        this.paint.setAlpha((int) (255));
        this.paint.setAlpha((int) (255));
        this.paint.setAlpha((int) (255));
        this.paint.setAlpha((int) (255));
        // First shape: a small bar from x 1.96 to 5.06 and y 11.69 to 12.39, with corners rounded
        // by 0.1-unit curves.
        this.path.reset();
        this.path.moveTo(5.06077f * scale, 11.8856f * scale);
        this.path.cubicTo(5.06077f * scale, 11.7856f * scale, 4.96077f * scale, 11.6856f * scale, 4.86077f * scale, 11.6856f * scale);
        this.path.lineTo(2.16077f * scale, 11.6856f * scale);
        this.path.cubicTo(2.06077f * scale, 11.6856f * scale, 1.96077f * scale, 11.7856f * scale, 1.96077f * scale, 11.8856f * scale);
        this.path.lineTo(1.96077f * scale, 12.1856f * scale);
        this.path.cubicTo(1.96077f * scale, 12.2856f * scale, 2.06077f * scale, 12.3856f * scale, 2.16077f * scale, 12.3856f * scale);
        this.path.lineTo(4.86077f * scale, 12.3856f * scale);
        this.path.cubicTo(4.96077f * scale, 12.3856f * scale, 5.06077f * scale, 12.2856f * scale, 5.06077f * scale, 12.1856f * scale);
        this.path.lineTo(5.06077f * scale, 11.8856f * scale);
        this.path.close();
        this.path.moveTo(5.06077f * scale, 11.8856f * scale);
        this.paint.setShader(null);
        // setColor also replaces the alpha, so the alpha set next must come after it; the shader
        // is cleared so the plain color is used.
        this.paint.setColor(0xfff9a30d);
        this.paint.setAlpha((int) (255 * 1f));
        this.paint.setStyle(Paint.Style.FILL);
        // Fills the first shape now, because the path is reset for the next one.
        canvas.drawPath(this.path, this.paint);
        this.paint.setAlpha((int) (255));
        this.paint.setAlpha((int) (255));
        this.paint.setAlpha((int) (255));
        // Second shape: one outline spanning the whole viewport. It has a bar curving across the
        // top from x 0 to 13, a stem from about x 5.76 to 6.66 reaching down to y 16.99, and an
        // arm out to x 10.56 between y 7.89 and 8.59.
        this.path.reset();
        this.path.moveTo(12.9608f * scale, 1.48557f * scale);
        this.path.cubicTo(12.4608f * scale, 0.685575f * scale, 11.9608f * scale, 0.285574f * scale, 11.4608f * scale, 0.085573f * scale);
        this.path.cubicTo(10.9608f * scale, -0.114424f * scale, 10.4608f * scale, 0.085573f * scale, 10.1608f * scale, 0.185575f * scale);
        this.path.cubicTo(9.96077f * scale, 0.285574f * scale, 9.86077f * scale, 0.285574f * scale, 9.76077f * scale, 0.385576f * scale);
        this.path.cubicTo(9.06077f * scale, 0.685575f * scale, 8.46077f * scale, 0.985575f * scale, 6.46077f * scale, 0.985575f * scale);
        this.path.cubicTo(4.56077f * scale, 0.985575f * scale, 3.96077f * scale, 0.685575f * scale, 3.26077f * scale, 0.385576f * scale);
        this.path.cubicTo(3.06077f * scale, 0.285574f * scale, 2.86077f * scale, 0.185575f * scale, 2.56077f * scale, 0.085573f * scale);
        this.path.cubicTo(2.16077f * scale, -0.014425f * scale, 1.46077f * scale, -0.114424f * scale, 0.66077f * scale, 0.685575f * scale);
        this.path.cubicTo(0.260769f * scale, 1.08557f * scale, 0.060768f * scale, 1.58557f * scale, 0.060768f * scale, 1.58557f * scale);
        this.path.cubicTo(-0.03923f * scale, 1.78557f * scale, 0.060768f * scale, 1.98557f * scale, 0.260769f * scale, 2.08557f * scale);
        this.path.cubicTo(0.360771f * scale, 2.08557f * scale, 0.360771f * scale, 2.08557f * scale, 0.46077f * scale, 2.08557f * scale);
        this.path.cubicTo(0.66077f * scale, 2.08557f * scale, 0.760769f * scale, 1.98557f * scale, 0.860771f * scale, 1.88558f * scale);
        this.path.cubicTo(0.860771f * scale, 1.88558f * scale, 1.56077f * scale, 0.485575f * scale, 2.26077f * scale, 0.785574f * scale);
        this.path.cubicTo(2.46077f * scale, 0.885576f * scale, 2.66077f * scale, 0.985575f * scale, 2.86077f * scale, 1.08557f * scale);
        this.path.cubicTo(3.56077f * scale, 1.38558f * scale, 4.26077f * scale, 1.68558f * scale, 5.86077f * scale, 1.78557f * scale);
        this.path.lineTo(5.86077f * scale, 3.68558f * scale);
        this.path.cubicTo(5.66077f * scale, 3.68558f * scale, 5.46077f * scale, 3.78557f * scale, 5.36077f * scale, 3.78557f * scale);
        this.path.cubicTo(5.06077f * scale, 3.98557f * scale, 4.96077f * scale, 4.28557f * scale, 4.86077f * scale, 4.78557f * scale);
        this.path.cubicTo(4.66077f * scale, 5.68558f * scale, 4.66077f * scale, 7.48557f * scale, 4.66077f * scale, 11.0856f * scale);
        this.path.cubicTo(4.66077f * scale, 11.2856f * scale, 4.86077f * scale, 11.3856f * scale, 4.96077f * scale, 11.3856f * scale);
        this.path.cubicTo(5.16077f * scale, 11.3856f * scale, 5.26077f * scale, 11.2856f * scale, 5.26077f * scale, 11.0856f * scale);
        this.path.cubicTo(5.26077f * scale, 10.9856f * scale, 5.26077f * scale, 10.9856f * scale, 5.26077f * scale, 10.9856f * scale);
        this.path.lineTo(5.76077f * scale, 10.9856f * scale);
        this.path.lineTo(5.76077f * scale, 16.6856f * scale);
        this.path.cubicTo(5.76077f * scale, 16.8856f * scale, 5.96077f * scale, 16.9856f * scale, 6.16077f * scale, 16.9856f * scale);
        this.path.lineTo(6.26077f * scale, 16.9856f * scale);
        this.path.cubicTo(6.46077f * scale, 16.9856f * scale, 6.66077f * scale, 16.8856f * scale, 6.66077f * scale, 16.6856f * scale);
        this.path.lineTo(6.66077f * scale, 10.9856f * scale);
        this.path.lineTo(7.16077f * scale, 10.9856f * scale);
        this.path.lineTo(7.16077f * scale, 11.0856f * scale);
        this.path.cubicTo(7.16077f * scale, 11.2856f * scale, 7.36077f * scale, 11.3856f * scale, 7.56077f * scale, 11.3856f * scale);
        this.path.cubicTo(7.76077f * scale, 11.3856f * scale, 7.96077f * scale, 11.2856f * scale, 7.96077f * scale, 11.0856f * scale);
        this.path.lineTo(7.96077f * scale, 10.9856f * scale);
        this.path.cubicTo(7.96077f * scale, 10.0856f * scale, 7.96077f * scale, 9.28557f * scale, 7.96077f * scale, 8.58557f * scale);
        this.path.lineTo(10.2608f * scale, 8.58557f * scale);
        this.path.cubicTo(10.3608f * scale, 8.58557f * scale, 10.5608f * scale, 8.58557f * scale, 10.5608f * scale, 8.48557f * scale);
        this.path.lineTo(10.5608f * scale, 8.18558f * scale);
        this.path.cubicTo(10.5608f * scale, 8.08557f * scale, 10.4608f * scale, 7.88558f * scale, 10.2608f * scale, 7.88558f * scale);
        this.path.lineTo(7.96077f * scale, 7.88558f * scale);
        this.path.cubicTo(7.96077f * scale, 6.38558f * scale, 7.86077f * scale, 5.28557f * scale, 7.76077f * scale, 4.68558f * scale);
        this.path.cubicTo(7.66077f * scale, 4.18558f * scale, 7.46077f * scale, 3.88558f * scale, 7.16077f * scale, 3.78557f * scale);
        this.path.cubicTo(6.96077f * scale, 3.68558f * scale, 6.86077f * scale, 3.68558f * scale, 6.46077f * scale, 3.68558f * scale);
        this.path.lineTo(6.46077f * scale, 1.78557f * scale);
        this.path.cubicTo(8.66077f * scale, 1.78557f * scale, 9.16077f * scale, 1.48557f * scale, 9.96077f * scale, 1.08557f * scale);
        this.path.cubicTo(10.0608f * scale, 0.985575f * scale, 10.2608f * scale, 0.985575f * scale, 10.3608f * scale, 0.885576f * scale);
        this.path.cubicTo(10.6608f * scale, 0.685575f * scale, 11.2608f * scale, 0.485575f * scale, 12.1608f * scale, 1.88558f * scale);
        this.path.cubicTo(12.2608f * scale, 2.08557f * scale, 12.5608f * scale, 2.18558f * scale, 12.7608f * scale, 1.98557f * scale);
        // This last curve ends back at the start point, 12.9608, 1.48557, without an explicit
        // close; filling closes open contours.
        this.path.cubicTo(12.9608f * scale, 1.88558f * scale, 13.0608f * scale, 1.68558f * scale, 12.9608f * scale, 1.48557f * scale);
        // A second contour in the same path, inside the outline between x 5.26 and 7.36 and y 4.19
        // and 10.69, filled in the same drawPath call with the default fill type.
        this.path.moveTo(7.16077f * scale, 4.88558f * scale);
        this.path.cubicTo(7.36077f * scale, 5.68558f * scale, 7.36077f * scale, 7.48557f * scale, 7.36077f * scale, 10.6856f * scale);
        this.path.lineTo(6.76077f * scale, 10.6856f * scale);
        this.path.lineTo(6.76077f * scale, 4.98557f * scale);
        this.path.cubicTo(6.76077f * scale, 4.78557f * scale, 6.56077f * scale, 4.48557f * scale, 6.36077f * scale, 4.48557f * scale);
        this.path.lineTo(6.26077f * scale, 4.48557f * scale);
        this.path.cubicTo(6.06077f * scale, 4.48557f * scale, 5.86077f * scale, 4.78557f * scale, 5.86077f * scale, 4.98557f * scale);
        this.path.lineTo(5.86077f * scale, 10.6856f * scale);
        this.path.lineTo(5.26077f * scale, 10.6856f * scale);
        this.path.cubicTo(5.26077f * scale, 7.48557f * scale, 5.26077f * scale, 5.78557f * scale, 5.46077f * scale, 4.88558f * scale);
        this.path.cubicTo(5.56077f * scale, 4.38558f * scale, 5.66077f * scale, 4.38558f * scale, 5.76077f * scale, 4.28557f * scale);
        this.path.cubicTo(5.86077f * scale, 4.18558f * scale, 6.06077f * scale, 4.18558f * scale, 6.36077f * scale, 4.18558f * scale);
        this.path.cubicTo(6.66077f * scale, 4.18558f * scale, 6.86077f * scale, 4.18558f * scale, 7.06077f * scale, 4.28557f * scale);
        this.path.cubicTo(6.96077f * scale, 4.38558f * scale, 7.06077f * scale, 4.38558f * scale, 7.16077f * scale, 4.88558f * scale);
        this.paint.setShader(null);
        this.paint.setColor(0xfff9a30d);
        this.paint.setAlpha((int) (255 * 1f));
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    /**
     * Requests are not applied; draw always sets the paint to alpha 255.
     */
    @Override
    public void setAlpha(int i) {
    }

    /**
     * Color filters are not applied either; the paint never receives one.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * 0 equals PixelFormat.UNKNOWN, so callers get no opacity hint.
     */
    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getMinimumWidth() {
        // Together with height 13, this gives aspect 0.769, just above 13/17 = 0.765, so scale =
        // 13/17, the viewport rounds to 10x13 and no space is left over.
        return 10;
    }

    @Override
    public int getMinimumHeight() {
        return 13;
    }
}
