/*
 * Draws an animated refresh spinner: two opposite arrow-tipped arcs plus twelve spokes, all
 * rotated together about the center. start() posts a ticker that runs about every 16 ms. Each tick
 * adds the current speed times the time since the last frame to the shared rotation angle, then
 * redraws. Speed eases in over 1200 ms after start() and eases out over 1200 ms after stop(). The
 * ticker keeps rescheduling until that stop deadline passes, so the spinner coasts to rest instead
 * of halting at once.
 */
package com.sylara.velibici.ui.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SpinnerDrawable extends Drawable implements Animatable {

    private final static Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private final static Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private final static int arcColor = Color.parseColor("#e6229b");

    private final Runnable ticker;
    private RectF arcBounds = new RectF();
    private Path arrowPath = new Path();
    private float rotation = 0;

    private Paint paint = new Paint();

    private boolean running;
    private long startTime;
    private long lastFrameTime;
    /**
     * Zero means no stop is pending. Otherwise this is the time at which speed reaches zero and
     * the ticker stops rescheduling.
     */
    private long stopTime;

    public SpinnerDrawable() {
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        this.ticker = new Runnable() {
            public void run() {
                // The modulo keeps the angle within one turn, so it never grows without bound.
                rotation = (rotation + computeRotationStep()) % 360;
                if (stopTime == 0 || stopTime > AnimationUtils.currentAnimationTimeMillis()) {
                    scheduleSelf(ticker, SystemClock.uptimeMillis() + 1000 / 60);
                }
                // Invalidation also runs on the final, unrescheduled tick, so the resting angle
                // gets drawn.
                invalidateSelf();
            }
        };
    }

    @Override
    public void draw(final Canvas canvas) {

        Rect bounds = getBounds();
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        float radius = Math.min(bounds.height(), bounds.width()) / 2.0f;

        canvas.save();
        canvas.rotate(rotation, centerX, centerY);

        drawArcs(canvas, centerX, centerY, radius);
        drawTicks(canvas, centerX, centerY, radius);

        canvas.restore();
    }

    private void drawArcs(final Canvas canvas, float centerX, float centerY, float radius) {
        // The stroke is 15% of the radius, with a minimum of 1; a radius of 50 gives 7.5.
        paint.setStrokeWidth(Math.max(1.0f, radius * 0.15f));

        // Insetting by half the stroke keeps the arcs inside the bounds.
        radius = radius - paint.getStrokeWidth() / 2.0f;

        arcBounds.top = centerY - radius;
        arcBounds.right = centerX + radius;
        arcBounds.bottom = centerY + radius;
        arcBounds.left = centerX - radius;

        canvas.save();
        canvas.rotate(-45.0f, centerX, centerY);

        drawArcHead(canvas);

        // A half turn places the second arc head directly opposite the first.
        canvas.rotate(180.0f, centerX, centerY);

        drawArcHead(canvas);

        canvas.restore();
    }

    private void drawArcHead(final Canvas canvas) {

        // The arc sweeps 155 degrees, which on screen runs clockwise from the rightmost point.
        canvas.drawArc(arcBounds, 0.0f, 155.0f, false, paint);

        float arcEndRadius = paint.getStrokeWidth() / 2.0f;

        paint.setStyle(Paint.Style.FILL);
        // A filled dot of half the stroke width at the start point rounds that end of the arc.
        canvas.drawCircle(arcBounds.right, arcBounds.centerY(), arcEndRadius, paint);

        canvas.save();

        // Rotating by the sweep brings the arc's end to the rightmost point, where the arc is
        // heading downward. The arrow tip, placed 4 half-widths below, therefore points forward.
        // Example: stroke 7.5 gives a half-width of 3.75, a tip 15 ahead and a base 22.5 wide.
        canvas.rotate(155.0f, arcBounds.centerX(), arcBounds.centerY());

        arrowPath.reset();
        arrowPath.moveTo(arcBounds.right, arcBounds.centerY() + arcEndRadius * 4);
        arrowPath.lineTo(arcBounds.right - arcEndRadius * 3, arcBounds.centerY() - arcEndRadius);
        arrowPath.lineTo(arcBounds.right + arcEndRadius * 3, arcBounds.centerY() - arcEndRadius);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);

        canvas.restore();

        // STROKE is restored here because drawArcs and drawTicks both draw with stroke style.
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawTicks(final Canvas canvas, float centerX, float centerY, float radius) {
        // The radius-based width only exceeds 3 above a radius of 300.
        paint.setStrokeWidth(Math.max(3.0f, radius * 0.01f));

        float tickRadius = radius * 0.75f;

        canvas.save();
        // Six lines through the center, turned 30 degrees apart, give twelve spokes.
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(centerX, centerY - tickRadius, centerX, centerY + tickRadius, paint);
            canvas.rotate(30, centerX, centerY);
        }

        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // A call while already running does nothing, so a second ticker is not posted.
        if (!isRunning()) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            lastFrameTime = startTime;
            stopTime = 0;
            scheduleSelf(ticker, SystemClock.uptimeMillis() + 1000 / 60);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // running turns false at once, but the ticker keeps decelerating the spinner until the
            // 1200 ms deadline.
            stopTime = AnimationUtils.currentAnimationTimeMillis() + 1200;
            running = false;
        }
    }

    private float computeRotationStep() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long frameDuration = now - lastFrameTime;
        lastFrameTime = now;
        // At full speed a 16 ms frame turns 16 × 180 / 850 ≈ 3.39 degrees.
        return computeSpeed() * frameDuration;
    }

    // Rotation speed in degrees per millisecond, eased in on start and out on stop
    private float computeSpeed() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float speed = applyStopEasing(1, now);

        speed = applyStartEasing(speed, now);

        // Full speed is 180 degrees per 850 ms, about 0.21 degrees per millisecond.
        return speed * 180.0f / 850;
    }

    private float applyStartEasing(float speed, long now) {
        // Start easing applies only when stop easing left the speed at 1, so a pending stop takes
        // precedence.
        if (speed == 1) {
            long elapsedSinceStart = now - startTime;
            if (elapsedSinceStart < 1200) {
                // The default accelerate curve squares the fraction: 600 ms after start gives 0.25
                // of full speed.
                return accelerateInterpolator.getInterpolation(elapsedSinceStart / 1200.0f);
            }
        }
        return speed;
    }

    private float applyStopEasing(float speed, long now) {
        if (speed == 1 && stopTime != 0) {
            // This value is the time left until stopTime. Right after stop() it equals 1200, so
            // speed stays full, then it shrinks toward zero.
            long elapsedSinceStop = stopTime - now;
            if (elapsedSinceStop < 1200) {
                if (elapsedSinceStop <= 0) {
                    return 0;
                }
                else {
                    // The default decelerate curve is 1 - (1 - t)², so 600 ms remaining gives 0.75
                    // of full speed.
                    return decelerateInterpolator.getInterpolation(elapsedSinceStop / 1200.0f);
                }
            }
        }
        return speed;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(final int i) {
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
    }
}
