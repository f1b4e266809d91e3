/*
 * Represents an axis-aligned rectangle with public min and max coordinates, offering value
 * equality, an overlap test, three text forms and size and center helpers. Fields can be written
 * directly and are never checked, so min may exceed max. isEmpty reports such boxes, and getWidth
 * or getHeight then return negative numbers.
 */
package com.quatevik.nglp.api.common.model;

import java.io.PrintWriter;

public class BoundingBox {
	
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

    /**
     * Leaves all four values at 0.0, which isEmpty treats as empty.
     */
    public BoundingBox() {
    }

	public BoundingBox(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

    /**
     * A null argument gives the same all-zero box as clear().
     */
    public BoundingBox(BoundingBox box) {
        if (box == null) {
            minX = 0.0;
            minY = 0.0;
            maxX = 0.0;
            maxY = 0.0;
        } else {
            minX = box.minX;
            minY = box.minY;
            maxX = box.maxX;
            maxY = box.maxY;
        }
    }

    /**
     * Returns whether two bounding box intersect.
     */
    public static boolean intersects( BoundingBox b1, BoundingBox b2 )
    {
        // Strict comparisons mean boxes that only touch do not intersect: [0,1]x[0,1] and
        // [1,2]x[0,1] fail on 1 < 1. A null argument throws NullPointerException.
        return ( ( b1.minX < b2.maxX ) && ( b2.minX < b1.maxX ) && ( b1.minY < b2.maxY ) && ( b2.minY < b1.maxY ) );
    }

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		BoundingBox that = (BoundingBox) o;

		// Compares with != on doubles, so 0.0 and -0.0 count as equal.
		if (minX != that.minX)
			return false;
		if (minY != that.minY)
			return false;
		if (maxX != that.maxX)
			return false;
		return maxY == that.maxY;

	}

	@Override
	public int hashCode() {
		int result;
		// Each coordinate contributes the low 32 bits of its bit pattern, combined with multiplier
		// 31. The != 0.0 test yields 0 for both 0.0 and -0.0, keeping hashCode consistent with
		// equals.
		result = minX != 0.0 ? (int) Double.doubleToLongBits(minX) : 0;
		result = 31 * result + (minY != 0.0 ? (int) Double.doubleToLongBits(minY) : 0);
		result = 31 * result + (maxX != 0.0 ? (int) Double.doubleToLongBits(maxX) : 0);
		result = 31 * result + (maxY != 0.0 ? (int) Double.doubleToLongBits(maxY) : 0);
		return result;
	}

	@Override
	public String toString() {
		return "" + minX + ", " + minY + ", " + maxX + ", " + maxY + ")";
	}
	
	public String toFormattedString()
	{
		// Uses a fresh builder, so the output never carries older text.
		return formatInto( new StringBuilder(32) );
	}
	
	public String formatInto( StringBuilder sb )
	{
		// Clears the caller's builder first, so its previous content is lost; minX 1, minY 2, maxX
		// 3, maxY 4 gives "[1.0,2.0][3.0,4.0]".
		sb.setLength( 0 );
		
		sb.append( '[' );
		sb.append( minX );
		sb.append( ',' );
		sb.append( minY );
		sb.append( "][" );
		sb.append( maxX );
		sb.append( ',' );
		sb.append( maxY );
		sb.append( ']' );
		
		return sb.toString();
	}
	
	public void printTo( PrintWriter wr )
	{
		// Same format as formatInto, written without a newline or flush.
		wr.print( '[' );
		wr.print( minX );
		wr.print( ',' );
		wr.print( minY );
		wr.print( "][" );
		wr.print( maxX );
		wr.print( ',' );
		wr.print( maxY );
		wr.print( ']' );
	}

    public final boolean isEmpty()
    {
        // Empty when either span is zero or negative, e.g. (0,0,0,5), because minX >= maxX.
        return ( minX >= maxX ) || ( minY >= maxY );
    }

    public final double getWidth()
    {
        return maxX - minX;
    }

    public final double getHeight()
    {
        return maxY - minY;
    }

    public final double getCenterX()
    {
        // Midpoint of the two x values, e.g. 2 and 6 give 4.0.
        return ( minX + maxX ) * 0.5;
    }

    public final double getCenterY()
    {
        return ( minY + maxY ) * 0.5;
    }

    public void clear() {
        minX = 0.0;
        maxX = 0.0;
        minY = 0.0;
        maxY = 0.0;
    }
}
