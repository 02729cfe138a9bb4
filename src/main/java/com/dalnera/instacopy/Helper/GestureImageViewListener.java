/*
 * Callbacks reporting a gesture view's position, scale and touch point.
 */
package com.dalnera.instacopy.Helper;

public interface GestureImageViewListener
{
	void onPosition(float x, float y);

	void onScale(float scale);

	void onTouch(float x, float y);
}
