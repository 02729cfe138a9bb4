/*
 * Shows a drawable fitted inside the view and lets touch zoom and pan it through an image matrix
 * that is rebuilt on every change. Touch events go to a pinch detector and a gesture detector;
 * their callbacks, and the animations they start, all end in onZoom and onMove, which update the
 * shared scale and centre and redraw. Only one animation runs at a time: play replaces it, and the
 * step runnable advances it once a frame. After a gesture, onComplete slides the image back inside
 * the view.
 */
package com.dalnera.instacopy.Helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose fitted image zooms by pinch and double tap, and once zoomed moves by drag and
 * fling. A single tap clicks.
 */
public class GestureImageView extends ImageView implements FlingAnimationListener,
		ZoomAnimationListener, MoveAnimationListener
{
	private static final float MAX_SCALE = 4f;

	/**
	 * scale multiplies fit, the factor that fits the drawable's intrinsic size inside the view; x
	 * and y are the view coordinates of the image centre.
	 */
	private float scale = 1f, fit, x, y;
	private Animation animation;
	private long lastStep;
	private GestureImageViewListener listener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	private final Runnable step = new Runnable()
	{
		public void run()
		{
			Animation running = animation;
			long now = SystemClock.uptimeMillis();
			boolean more = running.update(GestureImageView.this, now - lastStep);
			lastStep = now;
			// A listener may have started the next animation during the step.
			if (animation == running)
			{
				// If a listener had replaced it, play has already posted this runnable for the new
				// one, so posting again here would step it twice a frame.
				if (more)
					postOnAnimation(this);
				else
					animation = null;
			}
		}
	};

	public GestureImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Clamps the pinch's change to 1 to MAX_SCALE: at 3.5 a factor of 1.5 gives 5.25,
				// which is kept at 4.
				float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				onZoom(next, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// Scroll distances are the previous point minus the current one, hence the
				// negation; panning stops while a pinch runs.
				if (scale > 1f && !scaleDetector.isInProgress())
					onMove(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				if (scale > 1f)
				{
					FlingAnimation fling = new FlingAnimation();
					fling.setVelocityX(velocityX);
					fling.setVelocityY(velocityY);
					fling.setListener(GestureImageView.this);
					play(fling);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// From fitted size it zooms to 2 about the tap; from any other scale, such as 1.5,
				// it zooms back to 1.
				play(new ZoomAnimation(scale, scale == 1f ? 2f : 1f, e.getX(), e.getY(), GestureImageView.this));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				return performClick();
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// A new touch stops any running animation, so a finger catches a fling or a
			// slide-back.
			play(null);
			if (listener != null)
				listener.onTouch(event.getX(), event.getY());
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// If this release started no animation, such as a fling, the image slides back at once.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && animation == null)
			onComplete();
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction)
	{
		if (scale <= 1f || getDrawable() == null)
			return false;
		float half = getDrawable().getIntrinsicWidth() * fit * scale / 2;
		return direction < 0 ? x - half < 0 : x + half > getWidth();
	}

	// Keeps the image point under the focus in place.
	public void onZoom(float scale, float focusX, float focusY)
	{
		// Scales the centre's distance from the focus: centre 200, focus 100 and scale 1 to 2 give
		// 100 + 100 × 2 = 300.
		x = focusX + (x - focusX) * scale / this.scale;
		y = focusY + (y - focusY) * scale / this.scale;
		boolean changed = scale != this.scale;
		this.scale = scale;
		if (changed && listener != null)
			listener.onScale(scale);
		onMove(0, 0);
	}

	public void onMove(float moveX, float moveY)
	{
		x += moveX;
		y += moveY;
		Drawable drawable = getDrawable();
		if (drawable != null)
		{
			Matrix matrix = new Matrix();
			// Centring the drawable on the origin makes the scale grow it about its centre, and
			// the last translate puts that centre at x, y.
			matrix.setTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
			matrix.postScale(fit * scale, fit * scale);
			matrix.postTranslate(x, y);
			setImageMatrix(matrix);
		}
		if (listener != null)
			listener.onPosition(x, y);
	}

	// After a drag, fling or zoom: slides the image back within bounds.
	public void onComplete()
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		float moveX = limit(x, drawable.getIntrinsicWidth() * fit * scale, getWidth()) - x;
		float moveY = limit(y, drawable.getIntrinsicHeight() * fit * scale, getHeight()) - y;
		if (moveX != 0 || moveY != 0)
			play(new MoveAnimation(moveX, moveY, this));
	}

	private static float limit(float centre, float size, int view)
	{
		// An image that fits on an axis is centred; a larger one keeps its edges outside the view:
		// view 400 and size 800 allow a centre from 0 to 400.
		return size <= view ? view / 2f : Math.max(view - size / 2, Math.min(size / 2, centre));
	}

	private void reset()
	{
		Drawable drawable = getDrawable();
		scale = 1f;
		x = getWidth() / 2f;
		y = getHeight() / 2f;
		if (drawable != null)
			fit = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
					getHeight() / (float) drawable.getIntrinsicHeight());
		onMove(0, 0);
	}

	// Runs one animation at a time, a step a frame.
	private void play(Animation next)
	{
		// Removing the pending step keeps at most one posted, and resetting lastStep makes the
		// first update measure from now.
		removeCallbacks(step);
		animation = next;
		lastStep = SystemClock.uptimeMillis();
		if (next != null)
			postOnAnimation(step);
	}
}
