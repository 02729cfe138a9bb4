/*
 * Receives the offset along each axis for one movement step.
 */
package com.dalnera.instacopy.Helper;

public interface MoveAnimationListener
{
	void onMove(float moveX, float moveY);
}
