/*
 * Measures the maximum bitmap size of a hardware-accelerated canvas into MaxTextureSize on its
 * first draw, then removes itself from its parent and stops drawing. It must sit inside a
 * ViewGroup, because onDraw casts its parent to one.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			if (canvas.isHardwareAccelerated())
			{
				MaxTextureSize.width = canvas.getMaximumBitmapWidth();
				MaxTextureSize.height = canvas.getMaximumBitmapHeight();
			}
		
		((ViewGroup)this.getParent()).removeView(this);
		
		this.setWillNotDraw(true);
	}
	
	public MaxTextureSizeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setWillNotDraw(false);
	}

	public MaxTextureSizeView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);

		this.setWillNotDraw(false);
	}
}
