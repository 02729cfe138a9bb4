/*
 * Decaying fling: each update reports a move to the listener and slows the velocities, stopping
 * when either axis becomes too slow.
 */
package com.dalnera.instacopy.Helper;

public class FlingAnimation implements Animation
{
	private float factor;
	private float velocityX, velocityY;
	private float threshold;

	private FlingAnimationListener listener;

	public FlingAnimation()
	{
		this.factor = 0.95f;
		this.threshold = 10f;
	}

	public boolean update(GestureImageView view, long deltaMs)
	{
		// With a velocity of 1000 per second and 16 ms elapsed, the move is 16 and the velocity
		// decays to 950.
		float delta = deltaMs / 1000f;

		float moveX = velocityX * delta;
		float moveY = velocityY * delta;

		velocityX *= factor;
		velocityY *= factor;

		// Continues only while both axes exceed the threshold of 10, so the first axis to slow
		// down ends the fling.
		boolean keep = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;

		if (listener != null)
		{
			listener.onMove(moveX, moveY);

			// onComplete follows the final onMove on the same step.
			if (!keep)
				listener.onComplete();
		}

		return keep;
	}

	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}
}
