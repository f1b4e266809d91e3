/*
 * Empty class that holds no state and no behavior.
 */
package com.ellaza.android.mapbarmap.map;

public class BubbleListener {
}
