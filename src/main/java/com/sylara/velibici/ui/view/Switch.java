/*
 * Custom two-state toggle drawn as a track drawable with a sliding thumb and ON/OFF text,
 * supporting both tap-to-toggle and dragging. onMeasure sizes the switch from the track and the
 * wider text label, onLayout places it right-aligned inside the padding, and onDraw positions
 * thumb and text from thumbPosition. Touch handling passes through idle, down and dragging modes:
 * a drag moves thumbPosition within getThumbScrollRange, and on release the checked state is taken
 * from the half the thumb ended in. thumbPosition 0 means checked and the full range means
 * unchecked; setChecked and onLayout reset it to match.
 */
package com.sylara.velibici.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.sylara.velibici.R;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected option,
 * or simply tap to toggle as if it were a checkbox.
 */
public class Switch extends CompoundButton {

	/**
	 * Touch states: IDLE until a down lands on the thumb, DOWN until movement exceeds touchSlop,
	 * then DRAGGING until up or cancel.
	 */
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	/**
	 * Merged into the drawable state when checked, so the drawables and the text colour selector
	 * can react to it.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private ColorStateList textColors;
	private CharSequence textOn;
	private CharSequence textOff;
	private Layout onLayout;
	private Layout offLayout;
	private TextPaint textPaint;
	private float switchPadding;
	/**
	 * Computed in onMeasure; switchHeight starts at the track's intrinsic height and is only ever
	 * raised.
	 */
	private int switchWidth;
	private int switchHeight;
	/**
	 * Switch bounds inside this view, set in onLayout and read by hitThumb and onDraw.
	 */
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private int touchMode;
	private int touchSlop;
	/**
	 * Thumb offset in pixels from the inner left edge of the track, from 0 (checked) to
	 * getThumbScrollRange() (unchecked).
	 */
	private float thumbPosition;
	private int thumbWidth;
	private int trackWidth;
	private float downX;
	private float downY;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minFlingVelocity;
	private final Rect tempRect = new Rect();

	public Switch(Context context) {
		super(context);
		initialize();
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setFocusable(true);
		setClickable(true);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		Resources res = getResources();
		textPaint.density = res.getDisplayMetrics().density;

		thumbDrawable = getResources().getDrawable(R.drawable.switch_pp_inner_holo_light);
		trackDrawable = getResources().getDrawable(R.drawable.switch_bg);
		textOn = "ON";
		textOff = "OFF";
		trackWidth = trackDrawable.getIntrinsicWidth();
		// Provisional; onMeasure sets the thumb to half the measured switch width.
		thumbWidth = trackWidth;
		switchHeight = trackDrawable.getIntrinsicHeight();
		switchPadding = res.getDimension(R.dimen.margin);

		updateTextAppearance();

		ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		// Places thumbPosition for the current state; onLayout recomputes it once the sizes are
		// known.
		setChecked(isChecked());
	}

	public void updateTextAppearance() {
		Resources res = getResources();
		textColors = res.getColorStateList(R.color.switch_text_color_selector);
		float textSize = res.getDimension(R.dimen.margin_triple);
		// A text size of 0 keeps the current one; the cached layouts are dropped only when the
		// size really changes, so onMeasure rebuilds them.
		if (textSize != 0) {
			if (textSize != textPaint.getTextSize()) {
				textPaint.setTextSize(textSize);
				onLayout = null;
				offLayout = null;
				requestLayout();
			}
		}
	}

	/**
	 * <p>
	 * Returns the text displayed when the button is in the checked state.
	 * </p>
	 * 
	 * @return The text displayed when the button is in the checked state.
	 * 
	 * @see #setTextOn(CharSequence)
	 * @see #setTextOff(CharSequence)
	 */
	public CharSequence getTextOn() {
		return textOn;
	}

	/**
	 * <p>
	 * Sets the text displayed when the button is in the checked state.
	 * </p>
	 * 
	 * @param textOn The text displayed when the button is in the checked state
	 * 
	 * @see #setTextOff(CharSequence)
	 */
	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		onLayout = null;
		requestLayout();
	}

	/**
	 * <p>
	 * Returns the text displayed when the button is not in the checked state.
	 * </p>
	 * 
	 * @return The text displayed when the button is not in the checked state.
	 * 
	 * @see #setTextOff(CharSequence)
	 * @see #setTextOn(CharSequence)
	 */
	public CharSequence getTextOff() {
		return textOff;
	}

	/**
	 * <p>
	 * Sets the text displayed when the button is not in the checked state.
	 * </p>
	 * 
	 * @param textOff The text displayed when the button is not in the checked state
	 * 
	 * @see #setTextOn(CharSequence)
	 */
	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		offLayout = null;
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Built lazily on measure and reused until the text or its size changes.
		if (onLayout == null) {
			onLayout = makeLayout(textOn);
		}
		if (offLayout == null) {
			offLayout = makeLayout(textOff);
		}

		trackDrawable.getPadding(tempRect);
		// The track must fit the wider label twice plus its padding: label widths 40 and 52 px
		// with 6 px of padding on each side give max(trackWidth, 52*2+12 = 116).
		int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		final int switchWidth = Math.max(trackWidth, maxTextWidth * 2 + tempRect.left + tempRect.right);
		final int switchHeight = trackDrawable.getIntrinsicHeight();

		int measuredWidth = switchWidth;
		int measuredHeight = switchHeight;

		// AT_MOST clamps the wanted size; EXACTLY and UNSPECIFIED keep it, and super.onMeasure
		// below settles the final size.
		if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(widthSize, measuredWidth);
		}

		if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(heightSize, measuredHeight);
		}

		this.switchWidth = switchWidth;
		this.switchHeight = Math.max(this.switchHeight, switchHeight);
		// The thumb covers half the switch, leaving the other half for the label.
		thumbWidth = this.switchWidth / 2;
		// CompoundButton measures its own content, using getCompoundPaddingRight, which adds
		// switchWidth; the height is then raised to at least the switch height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredHeight2 = getMeasuredHeight();
		if (measuredHeight2 < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@SuppressWarnings("deprecation")
	private Layout makeLayout(CharSequence text) {
		// Each label is laid out at its desired width rounded up.
		return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	/**
	 * The hit area is the thumb rectangle including the thumb drawable's padding, grown by
	 * touchSlop on every side, using the switch's top and bottom vertically.
	 */
	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(tempRect);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + tempRect.left + tempRect.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			float x = ev.getX();
			float y = ev.getY();
			// A down outside the thumb leaves touchMode IDLE, so the event only gets
			// CompoundButton's default handling, which toggles on click.
			if (isEnabled() && hitThumb(x, y)) {
				touchMode = TOUCH_MODE_DOWN;
				downX = x;
				downY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_DOWN: {
				float x = ev.getX();
				float y = ev.getY();
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					// Once a drag starts, ancestors such as scrolling containers may no longer
					// intercept the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
					// Re-anchoring here keeps the slop distance from making the thumb jump.
					downX = x;
					downY = y;
					return true;
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				float x = ev.getX();
				float dx = x - downX;
				// Clamped to [0, range]: with range 50, position 45 and dx +10 the result is 50;
				// downX moves only when the thumb does, so after hitting an end the thumb resumes
				// only once the finger comes back past that point.
				float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					downX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == TOUCH_MODE_DRAGGING) {
				// A drag ends by settling the state; a tap, with touchMode DOWN or IDLE, falls
				// through to CompoundButton's click handling, which toggles.
				stopDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	private void cancelTouch(MotionEvent event) {
		// Sending CompoundButton a cancel copy stops it from also treating the drag as a click
		// that would toggle.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDrag(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		// Only an UP on an enabled switch commits; CANCEL, or a disabled switch, snaps back to the
		// current state.
		boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(ev);

		if (commitChange) {
			velocityTracker.computeCurrentVelocity(1000);
			boolean newState = getTargetCheckedState();
			setCheckedInternal(newState);
		} else {
			setCheckedInternal(isChecked());
		}
	}

	private void setCheckedInternal(boolean checked) {
		setChecked(checked);
	}

	private boolean getTargetCheckedState() {
		// Checked when the thumb is in the left half: range 50 gives checked for positions 0
		// through 25, since 50/2 is 25 in integer division.
		return thumbPosition <= getThumbScrollRange() / 2;
	}

	/**
	 * <p>
	 * Changes the checked state of this button.
	 * </p>
	 * 
	 * @param checked true to check the button, false to uncheck it
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The thumb jumps straight to the end for the new state, with no animation.
		thumbPosition = checked ? 0 : getThumbScrollRange();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Sizes are final after measuring, so the thumb is re-placed here for the current state.
		thumbPosition = isChecked() ? 0 : getThumbScrollRange();

		int switchRight = getWidth() - getPaddingRight();
		// The switch hugs the right padding edge; getCompoundPaddingRight keeps the button's own
		// text to the left of it.
		int switchLeft = switchRight - switchWidth;
		int switchBottom;
		int switchTop;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		// default shares the TOP branch, so any other vertical gravity aligns to the top.
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// Centres within the padded area: padding 4 and 4, height 60 and switchHeight 30 give
			// (4+56)/2 - 15 = 15.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(tempRect);
		int switchInnerLeft = switchLeft + tempRect.left;
		int switchInnerTop = switchTop + tempRect.top;
		int switchInnerRight = switchRight - tempRect.right;
		int switchInnerBottom = switchBottom - tempRect.bottom;

		thumbDrawable.getPadding(tempRect);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb drawable extends outward by its own padding, so its body starts exactly at the
		// thumb offset.
		int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		Layout layout = null;
		// The label follows the half the thumb is in rather than isChecked, so it flips in the
		// middle of a drag.
		boolean targetCheckedState = getTargetCheckedState();
		if (targetCheckedState) {
			layout = onLayout;
		} else {
			layout = offLayout;
		}

		// The label moves opposite to the thumb: at position 0 its area starts one scroll range
		// right of the inner left edge, and at full range it starts at the inner left edge plus
		// switchPadding.
		float textWidth = switchInnerRight - switchInnerLeft - thumbWidth - switchPadding;
		float textXPositionOffset = switchPadding * (thumbPosition / getThumbScrollRange());
		canvas.translate(switchInnerLeft + getThumbScrollRange() - thumbPosition + textXPositionOffset + textWidth / 2 - layout.getWidth()
				/ 2.0f, (switchInnerTop + switchInnerBottom) / 2 - layout.getHeight() / 2);
		layout.draw(canvas);

		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves switchWidth on the right, so CompoundButton lays out its text and drawables to
		// the left of the switch.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		return padding;
	}

	/**
	 * Free travel of the thumb inside the track padding: a switch of 120, a thumb of 60 and
	 * padding 4+4 give 52.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(tempRect);
		// Before the first measure switchWidth is 0, so the result can be negative until onMeasure
		// runs.
		return switchWidth - thumbWidth - tempRect.left - tempRect.right;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the checked state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		// The drawables are null until initialize assigns them, hence the checks.
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the View machinery accept drawable callbacks from the thumb and track as well as
		// the inherited drawables.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
