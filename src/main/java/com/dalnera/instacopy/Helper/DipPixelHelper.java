/*
 * Static helper converting dip to pixels using the context's display metrics; e.g. 10 dip at
 * density 2.0 gives 20 pixels.
 */
package com.dalnera.instacopy.Helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DipPixelHelper
{
	/**
	 * Private so the helper is never instantiated.
	 */
	private DipPixelHelper()
	{

	}

	public static float getPixel(Context context, int dip)
	{
		Resources r = context.getResources();

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
	}

	public static float getPixel(Context context, float dip)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
