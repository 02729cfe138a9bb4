/*
 * Frame step that moves a GestureImageView by elapsed milliseconds, returning whether to continue.
 */
package com.dalnera.instacopy.Helper;

public interface Animation
{
	public boolean update(GestureImageView view, long deltaMs);
}
