package com.ellaza.android.mapbarmap.map.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.ellaza.android.mapbarmap.R;

public class ImageBackgroundUtils {

	/**
	 * Works only for an ImageButton. Any other view leaves imageButton null, and a matching id
	 * then throws NullPointerException. A null id throws while unboxing for the switch. Ids not
	 * listed change nothing.
	 */
	public static void setBackground(View get_imbtn_mycar, Integer id) {
		ImageButton imageButton = null;
		if (get_imbtn_mycar instanceof ImageButton) {
			imageButton = (ImageButton) get_imbtn_mycar;
		}
		switch(id){
		case R.drawable.ui8_mylocation_3d_mode:
			imageButton.setImageDrawable(imageButton.getResources().getDrawable(R.drawable.ui8_mylocation_3d_mode));
			break;
		case R.drawable.ui8_mylocation_my_mode:
			imageButton.setImageDrawable(imageButton.getResources().getDrawable(R.drawable.ui8_mylocation_my_mode));
			break;
		case R.drawable.ui8_mylocation_normal_model:
			imageButton.setImageDrawable(imageButton.getResources().getDrawable(R.drawable.ui8_mylocation_normal_model));
			break;
		}
		
	}
	
	/**
	 * Using a Drawable as a background.
	 * <p>Just keep a color, and draw with it if needs.</p>
	 */
	private static final class DrawableExtension extends Drawable {
		/**
		 * The integer in the ARGB format.
		 */
		private int color;
		
		/**
		 * Color filters are ignored. Drawing always uses the stored color unchanged.
		 */
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		
		/**
		 * Alpha is ignored. Only the alpha inside the ARGB color applies.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		/**
		 * 0 is PixelFormat.UNKNOWN.
		 */
		@Override
		public int getOpacity() {
			return 0;
		}
		
		@Override
		public void draw(Canvas canvas) {
			// drawColor fills the canvas's whole clip, not just this drawable's bounds.
			canvas.drawColor(color);
		}
		
		/**
		 * Sets the color, as integer in the ARGB format.
		 * @param color the color to set.
		 */
		public void setColor(int color) {
			this.color = color;
			// Asks the callback to redraw so the new color shows.
			invalidateSelf();
		}
	}
}
