/*
 * Receives each zoom step's scale and focus point, then completion.
 */
package com.dalnera.instacopy.Helper;

public interface ZoomAnimationListener
{
	void onZoom(float scale, float x, float y);

	void onComplete();
}
