/*
 * Records the canvas's maximum bitmap width and height into MaxTextureSize the first time it draws
 * on a hardware-accelerated canvas (API 14 and up), then stops drawing. The constructors turn
 * drawing on, because a LinearLayout would otherwise skip onDraw.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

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
		
		// After the first draw, onDraw is no longer called.
		this.setWillNotDraw(true);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);

		this.setWillNotDraw(false);
	}
}
