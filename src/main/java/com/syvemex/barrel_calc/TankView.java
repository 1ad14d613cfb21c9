/*
 * A view that fills its whole canvas with the light green color resource on every draw, reusing
 * one Paint object across draws.
 */
package com.syvemex.barrel_calc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TankView extends View {
	private Paint m_paint = new Paint();
	
	public TankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		 m_paint.setAntiAlias(true);
		 m_paint.setStrokeWidth(1f);
		 m_paint.setColor(getResources().getColor(R.color.lightgreen_color));
		 canvas.drawPaint(m_paint);
	}
	
}
