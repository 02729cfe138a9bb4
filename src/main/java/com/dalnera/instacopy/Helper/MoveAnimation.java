/*
 * Spreads a fixed offset over 150 ms of steps, passing each step's share to the listener's onMove.
 */
package com.dalnera.instacopy.Helper;

/**
 * Moves by a total over a fixed time, a share each step.
 */
public class MoveAnimation implements Animation
{
	private static final float DURATION_MS = 150f;

	private final float totalX, totalY;
	private final MoveAnimationListener listener;
	private long elapsed;
	private float movedX, movedY;

	public MoveAnimation(float totalX, float totalY, MoveAnimationListener listener)
	{
		this.totalX = totalX;
		this.totalY = totalY;
		this.listener = listener;
	}

	public boolean update(GestureImageView view, long deltaMs)
	{
		elapsed += deltaMs;
		float done = Math.min(1f, elapsed / DURATION_MS);
		// Passes the share due minus what has already moved, so the steps add up to the total
		// exactly: for a total of 100, steps of 60 and 100 ms move 40, then 60.
		listener.onMove(totalX * done - movedX, totalY * done - movedY);
		movedX = totalX * done;
		movedY = totalY * done;
		return done < 1f;
	}
}
