/*
 * Receives each fling step's offset and a single end notice.
 */
package com.dalnera.instacopy.Helper;

public interface FlingAnimationListener
{
	void onMove(float moveX, float moveY);

	void onComplete();
}
