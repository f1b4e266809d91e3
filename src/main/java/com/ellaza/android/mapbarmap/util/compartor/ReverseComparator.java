/*
 * Comparator for descending natural order, so sorting puts larger elements first.
 */
package com.ellaza.android.mapbarmap.util.compartor;

import java.util.Comparator;

/** 倒序比较器：与自然顺序相反，大的排在前面。 */
public class ReverseComparator<T extends Comparable<T>> implements Comparator<T> {

	@Override
	public int compare(T lhs, T rhs) {
		// Swapped operands flip the sign: compare(1, 2) returns 2.compareTo(1), which is positive.
		return rhs.compareTo(lhs);
	}
}
