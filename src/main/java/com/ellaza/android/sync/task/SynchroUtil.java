/*
 * Holds an empty class that declares no fields or methods.
 */
package com.ellaza.android.sync.task;

public class SynchroUtil {
}
