/*
 * Moves the scale linearly from one value to another about a fixed point over 200 ms, then lets
 * the listener finish.
 */
package com.dalnera.instacopy.Helper;

/**
 * Zooms between two scales about a point over a fixed time.
 */
public class ZoomAnimation implements Animation
{
	private static final float DURATION_MS = 200f;

	private final float from, to, x, y;
	private final ZoomAnimationListener listener;
	private long elapsed;

	public ZoomAnimation(float from, float to, float x, float y, ZoomAnimationListener listener)
	{
		this.from = from;
		this.to = to;
		this.x = x;
		this.y = y;
		this.listener = listener;
	}

	public boolean update(GestureImageView view, long deltaMs)
	{
		elapsed += deltaMs;
		float done = Math.min(1f, elapsed / DURATION_MS);
		// Halfway, 100 ms in, a zoom from 1 to 2 passes 1.5; onComplete follows only the final
		// step.
		listener.onZoom(from + (to - from) * done, x, y);
		if (done < 1f)
			return true;
		listener.onComplete();
		return false;
	}
}
