/*
 * Paints a button background as a white shape with a colored border, either a circle or a rounded
 * rectangle with fully rounded ends, sized to the drawable bounds. A static factory puts a pressed
 * instance, which draws smaller, and a normal instance into one state list, so the button reacts
 * to touch. Border color and width come from app resources. Each draw reuses one Paint, switching
 * it from stroke to fill.
 */
package com.sylara.velibici.ui.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.sylara.velibici.R;

public class ButtonBorderDrawable extends Drawable {

	private int borderColor;
	private float borderWidth;
	private int fillColor;

	private Paint paint;
    private RectF rect = new RectF();

    private boolean pressed;
	private boolean circular;

    public static StateListDrawable createStateDrawable(Context context, boolean circular) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        final ButtonBorderDrawable pressed = new ButtonBorderDrawable(context, circular);
        pressed.setPressed(true);

        // The pressed entry must be added before WILD_CARD, because a state list uses the first
        // entry that matches and the wildcard matches every state.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(StateSet.WILD_CARD, new ButtonBorderDrawable(context, circular));
        return stateListDrawable;
    }

    public ButtonBorderDrawable(Context context) {
        this(context, false);
    }

	public ButtonBorderDrawable(Context context, boolean circular) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		borderColor = context.getResources().getColor(R.color.border_button);
		fillColor = Color.WHITE;
		borderWidth = context.getResources().getDimension(R.dimen.border);
		paint.setStrokeWidth(borderWidth);

		this.circular = circular;
	}

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        invalidateSelf();
    }

    @Override
	public void draw(Canvas canvas) {

		Rect bounds = getBounds();
		// The radius is half the shorter side: 100x60 bounds give 30. That value is also the
		// corner radius, so the short ends of a rectangle become semicircles.
		float radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
		float centerY = bounds.exactCenterY();
		float centerX = bounds.exactCenterX();

        if (pressed) {
            // In circular mode this shrinks the circle. For a rectangle only the corner radius
            // changes, because the rectangle still follows the bounds. Example: 30 becomes 27.
            radius *= 0.9;
        }

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        // A stroke is centered on its path, so insetting by half the width keeps the border inside
        // the bounds. With width 4 and radius 30, the circle is stroked at 28 and covers 26 to 30.
        float borderStrokeOffset = borderWidth / 2.0f;

        if (circular) {
            canvas.drawCircle(centerX, centerY, radius - borderStrokeOffset, paint);
        } else {
            rect.set(bounds.left + borderStrokeOffset, bounds.top + borderStrokeOffset,
                     bounds.right - borderStrokeOffset, bounds.bottom - borderStrokeOffset);
            canvas.drawRoundRect(rect, radius - borderStrokeOffset, radius - borderStrokeOffset, paint);
        }

        // The fill is inset by the full border width. With the numbers above it ends at 26,
        // exactly at the border's inner edge.
        radius -= borderWidth;

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        if (circular) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            rect.set(bounds.left + borderWidth, bounds.top + borderWidth,
                     bounds.right - borderWidth, bounds.bottom - borderWidth);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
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
}
