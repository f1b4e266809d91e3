/*
 * Overlay that outlines one detected object in red and prints its distance and delay values in
 * green. CarPositionChanged maps the box from camera preview coordinates to this view's size and
 * stores it, and draw reads the stored values. Both methods are synchronized on the view, so a
 * frame never draws a half-updated box.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AhdDrawView extends View implements CarPositionChangedListener {

	int position[] = new int[4];
	long size = 0;
	long time = 0;
	
	public AhdDrawView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );

	}

	public AhdDrawView( Context context, AttributeSet attrs ) {
		super( context, attrs );

	}

	public AhdDrawView( Context context ) {
		super( context );
	}

	@Override
	public synchronized void draw( Canvas canvas ) {
		canvas.save();
		final Paint paint = new Paint();
        //绘图前，清除画布  
        canvas.drawColor( Color.TRANSPARENT );  
		
		paint.setColor( 0xffff0000 );
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( 4.0f );
		paint.setAntiAlias( true );

		Log.d( "AHD", getWidth() + "-" + getHeight() );
		canvas.drawRect( position[0], position[1], position[2], position[3], paint );
		Log.i( "AHD", String.format( "%d,%d,%d, %d", position[0], position[1], position[2], position[3] ) );
		paint.setStrokeWidth( 1.0f );
		paint.setColor( 0xff00ff00 );
		canvas.drawText( "距离：" + size + "--延时：" + time, 200f, 200f, paint );
		canvas.restore();
	}

	@Override
	public synchronized void CarPositionChanged( long[] aFaces, Camera.Size baseSize ) {
		// Array layout used here: [1] and [2] are left and top, [3] and [4] are width and height,
		// [5] is distance and [6] is delay; [0] is only logged. Each coordinate is scaled by view
		// size over preview size, so x=100 on a 640-wide preview becomes 200 on a 1280-wide view.
		position[0] = (int)aFaces[1] * getWidth() / baseSize.width;
		position[1] = (int)aFaces[2] * getHeight() / baseSize.height;
		position[2] = (int)(aFaces[1] + aFaces[3]) * getWidth() / baseSize.width;
		position[3] = (int)(aFaces[2] + aFaces[4]) * getHeight() / baseSize.height;
		size = aFaces[5];
		time = aFaces[6];
		
		Log.i( "AHD", String.format( "Act Car%d: %d,%d, %dx%d", aFaces[0], aFaces[1], aFaces[2], aFaces[3], aFaces[4] ) );
		// postInvalidate lets this callback arrive from a thread other than the UI thread.
		postInvalidate();
	}
}
