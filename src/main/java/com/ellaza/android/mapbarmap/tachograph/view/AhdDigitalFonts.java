/*
 * Shows a number or a time as a row of digit images. reflash rebuilds the children for the current
 * mode: NUMBER makes length slots with ids ivIdBase + i, while TIME makes four slots with the
 * separator image between the second and third. switchType sets the mode and rebuilds, after which
 * setDigital (for NUMBER) or setTime (for TIME) finds the slots by id and swaps their drawables,
 * so the matching switchType has to come first.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class AhdDigitalFonts extends MyLinearLayout {

	public enum TYPE {
		TIME, NUMBER;
	}

	/** 数字个数 */
	private int length = 0;
	/** 显示类型：时间或普通数字 */
	private TYPE mType = TYPE.NUMBER;
	private Context mContext = null;

	/**
	 * Drawable for each decimal digit, indexed by the digit value, so numId[7] shows a 7.
	 */
	int[] numId = new int[] { R.drawable.number_0, R.drawable.number_1,
	R.drawable.number_2, R.drawable.number_3, R.drawable.number_4,
	R.drawable.number_5, R.drawable.number_6, R.drawable.number_7,
	R.drawable.number_8, R.drawable.number_9 };

	/**
	 * Id of the first digit slot; slot i gets ivIdBase + i, which is how setDigital and setTime
	 * find it with findViewById.
	 */
	int ivIdBase = 0x31000;

	/**
	 * Id of the separator image, which exists only in the TIME layout.
	 */
	int ivIdTimePoint = 0x210000;
	
	public AhdDigitalFonts( Context context ) {
		super( context );

	}

	public AhdDigitalFonts( Context context, AttributeSet attrs ) {
		super( context, attrs );

		mContext = context;
		TypedArray typedArray = context
		.obtainStyledAttributes( attrs, R.styleable.tgfonts );
		// The slot count comes from the first tgfonts attribute and is 2 when the attribute is
		// unset.
		length = typedArray.getInteger( 0, 2 );

		reflash();
		typedArray.recycle();
	}

	public AhdDigitalFonts( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		TypedArray typedArray = context
		.obtainStyledAttributes( attrs, R.styleable.tgfonts );
		length = typedArray.getInteger( 0, 2 );
		mContext = context;

		reflash();
		typedArray.recycle();
	}

	/**
	 * TIME always builds four digit slots and ignores aLength; NUMBER uses aLength as the slot
	 * count. Either way the children are rebuilt, so every slot starts out blank again.
	 */
	public void switchType( TYPE aType, int aLength ) {
		switch ( aType ) {
		case TIME:
			length = 0;
			mType = aType;
			break;
		case NUMBER:
			length = aLength;
			mType = aType;
			break;
		default:
			break;
		}

		reflash();
	}

	private void reflash() {
		removeAllViews();
		this.setGravity( Gravity.CENTER_VERTICAL );
		if ( mType == TYPE.TIME ) {
			ImageView iv = new ImageView( mContext );
			iv.setImageResource( R.drawable.number_null );
			iv.setId( ivIdBase );
			addView( iv );

			iv = new ImageView( mContext );
			iv.setImageResource( R.drawable.number_null );
			iv.setId( ivIdBase + 1 );
			addView( iv );

			iv = new ImageView( mContext );
			iv.setImageResource( R.drawable.ui8_wg_time_point );
			iv.setId( ivIdTimePoint );
			addView( iv );

			iv = new ImageView( mContext );
			iv.setImageResource( R.drawable.number_null );
			iv.setId( ivIdBase + 2 );
			addView( iv );

			iv = new ImageView( mContext );
			if ( mType == TYPE.NUMBER )
				iv.setImageResource( R.drawable.number_0 );
			else
				iv.setImageResource( R.drawable.number_null );
			iv.setId( ivIdBase + 3 );
			
			addView( iv );
		} else {
			for ( int i = 0; i < length; i++ ) {
				ImageView iv = new ImageView( mContext );
				iv.setImageResource( R.drawable.number_null );
				iv.setId( ivIdBase + i );
				addView( iv );
			}
		}
	}

	/**
	 * Right-aligns aDigital with blank leading slots. With length 4, 57 shows blank, blank, 5, 7;
	 * 12345 shows 2345, because each digit is taken modulo 10^(length - i). Zero has its own path
	 * so that the last slot shows 0 instead of a blank.
	 */
	public void setDigital( int aDigital ) {
		if ( aDigital == 0 ) {
			for ( int i = 0; i < length - 1; i++ ) {
				ImageView iv = (ImageView) findViewById( ivIdBase + i );
				iv.setImageResource( R.drawable.number_null );
			}
			ImageView iv = (ImageView) findViewById( ivIdBase + length - 1 );
			iv.setImageResource( numId[0] );
		} else {
			for ( int i = 0; i < length; i++ ) {
				if ( aDigital < Math.pow( 10, length - i - 1 ) ) {
					ImageView iv = (ImageView) findViewById( ivIdBase + i );
					iv.setImageResource( R.drawable.number_null );
				} else {
					ImageView iv = (ImageView) findViewById( ivIdBase + i );
					iv.setImageResource( numId[(int) ( ( aDigital % (int) Math
					.pow( 10, length - i ) ) / Math.pow( 10, length - i - 1 ) )] );
				}
			}
		}
	}

	/**
	 * aTime is in milliseconds. Below 100 hours it shows HH:MM with the separator: 5,400,000 ms
	 * gives h=1 and m=30, shown as 01:30. From 100 hours up, the separator is hidden and the four
	 * slots hold the hour count alone, wrapped modulo 10000, with leading zeros blanked: h=250
	 * shows blank, 2, 5, 0.
	 */
	public void setTime( int aTime ) {
		int m = ( aTime / 1000 / 60 ) % 60;
		int h = ( aTime / 1000 / 60 / 60 );
		if(h >=100){
			if(h>9999){
				h = h%10000;
			}
			ImageView iv = (ImageView) findViewById( ivIdTimePoint );
			iv.setVisibility( View.GONE  );
			
			
			
			ImageView h1000 = (ImageView) findViewById( ivIdBase );
			ImageView h100 = (ImageView) findViewById( ivIdBase + 1 );
			ImageView h10 = (ImageView) findViewById( ivIdBase + 2 );
			ImageView h1 = (ImageView) findViewById( ivIdBase + 3 );
			h1.setImageResource( numId[h%10] );
			if(h>9){
				h10.setImageResource( numId[(h%100 - h%10)/10] );
			}else{
				h10.setImageResource( R.drawable.number_null );
				h100.setImageResource( R.drawable.number_null );
				h1000.setImageResource( R.drawable.number_null );
			}
			
			if( h>99){
				h100.setImageResource( numId[(h%1000 - h%100)/100] ); 
			}else{
				h100.setImageResource( R.drawable.number_null );
				h1000.setImageResource( R.drawable.number_null );
			}
			
			if( h>999){
				h1000.setImageResource( numId[(h%10000 - h%1000)/1000] ); 
			}else{
				h1000.setImageResource( R.drawable.number_null );
			}
		}
		else{
		// An earlier call with 100 hours or more may have hidden the separator, so it is made
		// visible again here.
		ImageView iv = (ImageView) findViewById( ivIdTimePoint );
		iv.setVisibility( View.VISIBLE );

		ImageView h10 = (ImageView) findViewById( ivIdBase );
		ImageView h1 = (ImageView) findViewById( ivIdBase + 1 );
		ImageView m10 = (ImageView) findViewById( ivIdBase + 2 );
		ImageView m1 = (ImageView) findViewById( ivIdBase + 3 );
		h1.setImageResource( numId[h % 10] );
		h10.setImageResource( numId[( h % 100 - h % 10 ) / 10] );
		m1.setImageResource( numId[m % 10] );
		m10.setImageResource( numId[( m % 100 - m % 10 ) / 10] );
		}
	}
}
