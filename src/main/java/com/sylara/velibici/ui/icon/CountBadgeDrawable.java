/*
 * Draws a round marker split into a top and a bottom half, each filled with a colour picked from a
 * count and labelled with that count beside a small icon, plus optional dots in the upper corners.
 * Callers change state through setCounts, setCount, setFavorite, setSelected and setHighlighted.
 * Each setter only stores fields and calls invalidateSelf, and draw lays everything out from the
 * current bounds. The paints are reused across passes, so draw resets stroke width and text size
 * before it uses them. The drawable's alpha is kept in the paints rather than in a field.
 */
package com.sylara.velibici.ui.icon;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.sylara.velibici.R;

public class CountBadgeDrawable extends Drawable {
	/**
	 * colorForCount maps counts onto LOW, MEDIUM and HIGH, and setCounts uses EMPTY when both
	 * counts are zero.
	 */
	public static final int COLOR_LOW = Color.parseColor("#F37257");
	public static final int COLOR_MEDIUM = Color.parseColor("#F5AC2A");
	public static final int COLOR_HIGH = Color.parseColor("#57BE85");
	public static final int COLOR_EMPTY = Color.parseColor("#D0D0D0");
	public static final int COLOR_ACCENT = Color.parseColor("#CE3E7E");

	/**
	 * Both colours stay 0 and both labels stay null until setCounts is first called.
	 */
	private int topColor, bottomColor;
	private String topLabel, bottomLabel;
	private boolean highlighted;
	/**
	 * A null value draws no top-right dot, and "+" draws a plus shape instead of text.
	 */
	private String countLabel;
	private boolean selected;
	/**
	 * Scratch objects reused on every draw to avoid allocating. drawLabel and drawPlus both
	 * overwrite srcRect.
	 */
	private Matrix matrix = new Matrix();
	private RectF srcRect = new RectF();
	private RectF dstRect = new RectF();

	private Paint ringPaint = new Paint();
	private Paint fillPaint, shadowPaint;
	private TextPaint textPaint;

	private Drawable bottomIcon;
	private Drawable topIcon;
	private int favoriteBorderColor;
	private int normalBorderColor;

	@SuppressWarnings("deprecation")
	public CountBadgeDrawable(Resources resources) {
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(0xffffffff);
		ringPaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		shadowPaint = new Paint(fillPaint);
		shadowPaint.setColor(0xffffffff);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		textPaint.setFakeBoldText(true);
		textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		bottomIcon = new WhiteIconDrawable();
		topIcon = new BikeIconDrawable();
		normalBorderColor = resources.getColor(R.color.border_marker_normal);
		favoriteBorderColor = resources.getColor(R.color.border_marker_favorite);
	}

	/**
	 * For example, a value of 2 or less (including negatives) gives LOW, 3 or 4 gives MEDIUM, and
	 * 5 or more gives HIGH.
	 */
	public static int colorForCount(int value) {
		if (value <= 2) {
			return COLOR_LOW;
		} else if (value <= 4) {
			return COLOR_MEDIUM;
		} else {
			return COLOR_HIGH;
		}
	}

	public void setFavorite(boolean isFavorite) {
		// setColor also replaces the alpha with the colour's own alpha, so the alpha set through
		// setAlpha is saved and put back.
		int previousAlpha = ringPaint.getAlpha();
		int color = isFavorite ? favoriteBorderColor : normalBorderColor;
		ringPaint.setColor(color);
		ringPaint.setAlpha(previousAlpha);
		invalidateSelf();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		invalidateSelf();
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidateSelf();
	}

	public void setCount(int count) {
		// For example, 0 or less clears the badge, 1 to 8 shows the digit, and 9 or more shows a
		// plus.
		if (count <= 0) {
			countLabel = null;
		} else if (count < 9) {
			countLabel = String.valueOf(count);
		} else {
			countLabel = "+";
		}
		invalidateSelf();
	}

	public void setCounts(int topCount, int bottomCount) {
		// Only both zero counts as empty; (0, 3) still shows "0" in LOW over "3" in MEDIUM.
		if (topCount == 0 && bottomCount == 0) {
			topLabel = null;
			bottomLabel = null;
			topColor = COLOR_EMPTY;
			bottomColor = COLOR_EMPTY;
		} else {
			topLabel = formatLabel(topCount);
			bottomLabel = formatLabel(bottomCount);
			topColor = colorForCount(topCount);
			bottomColor = colorForCount(bottomCount);
		}
		invalidateSelf();
	}

	private String formatLabel(int value) {
		// Unlike setCount, this yields "9+" for 9 or more and prints zero or negatives as they
		// are.
		return value >= 9 ? "9+" : Integer.toString(value);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float x = bounds.exactCenterX();
		float y = bounds.exactCenterY();
		// Example: with 100x80 bounds the radius is 40. When selected, shadowSize becomes 8 and
		// the radius becomes 33.3, leaving a shadow margin inside the bounds.
		float radius = Math.min(bounds.height(), bounds.width()) / 2f;

		float shadowSize;
		if (selected) {
			shadowSize = 0.2f * radius;
			radius = radius / 1.2f;
		} else {
			shadowSize = 0;
		}

		ringPaint.setStrokeWidth(0.1f * radius);
		// The fill stops at the ring's inner edge. The ring is stroked at fillRadius plus half its
		// width, so it lies flush outside the fill. Unselected 100x80 gives stroke 4 and
		// fillRadius 36.
		float fillRadius = radius - ringPaint.getStrokeWidth();

		int alpha = fillPaint.getAlpha();

		// With shadowSize 0 this is a plain white disc, which gives translucent halves a white
		// backing.
		if (alpha < 255 || selected) {
			shadowPaint.setShadowLayer(shadowSize, 0, 0, 0xff000000);
			canvas.drawCircle(x, y, fillRadius, shadowPaint);
		}

		fillPaint.setColor(topColor);
		fillPaint.setAlpha(alpha);
		canvas.save();
		// Each half is a full circle clipped to one side of the centre line. Save and restore keep
		// the clip from reaching later steps.
		canvas.clipRect(bounds.left, bounds.top, bounds.right, y);
		canvas.drawCircle(x, y, fillRadius, fillPaint);
		canvas.restore();

		fillPaint.setColor(bottomColor);
		fillPaint.setAlpha(alpha);
		canvas.save();
		canvas.clipRect(bounds.left, y, bounds.right, bounds.bottom);
		canvas.drawCircle(x, y, fillRadius, fillPaint);
		canvas.restore();

		// ring
		canvas.drawCircle(x, y, fillRadius + (ringPaint.getStrokeWidth() / 2), ringPaint);

		// middle hline
		ringPaint.setStrokeWidth(ringPaint.getStrokeWidth() / 2);
		// Halving is safe because the stroke width is set again at the start of each draw.
		canvas.drawLine(x - fillRadius, y, x + fillRadius, y, ringPaint);

		// The corner badge below changes the text size, so it is reset here every pass.
		textPaint.setTextSize(fillRadius * 0.6f);
		drawLabel(canvas, x, y, fillRadius, topLabel, true, topIcon);
		drawLabel(canvas, x, y, fillRadius, bottomLabel, false, bottomIcon);

		if (highlighted) {
			// The accent dot sits up and left of centre at three quarters of fillRadius. drawDot
			// leaves fillPaint white, so the plus is drawn white on top.
			float badgeX = x - fillRadius * 3f / 4f;
			float badgeY = y - fillRadius * 3f / 4f;
			float badgeSize = fillRadius / 3f;
			drawDot(canvas, badgeSize, COLOR_ACCENT, badgeX, badgeY);
			drawPlus(canvas, badgeSize, badgeX, badgeY);
		}

		if (countLabel != null) {
			float badgeX = x + fillRadius * 3f / 4f;
			float badgeY = y - fillRadius * 3f / 4f;
			float badgeSize = fillRadius / 3f;
			drawDot(canvas, badgeSize, 0xff00abc4, badgeX, badgeY);

			if ("+".equals(countLabel)) {
				drawPlus(canvas, badgeSize, badgeX, badgeY);
			} else {
				textPaint.setTextSize(fillRadius * 0.5f);
				// drawLabel positions text for the existing alignment, so CENTER is applied only
				// for this badge and then restored.
				final Paint.Align align = textPaint.getTextAlign();
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(countLabel, badgeX, badgeY + (textPaint.getTextSize() * 2f / 5f), textPaint);
				textPaint.setTextAlign(align);
			}
		}
	}

	/**
	 * Leaves fillPaint white, which drawPlus relies on when it is called right after. setColor
	 * resets the alpha, so the drawable's alpha is reapplied each time.
	 */
	private void drawDot(Canvas canvas, float size, int color, float centerX, float centerY) {
		int alpha = fillPaint.getAlpha();
		fillPaint.setColor(color);
		fillPaint.setAlpha(alpha);
		canvas.drawCircle(centerX, centerY, size, fillPaint);
		fillPaint.setColor(0xffffffff);
		fillPaint.setAlpha(alpha);
	}

	private void drawPlus(Canvas canvas, float size, float badgeX, float badgeY) {
		// Draws a horizontal bar size long and size/4 thick, then the same bar turned upright,
		// both centred on the badge point.
		srcRect.set(badgeX - size / 2f, badgeY - (size / 4f) / 2f, badgeX + size / 2f, badgeY + (size / 4f) / 2f);
		canvas.drawRoundRect(srcRect, size, size, fillPaint);
		srcRect.set(badgeX - (size / 4f) / 2f, badgeY - size / 2f, badgeX + (size / 4f) / 2f, badgeY + size / 2f);
		canvas.drawRoundRect(srcRect, size, size, fillPaint);
	}

	private void drawLabel(Canvas canvas, float centerX, float centerY, float height, String label, boolean isTop, Drawable icon) {
		if (label != null) {

			// height is fillRadius, so the icon box is half of it. With fillRadius 30, iconSize is
			// 15 and the text centre sits 12.86 above or below the middle line.
			float labelWidth = textPaint.measureText(label, 0, label.length());
			float iconSize = height / 2f;

			float textY;
			if (isTop) {
				textY = centerY - 6f * iconSize / 7f;
			} else {
				textY = centerY + 6f * iconSize / 7f;
			}

			float textX = centerX - labelWidth / 2f;

			if (icon != null) {
				// The width follows the icon's intrinsic aspect ratio. WhiteIconDrawable keeps
				// Drawable's default of -1 by -1, so its ratio is 1.
				float iconWidth = (float) icon.getIntrinsicWidth() / icon.getIntrinsicHeight() * iconSize;

				float spacing;
				// A narrow icon leaves a gap of half the unused width before the text. An icon at
				// least as wide as iconSize leaves no gap.
				if (iconSize > iconWidth) {
					spacing = (iconSize - iconWidth) / 2f;
				} else {
					spacing = 0f;
				}

				int intrinsicHeight = icon.getMinimumHeight();
				int intrinsicWidth = icon.getMinimumWidth();

				final float factor;

				// the bottom icon is drawn smaller than the top one
				if (icon == bottomIcon) {
					factor = 2f / 3f;
				} else {
					factor = 1f;
				}

				// The icon is drawn in its own minimum-size box, for example 10 by 17 for
				// WhiteIconDrawable. The matrix then maps that box onto dstRect.
				icon.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				srcRect.set(icon.getBounds());

				float iconUsedWidth = factor * iconWidth;
				float iconUsedHeight = factor * iconSize;
				float iconUsedLeft = textX - iconUsedWidth / 2f;
				// With factor 1 the icon is centred on textY. With 2/3 it moves down by (1 -
				// sqrt(2/3)) of its height: for a height of 10, that is about 1.8.
				float iconCenterY = iconUsedHeight - (float) Math.sqrt(factor) * iconUsedHeight + textY;
				float halfIconHeight = iconUsedHeight / 2f;

				dstRect.set(Math.round(iconUsedLeft), Math.round(iconCenterY - halfIconHeight), Math.round(iconUsedLeft + iconUsedWidth), Math.round(iconCenterY + halfIconHeight));

				canvas.save();
				// CENTER scales uniformly, so the icon keeps its shape inside dstRect.
				matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
				canvas.concat(matrix);

				icon.draw(canvas);
				canvas.restore();

				// The icon starts half its width left of where the centred text would begin, and
				// the text is pushed right past it. The pair is shifted rather than recentred.
				textX = iconUsedLeft + (iconUsedWidth + spacing);
			}

			// Adding 2/5 of the text size moves the baseline down so the glyphs sit roughly
			// centred on textY.
			canvas.drawText(label, textX, textY + (textPaint.getTextSize() * 2f / 5f), textPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// shadowPaint is left out, and draw reads fillPaint's alpha to decide whether the white
		// disc is needed.
		ringPaint.setAlpha(alpha);
		fillPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
